/*
 * Builds a one-line analytics report. buildReport gathers device, network, app and event fields,
 * blanking some of them according to privacy flags, and puts them into a map. serialize then
 * writes the map as '||'-separated values in keyOrder sequence, followed by the ARGS text and any
 * extra key=value pairs. sanitize runs on each field, so newline, carriage return, tab and '|'
 * cannot break the delimiter format.
 */
package report2;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

import com.ut.device.UTDevice;

import app.counter.MonitorSender;

import device.PayloadEncoder;

import logging.AppLogger;

import support.Preconditions2;

public abstract class ReportBuilder {

    /**
     * Captured once when the class is initialized. Every report in the process sends it as
     * START_SESSION_TIMESTAMP.
     */
    public static final long startTimestamp = System.currentTimeMillis();

    /**
     * Fixes the column order of the serialized report. serialize walks this list only up to ARGS,
     * so ARGS has to stay the last entry, and each key before it yields exactly one column.
     */
    public static final ArrayList keyOrder;

    static {
        keyOrder = new ArrayList();
        keyOrder.add("IMEI");
        keyOrder.add("IMSI");
        keyOrder.add("BRAND");
        keyOrder.add("DEVICE_MODEL");
        keyOrder.add("RESOLUTION");
        keyOrder.add("CARRIER");
        keyOrder.add("ACCESS");
        keyOrder.add("ACCESS_SUBTYPE");
        keyOrder.add("CHANNEL");
        keyOrder.add("APPKEY");
        keyOrder.add("APPVERSION");
        keyOrder.add("LL_USERNICK");
        keyOrder.add("USERNICK");
        keyOrder.add("LL_USERID");
        keyOrder.add("USERID");
        keyOrder.add("LANGUAGE");
        keyOrder.add("OS");
        keyOrder.add("OSVERSION");
        keyOrder.add("SDKVERSION");
        keyOrder.add("START_SESSION_TIMESTAMP");
        keyOrder.add("UTDID");
        keyOrder.add("SDKTYPE");
        keyOrder.add("RESERVE2");
        keyOrder.add("RESERVE3");
        keyOrder.add("RESERVE4");
        keyOrder.add("RESERVE5");
        keyOrder.add("RESERVES");
        keyOrder.add("RECORD_TIMESTAMP");
        keyOrder.add("PAGE");
        keyOrder.add("EVENTID");
        keyOrder.add("ARG1");
        keyOrder.add("ARG2");
        keyOrder.add("ARG3");
        keyOrder.add("ARGS");
    }

