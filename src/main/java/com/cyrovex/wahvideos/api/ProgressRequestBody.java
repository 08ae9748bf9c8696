/*
 * Sends a file as an OkHttp request body in 2048-byte chunks and reports upload percentage to a
 * listener on the main thread. contentLength gives the file size, and writeTo reads the file,
 * posts a progress update before each chunk, then writes that chunk to the sink.
 */
package com.cyrovex.wahvideos.api;

import android.os.Handler;
import android.os.Looper;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import okio.BufferedSink;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class ProgressRequestBody extends RequestBody {
    private File file;
    private ProgressListener listener;

    public ProgressRequestBody(File file, ProgressListener listener){
        this.file = file;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse("image/*");
    }

    @Override
    public long contentLength() {
        return file.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
            long fileLength = file.length();
            byte[] buffer = new byte[2048];
            FileInputStream in = new FileInputStream(file);
            try {
                long uploaded = 0;
                // Progress updates are delivered on the main thread
                Handler handler = new Handler(Looper.getMainLooper());
                for (int read; (read = in.read(buffer)) != -1; ) {
                    // The update uses the count before this chunk is added, so for a 5000-byte
                    // file the listener gets 0, 40 and 81 percent and never 100.
                    handler.post(new ProgressUpdater(uploaded, fileLength));
                    uploaded += read;
                    sink.write(buffer, 0, read);
                }
            } finally {
                in.close();
            }

    }

    private class ProgressUpdater implements Runnable {
        private long uploaded;
        private long totalBytes;
        public ProgressUpdater(long uploaded, long total){
            this.uploaded = uploaded;
            this.totalBytes = total;
        }
        @Override
        public void run() {
            // Integer division truncates; a zero-length file never reaches here because the read
            // loop does not run.
            listener.onProgress((int) (100*uploaded/totalBytes));
        }
    }
    public interface ProgressListener {
        void onProgress(int percentage);
    }

}
