/*
 * Binds the empty-state item, whose FrameLayout root holds an empty page, a donate page, a
 * settings FrameLayout and a ShimmerFrameLayout from the shimmer library. inflate produces the
 * root detached, adds it to the parent only when asked, and forwards it to bind. bind looks up the
 * four children by ID in declaration order and throws on the first missing one. The constructor
 * only stores them, so every field is non-null once a binding exists.
 */
package com.calvera.vn.getout.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.calvera.vn.getout.R;

public final class ItemEmptyBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout donatePage;

  @NonNull
  public final LinearLayout emptyPage;

  @NonNull
  public final FrameLayout layoutSettings;

  @NonNull
  public final ShimmerFrameLayout shimmer;

  private ItemEmptyBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout donatePage,
      @NonNull LinearLayout emptyPage, @NonNull FrameLayout layoutSettings,
      @NonNull ShimmerFrameLayout shimmer) {
    this.rootView = rootView;
    this.donatePage = donatePage;
    this.emptyPage = emptyPage;
    this.layoutSettings = layoutSettings;
    this.shimmer = shimmer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Because the attach argument is false, the parent, if given, only supplies layout parameters
    // here.
    View root = inflater.inflate(R.layout.item_empty, parent, false);
    // This is a guarded manual attach; with attachToParent true and parent null, addView is called
    // on null and throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEmptyBinding bind(@NonNull View rootView) {
    // id tracks the ID currently being resolved, so the exception below reports the exact missing
    // view. For example, if only shimmer is absent, the first three lookups pass and the message
    // names shimmer.
    int id;
    missingId: {
      id = R.id.donatePage;
      LinearLayout donatePage = ViewBindings.findChildViewById(rootView, id);
      if (donatePage == null) {
        break missingId;
      }

      id = R.id.emptyPage;
      LinearLayout emptyPage = ViewBindings.findChildViewById(rootView, id);
      if (emptyPage == null) {
        break missingId;
      }

      id = R.id.layoutSettings;
      FrameLayout layoutSettings = ViewBindings.findChildViewById(rootView, id);
      if (layoutSettings == null) {
        break missingId;
      }

      id = R.id.shimmer;
      ShimmerFrameLayout shimmer = ViewBindings.findChildViewById(rootView, id);
      if (shimmer == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a FrameLayout.
      return new ItemEmptyBinding((FrameLayout) rootView, donatePage, emptyPage, layoutSettings,
          shimmer);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(
        rootView.getResources().getResourceName(id)));
  }
}
