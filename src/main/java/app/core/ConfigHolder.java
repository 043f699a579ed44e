/*
 * Holds one TaskType, cast from the builder's ngj field at construction.
 */
package app.core;

public final class ConfigHolder {
    public final TaskType config;

    public ConfigHolder(androidx.appcompat.app.nfe configBuilder) {
        this.config = (TaskType) configBuilder.ngj;
    }
}
