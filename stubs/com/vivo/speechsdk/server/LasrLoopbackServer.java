/*
 * Stand-in for the long-audio speech recognition (LASR) server that the speech SDK's
 * LasrServiceImpl talks to (/lasr/create, /lasr/upload, /lasr/run, /lasr/progress, /lasr/result).
 * The real service can't be had; this small HTTP server on the loopback interface speaks the same
 * protocol. It can't recognise words: for each stretch of sound in the uploaded 16-bit PCM/WAV
 * audio it answers one sentence whose times are where the sound is and whose text states that
 * stretch and its level, all computed from the audio. The client finds it through the setting
 * key_server_url (http://127.0.0.1:<port>). The app gives no key_server_url and the SDK then
 * speaks HTTPS to its LASR domain, which comes from the setting sys.speech.lasr_domain: for that
 * startHttps() serves TLS with a certificate made at start for 127.0.0.1 (trusted through
 * javax.net.ssl.trustStore: getTrustStore(), getTrustStorePassword()); getDomain() is the value.
 */
package com.vivo.speechsdk.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class LasrLoopbackServer {
    /** Frames of 20 ms; a frame is sound when its level is 30 dB above the quietest frame and above -50 dBFS. */
    private static final int FRAME_MS = 20;
    private static final double MIN_SOUND_DB = -50;
    private static final double ABOVE_FLOOR_DB = 30;
    /** Gaps shorter than this join two stretches; stretches shorter than MIN_SOUND_MS are dropped. */
    private static final int MAX_GAP_MS = 300;
    private static final int MIN_SOUND_MS = 100;

    private final Map<String, ByteArrayOutputStream> audios = new ConcurrentHashMap<>();
    private final Map<String, Integer> uploadedSlices = new ConcurrentHashMap<>();
    private final Map<String, String> tasks = new ConcurrentHashMap<>();
    private ServerSocket serverSocket;
    private Thread acceptThread;
    private File trustStore;
    private String storePassword;

    /** Listens on a free loopback port; returns the base url for key_server_url. */
    public synchronized String start() throws IOException {
        serverSocket = new ServerSocket(0, 16, InetAddress.getByName("127.0.0.1"));
        acceptThread = new Thread(this::acceptLoop, "lasr-loopback");
        acceptThread.setDaemon(true);
        acceptThread.start();
        return getUrl();
    }

    public String getUrl() {
        return (trustStore == null ? "http://" : "https://") + getDomain();
    }

    /** Listens with TLS on a free loopback port, its certificate made now; returns the url. */
    public synchronized String startHttps() throws Exception {
        byte[] pw = new byte[12];
        new SecureRandom().nextBytes(pw);
        storePassword = new BigInteger(1, pw).toString(36);
        trustStore = File.createTempFile("lasr-loopback", ".p12");
        trustStore.delete();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool",
                "-genkeypair", "-alias", "loopback", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
                "-dname", "CN=lasr-loopback", "-ext", "SAN=ip:127.0.0.1", "-storetype", "PKCS12",
                "-keystore", trustStore.getPath(), "-storepass", storePassword, "-keypass", storePassword)
                .redirectErrorStream(true).start();
        keytool.getInputStream().readAllBytes();
        if (!keytool.waitFor(60, TimeUnit.SECONDS) || keytool.exitValue() != 0) {
            throw new IOException("keytool could not make the certificate");
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(trustStore)) {
            keyStore.load(in, storePassword.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, storePassword.toCharArray());
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(kmf.getKeyManagers(), null, null);
        serverSocket = sslContext.getServerSocketFactory().createServerSocket(0, 16, InetAddress.getByName("127.0.0.1"));
        acceptThread = new Thread(this::acceptLoop, "lasr-loopback");
        acceptThread.setDaemon(true);
        acceptThread.start();
        return getUrl();
    }

    /** Host and port, the value of the LASR domain setting. */
    public String getDomain() {
        return "127.0.0.1:" + serverSocket.getLocalPort();
    }

    public String getTrustStore() {
        return trustStore.getPath();
    }

    public String getTrustStorePassword() {
        return storePassword;
    }

    public synchronized void stop() {
        try {
            if (serverSocket != null) {
                serverSocket.close();
            }
        } catch (IOException ignored) {
        }
        if (trustStore != null) {
            trustStore.delete();
        }
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                final Socket socket = serverSocket.accept();
                Thread worker = new Thread(() -> serve(socket), "lasr-loopback-conn");
                worker.setDaemon(true);
                worker.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try {
            InputStream in = socket.getInputStream();
            OutputStream out = socket.getOutputStream();
            while (true) {
                String requestLine = readLine(in);
                if (requestLine == null || requestLine.isEmpty()) {
                    break;
                }
                Map<String, String> headers = new HashMap<>();
                String line;
                while ((line = readLine(in)) != null && !line.isEmpty()) {
                    int colon = line.indexOf(':');
                    if (colon > 0) {
                        headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
                    }
                }
                int length = Integer.parseInt(headers.getOrDefault("content-length", "0"));
                byte[] body = readFully(in, length);
                String target = requestLine.split(" ")[1];
                String json = handle(target, headers.get("content-type"), body);
                byte[] payload = json.getBytes(StandardCharsets.UTF_8);
                out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json; charset=utf-8\r\nContent-Length: "
                        + payload.length + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                out.write(payload);
                out.flush();
                if ("close".equalsIgnoreCase(headers.get("connection"))) {
                    break;
                }
            }
        } catch (IOException | RuntimeException ignored) {
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private String handle(String target, String contentType, byte[] body) {
        String path = target.contains("?") ? target.substring(0, target.indexOf('?')) : target;
        Map<String, String> query = parseQuery(target);
        try {
            JSONObject data = new JSONObject();
            switch (path) {
                case "/lasr/create": {
                    String audioId = UUID.randomUUID().toString().replace("-", "");
                    audios.put(audioId, new ByteArrayOutputStream());
                    uploadedSlices.put(audioId, 0);
                    data.put("audio_id", audioId);
                    return ok(data);
                }
                case "/lasr/upload": {
                    String audioId = query.get("audio_id");
                    ByteArrayOutputStream audio = audioId == null ? null : audios.get(audioId);
                    byte[] file = multipartFile(contentType, body);
                    if (audio == null || file == null) {
                        return error(20001, "unknown audio or no file part");
                    }
                    synchronized (audio) {
                        audio.write(file, 0, file.length);
                    }
                    int slices = uploadedSlices.merge(audioId, 1, Integer::sum);
                    data.put("slices", slices);
                    return ok(data);
                }
                case "/lasr/run": {
                    String audioId = new JSONObject(new String(body, StandardCharsets.UTF_8)).optString("audio_id");
                    if (!audios.containsKey(audioId)) {
                        return error(20002, "unknown audio");
                    }
                    String taskId = UUID.randomUUID().toString().replace("-", "");
                    tasks.put(taskId, audioId);
                    data.put("task_id", taskId);
                    return ok(data);
                }
                case "/lasr/progress": {
                    String taskId = new JSONObject(new String(body, StandardCharsets.UTF_8)).optString("task_id");
                    if (!tasks.containsKey(taskId)) {
                        return error(20003, "unknown task");
                    }
                    // Progress is 100 at once for any task this server knows, since nothing runs
                    // in the background here; a recognition service reports progress while a task
                    // is still being worked on.
                    data.put("progress", 100);
                    return ok(data);
                }
                case "/lasr/result": {
                    String taskId = new JSONObject(new String(body, StandardCharsets.UTF_8)).optString("task_id");
                    String audioId = tasks.get(taskId);
                    if (audioId == null) {
                        return error(20003, "unknown task");
                    }
                    byte[] audio;
                    ByteArrayOutputStream stream = audios.get(audioId);
                    synchronized (stream) {
                        audio = stream.toByteArray();
                    }
                    data.put("language_code", "zh-Hans-CN");
                    // The sentences returned here hold no recognised words: analyse writes each
                    // onebest from the sound levels of the uploaded audio alone, where a speech
                    // recognition service returns the transcribed text.
                    data.put("result", analyse(audio));
                    return ok(data);
                }
                default:
                    return error(404, "no such api " + path);
            }
        } catch (JSONException e) {
            return "{\"code\":60007,\"desc\":\"bad json\"}";
        }
    }

    /** One sentence per stretch of sound: bg/ed in ms, text describing that stretch. */
    static JSONArray analyse(byte[] file) throws JSONException {
        int sampleRate = 16000;
        int channels = 1;
        int offset = 0;
        if (file.length >= 44 && file[0] == 'R' && file[1] == 'I' && file[2] == 'F' && file[3] == 'F') {
            channels = le16(file, 22);
            sampleRate = le32(file, 24);
            offset = 12;
            while (offset + 8 <= file.length) {
                String id = new String(file, offset, 4, StandardCharsets.US_ASCII);
                int size = le32(file, offset + 4);
                if ("data".equals(id)) {
                    offset += 8;
                    break;
                }
                offset += 8 + size;
            }
        }
        int frameSamples = sampleRate * FRAME_MS / 1000 * channels;
        int frames = (file.length - offset) / 2 / Math.max(1, frameSamples);
        double[] levels = new double[frames];
        double floor = 0;
        for (int f = 0; f < frames; f++) {
            double sum = 0;
            for (int i = 0; i < frameSamples; i++) {
                int s = (short) le16(file, offset + (f * frameSamples + i) * 2);
                sum += (double) s * s;
            }
            double rms = Math.sqrt(sum / frameSamples) / 32768.0;
            levels[f] = rms <= 0 ? -120 : 20 * Math.log10(rms);
            floor = f == 0 ? levels[f] : Math.min(floor, levels[f]);
        }
        double threshold = Math.max(MIN_SOUND_DB, floor + ABOVE_FLOOR_DB);
        JSONArray result = new JSONArray();
        int start = -1;
        int lastSound = -1;
        double peak = -120;
        for (int f = 0; f <= frames; f++) {
            boolean sound = f < frames && levels[f] >= threshold;
            if (sound) {
                if (start < 0) {
                    start = f;
                    peak = -120;
                }
                lastSound = f;
                peak = Math.max(peak, levels[f]);
            } else if (start >= 0 && (f == frames || (f - lastSound) * FRAME_MS > MAX_GAP_MS)) {
                long bg = (long) start * FRAME_MS;
                long ed = (long) (lastSound + 1) * FRAME_MS;
                if (ed - bg >= MIN_SOUND_MS) {
                    JSONObject sentence = new JSONObject();
                    sentence.put("bg", bg);
                    sentence.put("ed", ed);
                    sentence.put("lid", result.length());
                    sentence.put("speaker", 0);
                    sentence.put("onebest", String.format(Locale.ROOT, "[sound %.2fs-%.2fs, peak %.0f dB]",
                            bg / 1000.0, ed / 1000.0, peak));
                    result.put(sentence);
                }
                start = -1;
            }
        }
        return result;
    }

    private static String ok(JSONObject data) throws JSONException {
        JSONObject body = new JSONObject();
        body.put("code", 0);
        body.put("desc", "success");
        body.put("sid", UUID.randomUUID().toString());
        body.put("data", data);
        return body.toString();
    }

    private static String error(int code, String desc) {
        return "{\"code\":" + code + ",\"desc\":" + JSONObject.quote(desc) + "}";
    }

    private static Map<String, String> parseQuery(String target) {
        Map<String, String> query = new HashMap<>();
        int q = target.indexOf('?');
        if (q < 0) {
            return query;
        }
        for (String pair : target.substring(q + 1).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                try {
                    query.put(pair.substring(0, eq), java.net.URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (java.io.UnsupportedEncodingException ignored) {
                }
            }
        }
        return query;
    }

    /** The bytes of the multipart part named "file", or null. */
    private static byte[] multipartFile(String contentType, byte[] body) {
        if (contentType == null || !contentType.contains("boundary=")) {
            return null;
        }
        byte[] boundary = ("--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", ""))
                .getBytes(StandardCharsets.US_ASCII);
        int pos = indexOf(body, boundary, 0);
        while (pos >= 0) {
            int headerStart = pos + boundary.length + 2;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.US_ASCII), headerStart);
            int next = indexOf(body, boundary, headerStart);
            if (headerEnd < 0 || next < 0) {
                return null;
            }
            String partHeaders = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
            if (partHeaders.contains("name=\"file\"")) {
                int from = headerEnd + 4;
                int to = next - 2;
                byte[] file = new byte[Math.max(0, to - from)];
                System.arraycopy(body, from, file, 0, file.length);
                return file;
            }
            pos = next;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder builder = new StringBuilder();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') {
                int len = builder.length();
                if (len > 0 && builder.charAt(len - 1) == '\r') {
                    builder.setLength(len - 1);
                }
                return builder.toString();
            }
            builder.append((char) c);
        }
        return builder.length() == 0 ? null : builder.toString();
    }

    private static byte[] readFully(InputStream in, int length) throws IOException {
        byte[] data = new byte[length];
        int read = 0;
        while (read < length) {
            int n = in.read(data, read, length - read);
            if (n < 0) {
                throw new IOException("body cut short");
            }
            read += n;
        }
        return data;
    }

    private static int le16(byte[] b, int i) {
        return (b[i] & 0xff) | ((b[i + 1] & 0xff) << 8);
    }

    private static int le32(byte[] b, int i) {
        return (b[i] & 0xff) | ((b[i + 1] & 0xff) << 8) | ((b[i + 2] & 0xff) << 16) | ((b[i + 3] & 0xff) << 24);
    }
}
