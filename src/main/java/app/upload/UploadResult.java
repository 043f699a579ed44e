/*
 * Carries an upload's status code and elapsed milliseconds, and hands both to a TimerListener's
 * onTick when accepted.
 */
package app.upload;

import app.lifecycle.TimerListener;
import app.lifecycle.Task;

public final class UploadResult implements Task {
    public int code;
    public long spendTime;

    @Override
    public final void accept(Object listener) {
        ((TimerListener) listener).onTick(code, spendTime);
    }
}
