/*
 * Stand-in for the cloud-storage servers that the disk transfer client (com.vivo.disk.oss) talks
 * to: the token service (.../getStsToken.do), the pre-upload (.../preUpload.do: a new meta id and the
 * storage to send the whole file to), the file upload (/api/file/upload.do), the pre-download
 * (.../fileInfo.do: size, checksum and storage of what was uploaded under a meta id) and the file
 * download (/api/file/download.do). The real servers can't be had; this small HTTPS server on the
 * loopback interface speaks the same protocol. The client's URLs name the real hosts, so the
 * server also acts as the HTTPS proxy the client is pointed at: the setting is the JVM's standard
 * https.proxyHost / https.proxyPort (getHost(), getPort()); each CONNECT is answered and the
 * tunnel is served with a certificate made at start for the hosts the client names
 * (javax.net.ssl.trustStore: getTrustStore(), getTrustStorePassword()). Tokens are issued per
 * type (1 upload, 2 download) and checked on each transfer; an upload is kept only when its
 * x-yun-checksum is the MD5 of the bytes received.
 */
package com.vivo.disk.server;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public class LoopbackCloudStorageServer {
    /** Hosts the transfer client's URLs name; the certificate covers each of them. */
    private static final String[] HOSTS = {"disk-api.example", "storage-api.example", "disk-cn09.example",
            "cloud-api.example", "upload.cloud.example", "download.example", "api.storage.sdk.example"};
    /** Where uploads are sent and downloads fetched, as the pre-upload and pre-download answer. */
    private static final String STORAGE = "https://disk-cn09.example";
    /** Codes the client reads: 0 success, 20006 token refused, 29001 meta id or checksum refused. */
    private static final int CODE_OK = 0;
    private static final int CODE_TOKEN_INVALID = 20006;
    private static final int CODE_META_INVALID = 29001;
    /** The pre-download's answer for a meta id it holds nothing under. */
    private static final int CODE_META_ID_UNKNOWN = 20000;

    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    private ServerSocket serverSocket;
    private SSLContext sslContext;
    private File trustStore;
    private String storePassword;

    /** Makes the certificate and listens on a free loopback port. */
    public synchronized void start() throws Exception {
        byte[] pw = new byte[12];
        new SecureRandom().nextBytes(pw);
        storePassword = new java.math.BigInteger(1, pw).toString(36);
        trustStore = File.createTempFile("cloud-storage-loopback", ".p12");
        trustStore.delete();
        StringBuilder san = new StringBuilder("SAN=");
        for (int i = 0; i < HOSTS.length; i++) {
            san.append(i == 0 ? "" : ",").append("dns:").append(HOSTS[i]);
        }
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool",
                "-genkeypair", "-alias", "loopback", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
                "-dname", "CN=cloud-storage-loopback", "-ext", san.toString(), "-storetype", "PKCS12",
                "-keystore", trustStore.getPath(), "-storepass", storePassword, "-keypass", storePassword)
                .redirectErrorStream(true).start();
        keytool.getInputStream().readAllBytes();
        if (!keytool.waitFor(60, TimeUnit.SECONDS) || keytool.exitValue() != 0) {
            throw new IOException("keytool could not make the certificate");
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new java.io.FileInputStream(trustStore)) {
            keyStore.load(in, storePassword.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, storePassword.toCharArray());
        sslContext = SSLContext.getInstance("TLS");
        sslContext.init(kmf.getKeyManagers(), null, null);

        serverSocket = new ServerSocket(0, 16, InetAddress.getLoopbackAddress());
        Thread acceptThread = new Thread(this::acceptLoop, "cloud-storage-loopback");
        acceptThread.setDaemon(true);
        acceptThread.start();
    }

    public String getHost() {
        return serverSocket.getInetAddress().getHostAddress();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public String getTrustStore() {
        return trustStore.getPath();
    }

    public String getTrustStorePassword() {
        return storePassword;
    }

    /** The bytes stored under a meta id, or null. */
    public byte[] getObject(String metaId) {
        return objects.get(metaId);
    }

    public synchronized void stop() {
        try {
            if (serverSocket != null) {
                serverSocket.close();
            }
        } catch (IOException e) {
            // already closed
        }
        if (trustStore != null) {
            trustStore.delete();
        }
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                Thread t = new Thread(() -> serve(socket), "cloud-storage-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try {
            Socket current = socket;
            Request request = Request.read(current.getInputStream());
            // An HTTPS proxy would open a tunnel to the host and port named in the CONNECT line.
            // This one answers 200 for any target and connects nowhere. It then ends the TLS on
            // this same socket with its own certificate, so the requests sent through the tunnel
            // are read and answered by handle below.
            if (request != null && "CONNECT".equals(request.method)) {
                OutputStream out = current.getOutputStream();
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
                String[] target = request.path.split(":");
                SSLSocket ssl = (SSLSocket) sslContext.getSocketFactory().createSocket(current, target[0],
                        target.length > 1 ? Integer.parseInt(target[1]) : 443, true);
                ssl.setUseClientMode(false);
                ssl.startHandshake();
                current = ssl;
                request = Request.read(current.getInputStream());
            }
            while (request != null) {
                boolean close = "close".equalsIgnoreCase(request.headers.get("connection"));
                handle(request, current.getOutputStream(), close);
                if (close) {
                    break;
                }
                request = Request.read(current.getInputStream());
            }
            current.close();
        } catch (Exception e) {
            try {
                socket.close();
            } catch (IOException ignored) {
                // closing anyway
            }
        }
    }

    private void handle(Request request, OutputStream out, boolean close) throws IOException, JSONException {
        String path = request.path.split("\\?")[0];
        if (path.endsWith("/getStsToken.do") && "POST".equals(request.method)) {
            String type = form(request.body).get("tokenType");
            if (!"1".equals(type) && !"2".equals(type)) {
                json(out, close, new JSONObject().put("code", 10001).put("msg", "unknown tokenType"));
                return;
            }
            String token = UUID.randomUUID().toString();
            tokens.put(token, type);
            json(out, close, new JSONObject().put("code", CODE_OK).put("msg", "success")
                    .put("data", new JSONObject().put("stsToken", token)
                            .put("stsRemaining", 3600_000L).put("refreshedTimeOut", 600_000L)));
        } else if (path.endsWith("/preUpload.do") && "POST".equals(request.method)) {
            JSONObject file = new JSONObject(new String(request.body, StandardCharsets.UTF_8));
            json(out, close, new JSONObject().put("code", CODE_OK).put("msg", "success")
                    .put("data", new JSONObject().put("metaId", UUID.randomUUID().toString())
                            .put("name", file.optString("name")).put("uploadUrl", STORAGE)
                            .put("needUpload", true).put("needAsPart", false)
                            .put("serverMills", System.currentTimeMillis())));
        } else if (path.endsWith("/fileInfo.do") && "POST".equals(request.method)) {
            String metaId = new JSONObject(new String(request.body, StandardCharsets.UTF_8)).optString("metaId");
            byte[] data = objects.get(metaId);
            if (data == null) {
                json(out, close, new JSONObject().put("code", CODE_META_ID_UNKNOWN).put("msg", "metaId invalid"));
            } else {
                json(out, close, new JSONObject().put("code", CODE_OK).put("msg", "success")
                        .put("data", new JSONObject().put("serverMills", System.currentTimeMillis())
                                .put("metaInfo", new JSONObject().put("metaId", metaId).put("fileSize", data.length)
                                        .put("checkSum", md5(data)).put("domain", STORAGE))));
            }
        } else if (path.endsWith("/api/file/upload.do") && "PUT".equals(request.method)) {
            String metaId = request.headers.get("x-yun-metaid");
            if (!"1".equals(tokens.get(String.valueOf(request.headers.get("x-yun-ststoken"))))) {
                json(out, close, new JSONObject().put("code", CODE_TOKEN_INVALID).put("msg", "token invalid"));
            } else if (metaId == null || metaId.isEmpty()
                    || !md5(request.body).equalsIgnoreCase(String.valueOf(request.headers.get("x-yun-checksum")))) {
                json(out, close, new JSONObject().put("code", CODE_META_INVALID).put("msg", "checksum mismatch"));
            } else {
                objects.put(metaId, request.body);
                json(out, close, new JSONObject().put("code", CODE_OK).put("msg", "success")
                        .put("data", new JSONObject().put("reset", false)));
            }
        } else if (path.endsWith("/api/file/download.do")) {
            byte[] data = objects.get(String.valueOf(request.headers.get("x-yun-metaid")));
            if (!"2".equals(tokens.get(String.valueOf(request.headers.get("x-yun-ststoken"))))) {
                respond(out, close, 401, "text/plain", "token invalid".getBytes(StandardCharsets.UTF_8), null);
            } else if (data == null) {
                respond(out, close, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8), null);
            } else {
                String range = request.headers.get("range");
                // Only one range of the form bytes=start-end or bytes=start- is served here, and
                // the end is clipped to the last byte: for 10 stored bytes, bytes=4-20 gives end
                // 9, six bytes and "Content-Range: bytes 4-9/10". The suffix form bytes=-N and
                // lists of ranges, both of which HTTP allows, are not read as ranges. An empty
                // start makes parseInt throw, and serve meets that by closing the socket.
                if (range != null && range.startsWith("bytes=")) {
                    String[] se = range.substring(6).split("-", -1);
                    int start = Integer.parseInt(se[0]);
                    int end = se.length > 1 && !se[1].isEmpty() ? Math.min(Integer.parseInt(se[1]), data.length - 1) : data.length - 1;
                    byte[] part = java.util.Arrays.copyOfRange(data, start, end + 1);
                    respond(out, close, 206, "application/octet-stream", part,
                            "Content-Range: bytes " + start + "-" + end + "/" + data.length);
                } else {
                    respond(out, close, 200, "application/octet-stream", data, null);
                }
            }
        } else {
            respond(out, close, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8), null);
        }
    }

    private static Map<String, String> form(byte[] body) {
        Map<String, String> map = new HashMap<>();
        for (String item : new String(body, StandardCharsets.UTF_8).split("&")) {
            int eq = item.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(item.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(item.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static String md5(byte[] data) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format(Locale.ROOT, "%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    private static void json(OutputStream out, boolean close, JSONObject body) throws IOException {
        respond(out, close, 200, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8), null);
    }

    private static void respond(OutputStream out, boolean close, int code, String type, byte[] body,
            String extraHeader) throws IOException {
        // The reason phrase is OK for every code below 300, so a 206 goes out as "206 OK". Every
        // other code gets Error, where HTTP names them Partial Content, Unauthorized and Not
        // Found.
        StringBuilder head = new StringBuilder("HTTP/1.1 ").append(code).append(code < 300 ? " OK" : " Error")
                .append("\r\nContent-Type: ").append(type)
                .append("\r\nContent-Length: ").append(body.length)
                .append("\r\nConnection: ").append(close ? "close" : "keep-alive");
        if (extraHeader != null) {
            head.append("\r\n").append(extraHeader);
        }
        head.append("\r\n\r\n");
        out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }

    /** One HTTP/1.1 request: method, path, headers (names in lower case), body. */
    private static final class Request {
        String method;
        String path;
        final Map<String, String> headers = new HashMap<>();
        byte[] body = new byte[0];

        static Request read(InputStream in) throws IOException {
            String line = readLine(in);
            if (line == null || line.isEmpty()) {
                return null;
            }
            Request request = new Request();
            String[] parts = line.split(" ");
            request.method = parts[0];
            request.path = parts.length > 1 ? parts[1] : "/";
            while ((line = readLine(in)) != null && !line.isEmpty()) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    request.headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT),
                            line.substring(colon + 1).trim());
                }
            }
            if ("CONNECT".equals(request.method)) {
                return request;
            }
            String length = request.headers.get("content-length");
            if (length != null) {
                request.body = readFully(in, Integer.parseInt(length));
            } else if ("chunked".equalsIgnoreCase(request.headers.get("transfer-encoding"))) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                int size;
                while ((size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0) {
                    body.write(readFully(in, size));
                    readLine(in);
                }
                readLine(in);
                request.body = body.toByteArray();
            }
            return request;
        }

        private static byte[] readFully(InputStream in, int size) throws IOException {
            byte[] data = new byte[size];
            int read = 0;
            while (read < size) {
                int n = in.read(data, read, size - read);
                if (n < 0) {
                    throw new IOException("body cut short");
                }
                read += n;
            }
            return data;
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
            return line.toString(StandardCharsets.ISO_8859_1);
        }
    }
}
