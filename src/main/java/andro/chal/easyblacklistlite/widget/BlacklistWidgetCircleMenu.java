/*
 * Shows a two-ring circular menu around a home-screen widget, for acting on that widget's current
 * blacklist contact and on the global call and SMS block rules. onCreate reads the widget's screen
 * rectangle and id from the launching intent. Each onResume measures the screen, derives both ring
 * radii, picks a layout label from the screen edges the rings would cross, fetches that label's
 * slot tables and builds the ring views. It then centres a DoubleCircleView over the widget and
 * binds the eight buttons by the ids it assigned. Taps pass through MenuClickListener, which
 * either dispatches to a Process method or opens the lite-version screen.
 */
package andro.chal.easyblacklistlite.widget;

import andro.chal.easyblacklistlite.R;
import andro.chal.easyblacklistlite.contact.BlackListContactItem;
import andro.chal.easyblacklistlite.database.BlackListDbAdapter;
import andro.chal.easyblacklistlite.preference.BlackListPreference;
import andro.chal.easyblacklistlite.utils.Utils;
import andro.chal.easyblacklistlite.view.DoubleCircleView;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.lang.reflect.Method;

import net.londatiga.android.ActionItem;
import net.londatiga.android.QuickAction;

/**
 * An Activity whose whole content view is rebuilt on every resume. Between resumes the fields keep
 * the radii, screen size, button views and the call and SMS toggles. Preferences are keyed by
 * m_iWidgetId, so two widgets each keep their own menu type, style and current contact.
 */
public class BlacklistWidgetCircleMenu extends Activity
{

	// This is the main menu for the widget
	
	// Current state of Call and Sms
	boolean m_bCurrentCallSate;
	/**
	 * SMS counterpart of the call flag above. UpdateSmsStateButton loads it and
	 * ProcessSmsStateClicked inverts it.
	 */
	boolean m_bCurrentSmsSate;
	
	// Widget id
	int m_iWidgetId; 
	
	// Screen metrics	
	int m_iScreenWidth;
	/**
	 * Screen size in pixels, filled by GetScreenDimension. Both label methods and
	 * ComputeCenterMargin read it, so GetScreenDimension must run before them in onResume.
	 */
	int m_iScreenHeight;
	/**
	 * Offset from the screen centre to the widget centre, handed to DoubleCircleView so the rings
	 * surround the widget instead of the screen centre.
	 */
	int m_CenterMarginX;
	int m_CenterMarginY;
	/**
	 * Widget bounds parsed in onCreate. They are compared directly with screen pixel sizes, so
	 * they must be in the same screen coordinates.
	 */
	Rect m_WidgetRect;

	// Menu types
	int m_iCircleMenuType;
	
	// Number of elements on the circle
	int m_iNumberOfElementsCircle1;
	/**
	 * Slot counts for the inner and outer ring. Both label methods set them to 12 and 48, and
	 * InitCircleMenuElements uses them, so a label method must run before the ring views are
	 * built.
	 */
	int m_iNumberOfElementsCircle2;
	
	// Radius of circles
	int m_iRadiusCircle1;
	/**
	 * The outer ring radius is always the inner radius plus 60 dp (MAX_BUTTON_DIMENSION_MDPI_DIP),
	 * so the rings stay one button-width apart.
	 */
	int m_iRadiusCircle2;
	
	// Number of add buttons
	int m_iNbrAddButton;
	
	// Used buttons
	public boolean m_IsUsed[];

	// Resource ID for menu buttons
	public int WIDGET1_BUTTON_CONFIG_ID = 700;
	/**
	 * InitCircleMenuElements gives these ids, 700 to 707, to the icon ImageViews, and InitMenu
	 * finds the views again by them. GetMenuId maps button positions 0 to 7 onto them in
	 * declaration order, so reordering them changes which icon lands in which slot.
	 */
	public int WIDGET1_BUTTON_CALL_BLOCK_RULE_ID = 701;
	public int WIDGET1_BUTTON_NEXT_ID = 702;
	public int WIDGET1_BUTTON_SMS_STATE_ID = 703;
	public int WIDGET1_BUTTON_EDIT_ID = 704;
	public int WIDGET1_BUTTON_CALL_STATE_ID = 705;
	public int WIDGET1_BUTTON_PREV_ID = 706;
	public int WIDGET1_BUTTON_SMS_BLOCK_RULE_ID = 707;
	
	// Screen dimension	
	int statusBarHeight;

	// Preferences 
	BlacklistWidgetPreferences m_BlacklistWidgetPreferences;
	
	// Contact list
	BlackListDbAdapter m_BlackListDbAdapter;

	// Views
	ImageView m_ConfigButton;
	/**
	 * Bound in InitMenu by findViewById, which yields null for any id that InitCircleMenuElements
	 * did not assign in the current layout.
	 */
	ImageView m_CallBlockRuleButton;
	ImageView m_NextButton;
	ImageView m_SmsSateButton;
	ImageView m_EditButton;
	ImageView m_CallStateButton;
	ImageView m_PrevButton;
	ImageView m_SmsBlockRuleButton;

	// QuickAction
	QuickAction m_CallBlockQuickAction;	
	/**
	 * Each QuickAction is rebuilt on every open by its Create method, so the highlighted entry
	 * always reflects the rule stored at that moment.
	 */
	QuickAction m_SmsBlockQuickAction;	
	QuickAction m_PlusQuickAction;

	// Call block rule menu id
	public static final int VALUE_INT_BLOCK_BLACKLIST_CALL = 1;
	/**
	 * These values are both the QuickAction item ids and the stored call block rule.
	 * GetCallQuickActionColor compares them with BlackListPreference.GetCallBlockRule to highlight
	 * the active one.
	 */
	public static final int VALUE_INT_BLOCK_NOT_CONTACT_CALL = 2;
	public static final int VALUE_INT_BLOCK_ALL_CALL = 3;
	public static final int VALUE_INT_ACCEPT_ALL_CALL = 4;
	public static final int VALUE_INT_ACCEPT_ALL_CALL_EXCEPT_PRIVATE = 5;
	
	// Sms block rule menu id
	public static final int VALUE_INT_BLOCK_BLACKLIST_SMS = 1;
	/**
	 * SMS rule ids reuse the values 1 to 4. They live in a separate preference from the call rule,
	 * so the overlap with the call ids does no harm.
	 */
	public static final int VALUE_INT_BLOCK_NOT_CONTACT_SMS = 2;
	public static final int VALUE_INT_BLOCK_ALL_SMS = 3;
	public static final int VALUE_INT_ACCEPT_ALL_SMS = 4;

	// QuickAction plus menu
	public static final int VALUE_INT_PLUS_EDIT = 1;
	/**
	 * Action ids of the contact "plus" menu. The listener built in CreateQuickActionPlus compares
	 * against them to dispatch.
	 */
	public static final int VALUE_INT_PLUS_CALL = 2;
	public static final int VALUE_INT_PLUS_SMS = 3;
	public static final int VALUE_INT_PLUS_DELETE = 4;

