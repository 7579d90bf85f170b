/*
 * Serves one request at a time under the server's lock and keeps nothing once the process ends,
 * unlike Drive's stored files.
 */
package driveserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.GZIPInputStream;

/**
 * Stand-in for Google Drive (REST v3), which can't be had here: a small server on loopback for
 * the calls DriveBackupManager makes. files.list (q with name='..' and mimeType='..' terms, in a
 * space), files.create with a resumable upload, files.get (metadata, or alt=media with a byte
 * range) and files.delete. Each account's files are kept in memory under its bearer token.
 * Run it alone with `java driveserver.DriveServer [port]` (default 8081, the app's default Drive
 * address) or start it in a test on port 0.
 */
public final class DriveServer {

    private static final String FILES = "/drive/v3/files";
    private static final String UPLOAD = "/upload/drive/v3/files";

    private final HttpServer server;
    private final AtomicLong lastId = new AtomicLong();
    /** token -> file id -> file */
    private final Map<String, Map<String, StoredFile>> drives = new HashMap<>();
    /** upload id -> upload in progress */
    private final Map<String, StoredFile> uploads = new HashMap<>();

    private static final class StoredFile {
        final String id;
        final JsonObject metadata;
        final ByteArrayOutputStream content = new ByteArrayOutputStream();
        final String token;

        StoredFile(String id, JsonObject metadata, String token) {
            this.id = id;
            this.metadata = metadata;
            this.token = token;
        }
    }

