package com.syvemex.app;

import com.syvemex.app.ui.HomeFragment;
import com.syvemex.app.ui.HomeFragment$waitTick$1;

/** Runs a deferred MainActivity or HomeFragment callback selected by kind. */
public final class UiTask implements Runnable {

  /**
   * Set only by the constructor used: 0 for the MainActivity form and 1 for the HomeFragment form.
   * run() depends on it to cast target and host back to the right types.
   */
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

  public UiTask(HomeFragment$waitTick$1 tick, boolean result, HomeFragment fragment) {
    this.kind = 1;
    this.target = tick;
    this.flag = result;
    this.host = fragment;
  }

  @Override
  public final void run() {
    switch (kind) {
      case 0:
        MainActivity.handleSessionResult(target, (MainActivity) host, flag);
        break;
      // Any kind other than 0 takes this path, so host must be a HomeFragment here.
      default:
        HomeFragment$waitTick$1.runWaitTick(
            (HomeFragment$waitTick$1) target, flag, (HomeFragment) host);
        break;
    }
  }
}
