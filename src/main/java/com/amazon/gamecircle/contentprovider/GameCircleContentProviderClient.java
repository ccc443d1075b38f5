/*
 * Looks up per-game data through a ContentResolver, keyed either by ASIN or by package name, and
 * turns the first row of the returned cursor into small value objects or into a GameSummary parsed
 * from JSON. Each public lookup builds a one-column "=?" selection with a single bound argument,
 * runs one query and closes the cursor afterwards. A RuntimeException from the query is logged and
 * produces a null result, as does an empty cursor. Both capability lookups delegate to one private
 * helper and differ only in the selection they pass.
 */
package com.amazon.gamecircle.contentprovider;

import static com.amazon.gamecircle.contentprovider.GameCircleContract.*;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.amazon.gamecircle.model.GameSummary;

import javax.annotation.CheckForNull;

public class GameCircleContentProviderClient {
    private static final String TAG = "GameCircleContentProviderClient";

	/**
	 * Plain mutable holder filled by getMiniDetailsForAsin; the two flags come from string columns
	 * and the counts from integer columns.
	 */
	public static final class GameMiniDetails {
		public String gameId, asin;
		public boolean hasAchievements, hasLeaderboards;
		public String leaderboardName;
		public int unlockedAchievements, totalAchievements, leaderboardRank, numFriends;
		
		/**
		 * Details are worth showing when either capability is present, e.g. hasAchievements=false
		 * and hasLeaderboards=true gives true.
		 */
		public boolean shouldShowDetails() {
			return hasAchievements || hasLeaderboards;
		}
		
		@Override
		public String toString() {
			return new StringBuilder()
				.append("GameMiniDetails [")
				.append("gameId=").append(gameId)
				.append(", asin=").append(asin)
				.append(", hasAchievements=").append(hasAchievements)
				.append(", hasLeaderboards=").append(hasLeaderboards)
				.append(", unloackedAchievements=").append(unlockedAchievements)
				.append(", totalAchievements=").append(totalAchievements)
				.append(", leaderboardRank=").append(leaderboardRank)
				.append(", leaderboardName=").append(leaderboardName)
				.append(", numFriends=").append(numFriends)
				.append("]").toString();
		}
	}
	
	/**
	 * Holder filled only by getGameCapabilities, carrying the game id and the same two flags as
	 * GameMiniDetails.
	 */
	public static final class GameCapabilities {
		public String gameId;
		public boolean hasAchievements, hasLeaderboards;
		
		@Override
		public String toString() {
			return new StringBuilder()
				.append("GameCapabilities [")
				.append("gameId=").append(gameId)
				.append(", hasAchievements=").append(hasAchievements)
				.append(", hasLeaderboards=").append(hasLeaderboards)
				.append("]").toString();
		}
	}
	
	/**
	 * Synchronously retrieves basic details about the specified game including 
	 * capabilities and various limited, high-level information.
	 * 
	 * @return a {@link GameMiniDetails} instance if the game exists. {@code null} otherwise.
	 */
	@CheckForNull
	public static GameMiniDetails getMiniDetailsForAsin(ContentResolver resolver, String asin) {
		GameMiniDetails result = null;
		Uri uri = GameCircleContract.MINI_DETAILS_URI;
		String where = COLUMN_ASIN + "=?";
		// The ASIN is bound as a selection argument rather than concatenated into the where
		// clause, so its text is never parsed as part of the selection.
		String[] selectionArgs = new String[] { asin };
		String sortOrder = null;
		
		Cursor cursor = null;
		try {
			cursor = resolver.query(uri, null, where, selectionArgs, sortOrder);
		}
		catch (RuntimeException re) {
			Log.w(TAG, "encountered an error querying the game-circle content provider", re);
		}
		
		if (cursor != null) {
			// Only the first row is read; an empty cursor leaves result null and any further rows
			// are ignored.
			if (cursor.moveToFirst()) {
				result = new GameMiniDetails();
				result.gameId = cursor.getString(cursor.getColumnIndex(COLUMN_GAME_ID));
				// Boolean.valueOf(String) is true only for "true" in any letter case; a null or
				// any other text in the column yields false.
				result.hasAchievements = Boolean.valueOf(cursor.getString(cursor.getColumnIndex(COLUMN_HAS_ACHIEVEMENTS)));
				result.hasLeaderboards = Boolean.valueOf(cursor.getString(cursor.getColumnIndex(COLUMN_HAS_LEADERBOARDS)));
				result.unlockedAchievements = cursor.getInt(cursor.getColumnIndex(COLUMN_UNLOCKED_ACHIEVEMENTS));
				result.totalAchievements = cursor.getInt(cursor.getColumnIndex(COLUMN_TOTAL_ACHIEVEMENTS));
				result.leaderboardName = cursor.getString(cursor.getColumnIndex(COLUMN_LEADERBOARD_NAME));
				result.leaderboardRank = cursor.getInt(cursor.getColumnIndex(COLUMN_LEADERBOARD_RANK));
				result.numFriends = cursor.getInt(cursor.getColumnIndex(COLUMN_NUM_FRIENDS));
				// The ASIN is taken from the argument, not read back from the cursor.
				result.asin = asin;
			}
		}
		
		// The cursor is closed once the row has been copied, since the returned object holds plain
		// values and no reference to it.
		if (cursor != null) {
			cursor.close();
		}
		
		return result;
	}
	
