/*
 * Ties the views of the item_quality layout to typed fields. inflate builds the tree and passes
 * its root to bind. bind requires icon, qualityItem and textTitle to exist beneath the root, and
 * the root itself to be a FrameLayout, before it returns the holder.
 */
package com.calvera.vn.getout.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calvera.vn.getout.R;

public final class ItemQualityBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ConstraintLayout qualityItem;

  @NonNull
  public final TextView textTitle;

  private ItemQualityBinding(@NonNull FrameLayout rootView, @NonNull ImageView icon,
      @NonNull ConstraintLayout qualityItem, @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.icon = icon;
    this.qualityItem = qualityItem;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemQualityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemQualityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is deferred, so the parent only shapes the root's layout parameters. Passing
    // attachToParent true with a null parent fails on addView.
    View root = inflater.inflate(R.layout.item_quality, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemQualityBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block turns any missing view into one exit. The id assigned just before the
    // failed lookup is converted to its resource name for the exception message.
    missingId: {
      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.qualityItem;
      ConstraintLayout qualityItem = ViewBindings.findChildViewById(rootView, id);
      if (qualityItem == null) {
        break missingId;
      }

      id = R.id.textTitle;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if bind is handed a root that is not a FrameLayout.
      return new ItemQualityBinding((FrameLayout) rootView, icon, qualityItem, textTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
