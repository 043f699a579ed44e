package app.main.ui

/** 不执行任何操作的空回调 */

internal val NoOpAction: (() -> Unit) = {}
