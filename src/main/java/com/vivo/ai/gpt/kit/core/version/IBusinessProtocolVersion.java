/*
 * Abstract contract that pairs a business name with its protocol version string.
 */
package com.vivo.ai.gpt.kit.core.version;

public abstract class IBusinessProtocolVersion {

    public abstract String businessName();

    public abstract String protocolVersion();
}
