/*
 * Stand-in for the JPush Android client (cn.jpush.android.data.JPushCollectControl), which no registry
 * serves: which device and network data the SDK may collect. Everything is allowed unless turned off.
 */
package cn.jpush.android.data;

public class JPushCollectControl {
    final boolean imei, mac, ssid, bssid, cell, imsi, wifi;

    private JPushCollectControl(Builder b) {
        imei = b.imei;
        mac = b.mac;
        ssid = b.ssid;
        bssid = b.bssid;
        cell = b.cell;
        imsi = b.imsi;
        wifi = b.wifi;
    }

    public static class Builder {
        private boolean imei = true, mac = true, ssid = true, bssid = true, cell = true, imsi = true, wifi = true;

        public Builder imei(boolean enable) { imei = enable; return this; }

        public Builder mac(boolean enable) { mac = enable; return this; }

        public Builder ssid(boolean enable) { ssid = enable; return this; }

        public Builder bssid(boolean enable) { bssid = enable; return this; }

        public Builder cell(boolean enable) { cell = enable; return this; }

        public Builder imsi(boolean enable) { imsi = enable; return this; }

        public Builder wifi(boolean enable) { wifi = enable; return this; }

        public JPushCollectControl build() {
            return new JPushCollectControl(this);
        }
    }
}
