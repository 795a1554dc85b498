/*
 * The lookup runs on its own thread: run fetches the client document first, for this device's
 * coordinates, then the server list, and fills both maps keyed by server id. Because the maps are
 * filled in place while run goes on, callers poll isFinished and read the maps and coordinates
 * only once it is true.
 */
package com.mimevo.speedtest.utils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Looks up this client's location in the speed-test configuration and reads the server list.
 * getMapKey maps each server code to its upload URL; getMapValue maps it to [latitude,
 * longitude, city, country, country code, sponsor, host:port]. The system properties
 * speedtest.config.url and speedtest.servers.url point the lookup at another server. A failed
 * lookup leaves both maps empty.
 */
public class GetSpeedTestHostsHandler extends Thread {
    static final String CONFIG_URL = "https://www.speedtest.net/speedtest-config.php";
    static final String SERVERS_URL = "https://www.speedtest.net/speedtest-servers-static.php";
    /**
     * Captures each name="value" pair on a line: for <client lat="52.1" lon="4.3"> it yields lat
     * to 52.1 and lon to 4.3.
     */
    private static final Pattern ATTRIBUTE = Pattern.compile("(\\w+)=\"([^\"]*)\"");

    private final HashMap<Integer, String> mapKey = new HashMap<>();
    private final HashMap<Integer, List<String>> mapValue = new HashMap<>();
    /**
     * These stay 0.0 when no client line is found; if the server list fails later, they keep the
     * values already read even though the maps are cleared.
     */
    private double selfLat = 0.0d;
    private double selfLon = 0.0d;
    private volatile boolean finished = false;

    public HashMap<Integer, String> getMapKey() {
        return mapKey;
    }

    public HashMap<Integer, List<String>> getMapValue() {
        return mapValue;
    }

    public double getSelfLat() {
        return selfLat;
    }

    public double getSelfLon() {
        return selfLon;
    }

    public boolean isFinished() {
        return finished;
    }

    @Override
    public void run() {
        try {
            // Only the first client line is used; read has put each tag on its own line, so one
            // line holds one tag.
            for (String line : read(System.getProperty("speedtest.config.url", CONFIG_URL)).split("\n")) {
                if (line.contains("<client ")) {
                    HashMap<String, String> client = attributes(line);
                    selfLat = Double.parseDouble(client.get("lat"));
                    selfLon = Double.parseDouble(client.get("lon"));
                    break;
                }
            }
            for (String line : read(System.getProperty("speedtest.servers.url", SERVERS_URL)).split("\n")) {
                if (line.contains("<server ")) {
                    HashMap<String, String> server = attributes(line);
                    // A server without a numeric id throws here, and the catch discards every
                    // server read so far; a repeated id overwrites the earlier entry in both maps.
                    int code = Integer.parseInt(server.get("id"));
                    mapKey.put(code, server.get("url"));
                    mapValue.put(code, Arrays.asList(server.get("lat"), server.get("lon"), server.get("name"),
                            server.get("country"), server.get("cc"), server.get("sponsor"), server.get("host")));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            mapKey.clear();
            mapValue.clear();
        }
        // Set last, after the maps are filled or cleared, so a caller that sees true finds their
        // final contents.
        finished = true;
    }

    private static HashMap<String, String> attributes(String line) {
        HashMap<String, String> values = new HashMap<>();
        Matcher matcher = ATTRIBUTE.matcher(line);
        while (matcher.find()) {
            values.put(matcher.group(1), matcher.group(2));
        }
        return values;
    }

    private static String read(String address) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try (InputStream in = connection.getInputStream()) {
            StringBuilder text = new StringBuilder();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                text.append(new String(buffer, 0, n, "UTF-8"));
            }
            // Breaks adjacent tags apart, so "<a/><b/>" becomes "<a/>" and "<b/>" on two lines,
            // which lets run scan tag by tag.
            return text.toString().replace("><", ">\n<");
        } finally {
            connection.disconnect();
        }
    }
}
