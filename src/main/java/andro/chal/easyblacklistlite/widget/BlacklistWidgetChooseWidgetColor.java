/*
 * Lets the user edit, for one widget id, the widget frame's colour, stroke width (1 to 5, picked
 * from a context menu), transparency flag and a test background colour, with a live preview of the
 * frame. onCreate reads the id from the launching intent, binds the views, loads the stored values
 * into public fields and paints the preview. Handlers only change those fields and repaint, and
 * OnSaveClicked alone writes the four values back before finishing; cancel discards them. The menu
 * button is drawn once on top as a backdrop from its own stored settings, which this screen does
 * not edit.
 */
package andro.chal.easyblacklistlite.widget;

import andro.chal.easyblacklistlite.R;
import andro.chal.easyblacklistlite.utils.Utils;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.drawable.Drawable;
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

public class BlacklistWidgetChooseWidgetColor extends Activity
{
	/**
	 * Working copies of the frame settings; they are shown and changed here but reach the
	 * preferences only through OnSaveClicked.
	 */
	public int m_iTestFrameColor;
	public int m_iWidgetColor;
	public int m_iWidgetWidth;
	public boolean m_bIsUseTransparency;
	
	ImageView m_BackgroundWidgetColor;
	ImageView m_IconFrameColor;
	ImageView m_IconWidgetColor;
	ImageView m_ImgContactPhoto;
	FrameLayout m_BackgroundMenuButtonColor;
	TextView m_IconWidgetWidth;
	RelativeLayout m_FrameTestLayout;
	RelativeLayout m_LayoutWidgetWidth;
	CheckedTextView m_ChecboxUseTransparency;
	
	private BlacklistWidgetPreferences m_BlacklistWidgetPreferences;
	/**
	 * Key for every preference read and write; it is INVALID_APPWIDGET_ID when the intent carries
	 * no id.
	 */
	int m_iWidgetId;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		Intent l_Intent = getIntent();
		m_iWidgetId = l_Intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		
		m_BlacklistWidgetPreferences = new BlacklistWidgetPreferences(this);
		
		setContentView(R.layout.blacklist_choose_widget_color_reduced);
		
		// Views must be bound after setContentView and before InitDataAndView uses them, and
		// UpdateTestFrame relies on the fields InitDataAndView loads, so this order is required.
		GetViewReference();
		InitDataAndView();
		
