package app.config;

/**
 * What a setting-service part is for: the app (appId, the uri it is made with), the SDK whose
 * configs it holds (sdkId) and the secret that signs the requests and encrypts the cache
 * (appSecret).
 */
public abstract class ConfigSource {
    public Object appId;
    public Object sdkId;
    public Object appSecret;

    public ConfigSource(String uri) {
        this.appId = uri;
    }
}
