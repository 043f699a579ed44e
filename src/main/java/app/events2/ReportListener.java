/*
 * Callback that receives an error code plus tag and message text.
 */
package app.events2;

public interface ReportListener {
    void report(int errorCode, String tag, String message);
}
