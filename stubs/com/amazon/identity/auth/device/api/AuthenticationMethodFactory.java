/*
 * Stand-in for the sign-in SDK's factory of authentication methods (the real SDK is not
 * available here). With no account there is nothing to sign with, so it gives none.
 */
package com.amazon.identity.auth.device.api;

import android.content.Context;

public class AuthenticationMethodFactory {
    private final String mAccount;

    public AuthenticationMethodFactory(Context context, String account) {
        mAccount = account;
    }

    public AuthenticationMethod newAuthenticationMethod(AuthenticationType type) {
        return mAccount == null || mAccount.isEmpty() ? null : new AuthenticationMethod(mAccount, type);
    }
}
