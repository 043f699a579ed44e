/*
 * Static Log.i logger switched by enabled, which starts false, so nothing is written until a
 * caller sets it.
 */
package app.core;

import android.util.Log;

public abstract class ApmLogger {
   public static boolean enabled;

   public static void log(String message, Object... args) {
      if(enabled) {
         StringBuilder builder = new StringBuilder();
         builder.append(message);
         builder.append(":");
         builder.append(format(args));
         Log.i("APMLogger", builder.toString());
      }
   }

   /**
    * Joins non-null arguments, each prefixed by "->": ("a", null, 3) gives "->a->3", and log then
    * writes "message:->a->3".
    */
   public static String format(Object... args) {
      StringBuilder builder = new StringBuilder();
      for(Object arg : args) {
         if(arg != null) {
            builder.append("->");
            builder.append(arg.toString());
         }
      }

      return builder.toString();
   }

   public static void formatIfEnabled(Object... args) {
      if(enabled) {
         format(args);
      }
   }
}
