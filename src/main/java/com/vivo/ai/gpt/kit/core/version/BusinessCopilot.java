/*
 * Names this business copilot and reports protocol version 410 through the
 * IBusinessProtocolVersion contract.
 */
package com.vivo.ai.gpt.kit.core.version;

public final class BusinessCopilot extends IBusinessProtocolVersion {
    @Override
    public String businessName() {
        return "copilot";
    }

    @Override
    public String protocolVersion() {
        return "410";
    }
}
