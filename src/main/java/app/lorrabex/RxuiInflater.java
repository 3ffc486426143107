/*
 * Checks whether a view's XML attributes carry rxui settings and, if they do, parses them into a
 * RxuiAttrs stored on the view under the tag R.id.tag_rxui_response_attrs. It first looks for any
 * attribute in the rxui namespace, then falls back to whatever RxuiStyle values the view's style
 * resolves.
 */
package app.lorrabex;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.vivo.libresponsive.R;

import app.util2.VLogUtils2;
import responsive.layout.RxuiAttrs;

public abstract class RxuiInflater extends LayoutInflater {
    private static final String[] widgetPackages = new String[]{"android.widget.", "android.webkit.", "android.app."};
    private static final boolean useNamespace = true;

    @SuppressLint("LongLogTag")
    public static boolean hasRxuiAttrs(AttributeSet attrs, Context context) {
      boolean hasRxuiAttrs = false;
      try {
          if (attrs != null && attrs.getAttributeCount() > 0) {
              if (useNamespace) {
                  // Scans the attributes from last to first and stops at the first one whose
                  // namespace is the rxui schema URI.
                  for (int i = attrs.getAttributeCount() - 1; i >= 0; --i) {
                      String namespace = attrs.getAttributeNamespace(i);
                      if (TextUtils.equals(namespace, "http://schemas.android.com/apk/rxui")) {
                          hasRxuiAttrs = true;
                          break;
                      }
                  }
              } else {

                  for (int i = attrs.getAttributeCount() - 1; i >= 0; --i) {
                      String name = attrs.getAttributeName(i);
                      if (!TextUtils.isEmpty(name) && (name.startsWith("response") || name.startsWith("responsive"))) {
                          hasRxuiAttrs = true;
                          break;
                      }
                  }

                  if (!hasRxuiAttrs) {
                      hasRxuiAttrs = attrs.getAttributeBooleanValue("http://schemas.android.com/apk/rxui", "response", false);
                  }
              }

              // Used only when no attribute matched and a style is set: obtainStyledAttributes
              // resolves RxuiStyle through the style and theme, and any resolved index counts as a
              // match.
              if (!hasRxuiAttrs && context != null && attrs.getStyleAttribute() > 0) {
                  TypedArray styleAttrs = context.getTheme().obtainStyledAttributes(attrs, R.styleable.RxuiStyle, 0, 0);
                  if (styleAttrs != null && styleAttrs.getIndexCount() > 0) {
                      hasRxuiAttrs = true;
                  }
              }
          }
      }catch (Throwable e) {
          // Nothing can throw after the flag is set to true, so an exception or error here is
          // logged and the method returns false.
          VLogUtils2.error("BasicRxuiInflater" , "hasRxuiAttrs error ! " + e.getMessage());
      }
        return hasRxuiAttrs;
    }

    public static void initViewRxuiAttrs(View view, AttributeSet attrs) {
        // A null view, null attrs or no rxui attributes leaves the tag untouched; otherwise a new
        // RxuiAttrs replaces any earlier one under the same tag key.
        if (view != null && attrs != null && hasRxuiAttrs(attrs, view.getContext())) {
            RxuiAttrs rxuiAttrs = new RxuiAttrs(attrs, false, view.getContext());
            VLogUtils2.debugIfEnabled("BasicRxuiInflater","initViewRxuiAttrs view:" + view + " getRxuiAttrs :" + rxuiAttrs.toString());
            view.setTag(R.id.tag_rxui_response_attrs, rxuiAttrs);
        }
    }

    protected RxuiInflater() {
        // LayoutInflater is given a null context here.
        super(null);
    }

}
