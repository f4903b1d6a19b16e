/*
 * Holds the app's shared static configuration: server endpoint strings, a preference file name,
 * quiz sizes and mutable counters that any class can read or change. Many endpoints end in "?",
 * "=" or "/", so callers append query parameters, a value or a path segment before sending the
 * request. The class is abstract and has only static members, so it is used through the class name
 * and never instantiated. The non-final fields act as process-wide shared state, so a value
 * written on one screen is seen on every other until it is reassigned.
 */
package com.alsario.httpUtil;

import com.syretro.quizoholiclite.Common;

/**
 * This class is used to set globally defined url,variable etc
 */
public abstract class WebServiceUrlUtil {

	/**
	 * Final name under which the shared preference file is opened, so every reader and writer
	 * reaches the same store.
	 */
	public static final String SHAREDPREFRENCE_NAME="myprefrence";
	/**
	 * Starts as null because it has no initializer, and stays null until some caller assigns it.
	 */
	public static String SPOT_THE_DIFFERENCE_LEVEL;
	/**
	 * Both counters start at zero and are plain statics, so they keep counting across screens
	 * until something resets them.
	 */
	public static int noOftimes = 0,noOfQuestion=0;
	/**
	 * Fixed count of five, kept final so it cannot change at runtime.
	 */
	public static final int QUESTION_SIZE=5;
	/**
	 * The level address ends in "?", so the caller adds its query string directly after it.
	 */
	public static String
	 globalUrl="http://www.quizserver.example/",
	 globalUrlSpotTheDifferenceLevel="http://www.quizserver.example/quiz/getcurrentlevelws?",
	 globalUrlSpotTheDifference="http://www.quizserver.example/quiz/quiztoplayws?";

	/**
	 * Runs once, when the class is first loaded, so the value from Common.randomProfileGenerator
	 * stays the same for the whole process unless it is reassigned.
	 */
	public static int profileBg = Common.randomProfileGenerator();

	/**
	 * Static nested holder of constant key strings, reachable as WebServiceUrlUtil.Extra without
	 * an outer instance.
	 */
	public static class Extra {
		public static final String IMAGE_POSITION = "com.nostra13.example.universalimageloader.IMAGE_POSITION";
		public static final String FRAGMENT_INDEX = "com.nostra13.example.universalimageloader.FRAGMENT_INDEX";
	}

	//Registration Url
	public static String urlRegistration="http://www.quizserver.example/user/addUserWS";
	/**
	 * Ends in "username=", so the caller appends the name itself; any URL encoding is up to the
	 * caller.
	 */
	public static String urlUsesrAvailability="http://www.quizserver.example/user/isexistws?username=";
	public static String urUserLoginMain="http://www.quizserver.example/user/loginUserWS";
	/**
	 * Ends in "email=", so the address value is appended in the same way.
	 */
	public static String urlUserForGot="http://www.quizserver.example/user/forgotpasswordws?email=";
	public static String urlUpdateProfile="http://www.quizserver.example/user/updatews";
	/**
	 * The trailing slash means an identifier is appended as the last path segment.
	 */
	public static String urlDeleteAccount="http://www.quizserver.example/user/deleteaccountws/";
	public static String urlGetCountrylist="http://www.quizserver.example/user/countrylistws";


	// Update Profile
	public static String urlupdateProfile="http://www.quizserver.example/user/updatews";
	/**
	 * Trailing slash: the profile key is appended as a path segment.
	 */
	public static String urlGetProfile="http://www.quizserver.example/user/profileWS/";

	// CategoryPage
	public static String urlCategoryPage="http://www.quizserver.example/quiz/categoryws/";
	public static String urlImageThumbnal="http://www.quizserver.example/contentsws/image/";

	//play quiz as guest user
	public static String urlQuizToPlayAsGuest="http://www.quizserver.example/quiz/quiztoguestws?";
	/**
	 * Holds the same address as globalUrlSpotTheDifference, so either field reaches the same
	 * endpoint.
	 */
	public static String urlQuizToPlay="http://www.quizserver.example/quiz/quiztoplayws?";
	public static String contribute="http://www.quizserver.example/quiz/contributequizaddws";

	// for Correct and wrong answer 
	public static int CORRECT_ANSWER_COUNT=0;
	/**
	 * Counters start at zero and are not final, so callers must reset them between quizzes
	 * themselves.
	 */
	public static int WRONG_ANSWER_COUNT=0;
	/**
	 * Not final, so the coin amount tied to a wrong answer can be reassigned at runtime.
	 */
	public static int COIN_ON_WRONGANSWER=2;
	public static int correctAnswer=0;

	//Leaderboard Screen url
	public static String urlLeaderBoard="http://www.quizserver.example/result/leaderboardws?";
	/**
	 * Trailing slash: score data is appended as path segments.
	 */
	public static String resutPageUrl="http://www.quizserver.example/result/savescoreWS/";


	// For Check Like and Shared and comment
	public static String Checkshareview="http://www.quizserver.example/activityWS/share?";
	/**
	 * Ends in "?", so the life update parameters are appended as a query string.
	 */
	public static String urllifeUpdate="http://www.quizserver.example/user/updateUserLifeWS?";

	// For multiplayer 
	public static String multiplayersearch="http://www.quizserver.example/multiplayerQuizWS/multiPlayerReq?";
	/**
	 * Endpoints ending in "?" take a query string; those with no trailing separator are used as
	 * complete addresses.
	 */
	public static String multiplayerplay="http://www.quizserver.example/multiplayerQuizWS/multiquiztoplayWS?";
	public static String urlLifeGet="http://www.quizserver.example/user/getUserLifeDetailWS/";
	public static String multiplayerstatusupdate="http://www.quizserver.example/multiplayerQuizWS/saveQuizHistoryMultiWS?";
	public static String multiplefinalscore="http://www.quizserver.example/multiplayerQuizWS/saveMultiScoreWS";


	// Discussion url
	public static String getdiscussion="http://www.quizserver.example/discussionws/discussionlist/";
	public static String postdiscussion="http://www.quizserver.example/discussionws/creatediscussion";
	public static String postcomment="http://www.quizserver.example/discussionws/postdiscussion";


	// polling forMultiChatId 
	public static String polling_chatid="http://www.quizserver.example/chatws/pollingforMultiChatId";
	public static String chat_offline="http://www.quizserver.example/chatws/goOffline";
	public static String post_message="http://www.quizserver.example/chatws/postmessageformulti";
	/**
	 * Trailing slash: the chat identifier is appended as a path segment.
	 */
	public static String get_chat_message="http://www.quizserver.example/chatws/getlastmessageForMulti/";
	public static String generating_chatid="http://www.quizserver.example/chatws/pollingformultiplay";
	public static String quiz_received_confirmation="http://www.quizserver.example/multiplayerQuizWS/quizReceivedConfirmation?";
	public static String dummymultiplayerplay="http://www.quizserver.example/multiplayerQuizWS/multiquiztoplayfordummyWS?";
	/**
	 * Trailing slash: the user identifier is appended as a path segment.
	 */
	public static String releasedummy="http://www.quizserver.example/user/releaseDummyUserWS/";


	public static String checkShareViewForAds="http://www.quizserver.example/activityWS/watchvideo?";


	public static String user_dummy_scoresave="http://www.quizserver.example/multiplayerQuizWS/saveMultiScoreForDummyWS";


	public static String checkVideoEligibiltiy="http://www.quizserver.example/activityWS/checkVideoEligibiltiy?";

}
