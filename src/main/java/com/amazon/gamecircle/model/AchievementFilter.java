/*
 * Filters achievement models by earned state, then reorders the survivors into three groups:
 * unlocked first, then locked with nonzero progress, then locked with no progress. filter makes a
 * single pass with a switch on FilterType, and sortAchievements places each kept item into one of
 * three TreeSets ordered by comparators and concatenates them. FilterType.fromId maps UI menu ids
 * to the enum, so a menu selection can drive filter.
 */
package com.amazon.gamecircle.model;

import com.amazon.gamecircle.client.achievements.GetAchievementResponseModel;
import com.amazon.gamecircle.ui.R;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Utility class to help filter and sort achievements using {@link FilterType}
 */
public class AchievementFilter {

    /**
     * Filter and sort an achievement list based on the parameters passed in.
     */
    public static List<GetAchievementResponseModel> filter(List<GetAchievementResponseModel> allAchievements,
                                                           FilterType filter) {

        List<GetAchievementResponseModel> result = new ArrayList<GetAchievementResponseModel>();

        // The filter argument must be non-null, because switching on a null enum throws
        // NullPointerException, and fromId returns null for unknown ids.
        for (GetAchievementResponseModel achievement : allAchievements) {
            switch (filter) {
                case ALL:
                    result.add(achievement);
                    break;

                case EARNED:
                    if (achievement.isUnlocked()) {
                        result.add(achievement);
                    }
                    break;

                case UNEARNED:
                    if (!achievement.isUnlocked()) {
                        result.add(achievement);
                    }
                    break;
            }
        }

        // Sorting runs after filtering, so with EARNED only the first group gets items, and with
        // UNEARNED the first group stays empty.
        return sortAchievements(result);
    }

    /**
     * Sort by this order: earned, partially earned, and unearned. Within each category, sort on:
     * position (earned and unearned), or progress (partially earned).
     */
    private static List<GetAchievementResponseModel> sortAchievements(List<GetAchievementResponseModel> allAchievements) {

        List<GetAchievementResponseModel> result = new ArrayList<GetAchievementResponseModel>();

        Comparator<GetAchievementResponseModel> positionComparator =
                new Comparator<GetAchievementResponseModel>() {
                    @Override
                    public int compare(GetAchievementResponseModel lhs, GetAchievementResponseModel rhs) {
                        int lhsPosition = lhs.getPosition();
                        int rhsPosition = rhs.getPosition();
                        // Ascending position. A TreeSet treats a result of 0 as a duplicate, so
                        // two items in the same group with equal position keep only the first one
                        // added.
                        return lhsPosition < rhsPosition ? -1 : (lhsPosition == rhsPosition ? 0 : 1);

                    }
                };

        Comparator<GetAchievementResponseModel> progressComparator =
                new Comparator<GetAchievementResponseModel>() {
                    @Override
                    public int compare(GetAchievementResponseModel lhs, GetAchievementResponseModel rhs) {
                        float lhsProgress = lhs.getProgress();
                        float rhsProgress = rhs.getProgress();
                        // Descending progress, with ties broken by ascending position. For
                        // example, progress 0.8 at position 5 comes before 0.5 at position 1. This
                        // comparator never returns 0, so no partially earned item is dropped as a
                        // duplicate.
                        return lhsProgress < rhsProgress ? 1 :
                                (lhsProgress > rhsProgress ? -1 :
                                        (lhs.getPosition() < rhs.getPosition() ? -1 : 1));
                    }
                };

        SortedSet<GetAchievementResponseModel> earnedAchievements =
                new TreeSet<GetAchievementResponseModel>(positionComparator);
        SortedSet<GetAchievementResponseModel> partiallyEarnedAchievements =
                new TreeSet<GetAchievementResponseModel>(progressComparator);
        SortedSet<GetAchievementResponseModel> unearnedAchievements =
                new TreeSet<GetAchievementResponseModel>(positionComparator);

        for (GetAchievementResponseModel achievement : allAchievements) {
            // Unlocked items go to the earned group whatever their progress value.
            if (achievement.isUnlocked()) {
                earnedAchievements.add(achievement);
            } else {
                // A locked item with progress above zero counts as partially earned; zero or
                // negative progress counts as unearned.
                if (achievement.getProgress() > 0) {
                    partiallyEarnedAchievements.add(achievement);
                } else {
                    unearnedAchievements.add(achievement);
                }
            }
        }

        // The order of these three addAll calls sets the group order in the result.
        result.addAll(earnedAchievements);
        result.addAll(partiallyEarnedAchievements);
        result.addAll(unearnedAchievements);

        return result;
    }

    /**
     * Different types of filters.
     */
    public enum FilterType {
        UNEARNED, EARNED, ALL;

        /**
         * Returns null for any id other than the three achievement filter menu items.
         */
        public static FilterType fromId(int filterId) {
            if (filterId == R.id.achievements_filter_all) {
                return FilterType.ALL;

            } else if (filterId == R.id.achievements_filter_earned) {
                return FilterType.EARNED;

            } else if (filterId == R.id.achievements_filter_unearned) {
                return FilterType.UNEARNED;

            } else {
                return null;
            }
        }
    }
}
