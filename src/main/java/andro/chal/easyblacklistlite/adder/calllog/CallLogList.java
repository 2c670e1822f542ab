/*
 * Loads the whole call log on a background thread each time the screen resumes, passes the rows to
 * the main thread through a Handler and shows them in a multiple-choice list. On Add, each ticked
 * position indexes the same list that backs the adapter. A ticked number is inserted only if it is
 * neither private nor already in the blacklist table. Both buttons finish the screen.
 */
package andro.chal.easyblacklistlite.adder.calllog;

import andro.chal.easyblacklistlite.R;
import andro.chal.easyblacklistlite.contact.BlackListContactItem;
import andro.chal.easyblacklistlite.contact.CallLogContactItem;
import andro.chal.easyblacklistlite.contact.ContactItem;
import andro.chal.easyblacklistlite.database.BlackListDbAdapter;

import android.app.ListActivity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Screen listing the phone's call log, from which the user ticks calls whose numbers go on the
 * blacklist.
 */
public class CallLogList extends ListActivity 
{
	ListView m_ListView;
	Button m_ButtonAdd;
	Button m_ButtonCancel;
	
	/**
	 * Set only by the handler and null until the first non-empty load. Checked positions from the
	 * list view index straight into it, so it must stay the list the adapter shows.
	 */
	private ArrayList<CallLogContactItem> m_CallLogContactItems;
	private CallLogListAdapter m_CallLogListAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calllog_adder_list);
		
		m_ButtonAdd = (Button) findViewById(R.id.But_CallLogList_Add);
		m_ButtonCancel = (Button) findViewById(R.id.But_CallLogList_Cancel);
		
		m_ButtonAdd.setOnClickListener(m_ProcessButtonOk_Multiple);
		m_ButtonCancel.setOnClickListener(m_ProcessButtonCancel);
		
		m_ListView = getListView();
		m_ListView.setItemsCanFocus(false);
		m_ListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);	
	}
	
	@Override
    protected void onResume() 
	{
		super.onResume();
		LoadCallLogItems();		
	}
	
	private View.OnClickListener m_ProcessButtonOk_Multiple = new View.OnClickListener()
	{
	public void onClick(View v) 
	{		
		// The array can hold positions whose value is false, such as rows that were ticked and
		// then unticked, which is why each value is tested below.
		SparseBooleanArray l_sbaCheckPos = m_ListView.getCheckedItemPositions();
		
		// When no row was ever ticked, the database is never opened, yet the screen still
		// finishes.
		if(l_sbaCheckPos.size() > 0)
		{	
			BlackListDbAdapter l_BlackListDbAdapter = new BlackListDbAdapter(CallLogList.this);
			l_BlackListDbAdapter.open();
			
			for(int i = 0; i < l_sbaCheckPos.size(); i++)
			{
				if(l_sbaCheckPos.valueAt(i) == true)
				{
					// keyAt gives the list position. For example, ticking rows 0 and 2 yields keys
					// 0 and 2, which are looked up in m_CallLogContactItems.
					CallLogContactItem l_CallLogContactItemChecked = m_CallLogContactItems.get(l_sbaCheckPos.keyAt(i));
					
					// Checked per item, after earlier inserts in this loop, since several ticked
					// calls can share one number.
					if(ContactItem.IsPrivate(l_CallLogContactItemChecked.m_strPhoneNumber) == false &&
							l_BlackListDbAdapter.IsPhoneNumberInBlackListTable(l_CallLogContactItemChecked.m_strPhoneNumber) == false)
					{
						BlackListContactItem l_BlackListContact = new BlackListContactItem(l_CallLogContactItemChecked.m_lPhoneId, 
								l_CallLogContactItemChecked.m_strName, l_CallLogContactItemChecked.m_strPhoneNumber);
						
						l_BlackListDbAdapter.InsertBlackListContact(l_BlackListContact);
					}
				}
			}
			
			// Closed once, after all the inserts of this click.
			l_BlackListDbAdapter.close();
		}
		
		CallLogList.this.finish();
	}
	};
	
	private View.OnClickListener m_ProcessButtonCancel = new View.OnClickListener()
	{
	public void onClick(View v) 
	{
		CallLogList.this.finish();
	}
	};
	
	private void LoadCallLogItems()
    {
		// A new thread starts on every resume, so coming back to the screen reloads the log and
		// replaces the adapter.
		new LoadCallLogItemsThread().start();
    }
	
	private class LoadCallLogItemsThread extends Thread
	{
    public void run() 
    {
    	// The query runs off the main thread. Its result, which may be null, travels as the
    	// message object with what set to 0.
    	m_Handler.sendMessage(m_Handler.obtainMessage(0, GetCallLogItems()));
    }
	};
	
	/**
	 * Created without a looper argument while the activity is built, so it binds to the main
	 * thread. setListAdapter therefore runs on the UI thread.
	 */
	private final Handler m_Handler = new Handler() 
    {
    public void handleMessage(Message msg) 
    {
    	// The list is null when the call log is empty, and then the list stays as it is.
    	ArrayList<CallLogContactItem> l_CallLogContactItems = (ArrayList<CallLogContactItem>) msg.obj;
    	if(l_CallLogContactItems != null && l_CallLogContactItems.size() != 0)
    	{
    		m_CallLogContactItems = l_CallLogContactItems;
    		m_CallLogListAdapter = new CallLogListAdapter(CallLogList.this, m_CallLogContactItems);
    		setListAdapter(m_CallLogListAdapter);
    	} 
    }
    };
    
    /**
     * Queries every column of every call in the provider's default order. Returns null rather than
     * an empty list when the cursor has no rows.
     */
    private ArrayList<CallLogContactItem> GetCallLogItems()
    {
    	ArrayList<CallLogContactItem> l_Results = null;
    	ContentResolver cr = getContentResolver();
    	
    	Cursor cur = cr.query(CallLog.Calls.CONTENT_URI, null, null, null, null);
    	
    	if (cur.getCount() > 0) 
    	{
    		l_Results = new ArrayList<CallLogContactItem>();
    		
    		while (cur.moveToNext()) 
    		{
    			// Column indexes are looked up by name for each row, so the provider's column
    			// order does not matter.
    			String name = cur.getString(cur.getColumnIndex(CallLog.Calls.CACHED_NAME));
    			String phoneNumber = cur.getString(cur.getColumnIndex(CallLog.Calls.NUMBER));
    			int Type = cur.getInt(cur.getColumnIndex(CallLog.Calls.TYPE));
    			long Date = cur.getLong(cur.getColumnIndex(CallLog.Calls.DATE));
    			long Duration = cur.getLong(cur.getColumnIndex(CallLog.Calls.DURATION));
    			
    			l_Results.add(new CallLogContactItem(name, phoneNumber, Type, Date, Duration));
    		}
    	}
    	
    	cur.close();
    	
    	return l_Results;
    }
}
