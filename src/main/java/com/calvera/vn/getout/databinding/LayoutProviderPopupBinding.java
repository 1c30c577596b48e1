/*
 * Binds the layout_provider_popup layout: its LinearLayout root contains one RecyclerView,
 * rvProvider, which bind finds by ID after inflate builds the tree.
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

public final class LayoutProviderPopupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvProvider;

  private LayoutProviderPopupBinding(@NonNull LinearLayout rootView,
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
  public static LayoutProviderPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutProviderPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching lets the parent shape the root's layout parameters. The add is
    // left to the explicit addView call, which needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_provider_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutProviderPopupBinding bind(@NonNull View rootView) {
    int id = R.id.rvProvider;
    RecyclerView rvProvider = ViewBindings.findChildViewById(rootView, id);
    // This is the only required child, so its absence throws immediately with the resource name of
    // rvProvider.
    if (rvProvider == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    // A root that is not a LinearLayout fails on this cast with ClassCastException.
    return new LayoutProviderPopupBinding((LinearLayout) rootView, rvProvider);
  }
}
