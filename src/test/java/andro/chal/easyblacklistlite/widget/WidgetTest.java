/*
 * Robolectric tests of the widget provider and its update service for one widget id bound to the
 * reduced-one provider. toProvider broadcasts an action to the provider with the id, runs the main
 * looper, then runUpdateService runs the service the provider started; the tests then read the
 * views last applied to the widget through the shadow widget manager. The current position and
 * number that the widget stores in BlacklistWidgetPreferences carry state from one update to the
 * next, so the order of calls inside a test matters. WIDGET is shared with the screens tests.
 */
package andro.chal.easyblacklistlite.widget;

import static andro.chal.easyblacklistlite.TestSupport.addEntry;
import static andro.chal.easyblacklistlite.TestSupport.app;
import static andro.chal.easyblacklistlite.TestSupport.finishWorkers;
import static andro.chal.easyblacklistlite.TestSupport.idle;
import static andro.chal.easyblacklistlite.TestSupport.removeEntry;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import andro.chal.easyblacklistlite.R;
import andro.chal.easyblacklistlite.database.BlackListDbAdapter;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest
{
	/**
	 * The widget id bound in every setUp and imported by WidgetScreensTest, so both files address
	 * the same widget's settings.
	 */
	static final int WIDGET = 7;

	private ShadowAppWidgetManager m_Widgets;
	private BlacklistWidgetPreferences m_Preferences;

	@Before
	public void setUp()
	{
		m_Widgets = shadowOf(AppWidgetManager.getInstance(app()));
		m_Widgets.bindAppWidgetId(WIDGET, new ComponentName(app(), BlacklistWidgetProviderReducedOne.class));
		m_Preferences = new BlacklistWidgetPreferences(app());
	}

	/** Runs the widget update service that the app started last. */
	static void runUpdateService()
	{
		Intent l_Service = shadowOf(app()).getNextStartedService();
		assertEquals(BlacklistUpdateWidgetServiceReducedOne.class.getName(), l_Service.getComponent().getClassName());
		// Runs the service with the exact intent the app started, so it gets the ids the provider
		// put in.
		Robolectric.buildService(BlacklistUpdateWidgetServiceReducedOne.class, l_Service).create().startCommand(0, 1);
		finishWorkers();
	}

	/** Sends a broadcast to the widget provider and runs the update that it starts. */
	static void toProvider(String _strAction)
	{
		// The id is sent both alone and as an array, so WIDGET is found whichever extra the
		// provider reads.
		app().sendBroadcast(new Intent(_strAction).setClass(app(), BlacklistWidgetProviderReducedOne.class)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, WIDGET)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {WIDGET}));
		idle();
		runUpdateService();
	}

	private View widget()
	{
		// The view inflated from the last remote views applied to WIDGET.
		return m_Widgets.getViewFor(WIDGET);
	}

	private String shownName()
	{
		return ((TextView) widget().findViewById(R.id.BlackWidg_RedOne_TextContactName)).getText().toString();
	}

	private boolean nameShown()
	{
		return widget().findViewById(R.id.BlackWidg_RedOne_Frame_ContactName).getVisibility() == View.VISIBLE;
	}

	/**
	 * With three entries, positions are 0, 1 and 2; next and previous step between them, and a
	 * stored position past the end falls back to the new last entry.
	 */
	@Test
	public void updateDrawsTheCurrentEntryAndNextMovesOn()
	{
		addEntry("Alice", "5550001111");
		addEntry("Bob", "5550002222", "", true, false);
		addEntry("Carl", "5550003333");
		toProvider(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		assertEquals("Alice", shownName());
		assertTrue(nameShown());
		assertEquals("5550001111", m_Preferences.getWidgetCurrentContactPhoneNumber(WIDGET));

		m_Preferences.setWidgetContactNameOption(BlacklistWidgetPreferences.SHOW_NUMBER, WIDGET);
		toProvider(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		// With SHOW_NUMBER the name field shows the number instead of the name.
		assertEquals("5550001111", shownName());
		m_Preferences.setWidgetContactNameOption(BlacklistWidgetPreferences.HIDE_NAME, WIDGET);
		toProvider(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		assertFalse(nameShown());

		m_Preferences.setWidgetContactNameOption(BlacklistWidgetPreferences.SHOW_NAME, WIDGET);
		toProvider(BlacklistWidgetProviderReducedOne.BLACKLIST_ACTION_NEXT_CONTACT);
		assertEquals("Bob", shownName());
		assertTrue(m_Preferences.getWidgetCurrentContactCallState(WIDGET));
		toProvider(BlacklistWidgetProviderReducedOne.BLACKLIST_ACTION_PREVIOUS_CONTACT);
		assertEquals("Alice", shownName());

		// The entry shown last in the list is removed in the app: the widget moves to the new last
		m_Preferences.setWidgetCurrentContactPosition(2, WIDGET);
		// Position 2 is the third entry, so its name is shown.
		toProvider(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		assertEquals("Carl", shownName());
		removeEntry("5550003333");
		toProvider(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		// After the removal only positions 0 and 1 remain, so position 2 no longer exists and the
		// widget shows and stores the entry at position 1.
		assertEquals("Bob", shownName());
		assertEquals("5550002222", m_Preferences.getWidgetCurrentContactPhoneNumber(WIDGET));
	}

	@Test
	public void anUpdateStartedWithoutWidgetIdsEndsWithoutACrash()
	{
		// A one-element array lets the anonymous handler record the error from another thread.
		final Throwable[] l_arCrash = {null};
		Thread.UncaughtExceptionHandler l_Default = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler()
		{
			@Override
			public void uncaughtException(Thread _Thread, Throwable _Error)
			{
				l_arCrash[0] = _Error;
			}
		});
		try
		{
			// An empty intent carries no widget ids; any uncaught error lands in the handler
			// instead of going unseen.
			Robolectric.buildService(BlacklistUpdateWidgetServiceReducedOne.class, new Intent()).create().startCommand(0, 1);
			finishWorkers();
			assertNull(l_arCrash[0]);
		}
		finally
		{
			// Restores the default handler so later tests are not affected.
			Thread.setDefaultUncaughtExceptionHandler(l_Default);
		}
	}

	@Test
	public void customFrameIsDrawnAndAnEmptyListHidesTheName()
	{
		addEntry("Alice", "5550001111");
		m_Preferences.setWidgetMenuFrameColor(WidgetPreferences.FRAME_COLOR_CUSTOM, WIDGET);
		m_Preferences.setWidgetFrameColor(0xff00ff00, WIDGET);
		toProvider(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		BitmapDrawable l_Frame = (BitmapDrawable) ((ImageView) widget().findViewById(R.id.BlackWidg_Image)).getDrawable();
		// With a custom green frame the drawn frame bitmap is 70 px wide.
		assertEquals(70, l_Frame.getBitmap().getWidth());
		assertNotNull(((ImageView) widget().findViewById(R.id.BlackWidg_Text_Image)).getDrawable());
		assertEquals("Alice", shownName());

		BlackListDbAdapter l_Db = new BlackListDbAdapter(app());
		l_Db.open();
		l_Db.RemoveAllBlackListContact();
		l_Db.close();
		// After every entry is removed, an update hides the name and stores an empty number.
		toProvider(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		assertFalse(nameShown());
		assertEquals("", m_Preferences.getWidgetCurrentContactPhoneNumber(WIDGET));
	}

	@Test
	public void tapOnTheWidgetOpensTheCircleMenuWithItsBounds()
	{
		addEntry("Alice", "5550001111");
		toProvider(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		// A home screen shows the widget 100 px from the left and 200 px down
		FrameLayout l_Home = new FrameLayout(app());
		// A 72 by 72 slot at margins 100 and 200 inside an activity gives the widget a real screen
		// position.
		FrameLayout.LayoutParams l_Place = new FrameLayout.LayoutParams(72, 72);
		l_Place.setMargins(100, 200, 0, 0);
		l_Home.addView(widget(), l_Place);
		Robolectric.buildActivity(Activity.class).setup().get().setContentView(l_Home);
		idle();
		int[] l_arAt = new int[2];
		widget().getLocationOnScreen(l_arAt);
		// Only x is fixed at 100; y depends on where the window places the content, so it is read
		// back.
		assertEquals(100, l_arAt[0]);
		widget().findViewById(R.id.BlackWidg_RedOne_LayR0).performClick();
		idle();
		Intent l_Menu = shadowOf(app()).getNextStartedActivity();
		assertEquals(BlacklistWidgetCircleMenu.class.getName(), l_Menu.getComponent().getClassName());
		assertEquals(WIDGET, l_Menu.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
		// The bounds are the widget's left and top plus 72 each way, e.g. left 100 gives right
		// 172, passed as a flattened Rect.
		assertEquals(new Rect(100, l_arAt[1], 172, l_arAt[1] + 72).flattenToString(), l_Menu.getStringExtra(BlacklistWidgetProviderReducedOne.BLACKLIST_PARAM_WIDGET_POSITION_REDUCED_ONE));
	}
}
