/*
 * Displays the history of blocked calls and SMS as a list and lets the user delete entries, call
 * or text the sender, or read a blocked message. Each onResume starts a background thread that
 * reads all rows through HistoryDbAdapter and posts them to m_Handler. When rows exist, the
 * handler installs the list and a new HistoryListAdapter on the UI thread. m_HistoryContactItems
 * and the adapter share one list, so context-menu positions index it directly. Deletions change
 * both the database and that list before notifying the adapter. Deleting everything goes through a
 * confirmation dialog built in onCreateDialog.
 */
package andro.chal.easyblacklistlite.history;

import andro.chal.easyblacklistlite.R;
import andro.chal.easyblacklistlite.contact.ContactItem;
import andro.chal.easyblacklistlite.contact.HistoryContactItem;
import andro.chal.easyblacklistlite.database.HistoryDbAdapter;
import andro.chal.easyblacklistlite.notification.EasyBlackListNotifier;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;

public class HistoryList extends ListActivity 
{
	/**
	 * Id passed to showDialog by the delete-all button and matched in onCreateDialog.
	 */
	private static final int ID_CONFIRM_DELETE_ALL = 1;
	private static final int ID_CONFIRM_VIEW_SMS = 2;
	
	ListView m_ListView;
    Button m_ButDeleteAll;
    /**
     * Null until the first load that finds rows; after that it is the very list the adapter
     * displays, so removing from it and calling notifyDataSetChanged updates the screen.
     */
    private ArrayList<HistoryContactItem> m_HistoryContactItems;
    private HistoryListAdapter m_HistoryListAdapter;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.history_list);
        
        m_ButDeleteAll = (Button) findViewById(R.id.History_But_Delete_All);
        m_ButDeleteAll.setOnClickListener(m_ProcessButtonDeleteAll);
        
        m_ListView = getListView();
        // Row children do not take focus, so a tap on a row reaches onListItemClick, which opens
        // the context menu.
        m_ListView.setItemsCanFocus(false);
        m_ListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        // Lets both a long press and the openContextMenu call in onListItemClick build the menu
        // through onCreateContextMenu.
        registerForContextMenu(m_ListView);
    }
    
    @Override
    protected void onResume()
    {
    	super.onResume();
    	// Reloads on every resume so entries added while the screen was hidden appear; the load is
    	// asynchronous, so previously loaded rows stay visible until the handler runs.
    	LoadHistoryContactItems();
    	EasyBlackListNotifier l_EasyBlackListNotifier = new EasyBlackListNotifier(this);
    	// Every pending notification is cancelled each time this screen comes to the front.
    	l_EasyBlackListNotifier.CancelAllNotification();
    }
    
    @Override
    protected Dialog onCreateDialog(int id) 
    {
        // Any id other than ID_CONFIRM_DELETE_ALL leaves this null.
        Dialog l_Dialog = null;
        switch(id) 
        {
	        case ID_CONFIRM_DELETE_ALL:
	        {
	        	AlertDialog.Builder l_Builder = new AlertDialog.Builder(this);
	        	l_Builder.setTitle(R.string.History_Delete_Dialog_Title);
	        	l_Builder.setMessage(R.string.History_Delete_Dialog_Message);
	        	// Back press closes the dialog the same way as the No button.
	        	l_Builder.setCancelable(true);
	        	l_Builder.setPositiveButton(R.string.History_Delete_Dialog_Button_Yes, new ProcessDeleteButtonYes());
	        	l_Builder.setNegativeButton(R.string.History_Delete_Dialog_Button_No, new ProcessDeleteButtonNo());
	        	l_Dialog = l_Builder.create();
	        }
	        break;
        }
        return l_Dialog;	
	}
        
    private final class ProcessDeleteButtonNo implements DialogInterface.OnClickListener
    {
		@Override
		public void onClick(DialogInterface dialog, int which) 
		{
			dialog.cancel();
		}
    }
    
    private final class ProcessDeleteButtonYes implements DialogInterface.OnClickListener
    {
		@Override
		public void onClick(DialogInterface dialog, int which) 
		{
			// A failed open or delete is printed and swallowed; the list and the notifications are
			// then left as they were.
			try
    		{
				// A null list means no load has found rows yet, so there is nothing to delete.
				if(m_HistoryContactItems != null)
				{
					HistoryDbAdapter l_HistoryDbAdapter = new HistoryDbAdapter(HistoryList.this);
					l_HistoryDbAdapter.open();
					l_HistoryDbAdapter.RemoveAllHistoryContact();
					l_HistoryDbAdapter.close();
					// The shared list is cleared rather than replaced, so the adapter still points
					// at it and shows the empty state at once.
					m_HistoryContactItems.clear();
					m_HistoryListAdapter.notifyDataSetChanged();
					EasyBlackListNotifier l_EasyBlackListNotifier = new EasyBlackListNotifier(HistoryList.this);
					l_EasyBlackListNotifier.CancelAllNotification();
				}
			}
    		catch(SQLiteException e)
    		{
    			e.printStackTrace();
    		}
		}
    }
    
	@Override 
    public void onCreateContextMenu(ContextMenu _Menu, View _View,ContextMenu.ContextMenuInfo _MenuInfo) 
    {
        super.onCreateContextMenu(_Menu, _View, _MenuInfo);
        
        AdapterView.AdapterContextMenuInfo l_Info = (AdapterView.AdapterContextMenuInfo)_MenuInfo;
        // The position comes from the adapter, which wraps this same list, so the index matches
        // the pressed row.
        HistoryContactItem l_HistoryContactItem = m_HistoryContactItems.get( l_Info.position );
        MenuInflater l_Inflater = getMenuInflater();
              
        // type 1: missed call, type 2: SMS
    	if(l_HistoryContactItem.m_iType == HistoryContactItem.HISTORY_TYPE_CALL)
        {        	
    		l_Inflater.inflate(R.menu.history_call_item_menu, _Menu);
    		// A row carrying the unknown-number marker has no number to dial or text, so those two
    		// entries are shown disabled.
    		if(ContactItem.UNKNOWN_PHONE_NUMBER.equals(l_HistoryContactItem.m_strPhoneNumber))
    		{
    			_Menu.findItem(R.id.Menu_History_Call_Call).setEnabled(false);
    			_Menu.findItem(R.id.Menu_History_Call_SendSms).setEnabled(false);
    		}
        }
    	else if(l_HistoryContactItem.m_iType == HistoryContactItem.HISTORY_TYPE_SMS)
        {        	
    		l_Inflater.inflate(R.menu.history_sms_item_menu, _Menu);
    		if(ContactItem.UNKNOWN_PHONE_NUMBER.equals(l_HistoryContactItem.m_strPhoneNumber))
    		{
    			_Menu.findItem(R.id.Menu_History_Sms_Call).setEnabled(false);
    			_Menu.findItem(R.id.Menu_History_Sms_SendSms).setEnabled(false);
    		}
        }
    	else
    	{
    		l_Inflater.inflate(R.menu.history_default_item_menu, _Menu);
    	}
    		_Menu.setHeaderTitle( l_HistoryContactItem.m_strName );    
    }
	
    @Override 
    protected void onListItemClick(ListView l, View v, int position, long id) 
    {         
        // A single tap opens the same context menu as a long press, so every row action goes
        // through onContextItemSelected.
        openContextMenu(v);
    }
    
    @Override 
    public boolean onContextItemSelected(MenuItem item) 
    {        
    	// The call and SMS menus use separate item ids for the same action, so each pair shares a
    	// case; only SMS rows offer View.
    	switch(item.getItemId()) 
        {
            case R.id.Menu_History_Call_Delete:
            case R.id.Menu_History_Sms_Delete:
            {
            	DeleteHistoryContact(item);
            }
            break;
            
            case R.id.Menu_History_Call_Call:
            case R.id.Menu_History_Sms_Call:
            {            	
            	CallContact(item);
            }
            break;
            
            case R.id.Menu_History_Call_SendSms:
            case R.id.Menu_History_Sms_SendSms:
            {  
            	SendMessageToContact(item);
            	break;
            }
            
            case R.id.Menu_History_Sms_View:
            {
            	ViewSms(item);
            	break;
            }
        }
    	// Handled or not, the item is also passed to the superclass, and its result is returned.
    	return super.onContextItemSelected(item);
    }
     
    private void DeleteHistoryContact(MenuItem _MenuItem)
    {
    	// The menu info carries the row position captured when the menu opened.
    	AdapterView.AdapterContextMenuInfo l_Info = (AdapterView.AdapterContextMenuInfo)_MenuItem.getMenuInfo();
        HistoryContactItem l_HistoryContactItem = m_HistoryContactItems.get( l_Info.position );
        
        //Remove it from the Database
        HistoryDbAdapter l_HistoryDbAdapter = new HistoryDbAdapter(this);
    	l_HistoryDbAdapter.open();
    	// Deletion matches on name, type and date, so other database rows with the same three
    	// values go too, while only this position leaves the list.
    	l_HistoryDbAdapter.RemoveHistoryContact(l_HistoryContactItem);
    	l_HistoryDbAdapter.close(); 
    	
    	// Remove from internal List
    	m_HistoryContactItems.remove(l_Info.position);
    	m_HistoryListAdapter.notifyDataSetChanged();
    }
    
    private void CallContact(MenuItem _MenuItem)
    {
    	AdapterView.AdapterContextMenuInfo l_Info = (AdapterView.AdapterContextMenuInfo)_MenuItem.getMenuInfo();
    	HistoryContactItem l_HistoryContactItem = m_HistoryContactItems.get( l_Info.position );
        String l_strPhoneNumber = l_HistoryContactItem.m_strPhoneNumber;
        Intent l_Intent = new Intent();
        l_Intent.setAction(Intent.ACTION_CALL);
        // fromParts builds a tel: URI with the number as its scheme-specific part; ACTION_CALL
        // places the call directly instead of opening the dialer.
        l_Intent.setData(Uri.fromParts("tel", l_strPhoneNumber, null)); 
        startActivity(l_Intent); 
    }
    
    private void SendMessageToContact(MenuItem _MenuItem)
    {
    	AdapterView.AdapterContextMenuInfo l_Info = (AdapterView.AdapterContextMenuInfo)_MenuItem.getMenuInfo();
    	HistoryContactItem l_HistoryContactItem = m_HistoryContactItems.get( l_Info.position );
		String l_strPhoneNumber = l_HistoryContactItem.m_strPhoneNumber;
		// The number is appended to sms: and sent with an empty sms_body extra, so the messaging
		// app opens a blank message addressed to it.
		Intent l_SendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("sms:" + l_strPhoneNumber));
		l_SendIntent.putExtra("sms_body", "");  
        startActivity(l_SendIntent); 
    }
    
    private void ViewSms(MenuItem _MenuItem)
    {
    	AdapterView.AdapterContextMenuInfo l_Info = (AdapterView.AdapterContextMenuInfo)_MenuItem.getMenuInfo();
    	HistoryContactItem l_HistoryContactItem = m_HistoryContactItems.get( l_Info.position );
		
    	String l_strName = l_HistoryContactItem.m_strName;
    	String l_strPhoneNumber = l_HistoryContactItem.m_strPhoneNumber;
        long l_lDate = l_HistoryContactItem.m_lDate;
        // For SMS rows the description column holds the message text.
        String l_strMessageBody = l_HistoryContactItem.m_strDescription;
         
        ViewSmsDialog l_ViewSmsDialog = new ViewSmsDialog(HistoryList.this);
        l_ViewSmsDialog.m_TxtName.setText(l_strName);
        l_ViewSmsDialog.m_TxtSmsBody.setText(l_strMessageBody);
        // The constructor has already inflated the layout and looked up these views, so the text
        // can be filled in before show.
        l_ViewSmsDialog.m_TxtDate.setText(l_ViewSmsDialog.GetFormatedDateAndTime(l_lDate));
        l_ViewSmsDialog.setCancelable(true);
        l_ViewSmsDialog.show();
    }
    
    /**
     * Created on the UI thread, so handleMessage runs there and may touch the views. The loaded
     * list and its adapter are set there together. The list is reversed so the last row read is
     * shown first. A null or empty result leaves the current list and adapter unchanged.
     */
    private final Handler m_Handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) 
        {
        	// The object is whatever LoadHistoryContactThread posted: the list from
        	// GetAllHistoryContact, or null when the table is empty.
        	ArrayList<HistoryContactItem> l_HistoryContactItems = (ArrayList<HistoryContactItem>) msg.obj;
        	if ((l_HistoryContactItems != null) && (l_HistoryContactItems.size() != 0))
        	{	
        		// Reversed in place: rows read as A, B, C display as C, B, A.
        		Collections.reverse(l_HistoryContactItems);
        		m_HistoryContactItems = l_HistoryContactItems;
        		m_HistoryListAdapter = new HistoryListAdapter(HistoryList.this, m_HistoryContactItems);
        		setListAdapter(m_HistoryListAdapter);
        	}
        }         
    };
    
    /**
     * Reads the database off the UI thread, then hands the result to m_Handler to display it.
     */
    private class LoadHistoryContactThread extends Thread
    {  
        @Override
        public void run()
        {
        	// The list travels as obj; the what value of 0 is never checked by the handler.
        	m_Handler.sendMessage(m_Handler.obtainMessage(0, GetHistoryContact()));
        }

        private ArrayList<HistoryContactItem> GetHistoryContact()
        {
        	HistoryDbAdapter l_HistoryDbAdapter = new HistoryDbAdapter(HistoryList.this);
        	// This adapter is opened and closed on the worker thread, separately from the ones the
        	// UI thread opens for deletes.
        	l_HistoryDbAdapter.open();   	
        	ArrayList<HistoryContactItem> l_Results  = l_HistoryDbAdapter.GetAllHistoryContact();
        	l_HistoryDbAdapter.close();
        	return l_Results;
        }
    }

    private void LoadHistoryContactItems()
    {
    	 // Each call starts a new thread; results are applied on the UI thread in the order their
    	 // messages arrive.
    	 new LoadHistoryContactThread().start();
    }

    private View.OnClickListener m_ProcessButtonDeleteAll = new View.OnClickListener()
    {
        @Override
        public void onClick(View _View)
        {
        	// showDialog builds the dialog through onCreateDialog on first use and reuses it on
        	// later presses.
        	showDialog(ID_CONFIRM_DELETE_ALL);
        }	
    };
}
