package com.brarenex.clt.supplier.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * 页面跳转
 */
public class Intents {

    private static Intents intents;

    public static Intents getIntents() {
        if (intents == null) {
            intents = new Intents();
        }
        return intents;
    }

    /**
     * Starts cls with the bundle as extras (a null bundle adds none). From a context that is not
     * an activity the screen starts in a new task.
     */
    public void startActivity(Context context, Class<?> cls, Bundle bundle) {
        android.content.Intent intent = new android.content.Intent(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
