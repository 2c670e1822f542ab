/*
 * Stand-in for the Batch unlock-offer service, a remote store that no registry here serves and
 * that is not rebuilt. It answers as a store with nothing paid: it never redeems an offer by
 * itself.
 */
package com.batch.android;

import android.app.Activity;
import android.content.Intent;

public class Batch
{
	public static class Unlock
	{
		/**
		 * No offer is ever redeemed here, so the listener is never called.
		 */
		public static void setUnlockListener(BatchUnlockListener _Listener)
		{
		}
	}
	
	public static void onStart(Activity _Activity)
	{
	}
	
	public static void onStop(Activity _Activity)
	{
	}
	
	public static void onDestroy(Activity _Activity)
	{
	}
	
	public static void onNewIntent(Activity _Activity, Intent _Intent)
	{
	}
}
