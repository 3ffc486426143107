/*
 * Drives the AI panels in a real FragmentActivity with native graphics, with SignedAppKitInit in
 * place of the kit's init. A single LoopbackAiService serves the whole class. setUp points
 * sys.copilot_ws_host at it, zeroes the shadow's call count and gives the activity a FrameLayout
 * root; tearDown resets MelbeLiaManager and destroys the activity. The tests wait on panel states
 * through idleUntil, which advances the main looper in steps while other threads run. Two tests
 * hold the service's answer to catch the panel waiting, and two build command lists to check the
 * footer and row icons.
 */
package com.vivo.draritia.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.ai.gpt.kit.core.init.GPTEngineType;
import com.vivo.ai.gpt.kit.websocket.bean.BaseResultParams;
import com.vivo.ai.service.LoopbackAiService;
import com.vivo.draritia.DrariTiaManager;
import com.vivo.draritia.GPTKitManager;
import com.vivo.draritia.R;
import com.vivo.draritia.SignedAppKitInit;
import com.vivo.draritia.bean.BaseConfigBtnBean;
import com.vivo.draritia.bean.CmdConfigBean;
import com.vivo.draritia.bean.ConfigBean;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import app.melbelia.MelbeLiaManager;
import callback2.ConfigButtonCallback;
import draritia.recommend.WriteListener;