	// Sizes and dimensions
	final int NUMBER_ELEMS_CIRCLE_MENU = 12;
	/**
	 * The ring gap uses 60 dp. Button size, 52 dp, feeds both the inner radius and the
	 * edge-overlap reach in the label methods.
	 */
	final int MAX_BUTTON_DIMENSION_MDPI_DIP = 60 ;
	final int BUTTON_DIMENSION_MDPI_DIP = 52;
	final int MAX_NUMBER_SETTINGS = 500;
	
	  
	/**
	 * Requires the launching intent to carry extras holding the widget position string. If the
	 * intent has no extras, getExtras() returns null and onCreate throws.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		// The provider sends the widget rectangle as a string, which Utils.StrToRect turns back
		// into a Rect.
		String srect = getIntent().getExtras().getString(BlacklistWidgetProviderReducedOne.BLACKLIST_PARAM_WIDGET_POSITION_REDUCED_ONE);
		m_WidgetRect = Utils.StrToRect(srect);		
		
		// Get id of the widget from intent's extra field
		m_iWidgetId  = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		
		// Created once and shared by every handler. The database adapter is opened and closed
		// around each individual use rather than held open.
		m_BlacklistWidgetPreferences = new BlacklistWidgetPreferences(this);
	    m_BlackListDbAdapter = new BlackListDbAdapter(this);
	}
	
	
	/**
	 * The whole menu is rebuilt here, so returning from the config or edit screens picks up a
	 * changed menu type or style. A failure anywhere in the chain is only printed, and later
	 * steps, including receiver registration, are skipped.
	 */
	@Override
	protected void onResume() 
	{
		super.onResume();
		
		try
		{
		
			// Get screen dimension
			GetScreenDimension();

			// Compute menu radius
			m_iRadiusCircle1 = ComputeMenuRadius(m_WidgetRect, BUTTON_DIMENSION_MDPI_DIP);  				
			// Example: a 300x150 px widget with 52 dp at 78 px and 12 dp at 18 px gives an inner
			// radius of 150 + 39 + 18 = 207. With 60 dp at 90 px, the outer radius is 297.
			m_iRadiusCircle2 = m_iRadiusCircle1 + Utils.ConvertDpToPixel(MAX_BUTTON_DIMENSION_MDPI_DIP, this);
			
			// Get current menu type
			m_iCircleMenuType = m_BlacklistWidgetPreferences.getWidgetMenuType(m_iWidgetId);			
			
			// Label for the menu type, depending on screen dimension and widget position 
			int l_iMenuLabel;
			// The radii must already be set because both label methods measure with them. Any menu
			// type other than CIRCLE_1 takes the two-circle labelling.
			if (m_iCircleMenuType == BlacklistWidgetPreferences.BLACKLIST_MENU_TYPE_CIRCLE_1)
				l_iMenuLabel = GetMenuLabel_TypeCircle1(m_WidgetRect);
			else
				l_iMenuLabel = GetMenuLabel_TypeCircle2(m_WidgetRect);
			
			
			// Compute the marging ID for circles and buttons
			int []l_MenuIndCircle1;
			int []l_iButtonIndex1;
			int []l_MenuIndCircle2;
			int []l_iButtonIndex2;
			
			// For each ring, a menu index table lists which slots hold a button. A button index
			// table lets GetMenuId turn a slot into one of the eight button ids. Both come from
			// the class matching the menu type.
			if (m_iCircleMenuType == BlacklistWidgetPreferences.BLACKLIST_MENU_TYPE_CIRCLE_1)
			{
				l_MenuIndCircle1 = BlacklistWidgetMenuIndex1.GetMenuIndexCircle1(l_iMenuLabel);
				l_iButtonIndex1  = BlacklistWidgetMenuIndex1.GetButtonIndexCircle1(l_iMenuLabel);
				l_MenuIndCircle2 = BlacklistWidgetMenuIndex1.GetMenuIndexCircle2(l_iMenuLabel);
				l_iButtonIndex2  = BlacklistWidgetMenuIndex1.GetButtonIndexCircle2(l_iMenuLabel);
			}
			else
			{
				l_MenuIndCircle1 = BlacklistWidgetMenuIndex2.GetMenuIndexCircle1(l_iMenuLabel);
				l_iButtonIndex1  = BlacklistWidgetMenuIndex2.GetButtonIndexCircle1(l_iMenuLabel);
				l_MenuIndCircle2 = BlacklistWidgetMenuIndex2.GetMenuIndexCircle2(l_iMenuLabel);
				l_iButtonIndex2  = BlacklistWidgetMenuIndex2.GetButtonIndexCircle2(l_iMenuLabel);				
			}
			
			// Initialize the elements of the menu
			m_iNbrAddButton = 0;
			// Slot counts come from the label method (12 and 48). A null index table or a zero
			// count gives a null element array for that ring.
			View l_ElementsCircle1[] = InitCircleMenuElements(l_MenuIndCircle1, l_iButtonIndex1, m_iNumberOfElementsCircle1);
			View l_ElementsCircle2[] = InitCircleMenuElements(l_MenuIndCircle2, l_iButtonIndex2, m_iNumberOfElementsCircle2);				


			// Compute center margin
			ComputeCenterMargin(m_WidgetRect);
			
			// Create custom double circle menu view
			DoubleCircleView DoubleCircleMenuView = new DoubleCircleView(this, m_iRadiusCircle1, l_ElementsCircle1, m_iRadiusCircle2, l_ElementsCircle2, m_CenterMarginX , m_CenterMarginY);
			// setContentView must precede InitMenu, since findViewById only sees views attached to
			// the current content.
			setContentView(DoubleCircleMenuView);
			
			// Handle close menu
			DoubleCircleMenuView.setOnClickListener(m_ProcessCloseMenu); 			
			
			
			// Initialise buttons
			InitMenu();

			// Initialise the next and prev buttons depending on the contact list size
			InitNextPrevButton();
			
			// Registerer a receiver 
			registerReceiver(m_BroadcastReceiver, new IntentFilter(BlacklistUpdateWidgetServiceReducedOne.ACTION_CURRENT_CONTACT_UPDATED));
		}
		catch(Exception e)
		{
			// If an exception stops onResume before registerReceiver, the receiver stays
			// unregistered. onPause then relies on its own catch when unregistering.
			e.printStackTrace();
		}
	}
	
	  
	/**
	 * Unregistering undoes onResume's registration. Unregistering a receiver that was never
	 * registered throws IllegalArgumentException, which the catch below absorbs.
	 */
	@Override
	protected void onPause()  
	{
		super.onPause();
		
		try
		{
			// Unregister receiver
			unregisterReceiver(m_BroadcastReceiver);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	} 	

	
	/////////////////////////////////////////////////////////////////////////////////
	////////////////////////////// MENU INITIALISATION //////////////////////////////
	/////////////////////////////////////////////////////////////////////////////////	
	
	///////////////////////////////////////////////////////
	// InitMenu
	///////////////////////////////////////////////////////
	private void InitMenu()
	{

		// Button config
		m_ConfigButton = (ImageView)findViewById(WIDGET1_BUTTON_CONFIG_ID);
		// Each lookup depends on an id set in InitCircleMenuElements. Each Update call then sets
		// that button's icon.
		UpdateConfigButton();
		
		// Button call block rule
		m_CallBlockRuleButton = (ImageView)findViewById(WIDGET1_BUTTON_CALL_BLOCK_RULE_ID);
		UpdateCallBlockRuleButton();
		
		// Button next
		m_NextButton = (ImageView)findViewById(WIDGET1_BUTTON_NEXT_ID);
		// Next and prev start with their enabled icons here. InitNextPrevButton, called later in
		// onResume, swaps in the disabled icons at the list ends, so it must run after InitMenu.
		UpdateNextButton();
		
		// Button Sms State
		m_SmsSateButton = (ImageView)findViewById(WIDGET1_BUTTON_SMS_STATE_ID);		
		// Besides the icon, this loads m_bCurrentSmsSate from preferences, so the first toggle
		// inverts the stored value.
		UpdateSmsStateButton();
		
		// Button Edit
		m_EditButton = (ImageView)findViewById(WIDGET1_BUTTON_EDIT_ID);
		UpdateEditButton();
		
		// Button Call State
		m_CallStateButton = (ImageView)findViewById(WIDGET1_BUTTON_CALL_STATE_ID);
		// Loads m_bCurrentCallSate along with the icon, for the same reason as the SMS toggle.
		UpdateCallStateButton();
		
		// Button Prev
		m_PrevButton = (ImageView)findViewById(WIDGET1_BUTTON_PREV_ID);
		UpdatePrevButton();
		
		// Button Sms Block Rule
		m_SmsBlockRuleButton = (ImageView)findViewById(WIDGET1_BUTTON_SMS_BLOCK_RULE_ID);
		UpdateSmsBlockRuleButton();
	}
	
	
	///////////////////////////////////////////////////////
	// InitCircleMenuElements
	///////////////////////////////////////////////////////
	private View[] InitCircleMenuElements(int []_arMenuIndex, int []_arButtonIndex, int _iNbrElements)
	{
		// Null is returned when there is no index table or no slots. DoubleCircleView receives
		// that null unchanged.
		View l_Elements[] = null;
		
		if ((_arMenuIndex == null)||(_iNbrElements == 0))
			return l_Elements;
		
		// Get the transparent icon
		Drawable l_TranspDrawable = getResources().getDrawable(R.drawable.launcher_ic_transp);			
			
		l_Elements = new View[_iNbrElements];
			
		// Every slot gets a RelativeLayout with a transparent background image, so index i of the
		// returned array always matches slot i. Only slots listed in _arMenuIndex also get an
		// icon, an id, a click listener and the skin background.
		for (int i=0; i<_iNbrElements; i++)
		{
			// Relative layout containing the menu
			RelativeLayout l_RelativeLayout = new RelativeLayout(this);				
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			l_RelativeLayout.setLayoutParams(param);
			
			ImageView l_ImgBackground = new ImageView(this);
			l_ImgBackground.setImageDrawable(l_TranspDrawable);	
			l_ImgBackground.setLayoutParams(param);
			l_RelativeLayout.addView(l_ImgBackground);				
				
			// Define icon parameters   
			ImageView l_ImgIcon = new ImageView(this);					
			// The icon is a 35 dp square centred inside the slot layout.
			RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(Utils.ConvertDpToPixel(35, this),Utils.ConvertDpToPixel(35, this));
			param2.addRule(RelativeLayout.CENTER_IN_PARENT);
			
			// Get the background image from the skin
			GradientDrawable l_DrawableBackground = GetDrawableBackground();
				
			// Test if value is found
			if (!Utils.IsContains(_arMenuIndex, i))
			{
				// Empty slot: the placeholder stays in the array but shows no background and has
				// no listener.
				l_ImgBackground.setBackgroundDrawable(null);
			}
			else
			{
				
				// Create the button
				try
				{
					l_ImgIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);	
					l_ImgIcon.setLayoutParams(param2);
											
					// Set id depending on button index
					int l_iID = GetMenuId(i, _arButtonIndex);										
					
					// GetMenuId yields 0 when the slot's position is outside 0 to 7, so such an
					// icon gets no button id.
					l_ImgIcon.setId(l_iID);
					l_RelativeLayout.addView(l_ImgIcon);
						
					// Create a onclick listener
					l_RelativeLayout.setClickable(true);
					
					// The child views are made non-clickable so taps anywhere on the disc reach
					// the layout's MenuClickListener.
					l_ImgIcon.setClickable(false);
					l_ImgBackground.setClickable(false);
										
					// The listener captures the id, so dispatch depends only on the id and not on
					// which view was tapped.
					l_RelativeLayout.setOnClickListener(new MenuClickListener(l_iID));						
				}
				catch(Exception e)
				{
					// If building the icon fails, the slot keeps no icon, but the background below
					// is still applied.
					e.printStackTrace();
				}

					// Set background
					l_RelativeLayout.setBackgroundDrawable(l_DrawableBackground);										
			}
								
			// Add the image id inside the array of element
			l_Elements[i] = l_RelativeLayout;
			
		} // for
		
		return l_Elements;
	}	
	
	
	