	/**
	 * Synchronously retrieves basic capability information for the specified game.
	 * 
	 * @return a {@link GameCapabilities} instance if the game exists. {@code null} otherwise.
	 */
	@CheckForNull
	public static GameCapabilities getGameCapabilitiesForAsin(ContentResolver resolver, String asin) {
		String where = COLUMN_ASIN + "=?";
		String[] selectionArgs = new String[] { asin };
		
		return getGameCapabilities(resolver, where, selectionArgs);
	}
	
	/**
	 * Synchronously retrieves a summary for the specified game including 
	 * capabilities (e.g. "has achievements") and various limited, high-level information.
	 * 
	 * @return a {@link GameSummary} instance if the game exists. {@code null} otherwise.
	 */
	@CheckForNull
	public static GameSummary getGameSummaryForPackageName(ContentResolver resolver, String packageName) {
		GameSummary result = null;
		Uri uri = GameCircleContract.SUMMARY_URI;
		// This lookup uses the package name column and the summary URI; the rest of the row is
		// carried as a single JSON string.
		String where = COLUMN_PACKAGE_NAME + "=?";
		String[] selectionArgs = new String[] { packageName };
		String sortOrder = null;
		
		Cursor cursor = null;
		try {
			cursor = resolver.query(uri, null, where, selectionArgs, sortOrder);
		}
		catch (RuntimeException re) {
			Log.w(TAG, "encountered an error querying the game-circle content provider", re);
		}
		
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				String summaryData = cursor.getString(cursor.getColumnIndex(COLUMN_JSON_DATA));
				// A null or empty JSON column leaves result null, so a row without data is
				// reported like a missing game.
				if (!TextUtils.isEmpty(summaryData)) {
					result = GameSummary.fromJson(summaryData);
				}
			}
		}
		
		if (cursor != null) {
			cursor.close();
		}
		
		return result;
	}
	
	/**
	 * Synchronously retrieves basic capability information for the specified game.
	 * 
	 * @return a {@link GameCapabilities} instance if the game exists. {@code null} otherwise.
	 */
	@CheckForNull
	public static GameCapabilities getGameCapabilitiesForPackageName(ContentResolver resolver, String packageName) {
		String where = COLUMN_PACKAGE_NAME + "=?";
		String[] selectionArgs = new String[] { packageName };
		
		return getGameCapabilities(resolver, where, selectionArgs);
	}
	
	/**
	 * Shared by both capability lookups; the caller supplies the where clause and its single
	 * argument, and this helper fixes the URI, a null projection for all columns and no sort
	 * order.
	 */
	private static GameCapabilities getGameCapabilities(ContentResolver resolver, String where, String[] selectionArgs) {
		GameCapabilities result = null;
		Uri uri = GameCircleContract.CAPABILITIES_URI;
		String sortOrder = null;
		
		Cursor cursor = null;
		try {
			cursor = resolver.query(uri, null, where, selectionArgs, sortOrder);
		}
		catch (RuntimeException re) {
			Log.w(TAG, "encountered an error querying the game-circle content provider", re);
		}
		
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				result = new GameCapabilities();
				result.gameId = cursor.getString(cursor.getColumnIndex(COLUMN_GAME_ID));
				// Parsed like the flags in getMiniDetailsForAsin, so an absent or unexpected value
				// reads as false.
				result.hasAchievements = Boolean.valueOf(cursor.getString(cursor.getColumnIndex(COLUMN_HAS_ACHIEVEMENTS)));
				result.hasLeaderboards = Boolean.valueOf(cursor.getString(cursor.getColumnIndex(COLUMN_HAS_LEADERBOARDS)));
			}
		}
		
		if (cursor != null) {
			cursor.close();
		}
		
		return result;
	}
}
