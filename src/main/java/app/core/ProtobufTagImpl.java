/*
 * Hand-built instance of the TrackedAnnotation annotation type that carries a protobuf field tag
 * and an int encoding. The encoders pass it to FieldDescriptor.Builder.withProperty, attaching a
 * tag number to each field. annotationType reports TrackedAnnotation, and equals, hashCode and
 * toString work only from the two fields.
 */
package app.core;

public final class ProtobufTagImpl implements TrackedAnnotation {
    public final int tag;
    public final FavoritesUiState intEncoding;

    public ProtobufTagImpl(int tag, FavoritesUiState intEncoding) {
        this.tag = tag;
        this.intEncoding = intEncoding;
    }

    @Override // java.lang.annotation.Annotation
    public final Class annotationType() {
        return TrackedAnnotation.class;
    }

    @Override // java.lang.annotation.Annotation
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ProtobufTagImpl)) {
            return false;
        }
        TrackedAnnotation trackedAnnotation = (TrackedAnnotation) obj;
        // Objects match only when both the tag and the encoding match. A null intEncoding would
        // throw here.
        return this.tag == ((ProtobufTagImpl) trackedAnnotation).tag && this.intEncoding.equals(((ProtobufTagImpl) trackedAnnotation).intEncoding);
    }

    @Override // java.lang.annotation.Annotation
    public final int hashCode() {
        // Each field is XORed with its own constant, and the two results are added together.
        return (this.tag ^ 14552422) + (this.intEncoding.hashCode() ^ 2041407134);
    }

    @Override // java.lang.annotation.Annotation
    public final String toString() {
        // With tag 1 the result starts "@com.google.firebase.encoders.proto.Protobuf(tag=1", and
        // the encoding follows.
        return "@com.google.firebase.encoders.proto.Protobuf(tag=" + this.tag + "intEncoding=" + this.intEncoding + ")";
    }
}
