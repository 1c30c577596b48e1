/*
 * Holds the views of the popup_setting layout in typed fields: two LinearLayouts, two ImageViews
 * and two TextViews. inflate builds the view tree and passes its root to bind, and bind can also
 * be called on a tree inflated elsewhere. bind finds each child by id and throws if one is absent,
 * so any returned instance has every field set.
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

public final class PopupSettingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout downItem;

  @NonNull
  public final ImageView iconDown;

  @NonNull
  public final ImageView iconUp;

  @NonNull
  public final TextView textDown;

  @NonNull
  public final TextView textUp;

  @NonNull
  public final LinearLayout upItem;

  private PopupSettingBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout downItem,
      @NonNull ImageView iconDown, @NonNull ImageView iconUp, @NonNull TextView textDown,
      @NonNull TextView textUp, @NonNull LinearLayout upItem) {
    this.rootView = rootView;
    this.downItem = downItem;
    this.iconDown = iconDown;
    this.iconUp = iconUp;
    this.textDown = textDown;
    this.textUp = textUp;
    this.upItem = upItem;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets parent supply the layout params while the
    // returned view stays the layout's own root. Attaching, when asked, is done by addView below,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.popup_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupSettingBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching, so breaking out leaves id naming the absent
    // view. Lookups stop at the first failure, so if iconUp and textDown are both absent only
    // iconUp is reported.
    missingId: {
      id = R.id.downItem;
      LinearLayout downItem = ViewBindings.findChildViewById(rootView, id);
      if (downItem == null) {
        break missingId;
      }

      id = R.id.iconDown;
      ImageView iconDown = ViewBindings.findChildViewById(rootView, id);
      if (iconDown == null) {
        break missingId;
      }

      id = R.id.iconUp;
      ImageView iconUp = ViewBindings.findChildViewById(rootView, id);
      if (iconUp == null) {
        break missingId;
      }

      id = R.id.textDown;
      TextView textDown = ViewBindings.findChildViewById(rootView, id);
      if (textDown == null) {
        break missingId;
      }

      id = R.id.textUp;
      TextView textUp = ViewBindings.findChildViewById(rootView, id);
      if (textUp == null) {
        break missingId;
      }

      id = R.id.upItem;
      LinearLayout upItem = ViewBindings.findChildViewById(rootView, id);
      if (upItem == null) {
        break missingId;
      }

      // Reached only after all six lookups succeed; the cast throws ClassCastException if rootView
      // is not a ConstraintLayout.
      return new PopupSettingBinding((ConstraintLayout) rootView, downItem, iconDown, iconUp,
          textDown, textUp, upItem);
    }
    // getResourceName gives the full package:type/entry name, so an absent iconUp yields a message
    // ending in id/iconUp.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
