/*
 * Decides whether the app runs on an emulator by combining several independent probes: CPU and ABI
 * data, fixed file paths, network interfaces, system properties, HAL library names and Build
 * fields. isEmulator runs the probes in a fixed order, stops at the first positive one, and stores
 * the answer in the companion's cachedResult, so later calls on any instance return it without
 * probing again. The probes live in the companion and read only device state, except
 * hasVirtualNetwork, which needs a Context for a permission check. isRooted calls isEmulator
 * first, so calling it also fills the cache.
 */
package app.emulator

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.text.TextUtils
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader
import java.net.NetworkInterface
import java.util.Collections
import java.util.HashMap
import java.util.Locale
import kotlin.jvm.Volatile
import androidx.core.content.ContextCompat

/**
 * Instances hold no state of their own; all data sits in the companion, so every instance shares
 * one cache.
 */
class EmulatorDetector {
    companion object {
        @Volatile
        var cachedResult: Boolean? = null
        val instance = EmulatorDetector()

        // ABI 代码映射
        val abiCodes = HashMap<String, Int>().apply {
            // Keys are lowercase because getAbiCode lowercases Build.CPU_ABI before the lookup.
            put("armeabi", 5)
            put("armeabi-v7a", 6)
            put("arm64-v8a", 9)
            put("x86", 0)
            put("x86_64", 1)
        }

        // 模拟器特征文件路径
        val emulatorFilePaths = listOf(
            "/system/lib/libc_malloc_debug_qemu.so",
            "/sys/qemu_trace",
            "/system/bin/qemu-props",
            "/dev/socket/qemud",
            "/dev/qemu_pipe",
            "/dev/goldfish_pipe",
            "/dev/socket/genyd",
            "/dev/socket/baseband_genyd",
            "/data/app/com.bluestacks.appmart",
            "/data/bluestacks.prop",
            "/data/app/com.bluestacks.settings",
            "/.bluestacks/",
            "/system/bin/nox-prop",
            "/system/lib/libnoxspeedup.so",
            "/system/fstab.nox",
            "/data/property/persist.nox.sdk",
            "/data/data/com.mumu.launcher",
            "/data/misc/mumu",
            "/data/data/com.android.settings.ldmnq",
            "/system/app/ldAppStore",
            "/system/app/ldAppStore",
            "/mnt/shared",
            "/mnt/windows",
            "/system/bin/androVM-prop",
            "/system/bin/microvirt-prop",
            "/init.goldfish.rc",
            "/sys/module/goldfish_audio",
            "/sys/module/goldfish_sync"
        )

        // 模拟器特征属性
        val qemuProperties = listOf(
            "init.svc.qemud",
            "init.svc.qemu-props",
            "qemu.sf.fake_camera",
            "ro.kernel.android.qemud",
            "ro.genymotion.version",
            "qemu.adb.secure"
        )

        // 模拟器设备文件
        val qemuDeviceFiles = listOf(
            "/system/lib/libc_malloc_debug_qemu.so",
            "/sys/qemu_trace",
            "/system/bin/qemu-props",
            "/dev/socket/qemud",
            "/dev/qemu_pipe",
            "/system/lib/lib/tinyalsa.generic.so",
            "/system/lib/lib/gps.goldfish.so",
            "/dev/ranchu_ipc",
            "/system/lib64/hw/gralloc.ranchu.so",
            "/system/lib64/hw/vulkan.ranchu.so",
            "/vendor/lib64/hw/gralloc.ranchu.so",
            "/vendor/lib/hw/audio.primary.ranchu.so",
            "/vendor/lib/hw/camera.ranchu.so",
            "/vendor/lib/hw/gatekeeper.ranchu.so",
            "/vendor/lib/hw/gps.ranchu.so",
            "/vendor/lib/hw/gralloc.ranchu.so",
            "/vendor/lib/hw/lights.ranchu.so",
            "/vendor/lib/hw/sensors.ranchu.so",
            "/dev/socket/genyd",
            "/dev/socket/baseband_genyd",
            "/system/lib/libgenyd.so",
            "/system/lib/libandroid_servers_genyd.so",
            "/system/lib/hw/gps.goldfish.so",
            "/system/lib/hw/sensors.goldfish.so",
            "/system/lib/hw/camera.goldfish.so",
            "/system/lib/hw/gralloc.goldfish.so",
            "/system/lib/hw/audio.primary.goldfish.so",
            "/system/lib/hw/lights.goldfish.so"
        )

        // VirtualBox 特征文件
        val virtualBoxFiles = listOf(
            "/dev/vboxguest",
            "/dev/vboxuser",
            "/dev/virtualbox/",
            "/system/lib/vboxguest.ko",
            "/system/lib/vboxsf.ko"
        )

        // Droid4X 等模拟器特征文件
        val droid4xFiles = listOf(
            "/system/bin/androVM-prop",
            "/system/bin/microvirt-prop",
            "/system/lib/libdroid4x.so",
            "/system/lib/libdroid4x_codec.so",
            "/system/lib/libldutils_nox.so"
        )

        /**
         * Case-sensitive substring test that is true if any entry occurs in string and false for
         * an empty list; "/dev/goldfish_pipe" with ["qemu", "goldfish"] matches on "goldfish".
         */
        fun containsAny(string: String, list: List<String>): Boolean {
            return list.any { it in string }
        }

        /**
         * Returns true on the first interface whose name, MAC prefix or address prefix matches a
         * fixed list; without ACCESS_NETWORK_STATE granted it returns false without looking.
         */
        fun hasVirtualNetwork(context: Context): Boolean {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_NETWORK_STATE) ==
                PackageManager.PERMISSION_GRANTED
            ) {
                // Any exception during enumeration ends the scan and yields false, even if
                // interfaces remain unchecked.
                try {
                    for (ni in Collections.list(NetworkInterface.getNetworkInterfaces())) {
                        // Substring and case-sensitive, so an interface named "virtio0" matches.
                        if (ni.name.contains("vboxnet") ||
                            ni.name.contains("genymobile") ||
                            ni.name.contains("virtio")
                        ) {
                            return true
                        }

                        // Null when the interface has no hardware address, in which case only the
                        // name and address tests apply.
                        val mac = ni.hardwareAddress
                        if (mac != null) {
                            // Builds the uppercase colon-separated form, e.g. bytes 0x08, 0x00,
                            // 0x27, 0x12 give "08:00:27:12", which is why the prefixes below are
                            // written uppercase.
                            val macStr = mac.joinToString(":") {
                                ByteToHex.formatter(it)
                            }
                            if (macStr.startsWith("08:00:27") ||
                                macStr.startsWith("00:1C:14") ||
                                macStr.startsWith("00:50:56") ||
                                macStr.startsWith("00:05:69") ||
                                macStr.startsWith("00:0C:29") ||
                                macStr.startsWith("00:16:3E") ||
                                macStr.startsWith("52:54:00")
                            ) {
                                return true
                            }
                        }

                        // IPv6 text uses colons, so only IPv4 addresses can start with these
                        // dotted prefixes.
                        for (addr in Collections.list(ni.inetAddresses)) {
                            val ip = addr.hostAddress
                            if (ip != null &&
                                (ip.startsWith("10.0.2.") ||
                                        ip.startsWith("192.168.56.") ||
                                        ip.startsWith("10.0.3."))
                            ) {
                                return true
                            }
                        }
                    }
                } catch (e: Exception) {
                }
            }
            return false
        }

        /**
         * The first test needs both BRAND and DEVICE to start with "generic"; every later test
         * needs only its own single match.
         */
        fun hasEmulatorBuild(): Boolean {
            if (Build.BRAND.startsWith("generic") &&
                Build.DEVICE.startsWith("generic")
            ) {
                return true
            }

            // All twenty conditions are evaluated eagerly when the list is built, and all
            // comparisons are case-sensitive.
            val buildTests = listOf(
                Build.FINGERPRINT.startsWith("generic"),
                Build.FINGERPRINT.startsWith("vbox"),
                Build.FINGERPRINT.startsWith("test-keys"),
                Build.FINGERPRINT.startsWith("unknown"),
                Build.FINGERPRINT.contains("sdk_gphone"),
                Build.FINGERPRINT.contains("emulator"),
                Build.MODEL.contains("google_sdk"),
                Build.MODEL.contains("Emulator"),
                Build.MODEL.contains("Android SDK built for x86"),
                Build.HARDWARE.contains("goldfish"),
                Build.HARDWARE.contains("ranchu"),
                Build.HARDWARE.contains("vbox"),
                Build.MANUFACTURER.contains("Genymotion"),
                Build.PRODUCT.contains("sdk_google"),
                Build.PRODUCT.contains("google_sdk"),
                Build.PRODUCT.contains("sdk"),
                Build.PRODUCT.contains("sdk_x86"),
                Build.PRODUCT.contains("vbox86p"),
                Build.PRODUCT.contains("emulator"),
                Build.PRODUCT.contains("simulator")
            )

            return buildTests.any { it }
        }

        /**
         * Returns the first line printed by running getprop for the key; only if starting or
         * reading that process throws does it fall back to reflection. Callers treat a null and an
         * empty result alike as an unset property.
         */
        fun getSystemProperty(key: String): String? {
            var process: Process? = null
            return try {
                process = Runtime.getRuntime().exec("getprop $key")
                BufferedReader(InputStreamReader(process.inputStream, Charsets.UTF_8)).use {
                    it.readLine()
                }
            } catch (e: Exception) {
                // getprop 失败时回退到系统属性
                try {
                    // This reads JVM properties first, then Android system properties if absent.
                    System.getProperty(key) ?: Class.forName("android.os.SystemProperties")
                        .getMethod("get", String::class.java).invoke(null, key) as? String
                } catch (e: Exception) {
                    // Reached when the combined lookup above throws; retries the reflective get
                    // alone, and null ends the chain.
                    try {
                        Class.forName("android.os.SystemProperties").getMethod("get", String::class.java)
                            .invoke(null, key) as? String
                    } catch (e: Exception) {
                        null
                    }
                }
            } finally {
                // Runs on success and on every fallback path; process is still null if exec itself
                // threw, so nothing is destroyed then.
                process?.destroy()
            }
        }

        /**
         * Runs four probes in order and returns true at the first hit: listed device files, names
         * and canonical paths of /proc entries, lines of /system/build.prop, then file names in
         * the hw library directories.
         */
        fun hasEmulatorFiles(): Boolean {
            // Each exists() has its own catch, so one failing path doesn't end the scan.
            for (path in qemuDeviceFiles + virtualBoxFiles + droid4xFiles) {
                try {
                    if (File(path).exists()) {
                        return true
                    }
                } catch (e: Exception) {
                }
            }
            try {
                // listFiles returns null when /proc can't be listed, and the null check then moves
                // straight on to build.prop.
                val procFiles = File("/proc").listFiles()
                if (procFiles != null) {
                    for (file in procFiles) {
                        val name = file.name
                        if (containsAny(name, listOf("qemu", "goldfish", "ranchu", "vbox"))) {
                            return true
                        }

                        // canonicalPath resolves symlinks such as /proc/self, so a link whose
                        // target contains a marker also counts.
                        val canonicalPath = file.canonicalPath
                        if (containsAny(canonicalPath, listOf("qemu", "goldfish", "ranchu", "vbox"))) {
                            return true
                        }
                    }
                }

                val buildProp = File("/system/build.prop")
                if (buildProp.exists() && buildProp.canRead()) {
                    // Reads lazily, any() stops at the first matching line, and use closes the
                    // reader even on the early return from inside the lambda.
                    BufferedReader(InputStreamReader(FileInputStream(buildProp), Charsets.UTF_8)).use { reader ->
                        reader.lineSequence().any {
                            containsAny(
                                it,
                                listOf(
                                    "goldfish",
                                    "ranchu",
                                    "sdk_gphone",
                                    "android_sdk",
                                    "sdk_phone",
                                    "sdk_x86",
                                    "sdk_x86_64"
                                )
                            )
                        }.let { if (it) return true }
                    }
                }
            } catch (e: Exception) {
                // Any exception in the /proc or build.prop steps returns false at once, so the hw
                // directory scan below is skipped in that case.
                return false
            }
            try {
                val halDirs = listOf(
                    "/vendor/lib/hw",
                    "/vendor/lib64/hw",
                    "/system/lib/hw",
                    "/system/lib64/hw"
                )

                // Missing or unlistable directories give null and are skipped; the short fragment
                // "emu" matches any file name containing it.
                for (dir in halDirs) {
                    File(dir).listFiles()?.forEach { file ->
                        val name = file.name
                        if (containsAny(name, listOf("ranchu", "goldfish", "emu", "qemu"))) {
                            return true
                        }
                    }
                }
            } catch (e: Exception) {
            }

            return false
        }

        /**
         * Looks up Build.CPU_ABI in abiCodes; an empty or unlisted ABI returns 7, so "arm64-v8a"
         * gives 9 and "mips" gives 7.
         */
        fun getAbiCode(): Int {
            val abi = Build.CPU_ABI
            if (TextUtils.isEmpty(abi)) {
                return 7
            }

            // Locale.US keeps lowercasing independent of the device's language settings.
            val code = abiCodes[abi.lowercase(Locale.US)]
            return code ?: 7
        }

        /**
         * Returns true if any supported ABI contains "x86"; otherwise it searches lowercased
         * /proc/cpuinfo for fixed fragments, and any exception yields false.
         */
        fun hasEmulatorCpu(): Boolean {
            try {
                val abis = Build.SUPPORTED_ABIS
                // The file is read before the ABI test, so if reading throws, the result is false
                // even when an x86 ABI is listed.
                val cpuInfo = File("/proc/cpuinfo").readText()
                val cpuInfoLower = cpuInfo.lowercase()
                if (abis.any { it.contains("x86") }) {
                    return true
                }

                // Matching runs on the lowercased text, so field lines like "CPU implementer\t:
                // 0x00" are written lowercase here; "cpu part\t: 0x000" also matches any part
                // value that begins with those digits.
                return cpuInfoLower.contains("intel") ||
                        cpuInfoLower.contains("amd") ||
                        cpuInfoLower.contains("qemu") ||
                        cpuInfoLower.contains("virtual") ||
                        cpuInfoLower.contains("goldfish") ||
                        cpuInfoLower.contains("ranchu") ||
                        cpuInfoLower.contains("cpu implementer\t: 0x00") ||
                        cpuInfoLower.contains("cpu part\t: 0x000")
            } catch (e: Exception) {
                return false
            }
        }
    }

    /**
     * Double-checked caching: the first read serves calls after the answer is known, and the
     * second read inside the lock keeps a thread that waited from probing again.
     */
    fun isEmulator(context: Context): Boolean {
        cachedResult?.let { return it }
        synchronized(this) {
            cachedResult?.let { return it }
            // || stops at the first true, so the order is CPU, emulatorFilePaths, network,
            // qemuProperties, hasEmulatorFiles, then Build fields. An exception escaping a probe
            // skips the store below and leaves the cache null for a retry.
            val result = hasEmulatorCpu() ||
                    emulatorFilePaths.any {
                        try {
                            File(it).exists()
                        } catch (e: Exception) {
                            false
                        }
                    } ||
                    hasVirtualNetwork(context) ||
                    qemuProperties.any {
                        try {
                            // Only a non-empty value counts, so an unset key that getprop prints
                            // as an empty line is not a hit.
                            !getSystemProperty(it).isNullOrEmpty()
                        } catch (e: Exception) {
                            false
                        }
                    } ||
                    hasEmulatorFiles() ||
                    hasEmulatorBuild()

            // A false answer is cached too, so nothing after the first call is ever probed again.
            cachedResult = result
            return result
        }
    }

    /**
     * Root signals depend on the emulator answer: test-keys in Build.TAGS and a su binary count
     * only when x is false, while Superuser.apk counts on any device. An emulator with test-keys
     * and su gives false; one with Superuser.apk gives true.
     */
    fun isRooted(context: Context): Boolean {
        val x = isEmulator(context)
        val tags = Build.TAGS
        if (!x && (tags != null && tags.contains("test-keys"))) {
            return true
        }

        val superuserApk = File("/system/app/Superuser.apk")
        return if (superuserApk.exists()) {
            true
        } else {
            // Only this one su path is probed; it is checked even when x is true, but the result
            // is then ignored.
            val suExists = File("/system/xbin/su").exists()
            !x && suExists
        }
    }
}
