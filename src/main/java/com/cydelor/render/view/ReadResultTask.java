/*
 * Delivers a save result to the ReadPixelsTask's callback, with native code 0 mapped to true and
 * any other code to false.
 */
package com.cydelor.render.view;

class ReadResultTask implements Runnable {
  final ReadPixelsTask readPixelsTask;
  final int resultCode;

  ReadResultTask(ReadPixelsTask readTask, int resultCode) {
    this.readPixelsTask = readTask;
    this.resultCode = resultCode;
  }

  @Override
  public void run() {
    readPixelsTask.callback.onResult(resultCode == 0);
  }
}
