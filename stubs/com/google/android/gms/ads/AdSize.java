// Stand-in for the Google Mobile Ads banner size. The ad service is not rebuilt.
package com.google.android.gms.ads;

public class AdSize {

	public static final AdSize BANNER = new AdSize();
}
