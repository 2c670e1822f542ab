/*
 * Hosts the widget's settings as four tabs (blacklist, history, config, style), each running its
 * own activity that receives the widget id from the launch intent. onCreate builds the TabHost and
 * the gesture detector. onResume selects the tab named by the current intent's TAB_TAG extra and
 * then clears the intent, and horizontal flings step between tabs by index. Each time the activity
 * pauses, it asks the reduced widget update service to refresh every placed widget of that
 * provider. Lifecycle events are forwarded to Batch, and a redeemed automatic offer can switch the
 * widget preferences to pro mode.
 */
package andro.chal.easyblacklistlite.widget;

import andro.chal.easyblacklistlite.EasyBlackList;
import andro.chal.easyblacklistlite.R;
import andro.chal.easyblacklistlite.blacklist.BlackList;
import andro.chal.easyblacklistlite.history.HistoryList;
import andro.chal.easyblacklistlite.preference.BlackListPreference;
import andro.chal.easyblacklistlite.utils.AnimatedTabHostListener;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.TabHost;
import android.widget.TextView;

import com.batch.android.Batch;
import com.batch.android.BatchUnlockListener;
import com.batch.android.Feature;
import com.batch.android.Offer;

public class BlacklistWidgetConfigActivity extends TabActivity implements BatchUnlockListener
{
	/**
	 * Extra key that onResume reads to choose the opening tab; its value should be one of the four
	 * tags below, which setupTab also uses as TabHost tags.
	 */
	public static String 		TAB_TAG_KEY	= "TAB_TAG";
	public static String 		BLACKLIST_TAB_TAG	= "TabBlacklist";
	public static String 		HISTORY_TAB_TAG	= "TabHistory";
	public static String 		CONFIG_TAB_TAG	= "TabConfig";
	public static String 		STYLE_TAB_TAG	= "TabStyle";
	
	/**
	 * Stays null until near the end of onCreate; dispatchTouchEvent tests for null before using
	 * it.
	 */
	private GestureDetector     mGestureDetector;
	TabHost						mTabHost;
	/**
	 * Widget preferences; the only write shown here turns on pro mode when a matching offer is
	 * redeemed.
	 */
	BlacklistWidgetPreferences	m_BlacklistWidgetPreferences;
    
    
    @Override protected void onStart() 
    {
        super.onStart();
        
        // Registering in onStart, after onCreate has run, means onRedeemAutomaticOffer can rely on
        // m_BlacklistWidgetPreferences being set.
        Batch.Unlock.setUnlockListener(this);
        
        Batch.onStart(this);
     }
     
     @Override protected void onStop() 
     {
        Batch.onStop(this);
        
        super.onStop();
     }
     
     @Override protected void onDestroy()
     {
     	Batch.onDestroy(this);
     	
     	super.onDestroy();
     }
     
     @Override protected void onNewIntent(Intent intent) 
     {
         Batch.onNewIntent(this, intent);
         
         super.onNewIntent(intent);
         
         // Storing the new intent lets the next onResume read its TAB_TAG extra; without it,
         // getIntent would still return the cleared or older intent.
         setIntent(intent);
     }
    
    
    ////////////////////////////////////////.
    //
    // PUB METHOD
    //
    ////////////////////////////////////////.
	
	@Override public void onRedeemAutomaticOffer(Offer _Offer)
	{
		// Every feature whose reference matches the free-app reference enables pro mode and shows
		// its own dialog, so two matching features would show two dialogs.
		for(Feature feature : _Offer.getFeatures()) 
		{	 
			String l_strFeatureRef = feature.getReference();
			if(l_strFeatureRef.equals(EasyBlackList.FEATURE_REF_APP_GRATIS))
			{
				m_BlacklistWidgetPreferences.setProMode(true);
				
				// The dialog text is the offer's reward_message additional parameter, cast to
				// String.
				String l_strRewardMessage = (String) _Offer.getOfferAdditionalParameters().get("reward_message");
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(l_strRewardMessage).setTitle("Congratulations!");
				AlertDialog dialog = builder.create();
				dialog.show();
			}
		}
	}
	
