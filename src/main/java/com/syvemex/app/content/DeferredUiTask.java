/*
 * Runnable that keeps up to four arguments in generic slots and, when run, casts them back and
 * calls a static PlayerFragment method. kind 3 calls loadPlayback and kind 4 calls publishRecord;
 * any other kind makes run do nothing. The first constructor takes kind from the caller, and the
 * second always sets kind 4.
 */
package com.syvemex.app.content;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.syvemex.app.PumApp;
import com.syvemex.app.ui.PlayerFragment;

import java.io.File;

/** Deferred player callbacks, selected by kind. */
public final class DeferredUiTask implements Runnable {

  public final int kind;
  public final Object primary;
  public final Object secondary;
  public final Object tertiary;
  public final Object quaternary;

  /**
   * The caller picks kind. This form puts the fragment in quaternary and the String key in
   * secondary, which matches case 3.
   */
  public DeferredUiTask(Fragment fragment, Object first, String key, Object second, int kind) {
    this.kind = kind;
    this.quaternary = fragment;
    this.primary = first;
    this.secondary = key;
    this.tertiary = second;
  }

  public DeferredUiTask(Context context, File recordDir, String recordTree, PlayerFragment fragment) {
    this.kind = 4;
    this.primary = context;
    this.quaternary = recordDir;
    this.secondary = recordTree;
    this.tertiary = fragment;
  }

  @Override
  public final void run() {
    switch (kind) {
      case 3:
      {
        // The casts throw ClassCastException if the slots were filled in the layout of a different
        // kind.
        PlayerFragment.loadPlayback((PlayerFragment) quaternary, (PumApp) primary, (String) secondary, (android.view.View) tertiary);
        break;
      }
      case 4:
        PlayerFragment.publishRecord((Context) primary, (File) quaternary, (String) secondary, (PlayerFragment) tertiary);
        break;
    }
  }
}
