/*
 * Redraws each home-screen widget whose id arrives in the starting intent, showing one blacklisted
 * contact per widget. onStart stores the widget manager, the id array and the provider component
 * in fields, then starts a worker thread that copies the ids and, for each id, picks a layout from
 * the frame preference, reads all blacklist entries from the database and builds a RemoteViews.
 * The saved per-widget position selects the contact, whose call, SMS and number state are written
 * back to the preferences before a broadcast goes out. A tap on the widget is sent as a broadcast
 * to the provider, carrying that widget's id.
 */
package andro.chal.easyblacklistlite.widget;

import andro.chal.easyblacklistlite.R;
import andro.chal.easyblacklistlite.contact.BlackListContactItem;
import andro.chal.easyblacklistlite.database.BlackListDbAdapter;
import andro.chal.easyblacklistlite.utils.Utils;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.database.SQLException;
import android.database.sqlite.SQLiteException;
import android.graphics.drawable.GradientDrawable;
import android.os.IBinder;
import android.view.View;
import android.widget.RemoteViews;

import java.util.ArrayList;

public class BlacklistUpdateWidgetServiceReducedOne extends Service{
	
	/**
	 * Receivers must match this exact string, with the spaces at both ends, so any filter should
	 * use this constant rather than a retyped action name.
	 */
	public static final String ACTION_CURRENT_CONTACT_UPDATED = " andro.chal.easyblacklistlite.widget.CURRENT_CONTACT_UPDATED ";
	
	/**
	 * These three fields are written by onStart on the main thread and read by the worker thread;
	 * each new start overwrites them.
	 */
	public int[] m_ariAllWidgetIds;
	public AppWidgetManager m_AppWidgetManager;
	public ComponentName m_ThisWidget;
	
	public BlacklistUpdateWidgetServiceReducedOne(){
		super();
	}
	
	/**
	 * Returning null means clients cannot bind; the service only does work through start requests.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	} 
	
	@Override 
	public void onCreate() {
		super.onCreate();
	}
	
	/**
	 * Each call starts a separate worker thread, so two starts close together can redraw the same
	 * widgets at the same time.
	 */
	@Override
    public void onStart(Intent intent, int startId){
        super.onStart(intent, startId);

        try{
        	m_AppWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
            // getIntArrayExtra gives null when the extra is absent.
            m_ariAllWidgetIds = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
            m_ThisWidget = new ComponentName(getApplicationContext(), BlacklistWidgetProviderReducedOne.class);
            
            ProcessService();
        }
        catch (Exception e){
        	e.printStackTrace();
        }
    }
	
	/**
	 * Returns at once; the database read and bitmap drawing run on the new thread, not in onStart.
	 */
	private void ProcessService(){
        new ProcessServiceThread().start();
    }
	
	/**
	 * m_iWidgetLayoutId is reset for every widget in the loop and read by both redraw methods, so
	 * it only holds the layout of the widget being drawn.
	 */
	private class ProcessServiceThread extends Thread{
        private int m_iWidgetLayoutId;
        private int[] m_ariWidgetIds;
        
        ProcessServiceThread(){
            super();
            // The ids are copied here, inside onStart's try, so a later onStart that reassigns
            // them does not change this pass, and missing ids end in that catch.
            m_ariWidgetIds = m_ariAllWidgetIds.clone();
        }
        
        @Override
        public void run(){
            super.run();

            // The shared fields are read once when the thread runs, so every widget in this pass
            // uses the same manager and component.
            AppWidgetManager l_AppWidgetManager = m_AppWidgetManager;
            ComponentName l_ThisWidget = m_ThisWidget;
            
            for (int l_iWidgetId : m_ariWidgetIds){
                UpdateWidget(l_AppWidgetManager, l_iWidgetId, l_ThisWidget);
            }
        }
        
