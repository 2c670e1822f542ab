/*
 * Sends the app's receivers phone-state broadcasts for calls and an ordered SMS_RECEIVED broadcast
 * carrying a hand-built PDU, then checks the outcome of each call and SMS rule. A call counts as
 * blocked when it adds a history row. The ringer mode, the endCall count kept by the
 * TelecomManager shadow and the posted notifications are checked alongside. Because Robolectric
 * only records started services, ring runs BlockCallService by hand after each RINGING broadcast.
 */
package andro.chal.easyblacklistlite.receiver;

import static andro.chal.easyblacklistlite.TestSupport.addEntry;
import static andro.chal.easyblacklistlite.TestSupport.app;
import static andro.chal.easyblacklistlite.TestSupport.finishWorkers;
import static andro.chal.easyblacklistlite.TestSupport.history;
import static andro.chal.easyblacklistlite.TestSupport.idle;
import static andro.chal.easyblacklistlite.TestSupport.tabHost;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import andro.chal.easyblacklistlite.MainActivity;
import andro.chal.easyblacklistlite.TestSupport.Provider;
import andro.chal.easyblacklistlite.contact.HistoryContactItem;
import andro.chal.easyblacklistlite.preference.BlackListPreference;
import andro.chal.easyblacklistlite.service.BlockCallService;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;

import java.io.ByteArrayOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTelecomManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BlockingTest.EndCallRecorder.class)
public class BlockingTest
{
	/** Counts the hang-ups that the app asks the TelecomManager for. */
	@Implements(TelecomManager.class)
	public static class EndCallRecorder extends ShadowTelecomManager
	{
		/**
		 * Static so that the shadow instance Robolectric creates and the test read the same
		 * counter; setUp sets it back to 0 before each test.
		 */
		static int s_iEndCalls;

		@Implementation
		@Override
		public boolean endCall()
		{
			s_iEndCalls++;
			return true;
		}
	}

	private AudioManager m_AudioManager;

	@Before
	public void setUp()
	{
		Provider.install();
		EndCallRecorder.s_iEndCalls = 0;
		m_AudioManager = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
		// Each test starts from the normal ringer mode, so the silent and normal checks below show
		// changes made by the app.
		m_AudioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
	}

