package com.amazon.gamecircle.client.registration;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.amazon.gamecircle.client.LogTagFactory;
import com.amazon.gamecircle.client.constants.AuthorizeResult;

import java.util.concurrent.TimeUnit;

/**
 * Determines whether a game is authorized to use GameCircle, based on its package name and signature.
 */
public class SignatureBasedGameAuthorizer implements GameAuthorizer {
	private static final String TAG = LogTagFactory.getTagForClass(SignatureBasedGameAuthorizer.class);
	private static final Long TIME_TO_STALE_MS = TimeUnit.DAYS.toMillis(1);
	private final GameAuthorizerGatewayClient gatewayClient;
	private final GameAuthRepository gameAuthRepository;
	private volatile boolean serviceCallInProgress = false;
	
	public SignatureBasedGameAuthorizer(final GameAuthorizerGatewayClient gatewayClient,
			final GameAuthRepository gameAuthRepository){
		this.gatewayClient = gatewayClient;
		this.gameAuthRepository = gameAuthRepository;
	}

	@Override
  public final AuthorizeResult isGameAuthorized(final String gamePackageName,
          final String gameSignature) {
	  if (gamePackageName == null) {
          throw new IllegalArgumentException("game package name must not be null");
	  }

	  if (gameSignature == null) {
          throw new IllegalArgumentException("game signature must not be null");
	  }

      GameIdEntry localCacheGameId = gameAuthRepository.getGameId(gamePackageName, gameSignature);
      AuthorizeResult result;
      if(localCacheGameId == null || TextUtils.isEmpty(localCacheGameId.getGameId())) {
          result = callAuthorizationService(gamePackageName, gameSignature);
      } else {
          if (!localCacheGameId.isWithinMs(TIME_TO_STALE_MS)) {

              /*
               * We got the a game id from our local cache; but it has expired.
               *
               *  Initiate a call, but in the background.
               */
              callAuthServiceInBackground(gamePackageName, gameSignature);
          }
          result = AuthorizeResult.AUTHORIZED;
      }

      return result;
  }

    /**
     * Makes request to backend to see if the game is authorized using the pkgName and signature provided.
     * If the service responds, the local cache will be updated accordingly
     * @param gamePackageName - packagename of the game
     * @param gameSignature - signature of the game
     * @return result of auth
     */
    private AuthorizeResult callAuthorizationService(final String gamePackageName,
            final String gameSignature) {
    AuthorizeResult result;
        try {
            final String gameId =
                    gatewayClient.isGameAuthorized(gamePackageName, gameSignature);
            Log.v(TAG, "GameId:" + gameId);
            if (TextUtils.isEmpty(gameId)) {
                Log.i(TAG, "Game is not authorized");
                gameAuthRepository.setGameId(gamePackageName, gameSignature, null);
                result = AuthorizeResult.NOT_AUTHORIZED;
            } else {
                Log.i(TAG, "Game is authorized");
                gameAuthRepository.setGameId(gamePackageName, gameSignature, gameId);
                result = AuthorizeResult.AUTHORIZED;
            }
        } catch (final Exception e) {
            Log.e(TAG, "Error checking game authorization.  Returned false.", e);
            result = AuthorizeResult.CANNOT_AUTHORIZE;
        }
        return result;

   	}

    @Override
  public String getGameId(final String gamePackageName, final String gameSignature) {
        String gameId;

      /*
       * Look up the cached game id for this client.
       */
        final GameIdEntry entry = gameAuthRepository.getGameId(gamePackageName, gameSignature);
    if (entry == null) {
        gameId = null;

        /*
         * We don't have information about this game.  Service call in the background and return nothing
         */
        callAuthServiceInBackground(gamePackageName, gameSignature);
    } else {
        if (!entry.isWithinMs(TIME_TO_STALE_MS)) {

         /*
          * We got the a game id from our local cache; but it has expired.
          *
          *  Initiate a call, but in the background.
          */
            callAuthServiceInBackground(gamePackageName, gameSignature);
      }

        gameId = entry.getGameId();

    }
   		return gameId;
    }

    private synchronized void callAuthServiceInBackground(final String gamePackageName,
              final String gameSignature) {
        if (!serviceCallInProgress) {
          serviceCallInProgress = true;

          new AsyncTask<Void, Void, Void>() {

              @Override
              protected Void doInBackground(final Void... params) {
                  try {
                      callAuthorizationService(gamePackageName, gameSignature);
                      serviceCallInProgress = false;
                  } catch (final Throwable t){
                      serviceCallInProgress = false;
                  }

                  /*
                   * There is no context information to be retrieved.
                   */
                  return null;
              }
          }.execute();
      }
    }
	
    @Override
	public GameIdAndFeaturesEntry getGameCircleFeatures(
			final String gamePackageName, final String gameSignature) {
        GameIdAndFeaturesEntry gameIdAndFeaturesEntry = null;

        try {
            boolean isCacheEntryValid = false;
            gameIdAndFeaturesEntry= gameAuthRepository.getGameCircleFeatures(gamePackageName,gameSignature);
            if (gameIdAndFeaturesEntry != null && !TextUtils.isEmpty(gameIdAndFeaturesEntry.getGameId())){
                isCacheEntryValid = gameIdAndFeaturesEntry.isWithinTimeIntervalMs(TIME_TO_STALE_MS);
            }

            if (!isCacheEntryValid){
                gameIdAndFeaturesEntry = gatewayClient.getGameCircleFeatures(gamePackageName,gameSignature);
                gameAuthRepository.setGameCircleFeatures(gamePackageName,gameSignature,gameIdAndFeaturesEntry);
            }
        } catch (Exception e){
            Log.w(TAG, "Unable to fetch gamecircle features for game with package name: " + gamePackageName + " and signature: "
                    + gameSignature);
        }

        return gameIdAndFeaturesEntry;
	}

}
