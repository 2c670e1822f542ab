/*
 * Stand-in for the Batch unlock-offer service (see Batch): an offer, the features it unlocks and
 * its additional parameters. The stand-in never makes one; only a test hands one in.
 */
package com.batch.android;

import java.util.List;
import java.util.Map;

public class Offer
{
	private final List<Feature> m_Features;
	private final Map<String, Object> m_AdditionalParameters;
	
	public Offer(List<Feature> _Features, Map<String, Object> _AdditionalParameters)
	{
		m_Features = _Features;
		m_AdditionalParameters = _AdditionalParameters;
	}
	
	public List<Feature> getFeatures()
	{
		return m_Features;
	}
	
	public Map<String, Object> getOfferAdditionalParameters()
	{
		return m_AdditionalParameters;
	}
}
