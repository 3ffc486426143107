/*
 * Per-caller handle onto the shared LocalRecognizeEngine. Each session gets its own random id and
 * forwards every call to the engine with that id. The engine uses the id to tag requests and, on
 * newer service versions, to route callbacks back to this session's listener.
 */
package app.asr;

import java.util.UUID;

import app.asr.listener.RecognizeListener;

public class AsrSession {
    private final String sessionId;
    private final LocalRecognizeEngine engine;


    /**
     * Protected, so code outside this package gets sessions through LocalAsrManager.createSession
     * or through a subclass.
     */
    protected AsrSession(LocalRecognizeEngine engine) {
        this.engine = engine;
        this.sessionId = generateSessionId();
    }

    private String generateSessionId() {
        // A UUID with its hyphens removed gives a 32-character hex string.
        return UUID.randomUUID().toString().replace("-", "");
    }

    public int cancelRecognize() {
        return engine.cancelRecognize(sessionId);
    }

    public void destroyEngine() {
        engine.destroyEngine(sessionId);
    }

    public void doAction(String actionName) {
        engine.doAction(sessionId, actionName);
    }

    public void feedAudio(byte[] data, int offset, int length) {
        engine.feedAudio(sessionId, data, offset, length);
    }

    public void initEngine(String configJson, RecognizeListener listener) {
        engine.initEngine(sessionId, configJson, listener);
    }

    public int startRecognize(String json, RecognizeListener listener) {
        return engine.startRecognize(sessionId, json, listener);
    }

    public int stopRecognize() {
        return engine.stopRecognize(sessionId);
    }

    public void updateLexicon(String json) {
        engine.updateLexicon(sessionId, json);
    }


}
