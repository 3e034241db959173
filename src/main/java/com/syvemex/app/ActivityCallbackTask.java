/*
 * Runnable that calls one of three static MainActivity callbacks with its stored activity: kind 0
 * retries the refresh, kind 1 handles a lost network, and any other value handles an available
 * network.
 */
package com.syvemex.app;

/** Runs a deferred MainActivity callback selected by kind. */
public final class ActivityCallbackTask implements Runnable {

  public final int kind;
  public final MainActivity activity;

  public ActivityCallbackTask(MainActivity activity, int kind) {
    this.kind = kind;
    this.activity = activity;
  }

  @Override
  public final void run() {
    switch (kind) {
      case 0:
        MainActivity.retryRefresh(activity);
        break;
      case 1:
        MainActivity.runNetworkLost(activity);
        break;
      default:
        MainActivity.runNetworkAvailable(activity);
        break;
    }
  }
}
