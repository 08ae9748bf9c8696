// Stand-in for the app's PHP backend (api.php?<action>): an HTTP server on 127.0.0.1 that answers ApiService from StubState and serves stubs/media.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's backend: a small HTTP server answering every {@code api.php?<action>} of
 * ApiService from in-memory state ({@link StubState}) seeded from stubs/stubserver/seed.json, and
 * serving the media files of stubs/media (and uploaded videos) under /media/. The stubs directory
 * is the system property "stub.dir" (default "stubs", relative to the project root).
 */
public class StubApiServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer http;
    private final StubState state;

    /** A file part of a multipart request. */
    static class Part {
        final String filename;
        final byte[] data;

        Part(String filename, byte[] data) {
            this.filename = filename;
            this.data = data;
        }
    }

    private StubApiServer(int port) throws IOException {
        state = new StubState(new File(System.getProperty("stub.dir", "stubs")));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        state.baseUrl = baseUrl();
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server on 127.0.0.1; port 0 picks a free port. */
    public static StubApiServer start(int port) {
        try {
            return new StubApiServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("stub.port", 8080);
        System.out.println("Stub API server at " + start(port).baseUrl());
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/media/")) {
                byte[] data;
                synchronized (state) {
                    data = state.media(path.substring("/media/".length()));
                }
                if (data == null) throw new StubState.Fail(404, "No such file");
                send(exchange, 200, contentType(path), data);
                return;
            }
            if (!path.equals("/api.php")) throw new StubState.Fail(404, "Not found");
            Map<String, String> params = new HashMap<>();
            List<Part> files = new ArrayList<>();
            String action = parseForm(exchange.getRequestURI().getRawQuery(), params);
            byte[] body = readAll(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            } else if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1"), params, files);
            }
            Object reply;
            synchronized (state) {
                reply = state.handle(action, params, files);
            }
            sendJson(exchange, 200, reply);
        } catch (StubState.Fail f) {
            sendJson(exchange, f.status, StubState.obj("code", f.status, "message", f.getMessage()));
        } catch (RuntimeException e) {
            sendJson(exchange, 500, StubState.obj("code", 500, "message", String.valueOf(e)));
        }
    }

    /** Adds the key=value pairs of a query or form body to params; returns the first key (the action). */
    private static String parseForm(String text, Map<String, String> params) throws UnsupportedEncodingException {
        String first = "";
        if (text == null || text.isEmpty()) return first;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            if (first.isEmpty()) first = key;
            if (eq >= 0) params.put(key, URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return first;
    }

    /**
     * Splits a multipart body: file parts go to files, the others to params. Retrofit's Gson
     * converter sends those as JSON (a string in quotes), so a JSON part is read as its value.
     */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> params, List<Part> files) {
        // ISO-8859-1 maps each byte to one char, so indexes and substrings stay byte-exact.
        String text = "\r\n" + new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "\r\n--" + boundary;
        int at = text.indexOf(delimiter);
        while (at >= 0 && !text.startsWith("--", at + delimiter.length())) {
            int next = text.indexOf(delimiter, at + delimiter.length());
            int headersEnd = text.indexOf("\r\n\r\n", at + delimiter.length());
            if (next < 0 || headersEnd < 0 || headersEnd > next) break;
            String headers = text.substring(at + delimiter.length(), headersEnd);
            byte[] data = text.substring(headersEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
            String name = attribute(headers, "name"), filename = attribute(headers, "filename");
            if (filename != null) {
                files.add(new Part(filename, data));
            } else {
                String value = new String(data, StandardCharsets.UTF_8);
                if (headers.toLowerCase().contains("application/json")) value = jsonText(value);
                params.put(name, value);
            }
            at = next;
        }
    }

    private static String jsonText(String value) {
        try {
            JsonElement json = JsonParser.parseString(value);
            return json.isJsonPrimitive() ? json.getAsString() : value;
        } catch (JsonParseException e) {
            return value;
        }
    }

    private static String attribute(String headers, String name) {
        Matcher m = Pattern.compile(";\\s*" + name + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static String contentType(String path) {
        if (path.endsWith(".png")) return "image/png";
        if (path.endsWith(".mp4")) return "video/mp4";
        return "application/octet-stream";
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static void sendJson(HttpExchange exchange, int status, Object reply) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }
}
