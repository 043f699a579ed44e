/*
 * Defers converting a logged code until call() runs: kind 0 treats the payload as a ScanRequest
 * and converts its requestCode, and every other kind converts a DetectionEvent's eventCode, both
 * through the shared ScanResultConverter.
 */
package app.core;

import events.DetectionEvent;

import java.util.concurrent.Callable;

public final class DeferredLogTask implements Callable {
    public final int kind;
    public final Object payload;

    public DeferredLogTask(Object obj, int i) {
        this.kind = i;
        this.payload = obj;
    }

    @Override
    public final Object call() {
        switch (this.kind) {
            case 0:
                ScanRequest request = (ScanRequest) payload;
                return ScanResultConverter.INSTANCE.convert(request.requestCode);
            // Any nonzero kind lands here, so a payload that is not a DetectionEvent raises
            // ClassCastException.
            default:
                DetectionEvent event = (DetectionEvent) payload;
                return ScanResultConverter.INSTANCE.convert(event.eventCode);
        }
    }
}
