package com.drarinor.integrate.redpacket;

import android.app.Activity;

/**
 * Puts the red-packet float button over the game's activity once the role enters the game.
 * (The red-packet issue fills showFloatWindow and adds getFloatWindowView.)
 */
public class RedPacketManage {

    private static RedPacketManage instance;

    public static RedPacketManage getInstance() {
        if (instance == null) {
            instance = new RedPacketManage();
        }
        return instance;
    }

    /**
     * Called on the UI thread when the role enters the game.
     */
    public void showFloatWindow(Activity activity) {
    }
}
