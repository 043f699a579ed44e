/*
 * Firebase ObjectEncoder singleton for group counts: totalGroups, addedGroups and removedGroups,
 * numbered as protobuf tags 1 to 3.
 */
package app.core;

import app.support.EncoderSupport;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class TotalGroupsEncoder implements ObjectEncoder {
    public static final TotalGroupsEncoder INSTANCE = new TotalGroupsEncoder();

    // The field descriptors are built here but not kept.
    static {
        FieldDescriptor.Builder builder = FieldDescriptor.builder("totalGroups");
        FavoritesUiState encoding = FavoritesUiState.DEFAULT;
        // The calls run innermost first: tag 1 takes the totalGroups builder and the name
        // addedGroups, tag 2 adds removedGroups, and tag 3 ends the chain. Every call shares the
        // DEFAULT encoding.
        com.huawei.hms.adapter.ncd_2.nie(3, encoding, com.huawei.hms.adapter.ncd_2.nwy(2, encoding, com.huawei.hms.adapter.ncd_2.nwy(1, encoding, builder, "addedGroups"), "removedGroups"));
    }

    @Override
    public final void encode(Object obj, Object obj2) {
        // The value passes through EncoderSupport.checkValue before the context is cast.
        EncoderSupport.checkValue(obj);
        ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) obj2;
        throw null;
    }
}
