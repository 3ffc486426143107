/*
 * Integer category codes held by ExtensionMappingTable entries; the values are not contiguous,
 * since -1 and 99 lie outside 1–4.
 */
package com.vivo.disk.commonlib.util;

public interface FileCategoryType {

    public static final int TYPE_DEFAULT = -1;

    public static final int TYPE_IMAGE = 1;

    public static final int TYPE_VIDEO = 2;

    public static final int TYPE_DOCUMENT = 3;

    public static final int TYPE_AUDIO = 4;

    public static final int TYPE_OTHER = 99;
}
