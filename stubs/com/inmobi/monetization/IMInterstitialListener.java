// Stand-in for the InMobi SDK's IMInterstitialListener: not the real library; told what happens
// to an IMInterstitial.
package com.inmobi.monetization;

import java.util.Map;

public interface IMInterstitialListener {
	void onShowInterstitialScreen(IMInterstitial ad);
	void onLeaveApplication(IMInterstitial ad);
	void onInterstitialLoaded(IMInterstitial ad);
	void onInterstitialInteraction(IMInterstitial ad, Map<String, String> params);
	void onInterstitialFailed(IMInterstitial ad, IMErrorCode code);
	void onDismissInterstitialScreen(IMInterstitial ad);
}
