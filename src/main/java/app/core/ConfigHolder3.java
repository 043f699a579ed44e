/*
 * Bundle of six final references, each copied with a cast from a field of the builder at
 * construction time. A builder field holding the wrong type makes the constructor throw
 * ClassCastException.
 */
package app.core;

public final class ConfigHolder3 {
    public final ModelOptions primaryStore;
    public final ModelMetadata secondaryStore;
    public final ModelDetails cacheStore;
    public final ModelConfig networkClient;
    public final ModelRecord logger;
    public final ConfigHolder reporter;

    public ConfigHolder3(androidx.appcompat.widget.nbb_2 builder) {
        this.primaryStore = (ModelOptions) builder.ncd;
        this.secondaryStore = (ModelMetadata) builder.nan;
        this.cacheStore = (ModelDetails) builder.naj;
        this.networkClient = (ModelConfig) builder.nwy;
        this.logger = (ModelRecord) builder.nbp;
        this.reporter = (ConfigHolder) builder.nij;
    }
}
