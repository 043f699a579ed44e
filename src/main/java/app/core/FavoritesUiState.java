/*
 * Three constants; the encoders in this package pass DEFAULT alongside each field tag.
 */
package app.core;

public enum FavoritesUiState {
    DEFAULT, SIGNED, FIXED;
}
