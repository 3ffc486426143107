/*
 * An empty interface for banner callbacks; it declares no methods.
 */
package com.vivo.rxui.view.banner;

public interface BannerCallback {

}
