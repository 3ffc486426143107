/*
 * Declares an empty final utility class with no members.
 */
package com.vivo.speechsdk.asr.service;

public final class ServiceUtils {
}
