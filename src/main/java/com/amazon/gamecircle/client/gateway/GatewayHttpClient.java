/*
 * Sends a gateway request through an authentication-aware wrapper around the given Apache
 * HttpClient and turns the response into a GatewayResponse holding the status code and body text.
 * execute calls prepare on the request, then executes it. It maps I/O errors to
 * ConnectionException, DeviceNotRegisteredException to AuthorizationException and anything else to
 * GatewayException, aborting the request in each case. responseToText turns 500, 401 and 404 into
 * exceptions and reads the body for any other status. The protected helpers are reused by the
 * caching subclass.
 */
package com.amazon.gamecircle.client.gateway;

import android.util.Log;

import com.amazon.gamecircle.client.AuthorizationException;
import com.amazon.gamecircle.client.ConnectionException;
import com.amazon.gamecircle.client.GameCircleLogger;
import com.amazon.gamecircle.client.LogTagFactory;
import com.amazon.identity.auth.device.api.AuthenticationAwareHttpClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;

public class GatewayHttpClient implements GatewayClient
{
  private static final String TAG = LogTagFactory.getTagForClass(GatewayHttpClient.class);
  /**
   * Content-Length limit; responseToText compares against the same value written as a literal.
   */
  private static final int MAX_RESPONSE_LENGTH_BYTES = 1000000;
  private static final String HTTP_HEADER_CHARSET_KEY = "charset";
  private static final String DEFAULT_CHARSET = "UTF-8";
  /**
   * Subclasses execute requests through this field directly.
   */
  protected final AuthenticationAwareHttpClient httpClient;
  
  public GatewayHttpClient(HttpClient httpClient)
  {
    this.httpClient = new AuthenticationAwareHttpClient(httpClient);
  }
  
  public final GatewayClient.GatewayResponse execute(GatewayRequestBase request)
    throws AuthorizationException, ConnectionException, GatewayException
  {
    HttpResponse response;
    try
    {
      request.prepare();
      GameCircleLogger.trace("http-request; url=%s, params=%s", request.getHttpRequestBase().getURI(), request.getParams());
      response = this.httpClient.execute(request.getHttpRequestBase());
    }
    catch (IOException ioe)
    {
      // abortRequest does nothing when preparation failed before the HttpRequestBase was built.
      abortRequest(request);
      throw new ConnectionException(ioe);
    }
    catch (GatewayRequestBase.DeviceNotRegisteredException dnre)
    {
      abortRequest(request);
      throw new AuthorizationException(dnre);
    }
    catch (Exception e)
    {
      abortRequest(request);
      throw new GatewayException(e);
    }
    try
    {
      // Statuses other than 500, 401 and 404, including redirects and other 4xx and 5xx codes,
      // come back as ordinary responses carrying their code.
      return responseToText(response);
    }
    catch (IOException e) {
      consumeResponseQuietly(response);
      throw new GatewayException("General IO Exception");
    }
  }
  
  protected void abortRequest(GatewayRequestBase request) {
    if (request.getHttpRequestBase() != null)
      request.getHttpRequestBase().abort();
  }
  
  protected GatewayClient.GatewayResponse responseToText(HttpResponse response) throws GatewayException, AuthorizationException, IOException, ConnectionException
  {
    if ((response == null) || (response.getStatusLine() == null)) {
      throw new GatewayException("HttpResponse must not be null");
    }
    int statusCode = response.getStatusLine().getStatusCode();
    
    if (statusCode == 500) {
      StringBuilder sb = new StringBuilder();
      for (Header h : response.getAllHeaders()) {
        sb.append(h.getName()).append(": ").append(h.getValue()).append(";");
      }
      // Each error path closes the response stream before throwing.
      consumeResponseQuietly(response);
      throw new GatewayException("500 Internal Server Error");
    }if (statusCode == 401) {
      consumeResponseQuietly(response);
      throw new AuthorizationException("Authorization failed");
    }if (statusCode == 404) {
      consumeResponseQuietly(response);
      throw new ConnectionException("Server not found");
    }
    HttpEntity entity = response.getEntity();
    if (entity == null) {
      Log.e(TAG, "Received null entity from http response");
      consumeResponseQuietly(response);
      throw new GatewayException("Received null entity from http response");
    }
    // Only a declared length is checked; a length of -1, meaning unknown, passes.
    if (entity.getContentLength() > 1000000L) {
      Log.e(TAG, "Response content is longer than expected");
      consumeResponseQuietly(response);
      throw new GatewayException("Response content is longer than expected");
    }
    InputStream inStream = entity.getContent();
    if (inStream == null) {
      Log.e(TAG, "Received null input stream from http response");
      consumeResponseQuietly(response);
      throw new GatewayException("Received null input stream from http response");
    }
    StringBuilder sb = new StringBuilder();
    BufferedReader reader = null;
    InputStreamReader inStrReader = null;
    try {
      // Falls back to UTF-8 when Content-Type carries no charset parameter.
      String charSet = getCharSetFromEntity(entity);
      if (charSet == null)
      {
        inStrReader = new InputStreamReader(inStream, "UTF-8");
      }
      else {
        inStrReader = new InputStreamReader(inStream, charSet);
      }
      reader = new BufferedReader(inStrReader);
      
      String line;
      // readLine strips line terminators and the lines are appended without them, so a body "a\nb"
      // comes back as "ab".
      while ((line = reader.readLine()) != null)
        sb.append(line);
    }
    finally {
      inStream.close();
      if (inStrReader != null) {
        inStrReader.close();
      }
      if (reader != null) {
        reader.close();
      }
    }
    GatewayClient.GatewayResponse gatewayResponse = new GatewayClient.GatewayResponse();
    gatewayResponse.setContent(sb.toString());
    gatewayResponse.setStatusCode(statusCode);
    return gatewayResponse;
  }
  
  /**
   * Closes the entity's stream so the connection is released. Non-streaming entities hold no open
   * stream and are skipped. A close failure is only logged, so this can run on error paths without
   * replacing the exception being thrown.
   */
  protected void consumeResponseQuietly(HttpResponse response)
  {
    if (response == null) {
      return;
    }
    HttpEntity entity = response.getEntity();
    if ((entity == null) || (!entity.isStreaming())) {
      return;
    }
    try {
      InputStream instream = entity.getContent();
      if (instream != null)
        instream.close();
    }
    catch (IOException ioe) {
      Log.d(TAG, "caught exception while consuming response", ioe);
    }
  }
  
  /**
   * Reads the charset parameter from the first element of Content-Type; for example,
   * "application/json; charset=ISO-8859-1" gives "ISO-8859-1". It returns null when the header,
   * its elements or the parameter is missing.
   */
  protected String getCharSetFromEntity(HttpEntity entity) throws GatewayException {
    if (entity == null) {
      throw new IllegalArgumentException("HttpEntity must not be null");
    }
    String ret = null;
    Header header = entity.getContentType();
    if (header == null) {
      Log.w(TAG, "Received null header from http entity");
    }
    else
    {
      HeaderElement[] values = header.getElements();
      if ((values == null) || (values.length == 0))
        Log.w(TAG, "Unable to find values in header");
      else {
        NameValuePair charsetParam = values[0].getParameterByName("charset");
        if (charsetParam == null) {
          Log.i(TAG, "Unable to find charset parameter in header");
        }
        else {
          ret = charsetParam.getValue();
        }
      }
    }
    return ret;
  }
}
