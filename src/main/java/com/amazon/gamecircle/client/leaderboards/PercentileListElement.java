/*
 * Immutable holder that pairs one percentile row with the leaderboard's unit text and a flag
 * marking whether the row belongs to the current player.
 */
package com.amazon.gamecircle.client.leaderboards;

public class PercentileListElement {
	private PercentileListModel model;
	private String leaderboardUnit;
	private boolean isCurrentPlayer;

	public PercentileListElement(PercentileListModel model, String leaderboardUnit, boolean isCurrentPlayer) {
		this.model = model;
		this.leaderboardUnit = leaderboardUnit;
		this.isCurrentPlayer = isCurrentPlayer;
	}

	public PercentileListModel getModel() {
		return model;
	}

	public String getLeaderboardUnit() {
		return leaderboardUnit;
	}

	public boolean isCurrentPlayer() {
		return isCurrentPlayer;
	}
}
