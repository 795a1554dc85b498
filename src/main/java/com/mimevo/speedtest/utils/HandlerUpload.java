/*
 * A thread that keeps POSTing a fixed buffer to one URL for about ten seconds from the start of
 * run. After each request completes, it adds the buffer's size in kilobytes to the static
 * HttpUploadTest.uploadedKByte counter. When a request fails, the connection is closed and
 * uploading resumes until the time is up.
 */
package com.mimevo.speedtest.utils;

import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class HandlerUpload extends Thread {
    private URL url;

    HandlerUpload(URL currentURL) {
        this.url = currentURL;
    }

    @Override
    public void run() {
        // The buffer holds 153600 zero bytes; only its size matters, and each request counts as
        // 150.0 KB.
        byte[] buffer = new byte[1024 * 150];

        long lTime = System.currentTimeMillis();
        long currentTime;

        // keep uploading for ten seconds
        while (true) {
            HttpURLConnection urlc = null;
            try {
                while (true) {
                    urlc = (HttpURLConnection) this.url.openConnection();
                    urlc.setDoOutput(true);
                    urlc.setRequestMethod("POST");
                    urlc.setRequestProperty("Connection", "Keep-Alive");

                    DataOutputStream printout = new DataOutputStream(urlc.getOutputStream());
                    printout.write(buffer, 0, buffer.length);

                    printout.flush();

                    // Reading the response code waits for the server's reply, so a chunk is
                    // counted only after the whole request has completed.
                    urlc.getResponseCode();

                    HttpUploadTest.uploadedKByte += (buffer.length / 1024.0);
                    printout.close();
                    urlc.disconnect();

                    currentTime = System.currentTimeMillis();
                    // The time limit is checked only after a chunk finishes, so a run can go past
                    // ten seconds by up to one request.
                    if (((currentTime - lTime) / 1000.0) >= 10.0) {
                        return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (urlc != null) {
                    urlc.disconnect();
                }
                // Failed chunks are not counted; the outer loop retries with a new connection
                // until ten seconds have passed.
                if (((System.currentTimeMillis() - lTime) / 1000.0) >= 10.0) {
                    return;
                }
            }
        }
    }
}
