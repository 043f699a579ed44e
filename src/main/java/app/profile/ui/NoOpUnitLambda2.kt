package app.profile.ui

/**
 * 不执行任何操作的空回调
 */
val NoOpUnitLambda: () -> Unit = {}
