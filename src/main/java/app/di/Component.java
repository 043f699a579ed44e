package app.di;

/**
 * Marker interface for dependency bundles.
 */
public interface Component {
}
