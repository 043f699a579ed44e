package app.main.ui

/** Shared no-op () -> Unit callback. */
internal val NoOpUnitSupplier: () -> Unit = {}
