/*
 * Stores and reads appearance settings for each home-screen widget in one SharedPreferences file,
 * keyed by widget id so that several widgets keep separate values. Each setter writes one value
 * through the shared editor and commits at once. Each getter reads the same key and falls back to
 * a class default when nothing has been stored yet.
 */
package andro.chal.easyblacklistlite.widget;

import android.content.Context;
import android.content.SharedPreferences;

public class WidgetPreferences
{
	/**
	 * Key suffixes: each stored key is the widget id followed by one of these, so a value saved
	 * with one suffix can only be read back through the getter that uses the same suffix.
	 */
	public static final String WIDGET_FRAME_COLOR = "WidgetFrameColor";
	public static final String WIDGET_FRAME_WIDTH = "WidgetFrameWidth";
	public static final String WIDGET_FRAME_TRANSPARENCY = "WidgetFrameTransparency";
	public static final String WIDGET_FRAME_TEST_BACKGROUND = "WidgetFrameTestBackground";
	public static final String WIDGET_TEXT_COLOR = "WidgetTextColor";
	public static final String WIDGET_MENU_FRAME_COLOR = "WidgetMenuFrameColor";
	public static final String WIDGET_MENU_BUTTON_COLOR = "WidgetMenuButtonColor";
	public static final String WIDGET_MENU_BUTTON_BACKGROUND = "WidgetMenuButtonBackground";
	public static final String WIDGET_MENU_BUTTON_WIDTH = "WidgetMenuButtonWidth";
	public static final String WIDGET_MENU_BUTTON_TRANSPARENCY = "WidgetMenuButtonTransparency";
	public static final String WIDGET_MENU_BUTTON_TEST_BACKGROUND = "WidgetMenuButtonTestBackground";
	
	/**
	 * Option codes kept under the menu-button background key; they are choices, not colours.
	 */
	public static final int BUTTON_BACKGROUND_TRANSPARENT = 1;
	public static final int BUTTON_BACKGROUND_OPAQUE = 2;
	public static final int BUTTON_BACKGROUND_CUSTOM = 3;

    /**
     * Colour defaults are Android ARGB ints with a fully opaque 0xff alpha byte; 0xffffffff is
     * opaque white and 0xff000000 is opaque black.
     */
    public static final int DEFAULT_WIDGET_TEXT_COLOR = 0xffffffff;
    public static final int DEFAULT_FRAME_COLOR = 0xff000000;
    public static final int DEFAULT_FRAME_WIDTH = 4;
    public static final int DEFAULT_MENU_BUTTON_COLOR = 0xff000000;
    public static final int DEFAULT_MENU_BUTTON_WIDTH = 5;
    public static final int DEFAULT_FRAME_TEST_BG = 0xffd6d7de;
    public static final int DEFAULT_MENU_BUTTON_TEST_BG = 0xffd6d7de;
    
    /**
     * Option codes kept under the menu frame colour key, which stores one of these rather than a
     * colour.
     */
    public static final int FRAME_COLOR_DEFAULT = 1;
    public static final int FRAME_COLOR_CUSTOM = 2;
    
    /**
     * Name of the preferences file, read once by the constructor; a value set after construction
     * does not change the file already opened.
     */
    protected String WIDGET_PREFRENCES_NAME;
	protected SharedPreferences m_Preferences;
	/**
	 * A single editor is shared by every setter, and each setter commits its own change straight
	 * away.
	 */
	protected SharedPreferences.Editor m_PreferencesEditor;
	protected Context m_Context;
	
	public WidgetPreferences(Context _Context)
	{
		m_Context = _Context;
		// Mode 0 opens the file as private to the app.
		m_Preferences = m_Context.getSharedPreferences(WIDGET_PREFRENCES_NAME, 0);
		m_PreferencesEditor = m_Preferences.edit();
	}
	
	public void setWidgetTextColor(int _iTextColor, int _iWidgetId)
	{
		// int + String concatenates, so widget 12 writes "12WidgetTextColor". The suffixes start
		// with letters, which keeps each id's keys apart from every other id's.
		m_PreferencesEditor.putInt(_iWidgetId + WIDGET_TEXT_COLOR, _iTextColor);
		// commit() writes to storage synchronously on the calling thread before it returns.
		m_PreferencesEditor.commit();
	}
	
	public int getWidgetTextColor(int _iWidgetId)
	{
		// A widget with no stored colour gets DEFAULT_WIDGET_TEXT_COLOR, opaque white.
		return m_Preferences.getInt(_iWidgetId + WIDGET_TEXT_COLOR, DEFAULT_WIDGET_TEXT_COLOR);
	}
	
	/**
	 * Takes FRAME_COLOR_DEFAULT or FRAME_COLOR_CUSTOM; no check limits it to those values.
	 */
	public void setWidgetMenuFrameColor(int _iFrameColorOption, int _iWidgetId)
	{
		m_PreferencesEditor.putInt(_iWidgetId + WIDGET_MENU_FRAME_COLOR, _iFrameColorOption);
		m_PreferencesEditor.commit();
	}
	
	public int getWidgetMenuFrameColor(int _iWidgetId)
	{
		// Returns FRAME_COLOR_DEFAULT (1) until another option is stored.
		return m_Preferences.getInt(_iWidgetId + WIDGET_MENU_FRAME_COLOR, FRAME_COLOR_DEFAULT);
	}
	
