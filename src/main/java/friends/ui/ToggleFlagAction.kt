/*
 * Sets the atomic flag to the opposite of expected, whatever its current value.
 */
package friends.ui

import java.util.concurrent.atomic.AtomicBoolean

private class ToggleFlagAction(
    private val flag: AtomicBoolean,
    private val expected: Boolean,
) {
    suspend operator fun invoke() { flag.set(!expected) }
}
