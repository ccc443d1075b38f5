/*
 * Lists the five friendship states, including a pending state in each direction.
 */
package com.amazon.gamecircle.client.social;

public enum FriendshipState {
	NONE, FRIENDS, PENDING_INCOMING, PENDING_OUTGOING, NOT_FRIENDABLE
}
