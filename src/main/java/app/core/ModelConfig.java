/*
 * Immutable pair of a model identifier and a nullable enabled flag, copied from a ConfigBuilder.
 */
package app.core;

public final class ModelConfig {
   public final ModelIdentifier config;
   public final Boolean enabled;

   public ModelConfig(ConfigBuilder builder) {
      this.config = builder.config;
      this.enabled = builder.enabled;
   }
}
