package response;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;

import com.vivo.libresponsive.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import responsive.layout.RxuiAttrs;

/** The view handler's layout values as a responsive change reaches a tagged view. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ViewResponseHandlerTest {

    /** A view whose attrs give no padding keeps the padding it already has when the responsive mode changes. */
    @Test
    public void paddingKeptWithoutPaddingAttrs() {
        Application app = RuntimeEnvironment.getApplication();
        View view = new View(app);
        view.setPaddingRelative(12, 14, 16, 18);
        view.setTag(R.id.tag_rxui_response_attrs, new RxuiAttrs(Robolectric.buildAttributeSet().build(), false, app));
        new ResponseAttrsView().detach(view);
        assertEquals("padding top", 14, view.getPaddingTop());
        assertEquals("padding start", 12, view.getPaddingStart());
    }
}
