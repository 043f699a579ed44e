/*
 * Persists and restores per-service configuration on local storage. The constructor derives a
 * cache key from the MD5 of the source URI, and getCacheFile turns that key into a directory under
 * the app's files dir. load reads one encrypted file in that directory, decrypts it with the app
 * secret and parses it into ServiceConfig objects keyed by service. toJson goes the other way,
 * turning a config map into JSON array text.
 */
package app.network;

import android.content.Context;
import android.text.TextUtils;

import app.config.ConfigSource;
import app.crypto.ConfigCrypto;
import app.service.ServiceConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Reads locally cached service configs and serializes them to JSON
public final class ConfigCache extends ConfigSource {

    public final String cacheKey;

    /**
     * The key is the hex of the URI's MD5 digest; if MD5 is unavailable the exception is swallowed
     * and the initial value is kept, so cacheKey is never null.
     */
    public ConfigCache(String uri) {
        super(uri);
        String key = "0000000000000000";
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] md5 = digest.digest(uri.getBytes());
            key = ConfigCrypto.toHex(md5);
        } catch (NoSuchAlgorithmException ignored) {
        }
        cacheKey = key;
    }

    /**
     * Only configs with a positive ttl reach array.put. A config whose conf is null, whose service
     * is empty or whose fields fail to serialize still calls put, but with null. Example: ttl 0 is
     * skipped, while ttl 60000 with a conf and a service becomes one object.
     */
    public static String toJson(ConcurrentHashMap configs) {
        JSONArray array = new JSONArray();
        for (Map.Entry entry : (Set<Map.Entry>) configs.entrySet()) {
            ServiceConfig sc = (ServiceConfig) entry.getValue();
            if (sc.ttl > 0) {
                JSONObject json = null;
                if (sc.conf != null) {
                    String service = sc.service;
                    if (!TextUtils.isEmpty(service)) {
                        JSONObject item = new JSONObject();
                        try {
                            item.put("service", service);
                            item.put("ttl", sc.ttl);
                            item.put("conf", sc.conf);
                            // startTime is written only when it is positive, so unset times are
                            // left out.
                            if (sc.startTime > 0) {
                                item.put("startTime", sc.startTime);
                            }
                            json = item;
                        } catch (JSONException ignored) {
                        }
                    }
                }
                array.put(json);
            }
        }
        return array.toString();
    }

    /**
     * Uses cacheKey as the last path part and falls back to appId only when cacheKey is empty; the
     * directory is not created here.
     */
    public final File getCacheFile(Context context) {
        File file = context.getFilesDir();
        file = new File(file.getAbsolutePath()
                + File.pathSeparator + "emas" + File.pathSeparator + "settingservice" + File.pathSeparator
                + (TextUtils.isEmpty(cacheKey) ? (String) appId : cacheKey));
        return file;
    }

    /**
     * Returns null, not an empty map, for every failure: null context, missing directory or file,
     * empty sdkId or secret, empty decrypted text or empty array, or a read or JSON error.
     * services must be a HashSet, since it is cast to one.
     */
    public final HashMap load(Context context, Set services) {
        if (context == null) {
            return null;
        }
        File cacheDir = getCacheFile(context);
        if (!cacheDir.exists()) {
            return null;
        }
        String fileName = (String) sdkId;
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        File file = new File(cacheDir, fileName);
        if (!file.exists()) {
            return null;
        }
        String secret = (String) appSecret;
        if (TextUtils.isEmpty(secret)) {
            return null;
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            char[] chars = new char[4096];
            int len;
            StringBuilder json = new StringBuilder();
            // Reads in 4096-char chunks until read reports no more characters, appending only the
            // len characters actually filled.
            while ((len = reader.read(chars)) > 0) {
                json.append(chars, 0, len);
            }
            String content = ConfigCrypto.decrypt(secret, json.toString());
            JSONArray array;
            if (TextUtils.isEmpty(content) || (array = new JSONArray(content)).length() <= 0) {
                return null;
            }
            HashMap result = new HashMap();
            // An empty services set keeps every parsed config; otherwise only listed services are
            // kept. Entries that fail to parse are skipped, and a later entry for the same service
            // replaces an earlier one.
            for (int i = 0; i != array.length(); ++i) {
                ServiceConfig sc = ServiceConfig.parse(array.optJSONObject(i));
                if (sc != null) {
                    String service = sc.service;
                    HashSet serviceSet = (HashSet) services;
                    if (serviceSet.isEmpty() || serviceSet.contains(service)) {
                        result.put(service, sc);
                    }
                }
            }
            return result;
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        } catch (JSONException e) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
        return null;
    }
}
