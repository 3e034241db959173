/*
 * Gives typed access to the account form layout: five text fields, a save button and a status
 * line, all under a ScrollView root. inflate creates the layout and calls bind. bind finds each
 * view by id and builds the binding only if all seven are present; otherwise it throws, naming the
 * first missing id.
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

/**
 * All fields are final and come only from bind, so a binding never exists with some views left
 * unset.
 */
public final class FragmentAccountFormBinding implements ViewBinding {
  private final ScrollView rootView;

  public final Button btnSaveProfile;

  public final EditText fieldEmail;

  public final EditText fieldName;

  public final EditText fieldPassword;

  public final EditText fieldPasswordConfirm;

  public final EditText fieldPhone;

  public final TextView upgradeStatus;

  private FragmentAccountFormBinding(ScrollView rootView, Button btnSaveProfile,
      EditText fieldEmail, EditText fieldName, EditText fieldPassword,
      EditText fieldPasswordConfirm, EditText fieldPhone,
      TextView upgradeStatus) {
    this.rootView = rootView;
    this.btnSaveProfile = btnSaveProfile;
    this.fieldEmail = fieldEmail;
    this.fieldName = fieldName;
    this.fieldPassword = fieldPassword;
    this.fieldPasswordConfirm = fieldPasswordConfirm;
    this.fieldPhone = fieldPhone;
    this.upgradeStatus = upgradeStatus;
  }

  @Override
  public ScrollView getRoot() {
    return rootView;
  }

  public static FragmentAccountFormBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentAccountFormBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and adds the root by hand, so the value passed to bind is the
    // form's root rather than the parent; attachToParent true needs a non-null parent.
    View root = inflater.inflate(AppResources.layout.fragment_account_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentAccountFormBinding bind(View rootView) {
    int id;
    // Each lookup first stores its id, so a break leaves id holding the view that was not found,
    // and the check order decides which one is reported.
    missingId: {
      id = AppResources.id.btnSaveProfile;
      Button btnSaveProfile = ViewBindings.findChildViewById(rootView, id);
      if (btnSaveProfile == null) {
        break missingId;
      }

      id = AppResources.id.fieldEmail;
      EditText fieldEmail = ViewBindings.findChildViewById(rootView, id);
      if (fieldEmail == null) {
        break missingId;
      }

      id = AppResources.id.fieldName;
      EditText fieldName = ViewBindings.findChildViewById(rootView, id);
      if (fieldName == null) {
        break missingId;
      }

      id = AppResources.id.fieldPassword;
      EditText fieldPassword = ViewBindings.findChildViewById(rootView, id);
      if (fieldPassword == null) {
        break missingId;
      }

      id = AppResources.id.fieldPasswordConfirm;
      EditText fieldPasswordConfirm = ViewBindings.findChildViewById(rootView, id);
      if (fieldPasswordConfirm == null) {
        break missingId;
      }

      id = AppResources.id.fieldPhone;
      EditText fieldPhone = ViewBindings.findChildViewById(rootView, id);
      if (fieldPhone == null) {
        break missingId;
      }

      id = AppResources.id.upgradeStatus;
      TextView upgradeStatus = ViewBindings.findChildViewById(rootView, id);
      if (upgradeStatus == null) {
        break missingId;
      }

      // Cast happens after every lookup, so a root that is not a ScrollView throws
      // ClassCastException rather than the missing-id error.
      return new FragmentAccountFormBinding((ScrollView) rootView, btnSaveProfile, fieldEmail,
          fieldName, fieldPassword, fieldPasswordConfirm, fieldPhone, upgradeStatus);
    }
    // Converts the missing numeric id to its resource name so the message points at the view that
    // the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
