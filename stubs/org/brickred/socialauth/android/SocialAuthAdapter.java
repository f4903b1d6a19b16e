// Stand-in for socialauth-android's SocialAuthAdapter: not the real library; no network sign-in.
// The enabled button offers the added providers in a list; the chosen one is reported to the
// DialogListener, and uploadImageAsync encodes the image and reports the outcome on the main looper.
package org.brickred.socialauth.android;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class SocialAuthAdapter {

	public enum Provider {
		FACEBOOK, TWITTER, GOOGLEPLUS;

		@Override
		public String toString() {
			return name().toLowerCase();
		}
	}

	private final DialogListener listener;
	private final List<Provider> providers = new ArrayList<Provider>();
	private final List<Integer> icons = new ArrayList<Integer>();
	private Provider current;

	public SocialAuthAdapter(DialogListener listener) {
		this.listener = listener;
	}

	public void addProvider(Provider provider, int iconResource) {
		providers.add(provider);
		icons.add(iconResource);
	}

	// No web sign-in happens here, so the callback address is not needed.
	public void addCallBack(Provider provider, String callBack) {
	}

	public void enable(Button button) {
		button.setOnClickListener(v -> new AlertDialog.Builder(v.getContext())
				.setAdapter(new ArrayAdapter<Provider>(v.getContext(), android.R.layout.select_dialog_item, providers) {
					@Override
					public View getView(int position, View convertView, ViewGroup parent) {
						TextView t = (TextView) super.getView(position, convertView, parent);
						t.setCompoundDrawablesWithIntrinsicBounds(icons.get(position), 0, 0, 0);
						return t;
					}
				}, (d, which) -> {
					current = providers.get(which);
					Bundle values = new Bundle();
					values.putString("provider", current.toString());
					listener.onComplete(values);
				})
				.setOnCancelListener(d -> listener.onCancel()).show());
	}

	// Encodes the bitmap at once (the caller may recycle it on return) and reports 200 when it was written.
	public void uploadImageAsync(String message, String fileName, Bitmap bitmap, int quality, SocialAuthListener<Integer> listener) {
		Handler main = new Handler(Looper.getMainLooper());
		String provider = String.valueOf(current);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			boolean written = bitmap.compress(fileName.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG
					: Bitmap.CompressFormat.JPEG, quality, out) && out.size() > 0;
			main.post(() -> listener.onExecute(provider, written ? 200 : 500));
		} catch (RuntimeException e) {
			main.post(() -> listener.onError(new SocialAuthError("Image not encoded", e)));
		}
	}
}
