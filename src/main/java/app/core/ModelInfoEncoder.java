/*
 * Singleton Firebase ObjectEncoder for a ModelRecord. The static block builds three field
 * descriptors, modelType, isSuccessful and modelName, with ProtobufTagImpl tags 1, 2 and 3 and the
 * DEFAULT state. encode writes the record's modelId, its isSuccessful value and a null modelName
 * to the context, in that order. The descriptors must exist before encode runs; the class
 * initializer guarantees this.
 */
package app.core;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

import java.io.IOException;

public final class ModelInfoEncoder implements ObjectEncoder {
    public static final ModelInfoEncoder instance = new ModelInfoEncoder();
    public static final FieldDescriptor modelTypeDescriptor;
    public static final FieldDescriptor isSuccessfulDescriptor;
    public static final FieldDescriptor modelNameDescriptor;

    static {
        FieldDescriptor.Builder typeBuilder = FieldDescriptor.builder("modelType");
        FavoritesUiState annotation = FavoritesUiState.DEFAULT;
        modelTypeDescriptor = typeBuilder.withProperty(new ProtobufTagImpl(1, annotation)).build();
        isSuccessfulDescriptor = FieldDescriptor.builder("isSuccessful").withProperty(new ProtobufTagImpl(2, annotation)).build();
        modelNameDescriptor = FieldDescriptor.builder("modelName").withProperty(new ProtobufTagImpl(3, annotation)).build();
    }

    @Override
    public final void encode(Object obj, Object context) throws IOException {
        // Any object that is not a ModelRecord makes this cast throw ClassCastException before
        // anything is written.
        ModelRecord modelRecord = (ModelRecord) obj;
        ObjectEncoderContext ctx = (ObjectEncoderContext) context;
        ModelIdentifier identifier = modelRecord.modelId;
        ctx.add(modelTypeDescriptor, identifier);
        ctx.add(isSuccessfulDescriptor, modelRecord.isSuccessful);
        // modelName is written as a null object on every call, whatever the record holds.
        ctx.add(modelNameDescriptor, (Object) null);
    }
}
