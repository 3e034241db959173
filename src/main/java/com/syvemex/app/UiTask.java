package com.syvemex.app;

/** Runs a deferred MainActivity callback. */
public final class UiTask implements Runnable {

  public final int kind;
  public final Object target;
  public final Object host;
  public final boolean flag;

  public UiTask(Object target, MainActivity activity, boolean background) {
    this.kind = 0;
    this.target = target;
    this.host = activity;
    this.flag = background;
  }

  @Override
  public final void run() {
    MainActivity.handleSessionResult(target, (MainActivity) host, flag);
  }
}