	/////////////////////////////////////////////////////////////////////////////////////
	////////////////////////////// MENU INITIALISATION HELPER ///////////////////////////
	/////////////////////////////////////////////////////////////////////////////////////
	
	///////////////////////////////////////////////////////
	// GetMenuId
	///////////////////////////////////////////////////////	
	private int GetMenuId(int _iIndex, int []_arButtonIndex)
	{
		// 0 is the fallback when the position matches none of the eight cases.
		int l_iID = 0;
		
		// The position that Utils.GetPosition reports for this slot within _arButtonIndex selects
		// the button. For example, position 4 gives 704, the edit button.
		int l_iPosition = Utils.GetPosition(_arButtonIndex, _iIndex);
		if (l_iPosition == 0) // Config
			l_iID =  WIDGET1_BUTTON_CONFIG_ID;
		else if (l_iPosition == 1) // Call Block Rule
			l_iID = WIDGET1_BUTTON_CALL_BLOCK_RULE_ID;
		else if (l_iPosition == 2) // Next
			l_iID = WIDGET1_BUTTON_NEXT_ID;
		else if (l_iPosition == 3) // Sms State
			l_iID = WIDGET1_BUTTON_SMS_STATE_ID;
		else if (l_iPosition == 4) // Edit
			l_iID = WIDGET1_BUTTON_EDIT_ID;
		else if (l_iPosition == 5) // Call State
			l_iID = WIDGET1_BUTTON_CALL_STATE_ID;
		else if (l_iPosition == 6) // Prev
			l_iID = WIDGET1_BUTTON_PREV_ID;
		else if (l_iPosition == 7) // Sms Block Rule
			l_iID = WIDGET1_BUTTON_SMS_BLOCK_RULE_ID;
		
		return l_iID;
	}
	
	
	///////////////////////////////////////////////////////
	// GetDrawableBackground
	///////////////////////////////////////////////////////	
	private GradientDrawable GetDrawableBackground()
	{
		int l_iIdBackgroundButton;
		
		// A per-widget preference chooses the style: opaque or transparent drawable resources, or
		// a custom oval built from the stored settings.
		int l_iButtonMenuBackground = m_BlacklistWidgetPreferences.getWidgetMenuButtonBackground(m_iWidgetId); 
		
		GradientDrawable l_GradientDrawable; 
		// The opaque and transparent backgrounds use their drawables. Any other value builds an
		// oval from the stored color, stroke width and transparency settings.
		if (l_iButtonMenuBackground == WidgetPreferences.BUTTON_BACKGROUND_OPAQUE)
		{
			l_iIdBackgroundButton = R.drawable.blacklist_bg_button_menu_opaque;
			l_GradientDrawable = (GradientDrawable)getResources().getDrawable(l_iIdBackgroundButton);
		}
		else if (l_iButtonMenuBackground == WidgetPreferences.BUTTON_BACKGROUND_TRANSPARENT)
		{
			l_iIdBackgroundButton = R.drawable.blacklist_bg_button_menu_transp; 
			l_GradientDrawable = (GradientDrawable)getResources().getDrawable(l_iIdBackgroundButton);
		}
		else
		{
			// The custom style reads a colour, a stroke width in dp, and whether to use
			// transparency.
			int l_iMenuButtonColor = m_BlacklistWidgetPreferences.getWidgetMenuButtonColor(m_iWidgetId);
			int l_iMenuButtonWidth = m_BlacklistWidgetPreferences.getWidgetMenuButtonWidth(m_iWidgetId);
			boolean l_bIsUseTransparency = m_BlacklistWidgetPreferences.getWidgetMenuButtonTransparency(m_iWidgetId);
			
			// Set color depending on transparency
			int l_iGradientColor;
			int l_iStrokeColor;
			if (l_bIsUseTransparency == true)
			{
				// With transparency, fill and stroke share the stored colour at alpha 125 of 255,
				// roughly half opaque.
				l_iGradientColor = Utils.SetAlphaColor(l_iMenuButtonColor, 125);
				l_iStrokeColor = Utils.SetAlphaColor(l_iMenuButtonColor, 125);
			}
			else
			{
				// Without transparency, the fill is fully opaque and the stroke is black at alpha
				// 0x7d, the same 125 as above.
				l_iGradientColor = Utils.SetAlphaColor(l_iMenuButtonColor, 255);
				l_iStrokeColor =  0x7d000000;
			}
				
			// Create gradient drawable programmatically
			l_GradientDrawable = new GradientDrawable();
			l_GradientDrawable.setColor(l_iGradientColor);
			l_GradientDrawable.setShape(GradientDrawable.OVAL);
			// The stroke width is stored in dp. For example, 2 dp on a density-2 screen becomes a
			// 4 px stroke.
			l_GradientDrawable.setStroke(Utils.ConvertDpToPixel(l_iMenuButtonWidth, this), l_iStrokeColor);			
		}
		
		return l_GradientDrawable;
	}	
	
	
	///////////////////////////////////////////////////////
	// InitNextPrevButton
	///////////////////////////////////////////////////////
	private void InitNextPrevButton()
	{
		// Reads the contact count and this widget's current position from a fresh preferences
		// instance.
		BlacklistWidgetPreferences l_BlacklistWidgetPreferences = new BlacklistWidgetPreferences(this);
		int l_iContactNbr = l_BlacklistWidgetPreferences.getNumberOfContacts();
		int l_iContactPosition = l_BlacklistWidgetPreferences.getWidgetCurrentContactPosition(m_iWidgetId);
		
		// At the last position, next is disabled; at position 0, prev is disabled; with one
		// contact, both are. Example: with 5 contacts, position 4 greys next and position 0 greys
		// prev. An empty list greys both.
		if (l_iContactNbr > 0)
		{
			// Set the current image depending on the contact position
			if (l_iContactPosition == (l_iContactNbr-1))
				m_NextButton.setImageResource(R.drawable.ic_widg_no_next_menu_1);
						
			if (l_iContactPosition == 0)
				m_PrevButton.setImageResource(R.drawable.ic_widg_no_prev_menu_1);			
		}
		else 
		{
			m_PrevButton.setImageResource(R.drawable.ic_widg_no_prev_menu_1);			
			m_NextButton.setImageResource(R.drawable.ic_widg_no_next_menu_1);
		}
	}	

	
	
	//////////////////////////////////////////////////////////////////////////////////
	//////////////////////////////// MENU PROCESSING /////////////////////////////////
	//////////////////////////////////////////////////////////////////////////////////
	

	/////////////////////////////////////////////////////////////////////////////////////////
	// 										ProcessConfigClicked								///
	/////////////////////////////////////////////////////////////////////////////////////////
	private void ProcessConfigClicked(View v)
	{
		// Opens the configuration screen for this widget id, then closes the menu so it does not
		// remain behind.
		Intent l_Intent = new Intent(this, BlacklistWidgetConfigActivity.class);
		l_Intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, m_iWidgetId);
        startActivity(l_Intent);

