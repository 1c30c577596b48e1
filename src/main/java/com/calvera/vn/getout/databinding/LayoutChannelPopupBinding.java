/*
 * Binds the layout_channel_popup layout, whose LinearLayout root holds a RecyclerView exposed as
 * rvProvider. inflate builds the tree and passes its root to bind, which requires that one child
 * and returns the holder.
 */
package com.calvera.vn.getout.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calvera.vn.getout.R;

public final class LayoutChannelPopupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvProvider;

  private LayoutChannelPopupBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rvProvider) {
    this.rootView = rootView;
    this.rvProvider = rvProvider;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutChannelPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutChannelPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters. The view is added to it below when
    // attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.layout_channel_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutChannelPopupBinding bind(@NonNull View rootView) {
    // With a single required view no labeled block is needed: the missing case throws at once,
    // naming rvProvider.
    int id = R.id.rvProvider;
    RecyclerView rvProvider = ViewBindings.findChildViewById(rootView, id);
    if (rvProvider == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    // A root that is not a LinearLayout fails on this cast.
    return new LayoutChannelPopupBinding((LinearLayout) rootView, rvProvider);
  }
}
