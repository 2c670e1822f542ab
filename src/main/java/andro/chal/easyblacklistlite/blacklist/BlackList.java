package andro.chal.easyblacklistlite.blacklist;

import andro.chal.easyblacklistlite.R;
import andro.chal.easyblacklistlite.adder.calllog.CallLogList;
import andro.chal.easyblacklistlite.adder.manu.ManuallyAdder;
import andro.chal.easyblacklistlite.adder.phonecontact.PhoneContactList;
import andro.chal.easyblacklistlite.adder.smslog.SmsLogList;
import andro.chal.easyblacklistlite.contact.BlackListContactItem;
import andro.chal.easyblacklistlite.database.BlackListDbAdapter;
import andro.chal.easyblacklistlite.modify.ModifyBlackListContact;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.RelativeLayout;

import java.util.ArrayList;

/**
 * List screen which display black list items.
 **/
public class BlackList extends ListActivity
{
	/* Constants */
	private static final int ID_CONFIRM_DELETE_ALL					= 1;
	private static final int ID_LITE_VERSION_DIALOG					= 2;
	/**
	 * Name of the private preference file that holds the add-button use counter.
	 */
	public static final String LITE_VERSION_PREFRENCES 				= "LiteVersionPrefrences";
	private final String PUB_MARKET_LINK							= "market://details?id=andro.chal.easywidgetlite";
	private String NUMBER_OF_USE_ADD_BUTTON 						= "NbrOfUseAddButton";
	private final String FULL_VERSION_MARKET_LINK					= "market://details?id=andro.chal.easyblacklist";

	/* Views */
	ListView m_ListView;
	Button m_ButAddNumber;
	Button m_ButDeleteAll;
	RelativeLayout m_LayoutPub;

	/* Members */
	// Black list items
	private ArrayList<BlackListContactItem>	 	m_BlackListContactItems;

	// Black list adapter for the list
	private BlackListAdapter 					m_BlackListAdapter;

	// Preferences storage
	private SharedPreferences m_Preferences;

	// Preferences editor
	private SharedPreferences.Editor m_PreferencesEditor;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//set content view
		setContentView(R.layout.black_list);

		// Retrieve object from GUI
		m_ListView = getListView();
		// The list keeps focus instead of the clickable images inside each row.
		m_ListView.setItemsCanFocus(false);
		m_ListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		m_ButAddNumber = (Button) findViewById(R.id.BlackList_AddNumber);
		m_ButDeleteAll = (Button) findViewById(R.id.BlackList_DeleteAll);
		m_LayoutPub = (RelativeLayout) findViewById(R.id.Blacklist_Pub);

		// Register for the particular views for which a context menu is desired
		registerForContextMenu(m_ButAddNumber);
		// Both a long press and openContextMenu from onListItemClick bring up the item menu for
		// the touched row.
		registerForContextMenu(m_ListView);

