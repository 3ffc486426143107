package com.vivo.recordbase.core.utils;

import com.vivo.recordbase.R;

import app.RecordSdkGlobal;

/** Texts the record SDK's shared dialogs take. */
public final class CommonUtils {

    private CommonUtils() {
    }

    /** The header of the notice every online feature asks through before it first uses the network. */
    public static String getDisclaimerDialogHeader() {
        return RecordSdkGlobal.getInstance().getContext().getString(R.string.disclaimer_dialog_header);
    }
}