        /**
         * The order matters: both redraw paths build their RemoteViews from m_iWidgetLayoutId,
         * which SetWidgetLayoutId must set first.
         */
        private void UpdateWidget(AppWidgetManager _AppWidgetManager, int _iWidgetId, ComponentName _ThisWidget){
            SetWidgetLayoutId(_iWidgetId);
            UpdateUnlockedWidget(_AppWidgetManager, _iWidgetId, _ThisWidget);
        }
        
        private void SetWidgetLayoutId(int _iWidgetId){
            BlacklistWidgetPreferences l_BlacklistWidgetPreferences = new BlacklistWidgetPreferences(BlacklistUpdateWidgetServiceReducedOne.this);
            // The default menu frame selects the standard layout. Any other value selects the
            // custom-frame layout.
            if (l_BlacklistWidgetPreferences.getWidgetMenuFrameColor(_iWidgetId) == WidgetPreferences.FRAME_COLOR_DEFAULT)
            {
                m_iWidgetLayoutId = R.layout.blacklist_widget_layout_reduced_one;
            }
            else
            {
                m_iWidgetLayoutId = R.layout.blacklist_widget_layout_reduced_one_perso;
            }
        }
        
        /**
         * Either loads the list and draws the contact at the saved position, or hands over to
         * UpdateNoContactsWidget.
         */
        private void UpdateUnlockedWidget(AppWidgetManager _AppWidgetManager, int _iWidgetId, ComponentName _ThisWidget){
        	// Calculate contacts List
        	ArrayList<BlackListContactItem> BlackListContactItemList = LoadAllBlacklistContacts(_iWidgetId);
            // Null means an empty table or a failed database read.
            if (BlackListContactItemList == null){
                UpdateNoContactsWidget(_AppWidgetManager, _iWidgetId, _ThisWidget);
            }
            else
            {
            	RemoteViews views = new RemoteViews(getPackageName(), m_iWidgetLayoutId);
                
                // Set number of contacts
                int l_iContactNbr = BlackListContactItemList.size();
                BlacklistWidgetPreferences l_BlacklistWidgetPreferences = new BlacklistWidgetPreferences(BlacklistUpdateWidgetServiceReducedOne.this);
                // The count is stored without a widget id, so it is one value shared by all
                // widgets and the last widget drawn sets it.
                l_BlacklistWidgetPreferences.setNumberOfContacts(l_iContactNbr);
                
                int l_iCurrentPosition = l_BlacklistWidgetPreferences.getWidgetCurrentContactPosition(_iWidgetId);
                // An entry removed in the app can leave the position past the end of the list: the
                // widget then steps back to the last entry.
                if (l_iCurrentPosition >= l_iContactNbr)
                {
                	// With 3 entries and a saved position of 5, the position becomes 2 and is
                	// saved. With an empty list it becomes -1, which is also saved, and the check
                	// below then skips the redraw.
                	l_iCurrentPosition = l_iContactNbr - 1;
                	l_BlacklistWidgetPreferences.setWidgetCurrentContactPosition(l_iCurrentPosition, _iWidgetId);
                }
                
                // If the saved position is below 0, this widget is not redrawn at all.
                if ((l_iCurrentPosition < l_iContactNbr) && (l_iCurrentPosition >= 0))
                {
                	// Set Current Position contact information
                	BlackListContactItem CurrentContact = BlackListContactItemList.get(l_iCurrentPosition);
                    // The preferences are written before the broadcast, so a receiver that reads
                    // them after the broadcast sees this contact's call, SMS and number state.
                    l_BlacklistWidgetPreferences.setWidgetCurrentContactCallState(		CurrentContact.m_bIsTakeCall, _iWidgetId);
                    l_BlacklistWidgetPreferences.setWidgetCurrentContactSmsState(		CurrentContact.m_bIsTakeSms, _iWidgetId);
                    l_BlacklistWidgetPreferences.setWidgetCurrentContactPhoneNumber(	CurrentContact.m_strPhoneNumber, _iWidgetId);
                    sendBroadcast(new Intent(ACTION_CURRENT_CONTACT_UPDATED));

                    int l_ContactNameOption = l_BlacklistWidgetPreferences.getWidgetContactNameOption(_iWidgetId);
                    // SHOW_NAME and SHOW_NUMBER fill the name frame, and HIDE_NAME hides it. Any
                    // other value keeps the layout's own visibility and text.
                    if (l_ContactNameOption == BlacklistWidgetPreferences.SHOW_NAME){
                        views.setViewVisibility(R.id.BlackWidg_RedOne_Frame_ContactName, View.VISIBLE);
                        views.setTextViewText(R.id.BlackWidg_RedOne_TextContactName, CurrentContact.m_strName);
                    }
                    else{
                        if (l_ContactNameOption == BlacklistWidgetPreferences.HIDE_NAME){
                            views.setViewVisibility(R.id.BlackWidg_RedOne_Frame_ContactName, View.INVISIBLE);
                        }
                        else{
                            if (l_ContactNameOption == BlacklistWidgetPreferences.SHOW_NUMBER){
                                views.setViewVisibility(R.id.BlackWidg_RedOne_Frame_ContactName, View.VISIBLE);
                                views.setTextViewText(R.id.BlackWidg_RedOne_TextContactName, CurrentContact.m_strPhoneNumber);
                            }
                        }
                    }
                    
                    // The contact image is the same fixed drawable whichever entry is shown.
                    views.setImageViewResource(R.id.BlackWidg_RedOne_ImageContact, R.drawable.ic_widg_contact);

                    int l_iWidgetMenuFrame = l_BlacklistWidgetPreferences.getWidgetMenuFrameColor(_iWidgetId);
                    
                    // Only the custom frame draws the frame bitmaps. Other values keep the layout's
                    // own background.
                    if (l_iWidgetMenuFrame == WidgetPreferences.FRAME_COLOR_CUSTOM){
                        // The frame colour, the stroke width in dp and the transparency flag are
                        // all read per widget id.
                        int l_iWidgetColor = l_BlacklistWidgetPreferences.getWidgetFrameColor(_iWidgetId);
                        int l_iWidgetWidth = l_BlacklistWidgetPreferences.getWidgetFrameWidth(_iWidgetId);
                        boolean l_bIsUseTransparency = l_BlacklistWidgetPreferences.getWidgetFrameTransparency(_iWidgetId);
                        int l_iGradientColor;
                        int l_iStrokeColor;
                        if (l_bIsUseTransparency){
                            // With transparency, the fill gets alpha 144 and the stroke alpha 128,
                            // both from the chosen colour. Without it, both get 255, and the
                            // stroke colour is passed through DarkColor with 0.9f first.
                            l_iGradientColor = Utils.SetAlphaColor(l_iWidgetColor, 144);
                            l_iStrokeColor = Utils.SetAlphaColor(l_iWidgetColor, 128);
                        }
                        else 
                        {
                            l_iGradientColor = Utils.SetAlphaColor(l_iWidgetColor, 255);
                            l_iStrokeColor = Utils.SetAlphaColor(Utils.DarkColor(l_iWidgetColor, 0.9f), 255);
                        }
                        // A 70 dp square with 10 dp corners and a stroke whose width is the
                        // preference value converted from dp. It is turned into a bitmap because
                        // RemoteViews takes bitmaps, not drawable objects.
                        GradientDrawable l_GradientDrawable = new GradientDrawable();
                        l_GradientDrawable.setColor(l_iGradientColor);
                        l_GradientDrawable.setShape(GradientDrawable.RECTANGLE);
                        l_GradientDrawable.setCornerRadius(Utils.ConvertDpToPixel(10, BlacklistUpdateWidgetServiceReducedOne.this));
                        l_GradientDrawable.setSize(Utils.ConvertDpToPixel(70, BlacklistUpdateWidgetServiceReducedOne.this), Utils.ConvertDpToPixel(70, BlacklistUpdateWidgetServiceReducedOne.this));
                        l_GradientDrawable.setStroke(Utils.ConvertDpToPixel(l_iWidgetWidth, BlacklistUpdateWidgetServiceReducedOne.this), l_iStrokeColor);
                        
                        views.setImageViewBitmap(R.id.BlackWidg_Image, Utils.DrawableToBitmap(l_GradientDrawable));
                        
                        GradientDrawable l_GradientDrawableText = new GradientDrawable();
                        // The label backing uses the fill colour passed through SetAlphaColor with
                        // 112, in a 64 by 19 dp rectangle with 5 dp corners.
                        l_GradientDrawableText.setColor(Utils.SetAlphaColor(l_iGradientColor, 112));
                        l_GradientDrawableText.setShape(GradientDrawable.RECTANGLE);
                        l_GradientDrawableText.setCornerRadius(Utils.ConvertDpToPixel(5, BlacklistUpdateWidgetServiceReducedOne.this));
                        l_GradientDrawableText.setSize(Utils.ConvertDpToPixel(64, BlacklistUpdateWidgetServiceReducedOne.this), Utils.ConvertDpToPixel(19, BlacklistUpdateWidgetServiceReducedOne.this));
                        
                        views.setImageViewBitmap(R.id.BlackWidg_Text_Image, Utils.DrawableToBitmap(l_GradientDrawableText));
                    }
                    // The text colour is set after the frame branch and applies whichever frame
                    // option is saved.
                    views.setTextColor(R.id.BlackWidg_RedOne_TextContactName, l_BlacklistWidgetPreferences.getWidgetTextColor(_iWidgetId));
                    
                    Intent l_Intent = new Intent(BlacklistUpdateWidgetServiceReducedOne.this, BlacklistWidgetProviderReducedOne.class);
                    l_Intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, _iWidgetId);
                    l_Intent.setAction(BlacklistWidgetProviderReducedOne.BLACKLIST_ACTION_WIDGET_CLICK_REDUCED_ONE);
                    // The widget id is the request code, so each widget keeps its own
                    // PendingIntent. Intents that differ only in extras would otherwise match one
                    // entry, and FLAG_UPDATE_CURRENT would let the last widget's id overwrite the
                    // others.
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(BlacklistUpdateWidgetServiceReducedOne.this, _iWidgetId, l_Intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    views.setOnClickPendingIntent(R.id.BlackWidg_RedOne_LayR0, pendingIntent);
                    
                    // updateAppWidget replaces the whole view of this widget with these
                    // RemoteViews.
                    _AppWidgetManager.updateAppWidget(_iWidgetId, views);
                }
            }
        }
        
