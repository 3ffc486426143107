/*
 * Stores a direct-access operator and the request it serves as final fields set once in the
 * constructor, and implements the memory kit callback interface.
 */
package com.vivo.dcs.sdk.impl.oper.directaccess;

import com.vivo.dcs.sdk.model.ClientOperRequest;
import com.vivo.memorykit.callback.IMemoryCallback;

public final class DirectAccessMemoryCallback implements IMemoryCallback {
    public final DirectAccessOper directAccessor;
    public final ClientOperRequest queryModel;

    public DirectAccessMemoryCallback(DirectAccessOper directAccessor, ClientOperRequest queryModel) {
        this.directAccessor = directAccessor;
        this.queryModel = queryModel;
    }
}
