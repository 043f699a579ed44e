/*
 * Rates the device on small tier scales from the GL ES version, core count, per-core maximum CPU
 * frequency, live CPU usage, and Java and native heap use, caching results in volatile fields.
 * Each getter returns a fresh default object while application is null; otherwise it builds its
 * cached object on first call. getCpuInfo and getMemoryStats recompute their live parts on every
 * call. getMemoryScores calls the other three for any part still missing before combining them, so
 * it can be called first. bucketIndex turns raw numbers into the tiers used throughout.
 */
package app.profile;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Debug;
import android.os.Handler;
import android.util.DisplayMetrics;

import androidx.room.ncb_2;

import com.google.crypto.tink.shaded.protobuf.nhb_2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import monitor.CpuUsageMonitor;
import scoring.DeviceScores;

public final class DeviceProfiler {
    /**
     * Must be set before any getter does real work; while it is null, every getter returns a new
     * default object and caches nothing.
     */
    public Application application;
    public volatile DeviceScores scores;
    public volatile ncb_2 memoryProbe;
    public volatile androidx.viewpager2.widget.naj_2 cpuInfo;
    public volatile CpuUsageMonitor cpuStats;
    public volatile nhb_2 deviceTier;
    public volatile MemoryStats memoryStats;
    /**
     * Handed to the CpuUsageMonitor created on the first getCpuInfo call.
     */
    public Handler mainHandler;

    // Index of the first (descending) threshold the value reaches; the threshold count if it reaches none.
    public static int bucketIndex(int i, int... iArr) {
        // An input of exactly -1 comes back as -1 without scanning the thresholds.
        if (-1 == i) {
            return -1;
        }
        int i2 = -1;
        for (int i3 = 0; i3 < iArr.length; i3++) {
            if (i >= iArr[i3]) {
                i2 = i3;
                break;
            }
        }
        // With thresholds (8, 6): 9 gives 0, 7 gives 1, 3 gives 2, and -5 gives -1, because a
        // negative value that reaches nothing maps to -1 instead of the count.
        return (i2 != -1 || i < 0) ? i2 : iArr.length;
    }

    /**
     * Fills deviceTier once. The GL ES version maps to a score from 1 to 10, which bucketIndex
     * with (8, 6) turns into tier 0, 1 or 2. Later calls do nothing while deviceTier is set.
     */
    public final void detectGlTier() {
        int i2 = 0;
        if (this.application == null) {
            return;
        }
        if (this.deviceTier == null) {
            androidx.viewpager2.widget.naj_2 displayInfo;
            if (this.application == null) {
                displayInfo = null;
            } else {
                // Reuses the static naj_2.nwy instance if already set; otherwise builds one from
                // the application's display density, height and width and stores it there for
                // every later caller.
                displayInfo = androidx.viewpager2.widget.naj_2.nwy;
                if (displayInfo == null) {
                    DisplayMetrics displayMetrics = this.application.getResources().getDisplayMetrics();
                    displayInfo = new androidx.viewpager2.widget.naj_2(0);
                    androidx.viewpager2.widget.naj_2.nwy = displayInfo;
                    displayInfo.ncd = displayMetrics.density;
                    displayInfo.naj = displayMetrics.heightPixels;
                    displayInfo.nan = displayMetrics.widthPixels;
                }
            }
            this.deviceTier = new nhb_2();
            Context context = this.application;
            float f = 0.0f;
            float f2 = 2.0f;
            if (context == null) {
                i2 = 0;
            } else {
                // f starts at 2.0, so a null version, or one Float.parseFloat rejects (caught
                // below), falls into the score-3 branch.
                f = f2;
                try {
                    String glEsVersion = ((ActivityManager) context.getSystemService("activity")).getDeviceConfigurationInfo().getGlEsVersion();
                    if (glEsVersion != null) {
                        f = Float.parseFloat(glEsVersion);
                    }
                } catch (Throwable th) {
                    th.printStackTrace();
                }
                // For example, "3.1" parses to 3.1 and gives 7, and "3.0" gives 6; after
                // bucketing, both land in tier 1, while 3.2 and above land in tier 0.
                if (f > 4.0f) {
                    i2 = 10;
                } else if (f >= 4.0f) {
                    i2 = 9;
                } else if (f >= 3.2f) {
                    i2 = 8;
                } else if (f >= 3.1f) {
                    i2 = 7;
                } else if (f >= 3.0f) {
                    i2 = 6;
                } else if (f >= f2) {
                    i2 = 3;
                } else {
                    i2 = 1;
                }
            }
            this.deviceTier.ncd = bucketIndex(i2, 8, 6);
        }
    }

