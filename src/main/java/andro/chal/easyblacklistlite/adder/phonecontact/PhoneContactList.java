/*
 * Lets the user pick several phone contacts and adds their numbers to the blacklist. Each onResume
 * starts a worker thread that reads every contact with a phone number into a list of ContactItem.
 * m_Handler then installs that list on the UI thread as both m_ContactItems and the list adapter.
 * Add maps checked list positions back into m_ContactItems and inserts each number that is neither
 * already blacklisted nor reported by ContactItem.IsPrivate, then closes the screen; Cancel just
 * closes it.
 */
package andro.chal.easyblacklistlite.adder.phonecontact;

import andro.chal.easyblacklistlite.R;
import andro.chal.easyblacklistlite.contact.BlackListContactItem;
import andro.chal.easyblacklistlite.contact.ContactItem;
import andro.chal.easyblacklistlite.database.BlackListDbAdapter;

import android.app.ListActivity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;

public class PhoneContactList extends ListActivity
{
	ListView m_ListView;
	Button m_ButtonAdd;
	Button m_ButtonCancel;
	
	private ArrayList<ContactItem> m_ContactItems;
	private PhoneContactListAdapter m_PhoneContactListAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_contact_adder_list);
		
		m_ButtonAdd = (Button) findViewById(R.id.But_ConactList_Add);
		m_ButtonCancel = (Button) findViewById(R.id.But_ConactList_Cancel);
		
		m_ButtonAdd.setOnClickListener(m_ProcessButtonOk);
		m_ButtonCancel.setOnClickListener(m_ProcessButtonCancel);
		
		m_ListView = getListView();
		// Rows are not focusable and the list allows multiple choice, so a tap toggles a row's
		// check state, which the Add listener reads back by position.
		m_ListView.setItemsCanFocus(false);
		m_ListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
	}
	
	@Override
    protected void onResume() 
	{
		super.onResume();
		// Runs on every resume, not just the first, so contacts are queried afresh each time the
		// screen comes back to the front.
		LoadPhoneContactItems();	
	}
	
	private View.OnClickListener m_ProcessButtonOk = new View.OnClickListener()
	{
	public void onClick(View v) 
	{
		SparseBooleanArray l_sbaCheckPos = m_ListView.getCheckedItemPositions();
		
		// An empty array means no row was ever checked, so the database is not opened.
		if(l_sbaCheckPos.size() > 0)
		{
			BlackListDbAdapter l_BlackListDbAdapter = new BlackListDbAdapter(PhoneContactList.this);
			l_BlackListDbAdapter.open();
		
			for(int i = 0; i < l_sbaCheckPos.size(); i++)
			{
				// The array can keep a position with a false value after its row is unchecked, so
				// only true entries are added.
				if(l_sbaCheckPos.valueAt(i) == true)
				{
					int l_iCheckedPosition = l_sbaCheckPos.keyAt(i);
					// Positions index straight into m_ContactItems because the adapter the list
					// shows was built from this same list in m_Handler.
					ContactItem l_ContactItemChecked = m_ContactItems.get(l_iCheckedPosition);
					
					if(ContactItem.IsPrivate(l_ContactItemChecked.m_strPhoneNumber) == false &&
							l_BlackListDbAdapter.IsPhoneNumberInBlackListTable(l_ContactItemChecked.m_strPhoneNumber) == false)
					{
						BlackListContactItem l_BlackListContact = new BlackListContactItem(l_ContactItemChecked.m_lPhoneId, 
								l_ContactItemChecked.m_strName, l_ContactItemChecked.m_strPhoneNumber);
						
						l_BlackListDbAdapter.InsertBlackListContact(l_BlackListContact);
					}
				}
			}
			
			l_BlackListDbAdapter.close();
		}
		
		PhoneContactList.this.finish();
	}
	};
	
	private View.OnClickListener m_ProcessButtonCancel = new View.OnClickListener()
	{
	public void onClick(View v) 
	{
		PhoneContactList.this.finish();
	}
	};
	
	private void LoadPhoneContactItems()
    {
		LoadPhoneContactItemsThread t = new LoadPhoneContactItemsThread();
		t.start();	
    }
	
	private class LoadPhoneContactItemsThread extends Thread
	{
    public void run() 
    {
    	// The list and its adapter may only be set on the UI thread, so the worker posts the list
    	// to the handler created with the activity.
    	m_Handler.sendMessage(m_Handler.obtainMessage(0, GetPhoneContactItems()));
    }
	};
	
	private final Handler m_Handler = new Handler() 
    {
    public void handleMessage(Message msg) 
    {
    	ArrayList<ContactItem> l_ContactItems = (ArrayList<ContactItem>) msg.obj;
    	// A null or empty list leaves any earlier adapter and m_ContactItems in place.
    	if(l_ContactItems != null && l_ContactItems.size() != 0)
    	{
    		m_ContactItems = l_ContactItems;
    		m_PhoneContactListAdapter = new PhoneContactListAdapter(PhoneContactList.this, m_ContactItems);
    		setListAdapter(m_PhoneContactListAdapter);
    	}	
    }
    };
    
    /**
     * Runs off the UI thread and returns null when the contacts query has no rows. Each phone
     * number becomes its own item carrying the contact's _ID and display name, so a contact with
     * two numbers yields two rows with the same id.
     */
    private ArrayList<ContactItem> GetPhoneContactItems()
    {
    	ArrayList<ContactItem> l_Results = null;
    
    	ContentResolver cr = getContentResolver();
    
		Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
    
    	if (cur.getCount() > 0) 
    	{
			l_Results = new ArrayList<ContactItem>();
    	
    		while (cur.moveToNext()) 
    		{
    			String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
    			String name = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
				
    			// HAS_PHONE_NUMBER is read as text and parsed; a contact whose value is 0 is
    			// skipped without a second query.
    			if (Integer.parseInt(cur.getString(cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) 
    			{
    				// One phone query per contact, filtered on CONTACT_ID with the id bound as a
    				// selection argument.
    				Cursor pCur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, 
    						ContactsContract.CommonDataKinds.Phone.CONTACT_ID +" = ?", new String[]{id}, null);
    				while (pCur.moveToNext()) 
    				{
    					String phoneNumber = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
    				
    					ContactItem C = new ContactItem(Long.parseLong(id), name, phoneNumber);
    					l_Results.add(C);
    				}
    				pCur.close();
    			}
    		}
    	}
    	
    	cur.close();
     
    	return l_Results;
    }
}