	private static void phoneState(String _strState, String _strNumber)
	{
		app().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, _strState)
				.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, _strNumber));
		idle();
	}

	/** A call rings from the number and the blocking service that the receiver starts runs. */
	private static void ring(String _strNumber)
	{
		phoneState(TelephonyManager.EXTRA_STATE_RINGING, _strNumber);
		Intent l_Service = shadowOf(app()).getNextStartedService();
		assertEquals(BlockCallService.class.getName(), l_Service.getComponent().getClassName());
		// The started service is only recorded, so it is built from the recorded intent and given
		// one start command, with flags 0 and start id 1, to carry out the block.
		Robolectric.buildService(BlockCallService.class, l_Service).create().startCommand(0, 1);
		finishWorkers();
	}

	/** A call rings and ends; true when it was blocked (a history row was written). */
	private static boolean ringBlocks(String _strNumber)
	{
		int l_iBefore = history().size();
		ring(_strNumber);
		// The IDLE state ends each call so the next ring starts afresh; as the first test shows,
		// it also restores the ringer after silencing.
		phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
		return history().size() > l_iBefore;
	}

	/** A GSM SMS-DELIVER PDU from a national number, with a 7-bit body. */
	private static byte[] pdu(String _strFrom, String _strBody)
	{
		ByteArrayOutputStream l_Out = new ByteArrayOutputStream();
		l_Out.write(0x00);
		l_Out.write(0x04);
		l_Out.write(_strFrom.length());
		l_Out.write(0x81);
		// Digits are stored two to a byte with their order swapped, and an odd count is padded
		// with F: 5551234567 gives 0x55, 0x15, 0x32, 0x54, 0x76, while 123 becomes 123F and ends
		// in 0xF3.
		String l_strDigits = _strFrom.length() % 2 == 0 ? _strFrom : _strFrom + "F";
		for (int l_iI = 0; l_iI < l_strDigits.length(); l_iI += 2)
		{
			l_Out.write(Integer.parseInt("" + l_strDigits.charAt(l_iI + 1) + l_strDigits.charAt(l_iI), 16));
		}
		l_Out.write(0x00);
		l_Out.write(0x00);
		l_Out.write(new byte[] {0x62, 0x21, 0x61, 0x21, 0x00, 0x00, 0x00}, 0, 7);
		l_Out.write(_strBody.length());
		int l_iBits = 0;
		int l_iBuffer = 0;
		for (char l_c : _strBody.toCharArray())
		{
			// Each character adds its low 7 bits, packed end to end from the least significant
			// bit, and a byte is written whenever 8 bits are waiting, so 8 characters fill 7 bytes
			// and the 11 characters of Win a prize fill 9 bytes with 5 bits left over.
			l_iBuffer |= (l_c & 0x7f) << l_iBits;
			l_iBits += 7;
			while (l_iBits >= 8)
			{
				l_Out.write(l_iBuffer & 0xff);
				l_iBuffer >>= 8;
				l_iBits -= 8;
			}
		}
		// Leftover bits go out as one last byte, so Win a prize comes to 10 body bytes while the
		// length byte above still says 11.
		if (l_iBits > 0)
		{
			l_Out.write(l_iBuffer & 0xff);
		}
		return l_Out.toByteArray();
	}

	/** An SMS arrives as an ordered broadcast; true when the app aborted it. */
	private static boolean smsBlocked(String _strFrom, String _strBody)
	{
		// A one-element array lets the anonymous receiver record the delivery from inside its
		// callback.
		final boolean[] l_arDelivered = {false};
		BroadcastReceiver l_Inbox = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context _Context, Intent _Intent)
			{
				l_arDelivered[0] = true;
			}
		};
		IntentFilter l_Filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
		// This receiver sits at priority 0; if the app aborts the ordered broadcast before it
		// arrives, the flag stays false and the SMS counts as blocked.
		l_Filter.setPriority(0);
		app().registerReceiver(l_Inbox, l_Filter);
		Intent l_Intent = new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[] {pdu(_strFrom, _strBody)});
		app().sendOrderedBroadcast(l_Intent, null);
		idle();
		app().unregisterReceiver(l_Inbox);
		return !l_arDelivered[0];
	}

	private static Notification notification(int _iId)
	{
		return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(_iId);
	}

	@Test
	public void blacklistedCallIsHungUpLoggedAndNotifiedAndRingerComesBack()
	{
		addEntry("Spam", "5551234567");
		// Hang-up mode, the value the preference screen shows as Hang up.
		BlackListPreference.SetPref(app(), BlackListPreference.KEY_PREF_CALL_HOW_BLOC, "2");

		ring("5551234567");
		// While the blocked call is handled the ringer is silent and endCall has been asked for
		// once; the history row and notification 1 come from the same ring.
		assertEquals(AudioManager.RINGER_MODE_SILENT, m_AudioManager.getRingerMode());
		assertEquals(1, EndCallRecorder.s_iEndCalls);
		HistoryContactItem l_Row = history().get(0);
		assertEquals(HistoryContactItem.HISTORY_TYPE_CALL, l_Row.m_iType);
		assertEquals("Spam", l_Row.m_strName);
		assertEquals("5551234567", l_Row.m_strPhoneNumber);
		assertNotNull(notification(1));

		phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
		assertEquals(AudioManager.RINGER_MODE_NORMAL, m_AudioManager.getRingerMode());

		// Silencing only: the ringer goes quiet, the call is not ended, and IDLE brings it back
		BlackListPreference.SetPref(app(), BlackListPreference.KEY_PREF_CALL_HOW_BLOC, "1");
		ring("5551234567");
		assertEquals(AudioManager.RINGER_MODE_SILENT, m_AudioManager.getRingerMode());
		assertEquals(1, EndCallRecorder.s_iEndCalls);
		phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
		assertEquals(AudioManager.RINGER_MODE_NORMAL, m_AudioManager.getRingerMode());
	}

	@Test
	public void eachCallRuleBlocksWhatItNames()
	{
		addEntry("Spam", "5551234567");
		addEntry("Friend", "5559876543", "", true, false);
		Provider.contact(1, "Mum", "5550001111");

		BlackListPreference.SetCallBlockRule(app(), BlackListPreference.VALUE_INT_BLOCK_BLACKLIST_CALL);
		BlackListPreference.SetBooleanPref(app(), BlackListPreference.KEY_PREF_CALL_EXTRA_PRIVATE, false);
		// Under the blacklist rule the dashed form still matches Spam, while Friend gets through
		// on its call flag and an unlisted number gets through because it is not listed.
		assertTrue(ringBlocks("555-123-4567"));
		assertFalse(ringBlocks("5559876543"));
		assertFalse(ringBlocks("5550002222"));
		// A null number is blocked under this rule only once the private box is ticked.
		assertFalse(ringBlocks(null));
		BlackListPreference.SetBooleanPref(app(), BlackListPreference.KEY_PREF_CALL_EXTRA_PRIVATE, true);
		assertTrue(ringBlocks(null));

		BlackListPreference.SetCallBlockRule(app(), BlackListPreference.VALUE_INT_BLOCK_NOT_CONTACT_CALL);
		assertFalse(ringBlocks("5550001111"));
		assertTrue(ringBlocks("5550002222"));
		// A stranger with no name is logged under the number itself.
		assertEquals("5550002222", history().get(history().size() - 1).m_strName);

		BlackListPreference.SetCallBlockRule(app(), BlackListPreference.VALUE_INT_BLOCK_ALL_CALL);
		assertTrue(ringBlocks("5550001111"));
		// Some networks hand a withheld caller's number over as an empty string
		assertTrue(ringBlocks(""));

		BlackListPreference.SetCallBlockRule(app(), BlackListPreference.VALUE_INT_ACCEPT_ALL_CALL);
		// Accepting all calls lets even the blacklist and a null number through, although the
		// private box is still ticked.
		assertFalse(ringBlocks("5551234567"));
		assertFalse(ringBlocks(null));

		BlackListPreference.SetCallBlockRule(app(), BlackListPreference.VALUE_INT_ACCEPT_ALL_CALL_EXCEPT_PRIVATE);
		assertFalse(ringBlocks("5551234567"));
		// Under accept all except private, a null number is logged as UNKNOWN_CALL_NAME, and with
		// the private box cleared this rule lets it through too.
		assertTrue(ringBlocks(null));
		assertEquals(HistoryContactItem.UNKNOWN_CALL_NAME, history().get(history().size() - 1).m_strName);
		BlackListPreference.SetBooleanPref(app(), BlackListPreference.KEY_PREF_CALL_EXTRA_PRIVATE, false);
		assertFalse(ringBlocks(null));
	}

	@Test
	public void blacklistedSmsIsAbortedLoggedAndNotified()
	{
		addEntry("Spam", "5551234567");
		assertTrue(smsBlocked("5551234567", "Win a prize"));
		HistoryContactItem l_Row = history().get(0);
		assertEquals(HistoryContactItem.HISTORY_TYPE_SMS, l_Row.m_iType);
		assertEquals("Spam", l_Row.m_strName);
		assertEquals("Win a prize", l_Row.m_strDescription);
		assertNotNull(notification(2));
	}

	@Test
	public void eachSmsRuleBlocksWhatItNames()
	{
		addEntry("Spam", "5551234567");
		addEntry("Friend", "5559876543", "", false, true);
		Provider.contact(1, "Mum", "5550001111");

		// No SMS rule is set yet, so these two checks run under the default rule, which lets
		// Friend's flagged number and an unlisted one through.
		assertFalse(smsBlocked("5559876543", "Allowed"));
		assertFalse(smsBlocked("5550002222", "Not listed"));

		BlackListPreference.SetSmsBlockRule(app(), BlackListPreference.VALUE_INT_BLOCK_NOT_CONTACT_SMS);
		assertFalse(smsBlocked("5550001111", "From a contact"));
		assertTrue(smsBlocked("5550002222", "From a stranger"));
		assertEquals("5550002222", history().get(history().size() - 1).m_strName);

		BlackListPreference.SetSmsBlockRule(app(), BlackListPreference.VALUE_INT_BLOCK_ALL_SMS);
		assertTrue(smsBlocked("5550001111", "Anyone"));

		BlackListPreference.SetSmsBlockRule(app(), BlackListPreference.VALUE_INT_ACCEPT_ALL_SMS);
		assertFalse(smsBlocked("5551234567", "Even the blacklist"));
		assertEquals(2, history().size());
	}

	@Test
	public void notificationOpensHistoryAndIsSkippedWhenTurnedOff()
	{
		BlackListPreference.SetCallBlockRule(app(), BlackListPreference.VALUE_INT_BLOCK_ALL_CALL);
		BlackListPreference.SetBooleanPref(app(), BlackListPreference.KEY_PREF_SMS_NOTIFICATION, false);
		BlackListPreference.SetSmsBlockRule(app(), BlackListPreference.VALUE_INT_BLOCK_ALL_SMS);
		// With the SMS notification turned off the message is still aborted, but nothing is posted
		// under id 2.
		assertTrue(smsBlocked("5550002222", "Quiet"));
		assertNull(notification(2));

		assertTrue(ringBlocks("5550002222"));
		// The call notification's PendingIntent opens MainActivity, which selects the history tab
		// when started from it.
		Intent l_Tap = shadowOf(notification(1).contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), l_Tap.getComponent().getClassName());
		Activity l_Main = Robolectric.buildActivity(MainActivity.class, l_Tap).setup().get();
		assertEquals(MainActivity.HISTORY_TAB_TAG, tabHost(l_Main).getCurrentTabTag());
	}
}
