/*
 * Singleton PrimitiveWrapper for StreamingAead that Registrar registers. Wrap checks that the
 * primitive set has a primary and hands the set to a new StreamingAeadWrapper.
 */
package crypto.registry;

import java.security.GeneralSecurityException;

import crypto.primitive.PrimitiveWrapper;
import crypto.primitive.StreamingAead;

import app.concurrent.CallbackRequest;

/**
 * The wrapper for StreamingAead.
 */
public final class WrapperFactory implements PrimitiveWrapper {
    public static final WrapperFactory INSTANCE = new WrapperFactory();

    @Override
    public final Class getPrimitiveClass() {
        // Input and output classes are both StreamingAead, so wrapping keeps the same interface.
        return StreamingAead.class;
    }

    @Override
    public final Class getInputPrimitiveClass() {
        return StreamingAead.class;
    }

    /**
     * Wraps each streaming aead primitive as a single streaming aead.
     */
    @Override
    public final Object wrap(CallbackRequest primitives) throws GeneralSecurityException {
        StreamingAeadWrapper aeadWrapper = new StreamingAeadWrapper();
        // A set without a primary fails here rather than later, since encryption reads that
        // primary.
        if (primitives.primary == null) {
            throw new GeneralSecurityException("Missing primary primitive.");
        }
        aeadWrapper.primitiveSet = primitives;
        return aeadWrapper;
    }
}
