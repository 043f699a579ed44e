package friends.ui

/** Shared `() -> Unit` no-op lambda (behavior identical to `{}`). */
val NoOpUnitLambda: () -> Unit = {}