/**
 * The AI panel against the loopback AI service: the summary session of the detail page
 * (MelbeLiaManager → MelbeLiaControl) opens the summary panel through DrariTiaManager/PanelManager
 * and the summary streams into its output view; a question typed into the command panel is
 * answered from the recording's text, with the AI's follow-up questions under the answer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, qualifiers = "w411dp-h891dp-xxhdpi", shadows = SignedAppKitInit.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AiPanelJobsTest {
    /**
     * The text given as the recording's content. The expected summary and answer below are made of
     * its sentences.
     */
    private static final String RECORDING = "We met on Monday about the garden. The budget for the garden was approved. "
            + "Ana will buy the seeds on Friday. The next meeting is in May.";

    private static LoopbackAiService service;
    private ActivityController<FragmentActivity> controller;
    private FragmentActivity activity;
    private FrameLayout root;

    @BeforeClass
    public static void startService() throws Exception {
        service = LoopbackAiService.start();
    }

    @AfterClass
    public static void stopService() {
        service.stop();
    }

    @Before
    public void setUp() throws Exception {
        // The websocket host is overridden per test, before any panel or engine connects.
        ShadowSystemProperties.override("sys.copilot_ws_host", service.host());
        // calls is static in the shadow, so it is zeroed here to count only this test's inits.
        SignedAppKitInit.calls = 0;
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        activity = controller.get();
        root = new FrameLayout(activity);
        // root is the view group the panels attach to; tests compare a panel's parent with it.
        activity.setContentView(root);
    }

    @After
    public void tearDown() {
        // MelbeLiaManager is a singleton, so its session is reset before the next test starts one.
        MelbeLiaManager.getInstance().reset();
        controller.pause().stop().destroy();
    }

    /**
     * Each round steps the main looper 40 ms of virtual time and sleeps 2 ms of real time, so that
     * threads such as the kit's socket can deliver. It fails once 20 real seconds pass. When done
     * is met, it runs 400 ms more so that work posted by the last step settles.
     */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
            Thread.sleep(2);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    @Test
    public void summaryStreamsIntoTheSummaryPanel() throws Exception {
        Fragment page = new Fragment();
        // commitNow adds the fragment at once, so startMelbeLia gets a page that is already
        // attached to the activity.
        activity.getSupportFragmentManager().beginTransaction().add(page, "detail").commitNow();
        ArrayList<String> closed = new ArrayList<>();
        // The recording text goes to the summary session. onClose only records that it ran, so the
        // test can check that the panel was not closed.
        MelbeLiaManager.getInstance().startMelbeLia(activity.getApplication(), page, root, RECORDING, 1,
                new ConfigButtonCallback() {
                    @Override
                    public void onSelect(BaseConfigBtnBean selectedItem, String selectedString) {
                    }

                    @Override
                    public void onClose() {
                        closed.add("closed");
                    }
                });

        PanelManager manager = PanelManager.getInstance();
        // The wait checks the field for null first, since the manager creates the summary panel
        // later, and then waits for the panel to reach state 4.
        idleUntil(() -> manager.summaryPanel != null && manager.summaryPanel.getPanelState() == 4);

        SummaryPanel panel = manager.summaryPanel;
        assertSame(root, panel.getParent());
        TextView result = panel.findViewById(R.id.result_content);
        // The expected text is three of the four sentences of RECORDING, joined without the spaces
        // between them; the last sentence is not in it.
        assertEquals("We met on Monday about the garden.The budget for the garden was approved."
                + "Ana will buy the seeds on Friday.", result.getText().toString());
        assertTrue(MelbeLiaManager.getInstance().isPanelShow());
        assertTrue(closed.isEmpty());
        // The summary session went through the kit's init exactly once, by way of the shadow.
        assertEquals(1, SignedAppKitInit.calls);
    }

    @Test
    public void questionInTheCommandPanelIsAnsweredWithFollowUpQuestions() throws Exception {
        // The manager is built from the application and tied to the activity's lifecycle before
        // the kit starts.
        DrariTiaManager drariTia = new DrariTiaManager.Builder(activity.getApplication()).build();
        drariTia.attachLifecycle(activity);
        // the host app starts the agent engine through the kit's entry (its success: SignedAppKitInit)
        int[] init = new int[1];
        drariTia.initGptKit(GPTEngineType.ENGINE_AGENT, new DrariTiaManager.InitCallback() {
            @Override
            public void onError(int code, String msg) {
                init[0] = code;
            }

            @Override
            public void onSuccess() {
                init[0] = 1;
            }
        });
        // onSuccess stores 1. onError would store its code instead, and the assertion would show
        // that code. Either way the callback has run before initGptKit returns.
        assertEquals(1, init[0]);
        drariTia.setRootViewGroup(root);
        ArrayList<String> received = new ArrayList<>();
        // The listener supplies RECORDING as the text the question is about and collects each
        // received response. Any error becomes a test failure carrying its code and message.
        drariTia.setAiListener(new WriteListener() {
            @Override
            public String getInputText() {
                return RECORDING;
            }

            @Override
            public boolean shouldIgnoreInput() {
                return false;
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onResult(BaseResultParams baseResultParams, String result) {
            }

            @Override
            public void onResultReceived(String response) {
                received.add(response);
            }

            @Override
            public boolean onError(int code, String message) {
                throw new AssertionError(code + " " + message);
            }
        });
        // The empty list means no preset commands; the cast to CmdPanel reaches its input box and
        // views.
        CmdPanel panel = (CmdPanel) drariTia.showCmdPanel(activity, "Ask about this recording", new ArrayList<>(), null);
        // as the summary session places its panel: at the bottom of the page's root
        panel.setPanelRootView(root, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // showPanel followed by an idle attaches the panel to root, which the assertSame confirms.
        PanelManager.getInstance().showPanel(IPanel.PanelType.CMD_PANEL);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(root, panel.getParent());

        panel.getUserInputBox().setText("Who will buy the seeds?");
        // holdAnswers keeps the service's reply back until answerHeld, so the panel can be seen in
        // state 2 after the tap and before any result arrives.
        service.holdAnswers();
        PanelLook.tap(activity, panel.findViewById(R.id.ai_send_iv));
        idleUntil(() -> panel.getPanelState() == 2);
        service.answerHeld();
        // Once released, the answer streams in and the panel reaches state 4.
        idleUntil(() -> panel.getPanelState() == 4);

        TextView result = panel.findViewById(R.id.result_content);
        assertEquals("Ana will buy the seeds on Friday.", result.getText().toString());
        // The listener's first received response is the same text the panel shows.
        assertEquals("Ana will buy the seeds on Friday.", received.get(0));
        RecyclerView followUps = panel.findViewById(R.id.ai_recommend_recyclerview);
        // The recommend list holds three follow-up questions, and the first one's text starts with
        // the service's question prefix.
        assertEquals(3, followUps.getAdapter().getItemCount());
        TextView first = followUps.getChildAt(0).findViewById(R.id.recommend_text);
        assertTrue(first.getText().toString().startsWith("What does the recording say about "));
        // Draws the activity to target/ai-cmd-panel.png so the layout can be looked at after the
        // run.
        PanelLook.draw(activity, "target/ai-cmd-panel.png");
        // at the page's bottom, the question, the answer, the first follow-up and the input with its send button
        PanelLook.assertOnSheet(panel, root, panel.getTitleTextView(), result, first, panel.getUserInputBox());
        PanelLook.assertWhollyShown(followUps.getChildAt(0));
        PanelLook.assertWhollyShown(panel.findViewById(R.id.ai_send_iv));
    }

    @Test
    public void errorFrameWithoutDataIsReportedAsAnError() throws Exception {
        DrariTiaManager drariTia = new DrariTiaManager.Builder(activity.getApplication()).build();
        drariTia.attachLifecycle(activity);
        // Init goes through the shadow as in the previous test; its result is not checked here.
        drariTia.initGptKit(GPTEngineType.ENGINE_AGENT, new DrariTiaManager.InitCallback() {
            @Override
            public void onError(int code, String msg) {
            }

            @Override
            public void onSuccess() {
            }
        });
        drariTia.setRootViewGroup(root);
        ArrayList<Integer> errors = new ArrayList<>();
        // onError records each code and returns true; the other callbacks do nothing.
        drariTia.setAiListener(new WriteListener() {
            @Override
            public String getInputText() {
                return RECORDING;
            }

            @Override
            public boolean shouldIgnoreInput() {
                return false;
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onResult(BaseResultParams baseResultParams, String result) {
            }

            @Override
            public void onResultReceived(String response) {
            }

            @Override
            public boolean onError(int code, String message) {
                errors.add(code);
                return true;
            }
        });
        CmdPanel panel = (CmdPanel) drariTia.showCmdPanel(activity, "Ask about this recording", new ArrayList<>(), null);
        panel.setPanelRootView(root, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        PanelManager.getInstance().showPanel(IPanel.PanelType.CMD_PANEL);
        shadowOf(Looper.getMainLooper()).idle();

        panel.getUserInputBox().setText("Who will buy the seeds?");
        service.holdAnswers();
        // finally always releases the held answer and runs the looper, so the service's pending
        // reply is delivered and completed even when an assert fails.
        try {
            PanelLook.tap(activity, panel.findViewById(R.id.ai_send_iv));
            idleUntil(() -> panel.getPanelState() == 2);
            // the service fails the request: a last frame with an error code and no data, as the
            // kit's socket hands it on
            GPTKitManager.InstanceHolder.instance.chatListener.onChatResult(
                    "{\"main_type\":\"data\",\"subs_type\":\"writing\",\"code\":500,\"is_last\":true}");
            // Running the looper delivers the error to the listener, which must have seen exactly
            // one error: code 500.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("[500]", errors.toString());
        } finally {
            service.answerHeld();
            // 600 ms of real time lets the released answer arrive before the looper runs 400 ms
            // more.
            Thread.sleep(600);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        }
    }

    /**
     * The command list with more than 12 specific formats: folded it shows 12 and "Show more"; the footer
     * tapped tells its RecyclerView of the rest as inserted rows.
     */
    @Test
    public void footerTapInsertsTheRestOfTheFormats() {
        // A single CMD_TYPE_CREATE_SPECIFIC_FORMAT command with 13 formats, one more than the
        // folded list shows.
        CmdConfigBean formats = new CmdConfigBean();
        formats.setCmdName("Formats");
        formats.setCmdType(CmdConfigBean.CMD_TYPE_CREATE_SPECIFIC_FORMAT);
        ArrayList<ConfigBean> configs = new ArrayList<>();
        for (int i = 0; i < 13; i++) {
            ConfigBean format = new ConfigBean();
            format.setName("Format " + i);
            configs.add(format);
        }
        formats.setConfig(configs);
        DrariTiaManager drariTia = new DrariTiaManager.Builder(activity.getApplication()).build();
        ArrayList<CmdConfigBean> list = new ArrayList<>();
        list.add(formats);
        CmdPanel panel = (CmdPanel) drariTia.showCmdPanel(activity, "Ask about this recording", list, null);
        panel.setPanelRootView(root, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        PanelManager.getInstance().showPanel(IPanel.PanelType.CMD_PANEL);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        RecyclerView rows = panel.findViewById(R.id.ai_instruct_rc);
        assertEquals(14, rows.getAdapter().getItemCount()); // the title, 12 formats and the footer
        ArrayList<String> inserted = new ArrayList<>();
        // The observer is registered after the first layout, so it sees only the insert that the
        // footer tap makes.
        rows.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted.add(positionStart + "+" + itemCount);
            }
        });

        // Position 13 is the footer: title at 0 and formats at 1 to 12. Scrolling there makes the
        // RecyclerView lay the footer out so findViewById can reach it.
        rows.scrollToPosition(13);
        shadowOf(Looper.getMainLooper()).idle();
        TextView footer = rows.findViewById(R.id.ai_item_footer);
        assertEquals("Show more", footer.getText().toString());
        ((View) footer.getParent()).performClick();
        assertEquals("[13+1]", inserted.toString());
        assertEquals("Show less", footer.getText().toString());
    }

    /**
     * Command rows with icons: a row scrolled out of the command list and back (the list keeps it
     * and does not bind it again) still shows its icon.
     */
    @Test
    public void commandIconsStayWhenTheirRowsScrollBack() throws Exception {
        // A 24 by 24 blue PNG in the cache dir is the icon of every command, each pointing at it
        // by absolute path.
        File iconFile = new File(activity.getCacheDir(), "command-icon.png");
        Bitmap bitmap = Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(iconFile)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        CmdConfigBean commands = new CmdConfigBean();
        commands.setCmdName("Commands");
        commands.setCmdType(CmdConfigBean.CMD_TYPE_CREATE_BASE_ON_TEXT);
        ArrayList<ConfigBean> configs = new ArrayList<>();
        // 24 commands, enough for the list to scroll, as the canScrollVertically check confirms.
        for (int i = 0; i < 24; i++) {
            ConfigBean command = new ConfigBean();
            command.setName("Command " + i);
            command.setIcon(iconFile.getAbsolutePath());
            configs.add(command);
        }
        commands.setConfig(configs);
        DrariTiaManager drariTia = new DrariTiaManager.Builder(activity.getApplication()).build();
        ArrayList<CmdConfigBean> list = new ArrayList<>();
        list.add(commands);
        CmdPanel panel = (CmdPanel) drariTia.showCmdPanel(activity, "Ask about this recording", list, null);
        panel.setPanelRootView(root, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        panel.show();
        RecyclerView rows = panel.findViewById(R.id.ai_instruct_rc);
        // Icons load after the rows are bound. The wait lasts until at least one attached row
        // shows a drawable and every attached row with an icon view does.
        idleUntil(() -> iconsShown(rows) > 0 && iconsShown(rows) == contentRows(rows));
        assertTrue(rows.canScrollVertically(1));

        // Position 1 is a command row below the title, so its height measures one row. Scrolling
        // three rows down and three back returns to the start.
        int rowHeight = rows.getLayoutManager().findViewByPosition(1).getHeight();
        rows.scrollBy(0, rowHeight * 3);
        rows.scrollBy(0, -rowHeight * 3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // After the scroll, every attached command row still shows its drawable.
        assertEquals(contentRows(rows), iconsShown(rows));
        PanelManager.getInstance().cmdPanel = null; // the next test makes its own command panel
    }

    /**
     * Counts the attached children that hold an ai_item_icon view; rows without one are left out.
     */
    private static int contentRows(RecyclerView rows) {
        int count = 0;
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (rows.getChildAt(i).findViewById(R.id.ai_item_icon) != null) {
                count++;
            }
        }
        return count;
    }

    /**
     * Counts the same children whose icon view has a drawable. Equal counts from the two helpers
     * mean no attached row lacks its icon.
     */
    private static int iconsShown(RecyclerView rows) {
        int count = 0;
        for (int i = 0; i < rows.getChildCount(); i++) {
            ImageView icon = rows.getChildAt(i).findViewById(R.id.ai_item_icon);
            if (icon != null && icon.getDrawable() != null) {
                count++;
            }
        }
        return count;
    }
}
