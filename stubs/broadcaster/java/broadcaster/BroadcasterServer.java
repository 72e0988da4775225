// Stand-in for the broadcaster's JSON API (http://broadcaster.example/), which cannot be had here. It runs in-process
// on 127.0.0.1 at a free port and serves each endpoint of the app's Services from the content file
// stubs/broadcaster/broadcaster.json, selecting by the query as the real server does; any path under /images/ gets a
// blank image, and the device tokens posted to appAddDeviceToken.asp are kept. The app's endpoint stays as it is:
// the start and the tests point http.proxyHost/http.proxyPort at this server.
package broadcaster;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class BroadcasterServer {
    private final JsonObject content;
    private final HttpServer server;
    private final List<String> tokens = Collections.synchronizedList(new ArrayList<String>());

    public BroadcasterServer() throws IOException {
        content = JsonParser.parseString(new String(
            Files.readAllBytes(Paths.get("stubs/broadcaster/broadcaster.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The device tokens posted so far. */
    public List<String> getTokens() {
        return new ArrayList<String>(tokens);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        JsonElement answer;
        switch (path) {
            case "/shows_json.asp": answer = content.get("shows"); break;
            case "/stream_json.asp": answer = content.get("schedule"); break;
            case "/iletisim_json.asp": answer = content.get("contact"); break;
            case "/uydu_json.asp": answer = content.get("satellite"); break;
            case "/live_json.asp": answer = content.get("live"); break;
            case "/reklam_json.asp": answer = content.get("ad"); break;
            case "/pepisode_json.asp": {
                JsonElement episodes = content.getAsJsonObject("episodes").get(query.get("id"));
                answer = wrap("program-episode-list", "list", episodes == null ? new JsonArray() : episodes);
                break;
            }
            case "/hashTagtweets_json.asp": {
                JsonArray tweets = select("tweets", "programID", query.get("pid"));
                int limit = Integer.parseInt(query.get("limit"));
                while (tweets.size() > limit) {
                    tweets.remove(limit);
                }
                answer = wrap("hashtag-tweets", "tweets", tweets);
                break;
            }
            case "/news_json.asp": answer = wrap("hashtag-tweets", "news", select("news", "id", query.get("id"))); break;
            case "/appAddDeviceToken.asp": {
                Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                tokens.add(form.get("deviceId"));
                JsonObject device = new JsonObject();
                device.addProperty("deviceId", form.get("deviceId"));
                device.addProperty("osType", form.get("osType"));
                JsonObject kept = new JsonObject();
                kept.add("device", device);
                answer = kept;
                break;
            }
            default:
                if (path.startsWith("/images/")) {
                    send(exchange, "image/png", blankImage());
                } else {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                }
                return;
        }
        send(exchange, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private JsonArray select(String list, String field, String value) {
        JsonArray selected = new JsonArray();
        for (JsonElement item : content.getAsJsonArray(list)) {
            if (item.getAsJsonObject().get(field).getAsString().equals(value)) {
                selected.add(item);
            }
        }
        return selected;
    }

    private static JsonObject wrap(String outer, String inner, JsonElement value) {
        JsonObject holder = new JsonObject();
        holder.add(inner, value);
        JsonObject answer = new JsonObject();
        answer.add(outer, holder);
        return answer;
    }

    private static Map<String, String> parse(String form) throws IOException {
        Map<String, String> values = new HashMap<String, String>();
        if (form != null) {
            for (String pair : form.split("&")) {
                String[] parts = pair.split("=", 2);
                values.put(URLDecoder.decode(parts[0], "UTF-8"), parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
            }
        }
        return values;
    }

    private static byte[] blankImage() throws IOException {
        BufferedImage image = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
        Graphics graphics = image.getGraphics();
        graphics.setColor(Color.LIGHT_GRAY);
        graphics.fillRect(0, 0, 320, 180);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
