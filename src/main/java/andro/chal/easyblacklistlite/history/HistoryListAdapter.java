/*
 * Binds HistoryContactItem rows to the history_list_item layout for the history screen. getView
 * inflates a row only when no recycled view is offered, and keeps its child views in a ViewHolder
 * tag so recycled rows skip the lookups. Sentinel names and numbers are replaced by localized
 * strings. The icon and description depend on the item type: calls show a missed-call icon and no
 * text, messages an email icon and a shortened body. The adapter reads the list it was given
 * directly, so changes to that list show after notifyDataSetChanged.
 */
package andro.chal.easyblacklistlite.history;

import andro.chal.easyblacklistlite.R;
import andro.chal.easyblacklistlite.contact.ContactItem;
import andro.chal.easyblacklistlite.contact.HistoryContactItem;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.List;

public class HistoryListAdapter extends BaseAdapter
{	
	private Context m_Context;
    /**
     * Held by reference, not copied; the owning screen edits it in place and then notifies the
     * adapter.
     */
    private List<HistoryContactItem> m_ListHistoryContactItem;
    private Resources m_Resources;
 
    public HistoryListAdapter(Context _Context, List<HistoryContactItem> _ListHistoryContactItem) 
    {   	
        m_Context = _Context;
        m_ListHistoryContactItem = _ListHistoryContactItem;
        // Each adapter keeps the inflater of the screen that created it.
        inflater = (LayoutInflater)m_Context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        m_Resources = m_Context.getResources();
    }

    @Override
    public int getCount() 
    {
        return m_ListHistoryContactItem.size();
    }

    @Override
    public Object getItem(int position)
    {
        return m_ListHistoryContactItem.get(position);
    }

    @Override
    public long getItemId(int position) 
    {
        // The position doubles as the id, so ids shift whenever rows before it are removed.
        return position;
    }
   
    /**
     * This initializer runs before the constructor body, so the assignment made there is not
     * overwritten.
     */
    private LayoutInflater inflater=null;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) 
    {
        View l_ViewResult = convertView;
        ViewHolder Holder;
        HistoryContactItem l_HistoryContactItem= m_ListHistoryContactItem.get(position);
        
        if (convertView == null)
        {
            // inflate the list item layout
            l_ViewResult = inflater.inflate(R.layout.history_list_item, null);
            Holder = new ViewHolder();
            Holder.txtName = (TextView) l_ViewResult.findViewById(R.id.History_Name);
            Holder.txtPhoneNumber = (TextView) l_ViewResult.findViewById(R.id.History_Phone_Number);
            Holder.txtDescription = (TextView) l_ViewResult.findViewById(R.id.History_Description);
            Holder.txtDateAndTime = (TextView) l_ViewResult.findViewById(R.id.History_Date_Time);
            Holder.imType = (ImageView) l_ViewResult.findViewById(R.id.History_Type);
            l_ViewResult.setTag(Holder);
        }
        else
        {
            // A recycled row still carries the holder attached when it was first inflated.
            Holder = (ViewHolder) l_ViewResult.getTag();
        }
        String l_strName;
        // Stored sentinel names are swapped for localized text; any other name is shown as stored.
        if(l_HistoryContactItem.m_strName.equals(ContactItem.UNKNOWN_CALL_NAME))
        	l_strName = m_Resources.getString(R.string.Unknown_Call_Name);
        else if(l_HistoryContactItem.m_strName.equals(ContactItem.PRIVATE_CALL_NAME))
        	l_strName = m_Resources.getString(R.string.Private_Call_Name);
        else
        	l_strName = l_HistoryContactItem.m_strName;
        Holder.txtName.setText(l_strName); 
        
        String l_strPhoneNumber;
        if(l_HistoryContactItem.m_strPhoneNumber.equals(ContactItem.UNKNOWN_PHONE_NUMBER))
        	l_strPhoneNumber = m_Resources.getString(R.string.Unknown_Phone_Number);
        else
        	l_strPhoneNumber = l_HistoryContactItem.m_strPhoneNumber;
        Holder.txtPhoneNumber.setText(l_strPhoneNumber); 
        Holder.txtDateAndTime.setText(GetFormatedDateAndTime(l_HistoryContactItem.m_lDate)); 
        
        // type 1: missed call, type 2: SMS
        if(l_HistoryContactItem.m_iType == HistoryContactItem.HISTORY_TYPE_CALL)
        {
        	Holder.imType.setImageResource(android.R.drawable.sym_call_missed);
        	Holder.txtDescription.setText(""); 
        }
        else if(l_HistoryContactItem.m_iType == HistoryContactItem.HISTORY_TYPE_SMS)
        {
        	Holder.imType.setImageResource(android.R.drawable.sym_action_email);
        	Holder.txtDescription.setText(GetMessageSummary(l_HistoryContactItem.m_strDescription)); 
        }
        
        Holder.iPosition = position;
        
        return l_ViewResult;
    }
        
    public String GetMessageSummary(String _Message)
    {
       String l_Summary = null; 
       // Requires a non-null message.
       int l_iMessageLen = _Message.length();
       
       if(l_iMessageLen > 0)
       {
    	   // Keeps at most 20 characters and always appends an ellipsis: a 30-character body gives
    	   // its first 20 plus "...", and "Hi" gives "Hi...". An empty message yields null.
    	   l_Summary = _Message.substring(0, Math.min(l_iMessageLen,20)) + "...";
       }
       return l_Summary;
    }
    
    public String GetFormatedDateAndTime(long _lDateAndTimeMs)
    {
		// A new formatter per call, using the default locale and time zone; the output has an
		// abbreviated month, a two-digit day and 24-hour time, with no year.
		SimpleDateFormat l_SimpleDateFormat = new SimpleDateFormat("MMM dd, HH:mm");
		return l_SimpleDateFormat.format(_lDateAndTimeMs);
    }
    
    public static class ViewHolder
    {
        public TextView txtName;
        public TextView txtPhoneNumber;
        public TextView txtDateAndTime;
        public TextView txtDescription;
        public ImageView imType;
        public int iPosition;       
    }
}
