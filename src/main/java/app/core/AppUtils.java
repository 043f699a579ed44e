/*
 * Static helpers of several unrelated kinds: a device-id lookup, a compact hash table, HKDF key
 * derivation, a Compose launch-screen wrapper, and small path and URL builders. The device-id
 * lookup caches its result in a shared config store. Before generating a new id it tries a file
 * whose path comes from getAppRootPath. getAppRootPath calls getAppRootDir, which also creates
 * that directory. The hash-table helpers share one encoding: a bucket cell of 0 is empty, and any
 * other value is an entry index plus one. Each nexts entry keeps the hash bits outside the mask
 * and the link bits inside it.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.ScopeUpdateScope;

import app.context.AppContextHolder;
import app.deviceid.ConfigStore;
import app.deviceid.DeviceIdProvider2;
import app.hash.Crypto;
import app.launch.BrandLaunchScreenKt;
import app.mac.MacRegistry;
import app.monitor.MonitorState;
import app.monitorholder.MonitorStateHolder;
import app.recompose.RecomposeHelper;

import com.ut.device.UTDevice;

import java.io.File;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public abstract class AppUtils {
    /**
     * Builds the path of the stored id file inside the directory from getAppRootDir, which creates
     * that directory if it is missing; getDeviceId reads this path.
     */
    public static String getAppRootPath() {
        return new StringBuilder().append(getAppRootDir(AppContextHolder.INSTANCE.context))
                .append(File.separator)
                .append("4635b664f789000d").toString();
    }

    /**
     * Takes the bits inside mask from bits and the rest from base; base 0b1010, bits 0b0101, mask
     * 0b0011 gives 0b1000 | 0b0001 = 0b1001.
     */
    public static int mergeBits(int base, int bits, int mask) {
        return (base & ~mask) | (bits & mask);
    }

    /**
     * Restartable Compose group around BrandLaunchScreen: the body runs when changed is non-zero
     * or the composer is not skipping, otherwise the group is skipped.
     */
    public static final void showLaunchScreen(Composer composer, int changed) {
        Composer restartGroup = composer.startRestartGroup(-438201406);

        if (changed != 0 || !restartGroup.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-438201406, changed, -1,
                        "com.garvira.zone.app.LaunchScreen (MainActivity.kt:232)");
            }
            BrandLaunchScreenKt.BrandLaunchScreen(restartGroup, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            restartGroup.skipToGroupEnd();
        }

        // endRestartGroup returns null when nothing read in the body can trigger recomposition, so
        // no update callback is registered in that case.
        ScopeUpdateScope scope = restartGroup.endRestartGroup();
        if (scope != null) {
            RecomposeHelper.updateScope(changed, 0, scope);
        }
    }

    // Picks the narrowest array type able to hold indices for a table of the given size.
    public static Object allocateHashTable(int size) {
        // highestOneBit(size) equals size only when exactly one bit is set: 64 passes, while 96
        // gives 64 and is rejected, as are 1 and anything above 2^30.
        if (size < 2 || size > (1 << 30) || Integer.highestOneBit(size) != size) {
            throw new IllegalArgumentException(new StringBuilder(52)
                    .append("must be power of 2 between 2^1 and 2^30: ")
                    .append(size).toString());
        }

        // getPackedElement reads bytes with & 0xFF and shorts with & 0xFFFF, so cells in these
        // narrower arrays come back unsigned, up to 255 or 65535.
        if (size <= 256) {
            return new byte[size];
        } else if (size <= 65536) {
            return new short[size];
        } else {
            return new int[size];
        }
    }

    /**
     * Returns the dot-prefixed subdirectory path under the app's internal files directory,
     * creating it with mkdirs if absent; the path is returned whether or not creation succeeds,
     * and any exception from the file calls is swallowed.
     */
    public static String getAppRootDir(Context context) {
        String rootDir = new StringBuilder().append(context.getFilesDir().getAbsolutePath())
                .append(File.separator)
                .append(".7934039a7252be16").toString();
        new StringBuilder("UtdidAppRoot dir:").append(rootDir);

        try {
            if (!TextUtils.isEmpty(rootDir)) {
                File dir = new File(rootDir);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                return rootDir;
            }
            return rootDir;
        } catch (Exception e) {
            // ignore
        }
        return rootDir;
    }

    /**
     * Masking keeps byte and short cells non-negative: a byte holding 0xC8 reads as 200, not -56,
     * so stored indices survive the narrow array types.
     */
    public static int getPackedElement(int index, Object table) {
        if (table instanceof byte[]) {
            return ((byte[]) table)[index] & 0xFF;
        } else if (table instanceof short[]) {
            return ((short[]) table)[index] & 0xFFFF;
        } else {
            return ((int[]) table)[index];
        }
    }

    // Finds the matching entry in the hash chain and unlinks it; returns its index or -1.
    public static int findEntry(Object key, Object value, int mask, Object hashTable,
                                int[] nexts, Object[] keys, Object[] values) {
        // The low bits of the hash (keyHash & mask) pick the bucket; the high bits are compared
        // against each nexts entry before the costlier equal calls.
        int keyHash = ChatUtils.hashOf(key);
        int hashIndex = keyHash & mask;
        int index = getPackedElement(hashIndex, hashTable);
        // A zero cell means an empty bucket; any non-zero cell is an entry index plus one, hence
        // the index - 1 below.
        if (index == 0) {
            return -1;
        }

        int complementedMask = ~mask;
        int hash = keyHash & complementedMask;
        // next holds the previous entry on the chain, and stays -1 while the current entry is the
        // bucket head.
        int next = -1;
        do {
            int current = index - 1;
            int entry = nexts[current];
            // With a null values array only the key has to match; otherwise the value must match
            // as well.
            if ((entry & complementedMask) == hash
                    && CommonUtils2.equal(key, keys[current])
                    && (values == null || CommonUtils2.equal(value, values[current]))) {
                int nextIndex = entry & mask;
                // Unlinking the head rewrites the bucket cell. Unlinking a later entry rewrites
                // only the predecessor's link bits and keeps its hash bits: with mask 0xF, a
                // predecessor 0x35 and nextIndex 2 become 0x32.
                if (next == -1) {
                    setPackedElement(hashIndex, nextIndex, hashTable);
                } else {
                    nexts[next] = mergeBits(nexts[next], nextIndex, mask);
                }
                return current;
            }
            // The link bits give the next entry index plus one; 0 ends the chain and the loop.
            index = entry & mask;
            next = current;
        } while (index != 0);

        return -1;
    }

    /**
     * Prepends a per-device prefix cached in the shared MonitorState to path. The prefix is built
     * on first use from the URL-encoded device id; if encoding throws, a fixed prefix without the
     * id is used instead.
     */
    public static String buildMonitorUrl(String path) {
        StringBuilder sb = new StringBuilder();
        MonitorState state = MonitorStateHolder.instance;
        if (TextUtils.isEmpty((String) state.urlPrefix)) {
            synchronized (state) {
                String utdid = UTDevice.getUtdid((Context) state.context);
                try {
                    utdid = URLEncoder.encode(utdid, "UTF-8");
                    state.urlPrefix = "ALI_APM/" + utdid + "/monitor/procedure";
                } catch (Exception e) {
                    state.urlPrefix = "ALI_APM/device-id/monitor/procedure";
                }
            }
        }
        return sb.append((String) state.urlPrefix).append(path).toString();
    }

    /**
     * The byte and short casts keep only the low 8 or 16 bits; for example, 200 stored in a byte
     * table reads back as 200 through getPackedElement.
     */
    public static void setPackedElement(int index, int value, Object table) {
        if (table instanceof byte[]) {
            ((byte[]) table)[index] = (byte) value;
        } else if (table instanceof short[]) {
            ((short[]) table)[index] = (short) value;
        } else {
            ((int[]) table)[index] = value;
        }
    }

    /**
     * Checks only the first count slots and throws NullPointerException naming the first null
     * index; slots at count and beyond are never examined.
     */
    public static void requireNonNullElements(Object[] elements, int count) {
        for (int i = 0; i < count; i++) {
            if (elements[i] == null) {
                throw new NullPointerException(android.support.v4.media.session.ncd_2.nhb("at index ", i));
            }
        }
    }

    /**
     * A null context, an empty result or any Throwable inside the lookup all yield the same fixed
     * fallback string instead of an exception.
     */
    public static String getDeviceId(Context context) {
        if (context == null) {
            return "ffffffffffffffffffffffff";
        }

        AppContextHolder holder = AppContextHolder.INSTANCE;
        // The context must be attached before the file read, because that read runs only when
        // holder.context is non-null.
        holder.attachContext(context);

        ConfigStore store = ConfigStore.INSTANCE;
        // The store lock makes concurrent first callers wait, so one thread resolves and saves the
        // id, and later callers return the cached value.
        synchronized (store) {
            if (!TextUtils.isEmpty(store.deviceId)) {
                return store.deviceId;
            }

            try {
                // The finally block releases Crypto.unlock on every return inside the try and
                // after any Throwable.
                Crypto.lock();
                String id = "";
                String storedId = null;

                if (holder.context != null) {
                    try {
                        storedId = ChatUtils.readTextFile(getAppRootPath());
                    } catch (Exception e) {
                        // ignore
                    }

                    // A stored id is used only if isValid accepts it; otherwise id becomes null
                    // and the provider path below runs.
                    if (DeviceIdProvider2.isValid(storedId)) {
                        DeviceIdProvider2 provider = DeviceIdProvider2.INSTANCE;
                        id = storedId;
                    } else {
                        id = null;
                    }
                }

                if (TextUtils.isEmpty(id)) {
                    DeviceIdProvider2 provider = DeviceIdProvider2.of(context);
                    // Locking the provider makes the read of its id and the generate call one step
                    // for callers sharing that provider.
                    synchronized (provider) {
                        id = provider.id;
                        if (id == null) {
                            id = provider.generate();
                        }
                    }
                }

                // Only a non-empty id is cached and saved; otherwise the fallback string is
                // returned and nothing is stored.
                if (!TextUtils.isEmpty(id)) {
                    store.deviceId = id;
                    store.save();
                    return store.deviceId;
                }

                return "ffffffffffffffffffffffff";
            } catch (Throwable t) {
                return "ffffffffffffffffffffffff";
            } finally {
                Crypto.unlock();
            }
        }
    }

    // HKDF: extract a pseudorandom key from the salt and key, then expand it with info to okLen bytes.
    public static byte[] hkdfExpand(String digest, byte[] key, byte[] salt, byte[] info, int okLen)
            throws GeneralSecurityException {
        MacRegistry registry = MacRegistry.INSTANCE;
        Mac mac = (Mac) (registry.macFactory.getInstance(digest));
        // The block counter is written as a single byte, so at most 255 blocks fit; a 32-byte Mac
        // allows okLen up to 8160.
        if (okLen > mac.getMacLength() * 255) {
            throw new GeneralSecurityException("size too large");
        }

        byte[] keyBytes;
        // An empty salt is replaced by a key of Mac-length zero bytes before the extract step.
        if (salt.length == 0) {
            keyBytes = new byte[mac.getMacLength()];
            mac.init(new SecretKeySpec(keyBytes, digest));
        } else {
            mac.init(new SecretKeySpec(salt, digest));
        }

        // Extract step: prk = HMAC(salt, key); the Mac is then re-keyed with prk for the expand
        // loop.
        byte[] prk = mac.doFinal(key);
        byte[] okm = new byte[okLen];
        mac.init(new SecretKeySpec(prk, digest));

        byte[] t = new byte[0];
        int offset = 0;
        int remaining = okLen;
        int blockCounter = 1;

        // Each block is HMAC(prk, previous block + info + counter), starting from an empty block.
        // With 32-byte blocks and okLen 70, blocks 1 and 2 are copied (offset 64, remaining 6);
        // block 3 then breaks the loop, and its first 6 bytes finish okm.
        while (true) {
            mac.update(t);
            mac.update(info);
            mac.update((byte) blockCounter);
            t = mac.doFinal();
            if (t.length + offset >= okLen) {
                break;
            }
            System.arraycopy(t, 0, okm, offset, t.length);
            offset += t.length;
            remaining -= t.length;
            blockCounter++;
        }

        // remaining equals okLen - offset here, so this fills exactly the tail; with okLen 0 the
        // first block breaks at once and no bytes are copied.
        System.arraycopy(t, 0, okm, offset, remaining);
        return okm;
    }
}
