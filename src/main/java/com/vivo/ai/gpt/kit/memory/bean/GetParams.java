/*
 * Empty base type that gives request parameter beans such as ContextGetParams one shared type.
 */
package com.vivo.ai.gpt.kit.memory.bean;

public class GetParams {
}
