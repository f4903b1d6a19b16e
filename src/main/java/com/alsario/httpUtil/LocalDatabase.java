/*
 * Wraps one private SharedPreferences file as string and boolean storage. Every named Read and
 * Write method calls the same read or write helper, so the key argument, not the method name,
 * picks the entry. The two clear methods remove either every entry or all but the kept ones, and
 * each change is committed before the call returns.
 */
package com.alsario.httpUtil;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's key-value store: one SharedPreferences file, keyed by the string each call passes.
 */
public class LocalDatabase {
	private final SharedPreferences prefs;

	public LocalDatabase(Context context) {
		// MODE_PRIVATE keeps the file readable only by this app, and every LocalDatabase opened
		// with this name, from any context, works on the same file.
		prefs = context.getSharedPreferences(WebServiceUrlUtil.SHAREDPREFRENCE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * A key never written reads as the empty string, never null, so callers get "" and must handle
	 * it, for example before parsing a number.
	 */
	private String read(String key) { return prefs.getString(key, ""); }
	/**
	 * commit() writes synchronously on the calling thread, so the value is stored when the method
	 * returns.
	 */
	private void write(String key, String value) { prefs.edit().putString(key, value).commit(); }

	/**
	 * Each Read method returns read(key) for whatever key it is given, so ReadLife("life") and
	 * ReadName("life") return the same value.
	 */
	public String ReadUserID(String key) { return read(key); }
	public String ReadUserName(String key) { return read(key); }
	public String ReadUserPassword(String key) { return read(key); }
	public String ReadName(String key) { return read(key); }
	public String ReadLastName(String key) { return read(key); }
	public String ReadGender(String key) { return read(key); }
	public String ReadDateOfBirth(String key) { return read(key); }
	public String ReadCountry(String key) { return read(key); }
	public String ReadCountryCode(String key) { return read(key); }
	public String ReadState(String key) { return read(key); }
	public String ReadCity(String key) { return read(key); }
	public String ReadProfession(String key) { return read(key); }
	public String ReadPhone(String key) { return read(key); }
	public String ReadEmail(String key) { return read(key); }
	public String ReadImage(String key) { return read(key); }
	public String ReadLife(String key) { return read(key); }
	public String ReadSound(String key) { return read(key); }
	public String ReadScore(String key) { return read(key); }

	/**
	 * Each Write method stores the value as a string under the given key, replacing any earlier
	 * value.
	 */
	public void WriteUserId(String key, String value) { write(key, value); }
	public void WriteUserName(String key, String value) { write(key, value); }
	public void WriteUserPassword(String key, String value) { write(key, value); }
	public void WriteName(String key, String value) { write(key, value); }
	public void WriteLastName(String key, String value) { write(key, value); }
	public void WriteGender(String key, String value) { write(key, value); }
	public void WriteDateOfBirth(String key, String value) { write(key, value); }
	public void WriteCountry(String key, String value) { write(key, value); }
	public void WriteCountryCode(String key, String value) { write(key, value); }
	public void WriteState(String key, String value) { write(key, value); }
	public void WriteCity(String key, String value) { write(key, value); }
	public void WriteProfession(String key, String value) { write(key, value); }
	public void WritePhone(String key, String value) { write(key, value); }
	public void WriteEmail(String key, String value) { write(key, value); }
	public void WriteImage(String key, String value) { write(key, value); }
	public void WriteFlag(String key, String value) { write(key, value); }
	public void WriteScore(String key, String value) { write(key, value); }
	public void WriteLife(String key, String value) { write(key, value); }
	public void WriteSound(String key, String value) { write(key, value); }

	/** Flags such as "Media" (sound on); a flag never written reads true. */
	public boolean readData(String key) { return prefs.getBoolean(key, true); }
	/**
	 * The value is stored with putBoolean, so reading that key through a string reader, or a
	 * string key through readData, throws ClassCastException.
	 */
	public void writeData(String key, boolean value) { prefs.edit().putBoolean(key, value).commit(); }

	/** Forgets everything stored. */
	public void ClearChace() { prefs.edit().clear().commit(); }

	/** Forgets the signed-in user; keeps the remembered name and password and the sound settings. */
	public void ClearChaceuserID() {
		// All removals go through one editor and take effect together at the single commit below.
		SharedPreferences.Editor editor = prefs.edit();
		// getAll() returns a snapshot, and the editor changes nothing until commit, so removing
		// keys while iterating is allowed.
		for (String key : prefs.getAll().keySet())
			if (!key.equals("user") && !key.equals("pass") && !key.equals("Media") && !key.equals("Sound"))
				editor.remove(key);
		editor.commit();
	}
}
