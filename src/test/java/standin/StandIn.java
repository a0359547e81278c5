package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Starts the stand-in server in-process for tests, on the port the app's shipped settings name
 * (the Blogger base URL of assets/remote_config_defaults.json), once per test run. When that port
 * already answers as the stand-in (a server started for an earlier test class), it is used as it is.
 */
public final class StandIn {

    private static StandInServer server;
    private static String baseUrl;

    private StandIn() {
    }

    /**
     * @return the server's base URL, ending in "/".
     */
    public static synchronized String start() {
        if (baseUrl != null) return baseUrl;
        try {
            String settings = new String(Files.readAllBytes(new File("src/main/assets/remote_config_defaults.json").toPath()),
                    StandardCharsets.UTF_8);
            JsonObject values = JsonParser.parseString(settings).getAsJsonObject();
            URL blogger = new URL(values.get("blogger_base_url").getAsString());
            String base = blogger.getProtocol() + "://" + blogger.getHost() + ":" + blogger.getPort() + "/";
            long giveUp = System.currentTimeMillis() + 60_000;
            while (true) {
                try {
                    server = StandInServer.start(blogger.getPort(), new File(StandInServer.DEFAULT_DATA_DIR));
                    break;
                } catch (IOException bindFailed) {
                    if (answers(base)) break;
                    if (System.currentTimeMillis() > giveUp) throw bindFailed;
                    Thread.sleep(500);
                }
            }
            baseUrl = base;
            return baseUrl;
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server could not start", e);
        }
    }

    private static boolean answers(String base) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(base + "ip-api/json").openConnection();
            c.setConnectTimeout(1000);
            c.setReadTimeout(1000);
            return c.getResponseCode() == 200;
        } catch (IOException e) {
            return false;
        }
    }
}
