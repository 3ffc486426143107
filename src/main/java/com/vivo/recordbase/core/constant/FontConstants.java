/*
 * Chooses one of two font file paths depending on the DeviceUtils2.isSdkAtLeastS flag.
 */
package com.vivo.recordbase.core.constant;

import com.vivo.recordbase.core.utils.DeviceUtils2;

public interface FontConstants {
    String fontPath = DeviceUtils2.isSdkAtLeastS ? "/data/vfonts/VivoFont.ttf" : "/data/fonts/VivoFont.ttf"; // vivo字体路径
}
