package com.amazon.device.gmo;

import android.app.Application;

import com.amazon.gamecircle.inject.GameCircleModule;
import com.amazon.gamecircle.inject.GameCircleProvider;
import com.amazon.gamecircle.inject.ProdGmoGameCircleModule;

public class GMOApplication extends Application {
    private static GameCircleModule gameCircleModule;

    @Override
    public void onCreate() {
        super.onCreate();
        // A module already registered with GameCircleProvider is left in place, and it is the
        // one kept for getGameCircleModule.
        if(GameCircleProvider.getModule() == null) {
            ProdGmoGameCircleModule module = new ProdGmoGameCircleModule(getApplicationContext());
            GameCircleProvider.setModule(module);
        }
        gameCircleModule = GameCircleProvider.getModule();
    }

    public static GameCircleModule getGameCircleModule() {
        return gameCircleModule;
    }
}
