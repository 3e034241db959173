package com.syvemex.app.content;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.syvemex.app.PumApp;
import com.syvemex.app.ui.EventAdapter;
import com.syvemex.app.ui.EventListFragment;
import com.syvemex.app.ui.PlayerFragment;
import com.syvemex.app.ui.PlayerFragment$waitBeat$1;
import com.syvemex.app.ui.TeamDetailFragment;
import com.syvemex.app.ui.UpdateFragment;

import g1.a_2;

import java.io.File;
import java.io.Serializable;
import java.util.List;

/** Deferred UI callbacks for image loading and fragment updates, selected by kind. */
public final class DeferredUiTask implements Runnable {

  /**
   * What each slot holds depends on kind. Each constructor stores its arguments in different
   * fields, and run() casts them back per case. A mismatched constructor and kind makes run()
   * throw ClassCastException.
   */
  public final int kind;
  public final Object primary;
  public final Object secondary;
  public final Object tertiary;
  public final Object quaternary;

  /**
   * The caller picks kind. This form puts the fragment in quaternary and the String key in
   * secondary, which matches cases 2, 3 and 6.
   */
  public DeferredUiTask(Fragment fragment, Object first, String key, Object second, int kind) {
    this.kind = kind;
    this.quaternary = fragment;
    this.primary = first;
    this.secondary = key;
    this.tertiary = second;
  }

  /**
   * This form puts first in quaternary and third in primary. Case 0 needs a File as first, and the
   * default case needs a View as second.
   */
  public DeferredUiTask(Object first, Object second, Object third, Object fourth, int kind) {
    this.kind = kind;
    this.quaternary = first;
    this.secondary = second;
    this.primary = third;
    this.tertiary = fourth;
  }

  /**
   * Kind is fixed at 4 and must stay in step with the case that casts primary to Context and
   * quaternary to File.
   */
  public DeferredUiTask(Context context, File cacheDir, String rawConfig, PlayerFragment fragment) {
    this.kind = 4;
    this.primary = context;
    this.quaternary = cacheDir;
    this.secondary = rawConfig;
    this.tertiary = fragment;
  }

  public DeferredUiTask(String message, PlayerFragment$waitBeat$1 task, PlayerFragment fragment, String detail) {
    this.kind = 5;
    this.secondary = message;
    this.quaternary = task;
    this.primary = fragment;
    this.tertiary = detail;
  }

  public DeferredUiTask(ImageView view, String url, Bitmap bitmap, a_2 callback) {
    this.kind = 1;
    this.primary = view;
    this.secondary = url;
    this.quaternary = bitmap;
    this.tertiary = callback;
  }

  @Override
  public final void run() {
    switch (kind) {
      case 0:
        RemoteImages.loadInto((File) quaternary, (String) secondary, (ImageView) primary, (a_2) tertiary);
        break;
      case 1:
        {
          Bitmap bitmap = (Bitmap) quaternary;
          RemoteImages.setBitmapIfTagMatches((ImageView) primary, (String) secondary, bitmap, (a_2) tertiary);
        }
        break;
      case 2:
        EventListFragment.bindSportChips((EventListFragment) quaternary, (View) primary, (String) secondary, (List) tertiary);
        break;
      case 3:
      {
        PlayerFragment.loadPlayback((PlayerFragment) quaternary, (PumApp) primary, (String) secondary, (android.view.View) tertiary);
        break;
      }
      case 4:
        PlayerFragment.uploadRecord((Context) primary, (File) quaternary, (String) secondary, (PlayerFragment) tertiary);
        break;
      case 5:
        PlayerFragment$waitBeat$1.sendWaitBeat((String) secondary, (PlayerFragment$waitBeat$1) quaternary, (PlayerFragment) primary, (String) tertiary);
        break;
      case 6:
        {
          EventAdapter adapter = (EventAdapter) tertiary;
          TeamDetailFragment.loadTeam((TeamDetailFragment) quaternary, (String) secondary, (android.view.View) primary, adapter);
        }
        break;
      // Any kind not listed above, not only one specific value, runs the download-finished
      // callback.
      default:
        UpdateFragment.onDownloadFinished(
            (UpdateFragment) quaternary, (android.view.View) secondary, (Serializable) primary, (ProgressBar) tertiary);
        break;
    }
  }
}
