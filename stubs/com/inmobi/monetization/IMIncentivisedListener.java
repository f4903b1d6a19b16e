// Stand-in for the InMobi SDK's IMIncentivisedListener: not the real library; told when a
// rewarded IMInterstitial has been watched to the end.
package com.inmobi.monetization;

import java.util.Map;

public interface IMIncentivisedListener {
	void onIncentCompleted(IMInterstitial ad, Map<Object, Object> rewards);
}
