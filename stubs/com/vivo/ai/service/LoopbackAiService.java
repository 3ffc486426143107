// Stand-in for the maker's AI chat service: the websocket endpoint (".../smartjovi/ws/sync") that
// the AI kit's cloud client talks to. It runs on the loopback interface; the kit finds it through
// the setting it reads its host from (system property "sys.copilot_ws_host", see
// com.vivo.ai.gpt.kit.websocket.HttpApi), e.g. "ws://127.0.0.1:<port>".
// No language model stands behind it: it answers plainly from the request it was sent. A summary
// is the text's first sentences; a question gets the sentences of the text that share the most
// words with it; recommendations are questions about the text's most frequent words, asked for
// on their own or sent after every answer, before its last frame (the answer's follow-up questions).
// The same port also takes the kit's file uploads over plain HTTP (setting "sys.copilot_https_host",
// see com.vivo.ai.gpt.kit.upload.http.UploadApi, e.g. "http://127.0.0.1:<port>"): it keeps the
// uploaded file's bytes and answers with the file's id, session and size.
package com.vivo.ai.service;

import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class LoopbackAiService {
    private static final String WS_GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";
    private static final int SUMMARY_SENTENCES = 3;
    private static final int ANSWER_SENTENCES = 2;
    private static final int RECOMMENDATIONS = 3;
    /** The answer streams as a model writes it: one frame after another, this far apart. */
    private static final long FRAME_INTERVAL_MS = 50;

    private final ServerSocket serverSocket;
    private volatile boolean running = true;
    private volatile java.util.concurrent.CountDownLatch held;

    private LoopbackAiService(ServerSocket serverSocket) {
        this.serverSocket = serverSocket;
    }

    /**
     * Starts the service on a free loopback port; the host for the setting is {@link #host()}.
     */
    public static LoopbackAiService start() throws IOException {
        LoopbackAiService service = new LoopbackAiService(
                new ServerSocket(0, 8, InetAddress.getLoopbackAddress()));
        Thread thread = new Thread(service::acceptLoop, "LoopbackAiService");
        thread.setDaemon(true);
        thread.start();
        return service;
    }

    public String host() {
        return "ws://127.0.0.1:" + serverSocket.getLocalPort();
    }

    public String httpHost() {
        return "http://127.0.0.1:" + serverSocket.getLocalPort();
    }

    /**
     * The files uploaded so far, by file id.
     */
    public final Map<String, byte[]> uploads = new java.util.concurrent.ConcurrentHashMap<>();

    /**
     * Requests are taken but not answered until {@link #answerHeld()}, as a slow service would:
     * the caller sees its request under way first.
     */
    public void holdAnswers() {
        held = new java.util.concurrent.CountDownLatch(1);
    }

    /** Answers the held requests, and later ones at once. */
    public void answerHeld() {
        java.util.concurrent.CountDownLatch latch = held;
        held = null;
        if (latch != null) {
            latch.countDown();
        }
    }

    public void stop() {
        answerHeld();
        running = false;
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
    }

    private void acceptLoop() {
        while (running) {
            try {
                Socket socket = serverSocket.accept();
                Thread thread = new Thread(() -> serve(socket), "LoopbackAiService-conn");
                thread.setDaemon(true);
                thread.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            if (!handshake(in, out, this)) {
                return;
            }
            while (running) {
                int b0 = in.read();
                if (b0 < 0) {
                    return;
                }
                // Only the opcode is taken from the first byte. The FIN and reserved bits are not
                // read, so a fragmented message is not put back together: continuation frames
                // (opcode 0) fall through every branch below. Set reserved bits are also not
                // refused, as the WebSocket protocol asks of a server.
                int opcode = b0 & 0x0f;
                int b1 = in.read();
                long len = b1 & 0x7f;
                if (len == 126) {
                    len = (in.read() << 8) | in.read();
                } else if (len == 127) {
                    len = 0;
                    for (int i = 0; i < 8; i++) {
                        len = (len << 8) | in.read();
                    }
                }
                byte[] mask = new byte[4];
                // A client frame that arrives without the mask bit is read as it stands, whereas
                // the WebSocket protocol has a server close the connection on an unmasked client
                // frame.
                if ((b1 & 0x80) != 0) {
                    readFully(in, mask);
                }
                byte[] payload = new byte[(int) len];
                readFully(in, payload);
                for (int i = 0; i < payload.length; i++) {
                    payload[i] ^= mask[i % 4];
                }
                if (opcode == 0x8) {
                    writeFrame(out, 0x8, payload);
                    return;
                } else if (opcode == 0x9) {
                    writeFrame(out, 0xA, payload);
                } else if (opcode == 0x1) {
                    java.util.concurrent.CountDownLatch latch = held;
                    if (latch != null) {
                        latch.await();
                    }
                    for (String reply : answer(new String(payload, StandardCharsets.UTF_8))) {
                        writeFrame(out, 0x1, reply.getBytes(StandardCharsets.UTF_8));
                        Thread.sleep(FRAME_INTERVAL_MS);
                    }
                }
            }
        } catch (IOException | JSONException | InterruptedException ignored) {
            // the client went away, or sent something that is not a request
        }
    }

    private static boolean handshake(InputStream in, OutputStream out, LoopbackAiService service)
            throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int state = 0;
        while (state < 4) {
            int c = in.read();
            if (c < 0) {
                return false;
            }
            head.write(c);
            state = (c == '\r' && state % 2 == 0) || (c == '\n' && state % 2 == 1) ? state + 1 : 0;
        }
        String key = null;
        int length = 0;
        String contentType = "";
        for (String line : head.toString("UTF-8").split("\r\n")) {
            int colon = line.indexOf(':');
            // Any request holding a Sec-WebSocket-Key header is upgraded without a look at its
            // method, path, Upgrade or Sec-WebSocket-Version headers, whereas a WebSocket server
            // is to refuse a bad or unsupported handshake.
            if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("Sec-WebSocket-Key")) {
                key = line.substring(colon + 1).trim();
            } else if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("Content-Length")) {
                length = Integer.parseInt(line.substring(colon + 1).trim());
            } else if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("Content-Type")) {
                contentType = line.substring(colon + 1).trim();
            }
        }
        if (key == null) {
            // The body is read by Content-Length alone, so a request sent with chunked transfer
            // encoding and no Content-Length gets an empty body here, unlike an HTTP/1.1 server,
            // which has to accept chunked bodies.
            byte[] body = new byte[length];
            readFully(in, body);
            String reply = service.upload(head.toString("UTF-8"), contentType, body).toString();
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: " + bytes.length
                    + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            out.write(bytes);
            out.flush();
            return false;
        }
        String accept;
        try {
            byte[] sha1 = MessageDigest.getInstance("SHA-1")
                    .digest((key + WS_GUID).getBytes(StandardCharsets.US_ASCII));
            accept = Base64.encodeToString(sha1, Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            return false;
        }
        out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        out.flush();
        return true;
    }

    /**
     * An upload (multipart form with the file under "file") is kept by its file_id; the answer
     * carries the ids back with the file's name and size. Anything else is answered with an error.
     */
    private JSONObject upload(String head, String contentType, byte[] body) {
        JSONObject reply = new JSONObject();
        try {
            int b = contentType.indexOf("boundary=");
            if (!head.startsWith("POST ") || !head.contains("/common/upload_doc") || b < 0) {
                return reply.put("code", 404).put("desc", "unknown request");
            }
            String boundary = "--" + contentType.substring(b + 9).replace("\"", "");
            String text = new String(body, StandardCharsets.ISO_8859_1);
            Map<String, String> fields = new HashMap<>();
            byte[] file = null;
            String fileName = "";
            for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                int name = part.indexOf("name=\"");
                if (split < 0 || name < 0 || name > split) {
                    continue;
                }
                String key = part.substring(name + 6, part.indexOf('"', name + 6));
                String value = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
                int fn = part.indexOf("filename=\"");
                if (fn >= 0 && fn < split) {
                    fileName = part.substring(fn + 10, part.indexOf('"', fn + 10));
                    file = value.getBytes(StandardCharsets.ISO_8859_1);
                } else {
                    fields.put(key, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
            if (file == null) {
                return reply.put("code", 400).put("desc", "no file");
            }
            String fileId = fields.containsKey("file_id") ? fields.get("file_id") : String.valueOf(uploads.size() + 1);
            uploads.put(fileId, file);
            JSONObject data = new JSONObject()
                    .put("file_id", fileId)
                    .put("sid", fields.containsKey("sid") ? fields.get("sid") : "")
                    .put("trace_id", fields.containsKey("trace_id") ? fields.get("trace_id") : "")
                    .put("doc_name", fileName)
                    .put("word_count", String.valueOf(file.length));
            return reply.put("code", 0).put("data", data);
        } catch (JSONException e) {
            return reply;
        }
    }

    private static void readFully(InputStream in, byte[] buf) throws IOException {
        int off = 0;
        while (off < buf.length) {
            int n = in.read(buf, off, buf.length - off);
            if (n < 0) {
                throw new IOException("closed");
            }
            off += n;
        }
    }

    private static synchronized void writeFrame(OutputStream out, int opcode, byte[] payload) throws IOException {
        out.write(0x80 | opcode);
        if (payload.length < 126) {
            out.write(payload.length);
        } else if (payload.length < 65536) {
            out.write(126);
            out.write(payload.length >> 8);
            out.write(payload.length & 0xff);
        } else {
            out.write(127);
            for (int i = 7; i >= 0; i--) {
                out.write((int) ((long) payload.length >> (8 * i)) & 0xff);
            }
        }
        out.write(payload);
        out.flush();
    }

    /**
     * The frames that answer one request: the answer streamed a sentence at a time, its follow-up
     * recommendations, then a last frame that ends the task; or one frame of recommendations.
     */
    public static List<String> answer(String message) throws JSONException {
        JSONObject request = new JSONObject(message);
        JSONObject data = request.optJSONObject("data");
        if (data == null) {
            data = new JSONObject();
        }
        String text = data.optString("text");
        String first = data.optString("first_intention");
        String second = data.optString("second_intention");
        List<String> frames = new ArrayList<>();
        if (first.startsWith("rec")) {
            JSONObject result = frame(request, "recommend", true);
            JSONObject body = new JSONObject();
            body.put("recommendations", recommendations(text + " " + second));
            result.put("data", body);
            result.put("multi_task_end", true);
            frames.add(result.toString());
            return frames;
        }
        List<String> sentences = sentences(text);
        List<String> answer;
        if (second.contains("summary") || first.contains("summary")) {
            answer = sentences.subList(0, Math.min(SUMMARY_SENTENCES, sentences.size()));
        } else {
            answer = relevant(sentences, second.isEmpty() ? question(sentences) : second);
        }
        for (String sentence : answer) {
            JSONObject part = frame(request, "writing", false);
            part.put("data", new JSONObject().put("text", sentence));
            frames.add(part.toString());
        }
        JSONObject followUps = frame(request, "recommend", false);
        followUps.put("data", new JSONObject().put("recommendations", recommendations(text + " " + second)));
        frames.add(followUps.toString());
        JSONObject last = frame(request, "writing", true);
        last.put("data", new JSONObject().put("text", ""));
        last.put("multi_task_end", true);
        frames.add(last.toString());
        return frames;
    }

    private static JSONObject frame(JSONObject request, String subsType, boolean isLast) throws JSONException {
        JSONObject frame = new JSONObject();
        frame.put("main_type", "data");
        frame.put("subs_type", subsType);
        frame.put("request_id", request.optString("request_id"));
        frame.put("trace_id", request.optString("trace_id"));
        frame.put("sid", request.optString("sid"));
        frame.put("code", 0);
        frame.put("is_last", isLast);
        return frame;
    }

    static List<String> sentences(String text) {
        List<String> sentences = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            current.append(c);
            if (".!?。！？\n".indexOf(c) >= 0) {
                String sentence = current.toString().trim();
                if (!sentence.isEmpty()) {
                    sentences.add(sentence);
                }
                current.setLength(0);
            }
        }
        if (current.toString().trim().length() > 0) {
            sentences.add(current.toString().trim());
        }
        return sentences;
    }

    private static String question(List<String> sentences) {
        for (String sentence : sentences) {
            if (sentence.endsWith("?") || sentence.endsWith("？")) {
                return sentence;
            }
        }
        return "";
    }

    private static Set<String> words(String text) {
        Set<String> words = new HashSet<>();
        for (String word : text.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")) {
            if (word.length() > 3) {
                words.add(word);
            }
        }
        return words;
    }

    /**
     * The sentences sharing the most words with the question, in text order; the first ones when
     * none shares a word.
     */
    private static List<String> relevant(List<String> sentences, String question) {
        Set<String> asked = words(question);
        List<String> picked = new ArrayList<>();
        for (int round = 0; round < ANSWER_SENTENCES; round++) {
            int best = -1;
            int bestScore = 0;
            for (int i = 0; i < sentences.size(); i++) {
                String sentence = sentences.get(i);
                if (picked.contains(sentence) || sentence.equals(question)) {
                    continue;
                }
                Set<String> shared = words(sentence);
                shared.retainAll(asked);
                if (shared.size() > bestScore) {
                    best = i;
                    bestScore = shared.size();
                }
            }
            if (best < 0) {
                break;
            }
            picked.add(sentences.get(best));
        }
        if (picked.isEmpty()) {
            for (String sentence : sentences) {
                if (picked.size() < ANSWER_SENTENCES && !sentence.equals(question)) {
                    picked.add(sentence);
                }
            }
        }
        List<String> ordered = new ArrayList<>();
        for (String sentence : sentences) {
            if (picked.contains(sentence)) {
                ordered.add(sentence);
            }
        }
        return ordered;
    }

    private static JSONArray recommendations(String text) throws JSONException {
        Map<String, Integer> counts = new HashMap<>();
        for (String word : text.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")) {
            if (word.length() > 3) {
                counts.merge(word, 1, Integer::sum);
            }
        }
        List<Map.Entry<String, Integer>> entries = new ArrayList<>(counts.entrySet());
        entries.sort((a, b) -> b.getValue() - a.getValue());
        JSONArray list = new JSONArray();
        for (int i = 0; i < Math.min(RECOMMENDATIONS, entries.size()); i++) {
            JSONObject item = new JSONObject();
            item.put("content", "What does the recording say about " + entries.get(i).getKey() + "?");
            item.put("first_intention", "final_chat");
            item.put("rec_id", String.valueOf(i));
            list.put(item);
        }
        return list;
    }
}
