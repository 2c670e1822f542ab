/*
 * Call-log entry whose constructor cleans the name and number through ContactItem's static checks,
 * then stores the type, date and duration unchanged.
 */
package andro.chal.easyblacklistlite.contact;

public class CallLogContactItem extends ContactItem 
{

	public int m_iType;
	public long m_lDate;
	public long m_lDuration;
	
	public CallLogContactItem()
	{
		
	}

	public CallLogContactItem(String Name, String PhoneNumber, int Type, long Date, long Duration)
	{
		
		if(Name != null)
		{
			m_strName = Name;
		}
		else
		{
			m_strName = PhoneNumber;
		}
		// Private numbers become "Unknown"/"Private", and anything neither dialable nor private,
		// including null, becomes "Unknown"/"Unknown"; e.g. "-5" is private, while "abc" is
		// neither.
		if(ContactItem.IsDialable(PhoneNumber) || ContactItem.IsPrivate(PhoneNumber))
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
		m_iType = Type;
		m_lDate = Date;
		m_lDuration = Duration;
	}
}
