/*
 * Binds a chat message row whose LinearLayout root contains a nested container and two text views
 * for a nickname and a message. inflate builds the row detached, optionally adds it to a parent,
 * and hands the root to bind. bind resolves chat_container, message and nickName in that order and
 * throws on the first missing one. getRoot returns the same LinearLayout that was passed to bind.
 */
package com.calvera.vn.getout.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calvera.vn.getout.R;

public final class ItemChatBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout chatContainer;

  @NonNull
  public final TextView message;

  @NonNull
  public final TextView nickName;

  private ItemChatBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout chatContainer,
      @NonNull TextView message, @NonNull TextView nickName) {
    this.rootView = rootView;
    this.chatContainer = chatContainer;
    this.message = message;
    this.nickName = nickName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false still lets the parent generate LayoutParams for the row,
    // without adding the row twice when attachToParent is true.
    View root = inflater.inflate(R.layout.item_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChatBinding bind(@NonNull View rootView) {
    // id stays at the ID of the failed lookup. For example, if message is absent, chat_container
    // is found first, then id becomes R.id.message and the exception names message.
    int id;
    missingId: {
      id = R.id.chat_container;
      LinearLayout chatContainer = ViewBindings.findChildViewById(rootView, id);
      if (chatContainer == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.nickName;
      TextView nickName = ViewBindings.findChildViewById(rootView, id);
      if (nickName == null) {
        break missingId;
      }

      // rootView must itself be a LinearLayout, otherwise this cast throws ClassCastException.
      return new ItemChatBinding((LinearLayout) rootView, chatContainer, message, nickName);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(
        rootView.getResources().getResourceName(id)));
  }
}
