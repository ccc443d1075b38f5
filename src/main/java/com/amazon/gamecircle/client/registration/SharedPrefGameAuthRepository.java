package com.amazon.gamecircle.client.registration;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.amazon.gamecircle.client.DateUtil;
import com.amazon.gamecircle.client.LogTagFactory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * SharedPrefGameAuthRepository will persist the game authorization
 * result (gameid), keyed by signature and package name, to the Shared Preferences.
 */
public class SharedPrefGameAuthRepository implements GameAuthRepository {
    private static final String TAG =
        LogTagFactory.getTagForClass(SharedPrefGameAuthRepository.class);

    private static final String GAME_AUTH_FILE_NAME = "GameAuthorizationResults";
    private static final String GAME_CIRCLE_FEATURES = "GameCircleFeatures";

    private final Context context;

    /**
     * Construct a new SharedPrefGameAuthRepository with the application
     * context, which is used to hook to the Android Shared Preferences.
     *
     * @param context  The Android Application context.
     */
    public SharedPrefGameAuthRepository(Context context) {
        this.context = context;
    }

    /**
     * Get the stored GameID
     * associated with a game package name and signature.
     *
     * The entry will contain the gameId and the last update time of this entry if the gameId is
     * found in the cache.
     * Otherwise the entry will contain a null gameId and the update time will be zero.
     *
     * @param gamePackageName The game package name
     * @param gameSignature   The game signature
     * @return The entry, or null if the package name or signature is empty.
     */
    @Override
    public final GameIdEntry getGameId(String gamePackageName, String gameSignature) {
        if (TextUtils.isEmpty(gamePackageName)) {
            Log.w(TAG, "Package name is empty.  Returned null.");
            return null;
        } else if (TextUtils.isEmpty(gameSignature)) {
            Log.w(TAG, "Signature is empty.  Returned null.");
            return null;
        }


        SharedPreferences gameAuthorizationResults = context.getSharedPreferences(
                GAME_AUTH_FILE_NAME,
                Context.MODE_PRIVATE);

        String gameId = gameAuthorizationResults.getString(
                getItemKey(gamePackageName, gameSignature), null);

        long timestamp = gameAuthorizationResults.getLong(
                getTimestampKey(gamePackageName, gameSignature), 0);

        return new GameIdEntry(gameId, timestamp);
    }

    /**
     * Sets the game Id associated with a game package name and signature.
     * The update time will be recorded in the cache.
     *
     * @param gamePackageName The game package name.
     * @param gameSignature The game signature.
     * @param gameId The game id.
     */
    @Override
    public final void setGameId(String gamePackageName, String gameSignature, String gameId) {
        if (TextUtils.isEmpty(gamePackageName)) {
            Log.w(TAG, "Package name is empty.  Nothing stored.");
        } else if (TextUtils.isEmpty(gameSignature)) {
            Log.w(TAG, "Signature is empty.  Nothing stored.");
        } else {
            SharedPreferences gameAuthorizationResults = context.getSharedPreferences(
                    GAME_AUTH_FILE_NAME,
                    Context.MODE_PRIVATE);

            SharedPreferences.Editor prefEditor = gameAuthorizationResults.edit();
            prefEditor.putString(getItemKey(gamePackageName, gameSignature), gameId);

            // Record the update time of this entry
            prefEditor.putLong(getTimestampKey(gamePackageName, gameSignature),
                    DateUtil.currentTimeMillis());
            prefEditor.apply();
        }
    }

