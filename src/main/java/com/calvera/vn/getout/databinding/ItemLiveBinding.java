/*
 * Binds the live event card: a FrameLayout root holding a content LinearLayout, a poster, two team
 * images, two poster FrameLayouts, a shimmer placeholder and five text views. inflate creates the
 * card detached, adds it to a parent only on request, and passes the root to bind. bind resolves
 * twelve children by ID in a fixed order, stops at the first one absent and throws with its
 * resource name. The container field is not looked up but taken from the root itself, so container
 * and getRoot() return the same view.
 */
package com.calvera.vn.getout.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.calvera.vn.getout.R;

public final class ItemLiveBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * This is the same FrameLayout as rootView; bind assigns both from the one root view rather than
   * looking this one up by ID.
   */
  @NonNull
  public final FrameLayout container;

  @NonNull
  public final LinearLayout contentContainer;

  @NonNull
  public final ImageView imgPoster;

  @NonNull
  public final ImageView imgTeam1;

  @NonNull
  public final ImageView imgTeam2;

  @NonNull
  public final FrameLayout posterContainer;

  @NonNull
  public final FrameLayout posterFull;

  @NonNull
  public final ShimmerFrameLayout shimmerContainer;

  @NonNull
  public final TextView tvLive;

  @NonNull
  public final TextView tvPlay;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTimePlay;

  @NonNull
  public final TextView tvTitle;

  private ItemLiveBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout container,
      @NonNull LinearLayout contentContainer, @NonNull ImageView imgPoster,
      @NonNull ImageView imgTeam1, @NonNull ImageView imgTeam2,
      @NonNull FrameLayout posterContainer, @NonNull FrameLayout posterFull,
      @NonNull ShimmerFrameLayout shimmerContainer, @NonNull TextView tvLive,
      @NonNull TextView tvPlay, @NonNull TextView tvTime, @NonNull TextView tvTimePlay,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.container = container;
    this.contentContainer = contentContainer;
    this.imgPoster = imgPoster;
    this.imgTeam1 = imgTeam1;
    this.imgTeam2 = imgTeam2;
    this.posterContainer = posterContainer;
    this.posterFull = posterFull;
    this.shimmerContainer = shimmerContainer;
    this.tvLive = tvLive;
    this.tvPlay = tvPlay;
    this.tvTime = tvTime;
    this.tvTimePlay = tvTimePlay;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLiveBinding inflate(@NonNull LayoutInflater inflater) {
    // No-parent form: returns a detached card.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false, so the return value is the card's own root; the parent, if any, only shapes
    // the layout parameters.
    View root = inflater.inflate(R.layout.item_live, parent, false);
    // Attaching is done by hand after inflation; a null parent with attachToParent true throws
    // NullPointerException from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLiveBinding bind(@NonNull View rootView) {
    // id records each ID just before its lookup, so the error after the block names the first
    // absent view. For example, with imgTeam2 missing, the first three lookups succeed, id becomes
    // R.id.imgTeam2, and the message ends in ":id/imgTeam2".
    int id;
    missingId: {
      // This cast happens before any lookup, so a root that is not a FrameLayout throws
      // ClassCastException at once instead of reaching the missing-ID check.
      FrameLayout container = (FrameLayout) rootView;

      id = R.id.contentContainer;
      LinearLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.imgPoster;
      ImageView imgPoster = ViewBindings.findChildViewById(rootView, id);
      if (imgPoster == null) {
        break missingId;
      }

      id = R.id.imgTeam1;
      ImageView imgTeam1 = ViewBindings.findChildViewById(rootView, id);
      if (imgTeam1 == null) {
        break missingId;
      }

      id = R.id.imgTeam2;
      ImageView imgTeam2 = ViewBindings.findChildViewById(rootView, id);
      if (imgTeam2 == null) {
        break missingId;
      }

      id = R.id.posterContainer;
      FrameLayout posterContainer = ViewBindings.findChildViewById(rootView, id);
      if (posterContainer == null) {
        break missingId;
      }

      id = R.id.posterFull;
      FrameLayout posterFull = ViewBindings.findChildViewById(rootView, id);
      if (posterFull == null) {
        break missingId;
      }

      // The shimmer placeholder is found like any other child; it must be present in the layout or
      // binding fails here.
      id = R.id.shimmerContainer;
      ShimmerFrameLayout shimmerContainer = ViewBindings.findChildViewById(rootView, id);
      if (shimmerContainer == null) {
        break missingId;
      }

      id = R.id.tvLive;
      TextView tvLive = ViewBindings.findChildViewById(rootView, id);
      if (tvLive == null) {
        break missingId;
      }

      id = R.id.tvPlay;
      TextView tvPlay = ViewBindings.findChildViewById(rootView, id);
      if (tvPlay == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      // tvTime and tvTimePlay are separate IDs; both must exist, and they are checked in this
      // order.
      id = R.id.tvTimePlay;
      TextView tvTimePlay = ViewBindings.findChildViewById(rootView, id);
      if (tvTimePlay == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // rootView is cast again and passed both as the root and as container, so the two fields
      // hold the same object.
      return new ItemLiveBinding((FrameLayout) rootView, container, contentContainer, imgPoster,
          imgTeam1, imgTeam2, posterContainer, posterFull, shimmerContainer, tvLive, tvPlay, tvTime,
          tvTimePlay, tvTitle);
    }
    // Reached only through a break, with id still naming the view whose lookup returned null;
    // getResourceName turns it into a readable resource name for the message.
    throw new NullPointerException("Missing required view with ID: ".concat(
        rootView.getResources().getResourceName(id)));
  }
}
