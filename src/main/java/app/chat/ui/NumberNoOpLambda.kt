package app.chat.ui

/** 不做任何事的 `(Long) -> Unit` 回调。 */
private object NumberNoOpLambda {
    /**
     * Single shared instance for callers that need a (Long) -> Unit that ignores its argument.
     */
    val entry: (Long) -> Unit = {}
}
