// Stand-in for the app's remote content server (Config.API_ENDPOINT): answers every path ApiHelper
// requests from the JSON files in a content folder, serves the folder's media/ files, and counts
// poll votes in memory. "{BASE}" in the served JSON becomes this server's base URL.
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ContentServer {

    private static final String API = "/v2/autogol/";
    private static final Map<String, String> FILES = new HashMap<String, String>();

    static {
        FILES.put("/v1/autogol/settings", "settings.json");
        FILES.put(API + "videocategories", "videocategories.json");
        FILES.put(API + "videos", "videos.json");
        FILES.put(API + "photocategories", "photocategories.json");
        FILES.put(API + "photos", "photos.json");
        FILES.put(API + "newscategories", "newscategories.json");
        FILES.put(API + "news", "news.json");
        FILES.put(API + "audiocategories", "audiocategories.json");
        FILES.put(API + "audio", "audio.json");
        FILES.put(API + "about", "about.json");
        FILES.put(API + "appwall/android", "appwall.json");
        FILES.put(API + "people/people", "people.json");
        FILES.put(API + "people/audio", "people_audio.json");
    }

    private final HttpServer server;
    private final File contentDir;
    // The polls as parsed from polls.json; votes change this copy only.
    private final JSONArray polls;

    private ContentServer(HttpServer server, File contentDir, JSONArray polls) {
        this.server = server;
        this.contentDir = contentDir;
        this.polls = polls;
    }

    /**
     * Starts serving contentDir on 127.0.0.1; port 0 picks any free port.
     */
    public static ContentServer start(int port, File contentDir) throws IOException, JSONException {
        JSONArray polls = new JSONArray(new String(Files.readAllBytes(new File(contentDir, "polls.json").toPath()), "UTF-8"));

        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        final ContentServer contentServer = new ContentServer(server, contentDir, polls);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    contentServer.handle(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
        return contentServer;
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();

        if (path.startsWith("/media/")) {
            File file = new File(new File(contentDir, "media"), path.substring("/media/".length()));
            if (file.isFile())
                send(exchange, 200, contentType(file.getName()), Files.readAllBytes(file.toPath()));
            else
                sendJson(exchange, 404, "{\"error\":\"not found\"}");
        } else if (path.equals(API + "polls")) {
            synchronized (polls) {
                sendJson(exchange, 200, polls.toString());
            }
        } else if (path.equals(API + "poll_vote") && exchange.getRequestMethod().equals("POST")) {
            vote(exchange);
        } else if (FILES.containsKey(path)) {
            File file = new File(contentDir, FILES.get(path));
            sendJson(exchange, 200, new String(Files.readAllBytes(file.toPath()), "UTF-8"));
        } else {
            sendJson(exchange, 404, "{\"error\":\"not found\"}");
        }
    }

    /**
     * Counts one vote for the choice poll_choice_id of the poll with the given token, recomputes
     * that poll's results and answers with the updated poll.
     */
    private void vote(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : readAll(exchange.getRequestBody()).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }

        synchronized (polls) {
            for (int p = 0; p < polls.length(); p++) {
                JSONObject poll = polls.optJSONObject(p);
                if (!poll.optString("token").equals(form.get("token")))
                    continue;

                JSONArray choices = poll.optJSONArray("choices");
                JSONObject chosen = null;
                for (int c = 0; c < choices.length(); c++) {
                    if (choices.optJSONObject(c).optString("id").equals(form.get("poll_choice_id")))
                        chosen = choices.optJSONObject(c);
                }
                if (chosen == null)
                    break;

                try {
                    chosen.put("result_int", chosen.optLong("result_int") + 1);
                    long total = 0;
                    for (int c = 0; c < choices.length(); c++)
                        total += choices.optJSONObject(c).optLong("result_int");
                    for (int c = 0; c < choices.length(); c++) {
                        JSONObject choice = choices.optJSONObject(c);
                        long votes = choice.optLong("result_int");
                        choice.put("result_percent", total == 0 ? 0 : Math.round(votes * 100.0 / total));
                        choice.put("result", votes + (votes == 1 ? " vote" : " votes"));
                    }
                } catch (JSONException e) {
                    throw new IOException(e);
                }
                sendJson(exchange, 200, poll.toString());
                return;
            }
        }
        sendJson(exchange, 404, "{\"error\":\"unknown poll or choice\"}");
    }

    private void sendJson(HttpExchange exchange, int status, String json) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", json.replace("{BASE}", getBaseUrl()).getBytes("UTF-8"));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static String contentType(String name) {
        if (name.endsWith(".png"))
            return "image/png";
        if (name.endsWith(".wav"))
            return "audio/wav";
        if (name.endsWith(".html"))
            return "text/html; charset=utf-8";
        return "application/octet-stream";
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1)
            bytes.write(buffer, 0, n);
        return bytes.toString("UTF-8");
    }

    /**
     * Runs the server alone: java contentserver.ContentServer [port] [content folder], with
     * org.json (android-all) on the class path.
     */
    public static void main(String[] args) throws IOException, JSONException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File dir = new File(args.length > 1 ? args[1] : "stubs/content");
        System.out.println("Content server at " + start(port, dir).getBaseUrl());
    }
}
