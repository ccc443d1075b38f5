package com.amazon.gamecircle.client.model;

public class GameCircleJSONKeys {
    
    private GameCircleJSONKeys() {
        
    }
  //All the request and response JSON keys
    public static final String LOCALE = "locale";
}