		// Get sharedPreferences
		m_Preferences = getSharedPreferences(LITE_VERSION_PREFRENCES, MODE_PRIVATE);
		m_PreferencesEditor = m_Preferences.edit();
	}

    @Override
    protected void onResume() {
        super.onResume();

        // Load item from data base
        LoadBlackListContactItems();
    }

    /**
     * The handler is built on the activity's thread, so the list loaded on a worker thread and its
     * adapter are both set on the UI thread, together. A null result (empty table) shows an empty
     * list.
     */
    private final Handler m_Handler = new Handler() {
    	@Override
    	public void handleMessage(Message msg) {
    		m_BlackListContactItems = (ArrayList<BlackListContactItem>) msg.obj;
    		if (m_BlackListContactItems == null) {
    			m_BlackListContactItems = new ArrayList<BlackListContactItem>();
    		}
    		m_BlackListAdapter = new BlackListAdapter(BlackList.this, m_BlackListContactItems);
    		setListAdapter(m_BlackListAdapter);
    	}
    };

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {    	
    	switch (item.getItemId()) {
	    	case R.id.Menu_Add_FromContact:
			{
	    		Intent intent = new Intent(getApplicationContext(), PhoneContactList.class);
	    		startActivity(intent);
	    		break;
			}
	    	case R.id.Menu_Add_FromCallsLog:
			{
	    		Intent intent = new Intent(getApplicationContext(), CallLogList.class);
	    		startActivity(intent);
	    		break;
			}
	    	case R.id.Menu_Add_FromSmsLog:
			{
	    		Intent intent = new Intent(getApplicationContext(), SmsLogList.class);
	    		startActivity(intent);
	    		break;
			}
	    	case R.id.Menu_Add_Manually:
			{
	    		Intent intent = new Intent(getApplicationContext(), ManuallyAdder.class);
	    		startActivity(intent);
	    		break;
			}
	    	case R.id.Menu_BLItem_Modify:
	    	{
	    		ModifyBlackListContact(item);
	    		break;
	    	}
	    	case R.id.Menu_BLItem_CallContact:
	    	{
	    		CallContact(item);
	    		break;
	    	}
	    	case R.id.Menu_BLItem_SendSms:
	    	{
	    		SendMessageToContact(item);
	    		break;
	    	}
	    	case R.id.Menu_BLItem_Remove:
	    	{
	    		DeleteFromBlackList(item);
	    		break;
	    	}
	    	default:
	    		break;
    	}
    	
    	return super.onContextItemSelected(item);
    }

    private void ModifyBlackListContact(MenuItem _MenuItem){
   		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) _MenuItem.getMenuInfo();
   		// info.position indexes m_BlackListContactItems directly. This works because the adapter
   		// is built over this same list object, so list positions and row positions match.
   		BlackListContactItem l_BlackListContactItem = m_BlackListContactItems.get(info.position);

    	Intent l_Intent = new Intent(getApplicationContext(), ModifyBlackListContact.class);
    	l_Intent.putExtra("BL_MOD_PHONE_ID", l_BlackListContactItem.m_lPhoneId);
    	l_Intent.putExtra("BL_MOD_NAME", l_BlackListContactItem.m_strName);
    	l_Intent.putExtra("BL_MOD_PHONE_NUMBER", l_BlackListContactItem.m_strPhoneNumber);
    	l_Intent.putExtra("BL_MOD_DESCRIPTION", l_BlackListContactItem.m_strDescription);
    	l_Intent.putExtra("BL_MOD_IS_TAKE_CALL", l_BlackListContactItem.m_bIsTakeCall);
    	l_Intent.putExtra("BL_MOD_IS_TAKE_SMS", l_BlackListContactItem.m_bIsTakeSms);

    	startActivity(l_Intent);
    }

    private void CallContact(MenuItem _MenuItem){
   		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) _MenuItem.getMenuInfo();
   		BlackListContactItem l_BlackListContactItem = m_BlackListContactItems.get(info.position);
    	String l_strPhoneNumber = l_BlackListContactItem.m_strPhoneNumber;

    	Intent l_Intent = new Intent();
    	l_Intent.setAction(Intent.ACTION_CALL);
    	// ACTION_CALL dials straight away instead of opening the dialer, and needs the CALL_PHONE
    	// permission.
    	l_Intent.setData(Uri.fromParts("tel", l_strPhoneNumber, null));
    	startActivity(l_Intent);
    }

    private void SendMessageToContact(MenuItem _MenuItem){
   		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) _MenuItem.getMenuInfo();
   		BlackListContactItem l_BlackListContactItem = m_BlackListContactItems.get(info.position);
    	String l_strPhoneNumber = l_BlackListContactItem.m_strPhoneNumber;
    
		Intent l_SendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("sms:" + l_strPhoneNumber));
		// An empty body opens the composer with no text filled in.
		l_SendIntent.putExtra("sms_body", "");
		startActivity(l_SendIntent);
    }

    private void DeleteFromBlackList(MenuItem _MenuItem){
   		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) _MenuItem.getMenuInfo();
   		BlackListContactItem l_BlackListContactItem = m_BlackListContactItems.get(info.position);
   		String l_strPhoneNumber = l_BlackListContactItem.m_strPhoneNumber;
   		
		BlackListDbAdapter l_BlackListDbAdapter = new BlackListDbAdapter(this);
		l_BlackListDbAdapter.open();
		// The row is removed by phone number, not by m_lPhoneId.
		l_BlackListDbAdapter.RemoveBlackListContact(l_strPhoneNumber);
		l_BlackListDbAdapter.close();
		
   		// Update GUI
		m_BlackListContactItems.remove(info.position);
   		m_BlackListAdapter.notifyDataSetChanged();
    }
    
    /** Create the context menu of the add button or of a list item */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, v, menuInfo);
        // The cast is done for both views, but info is only read in the list-row branch.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

        if (v == m_ButAddNumber)
        {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.add_number_menu, menu);
            menu.setHeaderTitle(R.string.Menu_Add_Title);
        }

        if (v == m_ListView)
        {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.backlist_item_menu, menu);
            menu.setHeaderTitle(m_BlackListContactItems.get(info.position).m_strName);
        }
    }

    /**
     * Process when user clicks on the app promotion button
     * @param v
     */
    public void ProcessPubClicked(View v)
    {
    	try
    	{
    		Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(PUB_MARKET_LINK));
			startActivity(intent);
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    }
    
    /**
     * Click on "Add number" button 
     * @param v
     */
    public void onAddNumberClicked(View v)
    {
    	// The use count is incremented before the menu opens, whichever entry the user then picks.
    	if (IsAutorizedAddButton())
    	{
	    	// Update the number of use of the button
	    	IncrementNbrOfUseAddButton();
	    	// Display add contact options
	    	openContextMenu(v);
    	}
    	else
    	{
    		showDialog(ID_LITE_VERSION_DIALOG);
    	}
    }
    
    /** Click on "DeleteAll" button */
    public void onDeleteAllClicked(View v)
    {
        showDialog(ID_CONFIRM_DELETE_ALL);
    }
    
    /** Create dialogs */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        AlertDialog.Builder l_Builder = null;
        switch(id) {
        	// Confirm user want delete all items in the black list
        	case ID_CONFIRM_DELETE_ALL:
        		// Create the dialog in order to confirm the delete
                l_Builder = new AlertDialog.Builder(this);
                l_Builder.setTitle(R.string.BlackList_Delete_Dialog_Title);
                l_Builder.setMessage(R.string.BlackList_Delete_Dialog_Message);
                l_Builder.setCancelable(true);
                l_Builder.setPositiveButton(R.string.BlackList_Delete_Dialog_Button_Yes, new ProcessDeleteButtonYes());
                l_Builder.setNegativeButton(R.string.BlackList_Delete_Dialog_Button_No, new ProcessDeleteButtonNo());
                dialog = l_Builder.create();
                break;
                
        	// Ask user whether he is interested in the full version
        	case ID_LITE_VERSION_DIALOG:
        		l_Builder = new AlertDialog.Builder(this);
        		l_Builder.setTitle(R.string.BlackList_LiteVersion_Dialog_Title);
        		l_Builder.setMessage(R.string.BlackList_LiteVersion_Dialog_Message);
        		l_Builder.setCancelable(true);
        		l_Builder.setPositiveButton(R.string.BlackList_LiteVersion_Dialog_Button_Yes, new ProcessFullVersionButtonYes());
        		l_Builder.setNegativeButton(R.string.BlackList_LiteVersion_Dialog_Button_No, new ProcessFullVersionButtonNo());
        		dialog = l_Builder.create();
        		break;

            default:
                break;
        }
        return dialog;
    }
    private final class ProcessDeleteButtonNo implements android.content.DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Do nothing just remove dialog
			dialog.cancel();
		}
    }
    
    private final class ProcessDeleteButtonYes implements android.content.DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			try{
				// The list stays null until the first load thread has run. Clearing is skipped in
				// that case.
				if (m_BlackListContactItems != null) {
					// Remove all items from the database
					BlackListDbAdapter l_BlackListDbAdapter = new BlackListDbAdapter(BlackList.this);
					l_BlackListDbAdapter.open();
					l_BlackListDbAdapter.RemoveAllBlackListContact();
					l_BlackListDbAdapter.close();

					// Remove all items in the GUI
					m_BlackListContactItems.clear();
					// The items are cleared only after the database call returns. If it throws,
					// the list on screen stays unchanged.
					m_BlackListAdapter.notifyDataSetChanged();
				}
			}
			catch(SQLiteException e)
			{
				e.printStackTrace();
			}
		}
    }
    private final class ProcessFullVersionButtonYes implements android.content.DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			try
			{
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(FULL_VERSION_MARKET_LINK));
				BlackList.this.startActivity(intent);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
    }
    private final class ProcessFullVersionButtonNo implements android.content.DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Do nothing just remove dialog
			dialog.cancel();
		}
    }
    
    /**
     * Load blacklist contact from data base
     * NB: the load is done in a separate thread
     **/
    private void LoadBlackListContactItems() {

		// This runs on every onResume, so additions and changes made in the add and modify screens
		// appear when the user returns here.
		Thread t = new LoadBlackListContactThread();
		t.start();
    	
    }
    private class LoadBlackListContactThread extends Thread {
    	
        public void run() {
        	// The list goes to the UI thread in the message, and the field is assigned there.
  			m_Handler.sendMessage(m_Handler.obtainMessage(0, GetBlackListContact()));
        }
        
        private ArrayList<BlackListContactItem> GetBlackListContact(){
    		BlackListDbAdapter l_BlackListDbAdapter = new BlackListDbAdapter(BlackList.this);
    		l_BlackListDbAdapter.open();
    		ArrayList<BlackListContactItem> l_Results = l_BlackListDbAdapter.GetAllBlackListContact();
    		l_BlackListDbAdapter.close();
    		return l_Results;
        }
    }
    
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
    	//show the context menu
    	openContextMenu(v);
    }
    
    /** Update the state of the call filtering **/
	public void UpdateCallState(int position) {
		// The flag is toggled in memory first, then saved. If the save fails, it is toggled back
		// so memory matches the database. The list is refreshed either way.
		m_BlackListContactItems.get(position).m_bIsTakeCall = ! m_BlackListContactItems.get(position).m_bIsTakeCall;
		if (!UpdateContactItemInDataBase(m_BlackListContactItems.get(position)))
			// Error so set the previous state again
			m_BlackListContactItems.get(position).m_bIsTakeCall = ! m_BlackListContactItems.get(position).m_bIsTakeCall;

		// Update GUI
		m_BlackListAdapter.notifyDataSetChanged();
	}
    /** Update the state of the SMS filtering **/
	public void UpdateSmsState(int position) {
		// Same toggle, save and roll-back order as for calls, applied to the SMS flag.
		m_BlackListContactItems.get(position).m_bIsTakeSms = ! m_BlackListContactItems.get(position).m_bIsTakeSms;
		if (!UpdateContactItemInDataBase(m_BlackListContactItems.get(position)))
			// Error so set the previous state again
			m_BlackListContactItems.get(position).m_bIsTakeSms = ! m_BlackListContactItems.get(position).m_bIsTakeSms;
		
		// Update GUI
		m_BlackListAdapter.notifyDataSetChanged();
	}
	/** Update the state of the contact in the database **/
	public boolean UpdateContactItemInDataBase(BlackListContactItem _BlackListContacItem){
		BlackListDbAdapter l_BlackListDbAdapter = new BlackListDbAdapter(this);
		boolean l_bResult = false;
		l_BlackListDbAdapter.open();
		// The result of UpdateBlackListContact is passed back unchanged. False makes the callers
		// undo their toggle.
		l_bResult = l_BlackListDbAdapter.UpdateBlackListContact(_BlackListContacItem);
		l_BlackListDbAdapter.close();
		return l_bResult;
	}
	
	/**
	 * @return true if button can be used, false if not
	 **/
	private boolean IsAutorizedAddButton(){
		// Always allowed
		return true;
	}
	
	/** Increment the number of use of the button **/
	private void IncrementNbrOfUseAddButton(){
		// A missing key reads as 0, so the first tap stores 1. commit writes synchronously before
		// returning.
		int l_iNbrOfUse = m_Preferences.getInt(NUMBER_OF_USE_ADD_BUTTON, 0);
		
		l_iNbrOfUse ++;
		
		m_PreferencesEditor.putInt(NUMBER_OF_USE_ADD_BUTTON, l_iNbrOfUse);
		m_PreferencesEditor.commit();
	}
}