        /**
         * Stores a count of 0 and an empty phone number for this widget, clears and hides the name
         * frame, and still sets the click action so the empty widget can be tapped.
         */
        private void UpdateNoContactsWidget(AppWidgetManager _AppWidgetManager, int _iWidgetId, ComponentName _ThisWidget){
            // Available contact = 0
            BlacklistWidgetPreferences l_BlacklistWidgetPreferences = new BlacklistWidgetPreferences(BlacklistUpdateWidgetServiceReducedOne.this);
            l_BlacklistWidgetPreferences.setNumberOfContacts(0);
            l_BlacklistWidgetPreferences.setWidgetCurrentContactPhoneNumber("", _iWidgetId);
            
            RemoteViews views = new RemoteViews(getPackageName(), m_iWidgetLayoutId);
            views.setTextViewText(R.id.BlackWidg_RedOne_TextContactName, "");
            views.setViewVisibility(R.id.BlackWidg_RedOne_Frame_ContactName, View.INVISIBLE);
            views.setImageViewResource(R.id.BlackWidg_RedOne_ImageContact, R.drawable.ic_widg_contact);

            int l_iWidgetMenuFrame = l_BlacklistWidgetPreferences.getWidgetMenuFrameColor(_iWidgetId);
            // This path draws only the main frame bitmap, not the label backing that the contact
            // path also draws, and it sets no text colour.
            if (l_iWidgetMenuFrame == WidgetPreferences.FRAME_COLOR_CUSTOM){
	            int l_iWidgetColor = l_BlacklistWidgetPreferences.getWidgetFrameColor(_iWidgetId);
	            int l_iWidgetWidth = l_BlacklistWidgetPreferences.getWidgetFrameWidth(_iWidgetId);
	            boolean l_bIsUseTransparency = l_BlacklistWidgetPreferences.getWidgetFrameTransparency(_iWidgetId);
	            int l_iGradientColor;
	            int l_iStrokeColor;
	            if (l_bIsUseTransparency){
	                l_iGradientColor = Utils.SetAlphaColor(l_iWidgetColor, 144);
	                l_iStrokeColor = Utils.SetAlphaColor(l_iWidgetColor, 128);
	            }
	            else {
	                l_iGradientColor = Utils.SetAlphaColor(l_iWidgetColor, 255);
	                l_iStrokeColor = Utils.SetAlphaColor(Utils.DarkColor(l_iWidgetColor, 0.9f), 255);
	            }
	            GradientDrawable l_GradientDrawable = new GradientDrawable();
	            l_GradientDrawable.setColor(l_iGradientColor);
	            l_GradientDrawable.setShape(GradientDrawable.RECTANGLE);
	            l_GradientDrawable.setCornerRadius(Utils.ConvertDpToPixel(10, BlacklistUpdateWidgetServiceReducedOne.this));
	            l_GradientDrawable.setSize(Utils.ConvertDpToPixel(70, BlacklistUpdateWidgetServiceReducedOne.this), Utils.ConvertDpToPixel(70, BlacklistUpdateWidgetServiceReducedOne.this));
	            l_GradientDrawable.setStroke(Utils.ConvertDpToPixel(l_iWidgetWidth, BlacklistUpdateWidgetServiceReducedOne.this), l_iStrokeColor);
            
                views.setImageViewBitmap(R.id.BlackWidg_Image, Utils.DrawableToBitmap(l_GradientDrawable));
            }
            Intent l_Intent = new Intent(BlacklistUpdateWidgetServiceReducedOne.this, BlacklistWidgetProviderReducedOne.class);
            l_Intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, _iWidgetId);
            l_Intent.setAction(BlacklistWidgetProviderReducedOne.BLACKLIST_ACTION_WIDGET_CLICK_REDUCED_ONE);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(BlacklistUpdateWidgetServiceReducedOne.this,_iWidgetId, l_Intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // The click target is the same view as in the contact path, with the same per-widget
            // request code, so both states share one PendingIntent per widget.
            views.setOnClickPendingIntent(R.id.BlackWidg_RedOne_LayR0, pendingIntent); // R0
            
            _AppWidgetManager.updateAppWidget(_iWidgetId, views);
        }
        
        /**
         * Opens the adapter, reads all entries and closes it.
         */
        private ArrayList<BlackListContactItem> LoadAllBlacklistContacts(int _iWidgetId){
            BlackListDbAdapter l_BlackListDbAdapter;
            ArrayList<BlackListContactItem> l_Results = null;
            try {
            	l_BlackListDbAdapter = new BlackListDbAdapter(BlacklistUpdateWidgetServiceReducedOne.this);
                l_BlackListDbAdapter.open();
                l_Results = l_BlackListDbAdapter.GetAllBlackListContact();
                l_BlackListDbAdapter.close();
            } catch (SQLiteException e) {
                e.printStackTrace();
            } catch (SQLException e) {
                e.printStackTrace();
            }
            return l_Results;
        }
    }
}
