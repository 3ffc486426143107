/*
 * Drives SmartOfflineNaming end to end against a bound agent service. setUp gives the recorder
 * package a version name, and installAgent registers the agent package and routes a bind for its
 * action to a GptAgentService binder. The name helpers start a run and pump the main looper until
 * the listener has recorded an end or an error. The listener turns each callback into a string in
 * events, so every test asserts the exact order of start, name, error and end. tearDown destroys
 * the singleton so no run carries into the next test.
 */
package app.nordanor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.vivo.ai.gptagent.GptAgentService;
import com.vivo.ai.gptagent.taskmanager.aidl.ITaskManagerCallback;
import com.vivo.ai.gptagent.taskmanager.aidl.ITaskManagerObserver;
import com.vivo.ai.gptagent.taskmanager.aidl.ITaskManagerService;
import com.vivo.ai.gptagent.taskmanager.aidl.TaskRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Offline naming of a recording: its text goes to the on-device language model through the kit's
 * local LM (GPTKit → LocalLMImpl → AgentEngine → the agent app's task manager, here its stand-in)
 * and the answer comes back as the recording's name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SmartOfflineNamingTest {
    /**
     * The bind intent's action, service class and metadata key are all built from this package
     * name, so changing it moves all three together.
     */
    private static final String AGENT = "com.vivo.ai.gptagent";
    /**
     * The text holds ':' and '?', which the expected name in the first test no longer contains, so
     * that test checks character stripping as well as naming.
     */
    private static final String TEXT = "Garden budget meeting: the plan was approved. Ana buys the seeds on Friday? "
            + "Tom waters the beds. The next meeting is in May.";

    private Application app;
    /**
     * A copy-on-write list lets the polling loops read the events while callbacks append to them.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();

    private final NordaNorListener listener = new NordaNorListener() {
        @Override public void onStart() { events.add("start"); }
        @Override public void onResult(String smartName, SmartNameBean bean) { events.add("name " + smartName); }
        @Override public void onError(int errorCode, String errorMsg) { events.add("error " + errorCode); }
        @Override public void onEnd() { events.add("end"); }
        // File-id and queue changes are not part of any asserted sequence, so they add nothing to
        // events.
        @Override public void onFileIdChanged(int fileId) { }
        @Override public void onQueueChanged() { }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // as installed: the recorder has a version name, which the kit sends with every request
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0";
    }

    @After
    public void tearDown() {
        // SmartOfflineNaming is a singleton; destroying it here keeps a cancelled or timed-out run
        // from leaking state into the next test.
        SmartOfflineNaming.getInstance().destroy();
    }

    private void installAgent() {
        installAgent(true);
    }

    /** Installs the agent app; without {@code answersChat} its model takes chats but never answers. */
    private void installAgent(boolean answersChat) {
        PackageInfo agent = new PackageInfo();
        agent.packageName = AGENT;
        agent.applicationInfo = new ApplicationInfo();
        agent.applicationInfo.packageName = AGENT;
        agent.applicationInfo.metaData = new Bundle();
        // The agent package advertises a protocol version in its application metadata, under a key
        // prefixed with its own package name.
        agent.applicationInfo.metaData.putInt(AGENT + ".protocol_version", 5);
        shadowOf(app.getPackageManager()).installPackage(agent);
        // Action, explicit class and package together form the intent a bind has to match for
        // Robolectric to hand back the binder registered below.
        Intent intent = new Intent(AGENT + ".action.gptagentaction");
        intent.setClassName(AGENT, AGENT + ".GptAgentService");
        intent.setPackage(AGENT);
        IBinder binder = Robolectric.setupService(GptAgentService.class).onBind(intent);
        // For a silent model the real binder is wrapped: send drops every request, and the other
        // three calls pass through to the real service.
        if (!answersChat) {
            ITaskManagerService agentService = ITaskManagerService.Stub.asInterface(binder);
            binder = new ITaskManagerService.Stub() {
                @Override public void send(TaskRequest request) { }
                @Override public void sendRequest(TaskRequest request, ITaskManagerCallback callback) throws RemoteException {
                    agentService.sendRequest(request, callback);
                }
                @Override public void registerObserver(TaskRequest request, ITaskManagerObserver observer) throws RemoteException {
                    agentService.registerObserver(request, observer);
                }
                @Override public void unregisterObserver(TaskRequest request) throws RemoteException {
                    agentService.unregisterObserver(request);
                }
            };
        }
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(AGENT, AGENT + ".GptAgentService"), binder);
    }

    private void name(String text) throws InterruptedException {
        name(text, new HashMap<>());
    }

    /**
     * Always sets isOpenKitVCode to false in the given params before starting, overwriting any
     * value the caller put there.
     */
    private void name(String text, HashMap<String, String> params) throws InterruptedException {
        SmartNameBean bean = new SmartNameBean();
        bean.setNamingText(text);
        params.put("isOpenKitVCode", "false");
        SmartOfflineNaming.getInstance().startNordaNor(app, params, bean, listener);
        // Runs at most 300 rounds of 50 ms looper time plus 50 ms real sleep, about 15 s of real
        // waiting, and stops early on end or on any error. The real sleep lets work on other
        // threads move on while the looper is idled.
        for (int i = 0; i < 300 && !events.contains("end") && events.stream().noneMatch(e -> e.startsWith("error")); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    @Test
    public void recordingIsNamedFromItsTextByTheLocalModel() throws Exception {
        installAgent();

        name(TEXT);

        // Start has to come first, before any name or error.
        assertEquals("start", events.get(0));
        // the summary's sentences, without the characters a file name can't hold
        assertTrue(events.toString(), events.contains(
                "name Garden budget meeting the plan was approved. Ana buys the seeds on Friday Tom waters the beds."));
        // The run has to finish with end as well as deliver the name.
        assertTrue(events.contains("end"));
    }

    @Test
    public void cancelledNamingDeliversNoName() throws Exception {
        installAgent();
        SmartNameBean bean = new SmartNameBean();
        bean.setNamingText(TEXT);
        HashMap<String, String> params = new HashMap<>();
        params.put("isOpenKitVCode", "false");
        // Started directly rather than through name, so cancelTask runs before the looper has
        // processed anything.
        SmartOfflineNaming.getInstance().startNordaNor(app, params, bean, listener);
        // the user cancels while the local model is still starting
        SmartOfflineNaming.getInstance().cancelTask();
        // Waits up to 100 rounds for any event after start; with none, the loop runs its full
        // length so that a late name would still be caught.
        for (int i = 0; i < 100 && events.size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }

        // Only start: after the cancel there is no name, no error and no end.
        assertEquals("[start]", events.toString());
    }

    @Test
    public void namingFailsOnceTheLocalModelStaysSilentPastTheSetTimeout() throws Exception {
        installAgent(false);
        HashMap<String, String> params = new HashMap<>();
        // A 5000 ms result timeout, well inside the 15 s of looper time that name idles, so it can
        // fire before the loop gives up.
        params.put("agentResultTimeOutValue", "5000");

        name(TEXT, params);

        // The silent model ends in error 103 without an end event.
        assertEquals("[start, error 103]", events.toString());
    }

    @Test
    public void withoutTheAgentAppNamingFailsWithItsErrorCode() throws Exception {
        // No installAgent here, so neither the agent package nor a bind target for its action
        // exists.
        name(TEXT);

        // The missing agent app yields the same sequence as the silent model: start, then error
        // 103.
        assertEquals("[start, error 103]", events.toString());
    }
}
