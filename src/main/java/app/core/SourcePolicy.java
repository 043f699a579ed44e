/*
 * Immutable pair of an internal flag and a rule list, with a static EXTERNAL instance. The static
 * block drives ComponentHolder builders: each builder's Boolean target must be set exactly once
 * before any rules are appended, and buildSourcePolicy then produces the policy. Three policies
 * are built: an external one with no rules, kept as EXTERNAL; an external one with one SourceRule;
 * and an internal one with no rules. Only the first is stored.
 */
package app.core;

import app.support.EncoderSupport;
import java.util.Arrays;
import messenger.ComponentHolder;

public final class SourcePolicy {
    public static final SourcePolicy EXTERNAL;
    public final boolean internal;
    public final ImmutableList rules;

    static {
        ComponentHolder buildersourcepolicy = new ComponentHolder((VectorPathBuilders) null);
        // Target stays null until internal or external is chosen, so a builder that already has a
        // value fails here.
        if (((Boolean) buildersourcepolicy.target) != null) {
            throw new IllegalStateException("A SourcePolicy can only set internal() or external() once.");
        }
        buildersourcepolicy.target = false;
        EXTERNAL = buildersourcepolicy.buildSourcePolicy();
        ComponentHolder buildersourcepolicy2 = new ComponentHolder((VectorPathBuilders) null);
        if (((Boolean) buildersourcepolicy2.target) != null) {
            throw new IllegalStateException("A SourcePolicy can only set internal() or external() once.");
        }
        buildersourcepolicy2.target = false;
        SourceRule rule = new SourceRule();
        // Rules may be appended only after the flag is set. Here it was just set to false, so the
        // append goes ahead.
        if (((Boolean) buildersourcepolicy2.target) == null) {
            throw new NullPointerException("Must call internal() or external() before appending rules.");
        }
        // Append the rule, growing or copying the backing array when needed.
        ArrayBasedBuilder ruleBuilder = (ImmutableListBuilder) buildersourcepolicy2.rules;
        int size = ruleBuilder.size;
        int required = size + 1;
        Object[] contents = ruleBuilder.contents;
        int length = contents.length;
        // The array grows when it is full. For example, size 4 in a length-4 array needs 5 slots,
        // so contents is copied into an array sized by expandedCapacity(4, 5).
        if (length < required) {
            ruleBuilder.contents = Arrays.copyOf(contents, ArrayBasedBuilder.expandedCapacity(length, required));
            ruleBuilder.forceCopy = false;
        } else if (ruleBuilder.forceCopy) {
            ruleBuilder.contents = (Object[]) contents.clone();
            ruleBuilder.forceCopy = false;
        }
        // The rule goes in at the old size index, and then size goes up by one.
        ruleBuilder.contents[ruleBuilder.size++] = rule;
        buildersourcepolicy2.buildSourcePolicy();
        ComponentHolder buildersourcepolicy3 = new ComponentHolder((VectorPathBuilders) null);
        if (((Boolean) buildersourcepolicy3.target) != null) {
            throw new IllegalStateException("A SourcePolicy can only set internal() or external() once.");
        }
        buildersourcepolicy3.target = true;
        buildersourcepolicy3.buildSourcePolicy();
    }

    public SourcePolicy(boolean internal, ImmutableObjectList rules) {
        this.internal = internal;
        this.rules = rules;
    }
}
