/*
 * Handles both ends of a config request. buildRequestBody gathers app, OS, SDK and service
 * details, signs them with HMAC-SHA1 keyed by the app secret and returns them as a JSON body that
 * carries the signature. parseConfigs turns the server's JSON reply into ServiceConfig objects
 * keyed by service name. appId, sdkId and appSecret are inherited from ConfigSource.
 */
package app.network;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import app.config.ConfigSource;
import app.core.Logging;
import app.crypto.ConfigCrypto;
import app.font.ConfigLogger;
import app.service.ServiceConfig;

import java.io.Closeable;
import java.io.IOException;
import java.util.HashMap;
import java.util.Set;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Builds signed config requests and parses config responses
public final class NetworkLoader extends ConfigSource {
    public static final ConfigLogger logger = Logging.getLogger("NetworkLoader");

    public NetworkLoader(String uri) {
        super(uri);
    }

    public final String buildRequestBody(Context context, Set services) {
        String version = "";
        try {
            // If the version lookup fails, the error is logged and the version stays empty; that
            // empty value is also what gets signed.
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            logger.error("getAppVersion failed.", e);
        }
        long m = System.currentTimeMillis();
        String serviceList = "";
        int i = 0;
        // Joins service names with commas and no trailing comma, in the set's iteration order;
        // services a and b give a,b or b,a, and an empty set gives an empty string.
        for (String service : (Set<String>) services) {
            serviceList += service;
            if (++i != services.size()) {
                serviceList += ',';
            }
        }
        // The signed text carries the same fields and values as the JSON body, in a fixed key
        // order, and both reuse the single timestamp m so they match.
        String content = "appId=" + (String) appId + "@android" +
                "&appVersion=" + version +
                "&osType=ANDROID&osVersion=" + Build.VERSION.SDK_INT +
                "&sdkId=" + (String) sdkId +
                "&sdkVersion=" +
                "&service=" + serviceList +
                "&timestamp=" + m;
        try {
            SecretKeySpec signingKey = new SecretKeySpec(((String) appSecret).getBytes(), "HmacSHA1");
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(signingKey);
            byte[] rawHmac = mac.doFinal(content.getBytes());
            String sign = ConfigCrypto.toHex(rawHmac);
            JSONObject body = new JSONObject();
            body.put("appId", (String) appId + "@android");
            body.put("appVersion", version);
            body.put("osType", "ANDROID");
            body.put("osVersion", Build.VERSION.SDK_INT);
            body.put("sdkId", (String) sdkId);
            body.put("sdkVersion", "");
            body.put("service", serviceList);
            body.put("timestamp", m);
            body.put("sign", sign);
            return body.toString();
        } catch (Exception e) {
            logger.error("getBody failed.", e);
        }
        return "";
    }

    /**
     * Throws JSONException if data or data.appConf is missing. Only entries with a non-empty
     * service and a non-empty conf object are kept. ttl arrives in seconds and is stored in
     * milliseconds, so 300 becomes 300000, and every kept entry shares one startTime.
     */
    public static HashMap parseConfigs(String confPack) throws JSONException {
        JSONArray confArrayJson = new JSONObject(confPack)
                .getJSONObject("data").getJSONArray("appConf");
        long m = System.currentTimeMillis();
        HashMap result = new HashMap();
        for (int i = 0; i != confArrayJson.length(); ++i) {
            JSONObject confJson = confArrayJson.getJSONObject(i);
            String service = confJson.optString("service");
            JSONObject conf = confJson.optJSONObject("conf");
            if (!TextUtils.isEmpty(service) && conf != null && conf.length() > 0) {
                ServiceConfig oss = new ServiceConfig(service, 2);
                oss.ttl = (confJson.optLong("ttl") * 1000);
                oss.conf = conf;
                oss.startTime = m;
                result.put(service, oss);
            }
        }
        return result;
    }

    /**
     * A null argument is ignored, and an IOException on close is logged rather than thrown.
     */
    public static void closeSafely(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            logger.error("closeSafely failed.", e);
        }
    }
}