	public void setWidgetMenuButtonColor(int _iFrameColor, int _iWidgetId)
	{
		m_PreferencesEditor.putInt(_iWidgetId + WIDGET_MENU_BUTTON_COLOR, _iFrameColor);
		m_PreferencesEditor.commit();
	}
	
	public int getWidgetMenuButtonColor(int _iWidgetId)
	{
		return m_Preferences.getInt(_iWidgetId + WIDGET_MENU_BUTTON_COLOR, DEFAULT_MENU_BUTTON_COLOR);
	}
	
	public void setWidgetMenuButtonWidth(int _iFrameWidth, int _iWidgetId)
	{
		m_PreferencesEditor.putInt(_iWidgetId + WIDGET_MENU_BUTTON_WIDTH, _iFrameWidth);
		m_PreferencesEditor.commit();
	}
	
	public int getWidgetMenuButtonWidth(int _iWidgetId)
	{
		return m_Preferences.getInt(_iWidgetId + WIDGET_MENU_BUTTON_WIDTH, DEFAULT_MENU_BUTTON_WIDTH);
	}
	
	/**
	 * Saved as a boolean, so it must be read back with getBoolean through the matching getter
	 * under the same key.
	 */
	public void setWidgetMenuButtonTransparency(boolean _bUseTransparency, int _iWidgetId)
	{
		m_PreferencesEditor.putBoolean(_iWidgetId + WIDGET_MENU_BUTTON_TRANSPARENCY, _bUseTransparency);
		m_PreferencesEditor.commit();
	}
	
	public boolean getWidgetMenuButtonTransparency(int _iWidgetId)
	{
		// Transparency is on unless it has been turned off for this widget.
		return m_Preferences.getBoolean(_iWidgetId + WIDGET_MENU_BUTTON_TRANSPARENCY, true);
	}
	
	public void setWidgetMenuButtonTestBackground(int _iBgColor, int _iWidgetId)
	{
		m_PreferencesEditor.putInt(_iWidgetId + WIDGET_MENU_BUTTON_TEST_BACKGROUND, _iBgColor);
		m_PreferencesEditor.commit();
	}
	
	public int getWidgetMenuButtonTestBackground(int _iWidgetId)
	{
		return m_Preferences.getInt(_iWidgetId + WIDGET_MENU_BUTTON_TEST_BACKGROUND, DEFAULT_MENU_BUTTON_TEST_BG);
	}
	
	public void setWidgetFrameColor(int _iFrameColor, int _iWidgetId)
	{
		m_PreferencesEditor.putInt(_iWidgetId + WIDGET_FRAME_COLOR, _iFrameColor);
		m_PreferencesEditor.commit();
	}
	
	public int getWidgetFrameColor(int _iWidgetId)
	{
		return m_Preferences.getInt(_iWidgetId + WIDGET_FRAME_COLOR, DEFAULT_FRAME_COLOR);
	}
	
	public void setWidgetFrameWidth(int _iFrameWidth, int _iWidgetId)
	{
		m_PreferencesEditor.putInt(_iWidgetId + WIDGET_FRAME_WIDTH, _iFrameWidth);
		m_PreferencesEditor.commit();
	}
	
	public int getWidgetFrameWidth(int _iWidgetId)
	{
		return m_Preferences.getInt(_iWidgetId + WIDGET_FRAME_WIDTH, DEFAULT_FRAME_WIDTH);
	}
	
	public void setWidgetFrameTransparency(boolean _bUseTransparency, int _iWidgetId)
	{
		m_PreferencesEditor.putBoolean(_iWidgetId + WIDGET_FRAME_TRANSPARENCY, _bUseTransparency);
		m_PreferencesEditor.commit();
	}
	
	public boolean getWidgetFrameTransparency(int _iWidgetId)
	{
		// Same rule for the frame: true when nothing is stored.
		return m_Preferences.getBoolean(_iWidgetId + WIDGET_FRAME_TRANSPARENCY, true);
	}
	
	public void setWidgetFrameTestBackground(int _iBgColor, int _iWidgetId)
	{
		m_PreferencesEditor.putInt(_iWidgetId + WIDGET_FRAME_TEST_BACKGROUND, _iBgColor);
		m_PreferencesEditor.commit();
	}
	
	public int getWidgetFrameTestBackground(int _iWidgetId)
	{
		return m_Preferences.getInt(_iWidgetId + WIDGET_FRAME_TEST_BACKGROUND, DEFAULT_FRAME_TEST_BG);
	}
	
	/**
	 * Takes one of the BUTTON_BACKGROUND_* codes (1 to 3); any other int is stored as given.
	 */
	public void setWidgetMenuButtonBackground(int _iBackground, int _iWidgetId)
	{
		m_PreferencesEditor.putInt(_iWidgetId + WIDGET_MENU_BUTTON_BACKGROUND, _iBackground);
		m_PreferencesEditor.commit();
	}
	
	public int getWidgetMenuButtonBackground(int _iWidgetId)
	{
		// An unset widget reads BUTTON_BACKGROUND_TRANSPARENT (1).
		return m_Preferences.getInt(_iWidgetId + WIDGET_MENU_BUTTON_BACKGROUND, BUTTON_BACKGROUND_TRANSPARENT);
	}
}
