/*
 * Base record for every contact type: a phone id, name and number, with static checks that the log
 * and history item constructors use to decide whether a number is kept, shown as private or shown
 * as unknown.
 */
package andro.chal.easyblacklistlite.contact;

import android.telephony.PhoneNumberUtils;

public class ContactItem 
{

	public static final String PRIVATE_CALL_NAME = "Private";
	public static final String UNKNOWN_CALL_NAME = "Unknown";
	public static final String UNKNOWN_PHONE_NUMBER = "Unknown";
	public static final int NO_PHONE_ID = -1;
	
	public long m_lPhoneId;
	public String m_strName;
	public String m_strPhoneNumber;
	
	public ContactItem()
	{
		m_lPhoneId = NO_PHONE_ID;
	}
	
	public ContactItem(long PhoneId, String Name, String PhoneNumber)
	{
		m_lPhoneId = PhoneId;
		m_strName = Name;
		m_strPhoneNumber = PhoneNumber;
	}
	
	/**
	 * Null gives false; otherwise the result is false as soon as one character fails
	 * PhoneNumberUtils.isDialable, e.g. the '-' in "555-0100".
	 */
	static public boolean IsDialable(String _PhoneNumber)
	{
		char l_c[];
		boolean l_bResult = false;
		if(_PhoneNumber != null)
		{
			l_c = _PhoneNumber.toCharArray();
			boolean l_bIsDialable;
			for(int iI=0;iI<l_c.length;iI++)
			{
				l_bIsDialable = PhoneNumberUtils.isDialable(l_c[iI]);
				if(!l_bIsDialable)
				{
					return false;
				}
			}
			l_bResult = true;
		}
		return l_bResult;
	}
	
	/**
	 * The "Unknown" placeholder and any string starting with '-' count as private; null does not.
	 */
	static public boolean IsPrivate(String _PhoneNumber)
	{
		boolean l_bResult = false;
		
		if(_PhoneNumber != null)
		{
			if(_PhoneNumber.equals(UNKNOWN_PHONE_NUMBER))
			{
				l_bResult = true;
			}
			else 
			{
				if(_PhoneNumber.startsWith("-"))
				{
					l_bResult = true;
				}
			}
		}
		
		return l_bResult;
	}
	
}
