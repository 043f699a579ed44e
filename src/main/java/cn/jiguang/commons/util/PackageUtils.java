/*
 * Looks up PackageInfo for this app or any other package, sorts apps into system and
 * user-installed kinds, reads labels, timestamps, permissions and service names, and turns the
 * first signing certificate into digest strings. Lookups go through queryPackageInfo, which picks
 * query flags (cached defaults for the own app, flags filtered by feature switches for others),
 * then checks a shared map keyed by package name plus flags, then asks the PackageManager and, if
 * that yields nothing, makes a raw Binder call to a package service object that is fetched once by
 * reflection. The map is cut back to the own app's entries once it holds 100 items, while
 * signature digests are cached per package and digest type with no limit. Most public getters take
 * a gate flag and return an empty, zero or null value when it is false.
 */
package cn.jiguang.commons.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Build;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.Base64;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Pattern;

import cn.jiguang.commons.config.FeatureSwitch;
import cn.jiguang.commons.constants.PackageConstants;
import cn.jiguang.commons.log.Logger2;

/**
 * 包信息处理工具类
 */
public abstract class PackageUtils {
    
    // 缓存和配置常量
    private static final int FLAG_CACHE_THRESHOLD = 100;
    /**
     * Must match the separator used by buildCacheKey, so that trimCache can recognise the own
     * app's keys by the prefix "<own package>_".
     */
    private static final String FLAG_CACHE_PREFIX_SUFFIX = "_";
    // GET_ACTIVITIES | GET_RECEIVERS | GET_SERVICES | GET_PROVIDERS | GET_META_DATA | GET_PERMISSIONS
    private static final int BASE_PACKAGE_FLAGS = 0x108f;
    private static final String FALLBACK_CLASS_NAME = "YW5kcm9pZC5hcHAuQWN0aXZpdHlUaHJlYWQ=";
    private static final String FALLBACK_METHOD_NAME = "Z2V0UGFja2FnZU1hbmFnZXI=";
    /**
     * Byte budget for labels in truncateLabel: a label longer than this is cut to the characters
     * that fit in its first 30 UTF-8 bytes.
     */
    private static final int UTF8_MAX_BYTE_LENGTH = 30;
    /**
     * Because the single "\n" and "\r" alternatives come first, every CR, LF and tab is removed
     * one character at a time, and the two-character alternatives never get a chance to match.
     */
    private static final String LINE_BREAK_PATTERN = "\n|\r|\r\n|\n\r|\t";
    
    // 缓存和状态变量
    private static final ConcurrentHashMap<String, PackageInfo> cachedPackageInfoCache = new ConcurrentHashMap<>();
    /**
     * Keyed by "<package>_<digest type>"; only non-empty digests are stored, and entries are never
     * evicted.
     */
    private static final ConcurrentHashMap<String, String> cachedSignatureHashMap = new ConcurrentHashMap<>();
    /**
     * Filled lazily from the Context by getCurrentPackageName; an empty value means it has not
     * been read yet.
     */
    private static String currentPackageName = "";
    /**
     * Holds the result of getDefaultFlags once computed; null means not computed yet.
     */
    private static final AtomicReference<Integer> cachedTargetFlags = new AtomicReference<>(null);
    /**
     * Volatile so the double-checked locking in getPackageManagerService publishes the reflected
     * object safely to other threads.
     */
    private static volatile Object cachedPackageManagerService = null;

    /**
     * Returns "" when gated off; otherwise the first signer's certificate digested with the first
     * digest type, formatted as colon-separated bytes.
     */
    public static String getSignatureDigest(PackageInfo packageInfo, boolean gate) {
        if (!gate) {
            return "";
        }
        return getSignatureHash(packageInfo, PackageConstants.DIGEST_TYPE);
    }

    /**
     * Returns classifyApp's code (0, 1, 2 or 3), or -1 for missing info. With gate false, a
     * non-system app gets -1 because getSourceDir then yields null.
     */
    public static int getAppType(PackageInfo packageInfo, boolean gate) {
        if (packageInfo != null && packageInfo.applicationInfo != null) {
            return classifyApp(packageInfo.applicationInfo, gate);
        }
        return -1;
    }

