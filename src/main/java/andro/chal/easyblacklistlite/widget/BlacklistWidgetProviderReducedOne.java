/*
 * Home-screen widget provider that hands every view refresh to
 * BlacklistUpdateWidgetServiceReducedOne and reacts to three custom broadcasts. A widget click
 * opens the circle menu activity with the widget's screen bounds. Next and previous shift the
 * per-widget contact position stored in BlacklistWidgetPreferences, then ask the service to redraw
 * just that widget.
 */
package andro.chal.easyblacklistlite.widget;

import andro.chal.easyblacklistlite.utils.Utils;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;

public class BlacklistWidgetProviderReducedOne extends AppWidgetProvider {
	
	/**
	 * Custom broadcast actions handled in onReceive, plus the extra key under which the click
	 * handler passes the widget's screen bounds as text.
	 */
	public static final String BLACKLIST_ACTION_NEXT_CONTACT = "andro.chal.easyblacklistlite.widget.NEXT_CONTACT";
	public static final String BLACKLIST_ACTION_PREVIOUS_CONTACT = "andro.chal.easyblacklistlite.widget.PREVIOUS_CONTACT";	
	public static final String BLACKLIST_ACTION_WIDGET_CLICK_REDUCED_ONE = "andro.chal.easyblacklistlite.widget.BLACKLIST_WIDGET_CLICK_REDUCED_ONE";
	public static final String BLACKLIST_PARAM_WIDGET_POSITION_REDUCED_ONE = "andro.chal.easyblacklistlite.widget.BLACKLIST_WIDGET_POSITION_REDUCED_ONE";
	
	
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
	}
	
	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
	}
	
	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
	}
	
		
	/**
	 * The ids passed in are ignored: the provider asks the manager for every instance of this
	 * provider and refreshes all of them through the service.
	 */
	@Override
	public void onUpdate(Context context,
							 AppWidgetManager appWidgetManager,
							 int[] appWidgetIds) {
		 
		   // To prevent any ANR timeouts, we perform the update in a service
			ComponentName l_ThisWidget = 
				new ComponentName(context, BlacklistWidgetProviderReducedOne.class);
        	int[] l_ariAllWidgetIds = appWidgetManager.getAppWidgetIds(l_ThisWidget);
        	
    			StartUpdateService(context, l_ariAllWidgetIds);
	}
	
	
	@Override
	public void onReceive(Context context, Intent intent) {
	    // super runs first, so standard widget broadcasts still reach onUpdate and the other
	    // callbacks. The checks below match only the custom actions, and a missing widget id extra
	    // is read as 0.
	    super.onReceive(context, intent);
	    if (BLACKLIST_ACTION_WIDGET_CLICK_REDUCED_ONE.equals(intent.getAction()))
	    {
	    	final int l_iWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
	    	ProcessWidgetClick(context, l_iWidgetId, intent);
	    }
	    
	    if (BLACKLIST_ACTION_NEXT_CONTACT.equals(intent.getAction()))
	    {
	    	final int l_iWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
	    	ProcessNextContact(context, l_iWidgetId);
	    }
	    
	    if (BLACKLIST_ACTION_PREVIOUS_CONTACT.equals(intent.getAction()))
	    {
	    	final int l_iWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
	    	ProcessPreviousContact(context, l_iWidgetId);
	    }	
	}	
	
	private void StartUpdateService (Context _Context, int[] _iWidgetIds)
	{
		//---------------------------- start the service
		Intent l_IntentService = new Intent(_Context, BlacklistUpdateWidgetServiceReducedOne.class);
		l_IntentService.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, _iWidgetIds);
		// start the service
		_Context.startService(l_IntentService);			
	}
	
	private void ProcessWidgetClick(Context _Context, int _iWidgetId, Intent _Intent)
	{

		// Bounds of the tapped widget on screen as supplied with the broadcast; getSourceBounds
		// may return null.
		Rect l_widget_pos = _Intent.getSourceBounds();
				
		Intent l_MenuIntent = new Intent(_Context, BlacklistWidgetCircleMenu.class);
		// Required because the activity is started from a broadcast receiver's context, which has
		// no task of its own.
		l_MenuIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		l_MenuIntent.putExtra(BLACKLIST_PARAM_WIDGET_POSITION_REDUCED_ONE, Utils.RectToStr(l_widget_pos));
		l_MenuIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, _iWidgetId);
		_Context.startActivity(l_MenuIntent);

	}
	
	/**
	 * No bounds are applied to the position: next from 4 stores 5, and previous from 0 stores -1.
	 * The stored value is then handed to the update service for this widget alone.
	 */
	private void ProcessNextContact(Context _Context, int _iWidgetId)
	{
		BlacklistWidgetPreferences l_BlacklistWidgetPreferences = new BlacklistWidgetPreferences(_Context);
		int l_iCurrentPosition = l_BlacklistWidgetPreferences.getWidgetCurrentContactPosition(_iWidgetId);
		l_iCurrentPosition++;
		l_BlacklistWidgetPreferences.setWidgetCurrentContactPosition(l_iCurrentPosition, _iWidgetId);
		
		int[] l_ariWidgetIds = {_iWidgetId}; 
		StartUpdateService (_Context, l_ariWidgetIds);
	}
	
	private void ProcessPreviousContact(Context _Context, int _iWidgetId)
	{
		BlacklistWidgetPreferences l_BlacklistWidgetPreferences = new BlacklistWidgetPreferences(_Context);
		int l_iCurrentPosition = l_BlacklistWidgetPreferences.getWidgetCurrentContactPosition(_iWidgetId);
		// Mirror of ProcessNextContact, stepping down by one instead of up.
		l_iCurrentPosition--;
		l_BlacklistWidgetPreferences.setWidgetCurrentContactPosition(l_iCurrentPosition, _iWidgetId);
		
		int[] l_ariWidgetIds = {_iWidgetId}; 
	   	StartUpdateService (_Context, l_ariWidgetIds);
	}
}
