/*
 * Reads the battery state from the battery-changed intent and turns it into a BatteryInfo, cached
 * for five seconds. getBatteryInfo is the entry point: when the cache is empty or stale it calls
 * readBatteryInfo, which obtains the intent and passes it to fillBatteryInfo. It then stores the
 * result and its timestamp in two shared volatile fields.
 */
package cn.jiguang.commons.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import logging.AppLogger;

import cn.jiguang.commons.log.Logger2;
import cn.jiguang.commons.model.BatteryInfo;

public abstract class BatteryUtils {
   /**
    * Last result of readBatteryInfo, including the default-valued one returned on failure, so
    * failed reads are also reused until they expire.
    */
   private static volatile BatteryInfo cachedInfo;
   private static volatile long lastUpdateTime;

   // Maps BatteryManager status codes to the internal status values.
   private static int mapBatteryStatus(int status) {
      // 1 gives 0, 2 gives 2, 3 and 4 both give 1, and 5 gives 3; any other value, including the
      // -1 used for a missing extra, gives -1.
      switch(status) {
      case 1:
         return 0;
      case 2:
         return 2;
      case 3:
      case 4:
         return 1;
      case 5:
         return 3;
      default:
         return -1;
      }
   }

   private static BatteryInfo readBatteryInfo() {
      BatteryInfo info = new BatteryInfo();

      try {
         Context context = ContextHolder.getContext();
         if (context == null) {
            Logger2.error("BatteryUtils", "Context null, cannot get battery info");
            return info;
         }

         IntentFilter filter = new IntentFilter("android.intent.action.BATTERY_CHANGED");
         Intent intent = ReceiverUtils.registerReceiver(context, null, filter, false);
         if (intent == null) {
            Logger2.error("BatteryUtils", "Failed to get battery status intent");
            return info;
         }

         fillBatteryInfo(intent, info);
      } catch (Exception e) {
         AppLogger.w(e, "BatteryUtils: Error fetching battery info: ");
      }

      return info;
   }

   private static void fillBatteryInfo(Intent intent, BatteryInfo info) {
      int value = intent.getIntExtra("level", -1);
      int scale = intent.getIntExtra("scale", -1);
      // Level becomes a percentage rounded to the nearest integer: value 45 with scale 50 gives
      // 90, and value 1 with scale 3 gives 33. A missing extra or a non-positive scale leaves -1,
      // which also avoids dividing by zero.
      if (value != -1 && scale != -1) {
         if (scale > 0) {
            float level = (float)value;
            float scaleF = (float)scale;
            level = level * 100.0F / scaleF;
            info.level = Math.round(level);
         } else {
            info.level = -1;
         }
      } else {
         info.level = -1;
      }

      info.scale = scale;
      value = intent.getIntExtra("status", -1);
      int status = mapBatteryStatus(value);
      info.status = status;
      value = intent.getIntExtra("temperature", -1);
      if (value == -1) {
         value = -1;
      }

      info.temperature = value;
      value = intent.getIntExtra("voltage", -1);
      if (value == -1) {
         value = -1;
      }

      info.voltage = value;
      boolean charging;
      // Only mapped statuses 2 and 3 count as charging, so status 3 still reports isCharging.
      if (status != 2 && status != 3) {
         charging = false;
      } else {
         charging = true;
      }

      info.isCharging = charging;
      value = intent.getIntExtra("plugged", -1);
      boolean plugged;
      // Only plug values 1, 2 and 4 mark the device plugged; plugType keeps the raw extra, or -1
      // when it is absent.
      if (value != 1 && value != 2 && value != 4) {
         plugged = false;
      } else {
         plugged = true;
      }

      info.isPlugged = plugged;
      info.plugType = value;
   }

   // Battery info is cached for 5 seconds.
   public static BatteryInfo getBatteryInfo() {
      long now = System.currentTimeMillis();
      BatteryInfo info;
      if (cachedInfo != null) {
         long lastUpdate = lastUpdateTime;
         // A read at 10000 ms serves calls up to 14999 ms; a call at 15000 ms reads again.
         if (now - lastUpdate < 5000L) {
            info = cachedInfo;
            return info;
         }
      }

      info = readBatteryInfo();
      cachedInfo = info;
      lastUpdateTime = now;
      return info;
   }
}
