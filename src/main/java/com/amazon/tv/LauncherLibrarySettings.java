package com.amazon.tv;

import android.content.Context;

import com.amazon.identity.auth.device.api.AuthenticationMethodFactory;
import com.amazon.identity.auth.device.api.MAPAccountManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Animation timings of the TV library, by name, as its views' owners register them (for example
 * {@code com.amazon.bueller.launcher.util.AnimValuesUI#init}). A timing never registered is 0 ms:
 * the views change at once. The account is the signed-in one of the context given to
 * {@link #init}; whether it has Prime is what the library last found out.
 */
public final class LauncherLibrarySettings {
    private static final LauncherLibrarySettings INSTANCE = new LauncherLibrarySettings();

    private final Map<String, Integer> mAnimInts = new HashMap<String, Integer>();
    private final Map<String, Float> mAnimPixels = new HashMap<String, Float>();

    private Context mContext;
    private volatile boolean mHasPrimeAccount;

    private LauncherLibrarySettings() {
    }

    public synchronized void init(Context context) {
        mContext = context.getApplicationContext();
    }

    public static LauncherLibrarySettings getInstance() {
        return INSTANCE;
    }

    public synchronized void addAnimInt(String name, int value) {
        mAnimInts.put(name, value);
    }

    public synchronized void addAnimPixel(String name, float value) {
        mAnimPixels.put(name, value);
    }

    public synchronized int getAnimInt(String name) {
        Integer value = mAnimInts.get(name);
        return value == null ? 0 : value;
    }

    private synchronized String getAccount() {
        return mContext == null ? null : new MAPAccountManager(mContext).getAccount();
    }

    public boolean hasAmazonAccount() {
        return getAccount() != null;
    }

    public synchronized AuthenticationMethodFactory getAuthenticationFactory() {
        return new AuthenticationMethodFactory(mContext, getAccount());
    }

    public void setHasPrimeAccount(boolean hasPrimeAccount) {
        mHasPrimeAccount = hasPrimeAccount;
    }

    public boolean hasPrimeAccount() {
        return mHasPrimeAccount;
    }
}
