package com.amazon.gamecircle.inject;

import android.content.Context;

public final class GameCircleProvider {

    private GameCircleProvider() {
        // noninstantiable
    }

    private static volatile GameCircleModule moduleInstance;

    public static synchronized GameCircleModule getModule(Context context) {
        if(moduleInstance == null) {
            // Singleton instance of the Napkin module, created lazily
            // on the first call that supplies a context
            moduleInstance = new ProdNapkinGameCircleModule(context);
        }
        return moduleInstance;
    }
    
    public static GameCircleModule getModule() {
        return moduleInstance;
    }
    
    public static void setModule(GameCircleModule module) {
        moduleInstance = module;
    }

}
