// Stand-in for the CC video SDK (com.bokecc.sdk.mobile): Downloader. The CC cloud cannot be reached
// from here; its stand-in is the address in the system property "bokecc.cloud" (the host sets it to
// the server stand-in), which answers a video id with the video's file. A worker thread fetches it
// into the given file in steps, reporting progress and status as it goes; an unknown id or an
// unreachable cloud is reported as an exception. Status: 100 waiting, 200 downloading, 300 paused,
// 400 finished.
package com.bokecc.sdk.mobile.download;

import com.bokecc.sdk.mobile.exception.DreamwinException;
import com.bokecc.sdk.mobile.exception.ErrorCode;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Downloader {
    private static final int WAIT = 100;
    private static final int DOWNLOAD = 200;
    private static final int PAUSE = 300;
    private static final int FINISH = 400;
    private static final int STEPS = 10;
    private static final long STEP_DELAY = 200;

    private File file;
    private final String videoId;
    private DownloadListener listener;
    private volatile int status = WAIT;
    private long written;
    private int generation;

    public Downloader(File file, String videoId, String userId, String apiKey) {
        this.file = file;
        this.videoId = videoId;
    }

    public Downloader(String videoId, String userId, String apiKey) {
        this(null, videoId, userId, apiKey);
    }

    public void setFile(File file) {
        this.file = file;
    }

    public void setDownloadListener(DownloadListener listener) {
        this.listener = listener;
    }

    public int getStatus() {
        return status;
    }

    public synchronized void start() {
        if (status == DOWNLOAD || status == FINISH) {
            return;
        }
        final int gen = ++generation;
        setStatus(DOWNLOAD);
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(gen);
            }
        }, "Downloader-" + videoId).start();
    }

    public void resume() {
        start();
    }

    public synchronized void pause() {
        if (status == DOWNLOAD) {
            setStatus(PAUSE);
        }
    }

    public synchronized void cancel() {
        status = WAIT;
        ++generation;
        written = 0;
        file.delete();
        listener.handleCancel(videoId);
    }

    private void setStatus(int status) {
        this.status = status;
        listener.handleStatus(videoId, status);
    }

    private synchronized void fail(int gen, DreamwinException e) {
        if (gen != generation) {
            return;
        }
        // Stopped like a pause, so the download can be resumed later.
        status = PAUSE;
        listener.handleException(e, PAUSE);
    }

    private void download(int gen) {
        try {
            HttpURLConnection http = (HttpURLConnection) new URL(System.getProperty("bokecc.cloud") + videoId).openConnection();
            if (http.getResponseCode() != 200) {
                fail(gen, new DreamwinException(ErrorCode.INVALID_REQUEST, "no such video: " + videoId));
                return;
            }
            long total = http.getContentLengthLong();
            byte[] chunk = new byte[(int) (total / STEPS) + 1];
            try (InputStream in = http.getInputStream(); FileOutputStream out = new FileOutputStream(file, written > 0)) {
                // Goes on from the bytes already written by an earlier, paused run.
                in.skip(written);
                while (true) {
                    Thread.sleep(STEP_DELAY);
                    int n = read(in, chunk);
                    synchronized (this) {
                        // A later start, or a cancel, has taken over from this worker.
                        if (gen != generation) {
                            return;
                        }
                        // Paused: the next resume goes on from the bytes already written.
                        if (status != DOWNLOAD) {
                            return;
                        }
                        if (n <= 0) {
                            out.close();
                            setStatus(FINISH);
                            return;
                        }
                        out.write(chunk, 0, n);
                        written += n;
                        listener.handleProcess(written, total, videoId);
                    }
                }
            }
        } catch (FileNotFoundException e) {
            fail(gen, new DreamwinException(ErrorCode.PROCESS_FAIL, e.toString()));
        } catch (IOException | InterruptedException | RuntimeException e) {
            fail(gen, new DreamwinException(ErrorCode.NETWORK_ERROR, e.toString()));
        }
    }

    /** Fills the buffer as far as the stream goes; the count read, 0 at its end. */
    private static int read(InputStream in, byte[] buf) throws IOException {
        int n = 0;
        int r;
        while (n < buf.length && (r = in.read(buf, n, buf.length - n)) > 0) {
            n += r;
        }
        return n;
    }
}
