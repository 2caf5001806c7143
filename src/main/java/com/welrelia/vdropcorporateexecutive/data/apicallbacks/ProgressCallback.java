/*
 * Receives upload progress, passed as a percentage by UploadAPI's uploads.
 */
package com.welrelia.vdropcorporateexecutive.data.apicallbacks;

public interface ProgressCallback {

    void videoProgress(int progress);
}
