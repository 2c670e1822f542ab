package andro.chal.easyblacklistlite.receiver;

import andro.chal.easyblacklistlite.contact.ContactItem;
import andro.chal.easyblacklistlite.service.BlockCallService;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.telephony.TelephonyManager;

/**
 * Android creates a new receiver for each broadcast, so call state is kept in static fields to
 * carry it from RINGING to OFFHOOK and IDLE.
 */
public class PhoneStateReceiver extends BroadcastReceiver 
{

	Context m_Context;
	
	/**
	 * -1 means no ringing call is being tracked.
	 */
	private static long s_lTimeStarted = -1;
	private static long s_lTimeAnswered;
	private static long s_lTimeEnded;
	
	/**
	 * Saved at RINGING because BlockCallService may set the ringer to silent. It is restored on
	 * OFFHOOK or IDLE.
	 */
	private static int s_iDefaultRingerMode = 0;
	
	private static boolean s_bIsRoaming = false;
	
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		// Set context
		m_Context = context;
		
		// Test if action is phone state changed
		if (intent.getAction().equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) 
		{
			AudioManager l_AudioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);

			String phoneState = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
			
			// If call is ringing...
			if (phoneState.equals(TelephonyManager.EXTRA_STATE_RINGING)) 
			{
				// Get actual ringer mode
				s_iDefaultRingerMode = l_AudioManager.getRingerMode();
				
				// Save the call start time
				s_lTimeStarted = System.currentTimeMillis();
				
		    	TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		    	s_bIsRoaming = tm.isNetworkRoaming();

		    	s_lTimeAnswered = -1;
				
		    	// Get incoming phone number
				String l_strIncomingPhoneNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
				if (l_strIncomingPhoneNumber == null)
				{
					// The service is given "Unknown" instead of a null number.
					l_strIncomingPhoneNumber = ContactItem.UNKNOWN_PHONE_NUMBER;
				}
				
				// Inform service manager the call is ringing
				Intent l_IntentService = new Intent(context, BlockCallService.class);
				l_IntentService.putExtra(BlockCallService.INCOMING_PHONE_NUMBER, l_strIncomingPhoneNumber);
				context.startService(l_IntentService);
		   	}
		    
			// If call has been answered...
			if (phoneState.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) 
			{
				// An OFFHOOK that was not preceded by RINGING, such as an outgoing call, leaves
				// the ringer mode alone.
				if (s_lTimeStarted != -1)
				{
		           // Save the answer time
					s_lTimeAnswered = System.currentTimeMillis();

					// Restore ringer mode
					l_AudioManager.setRingerMode(s_iDefaultRingerMode);
				}
		   	}
			
			// If call has been ended...
			if (phoneState.equals(TelephonyManager.EXTRA_STATE_IDLE)) 
			{
				// Resetting the start time below stops a later IDLE from restoring a stale ringer
				// mode.
				if (s_lTimeStarted != -1)
				{
					// Save call end time
					s_lTimeEnded = System.currentTimeMillis();
					
					// Reset call start time
					s_lTimeStarted = -1;

					// Restore ringer mode
					l_AudioManager.setRingerMode(s_iDefaultRingerMode);
				}
		    }
		}
	}
}
