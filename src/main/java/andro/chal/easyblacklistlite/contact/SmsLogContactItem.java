/*
 * SMS-log entry holding a message body, type and date; its constructor cleans the name and number
 * through ContactItem's checks, in the same way as CallLogContactItem.
 */
package andro.chal.easyblacklistlite.contact;

public class SmsLogContactItem extends ContactItem
{

	public static int SMS_TYPE_INBOX = 1;
	public static int SMS_TYPE_OUTBOX = 4;
	
	
	public String m_strMessageBody;
	public int m_iType;
	public long m_lDate;

	public SmsLogContactItem()
	{
		
	}
	
	public SmsLogContactItem(long PhoneId, String Name, String PhoneNumber, String MessageBody, int Type, long Date)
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
		// A null name first falls back to the number, but the branches below overwrite it for
		// private or unusable numbers; e.g. a null number gives "Unknown"/"Unknown".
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
		
		m_strMessageBody = MessageBody;
		m_iType = Type;
		m_lDate = Date;
	}
}
