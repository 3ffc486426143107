/*
 * Contract for a skill client that is bound to a task client at init and can present itself as a
 * LocalHandler. The nested ISkillClientDefaults forwards resetConfig and unInit to the shared
 * IKitInit.DefaultImpls bodies, so implementers can delegate to them.
 */
package com.vivo.ai.gpt.kit.skill;

import androidx.annotation.Keep;

import com.vivo.ai.gptagent.taskmanager.client.ITaskClient;
import com.vivo.ai.gptlinksdk.LocalHandler;

import com.vivo.ai.gpt.kit.core.IKitInit;

import com.vivo.ai.gpt.kit.core.init.InitListener;

import java.util.HashMap;

@Keep
public interface ISkillClient extends IKitInit {

    void init(ITaskClient taskClient);

    /**
     * The callback receives the init result; the shown implementation reports success at once.
     */
    void init(HashMap<String, String> gptKitBuilder, ITaskClient taskClient,
            InitListener callback);

    @Override
    boolean isInit();

    /**
     * Both resetConfig and unInit have shared default bodies in IKitInit.DefaultImpls, reached
     * through ISkillClientDefaults.
     */
    void resetConfig(HashMap<String, String> map);

    void setLocalHandler(LocalHandler localHandler);

    void unInit();

    public final class ISkillClientDefaults {

        public static void resetConfig2(ISkillClient iSkillClient, HashMap<String, String> map) {
            IKitInit.DefaultImpls.resetConfig(iSkillClient, map);
        }

        public static void unInit2(ISkillClient iSkillClient) {
            IKitInit.DefaultImpls.unInit(iSkillClient);
        }
    }

    LocalHandler asLocalHandler();

}
