/*
 * Single shared formatter that turns a string into an Editable through a v9.h_2 object, built once
 * in initRichText from the first Context it receives. The builder gets a v9.k_2 config that maps
 * x9.g_2 to createSpans, two option sets with every flag set to false, a callback pair that
 * forwards to xe.j_2 methods, and onEditableChanged as a hook. formatText passes the string to
 * richText.b and hands the returned s_2 to richText.c.
 */
package com.torviria.widget.searchcard;

import android.content.Context;
import android.text.Editable;

import androidx.annotation.NonNull;

import ph.s_2;

/**
 * @Description : SearchTextFormatter
 * @PackageName : com.torviria.widget.searchcard
 */
public final class SearchTextFormatter {

    private static SearchTextFormatter instance;
    private v9.h_2 richText;

    private SearchTextFormatter(Context context) {
        initRichText(context);
    }

    private void initRichText(Context context) {
        v9.k_2 config = v9.k_2.a()
                .b(x9.g_2.class, (component) -> createSpans(context, component))
                .build();
        richText = v9.h_2.a(context)
                .d(v9.g_2.q().a(false).c(false).d(false).f(false).e(false).g(false).h(false).b())
                .d(w9.c_2.l().b(false).a())
                .b(config)
                .a(
                        new xe.j_2.a_2() {
                            @Override
                            public void a(@NonNull xe.j_2 view, @NonNull s_2 affectedNode) {
                                view.q(affectedNode);
                            }

                            @Override
                            public void b(@NonNull xe.j_2 view, @NonNull s_2 affectedNode) {
                                view.w();
                            }
                        })
                .c(SearchTextFormatter::onEditableChanged)
                .build();
    }

    /**
     * Double-checked creation: only the first caller's context is stored in the spans and the
     * builder chain, and contexts from later calls are ignored.
     */
    public static SearchTextFormatter getInstance(Context context) {
        if (instance == null) {
            synchronized (SearchTextFormatter.class) {
                if (instance == null) {
                    instance = new SearchTextFormatter(context);
                }
            }
        }
        return instance;
    }

    /**
     * Receives each x9.g_2 as Object and calls its b method. It returns a one-element array
     * holding a VFontSizeSpan built with the init context and the value 14.
     */
    private static Object createSpans(Context context, Object parent) {
        x9.g_2 component = (x9.g_2) parent;
        component.b();
        return new Object[]{
                new VFontSizeSpan(context, 14),
        };
    }

    /**
     * Registered as the editable hook in initRichText; its body is empty, so changes trigger
     * nothing here.
     */
    private static void onEditableChanged(Editable editable) {

    }

    public Editable formatText(String text) {
        s_2 node = richText.b(text);
        return richText.c(node);
    }

}
