/*
 * Stand-in for the Batch unlock-offer service (see Batch): a feature that an offer unlocks.
 */
package com.batch.android;

public class Feature
{
	private final String m_strReference;
	
	public Feature(String _strReference)
	{
		m_strReference = _strReference;
	}
	
	public String getReference()
	{
		return m_strReference;
	}
}
