package app.events;

import android.support.v4.media.session.ncd_2;
import androidx.appcompat.app.nfe;

public abstract class ApmConstants {
    /**
     * Built once at class load with a null argument.
     */
    public static final nfe defaultLogger = new nfe((ncd_2) null);
}
