/*
 * Describes the active network in one line for display.
 */
package com.selnoren.utils;

import android.content.Context;
import android.net.NetworkInfo;

import com.selnoren.ClassGlobal;

public class NetworkUtils {

    /**
     * The active network's kind and its strength as ClassGlobal.checkNet tells it.
     */
    public static String getNetworkInfo(Context context) {
        NetworkInfo info = ClassGlobal.getInfo(context);
        // A network that exists but is not connected also reads as no network.
        if (info == null || !info.isConnected()) {
            return "No network";
        }
        // Wi-Fi with strength 4 gives "WIFI strength 4".
        return info.getTypeName() + " strength " + ClassGlobal.checkNet(context);
    }
}
