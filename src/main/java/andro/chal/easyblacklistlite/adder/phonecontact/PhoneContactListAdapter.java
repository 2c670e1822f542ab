/*
 * Supplies the rows of the phone contact picker from a list of ContactItem, one row per entry
 * showing name and number. getView inflates a row only when no recycled view is offered. It caches
 * the row's child views in a ViewHolder stored as the view's tag, so recycled rows skip
 * findViewById.
 */
package andro.chal.easyblacklistlite.adder.phonecontact;

import andro.chal.easyblacklistlite.R;
import andro.chal.easyblacklistlite.contact.ContactItem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import java.util.List;

public class PhoneContactListAdapter extends BaseAdapter
{
	private Context m_Context;
	private List<ContactItem> m_ListContactItem;
	/**
	 * Each adapter keeps the inflater of the screen that created it.
	 */
	private LayoutInflater inflater = null;
	
	public PhoneContactListAdapter(Context context, List<ContactItem> contactItems) 
	{
		m_Context = context;
		m_ListContactItem = contactItems;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() 
	{
		return m_ListContactItem.size();
	}

	@Override
	public Object getItem(int position) 
	{
		return m_ListContactItem.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		// The row id is just the position, so it carries no link to the contact's id.
		return position;
	}
	
	@Override
    public View getView(int position, View convertView, ViewGroup parent) 
	{
		View vi = convertView;
    	
    	ContactItem l_ContactItem = m_ListContactItem.get(position);
    	
    	ViewHolder Holder;
        
    	// A null convertView means no row is offered for reuse; otherwise its tag is the
    	// ViewHolder set when that view was first inflated.
    	if(convertView == null)
    	{
        	vi = inflater.inflate(R.layout.phone_contact_adder_list_item, null);
        	
        	Holder = new ViewHolder();  
        	
        	Holder.txtName = (CheckedTextView)vi.findViewById(R.id.Name);
        	Holder.txtPhoneNumber = (TextView)vi.findViewById(R.id.PhoneNumber);
        	
        	vi.setTag(Holder);
    	}
        else
        {
        	Holder = (ViewHolder)vi.getTag();
        }
    	
    	Holder.txtName.setText(l_ContactItem.m_strName);
		Holder.txtPhoneNumber.setText(l_ContactItem.m_strPhoneNumber);
    	// Records the position this view was last bound to, updated on each reuse.
    	Holder.iPosition = position;
    	
    	return vi;
	}
	
	public static class ViewHolder 
    {
    	public int iPosition;
    	public CheckedTextView txtName;
    	public TextView txtPhoneNumber;
    }

}
