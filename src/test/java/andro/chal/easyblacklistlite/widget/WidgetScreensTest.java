/*
 * Robolectric tests for the screens a placed widget opens: contact editing, the tabbed settings,
 * the style screen, the two colour choosers and the lite-version screen. Each test first binds
 * widget id WIDGET to the reduced-one provider, and the screens are opened with that id, so they
 * read and write that widget's settings through m_Preferences. The helper open builds a screen
 * with the id, pickColor drives whichever colour dialog opened last, and assertWidgetsRefreshed
 * takes the next started service from the queue. Because of that queue, each refresh check
 * directly follows the pause that starts the service, and pickColor is only called once a screen
 * action has opened a dialog.
 */
package andro.chal.easyblacklistlite.widget;

import static andro.chal.easyblacklistlite.TestSupport.addEntry;
import static andro.chal.easyblacklistlite.TestSupport.app;
import static andro.chal.easyblacklistlite.TestSupport.entries;
import static andro.chal.easyblacklistlite.TestSupport.entry;
import static andro.chal.easyblacklistlite.TestSupport.idle;
import static andro.chal.easyblacklistlite.TestSupport.tabHost;
import static andro.chal.easyblacklistlite.widget.WidgetTest.WIDGET;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import andro.chal.easyblacklistlite.EasyBlackList;
import andro.chal.easyblacklistlite.MainActivityTest;
import andro.chal.easyblacklistlite.R;
import andro.chal.easyblacklistlite.blacklist.BlackList;
import andro.chal.easyblacklistlite.history.HistoryList;
import andro.chal.easyblacklistlite.preference.BlackListPreference;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.TextView;