    @Override protected void onResume() 
    {
    	super.onResume();
    	
    	// traitement de l'intent précédent
    	Intent l_LastIntent	= getIntent();
        // Example: a launch carrying TAB_TAG = TabHistory opens the history tab, and an intent
        // without the extra opens TabBlacklist. Because the intent is cleared below, a later
        // resume with no new intent finds null and also reopens the blacklist tab.
        if(null != l_LastIntent)
        {
        	String l_strTabTag = l_LastIntent.getStringExtra(TAB_TAG_KEY);
        	if(null != l_strTabTag)
        		mTabHost.setCurrentTabByTag(l_strTabTag);
        	else
        		mTabHost.setCurrentTabByTag(BLACKLIST_TAB_TAG);
        }
        else
        	mTabHost.setCurrentTabByTag(BLACKLIST_TAB_TAG);
        
        // raz de l'intent
		setIntent(null);
    }
    
    ////////////////////////////////////////.
    //
    // PRIVATE METHOD
    //
    ////////////////////////////////////////.
    
    private void setupTabHost()
    {
        // Looks up the TabHost declared in the layout under the framework id, so setContentView
        // must run first; setup() prepares its tab widget and content area before any tab is
        // added.
        mTabHost = (TabHost) findViewById(android.R.id.tabhost);
        
        mTabHost.setup();
    }
    
      
    //////////////////////
    //
    // INIT TAB
    // 
    /////////////////
    
    @Override public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        
        // 0. get associated widget
        
