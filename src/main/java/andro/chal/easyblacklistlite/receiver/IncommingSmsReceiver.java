/*
 * Screens each incoming SMS broadcast against the user's SMS blocking rule. When the sender is
 * refused, it stops the broadcast, raises a notification and records the message in the history
 * database. onReceive rebuilds the message text from its PDUs, then asks IsAuthorizedPhoneNumber,
 * which reads the rule from default shared preferences and checks the blacklist database or the
 * phone's contacts. That check must run before the history step, because it is what sets
 * m_BlackListContactItem. The name stored there is preferred over a contacts lookup when the entry
 * is written.
 */
package andro.chal.easyblacklistlite.receiver;

import andro.chal.easyblacklistlite.contact.BlackListContactItem;
import andro.chal.easyblacklistlite.contact.ContactItem;
import andro.chal.easyblacklistlite.contact.HistoryContactItem;
import andro.chal.easyblacklistlite.database.BlackListDbAdapter;
import andro.chal.easyblacklistlite.database.HistoryDbAdapter;
import andro.chal.easyblacklistlite.notification.EasyBlackListNotifier;
import andro.chal.easyblacklistlite.preference.BlackListPreference;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.telephony.SmsMessage;

public class IncommingSmsReceiver extends BroadcastReceiver 
{
	/**
	 * Literal action string for a received SMS; any other action is ignored.
	 */
	private static final String SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";

	/**
	 * Set only by IsAuthorizedPhoneNumber under the blacklist rule, when the sender is listed and
	 * not allowed SMS; onReceive then uses its stored name for the history entry.
	 */
	BlackListContactItem m_BlackListContactItem;
	
