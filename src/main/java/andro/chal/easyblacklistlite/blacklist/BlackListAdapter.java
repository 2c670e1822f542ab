package andro.chal.easyblacklistlite.blacklist;

import andro.chal.easyblacklistlite.R;
import andro.chal.easyblacklistlite.contact.BlackListContactItem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * Define the format of a black list item
 **/
public class BlackListAdapter extends BaseAdapter {	

	private List<BlackListContactItem> m_ListBlackListContactItem = null;

	private Context m_Context;

	/**
	 * Each adapter keeps the inflater of the screen that created it.
	 */
	private LayoutInflater inflater = null;

	/**
	 * The list is kept by reference. BlackList changes it in place and calls notifyDataSetChanged
	 * to refresh.
	 */
	public BlackListAdapter(Context context, List<BlackListContactItem> _ArrayListBlackListContactItem) {
		// Set the context
		m_Context = context;

		// Set the list of items
		m_ListBlackListContactItem = _ArrayListBlackListContactItem;

		// Init the inflater
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/** This class contain the elements of the view */ 
	public static class ViewHolder {
		public TextView txtName;
		public TextView txtDescription;
		public ImageView imPhone;
		public ImageView imSms; 
		public int iPosition;
	}
	
	@Override
	public int getCount() {
		return m_ListBlackListContactItem.size();
	}

	@Override
	public Object getItem(int position) {
		return m_ListBlackListContactItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position, so it changes when an earlier item is removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// View holder
		final ViewHolder Holder;
		// Items to display
		final BlackListContactItem l_BlackListContactItem = m_ListBlackListContactItem.get(position);
		
		if (convertView == null)
		{
			// Create new view to display an item of the black list
			convertView = inflater.inflate(R.layout.black_list_item, null);
			
			// Update view holder
			Holder = new ViewHolder();
			Holder.txtName = (TextView)convertView.findViewById(R.id.Name);   
			Holder.txtDescription = (TextView)convertView.findViewById(R.id.Description);
			Holder.imPhone = (ImageView)convertView.findViewById(R.id.im_phone);
			Holder.imSms = (ImageView)convertView.findViewById(R.id.im_sms);
			// The listeners are created only for new row views. They read Holder.iPosition when
			// clicked, so a recycled view acts on the item it currently shows.
			Holder.imPhone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((BlackList)m_Context).UpdateCallState(Holder.iPosition);
				}
			});
			Holder.imSms.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((BlackList)m_Context).UpdateSmsState(Holder.iPosition);
				}
			});
			
			convertView.setTag(Holder);
		}
		else
		{
			Holder = (ViewHolder)convertView.getTag();
		}
		
		// Update the view
		Holder.txtName.setText(l_BlackListContactItem.m_strName);
		// m_strDescription must not be null. An empty description shows the phone number instead.
		if(l_BlackListContactItem.m_strDescription.length() == 0)
			// There is no description display number instead
			Holder.txtDescription.setText(l_BlackListContactItem.m_strPhoneNumber);
		else
			Holder.txtDescription.setText(l_BlackListContactItem.m_strDescription);
		// Update call state
		if (l_BlackListContactItem.m_bIsTakeCall)
			Holder.imPhone.setImageResource(R.drawable.ic_phone_ok);
		else
			Holder.imPhone.setImageResource(R.drawable.ic_phone_ko);

		// Update SMS state
		if (l_BlackListContactItem.m_bIsTakeSms)
			Holder.imSms.setImageResource(R.drawable.ic_sms_ok);
		else
			Holder.imSms.setImageResource(R.drawable.ic_sms_ko);
		
		// This is set on every bind, both new and recycled, so the click listeners above target
		// the current item.
		Holder.iPosition = position;
		return convertView;
	}
}
