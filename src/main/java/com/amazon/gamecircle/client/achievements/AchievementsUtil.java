package com.amazon.gamecircle.client.achievements;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Utility methods for parsing/updating achievements.
 */
public class AchievementsUtil {
    /**
     * Comparator for sorting achievements by position.
     */
    private static final Comparator<GetAchievementResponseModel> COMPARATOR = new Comparator<GetAchievementResponseModel>() {
        @Override
        public int compare(final GetAchievementResponseModel lhs, final GetAchievementResponseModel rhs) {
            return Integer.valueOf(lhs.getPosition()).compareTo(rhs.getPosition());
        }
    };

    /**
     * Make constructor private.
     */
    private AchievementsUtil() {
    }

    /**
     * Creates an "unlocked/total" string for the given achievements.
     *
     * @param achievements List of achievements to count.
     * @return String - The "unlocked/total" string, or an empty string if the list is null or empty.
     */
    public static String createAchievementsString(final List<GetAchievementResponseModel> achievements) {
        final String achievementsString;
        if (achievements != null && !achievements.isEmpty()) {
            int unlockCount = 0;
            for (final GetAchievementResponseModel achievement : achievements) {
                if (achievement.isUnlocked()) {
                    unlockCount++;
                }
            }
            achievementsString = String.format(Locale.US, "%d/%d", unlockCount, achievements.size());
        } else {
            achievementsString = "";
        }

        return achievementsString;
    }

    /**
     * Returns the closest achievement by which position to complete. This will ignore hidden achievements.
     *
     * @param achievements list to get next achievement from
     * @return GetAchievementResponseModel of the next achievement or null if no next achievement was found
     */
    public static GetAchievementResponseModel getNextAchievement(final List<GetAchievementResponseModel> achievements) {
        if (achievements == null) {
            throw new IllegalArgumentException("achievements cannot be null");
        }
        // Sort the achievements by position.
        Collections.sort(achievements, COMPARATOR);

        // Find the first achievement that is neither unlocked nor hidden.
        GetAchievementResponseModel next = null;
        for (final GetAchievementResponseModel achievement : achievements) {
            if (!achievement.isUnlocked() && !achievement.isHidden()) {
                next = achievement;
                break;
            }
        }

        return next;
    }

    /**
     * @param achievements list to get total count from
     * @return total achievement count in game
     */
    public static int getTotalAchievementCount(final List<GetAchievementResponseModel> achievements) {
        if (achievements == null) {
            throw new IllegalArgumentException("achievements cannot be null");
        }
        return achievements.size();
    }

    /**
     * @param achievements list to get unlocked count from
     * @return unlocked achievement count in game
     */
    public static int getUnlockedAchievementCount(final List<GetAchievementResponseModel> achievements) {
        if (achievements == null) {
            throw new IllegalArgumentException("achievements cannot be null");
        }
        int unlocked = 0;
        for (final GetAchievementResponseModel achievement : achievements) {
            if (achievement.isUnlocked()) {
                unlocked++;
            }
        }
        return unlocked;
    }
}
