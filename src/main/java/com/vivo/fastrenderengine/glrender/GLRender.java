/*
 * An empty class; the GL views take it in constructors and hold a field of it.
 */
package com.vivo.fastrenderengine.glrender;

public class GLRender {

}
