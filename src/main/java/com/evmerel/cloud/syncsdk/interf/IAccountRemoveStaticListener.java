/*
 * Callback interface with a single method that takes no arguments and returns nothing.
 */
package com.evmerel.cloud.syncsdk.interf;

public interface IAccountRemoveStaticListener {
    void onAccountRemove();
}
