/*
 * Supplies the rows of the SMS picker from a list of SmsLogContactItem. getView inflates a row
 * only when no recycled view is offered and caches its child views in a ViewHolder kept as the
 * view's tag. It fills in the address, a shortened body, an inbox or outbox icon and a formatted
 * date, using GetMessageSummary and GetFormatedDateAndTime for the body and date text.
 */
package andro.chal.easyblacklistlite.adder.smslog;

import andro.chal.easyblacklistlite.R;
import andro.chal.easyblacklistlite.contact.SmsLogContactItem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.List;

public class SmsLogListAdapter extends BaseAdapter
{
	private Context m_Context;
	private List<SmsLogContactItem> m_ListSmsLogContactItem;
	/**
	 * Each adapter keeps the inflater of the screen that created it.
	 */
	private LayoutInflater inflater = null;
	
	public SmsLogListAdapter(Context context, List<SmsLogContactItem> smsLogContactItems) 
	{
		m_Context = context;
		m_ListSmsLogContactItem = smsLogContactItems;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() 
	{
		return m_ListSmsLogContactItem.size();
	}

	@Override
	public Object getItem(int position) 
	{
		return m_ListSmsLogContactItem.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		// Row ids are positions, not SMS ids.
		return position;
	}
	
	@Override
    public View getView(int position, View convertView, ViewGroup parent) 
	{
		View vi = convertView;
    	
		SmsLogContactItem l_SmsLogContactItem = m_ListSmsLogContactItem.get(position);
    	
    	ViewHolder Holder;
        
    	if(convertView == null)
    	{
        	vi = inflater.inflate(R.layout.smslog_adder_list_item, null);
        	
        	Holder = new ViewHolder();  
        	
        	Holder.txtPhoneNumber = (CheckedTextView)vi.findViewById(R.id.SmsLog_Adder_PhoneNumber);
        	Holder.txtSmsBody = (TextView)vi.findViewById(R.id.SmsLog_Adder_SmsBody);
        	Holder.imType = (ImageView)vi.findViewById(R.id.SmsLog_Adder_Img_Type);
        	Holder.txtDateAndTime = (TextView)vi.findViewById(R.id.SmsLog_Adder_DateandTime);
        	
        	vi.setTag(Holder);
    	}
        else
        {
        	Holder = (ViewHolder)vi.getTag();
        }
    	
    	Holder.txtPhoneNumber.setText(l_SmsLogContactItem.m_strPhoneNumber);
    	
    	Holder.txtSmsBody.setText(GetMessageSummary(l_SmsLogContactItem.m_strMessageBody));
		
    	// An item whose type matches neither constant keeps whatever icon the recycled view last
    	// showed.
    	if(l_SmsLogContactItem.m_iType == SmsLogContactItem.SMS_TYPE_INBOX)
    	{
    		Holder.imType.setImageResource(R.drawable.ic_sms_inbox);
    	}
    	else if(l_SmsLogContactItem.m_iType == SmsLogContactItem.SMS_TYPE_OUTBOX)
    	{
    		Holder.imType.setImageResource(R.drawable.ic_sms_outbox);
    	}
    	
    	Holder.txtDateAndTime.setText(GetFormatedDateAndTime(l_SmsLogContactItem.m_lDate));
    	Holder.iPosition = position;
    	
    	return vi;
	}
	
	/**
	 * Cuts the body to at most 25 characters and always appends "...". A 40-character body gives
	 * its first 25 characters plus "..." (28 in all), and a 10-character body gives all 10 plus
	 * "..." (13). An empty body returns null, which the caller passes to setText.
	 */
	public String GetMessageSummary(String _Message)
	{
		String l_Summary = null;
		final int SUMMARY_LEN = 25;
		final String END_OF_SUMMARY = "...";
		
		int l_iMessageLen = _Message.length();
		
		if(l_iMessageLen > 0)
		{
			l_Summary =  _Message.substring(0, Math.min(l_iMessageLen, SUMMARY_LEN)) + END_OF_SUMMARY;
		}
		
		return l_Summary;
	}
	
	/**
	 * Builds a new formatter on each call with the default locale and time zone. It treats the
	 * value as milliseconds since the epoch and gives the month abbreviation, the day and a
	 * 24-hour time, with no year.
	 */
	public String GetFormatedDateAndTime(long _lDateAndTimeMs)
    {
		SimpleDateFormat l_SimpleDateFormat = new SimpleDateFormat("MMM dd, HH:mm");
		return l_SimpleDateFormat.format(_lDateAndTimeMs);
    }
	
	public static class ViewHolder 
    {
    	public int iPosition;
    	public CheckedTextView txtPhoneNumber;
    	public TextView txtSmsBody;
    	public ImageView imType;
    	public TextView txtDateAndTime;
    }

}
