package app.moments

import java.time.LocalDate

// Kind 2 skips a missing date; the other kinds always forward it.
private class DateSelectAction(
    private val onSelect: (LocalDate?) -> Unit,
    private val date: LocalDate?,
    private val kind: Int
) : Function0<Unit> {
    /**
     * Defaults to kind 2, so callers using this constructor never receive a null date.
     */
    constructor(date: LocalDate?, onSelect: (LocalDate?) -> Unit) : this(onSelect, date, 2)

    override operator fun invoke() {
        when (kind) {
            0, 1 -> onSelect(date)
            else -> if (date != null) onSelect(date)
        }
    }
}
