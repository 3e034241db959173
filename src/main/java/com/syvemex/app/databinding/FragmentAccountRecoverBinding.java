/*
 * Gives typed access to the recovery form layout: three input fields, a submit button and a status
 * line, all under a ScrollView root. inflate builds the layout and passes its root to bind, which
 * looks up each view by id in turn. Only when all five are found does it construct the binding;
 * the first missing id ends binding with an exception naming it.
 */
package com.syvemex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.syvemex.app.AppResources;

import androidx.viewbinding.ViewBindings;

public final class FragmentAccountRecoverBinding implements ViewBinding {
  private final ScrollView rootView;

  public final Button btnRecoverGo;

  public final EditText recoverCode;

  public final EditText recoverEmail;

  public final EditText recoverPhone;

  public final TextView recoverStatus;

  /**
   * Private, so instances come only from bind, and each argument has already been checked for null
   * there.
   */
  private FragmentAccountRecoverBinding(ScrollView rootView,
      Button btnRecoverGo, EditText recoverCode, EditText recoverEmail,
      EditText recoverPhone, TextView recoverStatus) {
    this.rootView = rootView;
    this.btnRecoverGo = btnRecoverGo;
    this.recoverCode = recoverCode;
    this.recoverEmail = recoverEmail;
    this.recoverPhone = recoverPhone;
    this.recoverStatus = recoverStatus;
  }

  @Override
  public ScrollView getRoot() {
    return rootView;
  }

  public static FragmentAccountRecoverBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentAccountRecoverBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The layout is never attached by inflate itself, so the root view, not the parent, reaches
    // bind; with attachToParent true, parent must be non-null for addView.
    View root = inflater.inflate(AppResources.layout.fragment_account_recover, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentAccountRecoverBinding bind(View rootView) {
    int id;
    // id is rewritten before each lookup, so after a break it holds the first id that was not
    // found, which the error path reports.
    missingId: {
      id = AppResources.id.btnRecoverGo;
      Button btnRecoverGo = ViewBindings.findChildViewById(rootView, id);
      if (btnRecoverGo == null) {
        break missingId;
      }

      id = AppResources.id.recoverCode;
      EditText recoverCode = ViewBindings.findChildViewById(rootView, id);
      if (recoverCode == null) {
        break missingId;
      }

      id = AppResources.id.recoverEmail;
      EditText recoverEmail = ViewBindings.findChildViewById(rootView, id);
      if (recoverEmail == null) {
        break missingId;
      }

      id = AppResources.id.recoverPhone;
      EditText recoverPhone = ViewBindings.findChildViewById(rootView, id);
      if (recoverPhone == null) {
        break missingId;
      }

      id = AppResources.id.recoverStatus;
      TextView recoverStatus = ViewBindings.findChildViewById(rootView, id);
      if (recoverStatus == null) {
        break missingId;
      }

      // Runs only when all five views exist; the root is cast to ScrollView here, so a different
      // root type throws ClassCastException.
      return new FragmentAccountRecoverBinding((ScrollView) rootView, btnRecoverGo, recoverCode,
          recoverEmail, recoverPhone, recoverStatus);
    }
    // The numeric id becomes its resource name so the message tells which required view is absent
    // from the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
