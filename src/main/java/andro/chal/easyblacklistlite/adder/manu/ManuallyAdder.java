/*
 * Adds one blacklist entry from a name and a number typed on a form. The Add listener reads both
 * fields. Only when both are non-empty does it open a BlackListDbAdapter, insert the entry and
 * close the adapter. The entry is skipped if ContactItem.IsPrivate reports the number or the
 * number is already in the blacklist table. Add and Cancel both end the screen with finish().
 */
package andro.chal.easyblacklistlite.adder.manu;

import andro.chal.easyblacklistlite.R;
import andro.chal.easyblacklistlite.contact.BlackListContactItem;
import andro.chal.easyblacklistlite.contact.ContactItem;
import andro.chal.easyblacklistlite.database.BlackListDbAdapter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class ManuallyAdder extends Activity 
{
	EditText m_EdTxtName;
	EditText m_EdTxtPhoneNumber;
	Button m_ButtonAdd;
	Button m_ButtonCancel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manually_adder);
		
		m_EdTxtName = (EditText) findViewById(R.id.ManuAdd_Name);
		m_EdTxtPhoneNumber = (EditText) findViewById(R.id.ManuAdd_PhoneNumber);
		m_ButtonAdd = (Button) findViewById(R.id.But_ManuAdd_Add);
		m_ButtonCancel = (Button) findViewById(R.id.But_ManuAdd_Cancel);
		
		m_ButtonAdd.setOnClickListener(m_ProcessButtonOk);
		m_ButtonCancel.setOnClickListener(m_ProcessButtonCancel);
	}
	
	private View.OnClickListener m_ProcessButtonOk = new View.OnClickListener()
	{
	public void onClick(View v) 
	{
		String l_strName = m_EdTxtName.getText().toString();
		String l_strPhoneNumber = m_EdTxtPhoneNumber.getText().toString();
		
		// If either field is empty the database is never opened, yet the screen still closes
		// below, so nothing is saved and no message is shown.
		if(notEmpty(l_strName) && notEmpty(l_strPhoneNumber))
		{
			BlackListDbAdapter l_BlackListDbAdapter = new BlackListDbAdapter(ManuallyAdder.this);
			l_BlackListDbAdapter.open();
			
			if(ContactItem.IsPrivate(l_strPhoneNumber) == false &&
					l_BlackListDbAdapter.IsPhoneNumberInBlackListTable(l_strPhoneNumber) == false)
			{
				// A typed entry has no contact or SMS row behind it, so NO_PHONE_ID goes where the
				// other adders pass that row's id.
				BlackListContactItem l_BlackListContact = new BlackListContactItem(ContactItem.NO_PHONE_ID, l_strName, l_strPhoneNumber);
				l_BlackListDbAdapter.InsertBlackListContact(l_BlackListContact);
			}
			
			l_BlackListDbAdapter.close();
		}
		
		// Reached on every Add click, whether the entry was inserted, skipped as already
		// blacklisted or skipped for empty input.
		ManuallyAdder.this.finish();
	}
	};
	
	private View.OnClickListener m_ProcessButtonCancel = new View.OnClickListener()
	{
	public void onClick(View v) 
	{
		ManuallyAdder.this.finish();
	}
	};
	
	/**
	 * Only null and zero length count as empty, so a field holding a single space passes, since
	 * its length is 1.
	 */
	public static boolean notEmpty(String s)
    {
		if(s != null && s.length() > 0)
		{
			return true;
		}
		
		return false;
    }
}
