/*
 * Sends Common.dummy_userid to the releasedummy endpoint on a background thread; on the UI thread,
 * a "result" string containing "ok" sets Common.opponent_user_type to "-1".
 */
package com.syretro.quizoholiclite;

import android.os.AsyncTask;

import com.alsario.httpUtil.ClientServerInterface;
import com.alsario.httpUtil.WebServiceUrlUtil;

import org.json.JSONException;
import org.json.JSONObject;

class ReleaseDummyUser extends AsyncTask<String, String, String> {

	JSONObject releaseDummy = null;
	ClientServerInterface jParser = new ClientServerInterface();

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

	}

	protected String doInBackground(String... args) {

		// The response is kept in a field so that onPostExecute can read it.
		releaseDummy = jParser.makeHttpRequest(
				WebServiceUrlUtil.releasedummy, "GET", Common.dummy_userid);

		return null;
	}

	protected void onPostExecute(String result) {
		try {

			if (releaseDummy.getString("result").contains("ok")) {
				Common.opponent_user_type = "-1";
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
