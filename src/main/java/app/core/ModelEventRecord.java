/*
 * Holds an immutable set of model logging options: error code, schema version, rough and exact
 * download-time flags, model type, download status and failure status code. equals, hashCode and
 * toString each cover all seven fields. builder() hands out a ModelBuilder preset with defaults,
 * whose initBits mask records which required groups have been filled.
 */
package app.core;

import app.call.ui.ComposeUtils;
import com.google.mlkit.common.sdkinternal.ModelType;

public final class ModelEventRecord {
    public final String tfliteSchemaVersion;
    public final boolean shouldLogRoughDownloadTime;
    public final boolean shouldLogExactDownloadTime;
    public final int failureStatusCode;

    public final DownloadStatus2 errorCode;

    public final ModelType modelType;

    public final DownloadStatus downloadStatus;

    /**
     * Arguments are stored as given, without checks; equals, hashCode and toString dereference
     * errorCode, tfliteSchemaVersion, modelType and downloadStatus, so those must be non-null.
     */
    public ModelEventRecord(DownloadStatus2 downloadStatus2, String str, boolean log, boolean log2, ModelType modelType, DownloadStatus downloadStatus, int i) {
        this.errorCode = downloadStatus2;
        this.tfliteSchemaVersion = str;
        this.shouldLogRoughDownloadTime = log;
        this.shouldLogExactDownloadTime = log2;
        this.modelType = modelType;
        this.downloadStatus = downloadStatus;
        this.failureStatusCode = i;
    }

    /**
     * Presets the schema version to "NA", both flags to false, modelType to UNKNOWN, errorCode to
     * NO_ERROR, status to UNKNOWN_STATUS and the failure code to 0. It ORs 1, 2 and 4 into
     * initBits for the rough flag, the exact flag and modelType, so all three low bits are set on
     * return.
     */
    public static ModelBuilder builder() {
        ModelBuilder modelBuilder = new ModelBuilder();
        modelBuilder.tfliteSchemaVersion = "NA";
        modelBuilder.shouldLogRoughDownloadTime = false;
        modelBuilder.initBits = (byte) (modelBuilder.initBits | 1);
        modelBuilder.shouldLogExactDownloadTime = false;
        modelBuilder.initBits = (byte) (modelBuilder.initBits | 2);
        ModelType modelType = ModelType.UNKNOWN;
        // Bit 4 and the dependent defaults are set only for a non-null modelType; a null one ends
        // in NullPointerException with the message "Null modelType".
        if (modelType != null) {
            modelBuilder.modelType = modelType;
            modelBuilder.errorCode = DownloadStatus2.NO_ERROR;
            modelBuilder.downloadStatus = DownloadStatus.UNKNOWN_STATUS;
            modelBuilder.failureStatusCode = 0;
            modelBuilder.initBits = (byte) (modelBuilder.initBits | 4);
            return modelBuilder;
        }
        throw new NullPointerException("Null modelType");
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ModelEventRecord)) {
            return false;
        }
        ModelEventRecord appInstallRecord = (ModelEventRecord) obj;
        // Reference fields are compared with equals and the two booleans and the int with ==. A
        // null reference field in this object makes the comparison throw.
        return this.errorCode.equals(appInstallRecord.errorCode) && this.tfliteSchemaVersion.equals(appInstallRecord.tfliteSchemaVersion) && this.shouldLogRoughDownloadTime == appInstallRecord.shouldLogRoughDownloadTime && this.shouldLogExactDownloadTime == appInstallRecord.shouldLogExactDownloadTime && this.modelType.equals(appInstallRecord.modelType) && this.downloadStatus.equals(appInstallRecord.downloadStatus) && this.failureStatusCode == appInstallRecord.failureStatusCode;
    }

    @Override
    public final int hashCode() {
        // Fields fold in the same order as equals: start with errorCode's hash XOR 1000003, then
        // for each next field multiply by 1000003 and XOR in its hash. Booleans count as 1231 for
        // true and 1237 for false, and failureStatusCode enters as is. Example: with an errorCode
        // hash of 0 the first term is 1000003, which is multiplied by 1000003 before the schema
        // version's hash is XORed in. int overflow simply wraps.
        return ((((((((((((this.errorCode.hashCode() ^ 1000003) * 1000003) ^ this.tfliteSchemaVersion.hashCode()) * 1000003) ^ (true != this.shouldLogRoughDownloadTime ? 1237 : 1231)) * 1000003) ^ (true != this.shouldLogExactDownloadTime ? 1237 : 1231)) * 1000003) ^ this.modelType.hashCode()) * 1000003) ^ this.downloadStatus.hashCode()) * 1000003) ^ this.failureStatusCode;
    }

    @Override
    public final String toString() {
        String obj = this.errorCode.toString();
        String obj2 = this.modelType.toString();
        String obj3 = this.downloadStatus.toString();
        // The printed label is RemoteModelLoggingOptions rather than the class name, so log output
        // carries that prefix.
        StringBuilder sb = new StringBuilder("RemoteModelLoggingOptions{errorCode=");
        sb.append(obj);
        sb.append(", tfliteSchemaVersion=");
        sb.append(this.tfliteSchemaVersion);
        sb.append(", shouldLogRoughDownloadTime=");
        sb.append(this.shouldLogRoughDownloadTime);
        sb.append(", shouldLogExactDownloadTime=");
        sb.append(this.shouldLogExactDownloadTime);
        sb.append(", modelType=");
        sb.append(obj2);
        sb.append(", downloadStatus=");
        sb.append(obj3);
        sb.append(", failureStatusCode=");
        // The last field and the closing brace go through a shared helper, whose result is the
        // finished string.
        return ComposeUtils.appendFieldAndClose(sb, this.failureStatusCode, "}");
    }
}
