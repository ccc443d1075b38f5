/*
 * Stand-in for the sign-in SDK's customer attribute store (the real SDK is not available here):
 * attributes are kept per account in the app's shared preferences.
 */
package com.amazon.identity.auth.device.api;

import android.content.Context;
import android.os.Bundle;

public class CustomerAttributeStore {
    public static final String KEY_VALUE = "value";
    private final Context mContext;

    private CustomerAttributeStore(Context context) {
        mContext = context;
    }

    public static CustomerAttributeStore getInstance(Context context) {
        return new CustomerAttributeStore(context);
    }

    /** The attribute's stored value in a bundle under {@link #KEY_VALUE}; empty when none. */
    public Bundle peekAttribute(String account, String key) {
        Bundle bundle = new Bundle();
        String value = mContext.getSharedPreferences("customer_attributes", Context.MODE_PRIVATE)
                .getString(account + "/" + key, null);
        if (value != null) {
            bundle.putString(KEY_VALUE, value);
        }
        return bundle;
    }

    public static String getValueOrAttributeDefault(Bundle bundle) {
        return bundle == null ? null : bundle.getString(KEY_VALUE);
    }
}
