/*
 * Plain data holder for one leaderboard row: rank, name, profile and flag bitmaps, year, rating,
 * games played and coin score. CustomListAdapter reads the rank, title, profile picture, flag and
 * score of each row.
 */
package com.alsario.util;

import android.graphics.Bitmap;

public class LeaderBoardGetterSetter {
	private String rank,title, num_played,score_Coin;
	private double rating;
	private int  year;
	private Bitmap imageProfilePic,flagImagePic;

	/**
	 * Leaves every field at its default: null for the strings and bitmaps, 0 for year and rating.
	 */
	public LeaderBoardGetterSetter() {
	}

	/**
	 * Parameter order differs from field order: name goes to title, profilepic to imageProfilePic
	 * and scoreCoin to score_Coin.
	 */
	public LeaderBoardGetterSetter(String rank, String name,
			Bitmap profilepic, int year, double rating,
			String num_played,Bitmap flagImagePic,String scoreCoin) {
		this.rank = rank;
		this.title = name;
		this.imageProfilePic = profilepic;
		this.flagImagePic=flagImagePic;
		this.year = year;
		this.rating = rating;
		this.num_played = num_played;
		this.score_Coin=scoreCoin;
		
	}
	public String getScore_Coin() {
		return score_Coin;
	}

	public void setScore_Coin(String score_Coin) {
		this.score_Coin = score_Coin;
	}

	public Bitmap getFlagImagePic() {
		return flagImagePic;
	}

	public void setFlagImagePic(Bitmap flagImagePic) {
		this.flagImagePic = flagImagePic;
	}

	public String getRank() {
		return rank;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String name) {
		this.title = name;
	}

	public Bitmap getProfilePic() {
		return imageProfilePic;
	}

	public void setProfilePic(Bitmap profilepic) {
		this.imageProfilePic = profilepic;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public double getRating() {
		return rating;
	}

	public void setRating(double rating) {
		this.rating = rating;
	}

	public String getNum_played() {
		return num_played;
	}

	public void setNum_played(String num_played) {
		this.num_played = num_played;
	}
}
