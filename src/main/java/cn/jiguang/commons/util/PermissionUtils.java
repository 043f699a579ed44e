/*
 * Answers permission questions about the running app in two different ways. checkPermission asks
 * whether a permission is currently granted, using checkSelfPermission for target SDK 23+ and
 * AppOps for older targets. hasPermissionDefined only asks whether the manifest requests it,
 * reading requestedPermissions from PackageUtils' own-package lookup. canQueryAllPackages combines
 * the platform version, the target SDK and the manifest check, and the named helpers are thin
 * wrappers over these two checks.
 */
package cn.jiguang.commons.util;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import cn.jiguang.commons.log.Logger2;

/**
 * 权限检查工具类
 */
public abstract class PermissionUtils {
    public static boolean hasPhoneStatePermission() {
        return checkPermission("android.permission.READ_PHONE_STATE");
    }

    public static boolean hasBluetoothPermission() {
        return checkPermission("android.permission.BLUETOOTH");
    }


    /**
     * Below API 30 (R) the answer is always true. On API 30+, an app targeting below 30 also gets
     * true. Otherwise the manifest must request QUERY_ALL_PACKAGES. Any error gives false.
     */
    public static boolean canQueryAllPackages() {
        try {
            // 检查Android版本
            boolean isOldVersion = Build.VERSION.SDK_INT < Build.VERSION_CODES.R;
            
            if (isOldVersion) {
                // Android 10及以下版本，不需要特殊权限检查
                return true;
            }
            
            // Android 11+ 版本，需要检查QUERY_ALL_PACKAGES权限定义
            Context context = ContextHolder.getContext();
            boolean isLowTargetSdk = context.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.R;
            boolean hasQueryAllPackagesPermission = !isLowTargetSdk
                    && hasPermissionDefined(Manifest.permission.QUERY_ALL_PACKAGES);
            
            return isLowTargetSdk || hasQueryAllPackagesPermission;
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean hasBluetoothAdminPermission() {
        return checkPermission("android.permission.BLUETOOTH_ADMIN");
    }

    public static boolean hasWifiStatePermission() {
        return hasPermissionDefined("android.permission.ACCESS_WIFI_STATE");
    }

    public static boolean hasReadStoragePermission() {
        return checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public static boolean hasWriteStoragePermission() {
        return checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean hasStoragePermission() {
        // On API levels above 28 this returns false without checking; below that, either storage
        // permission is enough.
        return Build.VERSION.SDK_INT > 28 ? false : hasReadStoragePermission() || hasWriteStoragePermission();
    }

    /**
     * Return value 0 is PERMISSION_GRANTED for checkSelfPermission and MODE_ALLOWED for AppOps.
     * For old targets, a permission with no AppOps operation counts as granted, and any throwable
     * counts as denied.
     */
    public static boolean checkPermission(String permission) {
        try {
            Context ctx = ContextHolder.getContext();
            int targetSdkVersion = ctx.getApplicationInfo().targetSdkVersion;
            if (targetSdkVersion >= Build.VERSION_CODES.M) {
                if (ctx.checkSelfPermission(permission) != 0) {
                    return false;
                }
            } else {
                String op = AppOpsManager.permissionToOp(permission);
                if (op != null) {
                    AppOpsManager appOpsManager = (AppOpsManager) ctx.getSystemService(Context.APP_OPS_SERVICE);
                    return 0 == appOpsManager.noteProxyOpNoThrow(op, ctx.getPackageName());
                }
            }
        } catch (Throwable e) {
            Logger2.debug("PermissionUtils", "checkPermission error: " + e);
            return false;
        }
        return true;
    }

    /**
     * Tells whether the manifest requests the permission, not whether it is granted. A null
     * requestedPermissions array throws inside the loop; that is caught and gives false.
     */
    public static boolean hasPermissionDefined(String permission) {
        if (TextUtils.isEmpty(permission)) {
            return false;
        } else {
            try {
                PackageInfo selfPackageInfo = PackageUtils.getSelfPackageInfo();
                if (selfPackageInfo != null) {
                    String[] permissions = selfPackageInfo.requestedPermissions;
                    for (String p : permissions) {
                        if (permission.equals(p)) {
                            return true;
                        }
                    }
                }
            } catch (Throwable e) {
                Logger2.debug("PermissionUtils", "hasPermissionDefined error: " + e);
            }
            return false;
        }
    }

    public static boolean hasCoarseLocationPermission() {
        return checkPermission("android.permission.ACCESS_COARSE_LOCATION");
    }

    public static boolean hasFineLocationPermission() {
        return checkPermission("android.permission.ACCESS_FINE_LOCATION");
    }

    /**
     * Fine location is checked first; coarse is only checked when fine is not granted.
     */
    public static boolean hasLocationPermission() {
        return hasFineLocationPermission() || hasCoarseLocationPermission();
    }
}
