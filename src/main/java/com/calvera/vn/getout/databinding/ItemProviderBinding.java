/*
 * Ties the views of the item_provider layout to typed fields. Both inflate overloads build the
 * view tree and pass its root to bind. bind finds each required child by ID, casts the root to
 * ConstraintLayout and wraps them in a holder with final fields. A layout lacking a required ID
 * fails inside bind, not later on a field access.
 */
package com.calvera.vn.getout.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calvera.vn.getout.R;

public final class ItemProviderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView iconCheck;

  @NonNull
  public final LinearLayout providerItem;

  @NonNull
  public final TextView textProvider;

  private ItemProviderBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView iconCheck,
      @NonNull LinearLayout providerItem, @NonNull TextView textProvider) {
    this.rootView = rootView;
    this.iconCheck = iconCheck;
    this.providerItem = providerItem;
    this.textProvider = textProvider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemProviderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemProviderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters for the new root, and attaching happens below.
    // With attachToParent true a non-null parent is needed, because addView is called on it.
    View root = inflater.inflate(R.layout.item_provider, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemProviderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is set before every lookup, so a break leaves it naming the first missing view: if
      // iconCheck is found but providerItem is not, the error reports providerItem.
      id = R.id.iconCheck;
      ImageView iconCheck = ViewBindings.findChildViewById(rootView, id);
      if (iconCheck == null) {
        break missingId;
      }

      id = R.id.providerItem;
      LinearLayout providerItem = ViewBindings.findChildViewById(rootView, id);
      if (providerItem == null) {
        break missingId;
      }

      id = R.id.textProvider;
      TextView textProvider = ViewBindings.findChildViewById(rootView, id);
      if (textProvider == null) {
        break missingId;
      }

      return new ItemProviderBinding((ConstraintLayout) rootView, iconCheck, providerItem,
          textProvider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
