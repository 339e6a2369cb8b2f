/*
 * Bridges the renderer's boolean result callback into a Guava SettableFuture, so a caller can wait
 * on or chain from the outcome.
 */
package com.cydelor.selfiecam.edit;

import com.google.common.util.concurrent.SettableFuture;
import com.cydelor.render.callback.ResultListener;

class SettableBoolCallback implements ResultListener {
    final EditView editView;
    final SettableFuture future;

    SettableBoolCallback(EditView editView, SettableFuture settableFuture) {
        this.editView = editView;
        this.future = settableFuture;
    }

    @Override // com.cydelor.render.callback.ResultListener
    public void onResult(boolean success) {
        // SettableFuture accepts only the first value, so a later result leaves the future
        // unchanged.
        this.future.set(Boolean.valueOf(success));
    }
}
