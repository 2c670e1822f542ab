/*
 * Lets the user edit, for one widget id, the menu button's test background colour, button colour,
 * stroke width (1 to 5, picked from a context menu) and a transparency flag, with a live preview.
 * onCreate reads the id from the launching intent, binds the views, loads the four stored values
 * into public fields and paints the preview. Each handler changes only those fields and repaints,
 * so nothing is stored until OnSaveClicked writes all four back and finishes; cancel finishes
 * without writing. The widget's frame is drawn once from its own stored settings as a fixed
 * backdrop behind the button preview.
 */
package andro.chal.easyblacklistlite.widget;

import andro.chal.easyblacklistlite.R;
import andro.chal.easyblacklistlite.utils.Utils;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import yuku.ambilwarna.AmbilWarnaDialog;

public class BlacklistWidgetChooseMenuButtonColor extends Activity
{
	/**
	 * Working copies of the four settings; the colour dialogs, the toggle and the context menu
	 * change these, and only OnSaveClicked stores them.
	 */
	public int m_iTestFrameColor;
	public int m_iMenuButtonColor;
	public int m_iMenuButtonWidth;
	public boolean m_bIsUseTransparency;
	
	ImageView m_BackgroundWidgetColor;
	ImageView m_IconFrameColor;
	ImageView m_IconMenuButtonColor;
	FrameLayout m_BackgroundMenuButtonColor;
	TextView m_IconMenuButtonWidth;
	RelativeLayout m_FrameTestLayout;
	RelativeLayout m_LayoutMenuButtonWidth;
	ImageView m_ImgContactPhoto;
	CheckedTextView m_ChecboxUseTransparency;
	
	private BlacklistWidgetPreferences m_BlacklistWidgetPreferences;
	/**
	 * Key for every preference read and write; it is INVALID_APPWIDGET_ID when the intent carries
	 * no id, and preferences are still read and written under that value.
	 */
	int m_iWidgetId;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		Intent l_Intent = getIntent();
		m_iWidgetId = l_Intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		
		m_BlacklistWidgetPreferences = new BlacklistWidgetPreferences(this);
		
		setContentView(R.layout.blacklist_choose_menu_button_color_reduced);
		
		// The layout must be set first or findViewById returns null; InitDataAndView needs the
		// bound views and UpdateTestFrame needs the fields it loads, so these calls must keep this
		// order.
		GetViewReference();
		InitDataAndView();
		
