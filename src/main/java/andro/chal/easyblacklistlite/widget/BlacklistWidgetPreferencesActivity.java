/*
 * Lets the user configure one home-screen widget instance: menu type, contact label mode, text
 * color, button background and frame color. onCreate takes the widget id from the launching
 * intent, binds the views and their click listeners, and creates the preferences object, and
 * onResume then sets every control from the stored values. Each radio button listener writes its
 * choice immediately. The custom background and custom frame options also open a dedicated chooser
 * activity for the same widget id, and the menu type is picked from a context menu attached to its
 * layout.
 */
package andro.chal.easyblacklistlite.widget;

import andro.chal.easyblacklistlite.R;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import yuku.ambilwarna.AmbilWarnaDialog;

public class BlacklistWidgetPreferencesActivity  extends Activity{

	private TextView m_TextMenuType;
	private ImageView m_IconContactNameColor;
	private RadioButton m_RadButShowName;
	private RadioButton m_RadButHideText;
	private RadioButton m_RadButShowNumber;
	private RadioButton m_RadButBackgroundTransp;
	private RadioButton m_RadButBackgroundOpaque;
	private RadioButton m_RadButBackgroundCustom;
	private RadioButton m_RadButWidgetFrameColorDefault;
	private RadioButton m_RadButWidgetFrameColorCustom;	
	
	/**
	 * Row that owns the menu type context menu; onCreateContextMenu compares the view against it
	 * to decide whether to fill the menu.
	 */
	RelativeLayout m_LayoutMenuType;
	
	/**
	 * Created in onCreate after the views are bound. The listeners only use it on a click, which
	 * comes after onCreate returns.
	 */
	private BlacklistWidgetPreferences m_BlacklistWidgetPreferences;
	/**
	 * Stays 0 if the intent has no extras, and becomes INVALID_APPWIDGET_ID if extras exist
	 * without the id. Every preference key used by this screen is built from it.
	 */
	private int m_iWidgetId;
	
