package com.alsario.httpUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Talks to the quiz server. GET (and DELETE) append the parameter string to the URL, POST sends it as a
 * JSON body. A failed request or an unreadable answer gives null.
 */
public class ClientServerInterface {

	public static JSONObject jObjectMakeHttpRequest;
	public static String jsonString = "";
	public static JSONArray jArray;

	// categories (makeHttpRequestJsonArray), parallel lists by position
	public ArrayList<Integer> catid = new ArrayList<Integer>();
	public ArrayList<String> textThumbnail = new ArrayList<String>();
	public ArrayList<String> themeName = new ArrayList<String>();
	public ArrayList<String> imageThumbnailUrl = new ArrayList<String>();
	public ArrayList<Integer> Main_Id_ArrayList = new ArrayList<Integer>();
	public ArrayList<String> main_nameArrayList = new ArrayList<String>();
	public JSONArray subcategoryArrayList = new JSONArray();
	// leaderboard rows (makeHttpRequestLeaderBoardJsonArray), parallel lists by position
	public ArrayList<JSONObject> jsonArrayStoreLeaderBoard = new ArrayList<JSONObject>();
	public ArrayList<String> rank = new ArrayList<String>();
	public ArrayList<String> usernameDemo = new ArrayList<String>();
	public ArrayList<String> profilePic = new ArrayList<String>();
	public ArrayList<String> no_Played = new ArrayList<String>();
	public ArrayList<String> flag_Image = new ArrayList<String>();
	// country names (ForgotHttpRequest on the country list)
	public ArrayList<String> Countrylist;

	private String send(String url, String method, String params) {
		return send(url, method, params, !"POST".equals(method));
	}

	/** Sends the request; the answer's body, or null when it failed. */
	private String send(String url, String method, String params, boolean inUrl) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(inUrl ? url + params : url).openConnection();
			connection.setRequestMethod(method);
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);
			if (!inUrl) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/json");
				OutputStream out = connection.getOutputStream();
				out.write(params.getBytes("UTF-8"));
				out.close();
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0; )
				body.write(buffer, 0, n);
			in.close();
			return body.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (connection != null)
				connection.disconnect();
		}
	}

	private static JSONObject object(String body) {
		try {
			return new JSONObject(body);
		} catch (Exception e) {
			return null;
		}
	}

	private static JSONArray array(String body) {
		try {
			return new JSONArray(body);
		} catch (Exception e) {
			return null;
		}
	}

	private static String text(JSONObject json, String key) {
		return json.isNull(key) ? null : json.optString(key);
	}

	public JSONObject makeHttpRequest(String url, String method, String params) {
		jObjectMakeHttpRequest = object(send(url, method, params));
		return jObjectMakeHttpRequest;
	}

	public JSONObject makeHttpRequestResult(String url, String method, String params) {
		return object(send(url, method, params));
	}

	public JSONArray makeHttpRequestMultiReq(String url, String method, String params) {
		return array(send(url, method, params));
	}

	public JSONArray makeHttpRequestDiscussion(String url, String method, String params) {
		return array(send(url, method, params));
	}

	/** Quiz questions; leaves the raw answer in jsonString and the questions in jArray. */
	public JSONArray makeHttpRequestSotTheDiff(String url, String method, String params) {
		String body = send(url, method, params);
		jsonString = body == null ? "" : body;
		JSONArray questions = array(body);
		if (questions != null)
			jArray = questions;
		return questions;
	}

	/** The parameter goes into the URL whatever the method; a list of countries fills Countrylist. */
	public JSONObject ForgotHttpRequest(String url, String method, String params) {
		String body = send(url, method, params, true);
		JSONArray countries = array(body);
		Countrylist = null;
		if (countries != null) {
			Countrylist = new ArrayList<String>();
			for (int i = 0; i < countries.length(); i++)
				Countrylist.add(countries.optJSONObject(i).optString("countryName"));
		}
		return object(body);
	}

	/** A category list fills the category lists; any other answer leaves them as they are. */
	public JSONObject makeHttpRequestJsonArray(String url, String method, String params) {
		String body = send(url, method, params);
		JSONArray categories = array(body);
		if (categories != null) {
			catid.clear();
			textThumbnail.clear();
			themeName.clear();
			imageThumbnailUrl.clear();
			Main_Id_ArrayList.clear();
			main_nameArrayList.clear();
			subcategoryArrayList = new JSONArray();
			for (int i = 0; i < categories.length(); i++) {
				JSONObject category = categories.optJSONObject(i);
				catid.add(category.optInt("id"));
				textThumbnail.add(category.optString("category"));
				themeName.add(category.optString("themeName"));
				imageThumbnailUrl.add(WebServiceUrlUtil.urlImageThumbnal + category.optString("fileId") + ".png");
				Main_Id_ArrayList.add(category.optInt("id"));
				main_nameArrayList.add(category.optString("category"));
				subcategoryArrayList.put(category.optJSONArray("subCategory"));
			}
		}
		// an answer with no body, as a contribution may get, is an empty object: only a failed request gives null
		return "".equals(body) ? new JSONObject() : object(body);
	}

	/** A page of the leaderboard fills the leaderboard lists. */
	public JSONObject makeHttpRequestLeaderBoardJsonArray(String url, String method, String params) {
		String body = send(url, method, params);
		JSONArray rows = array(body);
		jsonArrayStoreLeaderBoard.clear();
		rank.clear();
		usernameDemo.clear();
		profilePic.clear();
		no_Played.clear();
		flag_Image.clear();
		if (rows != null) {
			for (int i = 0; i < rows.length(); i++) {
				JSONObject row = rows.optJSONObject(i);
				jsonArrayStoreLeaderBoard.add(row);
				rank.add(text(row, "rank"));
				usernameDemo.add(text(row, "username"));
				profilePic.add(text(row, "imgData"));
				no_Played.add(text(row, "noOfPlayed"));
				flag_Image.add(text(row, "flagImageData"));
			}
		}
		return object(body);
	}
}
