/*
 * Binds the fragment_update layout: a FrameLayout root holding several text views, a logo image, a
 * plain View and a ProgressBar. inflate builds the layout, optionally attaches it to a parent, and
 * calls bind. bind resolves every id in the order the fields are declared. It either returns a
 * binding with all references set or throws a NullPointerException naming the first id it could
 * not find. No view state is changed here, so text, progress and visibility stay as the layout
 * declares them until callers change them.
 */
package com.syvemex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.syvemex.app.AppResources;

public final class FragmentUpdateBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Typed as TextView rather than Button, and nothing here sets a click listener on it.
   */
  @NonNull
  public final TextView updateAction;

  @NonNull
  public final TextView updateBody;

  @NonNull
  public final TextView updateEyebrow;

  /**
   * Typed as plain View, so a view of any class under this id satisfies the lookup.
   */
  @NonNull
  public final View updateGlow;

  @NonNull
  public final ImageView updateLogo;

  @NonNull
  public final TextView updatePercent;

  /**
   * bind does not change the ProgressBar's max or progress, so both stay as the layout declares
   * them.
   */
  @NonNull
  public final ProgressBar updateProgress;

  @NonNull
  public final TextView updateStatus;

  @NonNull
  public final TextView updateTitle;

  @NonNull
  public final TextView updateVersion;

  /**
   * The constructor is private, and only bind calls it, with arguments in this exact order. The
   * order matters because most parameters are TextView, so a swap would still compile but point
   * fields at the wrong views.
   */
  private FragmentUpdateBinding(@NonNull FrameLayout rootView, @NonNull TextView updateAction,
      @NonNull TextView updateBody, @NonNull TextView updateEyebrow, @NonNull View updateGlow,
      @NonNull ImageView updateLogo, @NonNull TextView updatePercent,
      @NonNull ProgressBar updateProgress, @NonNull TextView updateStatus,
      @NonNull TextView updateTitle, @NonNull TextView updateVersion) {
    this.rootView = rootView;
    this.updateAction = updateAction;
    this.updateBody = updateBody;
    this.updateEyebrow = updateEyebrow;
    this.updateGlow = updateGlow;
    this.updateLogo = updateLogo;
    this.updatePercent = updatePercent;
    this.updateProgress = updateProgress;
    this.updateStatus = updateStatus;
    this.updateTitle = updateTitle;
    this.updateVersion = updateVersion;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout attributes produce no layout params until the root is
    // added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; the root is attached below, which requires a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(AppResources.layout.fragment_update, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUpdateBinding bind(@NonNull View rootView) {
    // Kept outside the labeled block so the throw below can report which lookup failed.
    int id;
    missingId: {
      id = AppResources.id.updateAction;
      // Lookups run in field order. If both updateBody and updateTitle are missing, only
      // updateBody is reported, because its lookup comes first.
      TextView updateAction = ViewBindings.findChildViewById(rootView, id);
      if (updateAction == null) {
        break missingId;
      }

      id = AppResources.id.updateBody;
      TextView updateBody = ViewBindings.findChildViewById(rootView, id);
      if (updateBody == null) {
        break missingId;
      }

      id = AppResources.id.updateEyebrow;
      TextView updateEyebrow = ViewBindings.findChildViewById(rootView, id);
      if (updateEyebrow == null) {
        break missingId;
      }

      id = AppResources.id.updateGlow;
      View updateGlow = ViewBindings.findChildViewById(rootView, id);
      if (updateGlow == null) {
        break missingId;
      }

      id = AppResources.id.updateLogo;
      ImageView updateLogo = ViewBindings.findChildViewById(rootView, id);
      if (updateLogo == null) {
        break missingId;
      }

      id = AppResources.id.updatePercent;
      TextView updatePercent = ViewBindings.findChildViewById(rootView, id);
      if (updatePercent == null) {
        break missingId;
      }

      id = AppResources.id.updateProgress;
      ProgressBar updateProgress = ViewBindings.findChildViewById(rootView, id);
      if (updateProgress == null) {
        break missingId;
      }

      id = AppResources.id.updateStatus;
      TextView updateStatus = ViewBindings.findChildViewById(rootView, id);
      if (updateStatus == null) {
        break missingId;
      }

      id = AppResources.id.updateTitle;
      TextView updateTitle = ViewBindings.findChildViewById(rootView, id);
      if (updateTitle == null) {
        break missingId;
      }

      id = AppResources.id.updateVersion;
      TextView updateVersion = ViewBindings.findChildViewById(rootView, id);
      if (updateVersion == null) {
        break missingId;
      }

      // The root is cast to FrameLayout only here, after every child was found, so a wrong root
      // type throws ClassCastException rather than the missing-view exception.
      return new FragmentUpdateBinding((FrameLayout) rootView, updateAction, updateBody,
          updateEyebrow, updateGlow, updateLogo, updatePercent, updateProgress, updateStatus,
          updateTitle, updateVersion);
    }
    // getResourceName gives the full resource name of the failing id, and it throws
    // Resources.NotFoundException if that id has no resource entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
