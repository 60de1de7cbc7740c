/*
 * Reports whether any network on the device is connected, and shows a message when it is not.
 */
package com.fenrotix.mitigationphone.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class InetConnectionUtils {
    public static boolean isInetConnectionAvailable(Context context) {
        boolean isConnected = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {

            NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();

            // Returns true as soon as any network, of any type, reports CONNECTED; it also returns
            // false when no connectivity service is available.
            for (NetworkInfo netInfo : networkInfo) {

                if (netInfo.getState() == NetworkInfo.State.CONNECTED) {
                    isConnected = true;
                    break;
                }
            }
        }

        return isConnected;
    }

     public static void showInetConnectionError(final Activity context) {
          // The fixed message goes through the same helper that shows success messages.
          Utils.showSuccessMessage(context, "Internet connection is not available!!Retry later");

      }
    
}
