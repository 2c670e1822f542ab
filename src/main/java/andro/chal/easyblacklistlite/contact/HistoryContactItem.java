/*
 * History entry of type HISTORY_TYPE_CALL or HISTORY_TYPE_SMS, with a description and date; its
 * constructor cleans the name and number like the log items do.
 */
package andro.chal.easyblacklistlite.contact;

public class HistoryContactItem extends ContactItem {
	
	static public final int HISTORY_TYPE_CALL = 1;
	static public final int HISTORY_TYPE_SMS = 2;
	
	public String m_strDescription;
	public int m_iType;
	public long m_lDate;
	
	public HistoryContactItem()
	{
		
	}
	
	public HistoryContactItem(long PhoneId, String Name, String PhoneNumber, String Description, int Type, long Date)
	{
		m_lPhoneId = PhoneId;
		if(Name != null)
		{
			m_strName = Name;
		}
		else
		{
			m_strName = PhoneNumber;
		}
		// Here only dialable numbers reach the private check, so "-5" or "Unknown", which contain
		// undialable characters, end up as "Unknown"/"Unknown" rather than "Private".
		if(ContactItem.IsDialable(PhoneNumber))
		{
			if(!ContactItem.IsPrivate(PhoneNumber))
			{
				m_strPhoneNumber = PhoneNumber;
			}
			else 
			{
				m_strPhoneNumber = UNKNOWN_PHONE_NUMBER;
				m_strName = PRIVATE_CALL_NAME;
			}
		}
		else
		{
			m_strPhoneNumber = UNKNOWN_PHONE_NUMBER;
			m_strName = UNKNOWN_CALL_NAME;
		}
		m_strDescription = Description;
		m_iType = Type;
		m_lDate = Date;
	}
}
