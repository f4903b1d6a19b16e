/*
 * Application subclass that holds app-wide state: answer-check flags, background and coin media
 * players, message strings, a time string and answer counters. Instance fields live on the single
 * Application object, while the static fields belong to the class and can be reached without it.
 * Some accessors cross that line: instance methods read or write static fields, so the value is
 * shared no matter which path a caller uses.
 */
package com.alsario.util;

import android.app.Application;
import android.media.MediaPlayer;

public class ApplicationVariable extends Application {
	public boolean isCheckAnswerAlsario=false;
	public boolean isCheckAnswerUser=false,isCheckAnswerUser2=false;
	public boolean isCheckAnswerAlsario2=false;
	/**
	 * Static flag, false until a caller sets it, and shared through the class rather than the
	 * Application object.
	 */
	public static boolean guestUserDialog=false;
	public MediaPlayer mediaPlayer;
	/**
	 * Static, but its setter is an instance method, so changing it needs an ApplicationVariable
	 * reference, while reading it does not.
	 */
	public static MediaPlayer mediaPlayerCoin;
	/**
	 * Held as a string starting at "0", so callers parse it if they need a number.
	 */
	public String  timeduration="0";
	/**
	 * A string flag starting at "0", compared as text rather than as a boolean.
	 */
	public static String isGuestUser="0";
	
	public static int correctAnswers=0;
	public static int incorrectAnswers=0;
	public static int unattemptQuiz=0;
public static MediaPlayer getMediaPlayerCoin() {
		return mediaPlayerCoin;
	}
	public void setMediaPlayerCoin(MediaPlayer mediaPlayerCoin) {
		ApplicationVariable.mediaPlayerCoin = mediaPlayerCoin;
	}
/**
 * Both message strings start as "abc" until their setters are called.
 */
public String message="abc";
public String  messagePlayQuiz="abc";
	public String getMessage() {
	return message;
}
public void setMessage(String message) {
	this.message = message;
}

	public String getMessagePlayQuiz() {
	return messagePlayQuiz;
}
public void setMessagePlayQuiz(String message) {
	this.messagePlayQuiz = message;
}
	public MediaPlayer getMediaPlayer() {
		return mediaPlayer;
	}
	public void setMediaPlayer(MediaPlayer mediaPlayer) {
		this.mediaPlayer = mediaPlayer;
	}
	public boolean isCheckAnswerUser2() {
		return isCheckAnswerUser2;
	}
	public void setCheckAnswerUser2(boolean isCheckAnswerUser2) {
		this.isCheckAnswerUser2 = isCheckAnswerUser2;
	}
	public boolean isCheckAnswerAlsario2() {
		return isCheckAnswerAlsario2;
	}
	public void setCheckAnswerAlsario2(boolean isCheckAnswerAlsario2) {
		this.isCheckAnswerAlsario2 = isCheckAnswerAlsario2;
	}
	public boolean isCheckAnswerUser() {
		return isCheckAnswerUser;
	}
	public void setCheckAnswerUser(boolean isCheckAnswerUser) {
		this.isCheckAnswerUser = isCheckAnswerUser;
	}
	public  boolean isCheckAnswerAlsario() {
		return isCheckAnswerAlsario;
	}
	public  void setCheckAnswerAlsario(boolean isCheckAnswerAlsario) {
		this.isCheckAnswerAlsario = isCheckAnswerAlsario;
	}
	public String getTimeduration() {
		return timeduration;
	}
	public void setTimeduration(String timeduration) {
		this.timeduration = timeduration;
	}
	/**
	 * Instance accessor over a static field, so every caller sees the same count whether it goes
	 * through an instance or the class.
	 */
	public int getCorrectAnswers() {
		return correctAnswers;
	}
	public void setCorrectAnswers(int correctAnswers) {
		ApplicationVariable.correctAnswers = correctAnswers;
	}
	
	

	/**
	 * Static accessor pair, reachable without the Application object.
	 */
	public static int getUnattemptQuiz() {
		return unattemptQuiz;
	}
	public static void setUnattemptQuiz(int unattemptQuiz) {
		ApplicationVariable.unattemptQuiz = unattemptQuiz;
	}
}
