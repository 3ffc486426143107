/*
 * Decodes folderNameBytes with the platform default charset and wraps the result in slashes. Its
 * bytes are identical to Constants.markerBytes.
 */
package com.vivo.recordbase.core.constant;

public interface FolderConstants {

    byte[] folderNameBytes = {(byte) 0xe5, (byte) 0xbd, (byte) 0x95, (byte) 0xe9, (byte) 0x9f, (byte) 0xb3};
    // 由folderNameBytes解码出的目录名，前后带 "/"
    static String folderName = "/" + new String(folderNameBytes) + "/";


}
