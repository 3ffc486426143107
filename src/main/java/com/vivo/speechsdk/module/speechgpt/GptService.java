package com.vivo.speechsdk.module.speechgpt;

/**
 * Gpt服务
 */
public class GptService {
}
