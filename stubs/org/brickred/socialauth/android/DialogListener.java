// Stand-in for socialauth-android's DialogListener: not the real library; told the outcome of
// choosing a provider in SocialAuthAdapter's list.
package org.brickred.socialauth.android;

import android.os.Bundle;

public interface DialogListener {
	void onComplete(Bundle values);
	void onError(SocialAuthError error);
	void onCancel();
	void onBack();
}
