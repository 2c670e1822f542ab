package andro.chal.easyblacklistlite;

import android.app.Application;
import android.preference.PreferenceManager;

/**
 * Application class. It writes the defaults of the settings screen on first start, so the
 * blocking rules read as numbers before the user ever opens the settings.
 */
public class EasyBlackList extends Application
{
	/**
	 * Reference of the unlock-offer feature that makes the app pro.
	 */
	public static final String FEATURE_REF_APP_GRATIS = "APP_GRATIS";
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		
		PreferenceManager.setDefaultValues(this, R.xml.black_list_preferences, false);
	}
}
