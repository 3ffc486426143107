/*
 * Drives the tips entry end to end. TipsHelperUtil.showTipsSupport starts TipsJumperActivity with
 * jumpId 1, and the started page loads a URL with the query values isSdk=1, deviceType=phone and
 * pageFrom=sdk. The page moves between its loading, content and exception views as the web view
 * client and the page callbacks report progress. Tests reach the private mWebView through
 * webViewOf. openTipsPage repeats the launch steps of the first test for the other two.
 */
package com.vivo.tipshelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebView;

import com.android.bbksoundrecorder.utils.TipsHelperUtil;
import com.vivo.tipshelper.ui.TipsJumperActivity;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The settings page's "tips" entry: without the Tips app, the tips page opens in the app itself. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TipsPageTest {

    @Test
    public void tipsEntryOpensTheTipsPageLoadingTheTipsSite() {
        // A bare activity launches the entry, so the intent it starts can be read back from its
        // shadow.
        Activity settings = Robolectric.buildActivity(Activity.class).setup().get();

        TipsHelperUtil.showTipsSupport(settings);

        Intent started = shadowOf(settings).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(TipsJumperActivity.class.getName(), started.getComponent().getClassName());
        // A default of -1 tells a missing extra apart from the expected 1.
        assertEquals(1, started.getIntExtra("jumpId", -1));

        TipsJumperActivity page = Robolectric.buildActivity(TipsJumperActivity.class, started).setup().get();

        // Before any page callback, the loading view is visible and the exception view is hidden.
        assertEquals(View.VISIBLE, page.findViewById(R.id.loading_view).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.exception_view).getVisibility());
        WebView web = webViewOf(page);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.contains("isSdk=1") && url.contains("deviceType=phone") && url.contains("pageFrom=sdk"));

        // the site's first frame: the web view goes into the page, and the page script reports success
        shadowOf(web).getWebViewClient().onPageCommitVisible(web, url);
        // Both signals are needed: the commit callback from the web view client, then the success
        // report from the page script.
        page.onLoadSuccess();
        ViewGroup content = page.findViewById(R.id.fl_content_container);
        // The web view becomes the first child of the content container only after those two
        // signals.
        assertEquals(web, content.getChildAt(0));
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.loading_view).getVisibility());

        // A failure after a successful load still switches the page to its exception view.
        page.onDetailPageLoadFail("1");
        assertEquals(View.VISIBLE, page.findViewById(R.id.exception_view).getVisibility());
    }

    @Test
    public void noConnectionAfterAServerErrorOffersTheNetworkSettings() {
        TipsJumperActivity page = openTipsPage();

        // With code 3, the exception view does not offer the network-settings link.
        page.onDetailPageLoadFail("3");
        assertEquals(View.GONE, page.findViewById(R.id.network_exception_tv_set).getVisibility());

        // A later code 1 on the same page shows the link, so each failure updates it.
        page.onDetailPageLoadFail("1");
        assertEquals(View.VISIBLE, page.findViewById(R.id.network_exception_tv_set).getVisibility());
    }

    @Test
    public void refreshAfterTheWebPageCrashedLoadsTheSiteInALiveWebView() {
        TipsJumperActivity page = openTipsPage();
        WebView crashed = webViewOf(page);
        String url = shadowOf(crashed).getLastLoadedUrl();

        // The fake crash detail reports didCrash true and renderer priority 0.
        shadowOf(crashed).getWebViewClient().onRenderProcessGone(crashed, new RenderProcessGoneDetail() {
            @Override
            public boolean didCrash() {
                return true;
            }

            @Override
            public int rendererPriorityAtExit() {
                return 0;
            }
        });
        // The renderer crash alone puts the page into its exception view.
        assertEquals(View.VISIBLE, page.findViewById(R.id.exception_view).getVisibility());

        page.findViewById(R.id.network_exception_tv_refresh).performClick();
        WebView web = webViewOf(page);
        // Refresh must use a new web view; reloading into the crashed one is what this assertion
        // rejects.
        assertNotSame("the refresh loads into the web view whose renderer crashed", crashed, web);
        // The new web view must not be destroyed, and it loads the same URL the crashed one had.
        assertFalse(shadowOf(web).wasDestroyCalled());
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
    }

    private static TipsJumperActivity openTipsPage() {
        Activity settings = Robolectric.buildActivity(Activity.class).setup().get();
        TipsHelperUtil.showTipsSupport(settings);
        Intent started = shadowOf(settings).getNextStartedActivity();
        // The started intent is passed to buildActivity so the page sees the same extras as in the
        // first test.
        return Robolectric.buildActivity(TipsJumperActivity.class, started).setup().get();
    }

    private static WebView webViewOf(TipsJumperActivity page) {
        try {
            // The page does not expose its web view, so the test reads the private field by name.
            Field field = TipsJumperActivity.class.getDeclaredField("mWebView");
            field.setAccessible(true);
            return (WebView) field.get(page);
        } catch (ReflectiveOperationException e) {
            // A renamed or missing field fails the test instead of escaping as a checked
            // exception.
            throw new AssertionError(e);
        }
    }

}
