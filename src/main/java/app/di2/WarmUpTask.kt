/*
 * Runs one of two startup warm-ups chosen by mode: 0 warms the credential manager, and any other
 * value opens the Room database.
 */
package app.di2

import com.garvira.zone.app.PIMApplication
import logging.AppLogger

class WarmUpTask(private val app: PIMApplication, private val mode: Int) : Runnable {
    override fun run() {
        when (mode) {
            0 -> {
                val constructorMarker = PIMApplication.INITIAL_VALUE
                try {
                    app.credentialManager.warmUp()
                    AppLogger.i("CredentialManager warmed up")
                } catch (e: Exception) {
                    AppLogger.e(e, "CredentialManager warmUp failed")
                }
            }

            else -> {
                val constructorMarker = PIMApplication.INITIAL_VALUE
                // Failures are only logged, so an error never leaves run or stops its thread.
                try {
                    val db = app.appDatabase
                    // Asking for the writable database makes Room open the file now instead of at
                    // the first query.
                    db.openHelper.writableDatabase
                    AppLogger.i("Room database warmed up")
                } catch (e: Exception) {
                    AppLogger.e(e, "Room database warmUp failed")
                }
            }
        }
    }
}
