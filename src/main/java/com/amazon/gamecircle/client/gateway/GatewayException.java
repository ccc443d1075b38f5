/*
 * Checked exception for gateway failures that are neither connection nor authorization problems,
 * such as server errors, missing or oversized bodies, and unexpected preparation errors.
 */
package com.amazon.gamecircle.client.gateway;

public class GatewayException extends Exception {


  private static final long serialVersionUID = 1L;
  public GatewayException()
  {
    super();
  }
  public GatewayException(String detailMessage)
  {
    super(detailMessage);
  }
  
  public GatewayException(Throwable throwable) 
  {
    super(throwable);
  }
  
  public GatewayException(String detailMessage, Throwable throwable) 
  {
    super(detailMessage, throwable);
  }
  
}
