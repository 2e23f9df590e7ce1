// Stand-in for the Chartboost ad SDK's logging levels. The ad service is not rebuilt.
package com.chartboost.sdk.Libraries;

public class CBLogging {

	public enum Level {
		ALL
	}
}
