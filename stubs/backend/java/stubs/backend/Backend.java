// Stand-in for the vendor's backend (the app's HTTP API server), which can't be had: a plain
// HTTP server on this machine (127.0.0.1, an ephemeral or given port) that answers from data the
// run or test gives, streams server-sent events where the data says so, and records every request.
// Nothing here knows an answer.
//
// The app reaches it through one setting: -Dsuperadvise.url=http://127.0.0.1:<port> (read by
// MyBuild.getURL(); the base has no trailing slash). MyBuild.URL_RES (a few picture addresses) is
// left at its given address.
//
// Data file: one JSON object. Each key is "METHOD /path" or "METHOD /path?query"; each value is an
// answer or a list of answers served in turn (the last one repeats). An answer is
//   {"body": <any JSON>}             sent as JSON (application/json), status 200;
//   {"body": "text"}                 a string body is sent as it is (text/plain);
//   {"status": 401, "body": ...}     another status;
//   {"events": [<JSON or "text">…]}  a text/event-stream: one "data:" event per element, then the
//                                    stream ends (the AI answer, Url.AI.Send).
// The whole body is given, since formats differ: most answers are {"code", "message", "data"}
// (code 200 is success), the token at /oauth2/token has status, msg, accesstoken, token_type,
// expire_date … at top level.
//
// Matching: the method, and the path exactly (percent-decoded, no trailing-slash folding). A key
// without a query matches whatever query the request has. A key with a query matches only when
// each of its parameters is in the request's query with the same (decoded) value, in any order,
// other parameters allowed; such a key wins over the one without a query. A request with no
// matching key gets 404 with a plain body.
//
// Tests: new Backend(0), then answer("POST", "/path", json…) / events(…) / load(dataText), point
// the app at url(), and read requests(), last(method, path) or await(method, path, millis).
// MyBuild.URL and Url's addresses are read once per class loader (once per Robolectric sandbox),
// so start one Backend per test JVM, set the property before the app's classes load, and call
// reset() between tests.
// From a shell: java stubs.backend.Backend <data.json> [port] prints the base URL on the first
// line, then each request as one JSON line.
package stubs.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Backend implements Closeable {

    private static class Answer {
        final int status;
        final String body;
        final List<String> events;

        Answer(int status, String body, List<String> events) {
            this.status = status;
            this.body = body;
            this.events = events;
        }
    }

    /** One part of a multipart body; filename is null for a plain field. */
    public static class Part {
        public final String name;
        public final String filename;
        public final String contentType;
        public final byte[] data;

        Part(String name, String filename, String contentType, byte[] data) {
            this.name = name;
            this.filename = filename;
            this.contentType = contentType;
            this.data = data;
        }

        public String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    /** What one request sent. */
    public static class Request {
        public final String method;
        /** Percent-decoded path, e.g. "/oauth2/token". */
        public final String path;
        /** Raw query, null when none. */
        public final String query;
        /** Decoded query parameters. */
        public final Map<String, String> params;
        /** Header names are case-insensitive here. */
        public final Map<String, List<String>> headers;
        /** The body as UTF-8 text ("" when none). */
        public final String body;
        /** Multipart parts, in order (empty for other bodies). */
        public final List<Part> parts = new ArrayList<>();
        /** Text fields of a multipart or urlencoded body. */
        public final Map<String, String> form = new LinkedHashMap<>();

        Request(HttpExchange exchange, byte[] bytes) {
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            query = exchange.getRequestURI().getRawQuery();
            params = parseQuery(query);
            headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            headers.putAll(exchange.getRequestHeaders());
            body = new String(bytes, StandardCharsets.UTF_8);
            String type = header("Content-Type") == null ? "" : header("Content-Type");
            Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
            if (type.startsWith("multipart/") && boundary.find()) {
                parseMultipart(bytes, boundary.group(1));
            } else if (type.startsWith("application/x-www-form-urlencoded")) {
                form.putAll(parseQuery(body));
            }
        }

        private void parseMultipart(byte[] bytes, String boundary) {
            String all = new String(bytes, StandardCharsets.ISO_8859_1);
            for (String chunk : all.split(Pattern.quote("--" + boundary))) {
                int end = chunk.indexOf("\r\n\r\n");
                // Skips the preamble and the closing "--".
                if (!chunk.startsWith("\r\n") || end < 0) continue;
                String head = new String(chunk.substring(2, end).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                byte[] data = chunk.substring(end + 4, chunk.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
                String name = find(head, "[; ]name=\"([^\"]*)\"");
                String filename = find(head, "filename=\"([^\"]*)\"");
                Part part = new Part(name, filename, find(head, "(?i)content-type: *([^\r\n]+)"), data);
                parts.add(part);
                if (filename == null) form.putIfAbsent(name, part.text());
            }
        }

        public String header(String name) {
            List<String> values = headers.get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        /** The body parsed as a JSON object. */
        public JSONObject json() {
            return JSON.parseObject(body);
        }

        /** One JSON line: method, path, params, headers, then form and parts or the body. */
        @Override
        public String toString() {
            JSONObject o = new JSONObject(true);
            o.put("method", method);
            o.put("path", path);
            o.put("params", params);
            o.put("headers", headers);
            if (!parts.isEmpty()) {
                o.put("form", form);
                JSONArray files = new JSONArray();
                for (Part p : parts) {
                    if (p.filename != null) files.add(p.name + ":" + p.filename + " (" + p.contentType + ", " + p.data.length + " B)");
                }
                o.put("files", files);
            } else {
                o.put("body", body);
            }
            return o.toJSONString();
        }
    }

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    /** Keyed "METHOD target", in the order given. */
    private final Map<String, List<Answer>> answers = new LinkedHashMap<>();
    private final Map<String, Integer> served = new HashMap<>();
    private final List<Request> requests = new ArrayList<>();
    private PrintStream log;

    /** Starts serving on 127.0.0.1; port 0 takes a free one. */
    public Backend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    /** Base URL without a trailing slash, for -Dsuperadvise.url. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Adds the answers of a data file's text (see the header); a key given again is replaced. */
    public synchronized Backend load(String data) {
        JSONObject all = JSON.parseObject(data, Feature.OrderedField);
        for (Map.Entry<String, Object> entry : all.entrySet()) {
            List<Answer> list = new ArrayList<>();
            Object value = entry.getValue();
            for (Object item : value instanceof JSONArray ? (JSONArray) value : Collections.singletonList(value)) {
                JSONObject a = (JSONObject) item;
                List<String> events = null;
                if (a.containsKey("events")) {
                    events = new ArrayList<>();
                    for (Object e : a.getJSONArray("events")) events.add(text(e));
                }
                list.add(new Answer(a.getIntValue("status") == 0 ? 200 : a.getIntValue("status"), text(a.get("body")), events));
            }
            put(entry.getKey(), list);
        }
        return this;
    }

    /** Answers method + path (a query may follow, see the header) with these bodies in turn, status 200. */
    public Backend answer(String method, String path, String... bodies) {
        List<Answer> list = new ArrayList<>();
        for (String body : bodies) list.add(new Answer(200, body, null));
        return put(method + " " + path, list);
    }

    public Backend answer(String method, String path, int status, String body) {
        return put(method + " " + path, Collections.singletonList(new Answer(status, body, null)));
    }

    /** Answers with a text/event-stream of these events' data, then ends the stream. */
    public Backend events(String method, String path, String... data) {
        return put(method + " " + path, Collections.singletonList(new Answer(200, null, Arrays.asList(data))));
    }

    private synchronized Backend put(String key, List<Answer> list) {
        int space = key.indexOf(' ');
        if (space < 0 || list.isEmpty()) throw new IllegalArgumentException("需要 \"METHOD /path\" 和至少一个回答: " + key);
        key = key.substring(0, space).toUpperCase() + key.substring(space);
        answers.put(key, list);
        served.remove(key);
        return this;
    }

    /** Every request so far, in order of arrival. */
    public synchronized List<Request> requests() {
        return new ArrayList<>(requests);
    }

    public synchronized List<Request> requests(String method, String path) {
        List<Request> list = new ArrayList<>();
        for (Request r : requests) {
            if (r.method.equalsIgnoreCase(method) && r.path.equals(path)) list.add(r);
        }
        return list;
    }

    /** The latest request to method + path, or null. */
    public synchronized Request last(String method, String path) {
        List<Request> list = requests(method, path);
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    /**
     * Waits until a request to method + path has arrived and returns the latest, or null after
     * millis. Its answer may not have reached the app yet.
     */
    public synchronized Request await(String method, String path, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (last(method, path) == null && System.currentTimeMillis() < end) {
            wait(Math.max(1, end - System.currentTimeMillis()));
        }
        return last(method, path);
    }

    /** Forgets all answers and recorded requests, for the next test on the same server. */
    public synchronized void reset() {
        answers.clear();
        served.clear();
        requests.clear();
    }

    @Override
    public void close() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange exchange) throws IOException {
        Request request = new Request(exchange, exchange.getRequestBody().readAllBytes());
        Answer answer;
        synchronized (this) {
            requests.add(request);
            if (log != null) log.println(request);
            notifyAll();
            answer = next(request);
        }
        try (OutputStream out = exchange.getResponseBody()) {
            if (answer == null) {
                send(exchange, 404, "text/plain;charset=utf-8", "后端替身没有此请求的回答: " + request.method + " " + request.path);
            } else if (answer.events != null) {
                exchange.getResponseHeaders().set("Content-Type", "text/event-stream;charset=utf-8");
                exchange.getResponseHeaders().set("Cache-Control", "no-cache");
                exchange.sendResponseHeaders(answer.status, 0);
                for (String data : answer.events) {
                    out.write(("data: " + data.replace("\n", "\ndata: ") + "\n\n").getBytes(StandardCharsets.UTF_8));
                    out.flush();
                }
            } else {
                String body = answer.body == null ? "" : answer.body;
                String trimmed = body.trim();
                boolean json = trimmed.startsWith("{") || trimmed.startsWith("[");
                send(exchange, answer.status, json ? "application/json;charset=utf-8" : "text/plain;charset=utf-8", body);
            }
        }
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) exchange.getResponseBody().write(bytes);
    }

    /** Chooses the answer key for a request (see the header) and takes its next answer. */
    private Answer next(Request request) {
        String chosen = null;
        for (String key : answers.keySet()) {
            String target = key.substring(key.indexOf(' ') + 1);
            int q = target.indexOf('?');
            if (!key.startsWith(request.method.toUpperCase() + " ")
                    || !(q < 0 ? target : target.substring(0, q)).equals(request.path)) continue;
            if (q < 0) {
                if (chosen == null) chosen = key;
            } else if (request.params.entrySet().containsAll(parseQuery(target.substring(q + 1)).entrySet())) {
                chosen = key;
                break;
            }
        }
        if (chosen == null) return null;
        List<Answer> list = answers.get(chosen);
        int index = served.merge(chosen, 1, Integer::sum) - 1;
        return list.get(Math.min(index, list.size() - 1));
    }

    private static Map<String, String> parseQuery(String query) {
        Map<String, String> map = new LinkedHashMap<>();
        if (query == null || query.isEmpty()) return map;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    private static String find(String text, String regex) {
        Matcher m = Pattern.compile(regex).matcher(text);
        return m.find() ? m.group(1) : null;
    }

    /** A string as it is; other JSON (objects, arrays, numbers) as JSON text, nulls kept. */
    private static String text(Object value) {
        if (value == null || value instanceof String) return (String) value;
        return JSON.toJSONString(value, SerializerFeature.WriteMapNullValue);
    }

    /** java stubs.backend.Backend data.json [port] */
    public static void main(String[] args) throws IOException {
        Backend backend = new Backend(args.length > 1 ? Integer.parseInt(args[1]) : 0);
        backend.load(new String(Files.readAllBytes(Paths.get(args[0])), StandardCharsets.UTF_8));
        System.out.println(backend.url());
        backend.log = System.out;
    }
}
