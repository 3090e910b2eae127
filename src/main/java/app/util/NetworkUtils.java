/*
 * Singleton helpers that query the system connectivity and telephony services. They report whether
 * a network is up, whether it is Wi-Fi, LTE or one of a set of mobile subtypes, and the active
 * subtype number. Each method fetches the services fresh from the given context. A missing service
 * or no active network gives false or 0. isNetworkConnected passes its check on to isConnected.
 */
package app.util;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public final class NetworkUtils {
    public static final NetworkUtils INSTANCE = new NetworkUtils();

    private NetworkUtils() {
    }

    /**
     * Returns the active network's subtype, or 0 when either service is unavailable or no network
     * is active. The telephony service must be present even though only that presence is checked.
     */
    public final int getNetworkSubtype(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // "connectivity" and "phone" are the values of Context.CONNECTIVITY_SERVICE and
        // TELEPHONY_SERVICE. The instanceof test turns a missing or unexpected service into null.
        Object connectivityManager1 = context.getSystemService("connectivity");
        ConnectivityManager connectivityManager = connectivityManager1 instanceof ConnectivityManager ? (ConnectivityManager) connectivityManager1 : null;
        Object telephonyManager1 = context.getSystemService("phone");
        TelephonyManager telephonyManager = telephonyManager1 instanceof TelephonyManager ? (TelephonyManager) telephonyManager1 : null;
        Integer subtype = null;
        if (connectivityManager != null && telephonyManager != null) {
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            // integer starts as null and takes the subtype only when a network is active, so
            // otherwise subtype stays null and the method returns 0.
            Integer integer = subtype;
            if (activeNetworkInfo != null) {
                integer = activeNetworkInfo.getSubtype();
            }
            if (integer != null) {
                subtype = integer;
            }
        }
        return subtype != null ? subtype.intValue() : 0;
    }

    /**
     * Unlike the other methods, this one accepts a null context and returns false for it.
     */
    public final boolean isNetworkConnected(Context context) {
        boolean z = false;
        if (context != null) {
            Object connectivityManager1 = context.getSystemService("connectivity");
            ConnectivityManager connectivityManager = connectivityManager1 instanceof ConnectivityManager ? (ConnectivityManager) connectivityManager1 : null;
            if (connectivityManager != null) {
                z = isConnected(connectivityManager);
            }
        }
        return z;
    }

    public final boolean isConnected(ConnectivityManager connectivityManager) {
        Intrinsics.checkNotNullParameter(connectivityManager, "connectivityManager");
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A network that is still connecting counts as connected here.
        return activeNetworkInfo != null ? activeNetworkInfo.isConnectedOrConnecting() : false;
    }

    public final boolean isHighSpeedMobile(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        Object connectivityManager1 = context.getSystemService("connectivity");
        ConnectivityManager connectivityManager = connectivityManager1 instanceof ConnectivityManager ? (ConnectivityManager) connectivityManager1 : null;
        boolean z = false;
        Integer num = null;
        Object telephonyManager1 = context.getSystemService("phone");
        TelephonyManager telephonyManager = telephonyManager1 instanceof TelephonyManager ? (TelephonyManager) telephonyManager1 : null;
        if (connectivityManager != null) {
            if (telephonyManager != null) {
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                if (activeNetworkInfo != null) {
                    num = activeNetworkInfo.getSubtype();
                }
                // The network must be connected or connecting, not roaming, and of type 0
                // (TYPE_MOBILE). Its subtype must be 3, 8, 10, 15 or 13 (UMTS, HSDPA, HSPA, HSPAP,
                // LTE). For example, subtype 2 on a mobile link gives false.
                if (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting() && !telephonyManager.isNetworkRoaming() && activeNetworkInfo.getType() == 0 && ((num != null && num.intValue() == 3) || (num != null && num.intValue() == 8) || ((num != null && num.intValue() == 10) || ((num != null && num.intValue() == 15) || (num != null && num.intValue() == 13))))) {
                    z = true;
                }
            }
        }
        return z;
    }

    public final boolean isLteNetwork(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        Object connectivityManager1 = context.getSystemService("connectivity");
        ConnectivityManager connectivityManager = connectivityManager1 instanceof ConnectivityManager ? (ConnectivityManager) connectivityManager1 : null;
        boolean z = false;
        Integer num = null;
        Object telephonyManager1 = context.getSystemService("phone");
        TelephonyManager telephonyManager = telephonyManager1 instanceof TelephonyManager ? (TelephonyManager) telephonyManager1 : null;
        if (connectivityManager != null) {
            if (telephonyManager != null) {
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                if (activeNetworkInfo != null) {
                    num = activeNetworkInfo.getSubtype();
                }
                // Same conditions as isHighSpeedMobile, except that only subtype 13
                // (NETWORK_TYPE_LTE) qualifies.
                if (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting() && !telephonyManager.isNetworkRoaming() && activeNetworkInfo.getType() == 0 && num != null && num.intValue() == 13) {
                    z = true;
                }
            }
        }
        return z;
    }

    public final boolean isWifiConnected(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        Object connectivityManager1 = context.getSystemService("connectivity");
        ConnectivityManager connectivityManager = connectivityManager1 instanceof ConnectivityManager ? (ConnectivityManager) connectivityManager1 : null;
        if (connectivityManager != null) {
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            // A null active network goes straight to false before getType is reached.
            if (activeNetworkInfo != null ? activeNetworkInfo.isConnectedOrConnecting() : false) {
                // Type 1 is ConnectivityManager.TYPE_WIFI, so a connected mobile network returns
                // false.
                if (activeNetworkInfo.getType() == 1) {
                    return  true;
                }
                return false;
            }
        }
        return false;
    }
}
