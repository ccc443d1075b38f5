/*
 * Read/write cache for social reply models, with one write and one read method per reply type.
 * Each pair is keyed by the values that shaped the request; for example, friends by ASIN use a
 * player id and an ASIN. Writers take a finished response model, and readers return one for the
 * same key.
 */
package com.amazon.gamecircle.client.social;

import java.util.List;

/**
 * Provides methods to read/write to the cache
 */
public interface SocialCache {
	public void cacheGetFriendsByAsin(String playerId, String asin, GetFriendsByAsinResponseModel socialFriendsByAsinModel);
	public void cacheGetFriendsByAsins(String playerId, List<String> asins, GetFriendsByAsinsResponseModel socialFriendsByAsinsModel);
	public void cacheGetFriendsOfPlayer(String playerId, GetFriendsOfPlayerResponseModel socialFriendsModel);
	public void cacheGetMyFriends(String playerId, GetMyFriendsResponseModel socialFriendsModel);
	/**
	 * Friendship states are written under the requesting player alone, but read back with both
	 * that player and a list of ids.
	 */
	public void cacheGetFriendshipStatesByPlayerIds(String requestingPlayerId, GetFriendshipStatesByPlayerIdsResponseModel friendshipStatesByPlayerIdsModel);
	/**
	 * Unlike the other writers, this one takes no key argument, while its reader takes a list of
	 * player ids. The model's own socialProfileMap keys are the only ids it receives.
	 */
	public void cacheGetSocialProfilesByPlayerIds(GetSocialProfilesByPlayerIdsResponseModel socialProfilesByPlayerIdsModel);
	public void cacheGetGamesByPlayerId(String playerId, GetGamesByPlayerIdResponseModel getGamesByPlayerIdModel);
	public void cacheGetSocialPreferences(String playerId, GetSocialPreferencesResponseModel socialPreferencesModel);
	
	public GetFriendsByAsinResponseModel getFriendsByAsin(String playerId, String asin);
	public GetFriendsByAsinsResponseModel getFriendsByAsins(String playerId, List<String> asins);
	public GetFriendsOfPlayerResponseModel getFriendsOfPlayer(String playerId);
	public GetMyFriendsResponseModel getMyFriends(String playerId);
	public GetFriendshipStatesByPlayerIdsResponseModel getFriendshipStatesByPlayerIds(String requestingPlayerId, List<String> playerIds);
	public GetSocialProfilesByPlayerIdsResponseModel getSocialProfilesByPlayerIds(List<String> playerIds);
	public GetGamesByPlayerIdResponseModel getGamesByPlayerId(String playerId);
	public GetSocialPreferencesResponseModel getSocialPreferences(String playerId);
}