    /**
     * Returns null when eventID is 0 or no UTDID is available, an empty string if a later step
     * throws, and otherwise the serialized report. arg1 to arg3 and args are turned into text with
     * Preconditions2 helpers before they are sanitized.
     */
    public static String buildReport(MonitorSender monitorSender,
                                     String appKey,
                                     long timestamp,
                                     String page /* 页面名称 */,
                                     int eventID /* 事件 ID */,
                                     Object arg1 /* 事件参数 1 */,
                                     Object arg2 /* 事件参数 2 */,
                                     Object arg3 /* 事件参数 3 */,
                                     HashMap args) {
        String reportBody = null;

        // Event 0 is rejected before any device lookup runs.
        if (eventID == 0) {
            return null;
        }

        try {
            final Context context = monitorSender.context;

            String utdid = null;
            try {
                utdid = UTDevice.getUtdid(context);
            } catch (Exception e) {
                AppLogger.e(e, "get utdid error ");
            }

            // Without a UTDID no report is produced; the failure is only logged.
            if (utdid == null) {
                AppLogger.w("get utdid failure, so build report failure, now return");
                return null;
            }
            // networkInfo[0] becomes ACCESS. networkInfo[1] becomes ACCESS_SUBTYPE only when a
            // second element exists and the first is non-null and not "Wi-Fi"; otherwise the
            // subtype stays null before sanitizing.
            String[] networkInfo = PayloadEncoder.getNetworkInfo(monitorSender.context);
            String ccountry = networkInfo[0];
            String ccountry1 = null;
            if (networkInfo.length > 1 && ccountry != null && !"Wi-Fi".equals(ccountry)) {
                ccountry1 = networkInfo[1];
            }

            // A timestamp of 0 or less means now: for example, -1 is replaced by
            // System.currentTimeMillis().
            String recordTimestamp = "" + (timestamp > 0 ? timestamp : System.currentTimeMillis());
            String page1 = sanitize(page);
            String eventID1 = sanitize(String.valueOf(eventID));
            String arg11 = sanitize(Preconditions2.stringify(arg1));
            String arg22 = sanitize(Preconditions2.stringify(arg2));
            String arg31 = sanitize(Preconditions2.stringify(arg3));
            String args1 = sanitize(Preconditions2.mapToString(args));
            // When no IMEI or IMSI value is cached, a generated id is stored back into
            // PayloadEncoder, so later reports in the process reuse the same value.
            String s = PayloadEncoder.imei;
            if (s == null) {
                s = PayloadEncoder.generateId();
                PayloadEncoder.imei = s;
            }

            String imei = sanitize(s);
            s = PayloadEncoder.imsi;
            if (s == null) {
                s = PayloadEncoder.generateId();
                PayloadEncoder.imsi = s;
            }

            String imsi = sanitize(s);
            // Brand, model and resolution are replaced by empty strings whenever
            // isDeviceInfoHidden is true for the privacy flags.
            String brand = Preconditions2.isDeviceInfoHidden(monitorSender.privacyFlags) ? "" : Build.BRAND;
            String brand1 = sanitize(brand);
            String model = Preconditions2.isDeviceInfoHidden(monitorSender.privacyFlags) ? "" : Build.MODEL;
            String model1 = sanitize(model);
            String resolution = null;
            int max;
            int min;
            if (Preconditions2.isDeviceInfoHidden(monitorSender.privacyFlags)) {
                resolution = "";
            } else {
                Context context1 = monitorSender.context;
                try {
                    DisplayMetrics displayMetrics = context1.getResources().getDisplayMetrics();
                    max = displayMetrics.widthPixels;
                    min = displayMetrics.heightPixels;
                    int tmp;
                    // XOR swap so the larger side comes first
                    if (max > min) {
                        tmp = max ^ min;
                        min = tmp ^ min;
                        max = tmp ^ min;
                    }
                    // A 1080x1920 display and a 1920x1080 display both yield "1920*1080".
                    resolution = min + "*" + max;
                } catch (Exception e) {
                    AppLogger.e(e, "DeviceUtils getResolution: error");
                    // A failure while reading display metrics gives "Unknown" instead of aborting
                    // the report.
                    resolution = "Unknown";
                }
            }
            resolution = sanitize(resolution);
            String carrier = "";
            // Privacy bit 4 suppresses the carrier lookup. The operator name is queried only when
            // no cached value exists, and it is then cached; any exception leaves the carrier
            // null.
            if ((monitorSender.privacyFlags & 4) == 0) {
                try {
                    carrier = PayloadEncoder.carrier;
                    if (carrier == null) {
                        carrier = ((TelephonyManager) context.getSystemService("phone")).getNetworkOperatorName();
                        PayloadEncoder.carrier = carrier;
                    }
                } catch (Exception e) {
                    carrier = null;
                }
            }
            carrier = sanitize(carrier);
            // Bit 4 also blanks ACCESS and ACCESS_SUBTYPE. The variables ccountry and ccountry1
            // are reused to hold the sanitized values.
            String access = (monitorSender.privacyFlags & 4) == 0 ? ccountry : "";
            ccountry = sanitize(access);
            access = (monitorSender.privacyFlags & 4) == 0 ? ccountry1 : "";
            ccountry1 = sanitize(access);
            String appKey1 = sanitize(appKey);
            String version = sanitize(monitorSender.appVersion);
            String channel = sanitize(monitorSender.channel);
            // Both nickname columns take their value from userNick.
            String account = sanitize(monitorSender.userNick);
            String user = sanitize(monitorSender.userNick);
            String language;
            // Privacy bit 2 blanks the language here and the OS version below.
            if ((monitorSender.privacyFlags & 2) == 0) {
                try {
                    language = Locale.getDefault().getLanguage();
                } catch (Exception e) {
                    AppLogger.e(e, "get country error ");
                    language = null;
                }
            } else {
                language = "";
            }
            language = sanitize(language);
            String s4 = monitorSender.systemInfo;
            // The OS code is "a" unless systemInfo contains "aliyunos", in which case it becomes
            // "y".
            String s5 = "a";

            String s6 = (monitorSender.privacyFlags & 2) == 0 ? Build.VERSION.RELEASE : "";
            String s6Final = sanitize(s6);
            // s is reused for the sanitized UTDID, which is written to both UTDID and RESERVE2.
            s = sanitize(utdid);
            String reserve = sanitize(null);
            if (s4 != null && s4.contains("aliyunos")) {
                s5 = "y";
            }

            // Every key in keyOrder is put into this map, so serialize finds a value for each
            // column.
            HashMap map = new HashMap();
            map.put("IMEI", imei);
            map.put("IMSI", imsi);
            map.put("BRAND", brand1);
            map.put("DEVICE_MODEL", model1);
            map.put("RESOLUTION", resolution);
            map.put("CARRIER", carrier);
            map.put("ACCESS", ccountry);
            map.put("ACCESS_SUBTYPE", ccountry1);
            map.put("CHANNEL", channel);
            map.put("APPKEY", appKey1);
            map.put("APPVERSION", version);
            map.put("LL_USERNICK", account);
            map.put("USERNICK", user);
            map.put("LL_USERID", "-");
            map.put("USERID", "-");
            map.put("LANGUAGE", language);
            map.put("OS", s5);
            map.put("OSVERSION", s6Final);
            map.put("SDKVERSION", "1.0");
            map.put("START_SESSION_TIMESTAMP", "" + startTimestamp);
            map.put("UTDID", s);
            map.put("SDKTYPE", "mini");
            map.put("RESERVE2", s);
            map.put("RESERVE3", "-");
            map.put("RESERVE4", "-");
            map.put("RESERVE5", "-");
            map.put("RESERVES", reserve);
            map.put("RECORD_TIMESTAMP", recordTimestamp);
            map.put("PAGE", page1);
            map.put("EVENTID", eventID1);
            map.put("ARG1", arg11);
            map.put("ARG2", arg22);
            map.put("ARG3", arg31);
            map.put("ARGS", args1);
            reportBody = serialize(map);
        } catch (Exception e) {
            AppLogger.e(e, "UTRestAPI buildTracePostReqDataObj catch!");
            reportBody = "";
        }
        return reportBody;
    }

