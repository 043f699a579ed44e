/*
 * Decides whether the device looks rooted by OR-ing seven independent checks. The checks cover
 * test-keys build tags, known su paths, a shell lookup for su, installed root-management packages,
 * settings permissions granted to this app, debug build properties, and writable system
 * directories. Each check logs what it finds and catches its own errors, so a failing check counts
 * as "not rooted" and the next one runs.
 */
package cn.jiguang.commons.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

import cn.jiguang.commons.log.Logger2;

/**
 * Root 权限检测工具类
 */
public abstract class RootUtils {

    /**
     * Byte table that ByteStringDecoder turns into the first element of the shell command run by
     * hasSuBinary.
     */
    private static final byte[] encodedCommand = new byte[]{0x0F, 0x6A, 0x71, 0x65, 0x65, 0x55, 0x4D, 0x36, 0x70, 0x74, 0x78, 0x5E, 0x0F, 0x6E, 0x60, 0x7F, 0x72, 0x58};

    /**
     * Files and directories whose mere existence counts as root; hasRootFiles only tests exists(),
     * so directories match too.
     */
    private static final String[] suBinaryPaths = {
            "/system/app/Superuser.apk",
            "/sbin/su",
            "/system/bin/su",
            "/system/xbin/su",
            "/data/local/xbin/su",
            "/data/local/bin/su",
            "/system/sd/xbin/su",
            "/system/bin/failsafe/su",
            "/data/local/su",
            "/su/bin/su",
            "/su/bin",
            "/system/xbin/daemonsu",
            "/system/etc/init.d/99SuperSUDaemon",
            "/dev/com.koushikdutta.superuser.daemon/",
            "/system/etc/.has_su_daemon",
            "/system/etc/.installed_su_daemon",
            "/dev/.mount_rw/"
    };

    /**
     * Package names whose presence, checked through the PackageManager, counts as root.
     */
    private static final String[] rootPackages = {
            "com.devadvance.rootcloak",
            "com.devadvance.rootcloakplus",
            "com.koushikdutta.superuser",
            "com.thirdparty.superuser",
            "eu.chainfire.supersu",
            "com.noshufou.android.su",
            "com.yellowes.su",
            "com.topjohnwu.magisk",
            "com.kingroot.kinguser",
            "com.kingo.root",
            "com.alephzain.framaroot"
    };

    /**
     * Checked against this app's own package by hasDangerousPermissions.
     */
    private static final String[] sensitivePermissions = {
            "android.permission.WRITE_SECURE_SETTINGS",
            "android.permission.WRITE_SETTINGS",
    };

    /**
     * 检测设备是否存在ROOT权限
     * @return boolean true为有ROOT权限，false为没有ROOT权限
     */
    public static boolean isRooted() {
        // The checks short-circuit left to right, so once one returns true the later ones
        // (including the shell process in hasSuBinary) are not run.
        return hasTestKeys() || // 检查构建标签中的测试签名
                hasRootFiles() || // 检查ROOT相关文件
                hasSuBinary() || // 检查SU命令是否可用
                hasRootPackages() || // 检查ROOT相关包
                hasDangerousPermissions() || // 检查是否有危险权限
                hasSuspiciousBuildProps() || // 检查可疑的系统属性
                hasWritableSystemPath(); // 检查系统目录是否可写
    }

