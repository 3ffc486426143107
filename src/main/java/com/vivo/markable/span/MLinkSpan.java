/*
 * Subclasses Markwon's LinkSpan and adds no behavior: the constructor hands its theme, URL and
 * link resolver unchanged to the parent.
 */
package com.vivo.markable.span;

import androidx.annotation.NonNull;

import io.noties.markwon.LinkResolver;
import io.noties.markwon.core.MarkwonTheme;
import io.noties.markwon.core.spans.LinkSpan;

public class MLinkSpan extends LinkSpan {

  public MLinkSpan(
      @NonNull MarkwonTheme componentContext,
      @NonNull String url,
      @NonNull LinkResolver priority) {
    super(componentContext, url, priority);
  }
}
