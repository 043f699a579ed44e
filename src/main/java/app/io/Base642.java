/*
 * Builds the 64-character Base64 alphabet as a byte array once, when the class loads, and exposes
 * it through BASE64_STANDARD using the data of a wrapped string.
 */
package app.io;

import app.util.PlatformHelper;

public abstract class Base642 {

    public static final byte[] BASE64_STANDARD;

    static {
        ByteString empty = ByteString.EMPTY;
        BASE64_STANDARD = PlatformHelper.wrapString("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/").data;
        PlatformHelper.wrapString("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_");
    }

}