	@Override
	public void onReceive(Context c, Intent intent) 
	{
        String l_strMessageBody = "";
		String l_strPhoneNumber = null;
		
		// An intent without an action makes getAction return null, and equals then throws here.
		if (!intent.getAction().equals(SMS_RECEIVED))
            return;

        Bundle l_Bundle = intent.getExtras();
        if(l_Bundle != null) 
        {
        	// Retrieve the PDUs of the received messages.
            Object[] pdus = (Object[]) l_Bundle.get("pdus");
            
            // Creating new Array to set received messages.
            final SmsMessage[] l_Messages = new SmsMessage[pdus.length]; 
            
            // A long SMS arrives as several PDUs; each is decoded separately and the bodies are
            // concatenated in arrival order.
            for (int i = 0; i < pdus.length; i++) 
            {
            	 l_Messages[i] = SmsMessage.createFromPdu((byte[])pdus[i]);
            }
            
            // Merge all message parts into a single SMS body.
            for (SmsMessage message : l_Messages) 
            {
            	l_strMessageBody += message.getMessageBody();
            	// Overwritten on every part, so the number kept is the last part's address; a
            	// multi-part message is expected to come from one sender.
            	l_strPhoneNumber = message.getOriginatingAddress();
            }
            
            // A refused sender is handled in three steps: the broadcast is aborted, a notification
            // is shown, and a history row is written.
            if (!IsAuthorizedPhoneNumber(c, l_strPhoneNumber))
			{
				// SMS_RECEIVED is delivered as an ordered broadcast, so aborting keeps
				// lower-priority receivers from getting the message.
				abortBroadcast();
				
				new EasyBlackListNotifier(c).NotifySmsBlock();

				
				// Non-null only when the blacklist rule refused a listed number; other refusals
				// fall back to the contacts name, which may be null.
				if (m_BlackListContactItem != null) // Correspondant is in black list
				{
					AddToHistory(c, m_BlackListContactItem.m_strName, l_strPhoneNumber, l_strMessageBody);
				}
				else
				{
					AddToHistory(c, GetContactName(c, l_strPhoneNumber), l_strPhoneNumber, l_strMessageBody);			
				}
			}
       }
	}
	
	
	public void AddToHistory(Context _Context, String _Name, String _PhoneNumber, String _SmsBody)
	{
		long l_DateAndTimeMs = System.currentTimeMillis();
		
		// Type 2: blocked SMS
		HistoryContactItem l_HistoryContactItem = new HistoryContactItem(ContactItem.NO_PHONE_ID, 
																		 _Name, 
																		 _PhoneNumber, 
																		 _SmsBody, 
																		 HistoryContactItem.HISTORY_TYPE_SMS, 
																		 l_DateAndTimeMs);
		// Create History DB handler
		HistoryDbAdapter l_HistoryDbAdapter = new HistoryDbAdapter(_Context);
		l_HistoryDbAdapter.open();
		
		l_HistoryDbAdapter.InsertHistoryContact(l_HistoryContactItem);
		
		l_HistoryDbAdapter.close();
	}

	
	/**
	 * Maps the stored rule to a verdict. Accept-all gives true and block-all gives false. Under
	 * the blacklist rule, an unlisted number or a listed one whose m_bIsTakeSms is set gives true.
	 * Under the contacts-only rule, the result is true only if a contact name is found. An
	 * unmatched rule value gives false.
	 */
	public boolean IsAuthorizedPhoneNumber(Context _Context, String _strPhoneNumber)
	{
		boolean l_bResult = false;
		
		// The preference must hold a decimal integer string; a missing key passes null to
		// Integer.valueOf, which throws.
		int l_iSmsBlockingRule = GetPreferenceValueAsInt(_Context, BlackListPreference.KEY_PREF_SMS_BLOC_RULE);
		if (l_iSmsBlockingRule == BlackListPreference.VALUE_INT_ACCEPT_ALL_SMS) // Off authorize
		{
			l_bResult = true;
		}
		else if (l_iSmsBlockingRule == BlackListPreference.VALUE_INT_BLOCK_ALL_SMS) // All
		{
			// Block all SMS
		}
		else if (l_iSmsBlockingRule == BlackListPreference.VALUE_INT_BLOCK_BLACKLIST_SMS) // Black list
		{
			BlackListContactItem l_BlackListContactItem = IsPhoneNumberInBlackList(_Context, _strPhoneNumber);
			if (l_BlackListContactItem != null) // Found
			{
				// Check if correspondant is still allowed to send SMS
				if (l_BlackListContactItem.m_bIsTakeSms)
				  l_bResult = true;
				else
				  m_BlackListContactItem = l_BlackListContactItem;
			}
			else // Not found in black list
			{
				l_bResult = true;
			}
		}
		else if (l_iSmsBlockingRule == BlackListPreference.VALUE_INT_BLOCK_NOT_CONTACT_SMS) // Only contacts are authorized
		{
			String l_strPhoneContactName = GetContactName(_Context, _strPhoneNumber);
			if (l_strPhoneContactName != null) // Found
			{
				l_bResult = true;
			}
		}	
		
		return l_bResult;
	}

	
	/**
	 * Asks the contacts provider's phone filter URI for the number and returns the first row's
	 * display name. It returns null when the query yields no cursor or no rows. The finally block
	 * closes the cursor on every path, including the early returns.
	 */
	private String GetContactName(Context _Context, String l_strIncommingPhoneNumber)
	{
    	Cursor l_Cursor = null; 
    	
    	try
    	{
            Uri uri = Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_FILTER_URI, Uri.encode(l_strIncommingPhoneNumber));
        	l_Cursor = _Context.getContentResolver().query(uri, new String[]{ContactsContract.Contacts.DISPLAY_NAME}, null, null, null);
        	if (l_Cursor == null)
        	{
        		// No contact
        		return null;
        	}
        	if ( !l_Cursor.moveToFirst()) 	
        	{
        		// No contact
        		return null;
        	}
        	// Get name of contact
        	String l_strContactName = l_Cursor.getString(l_Cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
        	return l_strContactName;
    	}
    	finally
    	{
        	if (l_Cursor != null)
        	{
        		l_Cursor.close();
        	}
    	}
	}
	
	
	public int GetPreferenceValueAsInt(Context _Context, String _strKey)
	{
	     SharedPreferences l_Preference = PreferenceManager.getDefaultSharedPreferences(_Context);
	     String l_strValue = l_Preference.getString(_strKey, null);
	     int l_iResult = Integer.valueOf(l_strValue);
	     return l_iResult;
	}
	
	
	/**
	 * Opens the blacklist database only for this lookup and closes it before returning the
	 * matching entry, or null if none.
	 */
	BlackListContactItem IsPhoneNumberInBlackList(Context _Context, String l_strIncommingPhoneNumber)
	{
		BlackListDbAdapter l_BlackListDbAdapter = new BlackListDbAdapter(_Context);
		l_BlackListDbAdapter.open();
		BlackListContactItem l_Result = l_BlackListDbAdapter.GetBlackListContact_With_PhoneNumber(l_strIncommingPhoneNumber);
		l_BlackListDbAdapter.close();
		return l_Result;
	}
}
