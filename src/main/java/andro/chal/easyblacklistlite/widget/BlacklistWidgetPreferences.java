/*
 * Stores and reads the blacklist widget's settings through the m_Preferences reader and
 * m_PreferencesEditor writer inherited from WidgetPreferences. Per-widget values use a key made by
 * putting the widget id in front of a constant, so widget 12's call state lives under
 * "12CurrentContactCallState". The contact count, button-use counter, install date and pro flag
 * use unprefixed keys and are shared by all widgets. Every setter commits at once, so the value is
 * readable as soon as the call returns.
 */
package andro.chal.easyblacklistlite.widget;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BlacklistWidgetPreferences extends WidgetPreferences{

	
	/**
	 * Key suffixes for per-widget values. Each getter falls back to a fixed default (empty string,
	 * false, CIRCLE_2, SHOW_NAME or 0) when the key was never written.
	 */
	public static final String CURRENT_CONTACT_PHONE_NUMBER = "WidgetCurrentContactPhoneNumber";
	public static final String CURRENT_CONTACT_CALL_STATE = "CurrentContactCallState";
	public static final String CURRENT_CONTACT_SMS_STATE = "CurrentContactSmsState";
	public static final String BLACKLIST_MENU_TYPE = "BlacklistType";
	public static final String WIDGET_CONTACT_NAME_OPTION = "WidgetContactNameOption";
	public static final String NUMBER_OF_CONTACTS = "NumberOfContacts";
	public static final String CURRENT_CONTACT_POSITION = "CurrentContactPosition";
	public static final String WIDGET_CURRENT_CONTACT_POSITION = "WidgetCurrentContactPosition";
	public static final String NUMBER_OF_USE_BUTTON_LITE_VERSION = "NumberOfUseButtonLiteVersion";
	
	public static final String INSTALL_DATE = "install_date";
	public static final String PRO_MODE = "pro_mode";
	
	
	public static int BLACKLIST_MENU_TYPE_CIRCLE_1 = 1;
	public static int BLACKLIST_MENU_TYPE_CIRCLE_2 = 2;
	
	/**
	 * Contact label choices. The preferences activity stores exactly one of these per widget and
	 * checks the matching radio button.
	 */
	public static final int SHOW_NAME = 1;
	public static final int HIDE_NAME = 2;
	public static final int SHOW_NUMBER = 4;
	
	
	protected String WIDGET_PREFRENCES_NAME = "BlacklistWidgetPreferences";

	/**
	 * Milliseconds in a day: 1000 × 3600 × 24 = 86,400,000, which still fits in an int before it
	 * is widened to long.
	 */
	private final long ONE_DAY = 1000*3600*24;
	
	// Constructor of Blacklist specific preferences
	public BlacklistWidgetPreferences(Context _Context){
		super(_Context);
	}
	
	public void setWidgetCurrentContactPhoneNumber(String _strPhoneNumber, int _iWidgetId){
		m_PreferencesEditor.putString(_iWidgetId +CURRENT_CONTACT_PHONE_NUMBER, _strPhoneNumber);
		m_PreferencesEditor.commit();
		return;
	}
	
	public String getWidgetCurrentContactPhoneNumber(int _iWidgetId){
		return (m_Preferences.getString(_iWidgetId + CURRENT_CONTACT_PHONE_NUMBER, ""));
	}

	public void setWidgetCurrentContactCallState(boolean _bState, int _iWidgetId){
		m_PreferencesEditor.putBoolean(_iWidgetId +CURRENT_CONTACT_CALL_STATE, _bState);
		m_PreferencesEditor.commit();
		return;
	}
	
	public boolean getWidgetCurrentContactCallState(int _iWidgetId){
		return (m_Preferences.getBoolean(_iWidgetId +CURRENT_CONTACT_CALL_STATE, false));
	}

	public void setWidgetCurrentContactSmsState(boolean _bState, int _iWidgetId){
		m_PreferencesEditor.putBoolean(_iWidgetId +CURRENT_CONTACT_SMS_STATE, _bState);
		m_PreferencesEditor.commit();
		return;
	}
	
	public boolean getWidgetCurrentContactSmsState(int _iWidgetId){
		return (m_Preferences.getBoolean(_iWidgetId +CURRENT_CONTACT_SMS_STATE, false));
	}

	public void setWidgetMenuType(int _iLauncherType, int _iWidgetId){
		m_PreferencesEditor.putInt(_iWidgetId + BLACKLIST_MENU_TYPE, _iLauncherType);
		m_PreferencesEditor.commit();	
		return;
	}
	
	public int getWidgetMenuType(int _iWidgetId){
		return (m_Preferences.getInt(_iWidgetId + BLACKLIST_MENU_TYPE, BLACKLIST_MENU_TYPE_CIRCLE_2));
	}
	
	public void setWidgetContactNameOption(int _iOption, int _iWidgetId){
		m_PreferencesEditor.putInt(_iWidgetId + WIDGET_CONTACT_NAME_OPTION, _iOption);
		m_PreferencesEditor.commit();	
	}

	public int getWidgetContactNameOption(int _iWidgetId){
		return (m_Preferences.getInt(_iWidgetId + WIDGET_CONTACT_NAME_OPTION, SHOW_NAME));		
	}
	
	/**
	 * Stored under one unprefixed key, so all widget instances share the count.
	 */
	public void setNumberOfContacts(int _iNbrContacts){
		m_PreferencesEditor.putInt(NUMBER_OF_CONTACTS, _iNbrContacts);
		m_PreferencesEditor.commit();
	}
	
	public int getNumberOfContacts(){
		return (m_Preferences.getInt(NUMBER_OF_CONTACTS, 0));		
	}
	
	public void setWidgetCurrentContactPosition(int _iPosition, int _iWidgetId){
		m_PreferencesEditor.putInt(_iWidgetId + WIDGET_CURRENT_CONTACT_POSITION, _iPosition);
		m_PreferencesEditor.commit();	
	}
	
	public int getWidgetCurrentContactPosition(int _iWidgetId){
		return (m_Preferences.getInt(_iWidgetId + WIDGET_CURRENT_CONTACT_POSITION, 0));	
	}	

	
	/**
	 * Returns true unconditionally, without reading the use counter.
	 */
	public boolean IsAutorizedButton(){
		return true;	
	}

	/**
	 * Read-modify-write of the use counter, starting from 0 when the key is absent, so two calls
	 * on a fresh install leave it at 2.
	 */
	public void IncrementNbrOfUseButton(){
		int l_iNbrOfUse = m_Preferences.getInt(NUMBER_OF_USE_BUTTON_LITE_VERSION, 0);
		l_iNbrOfUse ++;
		m_PreferencesEditor.putInt(NUMBER_OF_USE_BUTTON_LITE_VERSION, l_iNbrOfUse);
		m_PreferencesEditor.commit();
		return;		
	}	
	
	public void setInstallDate(String _strDate){
		m_PreferencesEditor.putString(INSTALL_DATE, _strDate);
		m_PreferencesEditor.commit();
		return;			
	}
	
	public String getInstallDate(){
		// Returns null rather than an empty string when no date was saved, and IsExpiredVersion
		// relies on that to detect the first run.
		return (m_Preferences.getString(INSTALL_DATE, null));		
	}

	/**
	 * On the first call, with no stored date, it saves today as yyyy-MM-dd and returns false.
	 * Later calls parse that date and return true only when more than 7 whole days have passed.
	 * Eight days gives 691,200,000 / 86,400,000 = 8 > 7, so true, while 7 days 23 hours truncates
	 * to 7, so false. A stored date that fails to parse is printed and yields false.
	 */
	private boolean IsExpiredVersion(){
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		
		String  l_strInstallDate = getInstallDate();
		
		boolean l_bReturn = false;
		if (l_strInstallDate == null){	
			Date date = new Date();
			String strDate = formatter.format(date);

			setInstallDate(strDate);
			
		} else {
			
			Date date = null;
			try {
				date = formatter.parse(l_strInstallDate);

		  		Date currentDate = new Date();
		  		long diff = currentDate.getTime() - date.getTime();
				if ((diff / ONE_DAY) > 7) {
					l_bReturn =  true;
				} 
			} catch (ParseException e) {
				e.printStackTrace();
			}

		}
		return l_bReturn;
	}
	
	public void setProMode(boolean _bIsProMode){
		m_PreferencesEditor.putBoolean(PRO_MODE, _bIsProMode);
		m_PreferencesEditor.commit();
	}
	
	public boolean IsProMode(){
		return (m_Preferences.getBoolean(PRO_MODE, false));		
	}
}
