/*
 * Names this business origin_note and reports protocol version 2.0 through the
 * IBusinessProtocolVersion contract.
 */
package com.vivo.ai.gpt.kit.core.version;

public final class BusinessNote extends IBusinessProtocolVersion {
    @Override
    public String businessName() {
        return "origin_note";
    }

    @Override
    public String protocolVersion() {
        return "2.0";
    }
}
