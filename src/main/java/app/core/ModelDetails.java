/*
 * Six model attributes held in final fields, each cast from a field of an nbb_2 instance at
 * construction; nothing is validated, so null fields stay null and a field of the wrong type fails
 * with ClassCastException.
 */
package app.core;

public final class ModelDetails {
    public final ModelSource source;
    public final Long sizeBytes;
    public final DownloadStatus2 status;
    public final Long timestampMs;
    public final DownloadStatus modelType;
    public final Long versionCode;

    public ModelDetails(androidx.appcompat.widget.nbb_2 modelInitConfig) {
        this.source = (ModelSource) modelInitConfig.ncd;
        this.sizeBytes = (Long) modelInitConfig.nan;
        this.status = (DownloadStatus2) modelInitConfig.naj;
        this.timestampMs = (Long) modelInitConfig.nwy;
        this.modelType = (DownloadStatus) modelInitConfig.nbp;
        this.versionCode = (Long) modelInitConfig.nij;
    }
}
