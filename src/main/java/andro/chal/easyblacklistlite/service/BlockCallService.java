/*
 * Decides on a worker thread whether an incoming call should be blocked. When it is, the thread
 * silences the ringer, may hang up, logs the call in history and posts a notification. Each start
 * request carries the caller's number in the INCOMING_PHONE_NUMBER extra; onStart stores it in a
 * field and launches a ProcessServiceThread, which captures it when constructed. The thread reads
 * the call blocking rule and the private-number option from default shared preferences. Depending
 * on the rule, it then checks the blacklist database or the contacts provider. BlockCall leaves
 * the ringer silent; PhoneStateReceiver restores the saved mode when the call goes off hook or
 * idle.
 */
package andro.chal.easyblacklistlite.service;

import andro.chal.easyblacklistlite.contact.BlackListContactItem;
import andro.chal.easyblacklistlite.contact.ContactItem;
import andro.chal.easyblacklistlite.contact.HistoryContactItem;
import andro.chal.easyblacklistlite.database.BlackListDbAdapter;
import andro.chal.easyblacklistlite.database.HistoryDbAdapter;
import andro.chal.easyblacklistlite.notification.EasyBlackListNotifier;
import andro.chal.easyblacklistlite.preference.BlackListPreference;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ITelephony;

import java.lang.reflect.Method;

public class BlockCallService extends Service 
{
	/**
	 * Extra key under which PhoneStateReceiver passes the ringing number, or the unknown-number
	 * placeholder when none was supplied.
	 */
	public static final String INCOMING_PHONE_NUMBER = "INCOMING_PHONE_NUMBER";	

	/**
	 * Written by each onStart and read only when the next worker thread is constructed.
	 */
	String m_strIncommingPhoneNumber;
	
	
	@Override
	public void onCreate() 
	{
		super.onCreate();
	}
	
