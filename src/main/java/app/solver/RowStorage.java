/*
 * Stores a row's variables and coefficients for LinearRow, readable by index from 0 to size() - 1
 * through variableAt and coefficientAt.
 */
package app.solver;

public interface RowStorage {

    float coefficientAt(int index);

    AttachmentOptionsKt variableAt(int index);

    /**
     * LinearRow.setSubject uses the returned coefficient of the removed variable to rescale the
     * row.
     */
    float removeVariable(AttachmentOptionsKt variable, boolean b);

    float addRow(LinearRow linearRow, boolean b);

    void scaleAll(float factor);

    void clear();

    float coefficientOf(AttachmentOptionsKt variable);

    void reset();

    void insertVariable(AttachmentOptionsKt variable, float value, boolean overrideValue);

    int size();

    void addVariable(AttachmentOptionsKt variable, float coeffient);

    boolean containsVariable(AttachmentOptionsKt variable);
}
