/*
 * Holds an immutable view of a model request: the constructor assigns each ModelRequestInfo field
 * to the final field of the same name.
 */
package app.core;

public final class ModelOptions {

  public final String labelsPath;
  public final OptionsList options;
  public final String languageTag;
  public final String modelHash;
  public final String modelName;
  public final String modelPath;
  public final Boolean useCloud;
  public final Boolean enableCache;
  public final Boolean allowDownload;
  public final Integer maxResults;
  public final Integer threadCount;

  /**
   * A null request throws NullPointerException at the first field read.
   */
  public ModelOptions(ModelRequestInfo modelRequestInfo) {
	  this.modelName = modelRequestInfo.modelName;
	  this.modelHash = modelRequestInfo.modelHash;
	  this.modelPath = modelRequestInfo.modelPath;
	  this.labelsPath = modelRequestInfo.labelsPath;
	  // Null passes this cast; a non-null value of another type throws ClassCastException.
	  this.options = (OptionsList) modelRequestInfo.options;
	  this.languageTag = modelRequestInfo.languageTag;
	  this.useCloud = modelRequestInfo.useCloud;
	  this.enableCache = modelRequestInfo.enableCache;
	  this.allowDownload = modelRequestInfo.allowDownload;
	  this.maxResults = modelRequestInfo.maxResults;
	  this.threadCount = modelRequestInfo.threadCount;
  }

}
