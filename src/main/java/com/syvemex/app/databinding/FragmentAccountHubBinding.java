/*
 * Gives typed access to the account hub layout: a title, a body text, a social row included as its
 * own binding, and five action buttons, under a ScrollView root. inflate creates the layout and
 * calls bind. bind checks each id in a fixed order and constructs the binding only when every view
 * exists, otherwise it throws with the name of the first missing id.
 */
package com.syvemex.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.syvemex.app.AppResources;

import androidx.viewbinding.ViewBindings;

public final class FragmentAccountHubBinding implements ViewBinding {
  private final ScrollView rootView;

  public final TextView accountBody;

  /**
   * A nested binding rather than a view, so the social row's children are reached through
   * accountSocial's fields.
   */
  public final ItemSocialRowBinding accountSocial;

  public final TextView accountTitle;

  public final Button btnDelete;

  public final Button btnLogout;

  public final Button btnRecover;

  public final Button btnReset;

  public final Button btnUpgrade;

  private FragmentAccountHubBinding(ScrollView rootView, TextView accountBody,
      ItemSocialRowBinding accountSocial, TextView accountTitle,
      Button btnDelete, Button btnLogout, Button btnRecover,
      Button btnReset, Button btnUpgrade) {
    this.rootView = rootView;
    this.accountBody = accountBody;
    this.accountSocial = accountSocial;
    this.accountTitle = accountTitle;
    this.btnDelete = btnDelete;
    this.btnLogout = btnLogout;
    this.btnRecover = btnRecover;
    this.btnReset = btnReset;
    this.btnUpgrade = btnUpgrade;
  }

  @Override
  public ScrollView getRoot() {
    return rootView;
  }

  public static FragmentAccountHubBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentAccountHubBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the return value is the hub's own root; when
    // attachToParent is true the root is added by hand, and parent must then be non-null.
    View root = inflater.inflate(AppResources.layout.fragment_account_hub, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentAccountHubBinding bind(View rootView) {
    int id;
    // Labeled block: any failed lookup breaks out with id still set to the view that was not
    // found, skipping construction.
    missingId: {
      id = AppResources.id.accountBody;
      TextView accountBody = ViewBindings.findChildViewById(rootView, id);
      if (accountBody == null) {
        break missingId;
      }

      id = AppResources.id.accountSocial;
      // Found as a plain View because it is an included row; it is wrapped by
      // ItemSocialRowBinding.bind before the next lookup runs.
      View accountSocial = ViewBindings.findChildViewById(rootView, id);
      if (accountSocial == null) {
        break missingId;
      }
      ItemSocialRowBinding binding_accountSocial = ItemSocialRowBinding.bind(accountSocial);

      id = AppResources.id.accountTitle;
      TextView accountTitle = ViewBindings.findChildViewById(rootView, id);
      if (accountTitle == null) {
        break missingId;
      }

      id = AppResources.id.btnDelete;
      Button btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = AppResources.id.btnLogout;
      Button btnLogout = ViewBindings.findChildViewById(rootView, id);
      if (btnLogout == null) {
        break missingId;
      }

      id = AppResources.id.btnRecover;
      Button btnRecover = ViewBindings.findChildViewById(rootView, id);
      if (btnRecover == null) {
        break missingId;
      }

      id = AppResources.id.btnReset;
      Button btnReset = ViewBindings.findChildViewById(rootView, id);
      if (btnReset == null) {
        break missingId;
      }

      id = AppResources.id.btnUpgrade;
      Button btnUpgrade = ViewBindings.findChildViewById(rootView, id);
      if (btnUpgrade == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeeded; the root must be a ScrollView or this cast
      // throws.
      return new FragmentAccountHubBinding((ScrollView) rootView, accountBody, binding_accountSocial,
          accountTitle, btnDelete, btnLogout, btnRecover, btnReset, btnUpgrade);
    }
    // Looks up the name of the failed id so the NullPointerException names the missing view, not a
    // bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
