/*
 * Robolectric tests of the launcher screen. They check that the launcher intent resolves to
 * MainActivity, and that its three tabs carry the expected tags, labels and content classes with
 * the blacklist tab current. They also check that a fresh install already has the default blocking
 * rules, and that the history tag selects its tab both at launch and through a later intent.
 */
package andro.chal.easyblacklistlite;

import static andro.chal.easyblacklistlite.TestSupport.tabHost;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import andro.chal.easyblacklistlite.blacklist.BlackList;
import andro.chal.easyblacklistlite.history.HistoryList;
import andro.chal.easyblacklistlite.preference.BlackListPreference;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	@Test
	public void launcherOpensThreeTabsAndFreshInstallHasNumericRules()
	{
		Application l_App = RuntimeEnvironment.getApplication();
		// setPackage limits resolution to this app's activities, so the check covers the app's own
		// launcher entry.
		Intent l_Launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(l_App.getPackageName());
		ResolveInfo l_Info = l_App.getPackageManager().resolveActivity(l_Launcher, 0);
		assertEquals(MainActivity.class.getName(), l_Info.activityInfo.name);

		// setup() drives create, start and resume, so onResume has already handled the intent
		// (here one with no tag).
		MainActivity l_Activity = Robolectric.buildActivity(MainActivity.class, l_Launcher).setup().get();
		TabHost l_TabHost = tabHost(l_Activity);
		assertTab(l_TabHost, MainActivity.BLACKLIST_TAB_TAG, "Blacklist", BlackList.class);
		assertTab(l_TabHost, MainActivity.HISTORY_TAB_TAG, "History", HistoryList.class);
		assertTab(l_TabHost, MainActivity.CONFIG_TAB_TAG, "Config", BlackListPreference.class);
		// With no tag extra, the first tab added stays current.
		assertEquals(MainActivity.BLACKLIST_TAB_TAG, l_TabHost.getCurrentTabTag());

		// EasyBlackList applied the settings' defaults: the services read the rules as numbers
		assertEquals(1, BlackListPreference.GetCallBlockRule(l_App));
		assertEquals(1, BlackListPreference.GetSmsBlockRule(l_App));
		// The same default value of 1 comes back through the generic getter under the
		// call-blocking key.
		assertEquals(1, BlackListPreference.GetPref(l_App, BlackListPreference.KEY_PREF_CALL_HOW_BLOC));
	}

	@Test
	public void historyTagOpensHistoryAtStartAndOnNewIntent()
	{
		MainActivity l_Activity = Robolectric.buildActivity(MainActivity.class, historyIntent()).setup().get();
		assertEquals(MainActivity.HISTORY_TAB_TAG, tabHost(l_Activity).getCurrentTabTag());

		// This activity starts with no extra and so opens on the blacklist tab. Pausing,
		// delivering a new intent and then resuming reproduces a running screen that is reached
		// again. The tab only changes if onNewIntent stores the intent before onResume reads it.
		ActivityController<MainActivity> l_Controller = Robolectric.buildActivity(MainActivity.class).setup();
		l_Controller.pause().newIntent(historyIntent()).resume();
		assertEquals(MainActivity.HISTORY_TAB_TAG, tabHost(l_Controller.get()).getCurrentTabTag());
	}

	private static Intent historyIntent()
	{
		return new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra(MainActivity.TAB_TAG_KEY, MainActivity.HISTORY_TAB_TAG);
	}

	public static void assertTab(TabHost _TabHost, String _strTag, String _strLabel, Class<?> _Content)
	{
		// Finds the tab spec by its tag and checks the class named in its content intent.
		TabHost.TabSpec l_Spec = shadowOf(_TabHost).getSpecByTag(_strTag);
		assertEquals(_Content.getName(), shadowOf(l_Spec).getContentAsIntent().getComponent().getClassName());
		// The cast holds only when the indicator layout's root is itself the text view that
		// SetupTab labels.
		assertEquals(_strLabel, ((TextView) shadowOf(l_Spec).getIndicatorAsView()).getText().toString());
	}
}
