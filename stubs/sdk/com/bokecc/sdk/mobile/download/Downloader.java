// Stand-in for the CC video SDK (com.bokecc.sdk.mobile): Downloader. The CC cloud service that
// serves the video cannot be reached from here, so a worker thread creates the given file and
// writes a small placeholder body into it in steps, reporting progress and status as it goes.
// Status: 100 waiting, 200 downloading, 300 paused, 400 finished.
package com.bokecc.sdk.mobile.download;

import com.bokecc.sdk.mobile.exception.DreamwinException;
import com.bokecc.sdk.mobile.exception.ErrorCode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Downloader {
    private static final int WAIT = 100;
    private static final int DOWNLOAD = 200;
    private static final int PAUSE = 300;
    private static final int FINISH = 400;
    private static final int STEPS = 10;
    private static final int STEP_SIZE = 1024;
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
        long total = (long) STEPS * STEP_SIZE;
        byte[] chunk = new byte[STEP_SIZE];
        byte[] line = ("placeholder for CC video " + videoId + "\n").getBytes();
        for (int i = 0; i < STEP_SIZE; i++) {
            chunk[i] = line[i % line.length];
        }
        try (FileOutputStream out = new FileOutputStream(file, written > 0)) {
            while (true) {
                Thread.sleep(STEP_DELAY);
                synchronized (this) {
                    // A later start, or a cancel, has taken over from this worker.
                    if (gen != generation) {
                        return;
                    }
                    // Paused: the next resume goes on from the bytes already written.
                    if (status != DOWNLOAD) {
                        return;
                    }
                    if (written >= total) {
                        out.close();
                        setStatus(FINISH);
                        return;
                    }
                    out.write(chunk);
                    written += STEP_SIZE;
                    listener.handleProcess(written, total, videoId);
                }
            }
        } catch (IOException | InterruptedException e) {
            fail(gen, new DreamwinException(ErrorCode.PROCESS_FAIL, e.toString()));
        }
    }
}
