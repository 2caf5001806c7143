/*
 * Uploads a file as a video/mp4 request body, copying it to the sink in 2048-byte chunks. After
 * each chunk it tells the UploadCallbacks listener the whole-number percentage sent, and it calls
 * onError when reading or writing fails.
 */
package com.welrelia.vdropcorporateexecutive.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * A request body that streams a file in chunks and reports the share written so far, in per cent.
 */
public class ProgressRequest extends RequestBody {
    private static final int DEFAULT_BUFFER_SIZE = 2048;
    private File file;
    private UploadCallbacks listener;

    public interface UploadCallbacks {
        void onProgressUpdate(int percentage);

        void onError();
    }

    public ProgressRequest(File file, UploadCallbacks listener) {
        this.file = file;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse("video/mp4");
    }

    @Override
    public long contentLength() {
        // Gives OkHttp the byte count to send as the Content-Length.
        return file.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        long fileLength = file.length();
        byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
        long uploaded = 0;
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            int read;
            while ((read = in.read(buffer)) != -1) {
                sink.write(buffer, 0, read);
                uploaded += read;
                // Runs on the thread writing the request body, and multiplying before dividing in
                // long keeps the share exact: a 5000-byte file reports 40, 81 and 100.
                listener.onProgressUpdate((int) (100 * uploaded / fileLength));
            }
        } catch (IOException e) {
            // The listener hears of the failure, and the rethrow still fails the request itself.
            listener.onError();
            throw e;
        } finally {
            if (in != null) in.close();
        }
    }
}