		// Update the choosen frame and color
		UpdateTestFrame();
	}
	
	private void GetViewReference()
	{
		m_BackgroundWidgetColor = (ImageView) findViewById(R.id.ChMenuButtonColRedOne_Image);
		m_IconFrameColor = (ImageView) findViewById(R.id.ChMenuButtonColRedOne_FrameColor);
		m_IconMenuButtonColor = (ImageView) findViewById(R.id.ChMenuButtonColRedOne_WidgetColor);
		m_BackgroundMenuButtonColor = (FrameLayout) findViewById(R.id.ChMenuButtonColRedOne_Frame_menuButton);
		m_IconMenuButtonWidth = (TextView) findViewById(R.id.ChMenuButtonColRedOne_WidthValue);
		m_FrameTestLayout = (RelativeLayout) findViewById(R.id.ChMenuButtonColRedOne_LayView);
		
		m_LayoutMenuButtonWidth = (RelativeLayout) findViewById(R.id.ChMenuButtonColRedOne_LayWidth);
		// Registering lets openContextMenu in OnFrameWidthClicked show the width menu.
		registerForContextMenu(m_LayoutMenuButtonWidth);
		
		m_ImgContactPhoto = (ImageView) findViewById(R.id.ChMenuButtonColRedOne_ImageContact);
		
		m_ChecboxUseTransparency = (CheckedTextView) findViewById(R.id.ChMenuButtonColRedOne_CheckTransp);
	}
	
	private void InitDataAndView()
	{
		SetWidgetFrameColorAndWidth();
		
		// Get data from preference
		m_iTestFrameColor = m_BlacklistWidgetPreferences.getWidgetMenuButtonTestBackground(m_iWidgetId);
		m_iMenuButtonColor = m_BlacklistWidgetPreferences.getWidgetMenuButtonColor(m_iWidgetId);
		m_iMenuButtonWidth = m_BlacklistWidgetPreferences.getWidgetMenuButtonWidth(m_iWidgetId);
		m_bIsUseTransparency = m_BlacklistWidgetPreferences.getWidgetMenuButtonTransparency(m_iWidgetId);
		
		// Set Icon frame and menu button color
		m_IconFrameColor.setBackgroundColor(m_iTestFrameColor);
		m_IconMenuButtonColor.setBackgroundColor(m_iMenuButtonColor);
		
		// Set menu button width
		m_IconMenuButtonWidth.setText(String.valueOf(m_iMenuButtonWidth));
		
		// Set the check box
		m_ChecboxUseTransparency.setChecked(m_bIsUseTransparency);
		
		m_ImgContactPhoto.setImageResource(R.drawable.ic_widg_contact);
	}
	
	/**
	 * Builds the backdrop from the widget frame settings, which this screen never changes: a 70 by
	 * 70 dp rectangle with 10 dp corners, drawn on m_BackgroundWidgetColor.
	 */
	private void SetWidgetFrameColorAndWidth()
	{
		int l_iGradientColor;
		int l_iStrokeWidth;
		int l_iStrokeColor;
		boolean l_bIsUseTransparency;
		
		// Get widget color and frame width, or defaults when no custom frame color is used
		if (m_BlacklistWidgetPreferences.getWidgetMenuFrameColor(m_iWidgetId) == WidgetPreferences.FRAME_COLOR_CUSTOM)
		{
			l_iGradientColor = m_BlacklistWidgetPreferences.getWidgetFrameColor(m_iWidgetId);
			l_iStrokeWidth = m_BlacklistWidgetPreferences.getWidgetFrameWidth(m_iWidgetId);
			l_bIsUseTransparency = m_BlacklistWidgetPreferences.getWidgetFrameTransparency(m_iWidgetId);
		}
		else
		{
			// Used when the frame color setting is not custom: color 0, the default stroke width and
			// transparency on.
			l_iGradientColor = 0;
			l_iStrokeWidth = WidgetPreferences.DEFAULT_FRAME_WIDTH;
			l_bIsUseTransparency = true;
		}
		// With transparency, the fill goes through SetAlphaColor with 144 and the stroke is
		// derived from that already adjusted fill with 128. Without it, the fill uses 255 and the
		// stroke is the fill darkened by a factor of 0.9, also with 255.
		if (l_bIsUseTransparency)
		{
			l_iGradientColor = Utils.SetAlphaColor(l_iGradientColor, 144);
			l_iStrokeColor = Utils.SetAlphaColor(l_iGradientColor, 128);
		}
		else
		{
			l_iGradientColor = Utils.SetAlphaColor(l_iGradientColor, 255);
			l_iStrokeColor = Utils.SetAlphaColor(Utils.DarkColor(l_iGradientColor, 0.9F), 255);
		}
		
		GradientDrawable l_GradientDrawable = new GradientDrawable();
		l_GradientDrawable.setColor(l_iGradientColor);
		l_GradientDrawable.setShape(GradientDrawable.RECTANGLE);
		l_GradientDrawable.setCornerRadius(Utils.ConvertDpToPixel(10, this));
		l_GradientDrawable.setSize(Utils.ConvertDpToPixel(70, this), Utils.ConvertDpToPixel(70, this));
		// Widths are kept in dp and converted here, so a stored width of 2 becomes
		// ConvertDpToPixel(2, this) pixels.
		l_GradientDrawable.setStroke(Utils.ConvertDpToPixel(l_iStrokeWidth, this), l_iStrokeColor);
		
		m_BackgroundWidgetColor.setBackgroundDrawable(l_GradientDrawable);
		
	}
	/**
	 * Repaints the button preview from the current fields as an oval with a stroke of
	 * m_iMenuButtonWidth dp. With transparency, fill and stroke both come from the button colour
	 * through SetAlphaColor with 125; without it, the fill uses 255 and the stroke is a fixed
	 * colour constant that does not follow the chosen colour.
	 */
	public void UpdateTestFrame()
	{
		int l_iStrokeWidth = m_iMenuButtonWidth;
		int l_iGradientColor;
		int l_iStrokeColor;
		if (m_bIsUseTransparency)
		{
			l_iGradientColor = Utils.SetAlphaColor(m_iMenuButtonColor, 125);
			l_iStrokeColor = Utils.SetAlphaColor(m_iMenuButtonColor, 125);
		}
		else
		{
			l_iGradientColor = Utils.SetAlphaColor(m_iMenuButtonColor, 255);
			l_iStrokeColor = 0x7D000000;
		}
		m_FrameTestLayout.setBackgroundColor(m_iTestFrameColor);
		
		GradientDrawable l_GradientDrawable = new GradientDrawable();
		l_GradientDrawable.setColor(l_iGradientColor);
		l_GradientDrawable.setShape(GradientDrawable.OVAL);
		l_GradientDrawable.setStroke(Utils.ConvertDpToPixel(l_iStrokeWidth, this), l_iStrokeColor);
		
		m_BackgroundMenuButtonColor.setBackgroundDrawable(l_GradientDrawable);
	}
	
	public void OnCancelClicked(View v)
	{
		finish();
	}
	
	/**
	 * Persists all four working values under the widget id, then closes the screen.
	 */
	public void OnSaveClicked(View v)
	{
		m_BlacklistWidgetPreferences.setWidgetMenuButtonTestBackground(m_iTestFrameColor, m_iWidgetId);
		m_BlacklistWidgetPreferences.setWidgetMenuButtonColor(m_iMenuButtonColor, m_iWidgetId);
		m_BlacklistWidgetPreferences.setWidgetMenuButtonWidth(m_iMenuButtonWidth, m_iWidgetId);
		m_BlacklistWidgetPreferences.setWidgetMenuButtonTransparency(m_bIsUseTransparency, m_iWidgetId);
		finish();
	}
	
	/**
	 * The picker opens on the current test background. OK stores the colour and repaints only the
	 * background and its swatch, because the button drawable does not depend on it. Cancel keeps
	 * the old value.
	 */
	public void OnFrameColorClicked(View v)
	{
		AmbilWarnaDialog colorDialog = new AmbilWarnaDialog(this, m_iTestFrameColor, new AmbilWarnaDialog.OnAmbilWarnaListener(){
			
			@Override
			public void onCancel(AmbilWarnaDialog dialog) 
			{
				// Nothing to do when user cancel color picker
			}
			
			@Override
			public void onOk(AmbilWarnaDialog dialog, int color) 
			{
				m_iTestFrameColor = color;
				
				UpdateTestFrameColor();
			}
		});

		colorDialog.show();
	}
	
	public void OnWidgetColorClicked(View v)
	{
		AmbilWarnaDialog colorDialog = new AmbilWarnaDialog(this, m_iMenuButtonColor, new AmbilWarnaDialog.OnAmbilWarnaListener(){
			
			@Override
			public void onCancel(AmbilWarnaDialog dialog) 
			{
				// Nothing to do when user cancel color picker
			}
			
			@Override
			public void onOk(AmbilWarnaDialog dialog, int color) 
			{
				m_iMenuButtonColor = color;
				
				UpdateWidgetColor();
			}
		});

		colorDialog.show();
	}
	
	public void OnFrameWidthClicked(View v)
	{
		openContextMenu(v);
	}
	
	/**
	 * Flips the flag and sets the check mark by hand so the two stay in step, then rebuilds the
	 * preview.
	 */
	public void OnUseTransparencyClicked(View v)
	{
		m_bIsUseTransparency = !m_bIsUseTransparency;
		
		m_ChecboxUseTransparency.setChecked(m_bIsUseTransparency);
		
		UpdateTestFrame();
	}
	
	public void UpdateTestFrameColor()
	{
		m_IconFrameColor.setBackgroundColor(m_iTestFrameColor);
		
		m_FrameTestLayout.setBackgroundColor(m_iTestFrameColor);
	}
	
	public void UpdateWidgetColor()
	{
		m_IconMenuButtonColor.setBackgroundColor(m_iMenuButtonColor);
		
		UpdateTestFrame();
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) 
	{
		// Maps each of the five width items to a width of 1 to 5; choosing the third item, for
		// example, sets 3 and the label shows "3". Any other id leaves the width unchanged, but
		// the label and preview are still refreshed.
		switch(item.getItemId())
		{
			case R.id.Menu_Button_WidgOne_Width_1:
				m_iMenuButtonWidth = 1;
				break;
			case R.id.Menu_Button_WidgOne_Width_2:
				m_iMenuButtonWidth = 2;
				break;
			case R.id.Menu_Button_WidgOne_Width_3:
				m_iMenuButtonWidth = 3;
				break;
			case R.id.Menu_Button_WidgOne_Width_4:
				m_iMenuButtonWidth = 4;
				break;
			case R.id.Menu_Button_WidgOne_Width_5:
				m_iMenuButtonWidth = 5;
				break;
		}
		
		m_IconMenuButtonWidth.setText(String.valueOf(m_iMenuButtonWidth));
		UpdateTestFrame();
		
		return super.onContextItemSelected(item);
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);
		
		// The width menu is filled only for the registered width layout; any other view gets only
		// what the superclass adds.
		if (v == m_LayoutMenuButtonWidth)
		{
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.button_width_one_menu, menu);
			
			menu.setHeaderTitle(getResources().getString(R.string.ChooseMenuButtonColor_Label_Menu_Width_RedOne));
		}
	}
}
