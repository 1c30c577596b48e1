/*
 * Binds the layout_quality_popup layout, exposing its single RecyclerView as rvQuality beside the
 * LinearLayout root. inflate builds the tree, and bind looks the list up and checks that it is
 * present.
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

public final class LayoutQualityPopupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvQuality;

  private LayoutQualityPopupBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rvQuality) {
    this.rootView = rootView;
    this.rvQuality = rvQuality;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutQualityPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutQualityPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach set to false gives the root matching layout parameters.
    // attachToParent true then adds it, and a null parent fails there.
    View root = inflater.inflate(R.layout.layout_quality_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutQualityPopupBinding bind(@NonNull View rootView) {
    // Only one view is required, so a missing rvQuality throws straight away, and the message
    // carries its resource name.
    int id = R.id.rvQuality;
    RecyclerView rvQuality = ViewBindings.findChildViewById(rootView, id);
    if (rvQuality == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    // bind accepts any View but casts it to LinearLayout, so another root type fails here.
    return new LayoutQualityPopupBinding((LinearLayout) rootView, rvQuality);
  }
}