		// Update the choosen frame and color
		UpdateTestFrame();
	}
	
	private void GetViewReference()
	{
		m_BackgroundMenuButtonColor = (FrameLayout) findViewById(R.id.ChWidgColRedOne_Frame_menuButton);
		m_IconFrameColor = (ImageView) findViewById(R.id.ChWidgColRedOne_FrameColor);
		m_IconWidgetColor = (ImageView) findViewById(R.id.ChWidgColRedOne_WidgetColor);
		m_BackgroundWidgetColor = (ImageView) findViewById(R.id.ChWidgColRedOne_Image);
		m_IconWidgetWidth = (TextView) findViewById(R.id.ChWidgColRedOne_WidthValue);
		m_FrameTestLayout = (RelativeLayout) findViewById(R.id.ChWidgColRedOne_LayView);
		
		m_LayoutWidgetWidth = (RelativeLayout) findViewById(R.id.ChWidgColRedOne_LayWidth);
		// Registration lets OnFrameWidthClicked open the width menu with openContextMenu.
		registerForContextMenu(m_LayoutWidgetWidth);
		
		m_ImgContactPhoto = (ImageView) findViewById(R.id.ChWidgColRedOne_ImageContact);
		
		m_ChecboxUseTransparency = (CheckedTextView) findViewById(R.id.ChWidgColRedOne_CheckTransp);
	}
	
	private void InitDataAndView()
	{
		SetMenuButtonColorAndWidth();
		
		// Get data from preference
		m_iTestFrameColor = m_BlacklistWidgetPreferences.getWidgetFrameTestBackground(m_iWidgetId);
		m_iWidgetColor =  m_BlacklistWidgetPreferences.getWidgetFrameColor(m_iWidgetId);
		m_iWidgetWidth = m_BlacklistWidgetPreferences.getWidgetFrameWidth(m_iWidgetId);
		m_bIsUseTransparency = m_BlacklistWidgetPreferences.getWidgetFrameTransparency(m_iWidgetId);
		
		// Set Icon frame and widget color
		m_IconFrameColor.setBackgroundColor(m_iTestFrameColor);
		m_IconWidgetColor.setBackgroundColor(m_iWidgetColor);
		
		// Set widget frame width
		m_IconWidgetWidth.setText(String.valueOf(m_iWidgetWidth));
		
		// Set the check box
		m_ChecboxUseTransparency.setChecked(m_bIsUseTransparency);
		
		m_ImgContactPhoto.setImageResource(R.drawable.ic_widg_contact);
	}
	
	/**
	 * Chooses the button backdrop from its stored background mode. The opaque and transparent
	 * modes use fixed drawable resources; any other value builds an oval from the stored button
	 * colour, width and transparency flag.
	 */
	private void SetMenuButtonColorAndWidth()
	{
		Drawable l_ButtonMenuBackground;
		int l_iButtonMenuBackground = m_BlacklistWidgetPreferences.getWidgetMenuButtonBackground(m_iWidgetId);
		
		// Get Menu buttons colors and stroke width
		if (l_iButtonMenuBackground == WidgetPreferences.BUTTON_BACKGROUND_OPAQUE)
		{
			int l_iIdBackgroundButton = R.drawable.blacklist_bg_button_menu_opaque;
			l_ButtonMenuBackground = getResources().getDrawable(l_iIdBackgroundButton);
		}
		else if (l_iButtonMenuBackground == WidgetPreferences.BUTTON_BACKGROUND_TRANSPARENT)
		{
			int l_iIdBackgroundButton = R.drawable.blacklist_bg_button_menu_transp;
			l_ButtonMenuBackground = getResources().getDrawable(l_iIdBackgroundButton);
		}
		else
		{
			int l_iGradientColor = m_BlacklistWidgetPreferences.getWidgetMenuButtonColor(m_iWidgetId);
			int l_iStrokeWidth = m_BlacklistWidgetPreferences.getWidgetMenuButtonWidth(m_iWidgetId);
			boolean l_bIsUseTransparency = m_BlacklistWidgetPreferences.getWidgetMenuButtonTransparency(m_iWidgetId);
			int l_iStrokeColor;
			
			// Transparent: the fill goes through SetAlphaColor with 144, and the stroke is taken
			// from that adjusted fill with 128. Opaque: the fill uses 255 and the stroke is a
			// fixed colour constant.
			if (l_bIsUseTransparency)
			{
				l_iGradientColor = Utils.SetAlphaColor(l_iGradientColor, 144);
				l_iStrokeColor = Utils.SetAlphaColor(l_iGradientColor, 128);
			}
			else
			{
				l_iGradientColor = Utils.SetAlphaColor(l_iGradientColor, 255);
				l_iStrokeColor = 0x7D000000;
			}
			
			GradientDrawable l_GradientDrawableMenuButton = new GradientDrawable();
			l_GradientDrawableMenuButton.setColor(l_iGradientColor);
			l_GradientDrawableMenuButton.setShape(GradientDrawable.OVAL);
			l_GradientDrawableMenuButton.setStroke(Utils.ConvertDpToPixel(l_iStrokeWidth, this), l_iStrokeColor);
			
			l_ButtonMenuBackground = l_GradientDrawableMenuButton;
		}
		
		// Set menu buttons colors and stroke width
		m_BackgroundMenuButtonColor.setBackgroundDrawable(l_ButtonMenuBackground);
		
	}
	/**
	 * Repaints the frame preview as a 70 by 70 dp rectangle with 10 dp corners and a stroke of
	 * m_iWidgetWidth dp; a width of 4, for example, becomes ConvertDpToPixel(4, this) pixels.
	 */
	public void UpdateTestFrame()
	{
		int l_iStrokeWidth = m_iWidgetWidth;
		int l_iGradientColor;
		int l_iStrokeColor;
		// Both colours are taken from the raw chosen colour: SetAlphaColor with 144 for the fill
		// and 128 for the stroke. When transparency is off, the fill uses 255 and the stroke is
		// the colour darkened by a factor of 0.9, also with 255.
		if (m_bIsUseTransparency)
		{
			l_iGradientColor = Utils.SetAlphaColor(m_iWidgetColor, 144);
			l_iStrokeColor = Utils.SetAlphaColor(m_iWidgetColor, 128);
		}
		else
		{
			l_iGradientColor = Utils.SetAlphaColor(m_iWidgetColor, 255);
			l_iStrokeColor = Utils.SetAlphaColor(Utils.DarkColor(m_iWidgetColor, 0.9F), 255);
		}
		// The test background is set again on every repaint, so width and transparency changes
		// leave it consistent with m_iTestFrameColor.
		m_FrameTestLayout.setBackgroundColor(m_iTestFrameColor);
		
		GradientDrawable l_GradientDrawable = new GradientDrawable();
		l_GradientDrawable.setColor(l_iGradientColor);
		l_GradientDrawable.setShape(GradientDrawable.RECTANGLE);
		l_GradientDrawable.setCornerRadius(Utils.ConvertDpToPixel(10, this));
		l_GradientDrawable.setSize(Utils.ConvertDpToPixel(70, this), Utils.ConvertDpToPixel(70, this));
		l_GradientDrawable.setStroke(Utils.ConvertDpToPixel(l_iStrokeWidth, this), l_iStrokeColor);
		
		m_BackgroundWidgetColor.setBackgroundDrawable(l_GradientDrawable);
		
	}
	
	public void OnCancelClicked(View v)
	{
		finish();
	}
	
	/**
	 * Writes the four working values under the widget id, then closes the screen.
	 */
	public void OnSaveClicked(View v)
	{
		m_BlacklistWidgetPreferences.setWidgetFrameTestBackground(m_iTestFrameColor, m_iWidgetId);
		m_BlacklistWidgetPreferences.setWidgetFrameColor(m_iWidgetColor, m_iWidgetId);
		m_BlacklistWidgetPreferences.setWidgetFrameWidth(m_iWidgetWidth, m_iWidgetId);
		m_BlacklistWidgetPreferences.setWidgetFrameTransparency(m_bIsUseTransparency, m_iWidgetId);
		finish();
	}
	
	public void OnFrameColorClicked(View v)
	{
		// OK repaints only the swatch and the test background, because the frame drawable does not
		// use this colour. Cancel leaves it unchanged.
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
		// OK updates the frame colour, then its swatch and the full frame preview through
		// UpdateWidgetColor.
		AmbilWarnaDialog colorDialog = new AmbilWarnaDialog(this, m_iWidgetColor, new AmbilWarnaDialog.OnAmbilWarnaListener(){
			
			@Override
			public void onCancel(AmbilWarnaDialog dialog) 
			{
				// Nothing to do when user cancel color picker
			}
			
			@Override
			public void onOk(AmbilWarnaDialog dialog, int color) 
			{
				m_iWidgetColor = color;
				
				UpdateWidgetColor();
			}
		});

		colorDialog.show();
	}
	
	public void OnFrameWidthClicked(View v)
	{
		// v is the clicked view; the width menu is filled only if it is the registered width
		// layout, otherwise the menu holds only superclass items.
		openContextMenu(v);
	}
	
	public void OnUseTransparencyClicked(View v)
	{
		// Flips the flag and sets the check mark by hand so the two match, then rebuilds the
		// preview.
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
		m_IconWidgetColor.setBackgroundColor(m_iWidgetColor);
		
		UpdateTestFrame();
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) 
	{
		// Each of the five items sets a width of 1 to 5, so picking the fifth gives 5 and the
		// label shows "5". An unmatched id keeps the old width, but the label and preview are
		// still redrawn.
		switch(item.getItemId())
		{
			case R.id.Menu_WidgOne_Width_1:
				m_iWidgetWidth = 1;
				break;
			case R.id.Menu_WidgOne_Width_2:
				m_iWidgetWidth = 2;
				break;
			case R.id.Menu_WidgOne_Width_3:
				m_iWidgetWidth = 3;
				break;
			case R.id.Menu_WidgOne_Width_4:
				m_iWidgetWidth = 4;
				break;
			case R.id.Menu_WidgOne_Width_5:
				m_iWidgetWidth = 5;
				break;
		}
		
		m_IconWidgetWidth.setText(String.valueOf(m_iWidgetWidth));
		UpdateTestFrame();
		
		return super.onContextItemSelected(item);
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);
		
		if (v == m_LayoutWidgetWidth)
		{
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.widget_width_one_menu, menu);
			
			menu.setHeaderTitle(getResources().getString(R.string.ChooseWidgetFrameColor_Label_Menu_Width_RedOne));
		}
	}
	
}
