// Stand-in for the ads SDK's AdView: a plain banner-sized view that shows no ad and calls no service.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class AdView extends View {
	private AdSize adSize = AdSize.SMART_BANNER;

	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	/** Shows the banner's place as a plain grey strip. */
	public void loadAd(AdRequest adRequest) {
		setBackgroundColor(Color.DKGRAY);
	}

	public void pause() {}

	public void resume() {}

	public void destroy() {}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), (int) (adSize.height * density));
	}
}
