package com.cydelor.render.callback;

public interface ResultListener extends ResultCallback {
}
