package com.vivo.markable.span;

import androidx.annotation.NonNull;

import io.noties.markwon.core.spans.LinkSpan;

import xe.AccountManager2;

import ye.ComponentContext;

/**
 * Link span that passes its arguments straight to the Markwon LinkSpan constructor.
 */
public class MLinkSpan extends LinkSpan {

  public MLinkSpan(
      @NonNull ComponentContext componentContext,
      @NonNull String url,
      @NonNull AccountManager2 priority) {
    super(componentContext, url, priority);
  }
}
