/*
 * BannerDefaults declares no fields or methods.
 */
package com.vivo.rxui.view.banner;

public class BannerDefaults {
}
