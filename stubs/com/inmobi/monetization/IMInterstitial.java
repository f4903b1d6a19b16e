// Stand-in for the InMobi SDK's IMInterstitial: not the real library; a rewarded ad with nothing
// to watch. Loading reports it loaded; show() reports the screen shown, the reward earned and the
// screen dismissed. Reports come on the main looper, after the caller has set its listeners.
package com.inmobi.monetization;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class IMInterstitial {
	private final Handler main = new Handler(Looper.getMainLooper());
	private IMInterstitialListener listener;
	private IMIncentivisedListener incentivisedListener;

	public IMInterstitial(Activity activity, String propertyId) {
	}

	public void setIMInterstitialListener(IMInterstitialListener listener) {
		this.listener = listener;
	}

	public void setIMIncentivisedListener(IMIncentivisedListener listener) {
		incentivisedListener = listener;
	}

	public void loadInterstitial() {
		main.post(() -> listener.onInterstitialLoaded(this));
	}

	public void show() {
		main.post(() -> {
			listener.onShowInterstitialScreen(this);
			incentivisedListener.onIncentCompleted(this, new HashMap<Object, Object>());
			listener.onDismissInterstitialScreen(this);
		});
	}
}