    public static long getLastUpdateTime(PackageInfo packageInfo, boolean gate) {
        return gate ? (packageInfo != null ? packageInfo.lastUpdateTime : 0L) : 0L;
    }

    public static String[] getRequestedPermissions(PackageInfo packageInfo, boolean gate) {
        return gate ? (packageInfo != null ? packageInfo.requestedPermissions : null) : null;
    }

    public static boolean isSystemApp(PackageInfo packageInfo) {
        if (packageInfo == null || packageInfo.applicationInfo == null) {
            return false;
        }
        
        // Switch 1033 (default off) decides whether classifyApp may look at sourceDir; without it
        // only FLAG_SYSTEM can make an app count as system.
        boolean gate = FeatureSwitch.getInstance().isEnabled(1033, false);
        int appType = classifyApp(packageInfo.applicationInfo, gate);
        // Codes 1, 2 and 3 count as system: flagged system, updated system, or installed under a
        // system partition path.
        return isValidType(appType);
    }

    public static String getSignatureDigestSecond(PackageInfo packageInfo, boolean gate) {
        if (!gate) {
            return "";
        }
        return getSignatureHash(packageInfo, PackageConstants.DIGEST_TYPE_SECOND);
    }

    public static PackageInfo getSelfPackageInfo() {
        Context ctx = ContextHolder.getContext();
        // Uses flags 0 and the own package name, so the lookup goes through getCachedPackageInfo
        // with the default flags, which include GET_PERMISSIONS and so fill requestedPermissions
        // for PermissionUtils.
        return getPackageInfo(ctx.getPackageName(), false);
    }

    public static String getSignatureDigestThird(PackageInfo packageInfo, boolean gate) {
        if (!gate) {
            return "";
        }
        return getSignatureHash(packageInfo, PackageConstants.DIGEST_TYPE_THIRD);
    }

    /**
     * Zero means "use defaults". Any other value keeps the caller's bits and adds the signature
     * and base flags, so the own app's cached info always carries signatures and components.
     */
    private static int resolveFlags(int customFlags) {
        if (customFlags == 0) {
            return getDefaultFlags();
        } else {
            return customFlags | (getSignatureFlags() | BASE_PACKAGE_FLAGS);
        }
    }

    /**
     * Computes the flags once per process. If two threads race, only the first compareAndSet
     * succeeds; the loser reads the stored value, so every caller gets the same number. Because
     * the reference is never reset to null, the loop ends after at most one retry. Example on API
     * 28+: 0x108f | GET_SIGNATURES (0x40) | GET_SIGNING_CERTIFICATES (0x08000000) = 0x080010cf; on
     * older APIs it is 0x10cf.
     */
    private static int getDefaultFlags() {
        // 尝试获取缓存的标志位
        Integer cachedFlags = cachedTargetFlags.get();
        if (cachedFlags != null) {
            return cachedFlags;
        }
        
        // 签名标志加上基础组件和权限标志
        int targetFlags = getSignatureFlags() | BASE_PACKAGE_FLAGS;
                
        // 线程安全地缓存结果
        while (!cachedTargetFlags.compareAndSet(null, targetFlags)) {
            cachedFlags = cachedTargetFlags.get();
            if (cachedFlags != null) {
                return cachedFlags;
            }
        }
        
        return targetFlags;
    }

