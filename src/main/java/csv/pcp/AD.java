/*
 * Loads banner ads. One overload attaches the fragment's own AdView to its frame, sets a size from
 * a numeric code and requests an ad; the other only requests an ad for a view the caller passes
 * in.
 */
package csv.pcp;

import android.app.Fragment;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AD extends Fragment {
	public AdView mAdView;
	public FrameLayout mAdFrameLayout;


	/**
	 * Both mAdView and mAdFrameLayout must be set before this call; codes 0 to 5 map in order to
	 * the six sizes below, and any other code, such as 9, falls back to BANNER.
	 */
	public void addBannerAD(int bannertype) {

		AdRequest adRequest = new AdRequest.Builder().build();
		mAdFrameLayout.addView(mAdView);
		switch(bannertype) {
			case 0: mAdView.setAdSize(AdSize.BANNER); break;
			case 1: mAdView.setAdSize(AdSize.LARGE_BANNER); break;
			case 2: mAdView.setAdSize(AdSize.MEDIUM_RECTANGLE); break;
			case 3: mAdView.setAdSize(AdSize.FULL_BANNER); break;
			case 4: mAdView.setAdSize(AdSize.LEADERBOARD); break;
			case 5: mAdView.setAdSize(AdSize.SMART_BANNER); break;

			default: mAdView.setAdSize(AdSize.BANNER); break;

		}
		mAdView.loadAd(adRequest);

	}
	public void addBannerAD(AdView adView) {
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

	}
}
