/*
 * Collects Wi-Fi and network details: DHCP-derived addresses, the current connection's BSSID,
 * SSID, network id and signal, filtered and sorted scan results, and IPv4/IPv6 addresses and the
 * wlan0 MAC from the network interfaces. The DHCP and connection getters read their values through
 * ComponentManager, while getDhcpInfo, getConnectionInfo, scanWifi, isWifiEnabled and
 * getConfiguredNetworks query a WifiManager from getWifiManager. getWifiManager checks the
 * Wi-Fi-state permission on every call and caches the manager in a shared static field. Failures
 * are logged and returned as null, -1, false or an empty value rather than thrown.
 */
package cn.jiguang.commons.util;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import logging.AppLogger;

import cn.jiguang.commons.component.ComponentManager;
import cn.jiguang.commons.log.Logger2;
import cn.jiguang.commons.report.ErrorReporter;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public abstract class WifiUtils {
   /**
    * Set lazily by getWifiManager from the application context and reused afterwards; it stays
    * null until a call passes the permission check.
    */
   private static WifiManager sWifiManager;

   /**
    * Live query of the manager, unlike getCachedDhcpInfo; null when the permission is missing, no
    * manager is available or the call throws.
    */
   public static DhcpInfo getDhcpInfo() {
      WifiManager manager = getWifiManager();
      if (manager == null) {
         return null;
      } else {
         DhcpInfo info;
         try {
            info = manager.getDhcpInfo();
         } catch (Exception e) {
            AppLogger.w(e, "WifiUtils: dhcp:err:");
            return null;
         }

         return info;
      }
   }

   /**
    * A non-null manager only serves as the permission gate; the DhcpInfo itself comes from
    * ComponentManager, and any exception there yields null. The DNS, gateway, IP, server and
    * netmask getters all read through this method.
    */
   public static DhcpInfo getCachedDhcpInfo() {
      if (getWifiManager() == null) {
         return null;
      } else {
         DhcpInfo info;
         try {
            ComponentManager componentManager = ComponentManager.getInstance();
            info = (DhcpInfo)componentManager.getValue(DhcpInfo.class, 1602);
         } catch (Exception e) {
            AppLogger.w(e, "WifiUtils: dhcp:err:");
            return null;
         }

         return info;
      }
   }

   // Converts a little-endian int address to dotted form; "0.0.0.0" becomes an empty string.
   public static String intToIp(int address) {
      // The lowest byte becomes the first octet: 0x0101A8C0 gives 192.168.1.1. Masking with 255
      // after each shift keeps negative ints correct even though >> carries the sign bit.
      StringBuilder builder = new StringBuilder(15);
      String ip = builder.append(address & 255).append('.').append(address >> 8 & 255).append('.').append(address >> 16 & 255).append('.').append(address >> 24 & 255).toString();
      return TextUtils.equals(ip, "0.0.0.0") ? "" : ip;
   }

   // Sorts by signal strength, strongest first.
   private static void sortByLevel(List<ScanResult> results) {
      try {
         // Descending by level, so -40 sorts before -70. Entries reaching here passed the -100..0
         // check in filterScanResults, so the subtraction cannot overflow.
         Comparator cmp = new Comparator() {
            public int compareLevel(ScanResult first, ScanResult second) {
               return second.level - first.level;
            }

            @Override
            public int compare(Object o1, Object o2) {
               return compareLevel((ScanResult)o1, (ScanResult)o2);
            }
         };
         Collections.sort(results, cmp);
      } catch (Exception e) {
         AppLogger.w(e, "WifiUtils: scan:err:sort:");
      }
   }

   // Drops entries without a usable SSID/BSSID or with implausible signal or frequency,
   // and keeps only the strongest entry per BSSID.
   private static List<ScanResult> filterScanResults(List<ScanResult> results) {
      ArrayList<ScanResult> filtered = new ArrayList<ScanResult>();
      HashSet<String> seenBssids = new HashSet<String>();

      for (ScanResult result : results) {
         if (result == null) {
            continue;
         }

         String ssid = result.SSID;
         if (ssid == null || TextUtils.isEmpty(ssid) || result.SSID.equals("<unknown ssid>")) {
            continue;
         }

         String bssid = result.BSSID;
         if (bssid == null || TextUtils.isEmpty(bssid)) {
            continue;
         }

         // A repeated BSSID is compared with the entry already kept and replaces it in the same
         // slot only when stronger. Each BSSID therefore appears once, at its first-seen position.
         if (seenBssids.contains(result.BSSID)) {
            for (int i = 0; i < filtered.size(); ++i) {
               ScanResult existing = filtered.get(i);
               if (result.BSSID.equals(existing.BSSID)) {
                  if (result.level > existing.level) {
                     filtered.set(i, result);
                  }
                  break;
               }
            }
            continue;
         }

         int level = result.level;
         String reason;
         // Only levels from -100 to 0 and positive frequencies are kept; anything else is logged
         // with its reason and dropped.
         if (level >= -100 && level <= 0) {
            if (result.frequency > 0) {
               filtered.add(result);
               seenBssids.add(result.BSSID);
               continue;
            }

            reason = "scan:filter:invalid_freq";
         } else {
            reason = "scan:filter:invalid_signal";
         }

         Logger2.debug("WifiUtils", reason);
      }

      return filtered;
   }

   /**
    * Null when no DhcpInfo is available; an all-zero field becomes an empty string through
    * intToIp.
    */
   public static String getDns1() {
      DhcpInfo info = getCachedDhcpInfo();
      String result;
      if (info != null) {
         int address = info.dns1;
         result = intToIp(address);
      } else {
         result = null;
      }

      return result;
   }

   public static String getDns2() {
      DhcpInfo info = getCachedDhcpInfo();
      String result;
      if (info != null) {
         int address = info.dns2;
         result = intToIp(address);
      } else {
         result = null;
      }

      return result;
   }

   public static String getGateway() {
      DhcpInfo info = getCachedDhcpInfo();
      String result;
      if (info != null) {
         int address = info.gateway;
         result = intToIp(address);
      } else {
         result = null;
      }

      return result;
   }

   /**
    * Returns the raw little-endian int from DhcpInfo, which intToIp can convert; -1 when no
    * DhcpInfo is available.
    */
   public static int getIpAddress() {
      DhcpInfo info = getCachedDhcpInfo();
      int result;
      if (info != null) {
         result = info.ipAddress;
      } else {
         result = -1;
      }

      return result;
   }

   public static String getIpv6Address() {
      String result = null;

      try {
         boolean mobileConnected = NetworkStateUtils.isMobileConnected();
         boolean wifiConnected = NetworkStateUtils.isWifiConnected();
         if (!mobileConnected && !wifiConnected) {
            return null;
         }

         ArrayList<String> mobileAddresses = new ArrayList<String>();
         ArrayList<String> wifiAddresses = new ArrayList<String>();

         // Interfaces named rmnet or ccmni are examined only while mobile is connected, and wlan0
         // only while Wi-Fi is connected.
         for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            String name = networkInterface.getName().toLowerCase();
            if (mobileConnected && (name.contains("rmnet") || name.contains("ccmni")) || wifiConnected && name.contains("wlan0")) {
               List<InterfaceAddress> interfaceAddresses = networkInterface.getInterfaceAddresses();
               ArrayList<String> ipv6Addresses = new ArrayList<String>();
               Iterator<InterfaceAddress> iterator = interfaceAddresses.iterator();
               boolean hasIpv4 = false;

               while (iterator.hasNext()) {
                  InetAddress address = iterator.next().getAddress();
                  if (!address.isLoopbackAddress()) {
                     if (address instanceof Inet6Address) {
                        ipv6Addresses.add(address.getHostAddress());
                        continue;
                     }

                     if (address instanceof Inet4Address) {
                        hasIpv4 = true;
                     }
                  }
               }

               // Only interfaces that also carry an IPv4 address are taken into account.
               if (hasIpv4) {
                  if (mobileConnected && (name.contains("rmnet") || name.contains("ccmni"))) {
                     mobileAddresses.addAll(ipv6Addresses);
                  }

                  if (wifiConnected && name.contains("wlan0")) {
                     wifiAddresses.addAll(ipv6Addresses);
                  }
               }
            }
         }

         // Mobile addresses take precedence over Wi-Fi ones. Several addresses are joined with
         // '&', so two addresses a and b give "a&b". When nothing was collected, the result stays
         // null.
         if (mobileConnected && !mobileAddresses.isEmpty()) {
            result = TextUtils.join("&", mobileAddresses);
         } else if (wifiConnected && !wifiAddresses.isEmpty()) {
            result = TextUtils.join("&", wifiAddresses);
         }
      } catch (Throwable e) {
         AppLogger.w(e, "WifiUtils: ipv6:err:");
      }

      return result;
   }

   public static String getMacAddress() {
      // Falls back to the wlan0 interface when the first lookup gives null or empty. A value that
      // fails isValidMac becomes an empty string rather than null.
      String mac = getSystemMacAddress();
      if (TextUtils.isEmpty(mac)) {
         mac = getMacAddressFromInterface();
      }

      return !ValueUtils.isValidMac(mac) ? "" : mac;
   }

   public static String getMacAddressFromInterface() {
      String mac = null;

      try {
         List<NetworkInterface> interfaces = getNetworkInterfaces();
         if (interfaces != null && !interfaces.isEmpty()) {
            // Only the first interface named wlan0, ignoring case, is used; the method returns on
            // it whether or not it has a hardware address.
            for (NetworkInterface networkInterface : interfaces) {
               if (!networkInterface.getName().equalsIgnoreCase("wlan0")) {
                  continue;
               }

               byte[] hardwareAddress = networkInterface.getHardwareAddress();
               if (hardwareAddress == null) {
                  return null;
               }

               StringBuilder builder = new StringBuilder();
               int length = hardwareAddress.length;

               // Each byte is printed as two uppercase hex digits and a colon, and the trailing
               // colon is then dropped, giving a form like AA:BB:CC:DD:EE:FF. Formatting a Byte
               // with %02X prints negative bytes as their unsigned value, so 0xAA prints as AA.
               for (int i = 0; i < length; ++i) {
                  builder.append(String.format("%02X:", Byte.valueOf(hardwareAddress[i])));
               }

               if (builder.length() > 0) {
                  builder.deleteCharAt(builder.length() - 1);
               }

               return builder.toString();
            }

            return null;
         }

         // Reached only when the interface list is null or empty, so mac is still null here.
         return mac;
      } catch (Exception e) {
         AppLogger.w(e, "WifiUtils: mac:err:");
      }

      return null;
   }

   public static String getSystemMacAddress() {
      return null;
   }

   /**
    * Returns an empty list rather than null when enumeration fails, so callers can iterate without
    * a null check.
    */
   public static List<NetworkInterface> getNetworkInterfaces() {
      try {
         Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
         return Collections.list(interfaces);
      } catch (Exception e) {
         StringBuilder sb = new StringBuilder();
         sb.append("net:err:interfaces:");
         sb.append(e.getMessage());
         String msg = sb.toString();
         Logger2.error("WifiUtils", msg);
         return Collections.emptyList();
      }
   }

   // Returns the first non-loopback IPv4 address, or an empty string.
   public static String getIpv4Address() {
      // Interfaces and addresses are visited in platform enumeration order, so with several
      // interfaces the first match wins regardless of interface type.
      try {
         Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();

         while (interfaces.hasMoreElements()) {
            Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();

            while (addresses.hasMoreElements()) {
               InetAddress address = addresses.nextElement();
               if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                  return address.getHostAddress();
               }
            }
         }
      } catch (Exception e) {
         AppLogger.w(e, "WifiUtils: ip:err:");
      }

      return "";
   }

   public static List<ScanResult> scanWifi() {
      try {
         // Checks run in a fixed order and each failing one returns null, most after reporting
         // their own error code: manager, Wi-Fi enabled, location permission, then location
         // services on API 29 and above.
         WifiManager manager = getWifiManager();
         if (manager == null) {
            Logger2.error("WifiUtils", "scan:err:no_manager");
            ErrorReporter.getInstance().reportError(3022);
            return null;
         } else if (!isWifiEnabled()) {
            Logger2.error("WifiUtils", "scan:err:wifi_disabled");
            ErrorReporter.getInstance().reportError(3023);
            return null;
         } else {
            int sdkInt = Build.VERSION.SDK_INT;
            if (!checkLocationPermission()) {
               ErrorReporter.getInstance().reportError(3018);
               return null;
            } else if (sdkInt >= 29 && !LocationUtils.getInstance().isLocationEnabled()) {
               Logger2.error("WifiUtils", "scan:err:loc_disabled");
               ErrorReporter.getInstance().reportError(3024);
               return null;
            } else {
               List<ScanResult> scanResults = manager.getScanResults();
               if (scanResults == null) {
                  Logger2.error("WifiUtils", "scan:err:null_results");
                  return null;
               } else if (scanResults.isEmpty()) {
                  Logger2.debug("WifiUtils", "scan:empty");
                  return scanResults;
               } else {
                  // Filtering runs before sorting, so the sort sees at most one entry per BSSID.
                  List<ScanResult> filtered = filterScanResults(scanResults);
                  if (!filtered.isEmpty()) {
                     sortByLevel(filtered);
                  }

                  return filtered;
               }
            }
         }
      } catch (Exception e) {
         Logger2.error("WifiUtils", "scan:err:" + e.getMessage());
         ErrorReporter.getInstance().reportError(3002);
         return null;
      }
   }

   public static String getServerAddress() {
      DhcpInfo info = getCachedDhcpInfo();
      String result;
      if (info != null) {
         int address = info.serverAddress;
         result = intToIp(address);
      } else {
         result = null;
      }

      return result;
   }

   public static String getNetmask() {
      DhcpInfo info = getCachedDhcpInfo();
      String result;
      if (info != null) {
         int address = info.netmask;
         result = intToIp(address);
      } else {
         result = null;
      }

      return result;
   }

   public static String getBssid() {
      WifiInfo info = getCachedWifiInfo();
      if (info == null) {
         return null;
      } else {
         String bssid;
         try {
            bssid = info.getBSSID();
         } catch (Exception e) {
            AppLogger.w(e, "WifiUtils: wifi:err:bssid:");
            return null;
         }

         return bssid;
      }
   }

   public static List<WifiConfiguration> getConfiguredNetworks() {
      // From API 29 this returns an empty list, while a missing permission or manager gives null,
      // so callers must handle both.
      if (Build.VERSION.SDK_INT >= 29) {
         Logger2.error("WifiUtils", "wifi:cfg:deprecated:api29+");
         return Collections.emptyList();
      }

      if (!PermissionUtils.hasWifiStatePermission()) {
         Logger2.error("WifiUtils", "perm:denied:wifi_state");
         return null;
      }

      if (!PermissionUtils.hasFineLocationPermission()) {
         Logger2.error("WifiUtils", "perm:denied:fine_location");
         return null;
      }

      WifiManager manager = getWifiManager();
      if (manager == null) {
         Logger2.error("WifiUtils", "wifi:null:manager");
         return null;
      }

      try {
         return manager.getConfiguredNetworks();
      } catch (Exception e) {
         AppLogger.w(e, "WifiUtils: wifi:err:cfg:");
         return null;
      }
   }

   public static WifiInfo getConnectionInfo() {
      WifiManager manager = getWifiManager();
      if (manager == null) {
         String msg = "wifi:null:manager";
         Logger2.error("WifiUtils", msg);
         return null;
      } else {
         // Unlike getCachedWifiInfo, this asks the manager directly and returns null unless
         // NetworkStateUtils reports Wi-Fi as connected.
         boolean wifiConnected = NetworkStateUtils.isWifiConnected();
         if (!wifiConnected) {
            String msg = "wifi:not_connected";
            Logger2.debug("WifiUtils", msg);
            return null;
         } else {
            WifiInfo info;
            try {
               info = manager.getConnectionInfo();
            } catch (Exception e) {
               AppLogger.w(e, "WifiUtils: wifi:err:info:");
               return null;
            }

            return info;
         }
      }
   }

   /**
    * Source for getBssid, getNetworkId, getSsid and getSignalLevel. No permission or connectivity
    * check happens here, and any exception gives null.
    */
   public static WifiInfo getCachedWifiInfo() {
      WifiInfo info;
      try {
         ComponentManager componentManager = ComponentManager.getInstance();
         info = (WifiInfo)componentManager.getValue(WifiInfo.class, 1615);
      } catch (Exception e) {
         AppLogger.w(e, "WifiUtils: wifi:err:info:");
         return null;
      }

      return info;
   }

   private static WifiManager getWifiManager() {
      try {
         // The permission check runs before the cache lookup, so a cached manager is still
         // withheld once the permission is missing.
         boolean hasPermission = PermissionUtils.hasWifiStatePermission();
         if (!hasPermission) {
            String msg = "perm:denied:wifi_state";
            Logger2.error("WifiUtils", msg);
            ErrorReporter.getInstance().reportError(3017);
            return null;
         }

         // The manager is taken from the application context, so the cached service is not bound
         // to a shorter-lived context. A null context throws inside the try and yields null.
         if (sWifiManager == null) {
            Context context = ContextHolder.getContext();
            Context appContext = context.getApplicationContext();
            String serviceName = "wifi";
            Object service = appContext.getSystemService(serviceName);
            sWifiManager = (WifiManager)service;
         }

         return sWifiManager;
      } catch (Exception e) {
         AppLogger.w(e, "WifiUtils: wifi:err:manager:");
         return null;
      }
   }

   /**
    * -1 when no WifiInfo is available or reading the id fails.
    */
   public static int getNetworkId() {
      WifiInfo info = getCachedWifiInfo();
      if (info == null) {
         return -1;
      }

      try {
         return info.getNetworkId();
      } catch (Exception e) {
         AppLogger.w(e, "WifiUtils: wifi:err:netid:");
         return -1;
      }
   }

   public static String getSsid() {
      WifiInfo info = getCachedWifiInfo();
      String result;
      if (info == null) {
         result = null;
      } else {
         try {
            String ssid = info.getSSID();
            result = ValueUtils.normalizeSsid(ssid);
         } catch (Exception e) {
            AppLogger.w(e, "WifiUtils: wifi:err:ssid:");
            return null;
         }
      }

      return result;
   }

   // Signal level on a 0..4 scale.
   public static int getSignalLevel() {
      WifiInfo info = getCachedWifiInfo();
      if (info == null) {
         return -1;
      }

      try {
         // -1 means no WifiInfo was available or reading the RSSI failed, which lies outside the
         // range calculateSignalLevel can return.
         int rssi = info.getRssi();
         return WifiManager.calculateSignalLevel(rssi, 5);
      } catch (Exception e) {
         AppLogger.w(e, "WifiUtils: wifi:err:signal:");
         return -1;
      }
   }

   public static boolean isWifiEnabled() {
      // False also covers a missing manager and a failed query, so scanWifi treats these cases as
      // Wi-Fi being disabled.
      WifiManager manager = getWifiManager();
      if (manager == null) {
         String msg = "wifi:null:manager";
         Logger2.error("WifiUtils", msg);
         return false;
      } else {
         boolean enabled;
         try {
            enabled = manager.isWifiEnabled();
         } catch (Exception e) {
            AppLogger.w(e, "WifiUtils: wifi:err:state:");
            return false;
         }

         return enabled;
      }
   }

   // Either fine or coarse location is enough; fine location is only recommended on API 30+.
   private static boolean checkLocationPermission() {
      boolean hasFine = PermissionUtils.hasFineLocationPermission();
      boolean hasCoarse = PermissionUtils.hasCoarseLocationPermission();
      if (!hasFine && !hasCoarse) {
         String msg = "perm:denied:location";
         Logger2.error("WifiUtils", msg);
         return false;
      } else {
         // On API 30 and above a missing fine location permission is only logged; the result stays
         // true.
         if (Build.VERSION.SDK_INT >= 30) {
            if (!hasFine) {
               String msg = "perm:recommend:fine_location";
               Logger2.error("WifiUtils", msg);
            }
         }

         return true;
      }
   }
}
