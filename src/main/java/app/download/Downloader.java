/*
 * Streams a URL into dir/fileName on a dedicated thread for each download. enqueue gives the
 * Request a new id and registers it in the shared running map. The worker copies the body in 8 KB
 * chunks and posts a Progress to the main thread after each chunk. finish reports the outcome only
 * while the id is still registered and not cancelled, so each download reports at most once and a
 * cancelled one stays silent.
 */
package app.download;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Saves the file at a URL as dir/fileName on a worker thread. Progress and the outcome are
 * reported on the main thread; a download can be cancelled by the id enqueue returns.
 */
public final class Downloader {
    private static final AtomicInteger nextId = new AtomicInteger();
    /**
     * Holds the ids of downloads that have not yet finished or been cancelled. Whichever of cancel
     * or finish removes an id first decides whether a callback is posted.
     */
    private static final Map<Integer, Request> running = new ConcurrentHashMap<>();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private Downloader() {
    }

    public enum Priority {
        HIGH
    }

    public interface ProgressListener {
        void onProgress(Progress progress);
    }

    /** Bytes received so far and the total length (-1 when the server gives none). */
    public static class Progress {
        public final long currentBytes;
        public final long totalBytes;

        public Progress(long currentBytes, long totalBytes) {
            this.currentBytes = currentBytes;
            this.totalBytes = totalBytes;
        }
    }

    public static Builder download(String url, String dir, String fileName) {
        return new Builder(url, dir, fileName);
    }

    /** Stops the download with this id; its file is removed and no callback follows. */
    public static void cancel(int id) {
        Request request = running.remove(id);
        if (request != null) {
            // The worker reads this volatile flag between chunks and after the copy, then deletes
            // the partial file.
            request.cancelled = true;
        }
    }

    public static class Builder {
        private final String url;
        private final String dir;
        private final String fileName;
        private Priority priority;

        Builder(String url, String dir, String fileName) {
            this.url = url;
            this.dir = dir;
            this.fileName = fileName;
        }

        public Builder setPriority(Priority priority) {
            this.priority = priority;
            return this;
        }

        public Request build() {
            return new Request(this);
        }
    }

    public static class Request {
        private final Builder builder;
        private ProgressListener progressListener;
        private volatile boolean cancelled;

        Request(Builder builder) {
            this.builder = builder;
        }

        public Request setOnProgressListener(ProgressListener listener) {
            progressListener = listener;
            return this;
        }

        /** Starts the download and returns its id. */
        public int enqueue(DownloadCallback callback) {
            // Ids start at 1 and only grow, so an id is never reused during the process.
            int id = nextId.incrementAndGet();
            running.put(id, this);
            Thread worker = new Thread(() -> run(id, callback), "download-" + id);
            // Priority changes only the worker thread's scheduling priority; without HIGH the
            // thread keeps its default priority.
            if (builder.priority == Priority.HIGH) {
                worker.setPriority(Thread.MAX_PRIORITY);
            }
            worker.start();
            return id;
        }

        private void run(int id, DownloadCallback callback) {
            File file = new File(builder.dir, builder.fileName);
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(builder.url).openConnection();
                int code = connection.getResponseCode();
                // Accepts any 2xx status: 206 gives 2 and proceeds, while 404 gives 4 and is
                // reported with the status as its code.
                if (code / 100 != 2) {
                    finish(id, () -> callback.onDownloadError(new DownloadError(code, "HTTP " + code)));
                    return;
                }
                // Is -1 when the server sends no length, and that value passes straight into every
                // Progress.
                long total = connection.getContentLengthLong();
                // Creates any missing directories so the FileOutputStream can open the file.
                file.getParentFile().mkdirs();
                long done = 0;
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        // Checked after a read and before the write, so the chunk read when
                        // cancelling is never written.
                        if (cancelled) {
                            break;
                        }
                        out.write(buffer, 0, read);
                        done += read;
                        // Read once into a local, so this chunk's posted lambda uses one fixed
                        // listener.
                        ProgressListener listener = progressListener;
                        if (listener != null) {
                            // A new Progress for each chunk, because the posted lambda runs later
                            // while done keeps changing.
                            Progress progress = new Progress(done, total);
                            mainHandler.post(() -> listener.onProgress(progress));
                        }
                    }
                }
                if (cancelled) {
                    file.delete();
                    return;
                }
                // Reached only when the copy loop ended at end of stream without a cancel.
                finish(id, callback::onDownloadSuccess);
            } catch (IOException e) {
                // Any I/O failure removes the partial file and reports code 0, so 0 marks an I/O
                // error rather than an HTTP status.
                file.delete();
                finish(id, () -> callback.onDownloadError(new DownloadError(0, e.toString())));
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        private void finish(int id, Runnable report) {
            // If cancel already removed the id, remove returns null and nothing is posted.
            if (running.remove(id) != null && !cancelled) {
                mainHandler.post(report);
            }
        }
    }
}
