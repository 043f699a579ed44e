package handler;

/**
 * Receives detected ANRs; ApmNativeAnr keeps the one passed to setAndHandler.
 */
public interface AuthUiState {
}
