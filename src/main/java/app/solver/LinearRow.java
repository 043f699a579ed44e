/*
 * Holds one row of a linear system, read as subject = constant + sum of coefficient times
 * variable, with the terms kept in a RowStorage. A row gets its terms from setConstraint,
 * setConstraintNegated or addErrorVariables. findPivotCandidate picks a pivot, setSubject
 * re-solves the row for a new subject, and substituteVariable and substituteRow simplify it. Both
 * substitutions set solved and the caller's done flag once the storage is empty, though
 * substituteRow does so only when the row also has a subject.
 */
package app.solver;

import java.util.ArrayList;

import app.leak.ModelResult;

public class LinearRow {

    public AttachmentOptionsKt subject = null;
    public float constant = 0.0f;

    public boolean solved = false;
    public final RowStorage storage;
    public final ArrayList variables = new ArrayList<>();

    public final void setSubject(AttachmentOptionsKt variable) {
        AttachmentOptionsKt removedVariable = this.subject;
        if (removedVariable != null) {
            // The old subject moves back into the terms with coefficient -1, since subject = c +
            // terms equals 0 = c + terms - subject, and its marker is reset to -1.
            storage.addVariable(removedVariable, -1.0F);
            this.subject.marker = -1;
            this.subject = null;
        }
        // Removing the new subject returns its coefficient a, and solving 0 = c + terms + a·v for
        // v divides by -a. With a = 2 and constant 6, the multiplier is -2 and the constant
        // becomes -3; with a = -1 the multiplier is 1 and nothing is rescaled.
        float multiplier = this.storage.removeVariable(variable, true) * -1.0F;
        this.subject = variable;
        if (multiplier == 1.0F) {
            return;
        }

        this.constant = this.constant / multiplier;
        this.storage.scaleAll(multiplier);
    }


    /**
     * Returns the allowed variable with the most negative coefficient, or null when none
     * qualifies; excludedVariables is indexed by variable id. Ties keep the earliest index because
     * the comparison is strict. For coefficients -1 (type 3), -3 (type 4) and -5 (type 1), the
     * result is the -3 variable.
     */
    public final AttachmentOptionsKt findPivotCandidate(boolean[] excludedVariables, AttachmentOptionsKt ignoredVariable) {
        int limit = this.storage.size();
        AttachmentOptionsKt bestCandidate = null;
        float bestScore = 0.0F;

        for (int i = 0; i < limit; i++) {
            float coefficient = this.storage.coefficientAt(i);
            if (coefficient < 0.0F) {
                AttachmentOptionsKt candidate = this.storage.variableAt(i);

                if ((excludedVariables == null
                        || !excludedVariables[candidate.id])  && candidate != ignoredVariable) {
                    int type = candidate.type;
                    // Only variables of type 3 or 4 are pivot candidates
                    if ((type == 3 || type == 4) && coefficient < bestScore) {
                        bestScore = coefficient;
                        bestCandidate = candidate;
                    }
                }
            }
        }

        return bestCandidate;
    }


    public boolean isEmpty() {
        return this.subject == null
                && this.constant == 0.0F
                && this.storage.size() == 0;
    }


    /**
     * Only a non-null variable flagged restricted is replaced by its value, giving constant =
     * value times coefficient plus the old constant: constant 2, coefficient 3 and value 4 give
     * 14. Any other variable leaves the row untouched.
     */
    public final void substituteVariable(TextButtonContent textButtonContent, AttachmentOptionsKt variable, boolean removeLink) {
        AttachmentOptionsKt substituted = variable;
        if (variable != null && substituted.restricted) {
            float coefficient = this.storage.coefficientOf(variable);
            float previousConstant = this.constant;
            float value = substituted.value;
            this.constant = value * coefficient + previousConstant;
            this.storage.removeVariable(variable, removeLink);
            if (removeLink) {
                substituted.removeFrom(this);
            }
            // Unlike substituteRow, this marks the row solved even when it has no subject.
            if (this.storage.size() == 0) {
                this.solved = true;
                textButtonContent.done = true;
            }
        }

    }

    public void substituteRow(TextButtonContent textButtonContent, LinearRow linearRow, boolean removeLink) {
        LinearRow source = linearRow;
        // The factor returned by addRow also scales the source constant: a source constant of 5
        // with factor -2 adds -10. With removeLink the source must have a subject.
        float factor = this.storage.addRow(linearRow, removeLink);
        float previousConstant = this.constant;
        float sourceConstant = source.constant;
        this.constant = sourceConstant * factor + previousConstant;
        if (removeLink) {
            source.subject.removeFrom(this);
        }
        if (this.subject != null && this.storage.size() == 0) {
            this.solved = true;
            textButtonContent.done = true;
        }
    }


