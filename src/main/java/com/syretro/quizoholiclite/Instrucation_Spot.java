/*
 * Shows a title-less screen with the Spot the Difference instructions in the app font, closed by
 * its close button.
 */
package com.syretro.quizoholiclite;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

/**
 * The rules of Spot the Difference, as the game plays them.
 */
public class Instrucation_Spot extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.instruction_spot);
		TextView rules = (TextView) findViewById(R.id.instructions);
		rules.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/MyriadPro-Cond.ttf"));
		findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Finishing returns to the screen that opened this one.
				finish();
			}
		});
	}
}
