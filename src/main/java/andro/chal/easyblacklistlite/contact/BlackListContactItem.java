/*
 * A blacklisted contact: the inherited phone id, name and number, plus a description and call and
 * SMS flags that the database adapter stores as 1 or 0 integers.
 */
package andro.chal.easyblacklistlite.contact;

import java.io.Serializable;

public class BlackListContactItem  extends ContactItem implements Serializable{

	private static final long serialVersionUID = 1L;
	
	public String m_strDescription;
	public boolean m_bIsTakeCall;
	public boolean m_bIsTakeSms;
	
	public BlackListContactItem()
	{
		
	}
	
	public BlackListContactItem(long PhoneId, String Name, String PhoneNumber, String Description, boolean IsTakeCall, boolean IsTakeSms)
	{	
		m_lPhoneId = PhoneId;
		m_strName = Name;
		m_strPhoneNumber = PhoneNumber;
		m_strDescription = Description;
		m_bIsTakeCall = IsTakeCall;
		m_bIsTakeSms = IsTakeSms;
	}
	
	public BlackListContactItem(long PhoneId, String Name, String PhoneNumber)
	{
		
		m_lPhoneId = PhoneId;
		m_strName = Name;
		m_strPhoneNumber = PhoneNumber;
		// Empty rather than null, since the adapter writes the description into a not-null column.
		m_strDescription = "";
		m_bIsTakeCall = false;
		m_bIsTakeSms = false;
	
	}
}