    	Intent l_Intent = getIntent();
        // The id defaults to 0 when the launch intent carries none, and it is passed unchanged to
        // every tab activity.
        int l_iWidgetId = l_Intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);

    	// 1. init part
    	
    	// remove title
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        // requestWindowFeature just above must come before setContentView, because the framework
        // rejects feature requests once content is set.
        setContentView(R.layout.blacklist_config_tab_activity);
        
    	// setup activity Tab
        setupTabHost();
        mTabHost.getTabWidget().setDividerDrawable(R.drawable.tab_divider);
        
        
        // 2. add tabs
        
        setupTab(new TextView(this), BLACKLIST_TAB_TAG, getString(R.string.MainActivity_TabIndicator_BlackList), 	BlackList.class, l_iWidgetId);
        // Tab indices follow the order of these calls, 0 for blacklist through 3 for style, and
        // the fling handler moves through them by index.
        setupTab(new TextView(this), HISTORY_TAB_TAG, getString(R.string.MainActivity_TabIndicator_History),  	HistoryList.class, l_iWidgetId);
        setupTab(new TextView(this), CONFIG_TAB_TAG, getString(R.string.MainActivity_TabIndicator_Config), 		BlackListPreference.class, l_iWidgetId);
        setupTab(new TextView(this), STYLE_TAB_TAG, getString(R.string.MainActivity_TabIndicator_Style), 		BlacklistWidgetPreferencesActivity.class, l_iWidgetId);
        
        // 3. set up animation on switch from a tab
        
        mTabHost.setOnTabChangedListener(new AnimatedTabHostListener(this.mTabHost, 500));
        
        // 3.1 Gesture
        
    	//Gesture detection
        mGestureDetector    = new GestureDetector(this, new MyGestureDetector());
        
        m_BlacklistWidgetPreferences = new BlacklistWidgetPreferences(this);
    }
     
    /**
     * Every touch reaches the gesture detector first and is consumed only when the detector
     * reports it as handled. MyGestureDetector returns the superclass onFling result, which is
     * false, so flings still reach the tab content too.
     */
    @Override public boolean dispatchTouchEvent(MotionEvent ev) 
    {
    	// gesture event
    	if (mGestureDetector != null && mGestureDetector.onTouchEvent(ev))
    	{
    		// gesture
    		return true;
    	}
    	else
    	{
    		// other
    		return super.dispatchTouchEvent(ev);
    	}
    }
    
    
    /**
     * The tag names the tab for setCurrentTabByTag; the label is the indicator text.
     */
    private void setupTab(final View view, final String tag, final String label, Class _ActivityClass, int _iWidgetId) 
    {
        View tabview = createTabView(mTabHost.getContext(), label);

        // Each tab's content is an activity launched from this intent inside the TabHost, so every
        // tab class gets the same widget id extra.
        Intent l_Intent = new Intent(this, _ActivityClass);
        
        // config (associated with an other activity)
        l_Intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, _iWidgetId);
        
        l_Intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        
        mTabHost.addTab(mTabHost.newTabSpec(tag).setIndicator(tabview).setContent(l_Intent));
    }
    
    
    private static View createTabView(final Context context, final String text)
    {
        // Inflated without a parent; the TabHost attaches it once the tab is added, and the layout
        // must contain tabsText for setText to work.
        View view = LayoutInflater.from(context).inflate(R.layout.blacklist_config_tab_item, null);
        
        TextView tv = (TextView) view.findViewById(R.id.tabsText);
        tv.setText(text);
        
        return view;
    }
    

    //////////////////////
    //
    // ON PAUSE
    // 
    /////////////////

	@Override protected void onPause()
	{
		// Refreshing on every pause pushes changes made in any tab to the widgets whenever the
		// activity leaves the foreground.
		super.onPause();
		
		// send results to the widget service
		
		UpdateAllReducedOneWidgetByService();
	}
    	
	
	////////////////////////////////////////.
    //
    // PRIVATE METHOD
    //
    //////////////////////////////////////.
	private void UpdateAllReducedOneWidgetByService()
	{
		// Collects the ids of all placed widgets of the reduced provider and sends them in one
		// intent to its update service; the array is empty when none is placed.
		Context l_Context = getApplicationContext();
		
	    ComponentName l_ThisWidget = new ComponentName(l_Context, BlacklistWidgetProviderReducedOne.class);
	    
	    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(l_Context);
	    
	    int[] l_ariAllWidgetIds = appWidgetManager.getAppWidgetIds(l_ThisWidget);
	    
    	Intent l_IntentService = new Intent(l_Context, BlacklistUpdateWidgetServiceReducedOne.class);
    	l_IntentService.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, l_ariAllWidgetIds);
    	l_Context.startService(l_IntentService);
	}
	
	
	////////////////////////////////////////.
    //
    // SUB CLASS 
    //
    ////////////////////////////////////////
	
    class MyGestureDetector extends GestureDetector.SimpleOnGestureListener 
    {
		/**
		 * Thresholds in pixels and pixels per second: a fling counts only if it drifts at most 250
		 * vertically, travels more than 120 horizontally and moves faster than 200 horizontally.
		 */
		private static final int 	SWIPE_MIN_DISTANCE 			= 120;
		private static final int 	SWIPE_MAX_OFF_PATH 			= 250;
		private static final int 	SWIPE_THRESHOLD_VELOCITY 	= 200;
		
		private int 				maxTabs;
		
		public MyGestureDetector() 
		{
			//Determine the number of tabs in the tab layout
			maxTabs		= BlacklistWidgetConfigActivity.this.mTabHost.getTabContentView().getChildCount();
		}
		
		@Override public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) 
		{
			// A mostly vertical gesture is rejected here before any horizontal test.
			if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
			{
				return false;
			}
			
			// Right to left swipe
			if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) 
			{
				// Example: start x 400, end x 200, velocityX -900 gives 200 > 120 and 900 > 200,
				// so the index rises by one. On the last tab the new index is past the end, and
				// TabHost.setCurrentTab ignores it.
				int l_iCurrentTab = BlacklistWidgetConfigActivity.this.mTabHost.getCurrentTab() + 1;

				BlacklistWidgetConfigActivity.this.mTabHost.setCurrentTab(l_iCurrentTab);
			}
			// Left to right swipe
			else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) 
			{
				// From tab 0 this yields -1, which setCurrentTab ignores, so the first tab stays
				// selected.
				int l_iCurrentTab = BlacklistWidgetConfigActivity.this.mTabHost.getCurrentTab() - 1;

				BlacklistWidgetConfigActivity.this.mTabHost.setCurrentTab(l_iCurrentTab);
			}

			return super.onFling(e1, e2, velocityX, velocityY);
		}
    }
}