        finish();
	}	
	
	
	
	/////////////////////////////////////////////////////////////////////////////////////////
	// 										ProcessCallBlockClicked								///
	/////////////////////////////////////////////////////////////////////////////////////////
	private void ProcessCallBlockRuleClicked(View v)
	{
		// Rebuilt on each tap so the highlighted rule is current.
		CreateQuickActionCallBlock();
		
		// Show quick action
		m_CallBlockQuickAction.show(v, false, true);
		m_CallBlockQuickAction.setAnimStyle(QuickAction.ANIM_GROW_FROM_CENTER);		
	}
	
	
	
	/////////////////////////////////////////////////////////////////////////////////////////
	// 										ProcessNextClicked									///
	/////////////////////////////////////////////////////////////////////////////////////////
	private void ProcessNextClicked(View v)
	{
		// The icons are set from the position read before the broadcast. The provider moves the
		// contact when the broadcast arrives, so these checks predict the position after the move.
		BlacklistWidgetPreferences l_BlacklistWidgetPreferences = new BlacklistWidgetPreferences(this);
		int l_iContactNbr = l_BlacklistWidgetPreferences.getNumberOfContacts();
		int l_iContactPosition = l_BlacklistWidgetPreferences.getWidgetCurrentContactPosition(m_iWidgetId);
		
		if (l_iContactNbr > 0)
		{
			// The broadcast is sent only when a next contact exists, so a tap at the last position
			// does nothing.
			if (l_iContactPosition < (l_iContactNbr-1))
			{
				// Good image 
				m_NextButton.setImageResource(R.drawable.ic_widg_next_menu_1);
				
				// Update the widget
				Intent l_Intent = new Intent(this, BlacklistWidgetProviderReducedOne.class);
		        l_Intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, m_iWidgetId);	       
		        l_Intent.setAction(BlacklistWidgetProviderReducedOne.BLACKLIST_ACTION_NEXT_CONTACT);
		        sendBroadcast(l_Intent);
			}
			
			// Moving from position count-2 lands on the last contact. Example: with 5 contacts, a
			// tap at 3 moves to 4 and greys next.
			if (l_iContactPosition == (l_iContactNbr-2))
			{
				// Change buttons
				m_NextButton.setImageResource(R.drawable.ic_widg_no_next_menu_1);
			}
				
			// Leaving position 0 makes prev usable again.
			if (l_iContactPosition == 0)
			{
				// Change buttons
				m_PrevButton.setImageResource(R.drawable.ic_widg_prev_menu_1);			
			}
		}
		
	}	

	
	
	/////////////////////////////////////////////////////////////////////////////////////////
	// 										ProcessSmsStateClicked								//
	/////////////////////////////////////////////////////////////////////////////////////////
	private void ProcessSmsStateClicked(View v)
	{

		// Inverse state
		m_bCurrentSmsSate = !m_bCurrentSmsSate;
		
		// Update database
		String l_strPhoneNumber = m_BlacklistWidgetPreferences.getWidgetCurrentContactPhoneNumber(m_iWidgetId);		
		// An empty phone number for the current contact is treated as an empty list, and a toast
		// is shown instead.
		if (notEmpty(l_strPhoneNumber))
		{
			// The adapter is opened just for this read-modify-write and closed straight after. The
			// contact is looked up by its phone number.
			m_BlackListDbAdapter.open();
			BlackListContactItem l_CurrentContact = m_BlackListDbAdapter.GetBlackListContact_With_PhoneNumber(l_strPhoneNumber);
			l_CurrentContact.m_bIsTakeSms = m_bCurrentSmsSate;
			m_BlackListDbAdapter.UpdateBlackListContact(l_CurrentContact);
			m_BlackListDbAdapter.close();
		
			// Update preference
			m_BlacklistWidgetPreferences.setWidgetCurrentContactSmsState(m_bCurrentSmsSate, m_iWidgetId);
		
			// Sms state button
			if (m_bCurrentSmsSate)
				m_SmsSateButton.setImageResource(R.drawable.ic_widg_sms);
			else
				m_SmsSateButton.setImageResource(R.drawable.ic_widg_sms_off);
		}
		else
			Toast.makeText(this, this.getString(R.string.BlackWidg_Message_List_Empty), Toast.LENGTH_SHORT).show();
	}	

	
	/////////////////////////////////////////////////////////////////////////////////////////
	// 										ProcessEditClicked								///
	/////////////////////////////////////////////////////////////////////////////////////////
	private void ProcessEditClicked(View v)
	{
		// Let's check if the list is empty
		String l_strPhoneNumber = m_BlacklistWidgetPreferences.getWidgetCurrentContactPhoneNumber(m_iWidgetId);
		// The plus menu is shown only when a current contact exists.
		if (notEmpty(l_strPhoneNumber))
		{
			CreateQuickActionPlus();
		
			// Show quick action
			m_PlusQuickAction.show(v, false, true);
			m_PlusQuickAction.setAnimStyle(QuickAction.ANIM_GROW_FROM_CENTER);		
		}
		else
			Toast.makeText(this, this.getString(R.string.BlackWidg_Message_List_Empty), Toast.LENGTH_SHORT).show();
	}	
	
	
	
	/////////////////////////////////////////////////////////////////////////////////////////
	// 										ProcessCallStateClicked								//
	/////////////////////////////////////////////////////////////////////////////////////////
	private void ProcessCallStateClicked(View v)
	{

		// Inverse state
		m_bCurrentCallSate = !m_bCurrentCallSate;
		
		// Update database
		String l_strPhoneNumber = m_BlacklistWidgetPreferences.getWidgetCurrentContactPhoneNumber(m_iWidgetId);		
		// Same flow as the SMS toggle: the database, then the preference copy, then the icon.
		if (notEmpty(l_strPhoneNumber))
		{
			m_BlackListDbAdapter.open();
			BlackListContactItem l_CurrentContact = m_BlackListDbAdapter.GetBlackListContact_With_PhoneNumber(l_strPhoneNumber);
			l_CurrentContact.m_bIsTakeCall = m_bCurrentCallSate;
			m_BlackListDbAdapter.UpdateBlackListContact(l_CurrentContact);
			m_BlackListDbAdapter.close();
		
			// Update preference
			m_BlacklistWidgetPreferences.setWidgetCurrentContactCallState(m_bCurrentCallSate, m_iWidgetId);
		
			// Call state button
			if (m_bCurrentCallSate)
				m_CallStateButton.setImageResource(R.drawable.ic_widg_call);
			else
				m_CallStateButton.setImageResource(R.drawable.ic_widg_call_off);
		}
		else
			Toast.makeText(this, this.getString(R.string.BlackWidg_Message_List_Empty), Toast.LENGTH_SHORT).show();
	}	

	
	/////////////////////////////////////////////////////////////////////////////////////////
	// 										ProcessPrevClicked									///
	/////////////////////////////////////////////////////////////////////////////////////////
	private void ProcessPrevClicked(View v)
	{
		// Mirror of ProcessNextClicked, with position values read before the broadcast is sent.
		BlacklistWidgetPreferences l_BlacklistWidgetPreferences = new BlacklistWidgetPreferences(this);
		int l_iContactNbr = l_BlacklistWidgetPreferences.getNumberOfContacts();
		int l_iContactPosition = l_BlacklistWidgetPreferences.getWidgetCurrentContactPosition(m_iWidgetId);
		
		if (l_iContactNbr > 0)
		{
			// The previous-contact broadcast is sent only when the position is above 0.
			if (l_iContactPosition > 0)
			{
				// Good image 
				m_PrevButton.setImageResource(R.drawable.ic_widg_prev_menu_1);
				
				// Update the widget
				Intent l_Intent = new Intent(this, BlacklistWidgetProviderReducedOne.class);
		        l_Intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, m_iWidgetId);	       
		        l_Intent.setAction(BlacklistWidgetProviderReducedOne.BLACKLIST_ACTION_PREVIOUS_CONTACT);
		        sendBroadcast(l_Intent);
			}
			
			// Moving from position 1 lands on 0, so prev is greyed.
			if (l_iContactPosition == 1)
			{
				// Change buttons
				m_PrevButton.setImageResource(R.drawable.ic_widg_no_prev_menu_1);			
			}
			
			// Leaving the last position re-enables next. Example: with 5 contacts, a tap at 4
			// moves to 3.
			if (l_iContactPosition == (l_iContactNbr-1))
			{
				// Change buttons
				m_NextButton.setImageResource(R.drawable.ic_widg_next_menu_1);
			}

		}		
	}	

	
	
	/////////////////////////////////////////////////////////////////////////////////////////
	// 										ProcessSmsBlockClicked								///
	/////////////////////////////////////////////////////////////////////////////////////////
	private void ProcessSmsBlockRuleClicked(View v)
	{
		// Rebuilt each time so the highlight matches the stored SMS rule.
		CreateQuickActionSmsBlock();
		
		// Show quick action
		m_SmsBlockQuickAction.show(v, false, true);
		m_SmsBlockQuickAction.setAnimStyle(QuickAction.ANIM_GROW_FROM_CENTER);		
	}	

	
	
	/////////////////////////////////////////////////////////////////////////////////////////
	//									Update button views										///
	/////////////////////////////////////////////////////////////////////////////////////////
	private void UpdateConfigButton()
	{
		m_ConfigButton.setImageResource(R.drawable.ic_widg_settings);
	}
	
	
	private void UpdateCallBlockRuleButton()
	{
		m_CallBlockRuleButton.setImageResource(R.drawable.ic_widg_call_rule);
	}

	private void UpdateNextButton()
	{
		m_NextButton.setImageResource(R.drawable.ic_widg_next_menu_1);
	}	

	/**
	 * Called from InitMenu and from the broadcast receiver. It keeps the icon and
	 * m_bCurrentSmsSate in step with the stored flag.
	 */
	private void UpdateSmsStateButton()
	{
		BlacklistWidgetPreferences l_BlacklistWidgetPreferences = new BlacklistWidgetPreferences(this);
		boolean l_bCurrentSmsState = l_BlacklistWidgetPreferences.getWidgetCurrentContactSmsState(m_iWidgetId);
		
		if (l_bCurrentSmsState)
		{
			m_SmsSateButton.setImageResource(R.drawable.ic_widg_sms);
			m_bCurrentSmsSate = true;
		}
		else
		{
			m_SmsSateButton.setImageResource(R.drawable.ic_widg_sms_off);
			m_bCurrentSmsSate = false;
		}
	}
	
	
	private void UpdateEditButton()
	{
		m_EditButton.setImageResource(R.drawable.ic_widg_edit);			
	}
	

	/**
	 * Call-side twin of UpdateSmsStateButton, with the same callers.
	 */
	private void UpdateCallStateButton()
	{
		BlacklistWidgetPreferences l_BlacklistWidgetPreferences = new BlacklistWidgetPreferences(this);
		boolean l_bCurrentCallState = l_BlacklistWidgetPreferences.getWidgetCurrentContactCallState(m_iWidgetId);
		
		if (l_bCurrentCallState)
		{
			m_CallStateButton.setImageResource(R.drawable.ic_widg_call);
			m_bCurrentCallSate = true;
		}
		else
		{
			m_CallStateButton.setImageResource(R.drawable.ic_widg_call_off);
			m_bCurrentCallSate = false;
		}
	}

	
	private void UpdatePrevButton()
	{
		m_PrevButton.setImageResource(R.drawable.ic_widg_prev_menu_1);
	}
	

	private void UpdateSmsBlockRuleButton()
	{
		m_SmsBlockRuleButton.setImageResource(R.drawable.ic_widg_sms_rule);
	}

	
	/////////////////////////////////////////////////////////////////////////////////////////
	// 								Create QuickAction for call block 				///
	/////////////////////////////////////////////////////////////////////////////////////////	
	private void CreateQuickActionCallBlock()
	{

		// The rule is read once per build. Each item is coloured by comparing its id with it.
		int l_iCallBlockRule = BlackListPreference.GetCallBlockRule(this);
		 
		ActionItem l_BlockBlacklistCall = new ActionItem(VALUE_INT_BLOCK_BLACKLIST_CALL, this.getString(R.string.Preference_Block_Blacklist_Call));
		ActionItem l_BlockNotContactCall = new ActionItem(VALUE_INT_BLOCK_NOT_CONTACT_CALL, this.getString(R.string.Preference_Block_Not_Contact_Call));
		ActionItem l_BlockAllCall = new ActionItem(VALUE_INT_BLOCK_ALL_CALL, this.getString(R.string.Preference_Block_All_Call));
		ActionItem l_AcceptAllCall = new ActionItem(VALUE_INT_ACCEPT_ALL_CALL, this.getString(R.string.Preference_Accept_All_Call));
		ActionItem l_AcceptAllCallExceptPrivate = new ActionItem(VALUE_INT_ACCEPT_ALL_CALL_EXCEPT_PRIVATE, this.getString(R.string.Preference_Accept_All_Call_Except_Private));
				
       	// A vertical list of five items in id order 1 to 5.
       	m_CallBlockQuickAction = new QuickAction(this, QuickAction.VERTICAL);       
       	m_CallBlockQuickAction.addActionItem(l_BlockBlacklistCall, GetCallQuickActionColor(VALUE_INT_BLOCK_BLACKLIST_CALL, l_iCallBlockRule));
		m_CallBlockQuickAction.addActionItem(l_BlockNotContactCall, GetCallQuickActionColor(VALUE_INT_BLOCK_NOT_CONTACT_CALL, l_iCallBlockRule));
       	m_CallBlockQuickAction.addActionItem(l_BlockAllCall, GetCallQuickActionColor(VALUE_INT_BLOCK_ALL_CALL, l_iCallBlockRule));
       	m_CallBlockQuickAction.addActionItem(l_AcceptAllCall, GetCallQuickActionColor(VALUE_INT_ACCEPT_ALL_CALL, l_iCallBlockRule));
       	m_CallBlockQuickAction.addActionItem(l_AcceptAllCallExceptPrivate, GetCallQuickActionColor(VALUE_INT_ACCEPT_ALL_CALL_EXCEPT_PRIVATE, l_iCallBlockRule));
		
		m_CallBlockQuickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() 
		{			
			@Override
			public void onItemClick(QuickAction source, int pos, int actionId) 
			{
				// The tapped item's action id becomes the stored rule. The menu is not recoloured;
				// the next open shows the new highlight.
				ActionItem l_ActionItem = m_CallBlockQuickAction.getActionItem(pos);
				
				BlackListPreference.SetCallBlockRule(BlacklistWidgetCircleMenu.this, l_ActionItem.getActionId());						
			}
		});		
		
	}
	
	
	private int GetCallQuickActionColor(int _iValue, int _iCallBlockRule)
	{
		int l_iLabelColor = 0;
		// Example: if the stored rule is 3, only the "block all" item gets the enabled colour.
		if (_iValue == _iCallBlockRule)
			l_iLabelColor = getResources().getColor(R.color.Col_Call_Block_Rule_Action_Enabled);
		else
			l_iLabelColor = getResources().getColor(R.color.Col_Call_Block_Rule_Action_Disabled);
		
		return l_iLabelColor;
	}


	
	/////////////////////////////////////////////////////////////////////////////////////////
	// 									Create QuickAction for sms block					///
	/////////////////////////////////////////////////////////////////////////////////////////	
	private void CreateQuickActionSmsBlock()
	{

		// Same pattern as the call menu, with four SMS items.
		int l_iSmsBlockRule = BlackListPreference.GetSmsBlockRule(this);
		 
		ActionItem l_BlockBlacklistSms = new ActionItem(VALUE_INT_BLOCK_BLACKLIST_SMS, this.getString(R.string.Preference_Block_Blacklist_Sms));
		ActionItem l_BlockNotContactSms = new ActionItem(VALUE_INT_BLOCK_NOT_CONTACT_SMS, this.getString(R.string.Preference_Block_Not_Contact_Sms));
		ActionItem l_BlockAllSms = new ActionItem(VALUE_INT_BLOCK_ALL_SMS, this.getString(R.string.Preference_Block_All_Sms));
		ActionItem l_AcceptAllSms = new ActionItem(VALUE_INT_ACCEPT_ALL_SMS, this.getString(R.string.Preference_Accept_All_Sms));
		
       	m_SmsBlockQuickAction = new QuickAction(this, QuickAction.VERTICAL);       	
       	m_SmsBlockQuickAction.addActionItem(l_BlockBlacklistSms, GetSmsQuickActionColor(VALUE_INT_BLOCK_BLACKLIST_SMS, l_iSmsBlockRule));
       	m_SmsBlockQuickAction.addActionItem(l_BlockNotContactSms, GetSmsQuickActionColor(VALUE_INT_BLOCK_NOT_CONTACT_SMS, l_iSmsBlockRule));
       	m_SmsBlockQuickAction.addActionItem(l_BlockAllSms, GetSmsQuickActionColor(VALUE_INT_BLOCK_ALL_SMS, l_iSmsBlockRule));
       	m_SmsBlockQuickAction.addActionItem(l_AcceptAllSms, GetSmsQuickActionColor(VALUE_INT_ACCEPT_ALL_SMS, l_iSmsBlockRule));
				
		m_SmsBlockQuickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() 
		{			
			@Override
			public void onItemClick(QuickAction source, int pos, int actionId) 
			{
				// Stores the tapped item's id as the SMS block rule.
				ActionItem l_ActionItem = m_SmsBlockQuickAction.getActionItem(pos);
				
				BlackListPreference.SetSmsBlockRule(BlacklistWidgetCircleMenu.this, l_ActionItem.getActionId());						
			}
		});		
		
	}
	
	
	private int GetSmsQuickActionColor(int _iValue, int _iSmsBlockRule)
	{
		int l_iLabelColor = 0;
		if (_iValue == _iSmsBlockRule)
			l_iLabelColor = getResources().getColor(R.color.Col_Sms_Block_Rule_Action_Enabled);
		else
			l_iLabelColor = getResources().getColor(R.color.Col_Sms_Block_Rule_Action_Disabled);
		
		return l_iLabelColor;
	}	

	
	
	/////////////////////////////////////////////////////////////////////////////////////////
	// 										Create QuickAction plus						///
	/////////////////////////////////////////////////////////////////////////////////////////	
	private void CreateQuickActionPlus()
	{
		 
		// Four items with icons in a horizontal bar. They have no colour argument, unlike the rule
		// menus.
		ActionItem l_Edit = new ActionItem(VALUE_INT_PLUS_EDIT, this.getString(R.string.QuickAction_Plus_Edit), getResources().getDrawable(R.drawable.ic_widg_edit_contact));
		ActionItem l_Call = new ActionItem(VALUE_INT_PLUS_CALL, this.getString(R.string.QuickAction_Plus_Call), getResources().getDrawable(R.drawable.ic_widg_call_contact));
		ActionItem l_Sms = new ActionItem(VALUE_INT_PLUS_SMS, this.getString(R.string.QuickAction_Plus_Sms), getResources().getDrawable(R.drawable.ic_widg_sms_contact));
		ActionItem l_Delete = new ActionItem(VALUE_INT_PLUS_DELETE, this.getString(R.string.QuickAction_Plus_Delete), getResources().getDrawable(R.drawable.ic_widg_delete_contact));
				
       	m_PlusQuickAction = new QuickAction(this, QuickAction.HORIZONTAL);
       	
       	m_PlusQuickAction.addActionItem(l_Edit);
       	m_PlusQuickAction.addActionItem(l_Call);
       	m_PlusQuickAction.addActionItem(l_Sms);
       	m_PlusQuickAction.addActionItem(l_Delete);
		
		// Dispatch is by action id. Any other id is ignored.
		m_PlusQuickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() 
		{			
			@Override
			public void onItemClick(QuickAction source, int pos, int actionId) 
			{
				
				ActionItem l_ActionItem = m_PlusQuickAction.getActionItem(pos);
				
				int l_iActionId = l_ActionItem.getActionId();
				
				if (l_iActionId == VALUE_INT_PLUS_EDIT)
					ProcessEditActionClicked();
				else if (l_iActionId == VALUE_INT_PLUS_CALL)
					ProcessCallActionClicked();
				else if (l_iActionId == VALUE_INT_PLUS_SMS)
					ProcessSmsActionClicked();
				else if (l_iActionId == VALUE_INT_PLUS_DELETE)
					ProcessDeleteActionClicked();
										
			}
		});		
		
	}	
	
	
	
	/////////////////////////////////////////////////////////////////////////////////////////
	//								ProcessEditActionClicked							//
	/////////////////////////////////////////////////////////////////////////////////////////		
	private void ProcessEditActionClicked()
	{
		// The phone number is read again here because the contact may have changed since the menu
		// was built.
		BlacklistWidgetPreferences l_BlacklistWidgetPreferences = new BlacklistWidgetPreferences(this);		
		String l_strPhoneNumber = l_BlacklistWidgetPreferences.getWidgetCurrentContactPhoneNumber(m_iWidgetId);
		if (notEmpty(l_strPhoneNumber))
		{
			m_BlackListDbAdapter.open();
			BlackListContactItem l_BlackListContactItem = m_BlackListDbAdapter.GetBlackListContact_With_PhoneNumber(l_strPhoneNumber);
			// The adapter is closed before the activity starts. The record is already in memory
			// and is passed on as BL_MOD_* extras.
			m_BlackListDbAdapter.close();
			
			Intent l_Intent = new Intent(this, BlacklistWidgetEditContact.class);
			l_Intent.putExtra("BL_MOD_PHONE_ID", l_BlackListContactItem.m_lPhoneId);
			l_Intent.putExtra("BL_MOD_NAME", l_BlackListContactItem.m_strName);
			l_Intent.putExtra("BL_MOD_PHONE_NUMBER", l_BlackListContactItem.m_strPhoneNumber);
			l_Intent.putExtra("BL_MOD_DESCRIPTION", l_BlackListContactItem.m_strDescription);
			l_Intent.putExtra("BL_MOD_IS_TAKE_CALL", l_BlackListContactItem.m_bIsTakeCall);
			l_Intent.putExtra("BL_MOD_IS_TAKE_SMS", l_BlackListContactItem.m_bIsTakeSms);
			
			startActivity(l_Intent);
		}
		else
			Toast.makeText(this, this.getString(R.string.BlackWidg_Message_List_Empty), Toast.LENGTH_SHORT).show();
	}
	
	
	/////////////////////////////////////////////////////////////////////////////////////////
	//								ProcessCallActionClicked							//
	/////////////////////////////////////////////////////////////////////////////////////////		
	private void ProcessCallActionClicked()
	{
		BlacklistWidgetPreferences l_BlacklistWidgetPreferences = new BlacklistWidgetPreferences(this);
		String l_strPhoneNumber = l_BlacklistWidgetPreferences.getWidgetCurrentContactPhoneNumber(m_iWidgetId);
		if (notEmpty(l_strPhoneNumber))
		{
			Intent l_Intent = new Intent();
			// ACTION_CALL dials directly without a confirmation screen, which needs the platform
			// CALL_PHONE permission.
			l_Intent.setAction(Intent.ACTION_CALL);		// Call the activity
			l_Intent.setData(Uri.parse("tel:" + l_strPhoneNumber));
			// A new-task flag lets the dialer start as its own task. The menu then finishes.
			l_Intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    startActivity(l_Intent);
		    
			finish();
		}
		else
			Toast.makeText(this, this.getString(R.string.BlackWidg_Message_List_Empty), Toast.LENGTH_SHORT).show();		
	}
	
	
	/////////////////////////////////////////////////////////////////////////////////////////
	//								ProcessSmsActionClicked								//
	/////////////////////////////////////////////////////////////////////////////////////////		
	private void ProcessSmsActionClicked()
	{
		BlacklistWidgetPreferences l_BlacklistWidgetPreferences = new BlacklistWidgetPreferences(this);
		String l_strPhoneNumber = l_BlacklistWidgetPreferences.getWidgetCurrentContactPhoneNumber(m_iWidgetId);
		if (notEmpty(l_strPhoneNumber))
		{		
			// ACTION_SENDTO with an sms: URI opens a messaging app addressed to the contact, with
			// an empty body.
			Intent l_SendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("sms:" + l_strPhoneNumber));
			l_SendIntent.putExtra("sms_body", "");
			l_SendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    startActivity(l_SendIntent);  	   		
		    
			finish();
		}
		else
			Toast.makeText(this, this.getString(R.string.BlackWidg_Message_List_Empty), Toast.LENGTH_SHORT).show();				
	}
	
	
	/////////////////////////////////////////////////////////////////////////////////////////
	//								ProcessDeleteActionClicked								//
	/////////////////////////////////////////////////////////////////////////////////////////		
	private void ProcessDeleteActionClicked()
	{
		// The position is read before the removal so it can be adjusted afterwards.
		int l_iCurrentPosition = m_BlacklistWidgetPreferences.getWidgetCurrentContactPosition(m_iWidgetId); 
		
		BlacklistWidgetPreferences l_BlacklistWidgetPreferences = new BlacklistWidgetPreferences(this);
		String l_strPhoneNumber = l_BlacklistWidgetPreferences.getWidgetCurrentContactPhoneNumber(m_iWidgetId);
		if (notEmpty(l_strPhoneNumber))
		{					
			m_BlackListDbAdapter.open();
			m_BlackListDbAdapter.RemoveBlackListContact(l_strPhoneNumber);
			m_BlackListDbAdapter.close();
			
			// Change the position of the current contact
			if (l_iCurrentPosition > 0)
				l_iCurrentPosition--;
			// Stepping back one keeps the position inside the shortened list. Example: with 5
			// contacts, deleting at 4 leaves position 3 of the 4 left; deleting at 0 stays at 0.
			m_BlacklistWidgetPreferences.setWidgetCurrentContactPosition(l_iCurrentPosition, m_iWidgetId);
								
			// Update the widget by service
			UpdateAllReducedOneWidgetByService();			
			
			// The menu closes after the service has been asked to refresh every widget.
			finish();
		}
		else
			Toast.makeText(this, this.getString(R.string.BlackWidg_Message_List_Empty), Toast.LENGTH_SHORT).show();				
	}		
	
	
	
	
	/////////////////////////////////////////////////////////////////////////////////////////
	//								UpdateAllWidgetByService							//
	/////////////////////////////////////////////////////////////////////////////////////////
	private void UpdateAllReducedOneWidgetByService()
	{
		// The application context is used so the service start does not depend on this activity,
		// which finishes right after.
		Context l_Context = getApplicationContext();
		
		// Get all ids
		ComponentName l_ThisWidget = new ComponentName(l_Context, BlacklistWidgetProviderReducedOne.class);
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(l_Context);
		// Collects every instance of this widget provider, so the service refreshes all of them,
		// not only m_iWidgetId.
		int[] l_ariAllWidgetIds = appWidgetManager.getAppWidgetIds(l_ThisWidget);
		
		Intent l_IntentService = new Intent(l_Context, BlacklistUpdateWidgetServiceReducedOne.class);
		// Update the current widget dataset
		l_IntentService.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, l_ariAllWidgetIds);
		l_Context.startService(l_IntentService);				
	}
	
	
	/////////////////////////////////////////////////////////////////////////////////////////
	//											Utils										//
	/////////////////////////////////////////////////////////////////////////////////////////
	private boolean notEmpty(String s) 
	{
		// Both null and an empty string count as empty.
		return s != null && s.length() > 0;
	}	
	
	
	/////////////////////////////////////////////////////////////////////////////////////////
	//									GetScreenDimension									//
	/////////////////////////////////////////////////////////////////////////////////////////
	private void GetScreenDimension()
	{
		// Starts from DisplayMetrics, then prefers Display.getSize on API 13 and up. It is called
		// through reflection; if that fails, the metrics values stay.
		WindowManager w = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display d = w.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		d.getMetrics(metrics);
		m_iScreenWidth = metrics.widthPixels;
		m_iScreenHeight = metrics.heightPixels;
		// Prefer Display.getSize when available
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2)
		{
			try
			{
				Point realSize = new Point();
				Display.class.getMethod("getSize", Point.class).invoke(d, realSize);
				m_iScreenWidth = realSize.x;
				m_iScreenHeight = realSize.y;
			}
			catch (Exception ignored)
			{
			}
		}
	}
	
	
	/////////////////////////////////////////////////////////////////////////////////////////
	//									ComputeCenterMargin									//
	/////////////////////////////////////////////////////////////////////////////////////////	
	private void ComputeCenterMargin(Rect _Rect)	
	{
		// Example: on a 720x1280 screen with a 50 px status bar and the widget centred at (200,
		// 400), X is 360 - 200 = 160 and Y is (1280 + 50) / 2 - 400 = 265.
		int Xcenter = _Rect.centerX();
		int Ycenter = _Rect.centerY();

		m_CenterMarginX = (m_iScreenWidth / 2) - Xcenter;				
		m_CenterMarginY = ((m_iScreenHeight + getStatusBarHeight()) / 2) - Ycenter; // Account for the status bar.
	}
	
	
	/////////////////////////////////////////////////////////////////////////////////////////
	//									GetMenuLabel										//
	/////////////////////////////////////////////////////////////////////////////////////////		
	private int GetMenuLabel_TypeCircle1(Rect _Rect)
	{
		// Label the widget region depending on which screen edges the circle overlaps
		int l_iLabel = 1;
		// As a side effect, this sets the ring slot counts to 12 and 48 used by
		// InitCircleMenuElements.
		m_iNumberOfElementsCircle1 = NUMBER_ELEMS_CIRCLE_MENU;
		m_iNumberOfElementsCircle2 = NUMBER_ELEMS_CIRCLE_MENU*4;
		
		int l_iStatusHeight = getStatusBarHeight();
		int	Xcenter = _Rect.centerX();		
		int	Ycenter = _Rect.centerY();		
		int	ScreenWidth = m_iScreenWidth; 
		int	ScreenHeight = m_iScreenHeight;
		
		// Rmax_1 is how far the inner ring reaches, including half a button. With radius 207 and
		// 52 dp at 78 px it is 246.
		int Rmax_1 = m_iRadiusCircle1+Utils.ConvertDpToPixel(BUTTON_DIMENSION_MDPI_DIP, this)/2;
							
		// Labels: 2 is the left edge, 3 right, 4 top-left, 5 top-right, 6 bottom-left, 7
		// bottom-right, 9 top, 8 bottom, and 1 is no edge. The top test is against the status bar
		// height. Example: centre (100, 600) with Rmax 246 on a 1280 px screen: the left edge is
		// crossed, neither vertical edge is, so the label is 2.
		if ((Xcenter-Rmax_1) < 0)
		{
			if ((Ycenter-Rmax_1) < l_iStatusHeight)
				l_iLabel = 4;
			else if ((Ycenter+Rmax_1) > ScreenHeight)
				l_iLabel = 6;
			else
				l_iLabel = 2;
		}
		else if ((Xcenter+Rmax_1) > ScreenWidth)
		{
			if ((Ycenter-Rmax_1) < l_iStatusHeight)
				l_iLabel = 5;
			else if ((Ycenter+Rmax_1) > ScreenHeight)
				l_iLabel = 7;
			else
				l_iLabel = 3;				
		}
		else if ((Xcenter-Rmax_1) >= 0 && (Xcenter+Rmax_1) <= ScreenWidth)
		{
			// Within the width, a label is chosen only if the inner ring crosses the top or
			// bottom; otherwise it stays 1.
			if ((Ycenter-Rmax_1) < l_iStatusHeight)
				l_iLabel = 9;
			else if ((Ycenter+Rmax_1) > ScreenHeight)
				l_iLabel = 8;
		}

	   	return l_iLabel;				
	}	
	
		
	private int GetMenuLabel_TypeCircle2(Rect _Rect)
	{
		// Label the widget region depending on which screen edges both circles overlap
		int l_iLabel = 1;
		m_iNumberOfElementsCircle1 = NUMBER_ELEMS_CIRCLE_MENU;
		m_iNumberOfElementsCircle2 = NUMBER_ELEMS_CIRCLE_MENU*4;
		
		int l_iStatusHeight = getStatusBarHeight();
		int	Xcenter = _Rect.centerX();		
		int	Ycenter = _Rect.centerY();		
		int	ScreenWidth = m_iScreenWidth; 
		int	ScreenHeight = m_iScreenHeight;
		
		int Rmax_1 = m_iRadiusCircle1+Utils.ConvertDpToPixel(BUTTON_DIMENSION_MDPI_DIP, this)/2;
		// Rmax_2 is the outer ring's reach. Side edges are tested with the inner reach, top and
		// bottom first with the outer.
		int Rmax_2 = m_iRadiusCircle2+Utils.ConvertDpToPixel(BUTTON_DIMENSION_MDPI_DIP, this)/2;
				
		// Not sure if this is a perfect exclusive choice
		if ((Xcenter-Rmax_1) < 0)
		{
			// On the left edge, label 12 means only the outer ring crosses the top or bottom.
			// Example: Ycenter 300, Rmax_1 246, Rmax_2 336, status bar 50: 300 - 336 < 50 but 300
			// - 246 = 54 is not, so 12.
			if ((Ycenter-Rmax_2) < l_iStatusHeight)
			{
				if ( (Ycenter-Rmax_1) < l_iStatusHeight)
					l_iLabel = 4;
				else
					l_iLabel = 12;
			}
			else if ((Ycenter+Rmax_2) > ScreenHeight)
			{
				if ( (Ycenter+Rmax_1) > ScreenHeight)
					l_iLabel = 6;
				else
					l_iLabel = 12;				
			}
			else
				l_iLabel = 2;
		}
		else if ((Xcenter+Rmax_1) > ScreenWidth)
		{
			// Right-edge twin of the block above, with label 13 when only the outer ring crosses
			// vertically.
			if ((Ycenter-Rmax_2) < l_iStatusHeight)
			{
				if ((Ycenter-Rmax_1) < l_iStatusHeight)
					l_iLabel = 5;
				else
					l_iLabel = 13;
			}
			else if ((Ycenter+Rmax_2) > ScreenHeight)
			{
				if ((Ycenter+Rmax_1) > ScreenHeight)
					l_iLabel = 7;
				else
					l_iLabel = 13;
			}
			else
				l_iLabel = 3;				
		}
		else if ((Xcenter-Rmax_1) >= 0 && (Xcenter+Rmax_1) <= ScreenWidth)
		{
			// When the inner ring crosses the top or bottom, 10 or 11 is chosen if the outer ring
			// still fits the width, otherwise 9 or 8. If only the outer ring crosses the top or
			// bottom here, the label stays 1.
			if ((Ycenter-Rmax_1) < l_iStatusHeight)
			{
				if ((Xcenter-Rmax_2) >= 0 && (Xcenter+Rmax_2) <= ScreenWidth)
					l_iLabel = 10;
				else
					l_iLabel = 9;
			}
			else if ((Ycenter+Rmax_1) > ScreenHeight)
			{
				if ((Xcenter-Rmax_2) >= 0 && (Xcenter+Rmax_2) <= ScreenWidth)
					l_iLabel = 11;
				else
					l_iLabel = 8;
			}
		}

	   	return l_iLabel;				
	}
		
		
		
	/////////////////////////////////////////////////////////////////////////////////////////
	//									ComputeMenuRadius									//
	/////////////////////////////////////////////////////////////////////////////////////////	
	private int ComputeMenuRadius(Rect _Rect, Drawable ImageId[])	
	{
		// Get maximal dimension of icons. 
		int l_iMaxViewDim = GetMaxViewDimension(m_iNumberOfElementsCircle1, ImageId);
		
		// Max dimension of center
		int l_iCenterMaxDim = Math.max(_Rect.height(), _Rect.width());
		
		// The radius is half the widget's larger side, plus half the largest icon, plus a 12 dp
		// gap.
		int l_iRadius = l_iCenterMaxDim/2 + l_iMaxViewDim/2 + Utils.ConvertDpToPixel(12, this);
		
		return l_iRadius;
	}		
	
	
	private int ComputeMenuRadius(Rect _Rect, int _iMaxViewDimDp)	
	{
		// Get maximal dimension of icons. 
		int l_iMaxViewDim = Utils.ConvertDpToPixel(_iMaxViewDimDp, this);
		
		// Max dimension of center
		int l_iCenterMaxDim = Math.max(_Rect.height(), _Rect.width());
		
		// Same formula with a fixed button size. Example: a 300x150 px widget, 52 dp at 78 px and
		// 12 dp at 18 px gives 150 + 39 + 18 = 207.
		int l_iRadius = l_iCenterMaxDim/2 + l_iMaxViewDim/2 + Utils.ConvertDpToPixel(12, this);
		
		return l_iRadius;
	}			
		
		
	/////////////////////////////////////////////////////////////////////////////////////////
	//									GetMaxViewDimension									//
	/////////////////////////////////////////////////////////////////////////////////////////
	private int GetMaxViewDimension(int _iNbrElems, Drawable ImageId[])
	{		
		int l_iMaxDim = 0;	
		
		// Takes the largest intrinsic side among the first _iNbrElems drawables, so the array
		// needs at least that many non-null entries. Example: icons of 48x48 and 64x40 give 64.
		for (int i=0; i<_iNbrElems; i++)
		{
			Drawable d = ImageId[i];
			int h = d.getIntrinsicHeight();
			int w = d.getIntrinsicWidth();			
			
			l_iMaxDim = Math.max(Math.max(h, w), l_iMaxDim);
        }
		
		return l_iMaxDim;
	}		
		
	/////////////////////////////////////////////////////////////////////////////////////////
	//									getStatusBarHeight									//
	/////////////////////////////////////////////////////////////////////////////////////////
	private int getStatusBarHeight()
	{
		int statusBarHeight = 0;
		// When an on-screen system bar is detected this returns 0. Otherwise it looks up the
		// platform's status_bar_height dimension by name, and gives 0 if that is not found.
		if (!hasOnScreenSystemBar())
		{
			int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
			if (resourceId > 0)
				statusBarHeight = getResources().getDimensionPixelSize(resourceId);
		}
		
		return statusBarHeight;
	}
		
		
	/////////////////////////////////////////////////////////////////////////////////////////
	//									hasOnScreenSystemBar								//
	/////////////////////////////////////////////////////////////////////////////////////////
	private boolean hasOnScreenSystemBar()
	{
		WindowManager w = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = w.getDefaultDisplay();

		int rawDisplayHeight = 0;
		try
		{
			// getRawHeight is called through reflection. If it is not available, rawDisplayHeight
			// stays 0 and the result is false.
			Method getRawHeight = Display.class.getMethod("getRawHeight");
			rawDisplayHeight = (Integer) getRawHeight.invoke(display);
		}
		catch (Exception ignored)
		{
		}

		int UIRequestedHeight = display.getHeight();
		// True when the raw height exceeds the height apps are given. Example: 1280 raw against
		// 1184 returns true.
		return rawDisplayHeight - UIRequestedHeight > 0;
	}
		
		
	/*************************************************************************	
	 * get_titlebar_height
	 * Function that gets the status bar height
	 * @return int       Value of the status bar height     
	 */	
	private int get_titlebar_height()
	{	
		 // Same platform dimension lookup as getStatusBarHeight, but without the on-screen bar
		 // check.
		 int result = 0;
		 int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		 if (resourceId > 0)
		     result = getResources().getDimensionPixelSize(resourceId);
		 
		 return result;
	}	
	
	
	
	//////////////////////////////////////////////////////////////////////////////////
	//////////////////////////////// MENU LISTENERS //////////////////////////////////
	//////////////////////////////////////////////////////////////////////////////////	
		
	/////////////////////////////////////////////////////////////////////////////////////////
	//									MenuClickListener									//
	/////////////////////////////////////////////////////////////////////////////////////////	
	private class MenuClickListener implements View.OnClickListener
    {
		/**
		 * The button id fixed when the slot was built, used for dispatch.
		 */
		private int m_iButtonId;
		
		public MenuClickListener(int _iButtonId) 
    	{
    		m_iButtonId = _iButtonId;
    	}
    	
        @Override
        public void onClick(View v) 
        {
        	// The use counter goes up before the check, so every tap counts, including taps that
        	// end in the lite-version screen.
        	m_BlacklistWidgetPreferences.IncrementNbrOfUseButton();
        	
        	// User can click only a certain amount of button to not use paid version
        	if (m_BlacklistWidgetPreferences.IsAutorizedButton())
        	{        	
        		// Dispatches on the captured id. An id of 0 matches no branch and does nothing.
        		if (m_iButtonId == WIDGET1_BUTTON_CONFIG_ID)
        		{	
                	ProcessConfigClicked(v);
        		}
        		else if (m_iButtonId == WIDGET1_BUTTON_CALL_BLOCK_RULE_ID)
        		{
        			ProcessCallBlockRuleClicked(v);
        		}
        		else if (m_iButtonId == WIDGET1_BUTTON_NEXT_ID)
        		{
        			ProcessNextClicked(v);
        		}
        		else if (m_iButtonId == WIDGET1_BUTTON_SMS_STATE_ID)
        		{
        			ProcessSmsStateClicked(v);
        		}
        		else if (m_iButtonId == WIDGET1_BUTTON_EDIT_ID)
        		{
        			ProcessEditClicked(v);
        		}
        		else if (m_iButtonId == WIDGET1_BUTTON_CALL_STATE_ID)
        		{
        			ProcessCallStateClicked(v);
        		}
        		else if (m_iButtonId == WIDGET1_BUTTON_PREV_ID)
        		{
        			ProcessPrevClicked(v);
        		}
        		else if (m_iButtonId == WIDGET1_BUTTON_SMS_BLOCK_RULE_ID)
        		{
        			ProcessSmsBlockRuleClicked(v);
        		}
        	}
        	// If reached, we must going to the pro activity
        	else
        	{
        		// Once IsAutorizedButton is false, every button tap opens this screen instead of
        		// its action.
        		Intent l_Intent = new Intent(BlacklistWidgetCircleMenu.this, BlacklistWidgetLiteVersion.class);
				l_Intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);	
				startActivity(l_Intent);						        		
        	}
        }  
        
        public int getSettingsId()
        {
        	// Returns the button id captured at construction.
        	return m_iButtonId;
        }
    }
	
	
    private View.OnClickListener m_ProcessCloseMenu = new View.OnClickListener() 
	{
		public void onClick(View v) 
		{
			// Set on the DoubleCircleView itself, so taps that no button layout consumes close the
			// menu.
			finish();
		}
	};	
	
	
	
	//////////////////////////////////////////////////////////////////////////////////
	/////////////////////////////// BROADCAST RECEIVER ///////////////////////////////
	//////////////////////////////////////////////////////////////////////////////////
	private BroadcastReceiver m_BroadcastReceiver = new BroadcastReceiver() 
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			String action = intent.getAction();
			// Sent when the current contact changes. Only the two state buttons are refreshed
			// here; the click handlers already set the next and prev icons.
			if (BlacklistUpdateWidgetServiceReducedOne.ACTION_CURRENT_CONTACT_UPDATED.equals(action))
			{				
				// Refresh the state buttons for the new current contact
				UpdateSmsStateButton();
				UpdateCallStateButton();										
			} 
		}
	};	
	
}
