// Stand-in for the Chartboost ad SDK's error kinds. The ad service is not rebuilt.
package com.chartboost.sdk.Model;

public class CBError {

	public enum CBImpressionError {
		NO_AD_NETWORK
	}

	public enum CBClickError {
	}
}
