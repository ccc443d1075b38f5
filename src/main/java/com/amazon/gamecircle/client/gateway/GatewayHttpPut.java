/*
 * Gateway PUT request that sends a caller-set string as a UTF-8 body to the endpoint as given.
 * Unlike GET and POST, it does not append the parameter map to the URL. setBody must be called
 * before prepare, and each prepare builds a new AuthenticatedHttpPut.
 */
package com.amazon.gamecircle.client.gateway;

import com.amazon.identity.auth.device.api.AuthenticatedHttpPut;
import com.amazon.identity.auth.device.api.AuthenticatedHttpRequest;
import com.amazon.identity.auth.device.api.AuthenticationMethod;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;

public class GatewayHttpPut extends GatewayRequestBase
{
  private AuthenticatedHttpPut httpPut;
  private String endpoint;
  private String body;
  
  public GatewayHttpPut(String endpoint, AuthenticationMethod authMethod)
  {
    super(authMethod);
    this.endpoint = endpoint;
  }
  
  public void setBody(String body) {
    this.body = body;
  }
  
  public String getUri() {
    return this.endpoint;
  }
  
  final void prepareHttpRequestBase() throws UnsupportedEncodingException, DeviceNotRegisteredException {
    validateAuthMethod();
    
    this.httpPut = new AuthenticatedHttpPut(this.endpoint, this.authMethod);
    // StringEntity rejects a null body with IllegalArgumentException, which execute reports as a
    // GatewayException.
    this.httpPut.setEntity(new StringEntity(this.body, "UTF-8"));
  }
  
  /**
   * Returns the raw body string, or null if setBody was never called.
   */
  public final String getRequestBody() throws IOException
  {
    return this.body;
  }
  
  final HttpRequestBase getHttpRequestBase() {
    return this.httpPut;
  }
  
  AuthenticatedHttpRequest getAuthenticatedHttpRequest()
  {
    return this.httpPut;
  }
}
