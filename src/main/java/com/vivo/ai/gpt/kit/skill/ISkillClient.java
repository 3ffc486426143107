package com.vivo.ai.gpt.kit.skill;

import androidx.annotation.Keep;

import com.vivo.ai.gptagent.taskmanager.client.ITaskClient;
import com.vivo.ai.gptlinksdk.LocalHandler;

import base.GptKitClient;

import listener.PlaybackServiceListener;

import java.util.HashMap;

@Keep
public interface ISkillClient extends GptKitClient {

    void init(ITaskClient taskClient);

    void init(HashMap<String, String> gptKitBuilder, ITaskClient taskClient,
            PlaybackServiceListener callback);

    @Override
    boolean isInit();

    /**
     * Both resetConfig and unInit have shared default bodies in GptKitClient.DefaultImpls, reached
     * through ISkillClientDefaults.
     */
    void resetConfig(HashMap<String, String> map);

    void setLocalHandler(LocalHandler localHandler);

    void unInit();

    /**
     * Static bridges that let implementing classes call GptKitClient's default implementations.
     */
    public final class ISkillClientDefaults {

        public static void resetConfig2(ISkillClient iSkillClient, HashMap<String, String> map) {
            GptKitClient.DefaultImpls.resetConfig(iSkillClient, map);
        }

        public static void unInit2(ISkillClient iSkillClient) {
            GptKitClient.DefaultImpls.unInit(iSkillClient);
        }
    }

    /**
     * Returns the object that should receive GPT link local calls.
     */
    LocalHandler asLocalHandler();

}
