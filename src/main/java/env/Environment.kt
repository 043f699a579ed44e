/*
 * Only an entry that matches both the current pid and the package name counts. If no entry
 * matches, the result is false.
 */
package env

import android.app.ActivityManager
import android.content.Context
import android.os.Process

object Environment {
    /**
     * 当前进程是否为主进程（进程名等于包名）；拿不到进程列表时视为主进程。
     */
    @JvmStatic
    fun isMainProcess(context: Context): Boolean {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val processes = am.runningAppProcesses ?: return true
        val pid = Process.myPid()
        return processes.any { it.pid == pid && it.processName == context.packageName }
    }
}
