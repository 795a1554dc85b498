/*
 * The test runs on its own thread and adds every byte read to one counter across all images.
 * Callers poll the instant rate while it runs and read the final rate once isFinished is true.
 */
package com.mimevo.speedtest.utils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the server's test images from baseUrl, growing in size, for at most TIMEOUT_SECONDS.
 * Rates are in Mbps: the instant rate while it runs, the final rate when all is read.
 */
public class HttpDownloadTest extends Thread {
    /**
     * Image side lengths asked for in turn: 350 requests random350x350.jpg under baseUrl.
     */
    private static final int[] SIZES = {350, 500, 750, 1000, 1500, 2000, 2500, 3000, 3500, 4000};
    private static final double TIMEOUT_SECONDS = 15.0d;

    private final String baseUrl;
    private volatile long startTime = 0L;
    private volatile long downloadedBytes = 0L;
    private volatile double finalDownloadRate = 0.0d;
    private volatile boolean finished = false;

    public HttpDownloadTest(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public double getInstantDownloadRate() {
        return startTime == 0L ? 0.0d : rate(downloadedBytes, System.currentTimeMillis() - startTime);
    }

    public double getFinalDownloadRate() {
        return finalDownloadRate;
    }

    public boolean isFinished() {
        return finished;
    }

    static double rate(double bytes, long millis) {
        // Converts bytes to megabits per second: 2,500,000 bytes in 2000 ms gives 2500000 × 8 /
        // 1000000 / 2 = 10.0, and a zero or negative time gives 0.
        return millis <= 0L ? 0.0d : bytes * 8.0d / 1000000.0d / (millis / 1000.0d);
    }

    @Override
    public void run() {
        startTime = System.currentTimeMillis();
        byte[] buffer = new byte[65536];
        try {
            for (int size : SIZES) {
                HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + "random" + size + "x" + size + ".jpg").openConnection();
                try (InputStream in = connection.getInputStream()) {
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        downloadedBytes += n;
                        // Checked after each read, so an image is cut off mid-body once 15 s have
                        // passed.
                        if ((System.currentTimeMillis() - startTime) / 1000.0d >= TIMEOUT_SECONDS) {
                            break;
                        }
                    }
                } finally {
                    connection.disconnect();
                }
                // This also stops the size loop; without it the next image would be opened and one
                // more buffer read.
                if ((System.currentTimeMillis() - startTime) / 1000.0d >= TIMEOUT_SECONDS) {
                    break;
                }
            }
        } catch (Exception e) {
            // A failed request ends the test, but bytes read before it still count in the final
            // rate.
            e.printStackTrace();
        }
        finalDownloadRate = rate(downloadedBytes, System.currentTimeMillis() - startTime);
        finished = true;
    }
}
