package apm

import app.log.Logger2
import apm.logging.LogSink

class ReportLogger : LogSink {

    /**
     * All errors go through one logger tagged "Apm".
     */
    val logger = Logger2("Apm")

    fun error(msg: String, e: Throwable) {
        logger.error(msg, e)
    }

    // Debug messages are dropped.
    fun debug(msg: String) {
    }
}
