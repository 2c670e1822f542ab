/*
 * Robolectric tests of the four ways to add numbers, each reached through BlackList's add menu as
 * a user would. A fake content provider, reset before each test, supplies contacts, calls and
 * messages. List screens are loaded by waiting for their worker threads, then rows are ticked by
 * position and confirmed. The blacklist table is read back to check what was stored, and that
 * empty, private and already-listed numbers are skipped.
 */
package andro.chal.easyblacklistlite.adder;

import static andro.chal.easyblacklistlite.TestSupport.addEntry;
import static andro.chal.easyblacklistlite.TestSupport.entries;
import static andro.chal.easyblacklistlite.TestSupport.entry;
import static andro.chal.easyblacklistlite.TestSupport.finishWorkers;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import andro.chal.easyblacklistlite.R;
import andro.chal.easyblacklistlite.TestSupport.Provider;
import andro.chal.easyblacklistlite.adder.calllog.CallLogList;
import andro.chal.easyblacklistlite.adder.manu.ManuallyAdder;
import andro.chal.easyblacklistlite.adder.phonecontact.PhoneContactList;
import andro.chal.easyblacklistlite.adder.smslog.SmsLogList;
import andro.chal.easyblacklistlite.blacklist.BlackList;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.provider.CallLog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class AddersTest
{
	@Before
	public void setUp()
	{
		// Clears the fake tables and registers the provider for the contacts, SMS and call log
		// authorities, so the adders read only the rows each test adds.
		Provider.install();
	}

	/** Picks the entry of BlackList's "Add number" menu and starts the screen it opens. */
	private static <T extends Activity> T openFromAddMenu(int _iMenuId, Class<T> _Screen)
	{
		BlackList l_BlackList = Robolectric.buildActivity(BlackList.class).setup().get();
		l_BlackList.findViewById(R.id.BlackList_AddNumber).performClick();
		// The click opens the add menu, and the chosen item is passed straight to
		// onContextItemSelected instead of being picked from the shown menu.
		l_BlackList.onContextItemSelected(new RoboMenuItem(_iMenuId));
		Intent l_Intent = shadowOf(l_BlackList).getNextStartedActivity();
		assertEquals(_Screen.getName(), l_Intent.getComponent().getClassName());
		// The adder is started with the very intent BlackList produced, so any extras it set reach
		// the screen.
		return Robolectric.buildActivity(_Screen, l_Intent).setup().get();
	}

	private static <T extends ListActivity> T openList(int _iMenuId, Class<T> _Screen, int _iRows)
	{
		T l_Activity = openFromAddMenu(_iMenuId, _Screen);
		// Joins the loader thread and runs its handler message. Without this the adapter would not
		// be set yet and getListAdapter would return null.
		finishWorkers();
		assertEquals(_iRows, l_Activity.getListAdapter().getCount());
		return l_Activity;
	}

	private static void tick(ListActivity _Activity, int... _arPositions)
	{
		for (int l_iPosition : _arPositions)
		{
			// Stands in for the user tapping each row of the multiple-choice list.
			_Activity.getListView().setItemChecked(l_iPosition, true);
		}
	}

	private static boolean addManually(String _strName, String _strNumber)
	{
		ManuallyAdder l_Activity = openFromAddMenu(R.id.Menu_Add_Manually, ManuallyAdder.class);
		((EditText) l_Activity.findViewById(R.id.ManuAdd_Name)).setText(_strName);
		((EditText) l_Activity.findViewById(R.id.ManuAdd_PhoneNumber)).setText(_strNumber);
		int l_iBefore = entries().size();
		l_Activity.findViewById(R.id.But_ManuAdd_Add).performClick();
		// The screen finishes whether or not the number was stored.
		assertTrue(l_Activity.isFinishing());
		// True means the table grew, so a rejected or duplicate number returns false.
		return entries().size() > l_iBefore;
	}

	@Test
	public void manualEntryIsStoredButNotEmptyPrivateOrListedNumbers()
	{
		assertTrue(addManually("Spam", "555-123-4567"));
		assertEquals("Spam", entry("555-123-4567").m_strName);
		assertEquals("", entry("555-123-4567").m_strDescription);

		assertEquals(false, addManually("", "5559876543"));
		assertEquals(false, addManually("Nobody", ""));
		assertEquals(false, addManually("Hidden", "-2"));
		// These are the same digits as the first entry without the dashes, and the number is still
		// refused, so the already-listed check treats both forms as one number.
		assertEquals(false, addManually("Again", "5551234567"));
		assertEquals(1, entries().size());
	}

	@Test
	public void tickedContactsAreStoredWithEachOfTheirNumbers()
	{
		Provider.contact(1, "Alice", "5550001111", "5550002222");
		Provider.contact(2, "Bob", "5550003333");
		Provider.contact(3, "No Phone");
		// Three rows even though one contact has no phone. Since row 2 is Bob and ticking rows 0
		// and 1 stores both of Alice's numbers, the list has one row per number and the contact
		// without a number gives no row.
		PhoneContactList l_Activity = openList(R.id.Menu_Add_FromContact, PhoneContactList.class, 3);
		ListView l_List = l_Activity.getListView();
		View l_Row = l_List.getAdapter().getView(2, null, l_List);
		assertEquals("Bob", ((TextView) l_Row.findViewById(R.id.Name)).getText().toString());

		tick(l_Activity, 0, 1);
		l_Activity.findViewById(R.id.But_ConactList_Add).performClick();
		assertEquals(2, entries().size());
		assertEquals("Alice", entry("5550001111").m_strName);
		// The stored phone id is the contact id of the ticked row, here Alice's 1.
		assertEquals(1, entry("5550002222").m_lPhoneId);
	}

	@Test
	public void tickedCallsStoreEachNewNumberOnceAndCancelStoresNothing()
	{
		addEntry("Listed", "5551234567");
		Provider.row(Provider.CALLS, null, "5550001111", CallLog.Calls.INCOMING_TYPE, 1000L, 30L);
		Provider.row(Provider.CALLS, null, "5550001111", CallLog.Calls.MISSED_TYPE, 2000L, 0L);
		// The cached name is "Listed" and the number is written with dashes. It matches the entry
		// added above as "5551234567".
		Provider.row(Provider.CALLS, "Listed", "555-123-4567", CallLog.Calls.OUTGOING_TYPE, 3000L, 60L);
		Provider.row(Provider.CALLS, null, "-2", CallLog.Calls.INCOMING_TYPE, 4000L, 10L);

		// Cancel after ticking all four rows must leave only the one entry added before.
		CallLogList l_Cancelled = openList(R.id.Menu_Add_FromCallsLog, CallLogList.class, 4);
		tick(l_Cancelled, 0, 1, 2, 3);
		l_Cancelled.findViewById(R.id.But_CallLogList_Cancel).performClick();
		assertTrue(l_Cancelled.isFinishing());
		assertEquals(1, entries().size());

		CallLogList l_Activity = openList(R.id.Menu_Add_FromCallsLog, CallLogList.class, 4);
		ListView l_List = l_Activity.getListView();
		View l_Row = l_List.getAdapter().getView(1, null, l_List);
		// This call has no cached name, and the name view shows the number instead.
		assertEquals("5550001111", ((TextView) l_Row.findViewById(R.id.CallLog_Adder_Name)).getText().toString());
		assertEquals(android.R.drawable.sym_call_missed,
				shadowOf(((ImageView) l_Row.findViewById(R.id.CallLog_Adder_img_state)).getDrawable()).getCreatedFromResId());

		tick(l_Activity, 0, 1, 2, 3);
		l_Activity.findViewById(R.id.But_CallLogList_Add).performClick();
		assertTrue(l_Activity.isFinishing());
		// Four ticks add one row. The repeated number is caught by the check inside the loop after
		// its first insert, the dashed number is already listed, and "-2" counts as private.
		assertEquals(2, entries().size());
		assertNotNull(entry("5550001111"));
		assertNotNull(entry("5551234567"));
	}

	@Test
	public void tickedMessagesStoreTheirNumbersOnceEach()
	{
		Provider.row(Provider.SMS, 11L, "5550002222", "Buy now", 1000L, "1");
		Provider.row(Provider.SMS, 12L, "5550002222", "Last chance", 2000L, "1");
		Provider.row(Provider.SMS, 13L, "5550003333", "Sent by me", 3000L, "2");
		Provider.row(Provider.SMS, 14L, "5550004444", "Not ticked", 4000L, "1");
		SmsLogList l_Activity = openList(R.id.Menu_Add_FromSmsLog, SmsLogList.class, 4);
		ListView l_List = l_Activity.getListView();
		View l_Row = l_List.getAdapter().getView(2, null, l_List);
		// The body is shown with "..." appended even though this message is short.
		assertEquals("Sent by me...", ((TextView) l_Row.findViewById(R.id.SmsLog_Adder_SmsBody)).getText().toString());
		assertEquals(R.drawable.ic_sms_outbox,
				shadowOf(((ImageView) l_Row.findViewById(R.id.SmsLog_Adder_Img_Type)).getDrawable()).getCreatedFromResId());

		tick(l_Activity, 0, 1, 2);
		l_Activity.findViewById(R.id.But_SmsLogList_Add).performClick();
		// Three ticked messages give two numbers, because rows 0 and 1 share one. The unticked row
		// 3 adds nothing.
		assertEquals(2, entries().size());
		// The id 11 is the _id of the first ticked message with this number, so the later
		// duplicate did not replace it.
		assertEquals(11, entry("5550002222").m_lPhoneId);
		assertNotNull(entry("5550003333"));
	}
}
