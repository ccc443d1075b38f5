/*
 * Checks on a background thread whether the signed-in Amazon account has the streaming-video
 * benefit. It sends an OAuth-authenticated GET to the benefits URL built by getUrl and scans the
 * returned benefits array. The outcome is written to LauncherLibrarySettings, with an undetermined
 * result stored as false, and is passed to an optional callback. The task's Boolean result is
 * true, false, or null when the status could not be determined. Without an Amazon account it
 * returns null at once and neither stores anything nor calls the callback.
 */
package com.amazon.tv.util;

import android.os.AsyncTask;
import android.util.Log;

import com.amazon.identity.auth.device.api.AuthenticatedHttpGet;
import com.amazon.identity.auth.device.api.AuthenticationAwareHttpClient;
import com.amazon.identity.auth.device.api.AuthenticationMethod;
import com.amazon.identity.auth.device.api.AuthenticationMethodFactory;
import com.amazon.identity.auth.device.api.AuthenticationType;
import com.amazon.tv.LauncherLibrarySettings;
import com.amazon.tv.UnhandledException;
import com.amazon.tv.config.DeviceInfo;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Detects if an Amazon account is registered to an Amazon Prime member.
 */
public class PrimeDetectionTask extends AsyncTask<Void, Void, Boolean> {
    private static final String TAG = "PrimeDetectionTask";

    /**
     * Benefit type that is both requested in the query string and matched against each entry's
     * type field.
     */
    private static final String BENEFIT_PRIME_VIDEO = "FREE_STREAMING_VIDEO";
    private static final String TYPE_TAG = "type";
    private static final String BENEFITS_TAG = "benefits";

    private final String mUrlBase;
    private final String mMarketPlace;
    /**
     * May be null, as the two-argument constructor passes; doInBackground then skips the
     * notification.
     */
    private final ObjectCallback<Boolean> mCallback;

    public PrimeDetectionTask(String urlBase, String marketPlace) {
        this(urlBase, marketPlace, null);
    }

    public PrimeDetectionTask(String baseUrl, String marketPlace, ObjectCallback<Boolean> callback) {
        super();

        mUrlBase = baseUrl;
        mMarketPlace = marketPlace;
        mCallback = callback;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // Stays null until a response is fully parsed, so null marks an undetermined status for
        // the finally block and the caller.
        Boolean hasPrime = null;

        if (!LauncherLibrarySettings.getInstance().hasAmazonAccount()) {
            Log.w(TAG, "Cannot check prime status user has no account");
            return hasPrime;
        }

        try {
            if (Utils.isSafeLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "Starting prime check: " + getUrl());
            }
            AuthenticationMethodFactory authFactory =
                    LauncherLibrarySettings.getInstance().getAuthenticationFactory();
            AuthenticationMethod oauthAuthentication =
                    authFactory.newAuthenticationMethod(AuthenticationType.OAuth);

            // Create our get request
            AuthenticationAwareHttpClient authClient = new AuthenticationAwareHttpClient();
            AuthenticatedHttpGet httpGet = new AuthenticatedHttpGet(getUrl(), oauthAuthentication);

            // Execute our HTTP GET, and stream the response to a byte array
            InputStream content = authClient.execute(httpGet).getEntity().getContent();
            byte[] body;
            // The stream is read fully and closed even when reading throws; that IOException still
            // reaches the outer catch.
            try {
                body = IOUtils.toByteArray(content);
            } finally {
                IOUtils.closeQuietly(content);
            }

            // Parse the prime benefit response
            String string = new String(body, "UTF-8");
            JSONObject jObject = new JSONObject(string);
            if (Utils.isSafeLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "doInBackground: " + jObject);
            }

            // A missing benefits array, or a benefit without a type, throws JSONException and
            // leaves hasPrime null. Example: [{"type":"X"},{"type":"FREE_STREAMING_VIDEO"}] stops
            // at index 1 with true.
            JSONArray benefits = jObject.getJSONArray(BENEFITS_TAG);
            for (int idx = 0; idx < benefits.length(); idx++) {
                JSONObject benefit = benefits.getJSONObject(idx);
                if (benefit.get(TYPE_TAG).equals(BENEFIT_PRIME_VIDEO)) {
                    hasPrime = true;
                    break;
                }
            }
            // A parsed response with no matching benefit, including an empty array, counts as a
            // definite false.
            if (hasPrime == null) {
                hasPrime = false;
            }
        } catch (IOException ex) {
            Log.e(TAG, "Failed to make a connection to the prime benefit's service", ex);
        } catch (ClassCastException cce) {
            Log.e(TAG, "Prime benefit's service returned in a format we can't handle properly!",
                    cce);
        } catch (JSONException je) {
            Log.e(TAG, "Prime benefit service returned invalid JSON!", je);
        } catch (Throwable t) {
            // Any other failure goes to UnhandledException.onException; the finally block still
            // stores and reports the status.
            UnhandledException.onException(TAG, t);
        } finally {
            // Store the prime status, treating an unknown status as no prime
            if (hasPrime != null) {
                Log.i(TAG, String.format("User %1$s prime account",
                        hasPrime ? "HAS" : "DOES NOT HAVE"));
                LauncherLibrarySettings.getInstance().setHasPrimeAccount(hasPrime);
            } else {
                Log.i(TAG, "Could not determine prime status");
                LauncherLibrarySettings.getInstance().setHasPrimeAccount(false);
            }

            // If we have a callback alert them of the result
            if (mCallback != null) {
                // Runs on the task's worker thread, before the result reaches onPostExecute, and
                // receives null when the status is undetermined.
                mCallback.onCallback(hasPrime);
            }
        }
        return hasPrime;
    }

    private String getUrl() {
        final String deviceType = DeviceInfo.getInstance().getEncryptedDeviceTypeId();
        // Example: base B and marketplace M give
        // B/benefits/authenticated-customer/benefits?benefitTypes=FREE_STREAMING_VIDEO&deviceType=<device
        // type id>&m=M, with every part concatenated as is.
        return mUrlBase + "/benefits/authenticated-customer/benefits?benefitTypes="
                + BENEFIT_PRIME_VIDEO + "&deviceType=" + deviceType + "&m=" + mMarketPlace;
    }
}
