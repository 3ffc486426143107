// Stand-in for com.vivo.nuwaengine.resolve.ResolvedCard, the maker's Nuwa card engine: one card
// resolved from an applet layout; the stand-in's card view is a text view showing its content.
package com.vivo.nuwaengine.resolve;

import android.view.View;
import android.widget.TextView;

import com.vivo.nuwaengine.update.AppletUpdateHelper;

public class ResolvedCard {
    private final TextView resolvedView;
    private final AppletUpdateHelper updateHelper;

    ResolvedCard(TextView resolvedView) {
        this.resolvedView = resolvedView;
        this.updateHelper = new AppletUpdateHelper(resolvedView);
    }

    public View getResolvedView() {
        return resolvedView;
    }

    public AppletUpdateHelper getAppletUpdateHelper() {
        return updateHelper;
    }
}
