/*
 * Opens the store page named by a link resource, with build flags choosing the store: an Amazon
 * app-store URI built from the package id, a link from the alternate store, or a Google Play
 * market URI with a web fallback.
 */
package com.mivorio.dev604137.app619734;

import android.content.Context;
import android.content.res.Resources;
import android.widget.Toast;

public class Market239747
{
	public void runIntent(Context activity)
	{
		Resources resources = activity.getApplicationContext().getResources();
		String link = resources.getString(R.string.Market239747_sublink);
		if (FeatureFlags.isAmazonStore())
		{
			// For Amazon the buy link is based on the package id taken from the link
			String packageId = FeatureFlags.getPackageId(link);
			if (packageId.length() > 0)
			{
				FeatureFlags.openLink(activity, "amzn://apps/" + packageId, "http://www.amazon.com/gp/mas/dl/" + packageId);
			}
			else
			{
				Toast.makeText(activity, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
			}
		}
		else if (FeatureFlags.isAlternateStore())
		{
			String storeLink = FeatureFlags.getStoreLink(activity, link);
			if (storeLink != null && !storeLink.equals(""))
				FeatureFlags.openLink(activity, storeLink, storeLink);
		}
		else
		{
			// Google
			String query = "market://" + link;
			String httpURL = "http://play.google.com/store/" + link;
			if (link.startsWith("details?") || link.startsWith("developer?"))
			{
				httpURL = "http://play.google.com/store/apps/" + link;
			}
			else if (link.startsWith("dev?"))
			{
				httpURL = "https://play.google.com/store/apps/" + link;
			}
			FeatureFlags.openLink(activity, query, httpURL);
		}
	}
}
