/*
 * Binds the channel popup item, whose ConstraintLayout root holds two icon images, their
 * LinearLayout container and a provider text. inflate creates the root without attaching it, adds
 * it to the parent only on request, and passes it to bind. bind finds each child by ID in a fixed
 * order and throws, naming the first one missing. The one-argument inflate gives a detached view,
 * while the three-argument form lets a parent supply layout parameters.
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

public final class ItemChannelPopupBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView iconAdd;

  @NonNull
  public final LinearLayout iconContainer;

  @NonNull
  public final ImageView iconDel;

  @NonNull
  public final TextView textProvider;

  private ItemChannelPopupBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView iconAdd,
      @NonNull LinearLayout iconContainer, @NonNull ImageView iconDel,
      @NonNull TextView textProvider) {
    this.rootView = rootView;
    this.iconAdd = iconAdd;
    this.iconContainer = iconContainer;
    this.iconDel = iconDel;
    this.textProvider = textProvider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChannelPopupBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout parameters from a parent and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChannelPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the layout's own root rather than the
    // parent; attaching is done by hand below. If attachToParent is true, parent must be non-null
    // or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.item_channel_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChannelPopupBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.iconAdd;
      ImageView iconAdd = ViewBindings.findChildViewById(rootView, id);
      if (iconAdd == null) {
        break missingId;
      }

      id = R.id.iconContainer;
      LinearLayout iconContainer = ViewBindings.findChildViewById(rootView, id);
      if (iconContainer == null) {
        break missingId;
      }

      id = R.id.iconDel;
      ImageView iconDel = ViewBindings.findChildViewById(rootView, id);
      if (iconDel == null) {
        break missingId;
      }

      id = R.id.textProvider;
      TextView textProvider = ViewBindings.findChildViewById(rootView, id);
      if (textProvider == null) {
        break missingId;
      }

      // The cast requires rootView to be a ConstraintLayout. Binding some other view type that
      // happens to contain these IDs fails with ClassCastException, and only after all four
      // lookups have succeeded.
      return new ItemChannelPopupBinding((ConstraintLayout) rootView, iconAdd, iconContainer,
          iconDel, textProvider);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(
        rootView.getResources().getResourceName(id)));
  }
}
