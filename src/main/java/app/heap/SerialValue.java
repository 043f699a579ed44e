/*
 * Abstract Serializable base; the fixed serialVersionUID keeps it from being computed from the
 * class shape.
 */
package app.heap;

import java.io.Serializable;

public   abstract  class SerialValue implements Serializable {
    private static final long serialVersionUID = -5113635523713591133L;
}
