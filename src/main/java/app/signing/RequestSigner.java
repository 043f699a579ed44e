package app.signing;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * x-s of a UT upload: over appKey + data, HmacSHA256 keyed with the app secret when there is one,
 * otherwise a plain SHA-256 digest; Base64 without line breaks.
 */
public final class RequestSigner {
    public final String appKey;
    public final String secret;
    public final boolean keyed;

    public RequestSigner(String appKey, String secret, boolean keyed) {
        this.appKey = appKey;
        this.secret = secret;
        this.keyed = keyed;
    }

    public String sign(String data) throws Exception {
        byte[] input = (appKey + data).getBytes(Charset.forName("UTF-8"));
        byte[] signature;
        if (keyed) {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(Charset.forName("UTF-8")), "HmacSHA256"));
            signature = mac.doFinal(input);
        } else {
            signature = MessageDigest.getInstance("SHA-256").digest(input);
        }
        return Base64.encodeToString(signature, Base64.NO_WRAP);
    }
}
