/*
 * Arrow-key movement method whose initialize has an empty body, so attaching it skips the base
 * class setup of the text. Callers share one instance.
 */
package com.torviria.widget.searchcard;

import android.text.Spannable;
import android.text.method.ArrowKeyMovementMethod;
import android.text.method.MovementMethod;
import android.widget.TextView;

/**
 * @Description : SearchMovementMethod
 * @PackageName : com.torviria.widget.searchcard
 */
public class SearchMovementMethod extends ArrowKeyMovementMethod {
    private static SearchMovementMethod instance;

    /**
     * Lazily creates the shared instance on the first call and returns that instance on every
     * later call.
     */
    public static MovementMethod getInstance() {
        if (instance == null) {
            instance = new SearchMovementMethod();
        }
        return instance;
    }

    @Override
    public void initialize(TextView widget, Spannable text) {

    }
}
