/*
 * Checks two things on the BlackListPreference screen: that the blocking rule lists show the
 * chosen entry as their summary, and that the private-number checkbox and the call rule drive each
 * other in both directions.
 */
package andro.chal.easyblacklistlite.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.CheckBoxPreference;
import android.preference.ListPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BlackListPreferenceTest
{
	@Test
	public void summariesFollowTheRulesAndThePrivateBoxFollowsTheCallRule()
	{
		BlackListPreference l_Activity = Robolectric.buildActivity(BlackListPreference.class).setup().get();
		ListPreference l_CallRule = (ListPreference) l_Activity.findPreference(BlackListPreference.KEY_PREF_CALL_BLOC_RULE);
		ListPreference l_SmsRule = (ListPreference) l_Activity.findPreference(BlackListPreference.KEY_PREF_SMS_BLOC_RULE);
		ListPreference l_HowToBlock = (ListPreference) l_Activity.findPreference(BlackListPreference.KEY_PREF_CALL_HOW_BLOC);
		CheckBoxPreference l_Private = (CheckBoxPreference) l_Activity.findPreference(BlackListPreference.KEY_PREF_CALL_EXTRA_PRIVATE);
		assertEquals("Block the blacklist", l_CallRule.getSummary().toString());
		assertEquals("Silence the ringer", l_HowToBlock.getSummary().toString());

		// setValue updates the summary at once, without rebuilding the screen.
		l_SmsRule.setValue("3");
		assertEquals("Block all SMS", l_SmsRule.getSummary().toString());
		l_HowToBlock.setValue("2");
		assertEquals("Hang up", l_HowToBlock.getSummary().toString());

		// Call rule 3 checks the private box and disables it; rule 4 below clears and re-enables
		// it.
		l_CallRule.setValue("3");
		assertEquals("Block all calls", l_CallRule.getSummary().toString());
		assertTrue(l_Private.isChecked());
		assertFalse(l_Private.isEnabled());

		l_CallRule.setValue("4");
		assertFalse(l_Private.isChecked());
		assertTrue(l_Private.isEnabled());

		// Ticking the box while rule 4 is chosen moves the call rule to 5, which GetCallBlockRule
		// reports as VALUE_INT_ACCEPT_ALL_CALL_EXCEPT_PRIVATE; unticking it returns the rule to 4.
		l_Private.setChecked(true);
		assertEquals("5", l_CallRule.getValue());
		assertEquals(BlackListPreference.VALUE_INT_ACCEPT_ALL_CALL_EXCEPT_PRIVATE, BlackListPreference.GetCallBlockRule(l_Activity));
		l_Private.setChecked(false);
		assertEquals("4", l_CallRule.getValue());
	}
}