	/**
	 * A null intent or any failure while starting the worker is caught and only printed, so the
	 * service keeps running.
	 */
	@Override
	public void onStart(Intent intent, int startId) 
	{
		try 
		{
			m_strIncommingPhoneNumber = intent.getStringExtra(INCOMING_PHONE_NUMBER);
			
	    	ProcessService();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	@Override
	public IBinder onBind(Intent intent) 
	{
		return null;
	}
	
	private void ProcessService() 
	{
		ProcessServiceThread l_ProcessServiceThread = new ProcessServiceThread();
		l_ProcessServiceThread.start();
	}
	
	/**
	 * Runs the rule check off the main thread because it queries databases and the contacts
	 * provider.
	 */
	private class ProcessServiceThread extends Thread 
	{
		// The number is copied when onStart makes this thread, because a later onStart can
		// overwrite the field before this thread runs.
		private final String m_strPhoneNumber = m_strIncommingPhoneNumber;
		
		@Override
		public void run() 
		{
			super.run();

			// Get incoming phone number
			String l_strIncommingPhoneNumber = m_strPhoneNumber;
			
			// Read for every call, though only the private-only and blacklist rules use it.
			boolean l_bIsBlockPrivate = IsBlockPrivateCall();
			
			// Rule values are compared in a chain; a value matching none of them leaves the call
			// untouched.
			int l_iBlockingRule = GetPreferenceValueAsInt(BlackListPreference.KEY_PREF_CALL_BLOC_RULE);
			if (l_iBlockingRule == BlackListPreference.VALUE_INT_ACCEPT_ALL_CALL) 	// Blocking rule = Off
			{
				// Do nothing
			}
			else if (l_iBlockingRule == BlackListPreference.VALUE_INT_BLOCK_ALL_CALL) // Blocking rule = All
			{
				BlockCall();
				
				// Add to Black List History
				AddToHistory(GetContactName(l_strIncommingPhoneNumber), l_strIncommingPhoneNumber);
				
				// Notify call block
				new EasyBlackListNotifier(BlockCallService.this).NotifyCallBlock();
			}
			else if (l_iBlockingRule == BlackListPreference.VALUE_INT_ACCEPT_ALL_CALL_EXCEPT_PRIVATE) // Blocking rule = only private or unknown numbers, if enabled
			{
				// The private-only rule blocks nothing unless the private-number option is also
				// enabled.
				if (l_bIsBlockPrivate)
				{
					if (IsPhoneNumberPrivateOrUnknown(l_strIncommingPhoneNumber))
					{
						BlockCall();
						
						// Add to Black List History
						AddToHistory(GetContactName(l_strIncommingPhoneNumber), l_strIncommingPhoneNumber);
						
						// Notify call block
						new EasyBlackListNotifier(BlockCallService.this).NotifyCallBlock();
					}
				}
			}
			else if (l_iBlockingRule == BlackListPreference.VALUE_INT_BLOCK_BLACKLIST_CALL) // Blocking rule = Black list
			{
				// Get contact
				BlackListContactItem l_BlackListContactItem = IsPhoneNumberInBlackList(l_strIncommingPhoneNumber);
				// A listed number is blocked only when m_bIsTakeCall is false, and its history
				// entry uses the blacklist name rather than a contacts lookup.
				if (l_BlackListContactItem != null) // Found
				{
					// Block call unless the contact is still allowed to call
				    if (!l_BlackListContactItem.m_bIsTakeCall)
					{
						BlockCall();
						
						// Add to Black List History
						AddToHistory(l_BlackListContactItem.m_strName, l_strIncommingPhoneNumber);
						
						// Notify call block
						new EasyBlackListNotifier(BlockCallService.this).NotifyCallBlock();
					}
				}
				else // Not found
				{
					// An unlisted number can still be blocked as private or unknown, but only when
					// that option is on.
					if (l_bIsBlockPrivate)
					{
						if (IsPhoneNumberPrivateOrUnknown(l_strIncommingPhoneNumber))
					   {
						  BlockCall();
						  
						  // Add to Black List History
						  AddToHistory(GetContactName(l_strIncommingPhoneNumber), l_strIncommingPhoneNumber);
						
						  // Notify call block
						  new EasyBlackListNotifier(BlockCallService.this).NotifyCallBlock();
					   }
				    }
				}
			}
			else if (l_iBlockingRule == BlackListPreference.VALUE_INT_BLOCK_NOT_CONTACT_CALL) // Blocking rule = List blanche
			{
				// Get contact
				String l_strPhoneContactName = GetContactName(l_strIncommingPhoneNumber);
				// Blocks only when no contact matches, so the history entry is always written with
				// a null name.
				if (l_strPhoneContactName == null)
				{
					BlockCall();
					
					// Add to Black List History
					AddToHistory(l_strPhoneContactName, l_strIncommingPhoneNumber);

					// Notify call block
					new EasyBlackListNotifier(BlockCallService.this).NotifyCallBlock();
				}
			}
		}
		
		
		/**
		 * Builds a call-type history item with an empty body and the current time, then opens the
		 * history database, inserts the item and closes it.
		 */
		public void AddToHistory(String _Name, String _PhoneNumber)
		{
			long l_DateAndTimeMs = System.currentTimeMillis();
			
			// Type 1: blocked call
			HistoryContactItem l_HistoryContactItem = new HistoryContactItem(ContactItem.NO_PHONE_ID, 
					                                                         _Name, 
					                                                         _PhoneNumber, 
					                                                         "", 
					                                                         HistoryContactItem.HISTORY_TYPE_CALL, 
					                                                         l_DateAndTimeMs);
			// Create History DB handler
			HistoryDbAdapter l_HistoryDbAdapter = new HistoryDbAdapter(BlockCallService.this);
			l_HistoryDbAdapter.open();
			l_HistoryDbAdapter.InsertHistoryContact(l_HistoryContactItem);
			l_HistoryDbAdapter.close();
		}

		
		/**
		 * The stored value must be a decimal integer string; Integer.valueOf throws on null or
		 * non-numeric text.
		 */
		public int GetPreferenceValueAsInt(String _strKey)
		{
			Context l_Context = getApplicationContext();
		     SharedPreferences l_Preference = PreferenceManager.getDefaultSharedPreferences(l_Context);
		     String l_strValue = l_Preference.getString(_strKey, null);
		     int l_iResult = Integer.valueOf(l_strValue);
		     return l_iResult;
		}
		
		public boolean IsCallNotificationDisabled()
		{
			boolean l_bResult = true;
			Context l_Context = BlockCallService.this.getApplicationContext();
			SharedPreferences l_SharedPreferences = PreferenceManager.getDefaultSharedPreferences(l_Context);
			if (l_SharedPreferences.getBoolean(BlackListPreference.KEY_PREF_CALL_NOTIFICATION, true))
			{
				l_bResult = false;
			}
			
			return l_bResult;
		}
		
		public boolean IsBlockPrivateCall()
		{
			Context l_Context = BlockCallService.this.getApplicationContext();
			SharedPreferences l_SharedPreferences = PreferenceManager.getDefaultSharedPreferences(l_Context);
			return l_SharedPreferences.getBoolean(BlackListPreference.KEY_PREF_CALL_EXTRA_PRIVATE, false);	
		}
		
		
		/**
		 * Checks in order: null is private, any number IsDialable rejects is private, and
		 * otherwise IsPrivate decides. The placeholder PhoneStateReceiver sends for a missing
		 * number therefore depends on how IsDialable and IsPrivate treat it.
		 */
		public boolean IsPhoneNumberPrivateOrUnknown(String l_strIncommingPhoneNumber)
		{
			boolean l_bResult = false;
			
			if (l_strIncommingPhoneNumber == null)
			{
				l_bResult = true;
			}
			else if ( !BlackListContactItem.IsDialable(l_strIncommingPhoneNumber))
			{
				l_bResult = true;
			}
			else
			{
				if (BlackListContactItem.IsPrivate(l_strIncommingPhoneNumber))
				{
					l_bResult = true;
				}
			}
			
			return l_bResult;
		}
		
		
		/**
		 * Opens the blacklist database only for this lookup and closes it before returning the
		 * entry, or null.
		 */
		BlackListContactItem IsPhoneNumberInBlackList(String l_strIncommingPhoneNumber)
		{
			BlackListDbAdapter l_BlackListDbAdapter = new BlackListDbAdapter(BlockCallService.this);
			l_BlackListDbAdapter.open();
			BlackListContactItem l_Result = l_BlackListDbAdapter.GetBlackListContact_With_PhoneNumber(l_strIncommingPhoneNumber);
			l_BlackListDbAdapter.close();
			return l_Result;
		}

		
		private boolean IsContact(String l_strIncommingPhoneNumber)
		{
	    	Cursor l_Cursor = null; 
	    	
	    	try
	    	{
	            Uri uri = Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_FILTER_URI, Uri.encode(l_strIncommingPhoneNumber));
	        	l_Cursor = BlockCallService.this.getContentResolver().query(uri, new String[]{ContactsContract.Contacts.DISPLAY_NAME}, null, null, null);
	        	if (l_Cursor == null)
	        	{
	        		// No contact
	        		return false;
	        	}
	        	if ( !l_Cursor.moveToFirst()) 	
	        	{
	        		// No contact
	        		return false;
	        	}
	        	else
	        	{
	        		// Contact
	        		return true;
	        	}
	    	}
	    	finally
	    	{
	        	if (l_Cursor != null)
	        	{
	        		l_Cursor.close();
	        	}
	    	}
		}

	
		/**
		 * Returns the display name of the first contact the phone filter URI matches, or null when
		 * the query gives no cursor or no rows. The cursor is closed in finally on every path.
		 */
		private String GetContactName(String l_strIncommingPhoneNumber)
		{
	    	Cursor l_Cursor = null; 
	    	
	    	try
	    	{
	            Uri uri = Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_FILTER_URI, Uri.encode(l_strIncommingPhoneNumber));
	        	l_Cursor = BlockCallService.this.getContentResolver().query(uri, new String[]{ContactsContract.Contacts.DISPLAY_NAME}, null, null, null);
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
		
		
		/**
		 * Returns true unless an exception is thrown after the ringer change.
		 */
		public boolean BlockCall()
		{
			boolean l_bResult = true;
			
			AudioManager l_AudioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
			// Silenced before anything that can fail, so the ringer stays silent even when hanging
			// up is skipped or throws.
			l_AudioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
			
			try 
			{
			   int l_iHowBlock = GetPreferenceValueAsInt(BlackListPreference.KEY_PREF_CALL_HOW_BLOC);
			
			   TelephonyManager l_TelephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
			   // Reach the hidden ITelephony interface through reflection
			   Class<?> l_ClassTelephony = Class.forName(l_TelephonyManager.getClass().getName());
			   // getITelephony is looked up on the runtime class of the TelephonyManager and made
			   // accessible before invoking; a missing method throws and skips the hang-up.
			   Method l_MethodGetITelephony = l_ClassTelephony.getDeclaredMethod("getITelephony");
			   l_MethodGetITelephony.setAccessible(true);
			   ITelephony l_TelephonyService = (ITelephony) l_MethodGetITelephony.invoke(l_TelephonyManager);
			   // Only the end-call option hangs up through TelecomManager; any other value leaves
			   // the call ringing silently.
			   if (l_iHowBlock == BlackListPreference.VALUE_INT_END_CALL) // Hang up
			   {
				   ((TelecomManager)getSystemService(Context.TELECOM_SERVICE)).endCall();
			   }
			} 
			catch (Exception e) 
			{
				// Any failure, including one from the preference read or the reflection, reports
				// false after the ringer was already silenced.
				l_bResult = false;
			} 
			
			return l_bResult;
		}
	}
}
