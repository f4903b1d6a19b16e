// Stand-in for socialauth-android's SocialAuthListener: not the real library; told the outcome of
// an asynchronous SocialAuthAdapter call.
package org.brickred.socialauth.android;

public interface SocialAuthListener<T> {
	void onExecute(String provider, T t);
	void onError(SocialAuthError e);
}
