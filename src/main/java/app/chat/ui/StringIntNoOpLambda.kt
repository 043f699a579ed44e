package app.chat.ui

/**
 * Singleton no-op Function2 taking a string and an int.
 * It ignores both parameters and performs no action.
 */
internal object StringIntNoOpLambda : Function2<String, Int, Unit> {
    /**
     * Ignores both arguments; one shared instance, no captured state.
     */
    override fun invoke(text: String, number: Int) {}
}
