/*
 * Shows a chat dialog with the opponent from the result screen; the message history and online
 * state live in static fields of ResultPage. Sending appends the typed text to
 * ResultPage.usermessage, sets ResultPage.chatstatusparam to 2 and calls loadingChatContents with
 * the new list size. That call adds one row built from the last entries of the lists. Pressing
 * back sets ResultPage.chatopenstatus to 0.
 */
package com.syretro.quizoholiclite;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alsario.httpUtil.LocalDatabase;

public class Chat extends Dialog implements View.OnClickListener {
	Button submit;
	EditText textchat;
	LinearLayout chat_layout;
	ScrollView view;
	int width, height;
	/**
	 * userstatus is 1 from a send until loadingChatContents draws its row, then reset to 0.
	 */
	int userstatus = 0, opp_message_size = 0, user_message_size = 0;
	int text_chat_status = 0;
	InputMethodManager imm = null;
	LocalDatabase localdatabase = null;

	Context context;

	public Chat(Context context, int screen_width, int screen_height) {
		super(context);
		this.context = context;
		this.width = screen_width;
		this.height = screen_height;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);

		view = (ScrollView) findViewById(R.id.scroll);
		chat_layout = new LinearLayout(context);
		chat_layout.setOrientation(LinearLayout.VERTICAL);
		imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		view.addView(chat_layout);
		textchat = (EditText) findViewById(R.id.textchat);
		// Input is capped at 75 characters and shown in at most 3 lines.
		InputFilter[] filters = new InputFilter[1];
		filters[0] = new InputFilter.LengthFilter(75);
		textchat.setFilters(filters);
		textchat.setMaxLines(3);
		submit = (Button) findViewById(R.id.submitchat);
		submit.setOnClickListener(this);
		localdatabase = new LocalDatabase(context);
		TextView title = (TextView) getWindow().findViewById(
				android.R.id.title);
		// The title drops the first character of Common.multi_name and prepends the opponent
		// initials in upper case; opponent lines below use the same name.
		title.setText(ResultPage.opponentname_initials.toUpperCase()
				+ Common.multi_name.substring(1));
		title.setTextColor(Color.rgb(0, 102, 204));
		title.setTextSize(18);
		title.setGravity(Gravity.CENTER);

	}

	/**
	 * Builds one row for a given list size, with each side width/2 wide: opponent text on the
	 * left, user text on the right below it. A side is drawn only when size equals that list's
	 * length, showing its last message. With 3 user and 2 opponent messages, a call with 3 shows
	 * only the user line; with both lists at 3 it shows both.
	 */
	void loadingChatContents(int size) {

		RelativeLayout rel = new RelativeLayout(context);
		LayoutParams relparams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		rel.setLayoutParams(relparams);
		rel.setBackgroundColor(Color.WHITE);
		final TextView oppchat = new TextView(context);
		oppchat.setTextColor(Color.rgb(0, 102, 204));
		oppchat.setId(1);
		oppchat.setTextSize(16);
		oppchat.setPadding(10, 0, 0, 0);
		LayoutParams oppParams = new LayoutParams(width / 2,
				LayoutParams.WRAP_CONTENT);
		oppParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		oppchat.setLayoutParams(oppParams);
		oppchat.setGravity(Gravity.LEFT);
		TextView userchat = new TextView(context);

		userchat.setTextColor(Color.rgb(153, 76, 0));
		LayoutParams userParams = new LayoutParams(width / 2,
				LayoutParams.WRAP_CONTENT);
		userParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		userParams.addRule(RelativeLayout.BELOW, oppchat.getId());
		userchat.setLayoutParams(userParams);
		userchat.setTextSize(16);
		userchat.setPadding(0, 0, 10, 0);
		userchat.setGravity(Gravity.RIGHT);

		// A chat_offline of 0 shows an offline notice in place of the messages and skips the lists
		// entirely.
		if (ResultPage.chat_offline == 0) {
			oppchat.setTextColor(Color.rgb(204, 0, 0));
			oppchat.setText(ResultPage.opponentname_initials.toUpperCase()
					+ Common.multi_name.substring(1) + " is Offline");
			rel.addView(oppchat);
			chat_layout.addView(rel);
		} else {

			if (size == ResultPage.oppmessage.size())

			{

				oppchat.setText(ResultPage.opponentname_initials.toUpperCase()
						+ Common.multi_name.substring(1) + ":"
						+ ResultPage.oppmessage.get(size - 1).toString());
				rel.addView(oppchat);
			}
			if (size == ResultPage.usermessage.size()) {

				userchat.setText("M".toUpperCase() + "e" + ":"
						+ ResultPage.usermessage.get(size - 1).toString());
				rel.addView(userchat);
			}
			// The row and a 45-pixel spacer are added only if either list holds a message, so a
			// call with both lists empty adds nothing.
			if (ResultPage.usermessage.size() > 0
					|| ResultPage.oppmessage.size() > 0) {
				chat_layout.addView(rel);
				TextView spacer = new TextView(context);
				spacer.setPadding(0, 45, 0, 0);
				chat_layout.addView(spacer);

			}

			userstatus = 0;

		}

	}

	@Override
	public void onClick(View source) {
		switch (source.getId()) {
		case R.id.submitchat:
			// Whitespace-only input is ignored, leaving the lists and flags unchanged.
			if (!textchat.getText().toString().trim().equals("")) {

				ResultPage.usermessage.add(textchat.getText().toString());
				userstatus = 1;
				ResultPage.chatstatusparam = 2;
				loadingChatContents(ResultPage.usermessage.size());
				textchat.setText("");
				imm.hideSoftInputFromWindow(getWindow().getCurrentFocus()
						.getWindowToken(), 0);

			}
			break;
		}
	}

	public void onBackPressed() {
		super.onBackPressed();
		ResultPage.chatopenstatus = 0;
	}

}
