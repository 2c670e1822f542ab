/*
 * Lets the user edit the name and phone number of one blacklist entry. onCreate rebuilds the entry
 * from intent extras keyed by the BL_MOD_* constants, fills the two text fields and attaches the
 * button listeners. Validate reads the fields and, when both are filled, opens the database
 * adapter. It writes the change unless the new number is already listed under a different number
 * than the old one. Validate and Cancel both close the activity, whether or not anything was
 * written.
 */
package andro.chal.easyblacklistlite.modify;

import andro.chal.easyblacklistlite.R;
import andro.chal.easyblacklistlite.contact.BlackListContactItem;
import andro.chal.easyblacklistlite.contact.ContactItem;
import andro.chal.easyblacklistlite.database.BlackListDbAdapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

/***************************************************
 *  Modify BlackList Contact acitvity              *
 ***************************************************/
public class ModifyBlackListContact extends Activity {
	///////////////////////////////////////////////////////////
	//                   VAR DEFINITION                      //
	///////////////////////////////////////////////////////////
	
	EditText m_EdTxtName;
	EditText m_EdTxtPhoneNumber;
	Button m_ButtonValidate;
	Button m_ButtonCancel;
	
	/**
	 * Snapshot of the entry as it was received. It is handed to UpdateBlackListContact as the
	 * record to change, and its phone number is the reference for the duplicate check in the
	 * validate listener.
	 */
	BlackListContactItem m_OldBlackListContact;
	
	
	
	/**
	 * Extra keys that the launching code must put on the intent; onCreate reads each one back
	 * under the same key.
	 */
	public static final String BL_MOD_PHONE_ID = "BL_MOD_PHONE_ID";
	public static final String BL_MOD_NAME = "BL_MOD_NAME";
	public static final String BL_MOD_PHONE_NUMBER = "BL_MOD_PHONE_NUMBER";
	public static final String BL_MOD_DESCRIPTION = "BL_MOD_DESCRIPTION";
	public static final String BL_MOD_IS_TAKE_CALL = "BL_MOD_IS_TAKE_CALL";
	public static final String BL_MOD_IS_TAKE_SMS = "BL_MOD_IS_TAKE_SMS";
	
	
	///////////////////////////////////////////////////////////
	//                   OVERRIDE                            //
	///////////////////////////////////////////////////////////
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_blacklist_contact);        
               
        // A missing phone id falls back to ContactItem.NO_PHONE_ID, missing booleans fall back to
        // false, and missing strings arrive as null.
        Intent l_Intent = getIntent();
        
         //get black list item
        long l_lPhoneId = l_Intent.getLongExtra(BL_MOD_PHONE_ID, ContactItem.NO_PHONE_ID);
        String l_strName = l_Intent.getStringExtra(BL_MOD_NAME);
        String l_strPhoneNumber = l_Intent.getStringExtra(BL_MOD_PHONE_NUMBER);
        String l_strDescription = l_Intent.getStringExtra(BL_MOD_DESCRIPTION);
        boolean l_bIsTakeCall = l_Intent.getBooleanExtra(BL_MOD_IS_TAKE_CALL, false);
        boolean l_bIsTakeSms = l_Intent.getBooleanExtra(BL_MOD_IS_TAKE_SMS, false);
        // Only the name and number are offered for editing; the description and call/SMS flags are
        // carried unchanged inside this item to the update call.
        m_OldBlackListContact = new BlackListContactItem(l_lPhoneId,
        												l_strName,
        												l_strPhoneNumber,
        												l_strDescription,
        												l_bIsTakeCall,
        												l_bIsTakeSms); 
        
        m_EdTxtName = (EditText) findViewById(R.id.Modify_Name);
    	m_EdTxtName.setText(m_OldBlackListContact.m_strName);
    	
    	m_EdTxtPhoneNumber = (EditText) findViewById(R.id.Modify_PhoneNumber);
    	m_EdTxtPhoneNumber.setText(m_OldBlackListContact.m_strPhoneNumber);
        
    	m_ButtonValidate = (Button) findViewById(R.id.But_Modify_Validate);
    	m_ButtonCancel = (Button) findViewById(R.id.But_Modify_Cancel);
        
    	// Both listeners are instance fields initialised at construction, so they are already set
    	// by the time onCreate runs.
    	m_ButtonValidate.setOnClickListener(m_ProcessButtonValidate);
    	m_ButtonCancel.setOnClickListener(m_ProcessButtonCancel);
    }
	
	///////////////////////////////////////////////////////////
	//                   LISTENER                            //
	///////////////////////////////////////////////////////////
	private View.OnClickListener m_ProcessButtonValidate  = 
		new View.OnClickListener() { 
		
		public void onClick(View v) { 
			String l_strName = m_EdTxtName.getText().toString();
			String l_strPhoneNumber = m_EdTxtPhoneNumber.getText().toString();
			
			// Both fields must hold at least one character; otherwise nothing is written and the
			// activity still closes at the end of this method.
			if(notEmpty(l_strName) && notEmpty(l_strPhoneNumber)){
				BlackListDbAdapter l_BlackListDbAdapter = new BlackListDbAdapter(ModifyBlackListContact.this);
		    	
				// The adapter is opened only when there is something to write, and it is closed
				// below on every branch.
				l_BlackListDbAdapter.open();
				
				//check to know if phone number is already in database
				if(l_BlackListDbAdapter.IsPhoneNumberInBlackListTable(l_strPhoneNumber)){
					//if phone number is the same as the old number we can process to validate
					if (PhoneNumberUtils.compare(l_strPhoneNumber, m_OldBlackListContact.m_strPhoneNumber)){
						// The new number is already in the table, so the entry is updated only if
						// PhoneNumberUtils.compare treats it as the old number, for example when
						// only the name changed. A different number that is already listed leaves
						// the entry untouched, so no second entry gets that number.
						l_BlackListDbAdapter.UpdateBlackListContact(m_OldBlackListContact, l_strName, l_strPhoneNumber);
					}					
				}
				else{
					// The number is not listed yet, so the entry can take it.
					l_BlackListDbAdapter.UpdateBlackListContact(m_OldBlackListContact, l_strName, l_strPhoneNumber);
				}
								
				l_BlackListDbAdapter.close();
			}
			
			// The activity closes even when validation or the duplicate check skipped the update,
			// and the user gets no message.
			ModifyBlackListContact.this.finish();
		} 
	};
	
	private View.OnClickListener m_ProcessButtonCancel  = 
		new View.OnClickListener() { 
		
		public void onClick(View v) { 
			
			ModifyBlackListContact.this.finish();
		} 
	};
   
    ///////////////////////////////////////////////////////////
	//               UTILITY                                 //
	///////////////////////////////////////////////////////////
    public static boolean notEmpty(String _strText){
    	// Null and zero-length strings count as empty; a string of spaces such as " " counts as
    	// filled.
    	return (_strText != null && _strText.length() > 0);
	}
}
