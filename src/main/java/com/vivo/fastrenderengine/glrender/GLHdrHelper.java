package com.vivo.fastrenderengine.glrender;

/**
 * Declared without members.
 */
public final class GLHdrHelper {

}
