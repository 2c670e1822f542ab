/*
 * Hosts three tabs, each running its own activity from an intent, and switches to the tab whose
 * tag arrives in the TAB_TAG_KEY extra. onCreate builds the tabs. onNewIntent keeps a later intent
 * as the current one, and onResume, which runs after both, applies the tag and then removes it
 * from that intent.
 */
package andro.chal.easyblacklistlite;

import andro.chal.easyblacklistlite.blacklist.BlackList;
import andro.chal.easyblacklistlite.history.HistoryList;
import andro.chal.easyblacklistlite.preference.BlackListPreference;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TabHost;
import android.widget.TextView;

/**
 * Launcher screen: the blacklist, the history and the settings in three tabs. An intent extra
 * TAB_TAG_KEY names the tab to show.
 */
public class MainActivity extends TabActivity
{
	/**
	 * The value stored under this key should be one of the three tab tags below, since it is
	 * handed to setCurrentTabByTag unchanged.
	 */
	public static final String TAB_TAG_KEY = "TAB_TAG";
	public static final String BLACKLIST_TAB_TAG = "TabBlacklist";
	public static final String HISTORY_TAB_TAG = "TabHistory";
	public static final String CONFIG_TAB_TAG = "TabConfig";
	
	TabHost m_TabHost;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.blacklist_config_tab_activity);
		
		m_TabHost = (TabHost) findViewById(android.R.id.tabhost);
		// setup() wires the tab widget and content frame of a TabHost found by id, and addTab
		// depends on it.
		m_TabHost.setup();
		m_TabHost.getTabWidget().setDividerDrawable(R.drawable.tab_divider);
		
		SetupTab(BLACKLIST_TAB_TAG, R.string.MainActivity_TabIndicator_BlackList, BlackList.class);
		SetupTab(HISTORY_TAB_TAG, R.string.MainActivity_TabIndicator_History, HistoryList.class);
		// The insertion order fixes the tab indices: blacklist 0, history 1, config 2. The first
		// added tab is the one shown when no tag extra arrives.
		SetupTab(CONFIG_TAB_TAG, R.string.MainActivity_TabIndicator_Config, BlackListPreference.class);
	}
	
	@Override
	protected void onNewIntent(Intent _Intent)
	{
		super.onNewIntent(_Intent);
		
		// onResume reads the tab of the new intent
		setIntent(_Intent);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		// The tab is switched once per intent; a later resume keeps the tab the user chose
		String l_strTabTag = getIntent().getStringExtra(TAB_TAG_KEY);
		if (l_strTabTag != null)
		{
			m_TabHost.setCurrentTabByTag(l_strTabTag);
			getIntent().removeExtra(TAB_TAG_KEY);
		}
	}
	
	/**
	 * Inflates a separate indicator view for each tab with a null parent, because the TabHost
	 * attaches it itself. The label resource is set on its tabsText view, and the tab content is
	 * an intent for the given activity class.
	 */
	private void SetupTab(String _strTag, int _iLabelId, Class<?> _ActivityClass)
	{
		View l_TabView = LayoutInflater.from(m_TabHost.getContext()).inflate(R.layout.blacklist_config_tab_item, null);
		((TextView) l_TabView.findViewById(R.id.tabsText)).setText(_iLabelId);
		
		Intent l_Intent = new Intent(this, _ActivityClass);
		l_Intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		m_TabHost.addTab(m_TabHost.newTabSpec(_strTag).setIndicator(l_TabView).setContent(l_Intent));
	}
}
