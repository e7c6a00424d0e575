// Stand-in for the ads SDK's AdRequest: an empty request that the AdView stand-in takes.
package com.google.android.gms.ads;

public final class AdRequest {
	private AdRequest() {}

	public static final class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
