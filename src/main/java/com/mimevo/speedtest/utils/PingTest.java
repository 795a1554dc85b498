package com.mimevo.speedtest.utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs the system ping to a host count times. getInstantRtt is the latest round trip in ms while
 * it runs, getAvgRtt the average that ping reports at the end; both stay 0 when ping fails.
 */
public class PingTest extends Thread {
    private static final Pattern TIME = Pattern.compile("time=([0-9.]+)");
    /**
     * Matches the summary line, e.g. "rtt min/avg/max/mdev = 10.1/12.3/15.0/1.2 ms". Group 1 takes
     * the second figure, which is the average.
     */
    private static final Pattern AVERAGE = Pattern.compile("= [0-9.]+/([0-9.]+)/");

    private final String host;
    private final int count;
    private volatile double instantRtt = 0.0d;
    private volatile double avgRtt = 0.0d;
    private volatile boolean finished = false;

    public PingTest(String host, int count) {
        // A host given as host:port pings the host.
        this.host = host.replaceAll(":\\d+$", "");
        // This is passed to ping as -c, so ping stops on its own after count replies or timeouts.
        this.count = count;
    }

    public double getInstantRtt() {
        return instantRtt;
    }

    public double getAvgRtt() {
        return avgRtt;
    }

    public boolean isFinished() {
        return finished;
    }

    @Override
    public void run() {
        try {
            // Merging stderr into stdout means error text is read here too, and can't fill an
            // unread pipe and stall ping.
            Process process = new ProcessBuilder("ping", "-c", String.valueOf(count), host).redirectErrorStream(true).start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            for (String line; (line = reader.readLine()) != null; ) {
                Matcher time = TIME.matcher(line);
                Matcher average = AVERAGE.matcher(line);
                if (time.find()) {
                    instantRtt = Double.parseDouble(time.group(1));
                } else if (line.contains("rtt") && average.find()) {
                    avgRtt = Double.parseDouble(average.group(1));
                }
            }
            // waitFor runs only after the output has ended, so the process has already closed its
            // stream.
            process.waitFor();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This is set after a failure too. avgRtt stays 0 when no summary line was read.
        finished = true;
    }
}
