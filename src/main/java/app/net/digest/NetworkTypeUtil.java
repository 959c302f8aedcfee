/*
 * Keeps a cached string for the current connection, which refresh rebuilds and getNetworkType and
 * isSlowOrUnknown read. refresh yields "wifi_" plus the SSID, or "mobile_" plus the SIM operator
 * code (or "cellphone") and a generation suffix taken from the subtype. It yields an empty string
 * when nothing is connected or the type is neither of these. When the SSID is empty it stores
 * "wifi_unknown" and retries once on the main thread 500 ms later.
 */
package app.net.digest;

import android.content.Context;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import app.im.sdk.util.NetworkStateUtil;

import java.util.Random;

public class NetworkTypeUtil {
    private static final Random RANDOM = new Random();
    /**
     * Volatile because refresh and the delayed main-thread retry write it while other threads read
     * it.
     */
    private static volatile String networkType = "";

    /**
     * Gives null for a null context, a missing Wi-Fi service, or when getConnectionInfo throws.
     */
    private static String getWifiSsid(Context context) {
        if (context == null) {
            return null;
        }
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo connectionInfo;
        if (wifiManager != null) {
            try {
                connectionInfo = wifiManager.getConnectionInfo();
            } catch (Exception e) {
                // treated as no connection info
                connectionInfo = null;
            }
        } else {
            connectionInfo = null;
        }
        return connectionInfo != null ? connectionInfo.getSSID() : null;
    }

    /**
     * A null context gives null, while a missing telephony service or empty operator gives "";
     * refresh treats both alike through isEmpty.
     */
    public static String getSimOperator(Context context) {
        if (context == null) {
            return null;
        }
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return "";
        }
        String simOperator = telephonyManager.getSimOperator();
        if (TextUtils.isEmpty(simOperator)) {
            return "";
        }
        return simOperator;
    }

    public static String getNetworkType() {
        return networkType;
    }

    public static void refresh(Context context) {
        // Placeholder value until the current type is resolved below
        networkType = String.valueOf(RANDOM.nextInt());
        NetworkInfo info = NetworkStateUtil.getActiveNetworkInfo(context);
        String type;
        if (info != null && info.isAvailable() && info.isConnected()) {
            // Type 1 builds the Wi-Fi name and type 0 builds the mobile name; any other connected
            // type gives "".
            if (info.getType() == 1) {
                String ssid = getWifiSsid(context);
                if (TextUtils.isEmpty(ssid)) {
                    // The SSID may not be available yet, retry shortly
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // A newer refresh has already stored its own type
                            if (!TextUtils.equals(NetworkTypeUtil.networkType, "wifi_unknown")) {
                                return;
                            }
                            String delayedSsid = NetworkTypeUtil.getWifiSsid(context);
                            // Same empty check as the first attempt.
                            if (!TextUtils.isEmpty(delayedSsid)) {
                                NetworkTypeUtil.networkType = "wifi_" + delayedSsid;
                            } else {
                                NetworkTypeUtil.networkType = "wifi_unknown";
                            }
                        }
                    }, 500L);
                    // The retry only replaces this exact value, so the check inside it compares
                    // against the same string.
                    type = "wifi_unknown";
                } else {
                    type = "wifi_" + ssid;
                }
            } else if (info.getType() == 0) {
                String operator = getSimOperator(context);
                // Example: no operator code and subtype 13 give "mobile_cellphone_4G"; a subtype
                // outside the listed cases adds no suffix.
                type = (!TextUtils.isEmpty(operator) ? "mobile_" + operator : "mobile_cellphone") + getGeneration(info);
            } else {
                type = "";
            }
        } else {
            type = "";
        }
        networkType = type;
    }

    /**
     * True for no connection (the empty string) or any mobile type whose suffix is "_2G".
     */
    public static boolean isSlowOrUnknown() {
        return networkType.contains("_2G") || TextUtils.equals(networkType, "");
    }

    /**
     * Groups subtypes into "_2G", "_3G" or "_4G"; a null info or an unlisted subtype gives "".
     */
    private static String getGeneration(NetworkInfo info) {
        String generation = "";
        if (info == null) {
            return "";
        }
        switch (info.getSubtype()) {
            case 1:
            case 2:
            case 4:
            case 7:
            case 11:
                generation = "_2G";
                break;
            case 3:
            case 5:
            case 6:
            case 8:
            case 9:
            case 10:
            case 12:
            case 14:
            case 15:
            case 17:
                generation = "_3G";
                break;
            case 13:
                generation = "_4G";
                break;
            default:
                break;
        }
        return generation;
    }
}
