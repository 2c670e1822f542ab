/*
 * Lets the user edit the name and number of one blacklisted contact, whose previous values arrive
 * as intent extras. onCreate rebuilds the old contact from those extras and fills the two fields.
 * Validate writes the change through the database adapter, and Cancel just closes. Whenever the
 * screen pauses, all reduced widgets are asked to refresh through their update service.
 */
package andro.chal.easyblacklistlite.widget;

import andro.chal.easyblacklistlite.R;
import andro.chal.easyblacklistlite.contact.BlackListContactItem;
import andro.chal.easyblacklistlite.contact.ContactItem;
import andro.chal.easyblacklistlite.database.BlackListDbAdapter;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class BlacklistWidgetEditContact extends Activity 
{
    /**
     * Extra keys the caller sets; missing ones fall back to NO_PHONE_ID, null strings or false.
     */
    public static final String BL_MOD_PHONE_ID		 = "BL_MOD_PHONE_ID";
    public static final String BL_MOD_NAME			 = "BL_MOD_NAME";
    public static final String BL_MOD_PHONE_NUMBER	 = "BL_MOD_PHONE_NUMBER";
    public static final String BL_MOD_DESCRIPTION	 = "BL_MOD_DESCRIPTION";
    public static final String BL_MOD_IS_TAKE_CALL	 = "BL_MOD_IS_TAKE_CALL";
    public static final String BL_MOD_IS_TAKE_SMS	 = "BL_MOD_IS_TAKE_SMS";

    Button 				m_ButtonValidate;
    Button 				m_ButtonCancel;
    EditText			m_EdTxtName;
    EditText			m_EdTxtPhoneNumber;
    /**
     * Contact as passed in; it prefills the fields, is given to UpdateBlackListContact as the
     * entry being replaced, and its number is the reference for the same-number check.
     */
    BlackListContactItem	m_OldBlackListContact;
    
    ////////////////////////////////////////.
    //
    // ON CREATE
    //
    ////////////////////////////////////////.
    @Override protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.modify_blacklist_contact);
        
        Intent l_Intent	= getIntent();

        long l_lPhoneId			= l_Intent.getLongExtra(BL_MOD_PHONE_ID, ContactItem.NO_PHONE_ID);
        String l_strName		= l_Intent.getStringExtra(BL_MOD_NAME);
        String l_strPhoneNumber	= l_Intent.getStringExtra(BL_MOD_PHONE_NUMBER);
        String l_strDescription	= l_Intent.getStringExtra(BL_MOD_DESCRIPTION);
        boolean l_bIsTakeCall	= l_Intent.getBooleanExtra(BL_MOD_IS_TAKE_CALL, false);
        boolean l_bIsTakeSms	= l_Intent.getBooleanExtra(BL_MOD_IS_TAKE_SMS, false);
        
        m_OldBlackListContact = new BlackListContactItem(l_lPhoneId, l_strName, l_strPhoneNumber, l_strDescription, l_bIsTakeCall, l_bIsTakeSms);

        
        // NAME
        m_EdTxtName 			= (EditText)findViewById(R.id.Modify_Name);
        m_EdTxtName.setText(m_OldBlackListContact.m_strName);
        
        // PHONE NUMBER
        m_EdTxtPhoneNumber		= (EditText)findViewById(R.id.Modify_PhoneNumber);
        m_EdTxtPhoneNumber.setText(m_OldBlackListContact.m_strPhoneNumber);
        
        // validate button
        m_ButtonValidate 	= (Button)findViewById(R.id.But_Modify_Validate);
        m_ButtonCancel	 	= (Button)findViewById(R.id.But_Modify_Cancel);
        
        m_ButtonValidate.setOnClickListener(m_ProcessButtonValidate);
        m_ButtonCancel.setOnClickListener(m_ProcessButtonCancel);
    }
    
    @Override protected void onPause() 
    {
    	super.onPause();
    	
    	// A pause follows every finish() from the buttons, so widgets refresh after a save and
    	// after a cancel alike.
    	UpdateAllReducedOneWidgetByService();	
    }

    
    private View.OnClickListener m_ProcessButtonValidate = new View.OnClickListener()
	{
		public void onClick(View v) 
		{
			// get new blacklist contact
			String l_strName = m_EdTxtName.getText().toString();
			String l_strPhoneNumber = m_EdTxtPhoneNumber.getText().toString();
			
			// name and phone number must be filled
			if((notEmpty(l_strName)) && (notEmpty(l_strPhoneNumber)))
			{
				// Reached only when both fields hold text; with an empty field the save is skipped
				// but finish below still runs.
				BlackListDbAdapter l_BlackListDbAdapter = new BlackListDbAdapter(BlacklistWidgetEditContact.this);
				// The update runs when the new number is absent from the blacklist table or
				// matches the old one under PhoneNumberUtils.compare. Renaming while keeping the
				// number therefore works, while changing to a number listed under another entry
				// leaves the row unchanged without any message.
				l_BlackListDbAdapter.open();
				
				// si le phone n'est pas déjà dans la table
				if(false == l_BlackListDbAdapter.IsPhoneNumberInBlackListTable(l_strPhoneNumber) ||
					// ou si ce numero est le meme que l'ancien
					PhoneNumberUtils.compare(l_strPhoneNumber, m_OldBlackListContact.m_strPhoneNumber))
				{
					// replace old contact by the new one
					l_BlackListDbAdapter.UpdateBlackListContact(m_OldBlackListContact, l_strName, l_strPhoneNumber);
				}
				
				l_BlackListDbAdapter.close();
			}
			
			// Closes the screen on every path, whether or not anything was saved.
			finish();
		}
	};
	
	
	private View.OnClickListener m_ProcessButtonCancel = new View.OnClickListener()
	{
		public void onClick(View v) 
		{
			finish();
		}
	};

	/*
	 * @return returns true if the string exists and is of length greater than 0
	 */
	public static boolean notEmpty(String string) 
	{
		// Only null and zero length count as empty, so a string of spaces passes.
		return string != null && string.length() > 0;
	}
	
	private void UpdateAllReducedOneWidgetByService()
	{
		// Same refresh as the config activity: every placed reduced widget id goes to its update
		// service in one intent.
		Context l_Context = getApplicationContext();
		
	    ComponentName l_ThisWidget = new ComponentName(l_Context, BlacklistWidgetProviderReducedOne.class);
	    
	    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(l_Context);
	    
	    int[] l_ariAllWidgetIds = appWidgetManager.getAppWidgetIds(l_ThisWidget);
	    
    	Intent l_IntentService = new Intent(l_Context, BlacklistUpdateWidgetServiceReducedOne.class);
    	l_IntentService.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, l_ariAllWidgetIds);
    	l_Context.startService(l_IntentService);
	}
	
	
}
