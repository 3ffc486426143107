package callback;

import android.view.View;

/** A pager adapter that hands out the page view at a position, for the blur that follows the page. */
public interface IVCommonLayoutViewpagerSwitchBlurCallback {
    View getView(int position);
}
