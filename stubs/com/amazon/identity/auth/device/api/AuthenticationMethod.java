/*
 * Stand-in for the sign-in SDK's authentication method (the real SDK is not available here):
 * it names the account and the type that a request is signed for.
 */
package com.amazon.identity.auth.device.api;

public class AuthenticationMethod {
    /** Header that carries the signed-in account to the (stand-in) web services. */
    public static final String ACCOUNT_HEADER = "x-amzn-account";

    private final String mAccount;
    private final AuthenticationType mType;

    AuthenticationMethod(String account, AuthenticationType type) {
        mAccount = account;
        mType = type;
    }

    public String getAccount() {
        return mAccount;
    }

    public AuthenticationType getType() {
        return mType;
    }
}
