package app.main.ui

/** Shared no-op () -> Unit callback. */
internal val NoOpUnitFunction: () -> Unit = {}
