/*
 * Binds the update progress layout, which has no single root view of its own. inflate adds the
 * layout's views straight into a required parent, then looks up the progress bar, its container
 * and its text beneath that parent, so the parent becomes the binding root. bind can also be
 * called directly on any view that already holds those three children. It checks them in a fixed
 * order and stops at the first one that is absent.
 */
package com.calvera.vn.getout.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calvera.vn.getout.R;

public final class IncludeLayoutUpdateBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final LinearLayout progressContainer;

  @NonNull
  public final TextView progressText;

  private IncludeLayoutUpdateBinding(@NonNull View rootView, @NonNull ProgressBar progressBar,
      @NonNull LinearLayout progressContainer, @NonNull TextView progressText) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.progressContainer = progressContainer;
    this.progressText = progressText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeLayoutUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The layout's children are attached to the parent, so there is no other view to bind against;
    // a null parent is rejected by name before any inflation happens.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.include_layout_update, parent);
    return bind(parent);
  }

  @NonNull
  public static IncludeLayoutUpdateBinding bind(@NonNull View rootView) {
    // id always holds the last ID tried, so after a break the exception names exactly the missing
    // view. For example, if progress_bar is found but progress_container is absent, the message
    // ends in ":id/progress_container".
    int id;
    missingId: {
      ProgressBar progressBar;
      id = R.id.progress_bar;
      progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      LinearLayout progressContainer;
      id = R.id.progress_container;
      progressContainer = ViewBindings.findChildViewById(rootView, id);
      if (progressContainer == null) {
        break missingId;
      }

      TextView progressText;
      id = R.id.progress_text;
      progressText = ViewBindings.findChildViewById(rootView, id);
      if (progressText == null) {
        break missingId;
      }

      return new IncludeLayoutUpdateBinding(rootView, progressBar, progressContainer, progressText);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(
        rootView.getResources().getResourceName(id)));
  }
}
