package com.syretro.quizoholiclite;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;

/**
 * Full-screen dialog that shows a frame-animated spinner.
 */
public class LoadingWindow extends Dialog {
	ImageView loader = null;
	AnimationDrawable frameAnimation = null;
	Activity activity;
	protected void onStop() {
		super.onStop();
		// onCreate runs at the first show only, so a window shown again has no frameAnimation left to stop.
		if (frameAnimation != null)
			frameAnimation.stop();
		loader = null;
		frameAnimation = null;
		System.gc();
	}
	public LoadingWindow(Activity activity) {
		super(activity);
		this.activity = activity;
	}
	@Override
	public void onBackPressed() {
	}
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.myloginac);
		this.getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		// A transparent background, so only the spinner image is visible.
		this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		loader = (ImageView) findViewById(R.id.loader_imageview);
		loader.setBackgroundResource(R.drawable.spin_animation_loader);
		// spin_animation_loader must be an animation-list drawable for this cast to succeed.
		frameAnimation = (AnimationDrawable) loader.getBackground();
		frameAnimation.start();
	}
}