import com.batch.android.Feature;
import com.batch.android.Offer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class WidgetScreensTest
{
	/**
	 * Preferences over the application context, used to seed per-widget settings before a screen
	 * opens and to read back what the screen stored.
	 */
	private BlacklistWidgetPreferences m_Preferences;

	@Before
	public void setUp()
	{
		// Binding gives the app one placed widget, and the refresh check below expects exactly
		// {WIDGET} as the ids passed to the update service.
		shadowOf(AppWidgetManager.getInstance(app())).bindAppWidgetId(WIDGET, new ComponentName(app(), BlacklistWidgetProviderReducedOne.class));
		m_Preferences = new BlacklistWidgetPreferences(app());
	}

	private static <T extends Activity> ActivityController<T> open(Class<T> _Screen)
	{
		// setup() takes the screen through create, start and resume, and the extra tells it which
		// widget's settings to show.
		return Robolectric.buildActivity(_Screen, new Intent(app(), _Screen).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, WIDGET)).setup();
	}

	/** The widget update service was started for the placed widget. */
	private static void assertWidgetsRefreshed()
	{
		// Takes the oldest started service intent not yet consumed, so a refresh started earlier
		// and left unchecked would be read here instead.
		Intent l_Service = shadowOf(app()).getNextStartedService();
		assertEquals(BlacklistUpdateWidgetServiceReducedOne.class.getName(), l_Service.getComponent().getClassName());
		assertArrayEquals(new int[] {WIDGET}, l_Service.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS));
	}

	private static int color(Activity _Activity, int _iId)
	{
		// Reads a swatch's colour from its background, which must be a ColorDrawable or the cast
		// fails.
		return ((ColorDrawable) _Activity.findViewById(_iId).getBackground()).getColor();
	}

	/** In the colour dialog that is open, checks that its bars are laid out, picks the hue, saturation and value, then OK or Cancel. */
	private static void pickColor(int _iHue, int _iSaturation, int _iValue, boolean _bOk)
	{
		idle();
		AlertDialog l_Dialog = ShadowAlertDialog.getLatestAlertDialog();
		List<SeekBar> l_Bars = new ArrayList<SeekBar>();
		// Bars are gathered depth-first in child order, so indexes 0, 1 and 2 are the first three
		// SeekBars met; the callers treat them as hue, saturation and value, e.g. (240, 100, 100)
		// stores 0xff0000ff, (0, 100, 100) 0xffff0000 and (120, 100, 100) 0xff00ff00.
		collectBars(l_Dialog.getWindow().getDecorView(), l_Bars);
		for (SeekBar l_Bar : l_Bars)
		{
			// A zero height would mean the dialog's bars were never laid out.
			assertTrue(l_Bar.getHeight() > 0);
		}
		l_Bars.get(0).setProgress(_iHue);
		l_Bars.get(1).setProgress(_iSaturation);
		l_Bars.get(2).setProgress(_iValue);
		l_Dialog.getButton(_bOk ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
	}

	/**
	 * Recursive pre-order walk that appends every SeekBar under _View; a SeekBar is not searched
	 * further.
	 */
	private static void collectBars(View _View, List<SeekBar> _Bars)
	{
		if (_View instanceof SeekBar)
		{
			_Bars.add((SeekBar) _View);
		}
		else if (_View instanceof ViewGroup)
		{
			for (int l_iI = 0; l_iI < ((ViewGroup) _View).getChildCount(); l_iI++)
			{
				collectBars(((ViewGroup) _View).getChildAt(l_iI), _Bars);
			}
		}
	}

	/**
	 * The first save tries to move the first entry onto the second entry's number and must leave
	 * the first entry as it was; the second save renames and renumbers it to an unused number.
	 */
	@Test
	public void editFromTheWidgetSavesRefusesATakenNumberAndRefreshesTheWidgets()
	{
		addEntry("Alice", "5550001111", "", true, false);
		addEntry("Bob", "5550002222");
		Intent l_Intent = new Intent(app(), BlacklistWidgetEditContact.class)
				.putExtra(BlacklistWidgetEditContact.BL_MOD_NAME, "Alice").putExtra(BlacklistWidgetEditContact.BL_MOD_PHONE_NUMBER, "5550001111")
				.putExtra(BlacklistWidgetEditContact.BL_MOD_DESCRIPTION, "").putExtra(BlacklistWidgetEditContact.BL_MOD_IS_TAKE_CALL, true);
		ActivityController<BlacklistWidgetEditContact> l_Controller = Robolectric.buildActivity(BlacklistWidgetEditContact.class, l_Intent).setup();
		BlacklistWidgetEditContact l_Activity = l_Controller.get();
		assertEquals("Alice", ((EditText) l_Activity.findViewById(R.id.Modify_Name)).getText().toString());
		((EditText) l_Activity.findViewById(R.id.Modify_PhoneNumber)).setText("5550002222");
		l_Activity.findViewById(R.id.But_Modify_Validate).performClick();
		// The refused save keeps the name under the old number.
		assertEquals("Alice", entry("5550001111").m_strName);
		// Leaving the screen is what starts the widget refresh.
		l_Controller.pause();
		assertWidgetsRefreshed();

		// A fresh screen from the same intent starts again from the original name and number.
		l_Activity = Robolectric.buildActivity(BlacklistWidgetEditContact.class, l_Intent).setup().get();
		((EditText) l_Activity.findViewById(R.id.Modify_Name)).setText("Alicia");
		((EditText) l_Activity.findViewById(R.id.Modify_PhoneNumber)).setText("5550003333");
		l_Activity.findViewById(R.id.But_Modify_Validate).performClick();
		assertTrue(l_Activity.isFinishing());
		assertNull(entry("5550001111"));
		assertEquals("Alicia", entry("5550003333").m_strName);
		// The take-call flag sent in the intent survives the change of number.
		assertTrue(entry("5550003333").m_bIsTakeCall);
		// The edit replaces the entry rather than adding one, so the count stays at 2.
		assertEquals(2, entries().size());
	}

	/**
	 * Opens settings with TAB_TAG_KEY naming the Style tab, checks all four tabs, swipes between
	 * tabs, and checks that pausing refreshes the widget.
	 */
	@Test
	public void settingsHaveFourTabsOpenTheNamedOneAndRefreshTheWidgetsOnLeave()
	{
		Intent l_Intent = new Intent(app(), BlacklistWidgetConfigActivity.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, WIDGET)
				.putExtra(BlacklistWidgetConfigActivity.TAB_TAG_KEY, BlacklistWidgetConfigActivity.STYLE_TAB_TAG);
		ActivityController<BlacklistWidgetConfigActivity> l_Controller = Robolectric.buildActivity(BlacklistWidgetConfigActivity.class, l_Intent).setup();
		TabHost l_TabHost = tabHost(l_Controller.get());
		MainActivityTest.assertTab(l_TabHost, BlacklistWidgetConfigActivity.BLACKLIST_TAB_TAG, "Blacklist", BlackList.class);
		MainActivityTest.assertTab(l_TabHost, BlacklistWidgetConfigActivity.HISTORY_TAB_TAG, "History", HistoryList.class);
		MainActivityTest.assertTab(l_TabHost, BlacklistWidgetConfigActivity.CONFIG_TAB_TAG, "Config", BlackListPreference.class);
		MainActivityTest.assertTab(l_TabHost, BlacklistWidgetConfigActivity.STYLE_TAB_TAG, "Style", BlacklistWidgetPreferencesActivity.class);
		// The Style tab's content intent passes the widget id on, so the style screen edits the
		// same widget.
		assertEquals(WIDGET, shadowOf(shadowOf(l_TabHost).getSpecByTag(BlacklistWidgetConfigActivity.STYLE_TAB_TAG)).getContentAsIntent()
				.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
		// The tab named in the intent is the one shown first.
		assertEquals(BlacklistWidgetConfigActivity.STYLE_TAB_TAG, l_TabHost.getCurrentTabTag());

		// A swipe to the right goes back one tab, a swipe to the left on one
		swipe(l_Controller.get(), 100, 300);
		// From 100 to 300 px is a rightward swipe, which goes from Style back to Config.
		assertEquals(BlacklistWidgetConfigActivity.CONFIG_TAB_TAG, l_TabHost.getCurrentTabTag());
		swipe(l_Controller.get(), 300, 100);
		assertEquals(BlacklistWidgetConfigActivity.STYLE_TAB_TAG, l_TabHost.getCurrentTabTag());

		l_Controller.pause();
		assertWidgetsRefreshed();
		l_Controller.resume();
		// After pause and resume the current tab is Blacklist, not the one named in the launch
		// intent.
		assertEquals(BlacklistWidgetConfigActivity.BLACKLIST_TAB_TAG, l_TabHost.getCurrentTabTag());
	}

	/**
	 * Sends down, move and up events sharing down time 1000 at 0, 50 and 100 ms, all at y 200,
	 * with the move at the midpoint; e.g. 100 to 300 passes 200.
	 */
	private static void swipe(Activity _Activity, float _fFromX, float _fToX)
	{
		long l_lDown = 1000;
		_Activity.dispatchTouchEvent(MotionEvent.obtain(l_lDown, l_lDown, MotionEvent.ACTION_DOWN, _fFromX, 200, 0));
		_Activity.dispatchTouchEvent(MotionEvent.obtain(l_lDown, l_lDown + 50, MotionEvent.ACTION_MOVE, (_fFromX + _fToX) / 2, 200, 0));
		_Activity.dispatchTouchEvent(MotionEvent.obtain(l_lDown, l_lDown + 100, MotionEvent.ACTION_UP, _fToX, 200, 0));
	}

	/**
	 * The settings screen's listener is called directly, because setUnlockListener in
	 * com.batch.android does nothing, so no offer ever reaches it otherwise.
	 */
	@Test
	public void anOfferHandedInByATestUnlocksProModeAndTheStandInNeverDoes()
	{
		BlacklistWidgetConfigActivity l_Activity = open(BlacklistWidgetConfigActivity.class).get();
		assertFalse(m_Preferences.IsProMode());

		// An offer whose only feature is another reference leaves pro mode off.
		l_Activity.onRedeemAutomaticOffer(new Offer(Arrays.asList(new Feature("OTHER")), Collections.<String, Object>singletonMap("reward_message", "No")));
		assertFalse(m_Preferences.IsProMode());
		l_Activity.onRedeemAutomaticOffer(new Offer(Arrays.asList(new Feature(EasyBlackList.FEATURE_REF_APP_GRATIS)),
				Collections.<String, Object>singletonMap("reward_message", "Thank you!")));
		assertTrue(m_Preferences.IsProMode());
		// The offer's reward_message parameter is the text of the dialog shown on unlock.
		assertEquals("Thank you!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	/**
	 * Seeds two choices before opening so the radio buttons must show stored values, then checks
	 * that each control stores its choice at once.
	 */
	@Test
	public void styleScreenShowsAndStoresEachChoice()
	{
		m_Preferences.setWidgetContactNameOption(BlacklistWidgetPreferences.SHOW_NUMBER, WIDGET);
		m_Preferences.setWidgetMenuButtonBackground(WidgetPreferences.BUTTON_BACKGROUND_OPAQUE, WIDGET);
		BlacklistWidgetPreferencesActivity l_Activity = open(BlacklistWidgetPreferencesActivity.class).get();
		assertTrue(((RadioButton) l_Activity.findViewById(R.id.PrefRadioBut_Show_Number_RedOne)).isChecked());
		assertTrue(((RadioButton) l_Activity.findViewById(R.id.PrefRadioBut_BgOpaque_RedOne)).isChecked());
		// The frame colour was never set, so the default button is checked.
		assertTrue(((RadioButton) l_Activity.findViewById(R.id.PrefRadioBut_FrameColorDefault_RedOne)).isChecked());
		assertEquals("Two circles", ((TextView) l_Activity.findViewById(R.id.BlackWidg_PrefLauncherType_Name_RedOne)).getText().toString());

		// Choosing a launcher type from the context menu stores it and updates the label shown.
		l_Activity.onContextItemSelected(new RoboMenuItem(R.id.BlackWidg_Menu_Launcher_Type_Circle_1));
		assertEquals(BlacklistWidgetPreferences.BLACKLIST_MENU_TYPE_CIRCLE_1, m_Preferences.getWidgetMenuType(WIDGET));
		assertEquals("One circle", ((TextView) l_Activity.findViewById(R.id.BlackWidg_PrefLauncherType_Name_RedOne)).getText().toString());
		l_Activity.findViewById(R.id.PrefRadioBut_HideName_RedOne).performClick();
		assertEquals(BlacklistWidgetPreferences.HIDE_NAME, m_Preferences.getWidgetContactNameOption(WIDGET));
		l_Activity.findViewById(R.id.PrefRadioBut_BgTransp_RedOne).performClick();
		assertEquals(WidgetPreferences.BUTTON_BACKGROUND_TRANSPARENT, m_Preferences.getWidgetMenuButtonBackground(WIDGET));

		// The custom background and custom frame choices each store the choice and also start the
		// matching chooser screen.
		l_Activity.findViewById(R.id.PrefRadioBut_BgCustom_RedOne).performClick();
		assertEquals(WidgetPreferences.BUTTON_BACKGROUND_CUSTOM, m_Preferences.getWidgetMenuButtonBackground(WIDGET));
		assertEquals(BlacklistWidgetChooseMenuButtonColor.class.getName(), shadowOf(l_Activity).getNextStartedActivity().getComponent().getClassName());
		l_Activity.findViewById(R.id.PrefRadioBut_FrameColorCustom_RedOne).performClick();
		assertEquals(WidgetPreferences.FRAME_COLOR_CUSTOM, m_Preferences.getWidgetMenuFrameColor(WIDGET));
		assertEquals(BlacklistWidgetChooseWidgetColor.class.getName(), shadowOf(l_Activity).getNextStartedActivity().getComponent().getClassName());

		// Text colour: the dialog starts from white; Cancel keeps it, OK stores the picked blue
		l_Activity.OnContactNameColorClicked(null);
		pickColor(120, 100, 100, false);
		assertEquals(0xffffffff, m_Preferences.getWidgetTextColor(WIDGET));
		l_Activity.OnContactNameColorClicked(null);
		// Hue 240 at full saturation and value gives blue, 0xff0000ff, stored and shown on the
		// icon.
		pickColor(240, 100, 100, true);
		assertEquals(0xff0000ff, m_Preferences.getWidgetTextColor(WIDGET));
		assertEquals(0xff0000ff, color(l_Activity, R.id.PrefWidgetTextColor_Icon_RedOne));
	}

	/**
	 * Edits on the menu button chooser show at once on its swatches but reach the preferences only
	 * through Save; Cancel discards them.
	 */
	@Test
	public void menuButtonColoursAreStoredOnlyOnSave()
	{
		BlacklistWidgetChooseMenuButtonColor l_Activity = open(BlacklistWidgetChooseMenuButtonColor.class).get();
		((View) l_Activity.findViewById(R.id.ChMenuButtonColRedOne_WidgetColor).getParent()).performClick();
		pickColor(0, 100, 100, true);
		assertEquals(0xffff0000, color(l_Activity, R.id.ChMenuButtonColRedOne_WidgetColor));
		((View) l_Activity.findViewById(R.id.ChMenuButtonColRedOne_FrameColor).getParent()).performClick();
		pickColor(120, 100, 100, true);
		// The frame colour shows on the layout view, not on a separate swatch.
		assertEquals(0xff00ff00, color(l_Activity, R.id.ChMenuButtonColRedOne_LayView));
		l_Activity.onContextItemSelected(new RoboMenuItem(R.id.Menu_Button_WidgOne_Width_2));
		assertEquals("2", ((TextView) l_Activity.findViewById(R.id.ChMenuButtonColRedOne_WidthValue)).getText().toString());
		l_Activity.findViewById(R.id.ChMenuButtonColRedOne_CheckTransp).performClick();
		// Nothing is stored yet, although colour, width and transparency were all changed.
		assertEquals(WidgetPreferences.DEFAULT_MENU_BUTTON_COLOR, m_Preferences.getWidgetMenuButtonColor(WIDGET));

		l_Activity.findViewById(R.id.ChMenuButtonColRedOne_Cancel).performClick();
		assertTrue(l_Activity.isFinishing());
		assertEquals(WidgetPreferences.DEFAULT_MENU_BUTTON_COLOR, m_Preferences.getWidgetMenuButtonColor(WIDGET));
		assertEquals(WidgetPreferences.DEFAULT_MENU_BUTTON_WIDTH, m_Preferences.getWidgetMenuButtonWidth(WIDGET));

		l_Activity = open(BlacklistWidgetChooseMenuButtonColor.class).get();
		((View) l_Activity.findViewById(R.id.ChMenuButtonColRedOne_WidgetColor).getParent()).performClick();
		pickColor(0, 100, 100, true);
		l_Activity.onContextItemSelected(new RoboMenuItem(R.id.Menu_Button_WidgOne_Width_2));
		l_Activity.findViewById(R.id.ChMenuButtonColRedOne_CheckTransp).performClick();
		// After Save the red colour and width 2 are stored, and one click on the transparency box
		// leaves transparency false.
		l_Activity.findViewById(R.id.ChMenuButtonColRedOne_Save).performClick();
		assertEquals(0xffff0000, m_Preferences.getWidgetMenuButtonColor(WIDGET));
		assertEquals(2, m_Preferences.getWidgetMenuButtonWidth(WIDGET));
		assertFalse(m_Preferences.getWidgetMenuButtonTransparency(WIDGET));
	}

	/**
	 * The frame chooser follows the same rule: Cancel keeps the default frame colour, Save stores
	 * blue, width 5 and transparency false and closes the screen.
	 */
	@Test
	public void frameColoursAreStoredOnlyOnSave()
	{
		BlacklistWidgetChooseWidgetColor l_Activity = open(BlacklistWidgetChooseWidgetColor.class).get();
		((View) l_Activity.findViewById(R.id.ChWidgColRedOne_WidgetColor).getParent()).performClick();
		pickColor(240, 100, 100, true);
		assertEquals(0xff0000ff, color(l_Activity, R.id.ChWidgColRedOne_WidgetColor));
		l_Activity.onContextItemSelected(new RoboMenuItem(R.id.Menu_WidgOne_Width_5));
		assertEquals("5", ((TextView) l_Activity.findViewById(R.id.ChWidgColRedOne_WidthValue)).getText().toString());
		l_Activity.findViewById(R.id.ChWidgColRedOne_Cancel).performClick();
		assertEquals(WidgetPreferences.DEFAULT_FRAME_COLOR, m_Preferences.getWidgetFrameColor(WIDGET));

		l_Activity = open(BlacklistWidgetChooseWidgetColor.class).get();
		((View) l_Activity.findViewById(R.id.ChWidgColRedOne_WidgetColor).getParent()).performClick();
		pickColor(240, 100, 100, true);
		l_Activity.onContextItemSelected(new RoboMenuItem(R.id.Menu_WidgOne_Width_5));
		l_Activity.findViewById(R.id.ChWidgColRedOne_CheckTransp).performClick();
		l_Activity.findViewById(R.id.ChWidgColRedOne_Save).performClick();
		assertTrue(l_Activity.isFinishing());
		assertEquals(0xff0000ff, m_Preferences.getWidgetFrameColor(WIDGET));
		assertEquals(5, m_Preferences.getWidgetFrameWidth(WIDGET));
		assertFalse(m_Preferences.getWidgetFrameTransparency(WIDGET));
	}

	@Test
	public void fullVersionButtonOpensTheStore()
	{
		Activity l_Activity = Robolectric.buildActivity(BlacklistWidgetLiteVersion.class).setup().get();
		// The button is the third child of the parent of the full-version text.
		View l_Button = ((ViewGroup) l_Activity.findViewById(R.id.Blacklist_Widg_GetFullVersion_Text).getParent()).getChildAt(2);
		l_Button.performClick();
		Intent l_Intent = shadowOf(l_Activity).getNextStartedActivity();
		// The click opens a view intent for the full app's store page.
		assertEquals(Intent.ACTION_VIEW, l_Intent.getAction());
		assertEquals("market://details?id=andro.chal.easyblacklist", l_Intent.getDataString());
	}
}
