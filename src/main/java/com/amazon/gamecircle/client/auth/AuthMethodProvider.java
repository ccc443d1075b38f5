/*
 * Abstraction through which code obtains an AuthenticationMethod without knowing how it is
 * produced.
 */
package com.amazon.gamecircle.client.auth;

import com.amazon.identity.auth.device.api.AuthenticationMethod;

public interface AuthMethodProvider {

    public abstract AuthenticationMethod getAuthMethod();

}
