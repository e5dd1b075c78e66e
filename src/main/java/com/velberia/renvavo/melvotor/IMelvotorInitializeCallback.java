/*
 * Single callback reporting whether initialization succeeded or failed.
 */
package com.velberia.renvavo.melvotor;

public interface IMelvotorInitializeCallback {

    void onInitializeCallback(boolean isSuccess);
}
