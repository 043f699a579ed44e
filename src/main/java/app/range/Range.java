/*
 * Annotation for a numeric range; an omitted bound defaults to infinity.
 */
package app.range;

public @interface Range {

    double from() default Double.NEGATIVE_INFINITY;
    double to() default Double.POSITIVE_INFINITY;
}
