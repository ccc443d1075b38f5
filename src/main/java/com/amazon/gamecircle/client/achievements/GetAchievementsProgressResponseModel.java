/*
 * Turns a service response into a nested map from game id to player id to AchievementsProgress, or
 * wraps a map the caller already built. The JSON constructor walks the "achievementsProgressMap"
 * object: parseGameIds loops over game keys, parsePlayerIds loops over each game's player keys,
 * and validateAchievementsProgress checks each player's result codes before AchievementsProgress
 * is built from the inner "achievementsProgress" object. A player entry whose resultCode is not
 * "OK" is logged and dropped, but malformed JSON at any level stops construction with a
 * JSONException. toBundle is not supported.
 */
package com.amazon.gamecircle.client.achievements;

import android.os.Bundle;
import android.util.Log;

import com.amazon.gamecircle.client.LogTagFactory;
import com.amazon.gamecircle.client.model.WebResponseModel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A response from an achievement progress retrieval.
 */
public class GetAchievementsProgressResponseModel implements WebResponseModel {

   private static final String TAG = LogTagFactory.getTagForClass(GetAchievementsProgressResponseModel.class);

   private final Map<String, Map<String, AchievementsProgress>> gameIdToPlayerIdToAchivementsProgressMap;

   /**
    * Creates and returns an achievements progress response from a json object.
    * 
    * @param json
    *           the json object representing the achievement progress response.
    * @throws JSONException
    *            if the json could not be properly parsed.
    */
   public GetAchievementsProgressResponseModel(JSONObject json) throws JSONException {
      // The map must exist before parseGameIds runs, because parsing fills it in place.
      gameIdToPlayerIdToAchivementsProgressMap = new HashMap<String, Map<String, AchievementsProgress>>();
      JSONObject gameIds = json.getJSONObject("achievementsProgressMap");
      parseGameIds(gameIds);
   }

   /**
    * Create a response containing the achievements progress.
    * 
    * @param gameIdToPlayerIdToAchivementsProgressMap
    *           - A map of game id to a nested map with a player id to their achievement's progress.
    */
   public GetAchievementsProgressResponseModel(Map<String, Map<String, AchievementsProgress>> gameIdToPlayerIdToAchivementsProgressMap) {
      // Only null is rejected; an empty map is accepted as is.
      if (gameIdToPlayerIdToAchivementsProgressMap == null) {
         throw new IllegalArgumentException("Map must be non-null.");
      }

      // The reference is stored as given, so later changes the caller makes to the map show
      // through getAchievementsProgress.
      this.gameIdToPlayerIdToAchivementsProgressMap = gameIdToPlayerIdToAchivementsProgressMap;
   }

   private void parseGameIds(JSONObject gameIds) throws JSONException {
      Iterator<?> it = gameIds.keys();
      while (it.hasNext()) {
         String gameId = (String) it.next();
         JSONObject playerIds = gameIds.getJSONObject(gameId);
         // Every game key gets an entry even when all its players fail validation, in which case
         // the entry is an empty map.
         Map<String, AchievementsProgress> playerIdToAchievementsProgressMap = parsePlayerIds(playerIds);
         gameIdToPlayerIdToAchivementsProgressMap.put(gameId, playerIdToAchievementsProgressMap);
      }
   }

   private Map<String, AchievementsProgress> parsePlayerIds(JSONObject playerIds) throws JSONException {
      Map<String, AchievementsProgress> playerIdToAchievementsProgressMap = new HashMap<String, AchievementsProgress>();

      Iterator<?> it = playerIds.keys();
      while (it.hasNext()) {
         String playerId = (String) it.next();
         JSONObject achievementsProgressObject = playerIds.getJSONObject(playerId);

         // Only AchievementsException is caught, so one failed player is skipped while a
         // JSONException still ends the whole parse. For example, players A with resultCode "OK"
         // and B with "ERROR" give a map holding only A.
         try {
            AchievementsProgress achievementsProgress = parseAchievementsProgress(achievementsProgressObject);
            playerIdToAchievementsProgressMap.put(playerId, achievementsProgress);
         } catch (AchievementsException e) {
            Log.w(TAG, "Could not add achievements progress for playerId [" + playerId + "]");
         }
      }

      return playerIdToAchievementsProgressMap;
   }

   private AchievementsProgress parseAchievementsProgress(JSONObject achievementsProgress) throws JSONException,
         AchievementsException {

      JSONObject achievements = validateAchievementsProgress(achievementsProgress);
      AchievementsProgress res = new AchievementsProgress(achievements);
      return res;
   }

   private JSONObject validateAchievementsProgress(JSONObject achievementsProgress) throws JSONException,
         AchievementsException {

      // Each player object must carry "resultCodes" with a "resultCode" string, or a JSONException
      // is thrown here.
      JSONObject codes = achievementsProgress.getJSONObject("resultCodes");
      String code = codes.getString("resultCode");

      if (!code.equals("OK")) {
         // "errorCode" is read only on failure; if it is absent, getString throws a JSONException
         // rather than the player being skipped.
         String error = codes.getString("errorCode");
         Log.e(TAG, "Error returned from service with errorCode [" + error + "] and resultCode [" + code + "]");
         throw new AchievementsException(error);
      }

      return achievementsProgress.getJSONObject("achievementsProgress");
   }

   /**
    * 
    * @return The achievements progress map.
    */
   public Map<String, Map<String, AchievementsProgress>> getAchievementsProgress() {
      // Returns the live map, not a copy.
      return gameIdToPlayerIdToAchivementsProgressMap;
   }

   @Override
   public Bundle toBundle() {
      throw new UnsupportedOperationException();
   }
}
