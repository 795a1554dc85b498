/*
 * The test runs on its own thread and waits for every handler to end before setting the final rate
 * over the whole span. Callers poll the instant rate meanwhile and read the final rate once
 * isFinished is true.
 */
package com.mimevo.speedtest.utils;

import java.net.URL;

/**
 * Runs HandlerUpload threads against the upload URL; they add what they send to uploadedKByte.
 * Rates are in Mbps from uploadedKByte over the time since the start.
 */
public class HttpUploadTest extends Thread {
    private static final int THREADS = 2;
    /**
     * The field is static, so every handler adds to the same total; run resets it to 0 before
     * starting them.
     */
    static volatile double uploadedKByte = 0.0d;

    private final String uploadUrl;
    private volatile long startTime = 0L;
    private volatile double finalUploadRate = 0.0d;
    private volatile boolean finished = false;

    public HttpUploadTest(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }

    public double getInstantUploadRate() {
        // uploadedKByte counts kilobytes; multiplying by 1024 gives the bytes that rate expects.
        return startTime == 0L ? 0.0d : HttpDownloadTest.rate(uploadedKByte * 1024.0d, System.currentTimeMillis() - startTime);
    }

    public double getFinalUploadRate() {
        return finalUploadRate;
    }

    public boolean isFinished() {
        return finished;
    }

    @Override
    public void run() {
        uploadedKByte = 0.0d;
        startTime = System.currentTimeMillis();
        try {
            HandlerUpload[] handlers = new HandlerUpload[THREADS];
            for (int i = 0; i < THREADS; i++) {
                handlers[i] = new HandlerUpload(new URL(uploadUrl));
                handlers[i].start();
            }
            for (HandlerUpload handler : handlers) {
                // Joining all handlers makes the final rate cover everything they sent.
                handler.join();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        finalUploadRate = HttpDownloadTest.rate(uploadedKByte * 1024.0d, System.currentTimeMillis() - startTime);
        finished = true;
    }
}