	 /**
	  * Marks the background as custom first, then opens the button color chooser for the same
	  * widget id. onResume runs again when the user comes back.
	  */
	 private View.OnClickListener m_ProcessBackgroundCustomChecked = new View.OnClickListener() {	         
	     public void onClick(View v) {        	
				// InitUserInterface shows any value other than transparent or opaque as custom.
				m_BlacklistWidgetPreferences.setWidgetMenuButtonBackground(WidgetPreferences.BUTTON_BACKGROUND_CUSTOM, m_iWidgetId);
                /* ----------------- Configure the new Activity ------------------------*/
              	Intent l_Intent = new Intent (BlacklistWidgetPreferencesActivity.this, BlacklistWidgetChooseMenuButtonColor.class);
              	l_Intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, m_iWidgetId);  
            	startActivity(l_Intent);	
	     }
	 };	
	
	 /**
	  * Only records the default; no chooser is opened.
	  */
	 private View.OnClickListener m_ProcessWidgetFrameColorDefaultChecked = new View.OnClickListener() {	         
	     public void onClick(View v) {        	
				// Any stored value other than the default is shown as custom.
				m_BlacklistWidgetPreferences.setWidgetMenuFrameColor(WidgetPreferences.FRAME_COLOR_DEFAULT, m_iWidgetId);
	     }
	 };	
		
	 /**
	  * Like the custom background handler: the custom marker is stored before the widget color
	  * chooser starts, so the frame radio stays on custom when onResume rereads it.
	  */
	 private View.OnClickListener m_ProcessWidgetFrameColorCustomChecked = new View.OnClickListener() {	         
	     public void onClick(View v) {     
				m_BlacklistWidgetPreferences.setWidgetMenuFrameColor(WidgetPreferences.FRAME_COLOR_CUSTOM, m_iWidgetId);
	    
              	/* ----------------- Configure the new Activity ------------------------*/
              	Intent l_Intent = new Intent (BlacklistWidgetPreferencesActivity.this, BlacklistWidgetChooseWidgetColor.class);
              	l_Intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, m_iWidgetId);  
            	startActivity(l_Intent);	
	     }
	 };	 	 
	
	 /**
	  * The three name handlers each store one of SHOW_NAME, SHOW_NUMBER or HIDE_NAME, replacing
	  * the previous choice under the same key.
	  */
	 private View.OnClickListener m_ProcessShowNameChecked = new View.OnClickListener() {	         
	     public void onClick(View v) {        	
				m_BlacklistWidgetPreferences.setWidgetContactNameOption(BlacklistWidgetPreferences.SHOW_NAME, m_iWidgetId);
	     }
	 };	
		
	 private View.OnClickListener m_ProcessShowNumberChecked = new View.OnClickListener() {	         
	     public void onClick(View v) {        	
				m_BlacklistWidgetPreferences.setWidgetContactNameOption(BlacklistWidgetPreferences.SHOW_NUMBER, m_iWidgetId);
	     }
	 };	 
	
	 private View.OnClickListener m_ProcessHideNameChecked = new View.OnClickListener() {	         
	     public void onClick(View v) {        	
				m_BlacklistWidgetPreferences.setWidgetContactNameOption(BlacklistWidgetPreferences.HIDE_NAME, m_iWidgetId);
	     }
	 };

	 /**
	  * Transparent and opaque only store the value; unlike custom, they open no chooser.
	  */
	 private View.OnClickListener m_ProcessBackgroundTranspChecked = new View.OnClickListener() {	         
	     public void onClick(View v) {        	
				m_BlacklistWidgetPreferences.setWidgetMenuButtonBackground(WidgetPreferences.BUTTON_BACKGROUND_TRANSPARENT, m_iWidgetId);
	     }
	 };	 
	 
	 private View.OnClickListener m_ProcessBackgroundOpaqueChecked = new View.OnClickListener() {	         
	     public void onClick(View v) {        	
				m_BlacklistWidgetPreferences.setWidgetMenuButtonBackground(WidgetPreferences.BUTTON_BACKGROUND_OPAQUE, m_iWidgetId);
	     }
	 };	 
	 	
	@Override
	 protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/* ----------------- Find the widget id from the intent. ------------------------*/
	    Intent intent = getIntent();
	    // getExtras returns null when the intent carries none, hence the guard.
	    Bundle extras = intent.getExtras();
	    if (extras != null) {
	        m_iWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
	    }
	    
	    // The layout must be set before GetComponentsReference, since findViewById searches this
	    // content view.
	    setContentView(R.layout.blacklist_preferences_activity_reduced_one);
	    // Get a reference on different components to be able to update
		// user interface later
		GetComponentsReference();
		
		m_BlacklistWidgetPreferences = new BlacklistWidgetPreferences(this);
	 }	
	
	@Override
	 protected void onResume() {
	     super.onResume();
	     
	     // Runs on every return to the screen, not only the first, so values saved by the chooser
	     // activities are shown here.
	     InitUserInterface();	     
	 }	
	
	/************************************************************************
	 * InitUserInterface
	 * 
	 * 
	 * Init the user inteface with the settings value
	 ************************************************************************/
	private void InitUserInterface()
	{
		// A stored type other than CIRCLE_1 or CIRCLE_2 leaves the label text from the layout
		// unchanged. With nothing stored, the getter returns CIRCLE_2, so the second label is
		// shown.
		int l_iLauncherType = m_BlacklistWidgetPreferences.getWidgetMenuType(m_iWidgetId);
		if(l_iLauncherType == BlacklistWidgetPreferences.BLACKLIST_MENU_TYPE_CIRCLE_1){
			m_TextMenuType.setText(getResources().getString(R.string.BlackWidg_Menu_Type_Circle_1));
		} else if(l_iLauncherType == BlacklistWidgetPreferences.BLACKLIST_MENU_TYPE_CIRCLE_2){
			m_TextMenuType.setText(getResources().getString(R.string.BlackWidg_Menu_Type_Circle_2));
		} 

		// The swatch is painted with the stored text color itself, so it always shows the color
		// the widget will use.
		m_IconContactNameColor.setBackgroundColor(m_BlacklistWidgetPreferences.getWidgetTextColor(m_iWidgetId));
	
		// An unknown option checks no button here; with nothing stored, the getter yields
		// SHOW_NAME.
		int l_ContactNameOption = m_BlacklistWidgetPreferences.getWidgetContactNameOption(m_iWidgetId);
		if(l_ContactNameOption == BlacklistWidgetPreferences.SHOW_NAME){
			m_RadButShowName.setChecked(true);
		} else if(l_ContactNameOption == BlacklistWidgetPreferences.HIDE_NAME){
			m_RadButHideText.setChecked(true);
		} else if(l_ContactNameOption == BlacklistWidgetPreferences.SHOW_NUMBER){
			m_RadButShowNumber.setChecked(true);
		}
		
		int l_iButtonBackgound = m_BlacklistWidgetPreferences.getWidgetMenuButtonBackground(m_iWidgetId);
		if(l_iButtonBackgound == WidgetPreferences.BUTTON_BACKGROUND_OPAQUE){
			m_RadButBackgroundOpaque.setChecked(true);
		} else if(l_iButtonBackgound == WidgetPreferences.BUTTON_BACKGROUND_TRANSPARENT){
			m_RadButBackgroundTransp.setChecked(true);
		} else {
			m_RadButBackgroundCustom.setChecked(true);
		}
		
		// Same two-way split as the background: only FRAME_COLOR_DEFAULT checks the default
		// button.
		int l_iWidgetFrameColor = m_BlacklistWidgetPreferences.getWidgetMenuFrameColor(m_iWidgetId);
		if(l_iWidgetFrameColor == WidgetPreferences.FRAME_COLOR_DEFAULT){
			m_RadButWidgetFrameColorDefault.setChecked(true);
		} else {
			m_RadButWidgetFrameColorCustom.setChecked(true);
		}
	}
	
	/************************************************************************
	 * GetComponentsReference
	 * 
	 * 
	 * Get a reference on different components of the view to be able to
	 * modify them later.	 * 
	 ************************************************************************/
	private void GetComponentsReference()
	{
		// Get a reference on the layout linked to the menu type button
		m_LayoutMenuType = (RelativeLayout)findViewById(R.id.BlackWidg_PrefLauncherType_Lay);
		// Register the context menu for this layout
		registerForContextMenu(m_LayoutMenuType);
		// Get a reference to the menu type text component to be able 
		// to update the name of the menu type when the context menu is closed
		m_TextMenuType = (TextView) findViewById(R.id.BlackWidg_PrefLauncherType_Name_RedOne);

		m_IconContactNameColor = (ImageView) findViewById(R.id.PrefWidgetTextColor_Icon_RedOne);

		// Click listeners are used rather than checked-change listeners, so the setChecked calls
		// in InitUserInterface write nothing back to preferences.
		m_RadButShowName = (RadioButton) findViewById(R.id.PrefRadioBut_ShowName_RedOne);
		m_RadButShowName.setOnClickListener(m_ProcessShowNameChecked);
		
		m_RadButHideText = (RadioButton) findViewById(R.id.PrefRadioBut_HideName_RedOne);
		m_RadButHideText.setOnClickListener(m_ProcessHideNameChecked);
		
		m_RadButShowNumber = (RadioButton) findViewById(R.id.PrefRadioBut_Show_Number_RedOne);
		m_RadButShowNumber.setOnClickListener(m_ProcessShowNumberChecked);
		
		m_RadButBackgroundTransp = (RadioButton) findViewById(R.id.PrefRadioBut_BgTransp_RedOne);
		m_RadButBackgroundTransp.setOnClickListener(m_ProcessBackgroundTranspChecked);
		
		m_RadButBackgroundOpaque = (RadioButton) findViewById(R.id.PrefRadioBut_BgOpaque_RedOne);
		m_RadButBackgroundOpaque.setOnClickListener(m_ProcessBackgroundOpaqueChecked);		
		
		m_RadButBackgroundCustom = (RadioButton) findViewById(R.id.PrefRadioBut_BgCustom_RedOne);
		m_RadButBackgroundCustom.setOnClickListener(m_ProcessBackgroundCustomChecked);
		
		m_RadButWidgetFrameColorDefault = (RadioButton) findViewById(R.id.PrefRadioBut_FrameColorDefault_RedOne);
		m_RadButWidgetFrameColorDefault.setOnClickListener(m_ProcessWidgetFrameColorDefaultChecked);
		
		m_RadButWidgetFrameColorCustom = (RadioButton) findViewById(R.id.PrefRadioBut_FrameColorCustom_RedOne);
		m_RadButWidgetFrameColorCustom.setOnClickListener(m_ProcessWidgetFrameColorCustomChecked);		
	}
	
	/************************************************************************
	 * OnContactNameColorClicked
	 * 
	 * 
	 * Launch the color chooser called when the button "contact name color"
	 * is clicked.
	 ************************************************************************/
	public void OnContactNameColorClicked(View view)
	{
		// The dialog opens on the stored color. onOk saves the chosen color and repaints the
		// swatch by reading it back, while onCancel leaves both untouched.
		int l_iTextColor = m_BlacklistWidgetPreferences.getWidgetTextColor(m_iWidgetId);
		AmbilWarnaDialog colorDialog = new AmbilWarnaDialog(this, l_iTextColor, new 
				AmbilWarnaDialog.OnAmbilWarnaListener() {
			
			@Override
			public void onOk(AmbilWarnaDialog dialog, int color) {
				m_BlacklistWidgetPreferences.setWidgetTextColor(color, m_iWidgetId);
				m_IconContactNameColor.setBackgroundColor(m_BlacklistWidgetPreferences.getWidgetTextColor(m_iWidgetId));
			}
			
			@Override
			public void onCancel(AmbilWarnaDialog dialog) {
				// cancel was selected by the user		
			}
		});

		colorDialog.show();	
	}
	
	/************************************************************************
	 * OnMenuTypeClicked
	 * 
	 * 
	 * Open the context menu called when the button "blacklist type" is clicked.
	 ************************************************************************/	
	public void OnMenuTypeClicked(View view){
		// Opens the context menu registered for the menu type layout. onCreateContextMenu fills it
		// only when the view passed here is that layout.
		openContextMenu(view);
	}
		
	/************************************************************************
	 * onContextItemSelected
	 * 
	 * 
	 * Process the click on the the context menu item.
	 ************************************************************************/	
	 @Override
	 public boolean onContextItemSelected(MenuItem item) {
	     // Each known item updates the label and stores the type together, so the screen already
	     // matches what onResume would show. Other items change nothing and go to the superclass.
	     switch (item.getItemId()) {
	    	//--------------------------- Launcher type circle 1
	    	case R.id.BlackWidg_Menu_Launcher_Type_Circle_1:
				 m_TextMenuType.setText(getResources().getString(R.string.BlackWidg_Menu_Type_Circle_1));
				 m_BlacklistWidgetPreferences.setWidgetMenuType(BlacklistWidgetPreferences.BLACKLIST_MENU_TYPE_CIRCLE_1, m_iWidgetId);
	    		 break;
	    	//--------------------------- Launcher type circle 2
	    	case R.id.BlackWidg_Menu_Launcher_Type_Circle_2:
				 m_TextMenuType.setText(getResources().getString(R.string.BlackWidg_Menu_Type_Circle_2));
				 m_BlacklistWidgetPreferences.setWidgetMenuType(BlacklistWidgetPreferences.BLACKLIST_MENU_TYPE_CIRCLE_2, m_iWidgetId);
	    		 break;	     			 			 
	    	default:
	    		break;
	     }
	     return super.onContextItemSelected(item);
	}	
	
	/************************************************************************
	 * onCreateContextMenu
	 * 
	 * 
	 * Create the context menu called when the button "blacklist type" is clicked
	 ************************************************************************/	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo){
		super.onCreateContextMenu(menu, v, menuInfo);
		// Items and header are added only for the menu type layout.
		if (v == m_LayoutMenuType) {
			// Get an inflater to generate the menu (fill it with the xml menu) 
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.blacklist_menu_type_one_menu, menu);
			// Set the menu header
			menu.setHeaderTitle(getResources().getString(R.string.BlackWidg_Title_Menu_Type_Width_RedOne));
		}
	}		
}
