/*
 * Settings screen and static helpers for the call and SMS blocking rules. onCreate loads the
 * preference XML and looks up the preference objects, and onResume refreshes list summaries and
 * registers for changes until onPause. Rules are stored as the text form of the VALUE_INT_*
 * constants. The call rule and the private-call checkbox are kept consistent in both directions: a
 * rule change sets or locks the checkbox, and toggling the checkbox switches between the two
 * accept-all rules. The static helpers read and write the same keys from elsewhere in the app and
 * apply the same call-rule coupling.
 */
package andro.chal.easyblacklistlite.preference;

import andro.chal.easyblacklistlite.R;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

/***************************************************
 *  Preference manager                             *
 ***************************************************/
public class BlackListPreference extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
	///////////////////////////////////////////////////////////
	//                   VAR DEFINITION                      //
	///////////////////////////////////////////////////////////
	public ListPreference m_lpCallBlocRule;
	private ListPreference m_lpCallHowBloc;
	private ListPreference m_lpSmsBlocRule;
	private CheckBoxPreference m_cbpCallPrivate;
	
	private CheckBoxPreference m_cbpCallNotification;
	private CheckBoxPreference m_cbpSmsNotification;
	
	///////////////////////////////////////////////////////////
	//                   CONST DEFINITION                    //
	///////////////////////////////////////////////////////////
	public final static String KEY_PREF_CALL_BLOC_RULE = "PREF_CALL_BLOC_RULE";
	public final static String KEY_PREF_SMS_BLOC_RULE = "PREF_SMS_BLOC_RULE";
	public final static String KEY_PREF_CALL_HOW_BLOC = "PREF_CALL_HOW_BLOC";
	public final static String KEY_PREF_CALL_NOTIFICATION = "PREF_CALL_NOTIFICATION";
	public final static String KEY_PREF_SMS_NOTIFICATION = "PREF_SMS_NOTIFICATION";
	public static final String KEY_PREF_CALL_EXTRA_PRIVATE = "PREF_CALL_EXTRA_PRIVATE";
	
	//value of k_pref_call_bloc_rule
	public static final int VALUE_INT_BLOCK_BLACKLIST_CALL = 1;
	/**
	 * Stored as their decimal text, for example "2", and parsed back with Integer.valueOf.
	 */
	public static final int VALUE_INT_BLOCK_NOT_CONTACT_CALL = 2;
	public static final int VALUE_INT_BLOCK_ALL_CALL = 3;
	public static final int VALUE_INT_ACCEPT_ALL_CALL = 4;
	public static final int VALUE_INT_ACCEPT_ALL_CALL_EXCEPT_PRIVATE = 5;
	
	//value of k_pref_sm_bloc_rule
	public static final int VALUE_INT_BLOCK_BLACKLIST_SMS = 1;
	public static final int VALUE_INT_BLOCK_NOT_CONTACT_SMS = 2;
	public static final int VALUE_INT_BLOCK_ALL_SMS = 3;
	public static final int VALUE_INT_ACCEPT_ALL_SMS = 4;
	
	//Value of k_pref_call_how_bloc
	public static final int VALUE_INT_CLOSE_RINGTONE = 1;	
	public static final int VALUE_INT_END_CALL = 2;

	
	
	private final String FULL_VERSION_MARKET_LINK = "market://details?id=andro.chal.easyblacklist"; 
	
	///////////////////////////////////////////////////////////
	//                   OVERRIDE                            //
	///////////////////////////////////////////////////////////
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.preference_list);
		// Must run before getPreferencesId, because findPreference can only find preferences
		// already added to the screen.
		addPreferencesFromResource(R.xml.black_list_preferences);
		
		
		getPreferencesId();
		
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Each summary shows the readable entry for the stored value rather than the raw number.
		m_lpCallBlocRule.setSummary(m_lpCallBlocRule.getEntry());
		m_lpCallHowBloc.setSummary(m_lpCallHowBloc.getEntry());
		m_lpSmsBlocRule.setSummary(m_lpSmsBlocRule.getEntry());
		
		//register OnPreferenceChange
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Registered here and unregistered in onPause, so changes are handled only while the
        // screen is in front.
        sharedPreferences.registerOnSharedPreferenceChangeListener(this);
        
        // Re-applies the checkbox state for the current rule each time the screen is shown.
        ProcessCallBlockRuleChange();
	}
	
	@Override
	protected void onPause() {		
		super.onPause();
		//unregister OnPreferenceChange
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
	}
	
	private void getPreferencesId(){
		m_lpCallBlocRule = (ListPreference)getPreferenceScreen().findPreference(KEY_PREF_CALL_BLOC_RULE);
		m_lpCallHowBloc = (ListPreference)getPreferenceScreen().findPreference(KEY_PREF_CALL_HOW_BLOC);
		m_lpSmsBlocRule = (ListPreference)getPreferenceScreen().findPreference(KEY_PREF_SMS_BLOC_RULE);	
		m_cbpCallPrivate = (CheckBoxPreference)getPreferenceScreen().findPreference(KEY_PREF_CALL_EXTRA_PRIVATE);
		
	}
	
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Writes made by the Process methods come back through this listener. For example, ticking
		// the checkbox while the rule is "4" sets the rule to "5"; that change calls
		// ProcessCallBlockRuleChange, which re-ticks a checkbox that is already ticked.
		if(key.equals(KEY_PREF_CALL_BLOC_RULE)){
			ProcessCallBlockRuleChange();
		}
		
		if(key.equals(KEY_PREF_CALL_HOW_BLOC)){
			m_lpCallHowBloc.setSummary(m_lpCallHowBloc.getEntry());
		}
		
		if(key.equals(KEY_PREF_SMS_BLOC_RULE)){
			m_lpSmsBlocRule.setSummary(m_lpSmsBlocRule.getEntry());
		}
		
				
		if(key.equals(KEY_PREF_CALL_EXTRA_PRIVATE)){			
			ProcessPrivateCallCheckBoxChange();
		}
	}
	
	///////////////////////////////////////////////////////////
	//                   METHOD                              //
	///////////////////////////////////////////////////////////
	public void ProcessCallBlockRuleChange(){
		m_lpCallBlocRule.setSummary(m_lpCallBlocRule.getEntry());
		// The stored value must be one of the numeric constants as text for Integer.valueOf to
		// parse it.
		int l_iCallBlockRule = Integer.valueOf(m_lpCallBlocRule.getValue());		
		// Rule 3 or 2 already blocks private callers, so the checkbox is forced on and locked.
		if(l_iCallBlockRule == VALUE_INT_BLOCK_ALL_CALL || l_iCallBlockRule == VALUE_INT_BLOCK_NOT_CONTACT_CALL){
			m_cbpCallPrivate.setChecked(true);
			m_cbpCallPrivate.setEnabled(false);			
		}
		else{			
			// For rule 1 (blacklist only) the checkbox is unlocked and keeps its current state;
			// only rules 4 and 5 dictate it.
			m_cbpCallPrivate.setEnabled(true);
			
			if(l_iCallBlockRule == VALUE_INT_ACCEPT_ALL_CALL){
				m_cbpCallPrivate.setChecked(false);
			}
			
			if(l_iCallBlockRule == VALUE_INT_ACCEPT_ALL_CALL_EXCEPT_PRIVATE){
				m_cbpCallPrivate.setChecked(true);				
			}
		}
	}
	
	
	public void ProcessPrivateCallCheckBoxChange(){
		// Rule "4" with the box ticked becomes "5", and rule "5" with the box cleared becomes "4";
		// any other rule is left alone.
		if(m_cbpCallPrivate.isChecked() && Integer.valueOf(m_lpCallBlocRule.getValue()) == VALUE_INT_ACCEPT_ALL_CALL){
			m_lpCallBlocRule.setValue(String.valueOf(VALUE_INT_ACCEPT_ALL_CALL_EXCEPT_PRIVATE));
		}
		
		if(!m_cbpCallPrivate.isChecked() && Integer.valueOf(m_lpCallBlocRule.getValue()) == VALUE_INT_ACCEPT_ALL_CALL_EXCEPT_PRIVATE){
			m_lpCallBlocRule.setValue(String.valueOf(VALUE_INT_ACCEPT_ALL_CALL));
		}
	}
	
	/**
	 * Applies the same rule-to-checkbox coupling as ProcessCallBlockRuleChange, but writes the
	 * stored values directly and does not touch the enabled state of the screen.
	 */
	public static void SetCallBlockRule(Context _Context, int _iValue){
		SetPref(_Context, KEY_PREF_CALL_BLOC_RULE, String.valueOf(_iValue));
		
		if(_iValue == VALUE_INT_BLOCK_ALL_CALL || _iValue == VALUE_INT_BLOCK_NOT_CONTACT_CALL){
			SetBooleanPref(_Context, KEY_PREF_CALL_EXTRA_PRIVATE, true);						
		}
		else{			
			if(_iValue == VALUE_INT_ACCEPT_ALL_CALL){
				SetBooleanPref(_Context, KEY_PREF_CALL_EXTRA_PRIVATE, false);
			}
			
			if(_iValue == VALUE_INT_ACCEPT_ALL_CALL_EXCEPT_PRIVATE){
				SetBooleanPref(_Context, KEY_PREF_CALL_EXTRA_PRIVATE, true);				
			}
		}
	}
	
	public static int GetCallBlockRule(Context _Context){
		return GetPref(_Context, KEY_PREF_CALL_BLOC_RULE);
	}
	
	/**
	 * SMS rules have no linked checkbox, so only the rule value is stored.
	 */
	public static void SetSmsBlockRule(Context _Context, int _iValue){	//position de sms bloc rule
		SetPref(_Context, KEY_PREF_SMS_BLOC_RULE, String.valueOf(_iValue));
		
	}
	
	public static int GetSmsBlockRule(Context _Context){
		return GetPref(_Context, KEY_PREF_SMS_BLOC_RULE);
	}
	
	public static void SetPref(Context _Context, String _strKey, String _StrValue){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(_Context);
	    SharedPreferences.Editor editor = prefs.edit();
	    editor.putString(_strKey, _StrValue);
	    // commit writes synchronously before returning.
	    editor.commit();
	}
	
	public static int GetPref(Context _Context, String _strKey){
		// The key must already hold a numeric string; an absent key yields null, which
		// Integer.valueOf rejects with a NumberFormatException.
		return Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(_Context).getString(_strKey, null));
	}
	
	public static void SetBooleanPref(Context _Context, String _strKey, boolean _bValue){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(_Context);
	    SharedPreferences.Editor editor = prefs.edit();
	    editor.putBoolean(_strKey, _bValue);
	    editor.commit();
	}
	
	public static boolean GetBooleanPref(Context _Context, String _strKey){
		// A key that was never stored reads as false.
		return PreferenceManager.getDefaultSharedPreferences(_Context).getBoolean(_strKey, false);
	}
	
}