    public DriveServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        DriveServer drive = new DriveServer(args.length > 0 ? Integer.parseInt(args[0]) : 8081);
        System.out.println("Drive stand-in at " + drive.getRootUrl());
    }

    /** The address to give the app as its Drive root URL. */
    public String getRootUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            // Any bearer token is accepted and simply selects its own drive, where Drive would
            // reject a token it did not issue.
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            if (null == auth || !auth.startsWith("Bearer ")) {
                error(exchange, 401, "Login Required");
                return;
            }
            String token = auth.substring("Bearer ".length());
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            String method = exchange.getRequestMethod();
            synchronized (this) {
                if (UPLOAD.equals(path) && "POST".equals(method)) {
                    startUpload(exchange, token, query);
                } else if (UPLOAD.equals(path) && "PUT".equals(method)) {
                    continueUpload(exchange, token, query);
                } else if (FILES.equals(path) && "GET".equals(method)) {
                    list(exchange, token, query);
                } else if (path.startsWith(FILES + "/")) {
                    StoredFile file = drive(token).get(path.substring(FILES.length() + 1));
                    if (null == file) {
                        error(exchange, 404, "File not found: " + path.substring(FILES.length() + 1));
                    } else if ("GET".equals(method)) {
                        get(exchange, file, query);
                    } else if ("DELETE".equals(method)) {
                        drive(token).remove(file.id);
                        exchange.sendResponseHeaders(204, -1);
                    } else {
                        error(exchange, 405, method + " " + path);
                    }
                } else {
                    error(exchange, 404, method + " " + path);
                }
            }
        } catch (RuntimeException e) {
            // Malformed input that throws, such as a bad query term or range, answers 400 here
            // rather than the status Drive gives for that case.
            error(exchange, 400, String.valueOf(e.getMessage()));
        } finally {
            exchange.close();
        }
    }

    private Map<String, StoredFile> drive(String token) {
        Map<String, StoredFile> files = drives.get(token);
        if (null == files) {
            files = new LinkedHashMap<>();
            drives.put(token, files);
        }
        return files;
    }

    /** files.list: every file of the space that matches all terms of q. */
    private void list(HttpExchange exchange, String token, Map<String, String> query) throws IOException {
        String space = query.containsKey("spaces") ? query.get("spaces") : "drive";
        Map<String, String> terms = new HashMap<>();
        if (query.containsKey("q")) {
            // Only key='value' equality terms joined by ' and ' are understood; other Drive query
            // operators give 400 here.
            for (String term : query.get("q").split(" and ")) {
                String[] pair = term.trim().split("=", 2);
                if (pair.length != 2 || !pair[1].startsWith("'") || !pair[1].endsWith("'")) {
                    throw new IllegalArgumentException("Invalid query term: " + term);
                }
                terms.put(pair[0].trim(), pair[1].substring(1, pair[1].length() - 1));
            }
        }
        JsonArray found = new JsonArray();
        for (StoredFile file : drive(token).values()) {
            boolean inSpace = "appDataFolder".equals(space) == parents(file).contains("appDataFolder");
            boolean matches = inSpace;
            for (Map.Entry<String, String> term : terms.entrySet()) {
                JsonElement value = file.metadata.get(term.getKey());
                matches &= null != value && term.getValue().equals(value.getAsString());
            }
            if (matches) {
                found.add(file.metadata);
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("kind", "drive#fileList");
        // All matches come back in one page with full metadata; fields and pageSize are ignored
        // and no nextPageToken is given, unlike Drive.
        result.add("files", found);
        json(exchange, 200, result);
    }

    private static java.util.List<String> parents(StoredFile file) {
        java.util.List<String> parents = new java.util.ArrayList<>();
        if (file.metadata.has("parents")) {
            for (JsonElement parent : file.metadata.getAsJsonArray("parents")) {
                parents.add(parent.getAsString());
            }
        }
        return parents;
    }

    /** files.create, first step of a resumable upload: keeps the metadata, answers the upload URL. */
    private void startUpload(HttpExchange exchange, String token, Map<String, String> query) throws IOException {
        // Only resumable uploads are accepted; Drive also takes media and multipart uploads.
        if (!"resumable".equals(query.get("uploadType"))) {
            throw new IllegalArgumentException("Unsupported uploadType: " + query.get("uploadType"));
        }
        byte[] body = readBody(exchange);
        JsonObject metadata = body.length == 0 ? new JsonObject()
                : JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        String id = "f" + lastId.incrementAndGet();
        metadata.addProperty("kind", "drive#file");
        metadata.addProperty("id", id);
        if (!metadata.has("mimeType")) {
            String type = exchange.getRequestHeaders().getFirst("X-Upload-Content-Type");
            metadata.addProperty("mimeType", null == type ? "application/octet-stream" : type);
        }
        if (!metadata.has("createdTime")) {
            SimpleDateFormat rfc3339 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            rfc3339.setTimeZone(TimeZone.getTimeZone("UTC"));
            metadata.addProperty("createdTime", rfc3339.format(new Date()));
        }
        String uploadId = "u" + id;
        uploads.put(uploadId, new StoredFile(id, metadata, token));
        exchange.getResponseHeaders().set("Location", getRootUrl() + UPLOAD.substring(1)
                + "?uploadType=resumable&upload_id=" + uploadId);
        exchange.sendResponseHeaders(200, -1);
    }

    /** A chunk of a resumable upload ("Content-Range: bytes a-b/total"); the last one stores the file. */
    private void continueUpload(HttpExchange exchange, String token, Map<String, String> query) throws IOException {
        StoredFile upload = uploads.get(query.get("upload_id"));
        if (null == upload || !upload.token.equals(token)) {
            error(exchange, 404, "Upload not found");
            return;
        }
        upload.content.write(readBody(exchange));
        String range = exchange.getRequestHeaders().getFirst("Content-Range");
        String total = null == range ? "*" : range.substring(range.indexOf('/') + 1);
        if (!"*".equals(total) && upload.content.size() < Long.parseLong(total)) {
            exchange.getResponseHeaders().set("Range", "bytes=0-" + (upload.content.size() - 1));
            exchange.sendResponseHeaders(308, -1);
            return;
        }
        uploads.remove(query.get("upload_id"));
        upload.metadata.addProperty("size", String.valueOf(upload.content.size()));
        drive(token).put(upload.id, upload);
        json(exchange, 200, upload.metadata);
    }

    /** files.get: the metadata, or with alt=media the content (the asked "Range: bytes=a-b" of it). */
    private void get(HttpExchange exchange, StoredFile file, Map<String, String> query) throws IOException {
        if (!"media".equals(query.get("alt"))) {
            json(exchange, 200, file.metadata);
            return;
        }
        byte[] content = file.content.toByteArray();
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (null == range || content.length == 0) {
            send(exchange, 200, "application/octet-stream", content);
            return;
        }
        // Only a single bytes=a-b or bytes=a- range is read; a suffix range like bytes=-100 or a
        // start past the end fails with 400 rather than Drive's 206 or 416.
        String[] bounds = range.substring("bytes=".length()).split("-", 2);
        int from = Integer.parseInt(bounds[0]);
        int to = bounds[1].isEmpty() ? content.length - 1
                : (int) Math.min(Long.parseLong(bounds[1]), content.length - 1);
        exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + content.length);
        send(exchange, 206, "application/octet-stream", Arrays.copyOfRange(content, from, to + 1));
    }

    private static byte[] readBody(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (null == rawQuery) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return query;
    }

    private static void json(HttpExchange exchange, int status, JsonObject body) throws IOException {
        send(exchange, status, "application/json; charset=UTF-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The error body holds only code and message, without the errors list Drive adds.
     */
    private static void error(HttpExchange exchange, int status, String message) throws IOException {
        JsonObject error = new JsonObject();
        error.addProperty("code", status);
        error.addProperty("message", message);
        JsonObject body = new JsonObject();
        body.add("error", error);
        json(exchange, status, body);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