    /**
     * Returns "-" for any value that Preconditions2.isEmpty flags. Otherwise it strips newline,
     * carriage return, tab and '|', so "a|b\tc" becomes "abc".
     */
    public static String sanitize(String origin) {
        if (Preconditions2.isEmpty(origin)) {
            return "-";
        }
        if (!"".equals(origin)) {
            StringBuilder stringbuilder = new StringBuilder(origin.length());
            for (char ch : origin.toCharArray()) {
                if (ch != '\n' && ch != '\r' && ch != '\t' && ch != '|') {
                    stringbuilder.append(ch);
                }
            }
            origin = stringbuilder.toString();
        }
        return origin;
    }

    /**
     * Consumes the map it is given. Each keyOrder entry before ARGS is removed as it is written,
     * so afterwards only ARGS and any extra keys remain.
     */
    public static String serialize(HashMap reportMap) {
        StringBuilder sb = new StringBuilder();

        Iterator keyIterator = keyOrder.iterator();
        while (keyIterator.hasNext()) {
            String k = (String) keyIterator.next();
            // The loop stops at ARGS. Each earlier column is written as its value followed by
            // '||', and a missing key is written as sanitize(null).
            if ("ARGS".equalsIgnoreCase(k)) {
                break;
            }

            String value = null;
            if (reportMap.containsKey(k)) {
                value = (String) reportMap.get(k);
                reportMap.remove(k);
            }

            value = sanitize(value);
            sb.append(value).append("||");
        }

        boolean ignoreCustomFields = false;
        // The ARGS text goes directly after the last '||'. When ARGS is present, the first extra
        // pair also gets a leading comma.
        if (reportMap.containsKey("ARGS")) {
            sb.append(sanitize(Preconditions2.stringify(reportMap.get("ARGS"))));
            ignoreCustomFields = true;
            reportMap.remove("ARGS");
        }

        Set keySet = reportMap.keySet();
        boolean first = !ignoreCustomFields;
        Iterator customKeyIterator = keySet.iterator();
        while (true) {
            if (!customKeyIterator.hasNext()) {
                String report = sb.toString();
                // When nothing follows the last '||' (no ARGS and no extra keys), "-" is appended,
                // so the output ends "...||-" rather than with an empty column.
                if (report != null && report.length() > 0 && report.endsWith("||")) {
                    return report + "-";
                }
                return report;
            }
            String key = (String) customKeyIterator.next();
            String value1 = null;
            if (reportMap.containsKey(key)) {
                value1 = Preconditions2.stringify(reportMap.get(key));
            }

            if (first) {
                first = false;
                // A StackTrace entry is written as "StackTrace=====>" plus its value. Extra keys
                // are sanitized, but their values are not.
                if ("StackTrace".equals(key)) {
                    sb.append("StackTrace=====>").append(value1);
                } else {
                    sb.append(sanitize(key)).append("=").append(value1);
                }
            } else if ("StackTrace".equals(key)) {
                sb.append(",").append("StackTrace=====>").append(value1);
            } else {
                sb.append(",").append(sanitize(key)).append("=").append(value1);
            }
        }
    }
}
