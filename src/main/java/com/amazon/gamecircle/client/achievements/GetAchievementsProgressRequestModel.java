package com.amazon.gamecircle.client.achievements;

import com.amazon.gamecircle.client.model.BaseWebRequestModel;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request for the user's achievement progress.
 */
public class GetAchievementsProgressRequestModel extends BaseWebRequestModel {
   private List<String> playerIds;
   private List<String> gameIds;

   /**
    * Create a new request for the user's achievement progress.
    * 
    * @param playerIds - The ids of the players.
    * @param gameIds - The ids of the games.
    */
   public GetAchievementsProgressRequestModel(List<String> playerIds, List<String> gameIds) {
      this.playerIds = playerIds;
      this.gameIds = gameIds;
   }

   @Override
   public String toJSON() throws JSONException {
      final JSONObject jsonObject = super.getBaseJsonObject();

      JSONArray playerIdsJSONArray = new JSONArray();
      for (String playerId : this.playerIds) {
         playerIdsJSONArray.put(playerId);
      }

      jsonObject.put("playerIds", playerIdsJSONArray);

      JSONArray gameIdsJSONArray = new JSONArray();
      for (String gameId : this.gameIds) {
         gameIdsJSONArray.put(gameId);
      }

      jsonObject.put("gameIds", gameIdsJSONArray);
      return jsonObject.toString();
   }

   /**
    * 
    * @return The player ids.
    */
   public List<String> getPlayerIds() {
      return playerIds;
   }

   /**
    * 
    * @return The game ids.
    */
   public List<String> getGameIds() {
      return gameIds;
   }
}
