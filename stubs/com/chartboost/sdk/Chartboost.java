// Stand-in for the Chartboost ad SDK. The ad service is not rebuilt: with no ad network, a More Apps
// request is answered through the delegate that the page failed to load, and Back finds nothing shown.
package com.chartboost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;

public class Chartboost {

	static ChartboostDelegate delegate;

	public static void startWithAppId(Activity activity, String appId, String appSignature) {
	}

	public static void setLoggingLevel(CBLogging.Level level) {
	}

	public static void setDelegate(ChartboostDelegate chartboostDelegate) {
		delegate = chartboostDelegate;
	}

	public static void onCreate(Activity activity) {
	}

	public static void onStart(Activity activity) {
	}

	public static void onResume(Activity activity) {
	}

	public static void onPause(Activity activity) {
	}

	public static void onStop(Activity activity) {
	}

	public static void onDestroy(Activity activity) {
	}

	/** Returns whether a Chartboost view was closed; none is ever shown here. */
	public static boolean onBackPressed() {
		return false;
	}

	/** Answers later, on the main thread, as a real request would. */
	public static void showMoreApps(final String location) {
		final ChartboostDelegate target = delegate;
		if (target == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				target.didFailToLoadMoreApps(location, CBError.CBImpressionError.NO_AD_NETWORK);
			}
		});
	}

	public static void cacheMoreApps(String location) {
	}
}
