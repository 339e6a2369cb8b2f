package com.cydelor.render.callback;

public interface ResultCallback {
    void onResult(boolean success);
}
