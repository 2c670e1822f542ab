/*
 * Stand-in for the QuickAction pop-up library, which no registry here serves: a pop-up window
 * beside an anchor view that lists its items in a row or a column. A tap on an item reports the
 * item's position and action id to the listener and closes the pop-up.
 */
package net.londatiga.android;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

public class QuickAction
{
	public static final int HORIZONTAL = LinearLayout.HORIZONTAL;
	public static final int VERTICAL = LinearLayout.VERTICAL;
	public static final int ANIM_GROW_FROM_CENTER = 3;
	
	public interface OnActionItemClickListener
	{
		void onItemClick(QuickAction _Source, int _iPos, int _iActionId);
	}
	
	private final Context m_Context;
	private final LinearLayout m_Track;
	private final PopupWindow m_PopupWindow;
	private final ArrayList<ActionItem> m_ActionItems = new ArrayList<ActionItem>();
	private OnActionItemClickListener m_Listener;
	
	public QuickAction(Context _Context, int _iOrientation)
	{
		m_Context = _Context;
		m_Track = new LinearLayout(_Context);
		m_Track.setOrientation(_iOrientation);
		m_Track.setBackgroundColor(0xF0202020);
		m_PopupWindow = new PopupWindow(m_Track, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		m_PopupWindow.setOutsideTouchable(true);
	}
	
	public void addActionItem(ActionItem _ActionItem)
	{
		addActionItem(_ActionItem, 0xFFFFFFFF);
	}
	
	public void addActionItem(final ActionItem _ActionItem, int _iLabelColor)
	{
		final int l_iPos = m_ActionItems.size();
		m_ActionItems.add(_ActionItem);
		
		TextView l_Item = new TextView(m_Context);
		l_Item.setText(_ActionItem.m_strTitle);
		l_Item.setTextColor(_iLabelColor);
		l_Item.setPadding(16, 12, 16, 12);
		l_Item.setCompoundDrawablesWithIntrinsicBounds(null, _ActionItem.m_Icon, null, null);
		l_Item.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View _View)
			{
				if (m_Listener != null)
				{
					m_Listener.onItemClick(QuickAction.this, l_iPos, _ActionItem.getActionId());
				}
				m_PopupWindow.dismiss();
			}
		});
		m_Track.addView(l_Item);
	}
	
	public ActionItem getActionItem(int _iPos)
	{
		return m_ActionItems.get(_iPos);
	}
	
	public void setOnActionItemClickListener(OnActionItemClickListener _Listener)
	{
		m_Listener = _Listener;
	}
	
	/**
	 * Shows the pop-up below the anchor, or above it, and centred on it or aligned to its left edge.
	 */
	public void show(View _Anchor, boolean _bAbove, boolean _bCentered)
	{
		m_Track.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int l_iX = _bCentered ? (_Anchor.getWidth() - m_Track.getMeasuredWidth()) / 2 : 0;
		int l_iY = _bAbove ? -(_Anchor.getHeight() + m_Track.getMeasuredHeight()) : 0;
		m_PopupWindow.showAsDropDown(_Anchor, l_iX, l_iY);
	}
	
	public void setAnimStyle(int _iAnimStyle)
	{
		if (_iAnimStyle == ANIM_GROW_FROM_CENTER)
		{
			m_PopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
		}
	}
}