    /**
     * A non-zero value sets the constant to its magnitude, and zero leaves the constant as it was.
     * The sign picks the coefficients: 5 gives -A + B - context, and -5 gives A - B + context.
     */
    public final void setConstraint(AttachmentOptionsKt variableA, AttachmentOptionsKt variableB, AttachmentOptionsKt context, int value) {
        boolean isNegative = false;

        if (value != 0) {
            if (value < 0) {
                value *= -1;
                isNegative = true;
            }
            this.constant = (float) value;
        }

        if (isNegative) {
            this.storage.addVariable(variableA, 1.0F);
            this.storage.addVariable(variableB,-1.0F);
            this.storage.addVariable(context, 1.0F);
        } else {
            this.storage.addVariable(variableA, -1.0F);
            this.storage.addVariable(variableB, 1.0F);
            this.storage.addVariable(context, -1.0F);
        }
    }

    /**
     * The context coefficient is flipped in each branch compared with setConstraint: 5 gives -A +
     * B + context, -5 gives A - B - context, and 0 keeps the constant and uses the positive
     * pattern.
     */
    public final void setConstraintNegated(AttachmentOptionsKt variableA,AttachmentOptionsKt variableB,AttachmentOptionsKt context,int value) {

        if (value != 0) {
            boolean isNegative = false;
            if (value < 0) {
                value *= -1;
                isNegative = true;
            }
            this.constant = (float) value;
            if (isNegative) {
                storage.addVariable(variableA, 1.0F);
                storage.addVariable(variableB, -1.0F);
                storage.addVariable(context, -1.0F);
            } else {
                storage.addVariable(variableA, -1.0F);
                storage.addVariable(variableB, 1.0F);
                storage.addVariable(context, 1.0F);
            }
        } else {
            storage.addVariable(variableA, -1.0F);
            storage.addVariable(variableB, 1.0F);
            storage.addVariable(context, 1.0F);
        }
    }

    public LinearRow(ModelResult modelResult) {
        super();
        this.storage = new ArrayRowStorage(this, modelResult);
    }


    public AttachmentOptionsKt findPivotVariable(boolean[] excluded) {
        return this.findPivotCandidate(excluded, null);
    }


    /**
     * Adds two variables, each from its own createVariable call at the given strength, one with +1
     * and one with -1.
     */
    public final void addErrorVariables(TextButtonContent textButtonContent, int strength) {
        RowStorage rowStorage = storage;
        rowStorage.addVariable(textButtonContent.createVariable(strength), 1.0F);
        rowStorage.addVariable(textButtonContent.createVariable(strength), -1.0F);
    }


    /**
     * Writes the subject (or 0), then the constant if it is non-zero, then each non-null term with
     * a non-zero coefficient. The sign goes into the separator and the coefficient is made
     * positive, a coefficient of 1 is written as the bare name, and 0.0 is appended when nothing
     * followed the equals sign.
     */
    @Override
    public String toString() {
        AttachmentOptionsKt variable;
        String equation =
            android.support.v4.media.session.ncd_2.njf(
                subject == null
                    ? "0"
                    : String.valueOf(subject)
            ,
            " = ")
                ;
        boolean started = false;
        if (constant != 0.0F) {
            equation = android.support.v4.media.session.ncd_2
                    .nap(equation)
                        .append(constant)
                    .toString();
            started = true;
        }

        int size = storage.size();
        for (int i = 0; i < size; i++) {
            variable = storage.variableAt(i);
            if (variable != null) {
                float coefficient = storage.coefficientAt(i);
                if (coefficient != 0.0F) {
                    String name = variable.toString();
                    if (!started) {
                        if (coefficient < 0.0F) {
                            equation = android.support.v4.media.session.ncd_2.njf(equation, "- ");
                            coefficient = coefficient * -1.0F;
                        }
                    } else if (coefficient > 0.0F) {
                        equation = android.support.v4.media.session.ncd_2.njf(equation , " + ");
                    } else {
                        equation = android.support.v4.media.session.ncd_2.njf(equation , " - ");
                        coefficient = coefficient * -1.0F;
                    }

                    if (coefficient != 1.0F) {
                        equation =  equation + coefficient + " " + name;
                    } else {
                        equation = android.support.v4.media.session.ncd_2.njf(equation , name);
                    }

                    started = true;
                }
            }
        }

        if (!started) {
            equation = android.support.v4.media.session.ncd_2.njf(equation , "0.0");
        }

        return equation;
    }
}
