/*
 * Common base for gateway requests. It holds the authentication method and a mutable parameter map
 * seeded with the default locale, and it defines the prepare sequence that the HTTP clients run
 * before executing. Subclasses build their Apache request in prepareHttpRequestBase and expose it
 * through getHttpRequestBase; prepare then sets a service-version header on it. A missing
 * authentication method surfaces as DeviceNotRegisteredException, which the clients turn into
 * AuthorizationException.
 */
package com.amazon.gamecircle.client.gateway;

import com.amazon.gamecircle.client.LogTagFactory;
import com.amazon.identity.auth.device.api.AuthenticatedHttpRequest;
import com.amazon.identity.auth.device.api.AuthenticationMethod;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.http.client.methods.HttpRequestBase;

public abstract class GatewayRequestBase
{
  /**
   * Thrown by validateAuthMethod when no authentication method was supplied.
   */
  public static class DeviceNotRegisteredException
    extends Exception
  {
    private static final long serialVersionUID = 1L;
    
    public DeviceNotRegisteredException() {}
    
    public DeviceNotRegisteredException(String detailMessage, Throwable throwable)
    {
      super(detailMessage, throwable);
    }
    
    public DeviceNotRegisteredException(String detailMessage) {
      super(detailMessage);
    }

    public DeviceNotRegisteredException(Throwable throwable) {
      super(throwable);
    }
  }
  
  private static final String TAG = LogTagFactory.getTagForClass(GatewayRequestBase.class);
  private static final String APK_VERSION_HEADER = "service-version";
  private static final String APK_VERSION_VALUE = "1.1.0";
  /**
   * Seeded with "locale" (for example en_US); calling putParameter with that key overwrites it.
   * getParams returns this live map, so changes made through it take effect at the next prepare.
   */
  private final Map<String, String> params;
  protected final AuthenticationMethod authMethod;
  
  public GatewayRequestBase(AuthenticationMethod authMethod)
  {
    this.authMethod = authMethod;
    this.params = new HashMap<String, String>();
    this.params.put("locale", Locale.getDefault().toString());
  }
  
  /**
   * The subclass must build its request before the header is set, because getHttpRequestBase
   * returns null until then. A null request raises IllegalArgumentException, which execute wraps
   * in GatewayException.
   */
  final void prepare() throws UnsupportedEncodingException, DeviceNotRegisteredException {
    prepareHttpRequestBase();
    HttpRequestBase hrb = getHttpRequestBase();
    
    if (hrb == null) {
      throw new IllegalArgumentException("HttpRequest must not be null");
    }
    annotateRequestWithServiceVersion(hrb);
  }
  
  private final void annotateRequestWithServiceVersion(HttpRequestBase req) { req.setHeader("service-version", "1.1.0");
  }
  
  public final void putParameter(String key, String value) {
    this.params.put(key, value);
  }
  
  public final Map<String, String> getParams() {
    return this.params;
  }
  
  protected void validateAuthMethod() throws DeviceNotRegisteredException {
    if (this.authMethod == null)
      throw new DeviceNotRegisteredException();
  }
  
  abstract String getRequestBody() throws IOException;
  
  /**
   * Called by prepare. The implementations shown call validateAuthMethod first and replace their
   * request object on every call.
   */
  abstract void prepareHttpRequestBase() throws UnsupportedEncodingException, DeviceNotRegisteredException;
  
  abstract HttpRequestBase getHttpRequestBase();
  
  abstract AuthenticatedHttpRequest getAuthenticatedHttpRequest();
}
