package com.telbevan.humarashop.mobile;

import android.content.Context;
import android.content.Intent;

/**
 * Messages from the push service to the screens.
 */
public final class CommonUtilities {

    /**
     * Intent action of the broadcast that carries a message to show.
     */
    public static final String DISPLAY_MESSAGE_ACTION = "com.telbevan.humarashop.mobile.DISPLAY_MESSAGE";

    /**
     * Intent extra holding the message.
     */
    public static final String EXTRA_MESSAGE = "message";

    /**
     * Broadcasts the message to any screen registered for DISPLAY_MESSAGE_ACTION.
     */
    public static void displayMessage(Context context, String message) {
        Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
        intent.putExtra(EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }
}
