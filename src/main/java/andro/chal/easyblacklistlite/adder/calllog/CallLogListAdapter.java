/*
 * Serves rows from the list passed in, using each position as the row id. Recycled row views are
 * reused through a ViewHolder kept as the view's tag, so the findViewById lookups run once per
 * inflated row. Each row shows the name, the number, an icon chosen by call type and the call time
 * formatted by GetFormatedDateAndTime.
 */
package andro.chal.easyblacklistlite.adder.calllog;

import andro.chal.easyblacklistlite.R;
import andro.chal.easyblacklistlite.contact.CallLogContactItem;

import android.content.Context;
import android.provider.CallLog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Adapter showing the name, number, call direction icon and time for each call row.
 */
public class CallLogListAdapter extends BaseAdapter
{
	private List<CallLogContactItem> m_ListCallLogContactItem;
	private LayoutInflater inflater = null;
	
	public CallLogListAdapter(Context context, List<CallLogContactItem> callLogContactItems) 
	{
		// Keeps the caller's list reference rather than a copy. CallLogList indexes this same list
		// by checked position.
		m_ListCallLogContactItem = callLogContactItems;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() 
	{
		return m_ListCallLogContactItem.size();
	}

	@Override
	public Object getItem(int position) 
	{
		return m_ListCallLogContactItem.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		// The position doubles as the id, so ids change whenever the list is reloaded.
		return position;
	}
	
	@Override
    public View getView(int position, View convertView, ViewGroup parent) 
	{
		View vi = convertView;
		CallLogContactItem l_CallLogContactItem = m_ListCallLogContactItem.get(position);
    	ViewHolder Holder;
        
    	// A null convertView means no row is being recycled, so a new row is inflated and its
    	// holder created. Otherwise the holder stored on the recycled view is reused.
    	if(convertView == null)
    	{
        	vi = inflater.inflate(R.layout.calllog_adder_list_item, null);
        	
        	Holder = new ViewHolder();  
        	Holder.txtName = (CheckedTextView)vi.findViewById(R.id.CallLog_Adder_Name);
        	Holder.txtPhoneNumber = (TextView)vi.findViewById(R.id.CallLog_Adder_PhoneNumber);
        	Holder.imState = (ImageView)vi.findViewById(R.id.CallLog_Adder_img_state);
        	Holder.txtDateAndTime = (TextView)vi.findViewById(R.id.CallLog_Adder_DateandTime);
        	
        	vi.setTag(Holder);
    	}
        else
        {
        	Holder = (ViewHolder)vi.getTag();
        }
    	
    	Holder.txtName.setText(l_CallLogContactItem.m_strName);
    	Holder.txtPhoneNumber.setText(l_CallLogContactItem.m_strPhoneNumber);
		
    	// Call types other than these three set no image here, so the view keeps whatever image it
    	// already held.
    	if(l_CallLogContactItem.m_iType == CallLog.Calls.INCOMING_TYPE)
    	{
    		Holder.imState.setImageResource(android.R.drawable.sym_call_incoming);
    	}
    	else if(l_CallLogContactItem.m_iType == CallLog.Calls.OUTGOING_TYPE)
    	{
    		Holder.imState.setImageResource(android.R.drawable.sym_call_outgoing);
    	}
    	else if(l_CallLogContactItem.m_iType == CallLog.Calls.MISSED_TYPE)
    	{
    		Holder.imState.setImageResource(android.R.drawable.sym_call_missed);
    	}
    	
    	Holder.txtDateAndTime.setText(GetFormatedDateAndTime(l_CallLogContactItem.m_lDate));
    	
    	return vi;
	}
	
	/**
	 * Same format as the SMS adder: abbreviated month, day and 24-hour time.
	 */
	public String GetFormatedDateAndTime(long _lDateAndTimeMs)
    {
		// Uses the default locale and time zone, and builds a new formatter on each call. For
		// example, a call at 14:05 on 3 March shows as "Mar 03, 14:05".
		return new SimpleDateFormat("MMM dd, HH:mm").format(_lDateAndTimeMs);
    }
	
	/**
	 * One holder is created per inflated row and stored in that row's tag, so getView fills in the
	 * fields without searching the view tree again.
	 */
	public static class ViewHolder 
    {
    	public CheckedTextView txtName;
    	public TextView txtPhoneNumber;
    	public ImageView imState;
    	public TextView txtDateAndTime;
    }
}
