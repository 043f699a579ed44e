/*
 * ObjectEncoder singleton describing logEventKey, eventCount and inferenceDurationStats as
 * protobuf tags 1 to 3, with the same field layout as EventCountEncoder.
 */
package app.core;

import app.support.EncoderSupport;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class EventCountStatsEncoder implements ObjectEncoder {
    public static final EventCountStatsEncoder INSTANCE = new EventCountStatsEncoder();

    // The field descriptors are built here but not kept.
    static {
        FieldDescriptor.Builder builder = FieldDescriptor.builder("logEventKey");
        FavoritesUiState encoding = FavoritesUiState.DEFAULT;
        // Nesting fixes the order: the tag 1 call with eventCount runs first, then tag 2 with
        // inferenceDurationStats, then tag 3. All three calls pass the same DEFAULT encoding.
        com.huawei.hms.adapter.ncd_2.nie(3, encoding, com.huawei.hms.adapter.ncd_2.nwy(2, encoding, com.huawei.hms.adapter.ncd_2.nwy(1, encoding, builder, "eventCount"), "inferenceDurationStats"));
    }

    @Override
    public final void encode(Object obj, Object obj2) {
        // EncoderSupport.checkValue receives the value first, and only then is the context cast.
        EncoderSupport.checkValue(obj);
        ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) obj2;
        throw null;
    }
}
