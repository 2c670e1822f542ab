/*
 * Drives the Modify screen as reached from the blacklist's context menu: the intent BlackList
 * starts is used to build ModifyBlackListContact, the name and number fields are changed, and
 * Validate is pressed. The stored entries are then read back to see whether the change was saved
 * or refused.
 */
package andro.chal.easyblacklistlite.modify;

import static andro.chal.easyblacklistlite.TestSupport.addEntry;
import static andro.chal.easyblacklistlite.TestSupport.entries;
import static andro.chal.easyblacklistlite.TestSupport.entry;
import static andro.chal.easyblacklistlite.TestSupport.menuItem;
import static andro.chal.easyblacklistlite.TestSupport.finishWorkers;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import andro.chal.easyblacklistlite.R;
import andro.chal.easyblacklistlite.blacklist.BlackList;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModifyBlackListContactTest
{
	/** Opens the Modify screen from the first entry's menu and validates the given values. */
	private static void modifyFirstEntry(String _strOldName, String _strName, String _strNumber)
	{
		BlackList l_BlackList = Robolectric.buildActivity(BlackList.class).setup().get();
		finishWorkers();
		l_BlackList.onContextItemSelected(menuItem(R.id.Menu_BLItem_Modify, 0));
		// Building the Modify activity from the started intent hands it the entry the menu chose,
		// which is why its name field already holds the old name.
		ModifyBlackListContact l_Activity = Robolectric.buildActivity(ModifyBlackListContact.class,
				shadowOf(l_BlackList).getNextStartedActivity()).setup().get();

		EditText l_Name = (EditText) l_Activity.findViewById(R.id.Modify_Name);
		assertEquals(_strOldName, l_Name.getText().toString());
		l_Name.setText(_strName);
		((EditText) l_Activity.findViewById(R.id.Modify_PhoneNumber)).setText(_strNumber);
		l_Activity.findViewById(R.id.But_Modify_Validate).performClick();
		// The screen finishes after Validate both when the change is saved and when it is refused,
		// as the second call below shows.
		assertTrue(l_Activity.isFinishing());
	}

	@Test
	public void nameAndNumberChangeButAnotherEntrysNumberIsRefused()
	{
		addEntry("Spam", "5551234567", "", true, false);
		addEntry("Boss", "5559876543");

		modifyFirstEntry("Spam", "Spammer", "5551112222");
		assertNull(entry("5551234567"));
		assertEquals("Spammer", entry("5551112222").m_strName);
		// The call flag set when Spam was added carries over to the new number.
		assertTrue(entry("5551112222").m_bIsTakeCall);

		// The dashed number matches Boss's stored 5559876543, so the edit is refused: Spammer
		// keeps its name and number and there are still two entries.
		modifyFirstEntry("Spammer", "Taken", "555-987-6543");
		assertEquals("Spammer", entry("5551112222").m_strName);
		assertEquals("Boss", entry("5559876543").m_strName);
		assertEquals(2, entries().size());
	}
}
