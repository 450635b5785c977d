/*
 * Stand-in for the Wooboo ad SDK's ImpressionAdView, which can't be had here. It shows no ad and
 * contacts no server; it only lets BuyHelper's ad calls run.
 */
package com.wooboo.adlib_android;

import android.app.Activity;
import android.widget.LinearLayout;

public class ImpressionAdView
{
	public static void show(Activity activity, String appId, LinearLayout layout, int x, int y,
			int textColor, boolean testMode, int refreshSeconds)
	{
	}
	
	public static void close()
	{
	}
}
