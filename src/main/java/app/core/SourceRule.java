/*
 * Empty rule type with no members; SourcePolicy appends instances to rules.
 */
package app.core;

public final class SourceRule {
}
