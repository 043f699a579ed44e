package device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.UUID;

/**
 * Device values of a UT report line. imei, imsi and carrier are filled once by the report builder
 * and reused by later reports of the process.
 */
public final class PayloadEncoder {
    public static String imei;
    public static String imsi;
    public static String carrier;

    private PayloadEncoder() {
    }

    /** Access type and subtype: "Wi-Fi", "2G/3G" with the mobile subtype name, else "Unknown". */
    @SuppressWarnings("deprecation")
    public static String[] getNetworkInfo(Context context) {
        String[] info = {"Unknown", "Unknown"};
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
            if (network != null && network.isConnected()) {
                if (network.getType() == ConnectivityManager.TYPE_WIFI) {
                    info[0] = "Wi-Fi";
                } else if (network.getType() == ConnectivityManager.TYPE_MOBILE) {
                    info[0] = "2G/3G";
                    info[1] = network.getSubtypeName();
                }
            }
        } catch (Exception ignored) {
        }
        return info;
    }

    /** A random id standing in for IMEI and IMSI, which are not read. */
    public static String generateId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
