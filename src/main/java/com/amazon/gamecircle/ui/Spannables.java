/*
 * Builds styled text for score screens: a percentile, an achievement count and a time played. Each
 * method formats a localized resource string with the default locale and shrinks part of it to 0.4
 * of its size with a RelativeSizeSpan. formatTimePlayed splits a millisecond duration into days,
 * hours and minutes. It shrinks each piece from its first letter via getFirstCharIndex and joins
 * the pieces.
 */
package com.amazon.gamecircle.ui;

import android.content.res.Resources;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class Spannables {

    /**
     * Scale passed to every RelativeSizeSpan here, so shrunk text is drawn at 40% of the
     * surrounding size.
     */
    private static final float SMALL_TEXT_PROPORTION = .4f;

    /**
     * Only static helpers, so the class is never instantiated.
     */
    private Spannables() {
    }

    public static CharSequence formatPercentile(final Resources res, final int percentile) {
        final SpannableString percentileString;
        // A negative percentile means the player has no rank, so the unranked text is shown with
        // no span.
        if (percentile < 0) {
            percentileString = new SpannableString(res.getString(R.string.unranked));
        } else {
            percentileString = new SpannableString(String.format(Locale.getDefault(), res.getString(R.string.percentile), percentile));
            // Only the final character of the formatted string is shrunk.
            percentileString.setSpan(new RelativeSizeSpan(SMALL_TEXT_PROPORTION), percentileString.length() - 1, percentileString.length(), 0);
        }
        return percentileString;
    }

    public static CharSequence formatAchievementCount(final Resources res, final int unlockedAchievementCount, final int totalAchievementCount) {
        final String achievementsCount = String.format(Locale.getDefault(), res.getString(R.string.achievement_count), unlockedAchievementCount, totalAchievementCount);
        final SpannableString spannable = new SpannableString(achievementsCount);
        spannable.setSpan(
                new RelativeSizeSpan(SMALL_TEXT_PROPORTION),
                achievementsCount.length() - String.valueOf(totalAchievementCount).length() - 1,
                achievementsCount.length(),
                0);
        return spannable;
    }

    public static CharSequence formatTimePlayed(final Resources res, final long timePlayed) {
        final CharSequence days;    // Number of days in time duration
        final CharSequence hours;   // Number of hours in time duration (leftover hours after days subtracted)
        final CharSequence minutes; // Number of minutes in time duration (leftover minutes after hours subtracted)

        // Example: 90,061,000 ms gives 1 day (86,400,000). The remainder 3,661,000 gives 1 hour,
        // and 90,061,000 % 3,600,000 = 61,000 gives 1 minute.
        long mDays = timePlayed / TimeUnit.DAYS.toMillis(1); //number of days in time duration
        long mHours = (timePlayed % TimeUnit.DAYS.toMillis(1)) / TimeUnit.HOURS.toMillis(1);
        long mMinutes = (timePlayed % TimeUnit.HOURS.toMillis(1)) / TimeUnit.MINUTES.toMillis(1);
        // construct the format
        if (mDays != 0) {
            SpannableString spannableDays = new SpannableString(String.format(Locale.getDefault(), res.getString(R.string.time_played_days), mDays));
            // The span runs from the first letter to one before the end, leaving the last
            // character full size. The format must contain a letter, since a -1 start makes
            // setSpan throw.
            spannableDays.setSpan(new RelativeSizeSpan(SMALL_TEXT_PROPORTION), getFirstCharIndex(spannableDays), spannableDays.length() - 1, 0);
            days = spannableDays;
        } else {
            days = new SpannableString("");
        }
        // Hours are kept whenever days are shown, so a zero hour still appears between days and
        // minutes.
        if (mDays != 0 || mHours != 0) {
            SpannableString spannableHours = new SpannableString(String.format(Locale.getDefault(), res.getString(R.string.time_played_hours), mHours));
            spannableHours.setSpan(new RelativeSizeSpan(SMALL_TEXT_PROPORTION), getFirstCharIndex(spannableHours), spannableHours.length() - 1, 0);
            hours = spannableHours;
        } else {
            hours = new SpannableString("");
        }
        // Minutes are always rendered, even when zero, so the result is never empty.
        SpannableString spannableMinutes = new SpannableString(String.format(Locale.getDefault(), res.getString(R.string.time_played_minutes), mMinutes));
        spannableMinutes.setSpan(new RelativeSizeSpan(SMALL_TEXT_PROPORTION), getFirstCharIndex(spannableMinutes), spannableMinutes.length(), 0);
        minutes = spannableMinutes;
        // TextUtils.concat keeps each piece's spans in the joined result.
        return TextUtils.concat(days, hours, minutes);
    }

    /**
     * Returns the index of the first letter, or -1 when the string has none.
     */
    private static int getFirstCharIndex(SpannableString spannableString) {
        String inputString = spannableString.toString();
        int index = -1;
        for (int i = 0; i < inputString.length(); i++) {
            if (Character.isLetter(inputString.charAt(i))) {
                index = i;
                break;
            }
        }
        return index;
    }
}
