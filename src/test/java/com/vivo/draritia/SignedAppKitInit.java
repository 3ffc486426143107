package com.vivo.draritia;

import com.vivo.ai.gpt.kit.core.init.GPTEngineType;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;

import app.config.AppConfig;

/**
 * Test shadow: DrariTiaManager.initGptKit of an app with the maker's signature. Its signature
 * check refuses this test's package (-10086), so the job tests begin behind it and run what the
 * check's success runs: AppConfig's parameters, the engine type and context on the kit manager,
 * and the engine's init answering the caller's callback. It counts the calls.
 */
@Implements(DrariTiaManager.class)
public class SignedAppKitInit {
    public static int calls;

    @Implementation
    protected void initGptKit(GPTEngineType type, DrariTiaManager.InitCallback callback) {
        calls++;
        AppConfig config = AppConfig.InstanceHolder.instance;
        HashMap<String, String> params = new HashMap<>();
        params.put("openId", config.name);
        params.put("appId", config.summary);
        params.put("appKey", config.content);
        params.put("vivoToken", config.path);
        params.put("businessName", config.businessName);
        GPTKitManager kitManager = GPTKitManager.InstanceHolder.instance;
        kitManager.engineType = type;
        kitManager.context = RuntimeEnvironment.getApplication();
        kitManager.getEngine().init(kitManager.context, type, params, new InitCallbackForwarder(kitManager, callback));
    }
}
