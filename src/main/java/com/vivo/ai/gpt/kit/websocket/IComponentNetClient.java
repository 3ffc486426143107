package com.vivo.ai.gpt.kit.websocket;

/**
 * The internal channel interface.
 */
public interface IComponentNetClient {
    /**
     * Shared handle to the Companion singleton, so its NAME can be read through the interface.
     */
    Companion COMPANION = Companion.$$INSTANCE;

    /**
     * Check if the connection between client and server is ready.
     *
     * @return If true, the channel has been established.
     *             If false, the channel has not been established.
     */
    boolean isWsConnect();


    final class Companion {

        /**
         * Fixed name "Net" for this channel, exposed only through getNAME.
         */
        private static final String NAME = "Net";
        public static final Companion $$INSTANCE = new Companion();

        private Companion() {
        }

        public final String getNAME() {
            return NAME;
        }
    }
}
