/*
 * Creates one shared nfe instance, with a null argument, when the class first loads.
 */
package app.events;

import androidx.appcompat.app.nfe;

public abstract class ApmConstants {
    public static final nfe defaultLogger = new nfe(null);
}
