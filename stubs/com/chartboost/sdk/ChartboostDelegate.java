// Stand-in for the Chartboost ad SDK's delegate: the callback that the Chartboost stand-in makes.
package com.chartboost.sdk;

import com.chartboost.sdk.Model.CBError;

public abstract class ChartboostDelegate {

	public void didFailToLoadMoreApps(String location, CBError.CBImpressionError error) {
	}
}
