/*
 * Stand-in for the Batch unlock-offer service (see Batch): the listener that an offer is handed to.
 */
package com.batch.android;

public interface BatchUnlockListener
{
	void onRedeemAutomaticOffer(Offer _Offer);
}
