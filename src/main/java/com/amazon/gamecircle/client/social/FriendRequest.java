/*
 * Immutable record of a friend request. It holds the requested and requesting player ids and two
 * long timestamps, one for the request and one for the current time. All four are fixed in the
 * constructor and read through getters.
 */
package com.amazon.gamecircle.client.social;

/**
 * POJO representation of a friend request
 * 
 */
public final class FriendRequest {

	private final String requestedPlayerId;
	private final String requestingPlayerId;
	private final long friendRequestTimeStamp;
	private final long currentTimeStamp;

	public FriendRequest(String requestedPlayerId, String requestingPlayerId, long friendRequestTimeStamp,
			long currentTimeStamp) {
		// This calls Object's constructor and has no further effect.
		super();
		this.requestedPlayerId = requestedPlayerId;
		this.requestingPlayerId = requestingPlayerId;
		this.friendRequestTimeStamp = friendRequestTimeStamp;
		this.currentTimeStamp = currentTimeStamp;
	}

	public String getRequestedPlayerId() {
		return requestedPlayerId;
	}

	public String getRequestingPlayerId() {
		return requestingPlayerId;
	}

	public long getFriendRequestTimeStamp() {
		return friendRequestTimeStamp;
	}

	public long getCurrentTimeStamp() {
		return currentTimeStamp;
	}

}
