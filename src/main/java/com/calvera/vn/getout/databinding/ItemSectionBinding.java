/*
 * Ties the views of the item_section layout to typed fields, exposing a title TextView plus both a
 * RecyclerView and a leanback HorizontalGridView from the same LinearLayout root. inflate builds
 * the tree and passes its root to bind. bind checks the three children in order and returns the
 * holder, or throws naming the first one absent.
 */
package com.calvera.vn.getout.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.leanback.widget.HorizontalGridView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calvera.vn.getout.R;

public final class ItemSectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView liveGroup;

  @NonNull
  public final RecyclerView rvLive;

  @NonNull
  public final HorizontalGridView tvLive;

  private ItemSectionBinding(@NonNull LinearLayout rootView, @NonNull TextView liveGroup,
      @NonNull RecyclerView rvLive, @NonNull HorizontalGridView tvLive) {
    this.rootView = rootView;
    this.liveGroup = liveGroup;
    this.rvLive = rvLive;
    this.tvLive = tvLive;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false lets the parent supply layout parameters without adding
    // the view twice; the add happens below only when requested.
    View root = inflater.inflate(R.layout.item_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSectionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.liveGroup;
      TextView liveGroup = ViewBindings.findChildViewById(rootView, id);
      if (liveGroup == null) {
        break missingId;
      }

      id = R.id.rvLive;
      RecyclerView rvLive = ViewBindings.findChildViewById(rootView, id);
      if (rvLive == null) {
        break missingId;
      }

      // Reached only when liveGroup and rvLive were both found, so a failure here always reports
      // tvLive.
      id = R.id.tvLive;
      HorizontalGridView tvLive = ViewBindings.findChildViewById(rootView, id);
      if (tvLive == null) {
        break missingId;
      }

      // bind assumes the root is a LinearLayout; any other root type fails on this cast.
      return new ItemSectionBinding((LinearLayout) rootView, liveGroup, rvLive, tvLive);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
