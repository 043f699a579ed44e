package app.chat.ui

private class NonBlankCallback(
    private val text: String?,
    private val callback: (String) -> Unit
) : () -> Unit {
    override fun invoke() {
        // Null, empty or whitespace-only text never reaches the callback.
        val nonBlank = text?.takeIf { v -> !v.isBlank() }
        nonBlank?.let(callback)
    }
}
