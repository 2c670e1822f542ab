/*
 * Tests the circle menu that opens when the reduced widget is tapped. A click broadcast with the
 * widget's screen bounds reaches the provider, which starts BlacklistWidgetCircleMenu. The menu's
 * eight buttons, pop-ups and toasts are then checked against the blacklist table and the widget
 * and rule preferences, with idle and runUpdateService run after an arrow or delete before the
 * current contact is read. Button ids are used as they stand: 705 call, 703 SMS, 702 next, 706
 * previous, 704 edit pop-up, 700 settings, 701 and 707 the call and SMS rule pop-ups.
 */
package andro.chal.easyblacklistlite.widget;

import static andro.chal.easyblacklistlite.TestSupport.addEntry;
import static andro.chal.easyblacklistlite.TestSupport.app;
import static andro.chal.easyblacklistlite.TestSupport.entries;
import static andro.chal.easyblacklistlite.TestSupport.entry;
import static andro.chal.easyblacklistlite.TestSupport.idle;
import static andro.chal.easyblacklistlite.widget.WidgetTest.WIDGET;
import static andro.chal.easyblacklistlite.widget.WidgetTest.runUpdateService;
import static andro.chal.easyblacklistlite.widget.WidgetTest.toProvider;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import andro.chal.easyblacklistlite.R;
import andro.chal.easyblacklistlite.preference.BlackListPreference;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Rect;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CircleMenuTest
{
	/** The widget in the middle of the 320 x 470 screen, and in its top left corner. */
	private static final Rect CENTRE = new Rect(124, 199, 196, 271);
	/**
	 * Both boxes are 72 by 72; the corner one sits against the left edge, 30 pixels from the top.
	 */
	private static final Rect CORNER = new Rect(0, 30, 72, 102);

	private BlacklistWidgetPreferences m_Preferences;

	@Before
	public void setUp()
	{
		// Binding WIDGET to the reduced provider gives the click broadcast and the widget
		// preferences a bound widget id to refer to.
		shadowOf(AppWidgetManager.getInstance(app())).bindAppWidgetId(WIDGET, new ComponentName(app(), BlacklistWidgetProviderReducedOne.class));
		m_Preferences = new BlacklistWidgetPreferences(app());
	}

	/** The launcher reports a tap on the widget with its bounds; the provider opens the menu. */
	private static BlacklistWidgetCircleMenu tapWidget(Rect _Bounds)
	{
		Intent l_Click = new Intent(BlacklistWidgetProviderReducedOne.BLACKLIST_ACTION_WIDGET_CLICK_REDUCED_ONE)
				.setClass(app(), BlacklistWidgetProviderReducedOne.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, WIDGET);
		// The menu lays itself out from these bounds, which is why CENTRE and CORNER give
		// different slot counts.
		l_Click.setSourceBounds(_Bounds);
		app().sendBroadcast(l_Click);
		idle();
		// The provider's started activity is only recorded, so the menu is built from that
		// recorded intent.
		return Robolectric.buildActivity(BlacklistWidgetCircleMenu.class, shadowOf(app()).getNextStartedActivity()).setup().get();
	}

	private static ImageView button(BlacklistWidgetCircleMenu _Menu, int _iId)
	{
		return (ImageView) _Menu.findViewById(_iId);
	}

	/**
	 * Presses go to the button's parent container, not the ImageView itself.
	 */
	private static void press(BlacklistWidgetCircleMenu _Menu, int _iId)
	{
		((ViewGroup) button(_Menu, _iId).getParent()).performClick();
	}

	private static int image(BlacklistWidgetCircleMenu _Menu, int _iId)
	{
		return shadowOf(button(_Menu, _iId).getDrawable()).getCreatedFromResId();
	}

	/** The item row of the pop-up that the last button opened. */
	private static ViewGroup popUp()
	{
		return (ViewGroup) shadowOf(app()).getLatestPopupWindow().getContentView();
	}

	/** Number of ring slots: 12 on the first ring, 48 on the second, plus two anchors. */
	private static int slots(BlacklistWidgetCircleMenu _Menu)
	{
		ViewGroup l_Content = (ViewGroup) _Menu.findViewById(android.R.id.content);
		// The first child of the content view holds one child per slot, so its count shows which
		// rings were built.
		return ((ViewGroup) l_Content.getChildAt(0)).getChildCount();
	}

	private static void assertEightButtons(BlacklistWidgetCircleMenu _Menu, int _iSlots)
	{
		for (int l_iId = 700; l_iId <= 707; l_iId++)
		{
			assertTrue("button " + l_iId, button(_Menu, l_iId).getDrawable() != null);
		}
		assertEquals(_iSlots, slots(_Menu));
	}

	@Test
	public void eightButtonsAreLaidOutForBothMenuTypesAndNearAnEdge()
	{
		m_Preferences.setWidgetMenuType(BlacklistWidgetPreferences.BLACKLIST_MENU_TYPE_CIRCLE_1, WIDGET);
		// In the centre only the first ring is built, 12 slots plus 2 anchors; near the corner the
		// second ring is added, 12 + 48 + 2 = 62.
		assertEightButtons(tapWidget(CENTRE), 14);
		assertEightButtons(tapWidget(CORNER), 62);
		m_Preferences.setWidgetMenuType(BlacklistWidgetPreferences.BLACKLIST_MENU_TYPE_CIRCLE_2, WIDGET);
		assertEightButtons(tapWidget(CENTRE), 14);
		assertEightButtons(tapWidget(CORNER), 62);
	}

	@Test
	public void stateButtonsFlipAndSaveAndArrowsMoveTheWidget()
	{
		addEntry("Alice", "5550001111");
		addEntry("Bob", "5550002222", "", true, true);
		toProvider(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		BlacklistWidgetCircleMenu l_Menu = tapWidget(CENTRE);
		assertEquals(R.drawable.ic_widg_call_off, image(l_Menu, 705));
		// Alice is at position 0 and takes no calls, so the call button shows off and the previous
		// arrow shows there is nothing before her.
		assertEquals(R.drawable.ic_widg_no_prev_menu_1, image(l_Menu, 706));

		// Pressing 705 flips Alice's call flag in the table and the widget's stored call state
		// together, and redraws the icon.
		press(l_Menu, 705);
		assertTrue(entry("5550001111").m_bIsTakeCall);
		assertTrue(m_Preferences.getWidgetCurrentContactCallState(WIDGET));
		assertEquals(R.drawable.ic_widg_call, image(l_Menu, 705));
		press(l_Menu, 703);
		assertTrue(entry("5550001111").m_bIsTakeSms);
		assertEquals(R.drawable.ic_widg_sms, image(l_Menu, 703));
		press(l_Menu, 705);
		assertEquals(false, entry("5550001111").m_bIsTakeCall);

		// After the next arrow and the update, Bob at position 1 is current; being last, the next
		// arrow shows its dead-end image, and his call flag shows as call on.
		press(l_Menu, 702);
		idle();
		runUpdateService();
		assertEquals(1, m_Preferences.getWidgetCurrentContactPosition(WIDGET));
		assertEquals("5550002222", m_Preferences.getWidgetCurrentContactPhoneNumber(WIDGET));
		assertEquals(R.drawable.ic_widg_no_next_menu_1, image(l_Menu, 702));
		assertEquals(R.drawable.ic_widg_call, image(l_Menu, 705));

		press(l_Menu, 706);
		idle();
		runUpdateService();
		assertEquals("5550001111", m_Preferences.getWidgetCurrentContactPhoneNumber(WIDGET));
		assertEquals(R.drawable.ic_widg_call_off, image(l_Menu, 705));
	}

	@Test
	public void editPopUpEditsCallsTextsAndDeletesTheCurrentEntry()
	{
		addEntry("Alice", "5550001111");
		addEntry("Bob", "5550002222");
		toProvider(AppWidgetManager.ACTION_APPWIDGET_UPDATE);

		String[] l_arActions = {"Edit", "Call", "SMS", "Delete"};
		BlacklistWidgetCircleMenu l_Menu = tapWidget(CENTRE);
		press(l_Menu, 704);
		// The pop-up lists Edit, Call, SMS and Delete in that order; each action below is taken
		// from a freshly tapped menu.
		for (int l_iI = 0; l_iI < 4; l_iI++)
		{
			assertEquals(l_arActions[l_iI], ((TextView) popUp().getChildAt(l_iI)).getText().toString());
		}
		popUp().getChildAt(0).performClick();
		Intent l_Edit = shadowOf(l_Menu).getNextStartedActivity();
		assertEquals(BlacklistWidgetEditContact.class.getName(), l_Edit.getComponent().getClassName());
		assertEquals("Alice", l_Edit.getStringExtra(BlacklistWidgetEditContact.BL_MOD_NAME));

		l_Menu = tapWidget(CENTRE);
		press(l_Menu, 704);
		popUp().getChildAt(1).performClick();
		Intent l_Call = shadowOf(l_Menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, l_Call.getAction());
		assertEquals("tel:5550001111", l_Call.getDataString());
		// Calling also finishes the menu activity.
		assertTrue(l_Menu.isFinishing());

		l_Menu = tapWidget(CENTRE);
		press(l_Menu, 704);
		popUp().getChildAt(2).performClick();
		assertEquals("sms:5550001111", shadowOf(l_Menu).getNextStartedActivity().getDataString());

		l_Menu = tapWidget(CENTRE);
		press(l_Menu, 704);
		// Deleting removes Alice from the table; after the update service runs, the widget moves
		// on to Bob.
		popUp().getChildAt(3).performClick();
		assertNull(entry("5550001111"));
		runUpdateService();
		assertEquals("5550002222", m_Preferences.getWidgetCurrentContactPhoneNumber(WIDGET));

		l_Menu = tapWidget(CENTRE);
		press(l_Menu, 700);
		Intent l_Settings = shadowOf(l_Menu).getNextStartedActivity();
		assertEquals(BlacklistWidgetConfigActivity.class.getName(), l_Settings.getComponent().getClassName());
		// The settings button opens the config activity for this widget's id.
		assertEquals(WIDGET, l_Settings.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
	}

	@Test
	public void rulePopUpsShowTheCurrentRuleAndStoreTheTappedOne()
	{
		int l_iEnabled = app().getResources().getColor(R.color.Col_Call_Block_Rule_Action_Enabled);
		int l_iDisabled = app().getResources().getColor(R.color.Col_Call_Block_Rule_Action_Disabled);
		BlacklistWidgetCircleMenu l_Menu = tapWidget(CENTRE);
		press(l_Menu, 701);
		assertEquals(5, popUp().getChildCount());
		assertEquals("Block the blacklist", ((TextView) popUp().getChildAt(0)).getText().toString());
		// The current rule, Block the blacklist by default, is drawn in the enabled colour and the
		// other items in the disabled colour.
		assertEquals(l_iEnabled, ((TextView) popUp().getChildAt(0)).getCurrentTextColor());
		assertEquals(l_iDisabled, ((TextView) popUp().getChildAt(2)).getCurrentTextColor());
		popUp().getChildAt(2).performClick();
		// Choosing the third item stores block all calls and ticks the private-number preference
		// with it.
		assertEquals(BlackListPreference.VALUE_INT_BLOCK_ALL_CALL, BlackListPreference.GetCallBlockRule(app()));
		assertTrue(BlackListPreference.GetBooleanPref(app(), BlackListPreference.KEY_PREF_CALL_EXTRA_PRIVATE));

		press(l_Menu, 707);
		assertEquals(4, popUp().getChildCount());
		popUp().getChildAt(3).performClick();
		// The SMS pop-up has four items; the last one stores accept all SMS.
		assertEquals(BlackListPreference.VALUE_INT_ACCEPT_ALL_SMS, BlackListPreference.GetSmsBlockRule(app()));
	}

	@Test
	public void anEmptyListAnswersWithAToast()
	{
		toProvider(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		BlacklistWidgetCircleMenu l_Menu = tapWidget(CENTRE);
		// With no entries the next arrow already shows its dead-end image, the call and edit
		// buttons only raise a toast, and nothing is added to the table.
		assertEquals(R.drawable.ic_widg_no_next_menu_1, image(l_Menu, 702));
		press(l_Menu, 705);
		assertEquals("The blacklist is empty", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		press(l_Menu, 704);
		assertEquals("The blacklist is empty", ShadowToast.getTextOfLatestToast());
		assertEquals(0, entries().size());
	}
}
