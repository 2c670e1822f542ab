package andro.chal.easyblacklistlite.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TabHost;

/**
 * Slides the tab contents on a tab change: the old content leaves and the new one enters from the
 * side of its tab, the right for a tab of higher index and the left for a lower one.
 */
public class AnimatedTabHostListener implements TabHost.OnTabChangeListener
{
	private TabHost m_TabHost;
	private int m_iDuration;
	private View m_PreviousView;
	private int m_iPreviousTab;
	
	public AnimatedTabHostListener(TabHost _TabHost, int _iDuration)
	{
		m_TabHost = _TabHost;
		m_iDuration = _iDuration;
		m_PreviousView = _TabHost.getCurrentView();
		m_iPreviousTab = _TabHost.getCurrentTab();
	}
	
	@Override
	public void onTabChanged(String _strTabId)
	{
		View l_CurrentView = m_TabHost.getCurrentView();
		int l_iCurrentTab = m_TabHost.getCurrentTab();
		// 1 when the new tab lies to the right of the old one, -1 when it lies to the left
		float l_fSide = (l_iCurrentTab > m_iPreviousTab) ? 1.0f : -1.0f;
		
		if (m_PreviousView != null)
		{
			m_PreviousView.startAnimation(Slide(0.0f, -l_fSide));
		}
		if (l_CurrentView != null)
		{
			l_CurrentView.startAnimation(Slide(l_fSide, 0.0f));
		}
		
		m_PreviousView = l_CurrentView;
		m_iPreviousTab = l_iCurrentTab;
	}
	
	private Animation Slide(float _fFromX, float _fToX)
	{
		Animation l_Animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, _fFromX, Animation.RELATIVE_TO_PARENT, _fToX,
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		l_Animation.setDuration(m_iDuration);
		return l_Animation;
	}
}
