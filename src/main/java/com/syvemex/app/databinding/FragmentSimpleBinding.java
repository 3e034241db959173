/*
 * Gives typed access to the fragment_simple layout's title, body and action button, and to an
 * included row that is wrapped in its own ItemSocialRowBinding. Both inflate overloads build the
 * layout and hand the root to bind. bind resolves each id in order and throws a
 * NullPointerException naming the first one it cannot find.
 */
package com.syvemex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.syvemex.app.AppResources;

public final class FragmentSimpleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button simpleAction;

  @NonNull
  public final TextView simpleBody;

  /**
   * This field is a nested binding rather than a view. bind finds the included row's root by id
   * and passes it to ItemSocialRowBinding.bind, so the row's views are reached through this field.
   */
  @NonNull
  public final ItemSocialRowBinding simpleSocial;

  @NonNull
  public final TextView simpleTitle;

  private FragmentSimpleBinding(@NonNull LinearLayout rootView, @NonNull Button simpleAction,
      @NonNull TextView simpleBody, @NonNull ItemSocialRowBinding simpleSocial,
      @NonNull TextView simpleTitle) {
    this.rootView = rootView;
    this.simpleAction = simpleAction;
    this.simpleBody = simpleBody;
    this.simpleSocial = simpleSocial;
    this.simpleTitle = simpleTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSimpleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSimpleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent here only supplies layout params; attaching happens below, and it requires a non-null
    // parent whenever attachToParent is true.
    View root = inflater.inflate(AppResources.layout.fragment_simple, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSimpleBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = AppResources.id.simpleAction;
      Button simpleAction = ViewBindings.findChildViewById(rootView, id);
      if (simpleAction == null) {
        break missingId;
      }

      id = AppResources.id.simpleBody;
      TextView simpleBody = ViewBindings.findChildViewById(rootView, id);
      if (simpleBody == null) {
        break missingId;
      }

      id = AppResources.id.simpleSocial;
      View simpleSocial = ViewBindings.findChildViewById(rootView, id);
      if (simpleSocial == null) {
        break missingId;
      }
      // The nested bind runs before simpleTitle is looked up, so any exception it raises surfaces
      // before a missing title would be reported.
      ItemSocialRowBinding binding_simpleSocial = ItemSocialRowBinding.bind(simpleSocial);

      id = AppResources.id.simpleTitle;
      TextView simpleTitle = ViewBindings.findChildViewById(rootView, id);
      if (simpleTitle == null) {
        break missingId;
      }

      // The cast to LinearLayout comes only after every lookup has succeeded, so a root of another
      // type throws ClassCastException here rather than the missing-view exception.
      return new FragmentSimpleBinding((LinearLayout) rootView, simpleAction, simpleBody,
          binding_simpleSocial, simpleTitle);
    }
    // id still holds the value of the failing lookup. For example, if only the body is absent, it
    // holds AppResources.id.simpleBody.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
