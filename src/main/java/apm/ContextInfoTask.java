/*
 * A ComponentTask with two behaviours chosen by kind. Kind 0 runs the wrapped ComponentInfo task
 * inside a trace section named label. Any other kind reads one app or device fact from the Context
 * that mess supplies and returns it as a KeyValueEntry under label. Which fact is read depends on
 * the ncb value of the source, and a missing fact becomes the empty string.
 */
package apm;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Trace;

import androidx.appcompat.widget.nrd_2;

import app.component.ComponentInfo;
import app.component.ComponentTask;
import app.font.DeviceSpec;
import app.font.KeyValueEntry;

public final class ContextInfoTask implements ComponentTask {
    /**
     * 0 selects the traced delegate and any other value the fact lookup; source must match, a
     * ComponentInfo for 0 and a DeviceSpec otherwise, or the cast throws ClassCastException.
     */
    public final int kind;
    public final String label;
    public final Object source;

    public ContextInfoTask(int kind, String label, Object source) {
        this.kind = kind;
        this.label = label;
        this.source = source;
    }

    @Override
    public final Object execute(nrd_2 mess) {
        String installerPackageName;
        switch (this.kind) {
            case 0:
                ComponentInfo componentInfo = (ComponentInfo) this.source;
                try {
                    // The finally block ends the section even when the delegate throws, keeping
                    // begin and end calls paired on this thread.
                    Trace.beginSection(this.label);
                    return componentInfo.task.execute(mess);
                } finally {
                    Trace.endSection();
                }
            default:
                String label = this.label;
                Context context = (Context) mess.get();
                Object obj = this.source;
                // Remains empty when the fact is unavailable, for example a null ApplicationInfo
                // or no recorded installer.
                String str = "";
                switch (((androidx.media3.exoplayer.drm.nij_2) ((DeviceSpec) obj)).ncb) {
                    case 8:
                        // Case 8 reports targetSdkVersion and case 9 minSdkVersion, each as a
                        // decimal string.
                        ApplicationInfo applicationInfo = context.getApplicationInfo();
                        if (applicationInfo != null) {
                            str = String.valueOf(applicationInfo.targetSdkVersion);
                            break;
                        }
                        break;
                    case 9:
                        ApplicationInfo applicationInfo2 = context.getApplicationInfo();
                        if (applicationInfo2 != null) {
                            str = String.valueOf(applicationInfo2.minSdkVersion);
                            break;
                        }
                        break;
                    case 10:
                        // Features are checked in the order tv, watch, auto, embedded; the first
                        // match wins, and a device with none of them yields the empty string.
                        if (context.getPackageManager().hasSystemFeature("android.hardware.type.television")) {
                            str = "tv";
                            break;
                        } else if (context.getPackageManager().hasSystemFeature("android.hardware.type.watch")) {
                            str = "watch";
                            break;
                        } else if (context.getPackageManager().hasSystemFeature("android.hardware.type.automotive")) {
                            str = "auto";
                            break;
                        } else if (context.getPackageManager().hasSystemFeature("android.hardware.type.embedded")) {
                            str = "embedded";
                            break;
                        }
                        break;
                    default:
                        // Any ncb other than 8, 9 or 10 reports the installer package name, passed
                        // through ValueSanitizer before use.
                        installerPackageName = context.getPackageManager().getInstallerPackageName(context.getPackageName());
                        if (installerPackageName != null) {
                            str = ValueSanitizer.sanitize(installerPackageName);
                            break;
                        }
                        break;
                }
                return new KeyValueEntry(label, str);
        }
    }
}
