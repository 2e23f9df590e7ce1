// Stand-in for the Google Mobile Ads request. The ad service is not rebuilt: a request asks for nothing.
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
