/*
 * Lets the user pick several SMS messages and adds their addresses to the blacklist. Each onResume
 * starts a worker thread that reads every row of the SMS content provider into SmsLogContactItem
 * objects. m_Handler then installs them on the UI thread as m_SmsLogContactItems and a
 * SmsLogListAdapter. Add maps checked list positions back into that list and inserts each address
 * that is neither already blacklisted nor reported by ContactItem.IsPrivate, then closes the
 * screen; Cancel just closes it.
 */
package andro.chal.easyblacklistlite.adder.smslog;

import andro.chal.easyblacklistlite.R;
import andro.chal.easyblacklistlite.contact.BlackListContactItem;
import andro.chal.easyblacklistlite.contact.ContactItem;
import andro.chal.easyblacklistlite.contact.SmsLogContactItem;
import andro.chal.easyblacklistlite.database.BlackListDbAdapter;

import android.app.ListActivity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;

public class SmsLogList extends ListActivity 
{
	ListView m_ListView;
	Button m_ButtonAdd;
	Button m_ButtonCancel;
	
	private ArrayList<SmsLogContactItem> m_SmsLogContactItems;
	private SmsLogListAdapter m_SmsLogListAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.smslog_adder_list);
		
		m_ButtonAdd = (Button) findViewById(R.id.But_SmsLogList_Add);
		m_ButtonCancel = (Button) findViewById(R.id.But_SmsLogList_Cancel);
		
		m_ButtonAdd.setOnClickListener(m_ProcessButtonOk_Multiple);
		m_ButtonCancel.setOnClickListener(m_ProcessButtonCancel);
		
		m_ListView = getListView();
		m_ListView.setItemsCanFocus(false);
		// Multiple-choice mode with unfocusable rows lets a tap toggle a row's check, which the
		// Add listener reads back by position.
		m_ListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);	
	}
	
	@Override
    protected void onResume() 
	{
		super.onResume();
		// Runs on every resume, so the SMS list is re-read each time the screen returns to the
		// front.
		LoadSmsLogItems();		
	}
	
	private View.OnClickListener m_ProcessButtonOk_Multiple = new View.OnClickListener()
	{
	public void onClick(View v) 
	{		
		SparseBooleanArray l_sbaCheckPos = m_ListView.getCheckedItemPositions();
		
		if(l_sbaCheckPos.size() > 0)
		{	
			BlackListDbAdapter l_BlackListDbAdapter = new BlackListDbAdapter(SmsLogList.this);
			l_BlackListDbAdapter.open();
			
			for(int i = 0; i < l_sbaCheckPos.size(); i++)
			{
				// An unchecked row may stay in the array with a false value, so only true entries
				// count.
				if(l_sbaCheckPos.valueAt(i) == true)
				{
					int l_iCheckedPosition = l_sbaCheckPos.keyAt(i);
					// Positions match m_SmsLogContactItems because the adapter shown was built
					// from that same list.
					SmsLogContactItem l_SmsLogContactItemChecked = m_SmsLogContactItems.get(l_iCheckedPosition);
					
					if(ContactItem.IsPrivate(l_SmsLogContactItemChecked.m_strPhoneNumber) == false &&
							l_BlackListDbAdapter.IsPhoneNumberInBlackListTable(l_SmsLogContactItemChecked.m_strPhoneNumber) == false)
					{
						// The id passed here is the SMS row's _id, and the name is always null
						// because GetSmsLogItems sets none.
						BlackListContactItem l_BlackListContact = new BlackListContactItem(l_SmsLogContactItemChecked.m_lPhoneId, 
								l_SmsLogContactItemChecked.m_strName, l_SmsLogContactItemChecked.m_strPhoneNumber);
						
						l_BlackListDbAdapter.InsertBlackListContact(l_BlackListContact);
					}
				}
			}
			
			l_BlackListDbAdapter.close();
		}
		
		SmsLogList.this.finish();
	}
	};
	
	private View.OnClickListener m_ProcessButtonCancel = new View.OnClickListener()
	{
	public void onClick(View v) 
	{
		SmsLogList.this.finish();
	}
	};
	
	private void LoadSmsLogItems()
    {
		LoadSmsLogItemsThread t = new LoadSmsLogItemsThread();
		t.start();
    	
    }
	
	private class LoadSmsLogItemsThread extends Thread
	{
    public void run() 
    {
    	// The SMS query runs on this worker thread, and the list and its adapter are set later on
    	// the UI thread by m_Handler.
    	m_Handler.sendMessage(m_Handler.obtainMessage(0, GetSmsLogItems()));
    }
	};
	
	private final Handler m_Handler = new Handler() 
    {
    public void handleMessage(Message msg) 
    {
    	// The list is null when the SMS query returned no rows, and then the list stays as it is.
    	ArrayList<SmsLogContactItem> l_SmsLogContactItems = (ArrayList<SmsLogContactItem>) msg.obj;
    	if(l_SmsLogContactItems != null && l_SmsLogContactItems.size() != 0)
    	{
    		m_SmsLogContactItems = l_SmsLogContactItems;
    		m_SmsLogListAdapter = new SmsLogListAdapter(SmsLogList.this, m_SmsLogContactItems);
    		setListAdapter(m_SmsLogListAdapter);
    	} 
    }
    };
    
    private ArrayList<SmsLogContactItem> GetSmsLogItems()
    {
    	ArrayList<SmsLogContactItem> l_Results = null;
    	// The query has no selection or sort order, so every SMS row is read in the provider's
    	// default order.
    	Uri l_UriSms = Uri.parse("content://sms/");
    	ContentResolver cr = getContentResolver();
    	
    	Cursor cur = cr.query(l_UriSms, null, null, null, null);
    	
    	// With no rows, l_Results stays null, and that null is what gets posted to m_Handler.
    	if (cur.getCount() > 0) 
    	{
    		l_Results = new ArrayList<SmsLogContactItem>();
    		
    		while (cur.moveToNext()) 
    		{
    			long PhoneId = cur.getLong(cur.getColumnIndexOrThrow("_id"));
    			String name = null;	//TODO: Does it support displaying name on SMS Log display?
    			String phoneNumber = cur.getString(cur.getColumnIndex("address"));
    			String SmsBody = cur.getString(cur.getColumnIndex("body"));
    			long Date = cur.getLong(cur.getColumnIndex("date"));
    			int Type;
    			//TODO: should we handle other Type of messages? so far only sent & received.
    			if(cur.getString(cur.getColumnIndexOrThrow("type")).contains("1"))
    			{
    				Type = SmsLogContactItem.SMS_TYPE_INBOX;
    			}
    			else
    			{
    				Type = SmsLogContactItem.SMS_TYPE_OUTBOX;
    			}
    			
    			// The date column is kept as a long, which SmsLogListAdapter later formats as
    			// milliseconds.
    			SmsLogContactItem C = new SmsLogContactItem(PhoneId, name, phoneNumber, SmsBody, Type, Date);
    			l_Results.add(C);
    			
    		}
    	}
    	
    	cur.close();
    	
    	return l_Results;
    }
}
