/*
 * Forwards error messages and their throwables to a logger tagged "Apm".
 */
package apm

import app.log.Logger2

class ReportLogger {

    val logger = Logger2("Apm")

    fun error(msg: String, e: Throwable?) {
        logger.error(msg, e)
    }

    // Debug messages are dropped.
    fun debug(msg: String) {
    }
}
