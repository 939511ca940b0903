package com.bellatia.libjee.utils;

import android.app.Application;
import android.content.Context;

/**
 * The library's Application base class; keeps the running application's context.
 */
public class PApplication extends Application {
    private static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
    }

    public static Context context() {
        return sContext;
    }
}
