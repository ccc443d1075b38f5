/*
 * Holds an immutable snapshot of a friend's stats: display name, avatar URL, play time,
 * achievement counts and leaderboard percentile. build derives the counts and the percentile from
 * raw achievement and leaderboard lists through utility helpers, and the constructor stores the
 * values. The Parcelable members let an instance pass between Android components. writeToParcel
 * and the Parcel constructor must keep the same field order and types, or fields would be read
 * into the wrong members.
 */
package com.amazon.gamecircle.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.amazon.gamecircle.client.achievements.AchievementsUtil;
import com.amazon.gamecircle.client.achievements.GetAchievementResponseModel;
import com.amazon.gamecircle.client.leaderboards.LeaderboardData;
import com.amazon.gamecircle.client.leaderboards.LeaderboardUtil;
import com.amazon.gamecircle.ui.IconUtils;

import java.util.List;

import javax.annotation.ParametersAreNonnullByDefault;

/**
 * Summary of an overview of a friend's stats.
 */
@ParametersAreNonnullByDefault
public class FriendSummary implements Parcelable{

    public static FriendSummary build(
            final Player player,
            final long totalTimePlayed,
            final List<GetAchievementResponseModel> achievements,
            final List<LeaderboardData> highScores) {
        // Empty strings are the fallback when player is null, so name and iconUrl are not null in
        // that case.
        String alias = "";
        String avatarUrl = "";
        if(player != null) {
            // A player without a profile also yields an empty alias.
            alias = player.profile == null ? "" : player.profile.getAlias();
            avatarUrl = player.avatarUrl;
        }

        final int unlockedAchievements = AchievementsUtil.getUnlockedAchievementCount(achievements);
        final int totalAchievements = AchievementsUtil.getTotalAchievementCount(achievements);
        // The percentile comes only from the high score list. The achievement lists feed the two
        // counts above.
        final int leaderboardPercentile = LeaderboardUtil.getTopPercentile(highScores);

        return new FriendSummary(
                alias,
                avatarUrl,
                totalTimePlayed,
                unlockedAchievements,
                totalAchievements,
                leaderboardPercentile
        );
    }

    public final String name;
    public final String iconUrl;
    public final long timePlayed;
    public final int unlockedAchievements;
    public final int totalAchievements;
    public final int leaderboardPercentile;

    /**
     * Stores the values as given, with no validation. unlockedAchievements is not checked against
     * totalAchievements.
     */
    public FriendSummary(String name, String iconUrl, long timePlayed,
                         int unlockedAchievements, int totalAchievements, int leaderboardPercentile) {
        this.name = name;
        this.iconUrl = iconUrl;
        this.timePlayed = timePlayed;
        this.unlockedAchievements = unlockedAchievements;
        this.totalAchievements = totalAchievements;
        this.leaderboardPercentile = leaderboardPercentile;
    }

    /**
     * Returns a url for the friend's profile image.
     * @param dimension The dimension in pixels.
     * @return A url to use with SicsCasso.
     */
    public String getProfileImageUrl(final int dimension) {
        // Existing resize parameters are stripped first, then the same dimension is inserted for
        // width and height, so 64 requests a 64 by 64 image.
        final String cleanedUrl = IconUtils.stripResizeParamsFromUrl(iconUrl);
        return IconUtils.insertDimensions(cleanedUrl, dimension, dimension);
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: two strings, one long, then
     * three ints.
     */
    private FriendSummary(Parcel in) {
        name = in.readString();
        iconUrl = in.readString();
        timePlayed = in.readLong();
        unlockedAchievements = in.readInt();
        totalAchievements = in.readInt();
        leaderboardPercentile = in.readInt();
    }

    /**
     * Android uses CREATOR to rebuild instances from a Parcel. newArray returns an array of the
     * requested size filled with nulls.
     */
    public static final Creator<FriendSummary> CREATOR = new Creator<FriendSummary>() {
        public FriendSummary createFromParcel(Parcel in) {
            return new FriendSummary(in);
        }

        public FriendSummary[] newArray(int size) {
            return new FriendSummary[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcel contents carry no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(iconUrl);
        dest.writeLong(timePlayed);
        dest.writeInt(unlockedAchievements);
        dest.writeInt(totalAchievements);
        dest.writeInt(leaderboardPercentile);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("FriendSummary{");
        sb.append("name='").append(name).append('\'');
        sb.append(", iconUrl='").append(iconUrl).append('\'');
        sb.append(", timePlayed=").append(timePlayed);
        sb.append(", unlockedAchievements=").append(unlockedAchievements);
        sb.append(", totalAchievements=").append(totalAchievements);
        sb.append(", leaderboardPercentile=").append(leaderboardPercentile);
        sb.append('}');
        return sb.toString();
    }
}
