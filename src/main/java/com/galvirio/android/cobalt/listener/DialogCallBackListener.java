/*
 * Callback that passes a dialog's chosen action string back to its host.
 */
package com.galvirio.android.cobalt.listener;

public interface DialogCallBackListener {

    public void onDialogInteraction(String action);
}
