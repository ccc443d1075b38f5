/*
 * Stand-in for the sign-in SDK's account manager (the real SDK is not available here).
 * The device's signed-in account is the first account in Android's AccountManager.
 */
package com.amazon.identity.auth.device.api;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

public class MAPAccountManager {
    private final Context mContext;

    public MAPAccountManager(Context context) {
        mContext = context;
    }

    /** The signed-in account's name, or null when the device has none. */
    public String getAccount() {
        Account[] accounts = AccountManager.get(mContext).getAccounts();
        return accounts.length == 0 ? null : accounts[0].name;
    }

    public String getPrimaryAccount() {
        return getAccount();
    }
}