    /**
     * Get the stored gameid and features
     * associated with a game package name and signature.
     *
     * @param gamePackageName The game package name
     * @param gameSignature   The game signature
     * @return The entry, or null if the package name or signature is empty.
     */
    @Override
    public GameIdAndFeaturesEntry getGameCircleFeatures(String gamePackageName, String gameSignature) {
        if (TextUtils.isEmpty(gamePackageName)) {
            Log.w(TAG, "Package name is empty.  Returned null.");
            return null;
        } else if (TextUtils.isEmpty(gameSignature)) {
            Log.w(TAG, "Signature is empty.  Returned null.");
            return null;
        }


        SharedPreferences gameAuthorizationResults = context.getSharedPreferences(
                GAME_CIRCLE_FEATURES,
                Context.MODE_PRIVATE);

        String gameId = gameAuthorizationResults.getString(
                getItemKey(gamePackageName, gameSignature), null);

        Set<String> gameCircleFeaturesStringSet =
            gameAuthorizationResults.getStringSet(
                getGameCircleFeaturesKey(gamePackageName, gameSignature), null);

        List<String> gameCircleFeatures =
            (gameCircleFeaturesStringSet != null ? new ArrayList<String>(gameCircleFeaturesStringSet) : null);

        long timestamp = gameAuthorizationResults.getLong(
                getTimestampKey(gamePackageName, gameSignature), 0);

        return new GameIdAndFeaturesEntry(gameId, gameCircleFeatures, timestamp);
    }

    /**
     * Caches the GameIdAndFeaturesEntry
     *
     * @param gamePackageName Game's package name
     * @param gameSignature Game's signature
     * @param gameIdAndFeaturesEntry The GameIdAndFeatures entry that has to be cached
     */
    @Override
    public void setGameCircleFeatures(final String gamePackageName,
                                      final String gameSignature,
                                      final GameIdAndFeaturesEntry gameIdAndFeaturesEntry) {
        if (TextUtils.isEmpty(gamePackageName)) {
            Log.w(TAG, "Package name is empty.  Nothing stored.");
        } else if (TextUtils.isEmpty(gameSignature)) {
            Log.w(TAG, "Signature is empty.  Nothing stored.");
        } else if (gameIdAndFeaturesEntry != null){
            SharedPreferences gameAuthorizationResults = context.getSharedPreferences(
                    GAME_CIRCLE_FEATURES,
                    Context.MODE_PRIVATE);

            SharedPreferences.Editor prefEditor = gameAuthorizationResults.edit();
            prefEditor.putString(getItemKey(gamePackageName, gameSignature),
                gameIdAndFeaturesEntry.getGameId());

            // Shared prefs doesn't support saving a list of strings,
            // so we convert the list to a set before saving
            HashSet<String> featuresSet = new HashSet<String>(gameIdAndFeaturesEntry.getGameFeatures());
            prefEditor.putStringSet(getGameCircleFeaturesKey(gamePackageName, gameSignature),
               featuresSet);

            // Record the update time of this entry
            prefEditor.putLong(getTimestampKey(gamePackageName, gameSignature),
                    DateUtil.currentTimeMillis());
            prefEditor.apply();
        } else {
            Log.w(TAG, "GameIdAndFeaturesEntry is null. So it is not being cached");
        }
    }

    /**
     * Get the Shared Preferences key associated with the gamePackageName and gameSignature.
     *
     * @param gamePackageName  The game package name.
     * @param gameSignature  The game signature.
     * @return  The key.
     */
    private String getItemKey(String gamePackageName, String gameSignature) {
        return gamePackageName + gameSignature;
    }

    /**
     * Get the Shared Prefs key associated with the timestamp of
     * the cached entry associated with gamePackageName and gameSignature.
     * @param gamePackageName  The game package name.
     * @param gameSignature  The game signature.
     * @return  The timestamp key.
     */
    private String getTimestampKey(String gamePackageName, String gameSignature) {
        return gamePackageName + gameSignature + "_time";
    }

    /**
     * Get the Shared Preferences key of the features associated with the gamePackageName
     * and gameSignature.
     *
     * @param gamePackageName  The game package name.
     * @param gameSignature  The game signature.
     * @return  The features key.
     */
    private String getGameCircleFeaturesKey(String gamePackageName, String gameSignature) {
        return gamePackageName + gameSignature + "_" + GAME_CIRCLE_FEATURES.toLowerCase();
    }
}
