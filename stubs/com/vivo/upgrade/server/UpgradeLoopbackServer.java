/*
 * Stand-in for the maker's upgrade server, which can't be had: a small HTTP server on the loopback
 * interface that answers the upgrade library's update query (a form POST with pkgName and
 * appVerCode) from a version file it is given, and serves the package file named there. The app
 * finds it through the global setting vivo.upgrade.sdk.server_url (http://127.0.0.1:<port>/upgrade/query).
 *
 * The version file is JSON: {"pkgName": "...", "vercode": 12, "vername": "1.2", "filename": "app.apk",
 * "description": "...", "level": 1} (and "allowSiUpdate": 1 where the server allows a silent install). A query for that package with a lower appVerCode gets stat 210
 * and the new version (size and SHA-256 of the package file when it is next to the version file,
 * download address on this server, with the version as its query); any other query gets stat 200
 * (no newer version).
 */
package com.vivo.upgrade.server;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class UpgradeLoopbackServer {
    /** The path of the update query. */
    public static final String QUERY_PATH = "/upgrade/query";
    private static final String DOWNLOAD_PATH = "/upgrade/download/";

    private final File versionFile;
    private ServerSocket serverSocket;
    private Thread acceptThread;

    public UpgradeLoopbackServer(File versionFile) {
        this.versionFile = versionFile;
    }

    /** Listens on a free loopback port; returns the query address for vivo.upgrade.sdk.server_url. */
    public synchronized String start() throws IOException {
        // Port 0 lets the system pick a free port, and the server binds to loopback only.
        serverSocket = new ServerSocket(0, 16, InetAddress.getByName("127.0.0.1"));
        acceptThread = new Thread(this::acceptLoop, "upgrade-loopback");
        acceptThread.setDaemon(true);
        acceptThread.start();
        return getBaseUrl() + QUERY_PATH;
    }

    /**
     * Only valid after start, because serverSocket is null before it and this would throw.
     */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + serverSocket.getLocalPort();
    }

    public synchronized void stop() {
        try {
            if (serverSocket != null) {
                serverSocket.close();
            }
        } catch (IOException ignored) {
            // closing anyway
        }
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            // Connections are served one at a time on this single thread, and each is closed after
            // one response, so keep-alive is not honoured.
            try (Socket socket = serverSocket.accept()) {
                handle(socket);
            } catch (IOException e) {
                if (serverSocket.isClosed()) {
                    return;
                }
            }
        }
    }

    private void handle(Socket socket) throws IOException {
        InputStream in = socket.getInputStream();
        String requestLine = readLine(in);
        if (requestLine == null) {
            return;
        }
        Map<String, String> headers = new HashMap<>();
        String line;
        while ((line = readLine(in)) != null && !line.isEmpty()) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
            }
        }
        String[] parts = requestLine.split(" ");
        String path = parts.length > 1 ? parts[1] : "/";
        byte[] body = new byte[0];
        String length = headers.get("content-length");
        // Only a Content-Length body is read, so a chunked body is ignored; a length past the
        // stream's end leaves trailing zero bytes in the body.
        if (length != null) {
            body = readFully(in, Integer.parseInt(length));
        }
        OutputStream out = socket.getOutputStream();
        if (path.startsWith(QUERY_PATH)) {
            Map<String, String> form = parseForm(new String(body, StandardCharsets.UTF_8));
            int query = path.indexOf('?');
            if (query > 0) {
                form.putAll(parseForm(path.substring(query + 1)));
            }
            respond(out, 200, "application/json", answer(form).getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith(DOWNLOAD_PATH)) {
            String name = path.substring(DOWNLOAD_PATH.length());
            int query = name.indexOf('?');
            File file = packageFile(query >= 0 ? name.substring(0, query) : name);
            if (file == null) {
                respond(out, 404, "text/plain", "no such package".getBytes(StandardCharsets.UTF_8));
            } else {
                respond(out, 200, "application/vnd.android.package-archive", Files.readAllBytes(file.toPath()));
            }
        } else {
            respond(out, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The answer to a query, from the version file as it is now. */
    String answer(Map<String, String> form) {
        try {
            JSONObject version = new JSONObject(new String(Files.readAllBytes(versionFile.toPath()), StandardCharsets.UTF_8));
            String pkgName = form.get("pkgName");
            // A missing or non-numeric appVerCode counts as Long.MAX_VALUE, so such a query always
            // gets stat 200.
            long installed = parseLong(form.get("appVerCode"), Long.MAX_VALUE);
            JSONObject answer = new JSONObject();
            // A version file without pkgName matches any named package, because optString falls
            // back to the queried name.
            boolean samePackage = pkgName != null && pkgName.equals(version.optString("pkgName", pkgName));
            if (!samePackage || version.optLong("vercode", 0) <= installed) {
                answer.put("stat", 200);
                answer.put("msg", "no newer version");
                return answer.toString();
            }
            answer.put("stat", 210);
            answer.put("msg", "newer version");
            answer.put("vercode", version.getInt("vercode"));
            answer.put("vername", version.optString("vername", String.valueOf(version.getInt("vercode"))));
            String filename = version.optString("filename", pkgName + ".apk");
            answer.put("filename", filename);
            answer.put("description", version.optString("description", ""));
            answer.put("level", version.optInt("level", 1));
            answer.put("allowSiUpdate", version.optInt("allowSiUpdate", 0));
            // the server's download addresses carry the version as a query, as the maker's signed ones carry theirs
            answer.put("durl", getBaseUrl() + DOWNLOAD_PATH + filename + "?vercode=" + version.getInt("vercode"));
            File file = packageFile(filename);
            if (file != null) {
                answer.put("size", file.length());
                answer.put("md5", sha256(file));
            } else {
                answer.put("size", version.optLong("size", 0));
            }
            return answer.toString();
        } catch (IOException | JSONException e) {
            // Any failure to read or parse the version file is answered as stat 300, with only the
            // exception's class name as the message.
            return "{\"stat\":300,\"msg\":\"" + e.getClass().getSimpleName() + "\"}";
        }
    }

    private File packageFile(String name) {
        // Names with a slash or ".." are refused, so only files directly beside the version file
        // can be served.
        if (name == null || name.isEmpty() || name.contains("/") || name.contains("..")) {
            return null;
        }
        File file = new File(versionFile.getParentFile(), name);
        return file.isFile() ? file : null;
    }

    private static String sha256(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format(Locale.ROOT, "%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    private static long parseLong(String value, long fallback) {
        try {
            return value == null ? fallback : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static Map<String, String> parseForm(String text) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            form.put(key, value);
        }
        return form;
    }

    private static void respond(OutputStream out, int code, String type, byte[] body) throws IOException {
        // Every status other than 200 is labelled Not Found.
        String head = "HTTP/1.1 " + code + (code == 200 ? " OK" : " Not Found") + "\r\nContent-Type: " + type
                + "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.US_ASCII));
        out.write(body);
        out.flush();
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') {
                break;
            }
            if (c != '\r') {
                line.write(c);
            }
        }
        if (c == -1 && line.size() == 0) {
            return null;
        }
        return new String(line.toByteArray(), StandardCharsets.US_ASCII);
    }

    private static byte[] readFully(InputStream in, int length) throws IOException {
        byte[] data = new byte[length];
        int off = 0;
        while (off < length) {
            int read = in.read(data, off, length - off);
            if (read == -1) {
                break;
            }
            off += read;
        }
        return data;
    }
}
