/*
 * Gateway POST request that builds its URL the same way as the GET: parameters go URL-encoded into
 * the query string, not into a form body. prepareHttpRequestBase creates a fresh
 * AuthenticatedHttpPost on each call. getRequestBody reads back whatever entity that post carries;
 * this class does not set one itself.
 */
package com.amazon.gamecircle.client.gateway;

import com.amazon.identity.auth.device.api.AuthenticatedHttpPost;
import com.amazon.identity.auth.device.api.AuthenticatedHttpRequest;
import com.amazon.identity.auth.device.api.AuthenticationMethod;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpRequestBase;

public class GatewayHttpPost extends GatewayRequestBase
{
  private static final String CHAR_SET = "UTF-8";
  private AuthenticatedHttpPost httpPost;
  private String endpoint;
  
  public GatewayHttpPost(String endpoint, AuthenticationMethod authMethod)
  {
    super(authMethod);
    this.endpoint = endpoint;
  }
  
  final void prepareHttpRequestBase() throws UnsupportedEncodingException, DeviceNotRegisteredException {
    validateAuthMethod();
    
    StringBuilder strB = new StringBuilder(this.endpoint);
    
    // A non-empty endpoint is required, and one trailing slash is removed before "?" is appended.
    if (strB.charAt(strB.length() - 1) == '/')
      strB.deleteCharAt(strB.length() - 1);
    strB.append("?");
    boolean first = true;
    // Parameter order follows HashMap iteration, so it is not fixed.
    for (Map.Entry<String, String> param : getParams().entrySet()) {
      String encodedKey = URLEncoder.encode(param.getKey(), "UTF-8");
      String encodedValue = URLEncoder.encode(param.getValue(), "UTF-8");
      strB.append(first ? "" : "&")
        .append(encodedKey)
        .append("=")
        .append(encodedValue);
      first = false;
    }
    
    this.httpPost = new AuthenticatedHttpPost(strB.toString(), this.authMethod);
  }
  
  /**
   * Must run after prepareHttpRequestBase, because httpPost is null before then and getEntity
   * would throw NullPointerException. With no entity the result is an empty string.
   * ByteArrayOutputStream.toString decodes with the platform default charset.
   */
  final String getRequestBody() throws IOException
  {
    ByteArrayOutputStream requestBody = new ByteArrayOutputStream();
    try {
      HttpEntity entity = this.httpPost.getEntity();
      if (entity != null) {
        entity.writeTo(requestBody);
      }
      return requestBody.toString();
    } finally {
      requestBody.close();
    }
  }
  
  final HttpRequestBase getHttpRequestBase() {
    return this.httpPost;
  }
  
  AuthenticatedHttpRequest getAuthenticatedHttpRequest()
  {
    return this.httpPost;
  }
}
