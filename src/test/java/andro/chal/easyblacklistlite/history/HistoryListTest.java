/*
 * Checks the HistoryList screen against rows written straight into the history table. The checks
 * cover newest-first ordering, the shortened SMS preview, the per-row context menu, the intents
 * and dialog behind its items, single and bulk deletion, and the cancelling of the blocking
 * notifications when the screen opens. The second test pauses and resumes the screen so a reload
 * starts without being delivered. It then deletes by position to show that the row on screen is
 * the one removed.
 */
package andro.chal.easyblacklistlite.history;

import static andro.chal.easyblacklistlite.TestSupport.app;
import static andro.chal.easyblacklistlite.TestSupport.finishWorkers;
import static andro.chal.easyblacklistlite.TestSupport.history;
import static andro.chal.easyblacklistlite.TestSupport.idle;
import static andro.chal.easyblacklistlite.TestSupport.joinWorkers;
import static andro.chal.easyblacklistlite.TestSupport.menuItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import andro.chal.easyblacklistlite.R;
import andro.chal.easyblacklistlite.contact.HistoryContactItem;
import andro.chal.easyblacklistlite.database.HistoryDbAdapter;
import andro.chal.easyblacklistlite.notification.EasyBlackListNotifier;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HistoryListTest
{
	private static void log(String _strName, String _strNumber, String _strBody, int _iType, long _lDate)
	{
		// Opens its own HistoryDbAdapter for each row and closes it after the insert; the last
		// argument is the date, and the list shows the largest first, so below the order is 3000,
		// 2000, 1000.
		HistoryDbAdapter l_Db = new HistoryDbAdapter(app());
		l_Db.open();
		l_Db.InsertHistoryContact(new HistoryContactItem(-1, _strName, _strNumber, _strBody, _iType, _lDate));
		l_Db.close();
	}

	private static String text(View _Row, int _iId)
	{
		return ((TextView) _Row.findViewById(_iId)).getText().toString();
	}

	private static ContextMenu menu(HistoryList _Activity, int _iPosition)
	{
		ContextMenu l_Menu = new ContextMenuBuilder(_Activity);
		// The menu info carries the position as both position and id with no target view;
		// onCreateContextMenu uses it to show or enable the items that suit that row.
		_Activity.onCreateContextMenu(l_Menu, _Activity.getListView(), new AdapterView.AdapterContextMenuInfo(null, _iPosition, _iPosition));
		return l_Menu;
	}

	@Test
	public void historyShowsNewestFirstActsOnRowsAndClearsNotifications()
	{
		log("Spam", "5551234567", "", 1, 1000);
		log(null, "Unknown", "", 1, 2000);
		log("Friend", "5559876543", "Hello there, this is a long message", 2, 3000);
		EasyBlackListNotifier l_Notifier = new EasyBlackListNotifier(app());
		l_Notifier.NotifyCallBlock();
		l_Notifier.NotifySmsBlock();
		NotificationManager l_Manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		// Both notifications are posted first so the test can see that opening the history screen
		// cancels them.
		assertEquals(2, shadowOf(l_Manager).size());

		HistoryList l_Activity = Robolectric.buildActivity(HistoryList.class).setup().get();
		finishWorkers();
		assertEquals(0, shadowOf(l_Manager).size());
		ListView l_List = l_Activity.getListView();
		assertEquals(3, l_List.getAdapter().getCount());
		View l_Sms = l_List.getAdapter().getView(0, null, l_List);
		assertEquals("Friend", text(l_Sms, R.id.History_Name));
		// The 35-character body is shown as its first 20 characters followed by three dots.
		assertEquals("Hello there, this is...", text(l_Sms, R.id.History_Description));
		View l_Unknown = l_List.getAdapter().getView(1, null, l_List);
		assertEquals("Unknown", text(l_Unknown, R.id.History_Name));
		assertEquals("Unknown number", text(l_Unknown, R.id.History_Phone_Number));

		assertTrue(menu(l_Activity, 0).findItem(R.id.Menu_History_Sms_View).isVisible());
		// The row logged with a null name and the number Unknown keeps its Call and Send SMS items
		// but disables them, while the Spam row at position 2 has Call enabled.
		assertFalse(menu(l_Activity, 1).findItem(R.id.Menu_History_Call_Call).isEnabled());
		assertFalse(menu(l_Activity, 1).findItem(R.id.Menu_History_Call_SendSms).isEnabled());
		assertTrue(menu(l_Activity, 2).findItem(R.id.Menu_History_Call_Call).isEnabled());

		l_Activity.onContextItemSelected(menuItem(R.id.Menu_History_Sms_View, 0));
		// The SMS view dialog is reached through one of its own views; its root holds both the
		// full body and the sender's name.
		View l_Dialog = ShadowDialog.getLatestDialog().findViewById(R.id.ViewSms_SmsBody).getRootView();
		assertEquals("Hello there, this is a long message", text(l_Dialog, R.id.ViewSms_SmsBody));
		assertEquals("Friend", text(l_Dialog, R.id.ViewSms_Name));

		l_Activity.onContextItemSelected(menuItem(R.id.Menu_History_Call_Call, 2));
		Intent l_Call = shadowOf(l_Activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, l_Call.getAction());
		assertEquals("tel:5551234567", l_Call.getDataString());
		l_Activity.onContextItemSelected(menuItem(R.id.Menu_History_Sms_SendSms, 0));
		assertEquals("sms:5559876543", shadowOf(l_Activity).getNextStartedActivity().getDataString());

		// Deleting position 2 removes the oldest row, Spam, from the table and the adapter at
		// once.
		l_Activity.onContextItemSelected(menuItem(R.id.Menu_History_Call_Delete, 2));
		assertEquals(2, history().size());
		assertEquals(2, l_List.getAdapter().getCount());

		l_Activity.findViewById(R.id.History_But_Delete_All).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(0, history().size());
		assertEquals(0, l_List.getAdapter().getCount());
		// Notification 1 is checked again after the bulk delete and is still absent.
		assertNull(shadowOf(l_Manager).getNotification(1));
	}

	@Test
	public void deleteBeforeTheReloadLandsTakesTheRowShown()
	{
		log("Old", "5551234567", "", 1, 1000);
		log("Newer", "5559876543", "", 1, 2000);
		ActivityController<HistoryList> l_Controller = Robolectric.buildActivity(HistoryList.class).setup();
		finishWorkers();

		// A call is blocked while the history is hidden; on return "Newer" is still the top row
		log("Newest", "5550001111", "", 1, 3000);
		l_Controller.pause().resume();
		// joinWorkers is used in place of finishWorkers, so the reload started by resume has run
		// without its result reaching the list; position 0 still means Newer, and the deletion
		// leaves Old and Newest.
		joinWorkers();
		l_Controller.get().onContextItemSelected(menuItem(R.id.Menu_History_Call_Delete, 0));
		assertEquals("Old", history().get(0).m_strName);
		assertEquals("Newest", history().get(1).m_strName);
	}
}