    /**
     * 检查系统构建属性中的敏感标记
     * 异常设备：debuggable=1、secure=0 或 build.type=userdebug
     * @return boolean 
     */
    private static boolean hasSuspiciousBuildProps() {
        try {
            // 关键属性检查
            String[] key_props = {
                "ro.debuggable",    // 可调试模式
                "ro.secure",        // 安全模式
                "ro.build.type"     // 构建类型
            };
            
            for (String prop_name : key_props) {
                String value = SystemPropertyReader.get(prop_name);
                if (value != null) {
                    // 检查可疑的属性值
                    if (prop_name.equals("ro.debuggable") && "1".equals(value)) {
                        Logger2.debug("RootUtils", "Device is debuggable");
                        return true;
                    }
                    if (prop_name.equals("ro.secure") && "0".equals(value)) {
                        Logger2.debug("RootUtils", "Device is not secure");
                        return true;
                    }
                    if (prop_name.equals("ro.build.type") && "userdebug".equals(value)) {
                        Logger2.debug("RootUtils", "Build type is userdebug");
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            Logger2.debug("RootUtils", "Error checking build properties: " + e);
        }
        return false;
    }

    /**
     * 检查是否存在危险权限
     * @return boolean 
     */
    private static boolean hasDangerousPermissions() {
        Context context = ContextHolder.getContext();
        
        if (context == null) {
            Logger2.warn("RootUtils", "Context is null, cannot check dangerous permissions");
            return false;
        }
        
        // Asks whether this app itself holds either settings permission; the first granted one
        // returns true.
        PackageManager pm = context.getPackageManager();
        
        // 关键权限检测
        for (String permission : sensitivePermissions) {
            try {
                if (pm.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                    Logger2.debug("RootUtils", "Dangerous permission granted: " + permission);
                    return true;
                }
            } catch (Exception e) {
                Logger2.debug("RootUtils", "Error checking permission " + permission + ": " + e);
            }
        }
        
        return false;
    }

    /**
     * 检查是否存在SU二进制程序
     * 正常设备：没有su程序
     * 异常设备：存在su程序或可提权
     *
     * @return boolean 存在su程序返回true，否则返回false
     */
    private static boolean hasSuBinary() {
        Process process = null;
        // The decoded command is run with "su" as its argument, and any non-empty first line of
        // standard output counts as finding su. An empty output or an IOException means not found.
        // The process is destroyed in finally whichever way the method leaves.
        String[] command = {ByteStringDecoder.decode(encodedCommand), "su"};
        try {
            process = ShellExecutor.exec(command);
            if (process != null) {
                try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"))) {
                    final String line = bufferedReader.readLine();
                    if (!TextUtils.isEmpty(line)) {
                        Logger2.debug("RootUtils", "SU binary found at: " + line);
                        return true;
                    }
                }
            }
        } catch (IOException e) {
            Logger2.debug("RootUtils", "SU binary not found: " + e.getMessage());
        } catch (Exception e) {
            Logger2.warn("RootUtils", "Error checking SU binary: " + e.getMessage());
        } finally {
            if (process != null) {
                try {
                    process.destroy();
                } catch (Exception e) {
                    Logger2.debug("RootUtils", "Error destroying process: " + e);
                }
            }
        }

        return false;
    }

    /**
     * 检查系统目录是否可写
     *
     * @return boolean 返回是否存在可写目录
     */
    private static boolean hasWritableSystemPath() {
        // Any existing entry that canWrite() reports as writable for this process returns true;
        // entries that don't exist are skipped.
        String[] paths = {
                "/system",
                "/system/bin",
                "/system/sbin",
                "/system/xbin",
                "/vendor/bin",
                "/sbin",
                "/cache",
                "/data",
                "/dev"
        };

        for (String path : paths) {
            try {
                File file = new File(path);
                if (file.exists() && file.canWrite()) {
                    Logger2.debug("RootUtils", "Writable system path found: " + path);
                    return true;
                }
            } catch (Exception e) {
                Logger2.debug("RootUtils", "Error checking path " + path + ": " + e);
            }
        }

        return false;
    }

    /**
     * 检测ROOT相关文件是否存在
     * 正常设备：没有su文件
     * 异常设备：存在su文件或可提权
     * 
     * @return boolean 存在su文件返回true，否则返回false
     */
    private static boolean hasRootFiles() {
        for (String path : suBinaryPaths) {
            try {
                File file = new File(path);
                if (file.exists()) {
                    Logger2.debug("RootUtils", "Root file found: " + path);
                    return true;
                }
            } catch (SecurityException e) {
                Logger2.warn("RootUtils", "Security exception checking root file " + path + ": " + e.getMessage());
            } catch (Exception e) {
                Logger2.debug("RootUtils", "Error checking root file " + path + ": " + e);
            }
        }
        return false;
    }

    /**
     * 检测ROOT相关应用包是否安装
     * 正常设备：没有ROOT相关应用
     * 异常设备：存在ROOT管理应用
     * 
     * @return boolean 存在ROOT相关应用返回true，否则返回false
     */
    private static boolean hasRootPackages() {
        Context context = ContextHolder.getContext();
        
        if (context == null) {
            Logger2.warn("RootUtils", "Context null, cannot check root packages");
            return false;
        }
        
        PackageManager pm = context.getPackageManager();
        for (String packageName : rootPackages) {
            try {
                // A successful lookup means the package is installed. NameNotFoundException moves
                // on to the next name, and other errors are logged and also skipped.
                pm.getPackageInfo(packageName, 0);
                Logger2.debug("RootUtils", "Root package found: " + packageName);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                // 包不存在，继续检查下一个
            } catch (Exception e) {
                Logger2.debug("RootUtils", "Error checking package " + packageName + ": " + e);
            }
        }
        return false;
    }

    /**
     * 检测系统构建标签是否包含 test-keys
     * 
     * @return boolean 包含 test-keys 返回true，否则返回false
     */
    private static boolean hasTestKeys() {
        // Build.TAGS containing "test-keys" counts as root; a null tag string gives false.
        String buildTags = Build.TAGS;
        return buildTags != null && buildTags.contains("test-keys");
    }
}