    /**
     * From API 28 (P) the signing-info flag is requested as well, because getSignatures reads
     * signingInfo there instead of the older signatures array.
     */
    private static int getSignatureFlags() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ?
                PackageManager.GET_SIGNING_CERTIFICATES | PackageManager.GET_SIGNATURES :
                PackageManager.GET_SIGNATURES;
    }

    /**
     * Tries the public PackageManager first and falls back to the Binder call when it throws or
     * returns null. A Binder result counts only if its packageName is non-empty. Returns null when
     * both paths fail.
     */
    private static PackageInfo getBasicPackageInfo(String packageName, int flags) {
        try {
            Context ctx = ContextHolder.getContext();
            PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(packageName, flags);
            if (packageInfo != null) {
                return packageInfo;
            }
        } catch (Exception e) {
            // 忽略，改用 Binder 查询
        }
        try {
            PackageInfo info = getPackageInfoViaBinder(packageName, flags);
            if (info != null && !TextUtils.isEmpty(info.packageName)) {
                return info;
            }
        } catch (Exception e) {
            // 忽略查询异常
        }
        return null;
    }

    public static String getAppLabel() {
        try {
            Context context = ContextHolder.getContext();
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            String appName = applicationInfo.loadLabel(context.getPackageManager()).toString();
            // Labels are stripped of line breaks and cut to a 30-byte budget; any failure while
            // loading the label gives null.
            return truncateLabel(appName);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isCurrentPackage(String packageName) {
        return TextUtils.equals(packageName, PackageUtils.getCurrentPackageName());
    }

    public static long getFirstInstallTime(PackageInfo packageInfo, boolean gate) {
        return gate ? (packageInfo != null ? packageInfo.firstInstallTime : 0L) : 0L;
    }

    public static String getSourceDir(ApplicationInfo applicationInfo, boolean gate) {
        return gate ? (applicationInfo != null ? applicationInfo.sourceDir : null) : null;
    }

    public static String[] getServiceNames(PackageInfo packageInfo) {
        try {
            if (packageInfo == null || packageInfo.services == null || packageInfo.services.length == 0) {
                return new String[0];
            }

            // The length is already known to be non-zero, so the inner length check always passes.
            // A null element in services throws and is turned into an empty array by the catch.
            String[] serviceNames = new String[packageInfo.services.length];
            if (packageInfo.services.length > 0) {
                for (int i = 0; i < packageInfo.services.length; i++) {
                    serviceNames[i] = packageInfo.services[i].name;
                }
            }

            return serviceNames;
        } catch (Exception e) {
            return new String[0];
        }
    }

    public static boolean isValidType(int type) {
        return type == 1 || type == 2 || type == 3;
    }

    /**
     * Only signatures[0] is digested. Digest type strings other than the three known ones give "".
     * Results are cached under "<package>_<type>", so a later call with the same pair skips
     * reading the certificate again.
     */
    private static String getSignatureHash(PackageInfo packageInfo, String type) {
        if (packageInfo == null) {
            return "";
        }

        String cacheKey = packageInfo.packageName + "_" + type;
        String cachedHash = cachedSignatureHashMap.get(cacheKey);
        if (cachedHash != null) {
            return cachedHash;
        }

        // Empty when the PackageInfo was fetched without signature flags, since no signature data
        // is filled in then.
        Signature[] signatures = getSignatures(packageInfo);
        if (signatures == null || signatures.length == 0) {
            return "";
        }

        try {
            byte[] signatureBytes = signatures[0].toByteArray();
            byte[] processedBytes;

            if (TextUtils.equals(type, PackageConstants.DIGEST_TYPE)) {
                processedBytes = SignatureUtils.digest(signatureBytes);
            } else if (TextUtils.equals(type, PackageConstants.DIGEST_TYPE_SECOND)) {
                processedBytes = SignatureUtils.digestSecond(signatureBytes);
            } else if (TextUtils.equals(type, PackageConstants.DIGEST_TYPE_THIRD)) {
                processedBytes = SignatureUtils.digestThird(signatureBytes);
            } else {
                processedBytes = null;
            }

            if (processedBytes == null) {
                return "";
            }

            // For example, digest bytes {0x0A, 0xFF} would become a string with ':' between the
            // formatted bytes; the exact byte format is set by SignatureUtils.formatBytes.
            String result = SignatureUtils.formatBytes(processedBytes, ':');
            cachedSignatureHashMap.put(cacheKey, result);
            return result;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * For the own package, the cached default-flag path is tried first. For other packages, or
     * when that fails, computeFlags runs unless the caller asked for raw non-zero flags. Because
     * computeFlags gets keepFlags=true, flags for the own package pass through unchanged (0 stays
     * 0). Any Throwable is logged and gives null.
     */
    public static PackageInfo queryPackageInfo(String packageName, boolean gate, int flags, boolean useRawFlags) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }

        try {
            boolean isCurrentPackage = isCurrentPackage(packageName);
            PackageInfo info = null;
            
            if (isCurrentPackage) {
                info = getCachedPackageInfo(packageName, flags);
            }
            
            if (info == null) {
                if (!useRawFlags || flags == 0) {
                    flags = computeFlags(isCurrentPackage, gate, flags, true);
                }
                info = getPackageInfoWithCache(packageName, flags);
            }
            
            return info;
        } catch (Throwable e) {
            Logger2.debug("PackageUtils", "get package info error: " + packageName, e);
            return null;
        }
    }

    /**
     * For the own package, keepFlags returns the flags as they are; otherwise the default flags
     * are OR-ed in. For other packages it starts from GET_SERVICES (4). Switches 1038 and 1300,
     * each defaulting to the gate, add signature and permission flags or strip those bits from the
     * caller's flags. Example: gate true, both switches on, flags 0, API 28+: 4 | 0x08000040 |
     * 0x1000 = 0x08001044.
     */
    public static int computeFlags(boolean isCurrentPackage, boolean gate, int flags, boolean keepFlags) {
        if (isCurrentPackage) {
            if (keepFlags) {
                return flags;
            }
            return getDefaultFlags() | flags;
        }

        FeatureSwitch featureSwitch = FeatureSwitch.getInstance();
        boolean allowSignatures = featureSwitch.isEnabled(1038, gate);
        boolean allowPermissions = featureSwitch.isEnabled(1300, gate);
        int flag = 4;
        if (allowSignatures) {
            flag |= getSignatureFlags();
        }

        if (allowPermissions) {
            flag |= PackageManager.GET_PERMISSIONS;
        }

        if (flags != 0) {
            if (!allowSignatures) {
                flags &= ~PackageManager.GET_SIGNATURES;
                if (Build.VERSION.SDK_INT >= 28) {
                    flags &= ~(PackageManager.GET_SIGNING_CERTIFICATES | PackageManager.GET_SIGNATURES);
                }
            }

            if (!allowPermissions) {
                flags &= ~PackageManager.GET_PERMISSIONS;
            }

            flag |= flags;
        }

        return flag;
    }

    private static PackageInfo getCachedPackageInfo(String packageName, int flags) {
        // The key uses the resolved flags, so a call with 0 and a call with the explicit default
        // value share one entry.
        int safeFlags = resolveFlags(flags);
        String cacheKey = buildCacheKey(packageName, safeFlags);
        PackageInfo cachedInfo = cachedPackageInfoCache.get(cacheKey);

        if (cachedInfo != null) {
            return cachedInfo;
        }

        PackageInfo packageInfo = getBasicPackageInfo(packageName, safeFlags);
        if (packageInfo != null) {
            // Trimming happens before the insert, so the new entry survives even when it belongs
            // to another package.
            trimCache();
            cachedPackageInfoCache.put(cacheKey, packageInfo);
            return packageInfo;
        }

        return null;
    }

    private static PackageInfo getPackageInfoWithCache(String packageName, int flags) {
        String cacheKey = buildCacheKey(packageName, flags);

        PackageInfo cachedInfo = cachedPackageInfoCache.get(cacheKey);
        if (cachedInfo != null) {
            return cachedInfo;
        }

        // Failed lookups are not cached, so a package that is missing now is queried again on the
        // next call.
        PackageInfo packageInfo = getBasicPackageInfo(packageName, flags);
        if (packageInfo != null) {
            trimCache();
            cachedPackageInfoCache.put(cacheKey, packageInfo);
        }

        return packageInfo;
    }

    private static String buildCacheKey(String packageName, int flags) {
        return packageName + "_" + flags;
    }

    /**
     * Codes: 2 is an updated system app, 1 is a system app, 3 is a package under /system/,
     * /vendor/ or /product/, 0 is a package whose sourceDir contains its package name, and -1 is
     * unknown. For example, sourceDir "/data/app/com.x.y-1/base.apk" for package com.x.y gives 0,
     * while "/data/app/abc/base.apk" gives 3.
     */
    private static int classifyApp(ApplicationInfo appInfo, boolean gate) {
        if (appInfo == null) {
            return -1;
        }

        try {
            // 检查系统应用标志
            if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                // 系统更新应用
                if ((appInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
                    return 2;
                }
                return 1;
            }

            // 检查应用来源
            String sourceDir = getSourceDir(appInfo, gate);
            // When the gate is off, getSourceDir returns null, so a non-system app ends here with
            // -1.
            if (TextUtils.isEmpty(sourceDir)) {
                return -1;
            }

            boolean isSystemPath = sourceDir.startsWith("/system/") ||
                    sourceDir.startsWith("/vendor/") ||
                    sourceDir.startsWith("/product/");
            boolean isThirdParty = !isSystemPath && sourceDir.contains(appInfo.packageName);

            if (isSystemPath) {
                return 3;
            }

            if (isThirdParty) {
                return 0;
            }

            return 3;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Only runs once the map holds 100 or more entries. It then drops every key not starting with
     * "<own package>_", e.g. 100 entries with 3 for the own app leave 3. ConcurrentHashMap's
     * key-set iterator supports remove while other threads read.
     */
    private static void trimCache() {
        if (cachedPackageInfoCache.size() < FLAG_CACHE_THRESHOLD) {
            return;
        }

        Context context = ContextHolder.getContext();
        String currentAppPrefix = context.getPackageName() + FLAG_CACHE_PREFIX_SUFFIX;
        
        // 保留当前应用的缓存，清除其他应用的缓存
        Iterator<String> iterator = cachedPackageInfoCache.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (!key.startsWith(currentAppPrefix)) {
                iterator.remove();
            }
        }
        
        Logger2.debug("PackageUtils", "Cache full, cleared non-current app entries");
    }

    /**
     * Line breaks are removed from a copy, but the byte length is measured on the original label
     * (Android's default charset is UTF-8). Labels of 30 bytes or fewer are returned exactly as
     * passed in. Longer ones decode the first 30 bytes as UTF-8 and keep that many characters of
     * the cleaned copy. Example: 12 three-byte characters are 36 bytes, the first 30 bytes decode
     * to 10 characters, so 10 characters are returned. If the cut throws, the original label is
     * returned.
     */
    private static String truncateLabel(String label) {
        if (TextUtils.isEmpty(label)) {
            return label;
        }

        String cleanedLabel = stripLineBreaks(label);
        try {
            byte[] bytes = label.getBytes();
            if (bytes.length > UTF8_MAX_BYTE_LENGTH) {
                return cleanedLabel.substring(0, new String(bytes, 0, UTF8_MAX_BYTE_LENGTH, "UTF-8").length());
            }
        } catch (Throwable e) {
            // 忽略编码异常
        }

        return label;
    }

    /**
     * The field is not volatile, so several threads may each read the Context once; they all store
     * the same value.
     */
    public static String getCurrentPackageName() {
        if (!TextUtils.isEmpty(currentPackageName)) {
            return currentPackageName;
        } else {
            Context context = ContextHolder.getContext();
            currentPackageName = context.getPackageName();
            return currentPackageName;
        }
    }

    /**
     * Writes the interface token, the package name, the flags as a long and an int 0, then sends
     * transaction code 3 to the package service's binder. In the reply, the remote exception is
     * checked first, then a non-zero int marks that a PackageInfo follows. Both parcels are
     * recycled in finally. Any failure is logged and gives null.
     */
    public static PackageInfo getPackageInfoViaBinder(String packageName, int flags) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }

        try {
            final Object packageService = getPackageManagerService();
            final IBinder binder = ((IInterface) packageService).asBinder();
            final Parcel data = Parcel.obtain();
            final Parcel reply = Parcel.obtain();

            try {
                data.writeInterfaceToken(binder.getInterfaceDescriptor());
                data.writeString(packageName);
                data.writeLong(flags);
                data.writeInt(0);

                binder.transact(3, data, reply, 0);
                reply.readException();

                PackageInfo info = null;
                if (reply.readInt() != 0) {
                    info = PackageInfo.CREATOR.createFromParcel(reply);
                }
                return info;
            } finally {
                data.recycle();
                reply.recycle();
            }
        } catch (Exception e) {
            Logger2.debug("PackageUtils", "b method failed: " + packageName + ", error: " + e);
            return null;
        }
    }

    /**
     * 获取PackageManager服务实例
     */
    private static Object getPackageManagerService() throws Exception {
        // Double-checked locking: the class and static method names are Base64-decoded from the
        // constants, and the no-argument method is invoked by reflection once. The result is cast
        // to IInterface by the caller.
        if (cachedPackageManagerService == null) {
            synchronized (PackageUtils.class) {
                if (cachedPackageManagerService == null) {
                    // 解码类名和方法名
                    String fallbackClassName = new String(Base64.decode(FALLBACK_CLASS_NAME, Base64.DEFAULT));
                    String fallbackMethodName = new String(Base64.decode(FALLBACK_METHOD_NAME, Base64.DEFAULT));
                    Class<?> fallBack = Class.forName(fallbackClassName);
                    Method getPkgManager = fallBack.getMethod(fallbackMethodName);
                    cachedPackageManagerService = getPkgManager.invoke(null);
                }
            }
        }
        return cachedPackageManagerService;
    }

    /**
     * Bit mask of which fixed service classes resolve in the package: the first service adds 2,
     * the second adds 1, the third adds 4. Example: first and third present gives 6. An exception
     * keeps the bits gathered so far; gate false gives 0.
     */
    public static int getComponentMask(String packageName, boolean gate) {
        int result = 0;
        if (!gate) {
            return result;
        } else {
            try {
                PackageManager packageManager = ContextHolder.getContext().getPackageManager();

                Intent firstIntent = new Intent();
                firstIntent.setClassName(packageName, PackageConstants.FIRST_SERVICE_CLASS);
                ResolveInfo firstService = packageManager.resolveService(firstIntent, 0);
                result = firstService == null ? 0 : 2;

                Intent secondIntent = new Intent();
                secondIntent.setClassName(packageName, PackageConstants.SECOND_SERVICE_CLASS);
                ResolveInfo secondService = packageManager.resolveService(secondIntent, 0);
                result = secondService == null ? result : result + 1;

                Intent thirdIntent = new Intent();
                thirdIntent.setClassName(packageName, PackageConstants.THIRD_SERVICE_CLASS);
                ResolveInfo thirdService = packageManager.resolveService(thirdIntent, 0);
                result = thirdService == null ? result : result + 4;
            } catch (Throwable e) {
                // 忽略组件检测异常
            }

            return result;
        }
    }

    /**
     * On API 28+ this reads signingInfo: the APK content signers when there are several signers,
     * otherwise the signing certificate history. Older APIs use the signatures array. Returns null
     * when the needed data was not requested.
     */
    private static Signature[] getSignatures(PackageInfo packageInfo) {
        if (packageInfo == null) {
            return null;
        }

        Signature[] signatures = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (packageInfo.signingInfo == null) {
                return null;
            }
            SigningInfo signingInfo = packageInfo.signingInfo;
            if (signingInfo.hasMultipleSigners()) {
                signatures = packageInfo.signingInfo.getApkContentsSigners();
            } else {
                signatures = packageInfo.signingInfo.getSigningCertificateHistory();
            }
        } else {
            signatures = packageInfo.signatures;
        }

        return signatures;
    }

    private static String stripLineBreaks(String source) {
        // The pattern is compiled again on each call.
        java.util.regex.Pattern p = Pattern.compile(LINE_BREAK_PATTERN);
        return p.matcher(source).replaceAll("");
    }

    public static String getLabel(PackageInfo packageInfo) {
        if (packageInfo != null && packageInfo.applicationInfo != null) {
            try {
                Context context = ContextHolder.getContext();
                String appName = packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
                return truncateLabel(appName);
            } catch (Exception e) {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Runs the caller's flags through computeFlags; for another package they are filtered by the
     * feature switches.
     */
    public static PackageInfo getPackageInfoWithFlags(String packageName, boolean gate, int flags) {
        return queryPackageInfo(packageName, gate, flags, false);
    }

    public static PackageInfo getPackageInfo(String packageName, boolean gate) {
        return queryPackageInfo(packageName, gate, 0, false);
    }

    /**
     * The flag set used for other packages when the caller passes no extra flags: GET_SERVICES
     * plus whatever the switches allow.
     */
    public static int getFlags(boolean gate) {
        return computeFlags(false, gate, 0, false);
    }
}
