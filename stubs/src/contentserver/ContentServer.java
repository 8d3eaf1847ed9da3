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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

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
    private final List<Object> polls;

    private ContentServer(HttpServer server, File contentDir, List<Object> polls) {
        this.server = server;
        this.contentDir = contentDir;
        this.polls = polls;
    }

    /**
     * Starts serving contentDir on 127.0.0.1; port 0 picks any free port.
     */
    @SuppressWarnings("unchecked")
    public static ContentServer start(int port, File contentDir) throws IOException {
        String pollsJson = new String(Files.readAllBytes(new File(contentDir, "polls.json").toPath()), "UTF-8");
        List<Object> polls = (List<Object>) new Json(pollsJson).read();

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
                sendJson(exchange, 200, Json.write(polls));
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
    @SuppressWarnings("unchecked")
    private void vote(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : readAll(exchange.getRequestBody()).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }

        synchronized (polls) {
            for (Object p : polls) {
                Map<String, Object> poll = (Map<String, Object>) p;
                if (!String.valueOf(poll.get("token")).equals(form.get("token")))
                    continue;

                List<Object> choices = (List<Object>) poll.get("choices");
                Map<String, Object> chosen = null;
                for (Object c : choices) {
                    if (String.valueOf(((Map<String, Object>) c).get("id")).equals(form.get("poll_choice_id")))
                        chosen = (Map<String, Object>) c;
                }
                if (chosen == null)
                    break;

                chosen.put("result_int", count(chosen) + 1);
                long total = 0;
                for (Object c : choices)
                    total += count((Map<String, Object>) c);
                for (Object c : choices) {
                    Map<String, Object> choice = (Map<String, Object>) c;
                    long votes = count(choice);
                    choice.put("result_percent", total == 0 ? 0 : Math.round(votes * 100.0 / total));
                    choice.put("result", votes + (votes == 1 ? " vote" : " votes"));
                }
                sendJson(exchange, 200, Json.write(poll));
                return;
            }
        }
        sendJson(exchange, 404, "{\"error\":\"unknown poll or choice\"}");
    }

    private static long count(Map<String, Object> choice) {
        Object n = choice.get("result_int");
        return n == null ? 0 : ((Number) n).longValue();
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
     * Runs the server alone: java contentserver.ContentServer [port] [content folder].
     */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File dir = new File(args.length > 1 ? args[1] : "stubs/content");
        System.out.println("Content server at " + start(port, dir).getBaseUrl());
    }

    /**
     * Just enough JSON for the polls: objects become LinkedHashMaps, arrays ArrayLists, integers
     * Longs, other numbers Doubles.
     */
    private static final class Json {
        private final String s;
        private int i;

        Json(String s) {
            this.s = s;
        }

        Object read() {
            skipSpace();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> map = new LinkedHashMap<String, Object>();
                i++;
                skipSpace();
                if (s.charAt(i) == '}') {
                    i++;
                    return map;
                }
                while (true) {
                    skipSpace();
                    String key = (String) read();
                    skipSpace();
                    i++; // ':'
                    map.put(key, read());
                    skipSpace();
                    if (s.charAt(i++) == '}')
                        return map;
                }
            }
            if (c == '[') {
                List<Object> list = new ArrayList<Object>();
                i++;
                skipSpace();
                if (s.charAt(i) == ']') {
                    i++;
                    return list;
                }
                while (true) {
                    list.add(read());
                    skipSpace();
                    if (s.charAt(i++) == ']')
                        return list;
                }
            }
            if (c == '"') {
                StringBuilder sb = new StringBuilder();
                i++;
                while ((c = s.charAt(i++)) != '"') {
                    if (c == '\\') {
                        c = s.charAt(i++);
                        if (c == 'u') {
                            c = (char) Integer.parseInt(s.substring(i, i + 4), 16);
                            i += 4;
                        } else if (c == 'n') {
                            c = '\n';
                        } else if (c == 't') {
                            c = '\t';
                        } else if (c == 'r') {
                            c = '\r';
                        } else if (c == 'b') {
                            c = '\b';
                        } else if (c == 'f') {
                            c = '\f';
                        }
                    }
                    sb.append(c);
                }
                return sb.toString();
            }
            if (s.startsWith("true", i)) {
                i += 4;
                return Boolean.TRUE;
            }
            if (s.startsWith("false", i)) {
                i += 5;
                return Boolean.FALSE;
            }
            if (s.startsWith("null", i)) {
                i += 4;
                return null;
            }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0)
                i++;
            String number = s.substring(start, i);
            if (number.matches("-?\\d+"))
                return Long.valueOf(number);
            return Double.valueOf(number);
        }

        private void skipSpace() {
            while (Character.isWhitespace(s.charAt(i)))
                i++;
        }

        @SuppressWarnings("unchecked")
        static String write(Object value) {
            if (value instanceof Map) {
                StringBuilder sb = new StringBuilder("{");
                for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet()) {
                    if (sb.length() > 1)
                        sb.append(',');
                    sb.append(write(e.getKey())).append(':').append(write(e.getValue()));
                }
                return sb.append('}').toString();
            }
            if (value instanceof List) {
                StringBuilder sb = new StringBuilder("[");
                for (Object o : (List<Object>) value) {
                    if (sb.length() > 1)
                        sb.append(',');
                    sb.append(write(o));
                }
                return sb.append(']').toString();
            }
            if (value instanceof String) {
                StringBuilder sb = new StringBuilder("\"");
                for (char c : ((String) value).toCharArray()) {
                    if (c == '"' || c == '\\')
                        sb.append('\\').append(c);
                    else if (c < 0x20)
                        sb.append(String.format("\\u%04x", (int) c));
                    else
                        sb.append(c);
                }
                return sb.append('"').toString();
            }
            return String.valueOf(value);
        }
    }
}
