/*
 * Runnable that passes its stored target, activity and flag, in that order, to
 * MainActivity.handleSessionResult when run.
 */
package com.syvemex.app;

/** Runs a deferred MainActivity callback. */
public final class UiTask implements Runnable {

  public final int kind;
  public final Object target;
  public final MainActivity activity;
  public final boolean flag;

  public UiTask(Object target, MainActivity activity, boolean background) {
    this.kind = 0;
    this.target = target;
    this.activity = activity;
    // The background argument is kept as flag.
    this.flag = background;
  }

  @Override
  public final void run() {
    MainActivity.handleSessionResult(target, activity, flag);
  }
}
