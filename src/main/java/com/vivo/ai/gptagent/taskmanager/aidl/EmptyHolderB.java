/*
 * Declares an empty final class with no fields, methods or constructors.
 */
package com.vivo.ai.gptagent.taskmanager.aidl;

public final class EmptyHolderB {
}
