/*
 * Gathers independent static helpers: null-safe equality, lowercase hex encoding and strict
 * decoding, and set views that merge filter predicates. It also keeps the Set hashCode and equals
 * rules, lenient formatting, completing a TaskCompletionSource from a Status, and device and
 * system-property lookups. The device check stores PackageManager answers in static Boolean
 * fields, so the first call in a process fixes what later calls return.
 */
package app.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;

import base.CompositePredicate;
import base.Predicate;
import collect.BaseSet;
import collect.FilteredSet;
import collect.IntersectionSet;
import collect.SortedFilteredSet;
import com.google.android.gms.tasks.TaskCompletionSource;
import text.StringHelpers;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.SortedSet;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class CommonUtils2
{
    public static Boolean cachedOther;
    public static Boolean hasCnGoogleFeature;
    public static Boolean isWatch;
    public static Boolean cachedValue;

    /**
     * True when both are the same reference, including both null; otherwise obj.equals(obj2), and
     * a null obj gives false.
     */
    public static boolean equal(Object obj, Object obj2) {
        return obj == obj2 || (obj != null && obj.equals(obj2));
    }

    /**
     * baseSet is checked before set, so when both are null the message names set1.
     */
    public static IntersectionSet intersection(BaseSet baseSet, Set set) {
        if (baseSet != null) {
            if (set != null) {
                return new IntersectionSet(baseSet, set);
            }
            throw new NullPointerException("set2");
        }
        throw new NullPointerException("set1");
    }

    public static String toHex(byte[] bArr) {
        // Each byte yields exactly two lowercase digits, so the output is twice the array length
        // and an empty array gives "".
        StringBuilder stringBuilder = new StringBuilder(bArr.length * 2);
        for (byte b : bArr) {
            // Masking maps the signed byte into 0..255, and /16 and %16 pick the high and low
            // digit: -1 gives 255, "ff", and 10 gives "0a".
            int i = b & 255;
            stringBuilder.append("0123456789abcdef".charAt(i / 16)).append("0123456789abcdef".charAt(i % 16));
        }
        return stringBuilder.toString();
    }


    /**
     * Avoids stacking filters: a FilteredSet input has its predicate and the new filter merged
     * into one CompositePredicate over its delegate. A SortedSet input stays sorted through
     * SortedFilteredSet.
     */
    public static FilteredSet concatenateView(Set set, androidx.media3.datasource.nwy_2 filter) {
        if (set instanceof SortedSet) {
            SortedSet sortedSet = (SortedSet) set;
            if (sortedSet instanceof FilteredSet) {
                FilteredSet filteredSet = (FilteredSet)sortedSet;

                Predicate predicate = filteredSet.predicate;
                // getClass() serves only as a null check: a null predicate throws
                // NullPointerException before anything is built.
                predicate.getClass();
                Predicate predicate2 = filter;

                List list = Arrays.asList(new Predicate[]{predicate, predicate2});
                CompositePredicate compositePredicate =  new CompositePredicate(list);


                return new SortedFilteredSet((SortedSet) filteredSet.delegate, compositePredicate);
            }
            return new SortedFilteredSet(Objects.requireNonNull(sortedSet), filter);
        } else if (set instanceof FilteredSet) {
            FilteredSet filteredSet = (FilteredSet)set;

            Predicate predicate = filteredSet.predicate;
            predicate.getClass();
            Predicate predicate2 = filter;

            List list = Arrays.asList(new Predicate[]{predicate, predicate2});
            CompositePredicate compositePredicate =  new CompositePredicate(list);


            return new FilteredSet((Set) filteredSet.delegate, compositePredicate);
        } else {
            // A null set throws NullPointerException here.
            set.getClass();
            return new FilteredSet(set, filter);
        }

    }

    public static byte[] fromHex(String str) {
        // Odd length is rejected before parsing, so "abc" fails while "" returns an empty array.
        if (str.length() % 2 == 0) {
            byte[] bArr = new byte[(str.length() / 2)];
            for (int i = 0; i < bArr.length; i++) {
                int i2 = i * 2;
                // Character.digit accepts both letter cases and returns -1 for a non-hex
                // character, which the next check rejects.
                int digit = Character.digit(str.charAt(i2), 16);
                int digit2 = Character.digit(str.charAt(i2 + 1), 16);
                if (digit == -1 || digit2 == -1) {
                    throw new IllegalArgumentException("input is not hexadecimal");
                }
                // For "FF" this gives 15*16+15 = 255, which the byte cast stores as -1, mirroring
                // toHex.
                bArr[i] = (byte) ((digit * 16) + digit2);
            }
            return bArr;
        }
        throw new IllegalArgumentException("Expected a string of even length");
    }

    public static void setResultOrError(Status status, Object obj, TaskCompletionSource callback) {
        // If status.ncb is zero or less, the task completes with obj. Otherwise it fails with
        // ResolvableApiException when status.nwi is non-null, and with ApiException when it is
        // null.
        if (status.ncb <= 0) {
            callback.setResult(obj);
            return;
        }
        callback.setException(status.nwi != null ? new ResolvableApiException(status) : new ApiException(status));
    }

    // True on devices with the "cn.google" feature running API 30 or later.
    public static boolean isWearDevice(Context context) {
        PackageManager packageManager = context.getPackageManager();
        // Each feature query runs once per process; later calls, even with another Context, reuse
        // the cached Boolean.
        if (isWatch == null) {
            isWatch = Boolean.valueOf(packageManager.hasSystemFeature("android.hardware.type.watch"));
        }
        isWatch.booleanValue();
        if (hasCnGoogleFeature == null) {
            hasCnGoogleFeature = Boolean.valueOf(context.getPackageManager().hasSystemFeature("cn.google"));
        }
        return hasCnGoogleFeature.booleanValue() && Build.VERSION.SDK_INT >= 30;
    }


    /**
     * Calls android.os.SystemProperties.get by reflection with the key url and an empty default.
     * Any exception, such as the class or method being unavailable, yields "".
     */
    public static String getSystemProperty(String url) {
        String str = "";
        String str2 = str;
        try{
            Class c = Class.forName("android.os.SystemProperties");
            str = (String) c.getMethod("get", String.class, String.class).invoke(c, url, "");
            return str;
        }catch(Exception e){
            return str2;
        }
    }



    // Replaces each "%s" with the next argument; leftover arguments are appended in brackets.
    public static String lenientFormat(String str, Object... obj) {
        int i;
        String str2 = "null";
        // Arguments are converted in place, so an array passed by the caller holds strings
        // afterwards; null becomes "null".
        for (i = 0; i < obj.length; i++) {
            Object arg = obj[i];
            if (arg == null) {
                obj[i] = str2;
            } else {
                try {
                    obj[i] = arg.toString();
                } catch (Exception e) {
                    // When toString throws, a warning is logged with the class name and hex
                    // identity hash. The argument is then replaced by a marker built from that
                    // text and the exception's class name.
                    String objectToString = StringHelpers.concat(arg.getClass().getName(), "@",
                            Integer.toHexString(System.identityHashCode(arg)));
                    Logger.getLogger("com.google.common.base.Strings")
                            .logp(Level.WARNING, "com.google.common.base.Strings", "lenientToString",
                            "Exception during lenientFormat for ".concat(objectToString), e);
                    obj[i] = com.huawei.hms.adapter.ncd_2.ncv("<", objectToString, " threw ", e.getClass().getName(), ">");
                }
            }
        }
        String str3 = str;
        StringBuilder sb = new StringBuilder(str3.length() + (obj.length * 16));
        int i2 = 0;
        i = 0;
        // Stops at the first missing "%s" or when the arguments run out, so surplus placeholders
        // stay literal: "%s + %s" with 1 gives "1 + %s".
        while (i < obj.length) {
            int indexOf = str3.indexOf("%s", i2);
            if (indexOf == -1) {
                break;
            }
            sb.append(str, i2, indexOf);
            sb.append(obj[i]);
            i2 = indexOf + 2;
            i++;
        }
        sb.append(str3, i2, str.length());
        // i counts the arguments used so far: "x=%s" with 1 and 2 consumes 1 and then appends the
        // rest, giving "x=1 [2]".
        if (i < obj.length) {
            sb.append(" [");
            sb.append(obj[i]);
            for (int i3 = i + 1; i3 < obj.length; i3++) {
                sb.append(", ");
                sb.append(obj[i3]);
            }
            sb.append(']');
        }
        return sb.toString();
    }


    public static int setHashCode(Set set) {
        int hashCode;
        int i = 0;
        for (Object next : set) {
            hashCode = next != null ? next.hashCode() : 0;
            // ~(~x) equals x, so this is plain int addition that wraps on overflow. Nulls add 0,
            // so Integers {1, 2} give 3 and an empty set gives 0.
            i = ~(~(hashCode + i));
        }
        return i;
    }


    public static boolean setEquals(Set set, Object obj) {
        if (set == obj) {
            return true;
        }
        if (obj instanceof Set) {
            Set set2 = (Set) obj;
            try {
                if (set.size() != set2.size() || !set.containsAll(set2)) {
                    return false;
                }
                return true;
            } catch (NullPointerException unused) {
                return false;
            } catch (ClassCastException unused2) {
                return false;
            }
        }
        return false;
    }


}
