/*
 * Stand-in for the QuickAction pop-up library, which no registry here serves: one entry of a
 * QuickAction, an action id with a title and an optional icon.
 */
package net.londatiga.android;

import android.graphics.drawable.Drawable;

public class ActionItem
{
	private final int m_iActionId;
	final String m_strTitle;
	final Drawable m_Icon;
	
	public ActionItem(int _iActionId, String _strTitle)
	{
		this(_iActionId, _strTitle, null);
	}
	
	public ActionItem(int _iActionId, String _strTitle, Drawable _Icon)
	{
		m_iActionId = _iActionId;
		m_strTitle = _strTitle;
		m_Icon = _Icon;
	}
	
	public int getActionId()
	{
		return m_iActionId;
	}
}
