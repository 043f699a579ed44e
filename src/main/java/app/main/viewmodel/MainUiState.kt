package app.main.viewmodel

/**
 * The home screen's state as MainScreen hands it to its body (MainScreenContent3); the body reads
 * nothing of it yet.
 */
class MainUiState
