/*
 * Logs a status code returned by the service under a LogTagFactory tag: at error level for any
 * code other than 200, and at debug level for 200.
 */
package com.amazon.gamecircle.client;

import android.util.Log;

public class StatusCodeLogUtil {
  private final static String TAG = LogTagFactory.getTagForClass(StatusCodeLogUtil.class);

  private StatusCodeLogUtil() {}

  public static void log(int httpStatusCode) {
    if (httpStatusCode != 200) {
      Log.e(TAG, "Returning httpStatus code from service: " + httpStatusCode);
    } else {
      Log.d(TAG, "Returning httpStatus code from service: " + httpStatusCode);
    }
  }
}
