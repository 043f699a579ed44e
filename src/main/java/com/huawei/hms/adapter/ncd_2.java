package com.huawei.hms.adapter;

import app.core.FavoritesUiState;
import app.core.ProtobufTagImpl;

import com.google.firebase.encoders.FieldDescriptor;

/**
 * Shared steps of the telemetry encoders in app.core: each field descriptor gets its protobuf tag
 * and integer encoding, then the next field's builder is started.
 */
public final class ncd_2 {

    private ncd_2() {
    }

    /**
     * Builds the descriptor of builder with the given tag and starts the builder of the field
     * named next.
     */
    public static FieldDescriptor.Builder nwy(int tag, FavoritesUiState encoding, FieldDescriptor.Builder builder, String next) {
        nie(tag, encoding, builder);
        return FieldDescriptor.builder(next);
    }

    /**
     * Builds the descriptor of builder with the given tag; it ends a descriptor chain.
     */
    public static FieldDescriptor nie(int tag, FavoritesUiState encoding, FieldDescriptor.Builder builder) {
        return builder.withProperty(new ProtobufTagImpl(tag, encoding)).build();
    }

    public static String ncv(String first, String second, String third, String fourth, String fifth) {
        return first + second + third + fourth + fifth;
    }
}
