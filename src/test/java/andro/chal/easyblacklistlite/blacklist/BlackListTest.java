/*
 * Exercises the BlackList screen under Robolectric by seeding entries through TestSupport,
 * building the activity and reading its list through the adapter. Row icons, the context menu, the
 * delete-all dialog, a reload on resume and the promo banner are each checked against the stored
 * table. Icons are compared by the drawable resource id Robolectric records. Started intents are
 * read back from the activity's shadow.
 */
package andro.chal.easyblacklistlite.blacklist;

import static andro.chal.easyblacklistlite.TestSupport.addEntry;
import static andro.chal.easyblacklistlite.TestSupport.entries;
import static andro.chal.easyblacklistlite.TestSupport.entry;
import static andro.chal.easyblacklistlite.TestSupport.idle;
import static andro.chal.easyblacklistlite.TestSupport.menuItem;
import static andro.chal.easyblacklistlite.TestSupport.removeEntry;
import static andro.chal.easyblacklistlite.TestSupport.finishWorkers;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import andro.chal.easyblacklistlite.R;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BlackListTest
{
	/**
	 * Builds and resumes the activity, then calls finishWorkers before anything reads the adapter;
	 * every test here that reads the list makes that same call after setup.
	 */
	private BlackList open()
	{
		BlackList l_Activity = Robolectric.buildActivity(BlackList.class).setup().get();
		finishWorkers();
		return l_Activity;
	}

	private static View row(BlackList _Activity, int _iPosition)
	{
		ListView l_List = _Activity.getListView();
		// Passing null as the recycled view makes the adapter inflate a new row on each call, so a
		// row fetched after a change shows the adapter's current data rather than an earlier view.
		return l_List.getAdapter().getView(_iPosition, null, l_List);
	}

	private static int image(View _Row, int _iId)
	{
		// Robolectric's drawable shadow keeps the resource id the drawable was loaded from, which
		// lets the phone and SMS icons be compared with R.drawable ids.
		return shadowOf(((ImageView) _Row.findViewById(_iId)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void entriesShowWithTheirStatesAndTheCallIconFlipsAndSaves()
	{
		addEntry("Spam", "5551234567");
		// The extra arguments give Boss the description Work and set the first flag, which the row
		// shows as the phone icon in its ok state; Spam, added with only a name and number, shows
		// ko for both icons.
		addEntry("Boss", "5559876543", "Work", true, false);
		BlackList l_Activity = open();
		assertEquals(2, l_Activity.getListAdapter().getCount());

		View l_Spam = row(l_Activity, 0);
		assertEquals("Spam", ((TextView) l_Spam.findViewById(R.id.Name)).getText().toString());
		// Spam was added without a description, and its Description line shows the number instead.
		assertEquals("5551234567", ((TextView) l_Spam.findViewById(R.id.Description)).getText().toString());
		assertEquals(R.drawable.ic_phone_ko, image(l_Spam, R.id.im_phone));
		assertEquals(R.drawable.ic_sms_ko, image(l_Spam, R.id.im_sms));
		View l_Boss = row(l_Activity, 1);
		assertEquals("Work", ((TextView) l_Boss.findViewById(R.id.Description)).getText().toString());
		assertEquals(R.drawable.ic_phone_ok, image(l_Boss, R.id.im_phone));

		// The click flips m_bIsTakeCall from false to true in the table, and a freshly built row 0
		// then shows the ok icon, so storage and the adapter's data change together.
		l_Spam.findViewById(R.id.im_phone).performClick();
		assertTrue(entry("5551234567").m_bIsTakeCall);
		assertFalse(entry("5551234567").m_bIsTakeSms);
		assertEquals(R.drawable.ic_phone_ok, image(row(l_Activity, 0), R.id.im_phone));
		// This click goes to the view built before the first flip; it still reaches the same entry
		// and sets m_bIsTakeSms.
		l_Spam.findViewById(R.id.im_sms).performClick();
		assertTrue(entry("5551234567").m_bIsTakeSms);
	}

	@Test
	public void entryMenuCallsTextsAndRemoves()
	{
		addEntry("Spam", "5551234567");
		addEntry("Boss", "5559876543");
		BlackList l_Activity = open();

		// Position 1 is Boss, so the call intent carries Boss's number as a tel URI; the SMS item
		// below uses an sms URI with ACTION_SENDTO.
		l_Activity.onContextItemSelected(menuItem(R.id.Menu_BLItem_CallContact, 1));
		Intent l_Call = shadowOf(l_Activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, l_Call.getAction());
		assertEquals("tel:5559876543", l_Call.getDataString());

		l_Activity.onContextItemSelected(menuItem(R.id.Menu_BLItem_SendSms, 0));
		Intent l_Sms = shadowOf(l_Activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, l_Sms.getAction());
		assertEquals("sms:5551234567", l_Sms.getDataString());

		// Removing position 0 deletes Spam from both the table and the adapter, so Boss moves up
		// to row 0.
		l_Activity.onContextItemSelected(menuItem(R.id.Menu_BLItem_Remove, 0));
		assertNull(entry("5551234567"));
		assertEquals(1, entries().size());
		assertEquals(1, l_Activity.getListAdapter().getCount());
		assertEquals("Boss", ((TextView) row(l_Activity, 0).findViewById(R.id.Name)).getText().toString());
	}

	@Test
	public void deleteAllEmptiesListAndTableOnlyWhenConfirmed()
	{
		addEntry("Spam", "5551234567");
		addEntry("Boss", "5559876543");
		BlackList l_Activity = open();

		l_Activity.findViewById(R.id.BlackList_DeleteAll).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(2, entries().size());
		assertEquals(2, l_Activity.getListAdapter().getCount());

		l_Activity.findViewById(R.id.BlackList_DeleteAll).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(0, entries().size());
		assertEquals(0, l_Activity.getListAdapter().getCount());
	}

	@Test
	public void anEntryRemovedElsewhereLeavesTheListOnReturn()
	{
		addEntry("Spam", "5551234567");
		ActivityController<BlackList> l_Controller = Robolectric.buildActivity(BlackList.class).setup();
		finishWorkers();

		// The widget's edit pop-up removes the only entry while the list is hidden
		removeEntry("5551234567");
		// The pause and resume cycle makes the screen read the table again; after finishWorkers
		// the adapter count matches the emptied table.
		l_Controller.pause().resume();
		finishWorkers();
		assertEquals(0, l_Controller.get().getListAdapter().getCount());
	}

	@Test
	public void promoBannerOpensTheStore()
	{
		// Only the banner click and the VIEW intent it starts are checked here, so the list is
		// never read and no finishWorkers call is made.
		BlackList l_Activity = Robolectric.buildActivity(BlackList.class).setup().get();
		l_Activity.findViewById(R.id.Blacklist_Pub).performClick();
		Intent l_Intent = shadowOf(l_Activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, l_Intent.getAction());
		assertEquals("market://details?id=andro.chal.easywidgetlite", l_Intent.getDataString());
	}
}
