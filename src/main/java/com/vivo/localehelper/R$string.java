/*
 * Holds one integer string resource id; the private constructor blocks instances.
 */
package com.vivo.localehelper;

public final class R$string {
  public static final int match_language = 2131689920;

  private R$string() {}
}
