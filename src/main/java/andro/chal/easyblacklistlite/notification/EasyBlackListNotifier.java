/*
 * Posts status-bar notifications when a call or SMS is blocked, and removes them. The constructor
 * caches the context, NotificationManager, default SharedPreferences and resources that every
 * method uses. Each notify method first checks its own on/off preference. It then builds a
 * notification whose tap opens MainActivity on the history tab and posts it under a fixed id. A
 * repeated block therefore replaces the earlier notification of the same kind instead of adding
 * another, and CancelAllNotification removes both kinds.
 */
package andro.chal.easyblacklistlite.notification;

import andro.chal.easyblacklistlite.MainActivity;
import andro.chal.easyblacklistlite.R;
import andro.chal.easyblacklistlite.preference.BlackListPreference;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;

/***************************************************
 *  Send Notifications                             *
 ***************************************************/
public class EasyBlackListNotifier{
	///////////////////////////////////////////////////////////
	//                   VAR DEFINITION                      //
	///////////////////////////////////////////////////////////
	 private Context m_Context;
	 private NotificationManager m_NotificationManager;
	 private SharedPreferences m_SharedPreferences;
	 private Resources m_Resources;
	
	///////////////////////////////////////////////////////////
	//                   CONST DEFINITION                    //
	///////////////////////////////////////////////////////////	 
	 private static final int CALL_NOTIFICATION_ID = 1;
	 /**
	  * Call and SMS ids differ, so one notification of each kind can be shown at the same time;
	  * posting again under the same id replaces the one already shown.
	  */
	 private static final int SMS_NOTIFICATION_ID = 2;
	
	 
	///////////////////////////////////////////////////////////
	//                   CONSTRUCTOR                         //
	///////////////////////////////////////////////////////////
	public EasyBlackListNotifier(Context _Context) {
		m_Context = _Context;
		// Looked up once here and reused by both notify methods and by CancelAllNotification.
		m_NotificationManager = (NotificationManager)m_Context.getSystemService(Context.NOTIFICATION_SERVICE);
		m_SharedPreferences = PreferenceManager.getDefaultSharedPreferences(_Context);
		m_Resources = _Context.getResources();
	}
	
	///////////////////////////////////////////////////////////
	//                   METHOD                              //
	///////////////////////////////////////////////////////////
	/**
	 * Notify SMS block
	 */
	@SuppressWarnings("deprecation")
	public void NotifySmsBlock(){
		// SMS notifications stay off unless the user enabled them; a key that was never stored
		// reads as false.
		if(m_SharedPreferences.getBoolean(BlackListPreference.KEY_PREF_SMS_NOTIFICATION, false)){
			int l_iIcon = R.drawable.ic_notification; 
			String l_strTickerText = m_Resources.getString(R.string.Notification_Sms_Ticker);
			Notification l_Notification = new Notification(l_iIcon, l_strTickerText, System.currentTimeMillis());
			// FLAG_AUTO_CANCEL removes the notification when it is tapped, and FLAG_INSISTENT
			// repeats its sound until it is cancelled or the notification window is opened.
			l_Notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_INSISTENT ;
			
			// set information
			String l_strTitle = m_Resources.getString(R.string.Notification_Sms_Title);
			String l_strDescription = m_Resources.getString(R.string.Notification_Sms_Description);
			Intent l_Intent = new Intent(m_Context, MainActivity.class);			
			// NEW_TASK lets the activity start from a context that is not an Activity. CLEAR_TOP
			// with SINGLE_TOP brings an existing MainActivity forward instead of stacking a new
			// one.
			int l_iFlags = Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP;
			l_Intent.setFlags(l_iFlags);
			// Tells MainActivity to open on the history tab.
			l_Intent.putExtra(MainActivity.TAB_TAG_KEY, MainActivity.HISTORY_TAB_TAG);
			// Request code 0 and an identical intent give the call and SMS paths the same
			// PendingIntent; FLAG_UPDATE_CURRENT refreshes its extras each time.
			PendingIntent l_PendingIntent = PendingIntent.getActivity(m_Context, 0, l_Intent, PendingIntent.FLAG_UPDATE_CURRENT);
			// Attaches the title, text and tap action through the deprecated setLatestEventInfo
			// API, which is why the method suppresses deprecation warnings.
			l_Notification.setLatestEventInfo(m_Context, l_strTitle, l_strDescription, l_PendingIntent);
			
			m_NotificationManager.notify(SMS_NOTIFICATION_ID, l_Notification);
		}
	}
	
	/**
	 * Notify Call block
	 */
	@SuppressWarnings("deprecation")
	public void NotifyCallBlock(){
		// Same steps as NotifySmsBlock, but with the call preference key, call strings and call
		// notification id.
		if(m_SharedPreferences.getBoolean(BlackListPreference.KEY_PREF_CALL_NOTIFICATION, false)){
			int l_iIcon = R.drawable.ic_notification; 
			String l_strTickerText = m_Resources.getString(R.string.Notification_Call_Ticker);
			Notification l_Notification = new Notification(l_iIcon, l_strTickerText, System.currentTimeMillis());
			l_Notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_INSISTENT ;
			
			// set information
			String l_strTitle = m_Resources.getString(R.string.Notification_Call_Title);
			String l_strDescription = m_Resources.getString(R.string.Notification_Call_Description);
			Intent l_Intent = new Intent(m_Context, MainActivity.class);			
			int l_iFlags = Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP;
			l_Intent.setFlags(l_iFlags);
			l_Intent.putExtra(MainActivity.TAB_TAG_KEY, MainActivity.HISTORY_TAB_TAG);
			PendingIntent l_PendingIntent = PendingIntent.getActivity(m_Context, 0, l_Intent, PendingIntent.FLAG_UPDATE_CURRENT);
			l_Notification.setLatestEventInfo(m_Context, l_strTitle, l_strDescription, l_PendingIntent);
			
			m_NotificationManager.notify(CALL_NOTIFICATION_ID, l_Notification);
		}
	}
	
	public void CancelAllNotification(){
		try {
			// Any exception is printed and swallowed; if cancelling the SMS notification throws,
			// the call notification is not cancelled.
			m_NotificationManager.cancel(SMS_NOTIFICATION_ID);
			m_NotificationManager.cancel(CALL_NOTIFICATION_ID);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
