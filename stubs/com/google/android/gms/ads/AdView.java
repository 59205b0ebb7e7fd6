// Stand-in for the ad service's banner view (com.google.android.gms.ads), which is not served as
// anything Maven can use. It is an empty View: it loads, fetches and shows no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

	public AdView(Context context) {
		super(context);
	}

	/**
	 * The unit id here and the size below are dropped, whereas the real view keeps both for
	 * loading its ad.
	 */
	public void setAdUnitId(String adUnitId) {
	}

	public void setAdSize(AdSize adSize) {
	}

	public void loadAd(AdRequest adRequest) {
	}

	public void pause() {
	}

	public void resume() {
	}

	public void destroy() {
	}
}
