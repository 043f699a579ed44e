package app.chat.ui

/** No-op callback for Long parameter. */
object NoOpLongLambda2 : (Long) -> Unit {
    /**
     * Every caller shares this single object instance.
     */
    override fun invoke(id: Long) = Unit
}
