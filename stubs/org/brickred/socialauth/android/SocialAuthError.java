// Stand-in for socialauth-android's SocialAuthError: not the real library; an error reported to
// the listeners.
package org.brickred.socialauth.android;

public class SocialAuthError extends Exception {

	public SocialAuthError(String message, Exception cause) {
		super(message, cause);
	}
}