    public final androidx.viewpager2.widget.naj_2 getCpuInfo() {
        if (this.application == null) {
            return new androidx.viewpager2.widget.naj_2();
        }
        if (this.cpuInfo == null) {
            // Max-frequency thresholds in GHz for devices with at least 8 cores and with fewer cores.
            float[] fArr = {1.9f, 1.8f, 1.7f, 1.5f, 1.4f, 1.2f, 1.0f, 0.9f, 0.8f};
            float[] fArr2 = {2.4f, 2.2f, 2.0f, 1.8f, 1.5f, 1.3f, 1.2f, 1.0f, 0.9f};
            // With no processors reported, the reading loop is skipped and f stays 0, which
            // reaches no threshold.
            int availableProcessors = Runtime.getRuntime().availableProcessors();
            float f = 0.0f;
            if (availableProcessors > 0) {
                float f3 = 0.0f;
                float f4 = 0.0f;
                float f5 = 0.0f;
                BufferedReader bufferedReader = null;
                FileReader fileReader = null;
                try {
                    float[] frequencies = new float[availableProcessors];
                    for (int i4 = 0; i4 < availableProcessors; i4++) {
                        // cpuinfo_max_freq holds kHz, so dividing by 1,000,000 gives GHz; 1800000
                        // becomes 1.8.
                        File file = new File("/sys/devices/system/cpu/cpu" + i4 + "/cpufreq/cpuinfo_max_freq");
                        // A core without this file is skipped and keeps 0 in frequencies.
                        if (file.exists()) {
                            fileReader = new FileReader(file);
                            bufferedReader = new BufferedReader(fileReader);
                            String readLine = bufferedReader.readLine();
                            if (readLine != null) {
                                float parseLong = Long.parseLong(readLine) / 1000000.0f;
                                frequencies[i4] = parseLong;
                                // f3 tracks the highest core maximum, and only that value feeds
                                // the tier below.
                                if (f3 < parseLong) {
                                    f3 = parseLong;
                                }
                                if (f4 > parseLong) {
                                    f4 = parseLong;
                                }
                                f5 += parseLong;
                            }
                            // Each core's FileReader is closed right after its line is read,
                            // inside the loop.
                            try {
                                fileReader.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    int round = Math.round(f5 * 100.0f / availableProcessors) / 100;
                    if (bufferedReader != null) {
                        try {
                            bufferedReader.close();
                        } catch (IOException e3) {
                            e3.printStackTrace();
                        }
                    }
                    f = f3;
                } catch (Throwable th) {
                    // On any read or parse failure, the highest frequency found so far is still
                    // used.
                    f = f3;
                    try {
                        th.printStackTrace();
                    } finally {
                        if (bufferedReader != null) {
                            try {
                                bufferedReader.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        if (fileReader != null) {
                            try {
                                fileReader.close();
                            } catch (IOException e2) {
                                e2.printStackTrace();
                            }
                        }
                    }
                }
            }
            // Devices with fewer than 8 cores are judged against the higher second table.
            if (availableProcessors < 8) {
                fArr = fArr2;
            }
            // i5 becomes the index of the first threshold f reaches, or 9 if none, so i6 runs from
            // 1 to 10; 4 cores at 2.0 GHz hit index 2 of the second table, giving 8.
            int i5 = 0;
            while (true) {
                if (i5 >= fArr.length) {
                    i5 = 9;
                    break;
                }
                if (f >= fArr[i5]) {
                    break;
                }
                i5++;
            }
            int i6 = 10 - i5;
            int i2;
            // Core-count score: 16 or more gives 10, 8 to 15 gives 9, 6 or 7 gives 8, 4 or 5 gives
            // 6, 2 or 3 gives 4, fewer gives 0.
            if (availableProcessors >= 16) {
                i2 = 10;
            } else if (availableProcessors >= 8) {
                i2 = 9;
            } else if (availableProcessors >= 6) {
                i2 = 8;
            } else if (availableProcessors >= 4) {
                i2 = 6;
            } else {
                i2 = availableProcessors >= 2 ? 4 : 0;
            }
            // The weighted sum is truncated by the cast: 4 cores (6) and a frequency score of 8
            // give 2.4 + 4.8 = 7.2, then 7, which bucketIndex with (8, 5) puts in tier 1.
            int round2 = (int) ((i2 * 0.4f) + (i6 * 0.6f));
            if (this.cpuStats == null) {
                // The usage monitor is created once, for this process id, and reused by every
                // later call.
                this.cpuStats = new CpuUsageMonitor(android.os.Process.myPid(), this.mainHandler);
            }
            this.cpuInfo = new androidx.viewpager2.widget.naj_2();
            this.cpuInfo.nan = bucketIndex(round2, 8, 5);
        }
        // Taking and dropping the read lock makes this call wait while a writer holds stateLock.
        ReentrantReadWriteLock stateLock = this.cpuStats.stateLock;
        stateLock.readLock().lock();
        stateLock.readLock().unlock();
        androidx.viewpager2.widget.naj_2 cpuInfo2 = this.cpuInfo;
        CpuUsageMonitor cpuUsageMonitor = this.cpuStats;
        ReentrantReadWriteLock usageLock = cpuUsageMonitor.usageLock;
        // Usage is read under usageLock's read lock, then copied into ncd outside it.
        usageLock.readLock().lock();
        float usage = cpuUsageMonitor.usage;
        usageLock.readLock().unlock();
        cpuInfo2.ncd = usage;
        // Idle percentage is 100 minus usage, truncated. Usage 25 leaves 75, which is tier 1
        // against (90, 60, 20); usage 85 leaves 15, which reaches none, giving 3.
        this.cpuInfo.naj = bucketIndex((int) (100.0f - this.cpuInfo.ncd), 90, 60, 20);
        return this.cpuInfo;
    }

    public final DeviceScores getMemoryScores() {
        if (this.application == null) {
            return new DeviceScores(this);
        }
        // Both branches only call a part's getter when that part is still null, so cpuInfo.naj and
        // the memory score reflect the last time getCpuInfo and getMemoryStats were called.
        if (this.scores == null) {
            this.scores = new DeviceScores(this);
            if (this.memoryStats == null) {
                getMemoryStats();
            }
            if (this.cpuInfo == null) {
                getCpuInfo();
            }
            if (this.deviceTier == null) {
                detectGlTier();
            }
            float f = this.memoryStats.cacheTier * 0.9f;
            float f2 = this.cpuInfo.nan * 1.5f + f;
            Math.round((this.deviceTier.ncd * 0.6f + f2) / 3.0f);
            // On the first call, the score is the rounded plain average: memory 2 and CPU 1 give
            // 1.5, which rounds to 2.
            this.scores.score = Math.round((this.memoryStats.score + this.cpuInfo.naj) / 2.0f);
        } else {
            if (this.memoryStats == null) {
                getMemoryStats();
            }
            if (this.cpuInfo == null) {
                getCpuInfo();
            }
            if (this.deviceTier == null) {
                detectGlTier();
            }
            DeviceScores deviceScores = this.scores;
            float f4 = this.memoryStats.score * 0.8f;
            // Later calls weight memory by 0.8 and CPU by 1.2: memory 2 and CPU 1 give (1.6 + 1.2)
            // / 2 = 1.4, which rounds to 1.
            deviceScores.score = Math.round((this.cpuInfo.naj * 1.2f + f4) / 2.0f);
        }
        return this.scores;
    }

    public final MemoryStats getMemoryStats() {
        if (this.application == null) {
            return new MemoryStats();
        }
        if (this.memoryStats == null) {
            // The stats object and its probe are created together once; every later call refreshes
            // the same object.
            this.memoryStats = new MemoryStats();
            this.memoryProbe = new ncb_2(8, null);
        }
        try {
            // getClass here throws NullPointerException if memoryProbe is null, which the catch
            // below reports.
            this.memoryProbe.getClass();
            // Only the first entry of the array returned by ncb_2.nij is kept, as
            // totalMemoryBytes.
            long[] memInfo = ncb_2.nij();
            this.memoryStats.totalMemoryBytes = memInfo[0];
            // Maximum and used Java heap, shifted right by 10 to count in KiB.
            long[] jArr = {Runtime.getRuntime().maxMemory() >> 10,
                    (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) >> 10};
            long j = jArr[0];
            // Percentage of the heap in use; -1 when the maximum reads 0.
            int heapUsage = j != 0L ? (int) (jArr[1] * 100.0 / j) : -1;
            long[] jArr2 = {Debug.getNativeHeapSize() >> 10,
                    Debug.getNativeHeapAllocatedSize() >> 10};
            long j2 = jArr2[0];
            int nativeHeapUsage = j2 != 0L ? (int) (jArr2[1] * 100.0 / j2) : -1;
            ncb_2 memoryProbe = this.memoryProbe;
            Application application = this.application;
            memoryProbe.getClass();
            // ncb_2.nwk receives the application and this process id; its result is not used here.
            ncb_2.nwk(application, android.os.Process.myPid());
            // The byte total is cast to int and compared with the two thresholds, giving tier 0, 1
            // or 2.
            this.memoryStats.cacheTier = bucketIndex((int) this.memoryStats.totalMemoryBytes, 5242880, 2621440);
            // Both scores use free percentages. 40% heap use leaves 60, which is tier 1 against
            // (70, 50, 30); 70% native use leaves 30, which is tier 2 against (60, 40, 20);
            // round(1.5) makes the score 2.
            int bucketIndex = bucketIndex(100 - heapUsage, 70, 50, 30);
            int bucketIndex2 = bucketIndex(100 - nativeHeapUsage, 60, 40, 20);
            this.memoryStats.score = Math.round((bucketIndex + bucketIndex2) / 2.0f);
        } catch (Throwable th) {
            // A failure is only printed, so memoryStats keeps whatever fields were set before it.
            th.printStackTrace();
        }
        return this.memoryStats;
    }
}
