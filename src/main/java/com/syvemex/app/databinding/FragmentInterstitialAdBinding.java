/*
 * Provides typed references to a layout rooted at a FrameLayout that holds a WebView, an
 * ImageView, a fallback container and several text views. The inflate overloads create the layout
 * and pass its root to bind. bind resolves the seven child IDs in order, then either builds the
 * binding or throws, naming the first ID it could not find. Every field is final and non-null once
 * the binding exists.
 */
package com.syvemex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.syvemex.app.AppResources;

import androidx.viewbinding.ViewBindings;

public final class FragmentInterstitialAdBinding {
  /**
   * Unlike the other screen bindings, the root here is a FrameLayout, and bind casts to that type.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView adBreakCount;

  @NonNull
  public final LinearLayout adBreakCountBox;

  @NonNull
  public final LinearLayout adBreakFallback;

  @NonNull
  public final TextView adBreakHint;

  @NonNull
  public final ImageView adBreakImage;

  @NonNull
  public final TextView adBreakSkip;

  /**
   * Only the reference is kept here; nothing in this class loads content into the WebView or
   * configures it.
   */
  @NonNull
  public final WebView adBreakWeb;

  /**
   * Private, so bind is the only route to an instance, and it calls this only after every lookup
   * has succeeded.
   */
  private FragmentInterstitialAdBinding(@NonNull FrameLayout rootView,
      @NonNull TextView adBreakCount, @NonNull LinearLayout adBreakCountBox,
      @NonNull LinearLayout adBreakFallback, @NonNull TextView adBreakHint,
      @NonNull ImageView adBreakImage, @NonNull TextView adBreakSkip,
      @NonNull WebView adBreakWeb) {
    this.rootView = rootView;
    this.adBreakCount = adBreakCount;
    this.adBreakCountBox = adBreakCountBox;
    this.adBreakFallback = adBreakFallback;
    this.adBreakHint = adBreakHint;
    this.adBreakImage = adBreakImage;
    this.adBreakSkip = adBreakSkip;
    this.adBreakWeb = adBreakWeb;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentInterstitialAdBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is left unattached and without container layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInterstitialAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the FrameLayout root itself, which bind
    // needs; attaching is done separately below.
    View root = inflater.inflate(AppResources.layout.fragment_interstitial_ad, parent, false);
    // A caller passing true here must also supply a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentInterstitialAdBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so a missing view can be reported by name.
    int id;
    // A failed lookup breaks out of this block, skipping the return and falling through to the
    // error path with id still set.
    missingId: {
      id = AppResources.id.adBreakCount;
      TextView adBreakCount = ViewBindings.findChildViewById(rootView, id);
      if (adBreakCount == null) {
        break missingId;
      }

      id = AppResources.id.adBreakCountBox;
      LinearLayout adBreakCountBox = ViewBindings.findChildViewById(rootView, id);
      if (adBreakCountBox == null) {
        break missingId;
      }

      id = AppResources.id.adBreakFallback;
      LinearLayout adBreakFallback = ViewBindings.findChildViewById(rootView, id);
      if (adBreakFallback == null) {
        break missingId;
      }

      id = AppResources.id.adBreakHint;
      TextView adBreakHint = ViewBindings.findChildViewById(rootView, id);
      if (adBreakHint == null) {
        break missingId;
      }

      id = AppResources.id.adBreakImage;
      ImageView adBreakImage = ViewBindings.findChildViewById(rootView, id);
      if (adBreakImage == null) {
        break missingId;
      }

      id = AppResources.id.adBreakSkip;
      TextView adBreakSkip = ViewBindings.findChildViewById(rootView, id);
      if (adBreakSkip == null) {
        break missingId;
      }

      id = AppResources.id.adBreakWeb;
      WebView adBreakWeb = ViewBindings.findChildViewById(rootView, id);
      if (adBreakWeb == null) {
        break missingId;
      }

      // Reached only when all seven views were found; the cast throws ClassCastException if the
      // root is not a FrameLayout.
      return new FragmentInterstitialAdBinding((FrameLayout) rootView, adBreakCount, adBreakCountBox,
          adBreakFallback, adBreakHint, adBreakImage, adBreakSkip, adBreakWeb);
    }
    // If adBreakHint and adBreakWeb were both absent, the adBreakHint check breaks out first, so
    // only that ID's name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
