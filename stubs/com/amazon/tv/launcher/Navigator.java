package com.amazon.tv.launcher;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the device launcher's navigation API. The launcher is another program on the
 * device; this asks it by intent: gotoMenu starts the launcher's menu activity on the named menu,
 * hide broadcasts that the launcher should hide its overlay.
 */
public class Navigator {
    public static final String ACTION_GOTO_MENU = "com.amazon.tv.launcher.action.GOTO_MENU";
    public static final String ACTION_HIDE = "com.amazon.tv.launcher.action.HIDE";
    public static final String EXTRA_MENU = "menu";

    public static void gotoMenu(Context context, String menu) {
        Intent intent = new Intent(ACTION_GOTO_MENU);
        intent.putExtra(EXTRA_MENU, menu);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void hide(Context context) {
        context.sendBroadcast(new Intent(ACTION_HIDE));
    }
}
