/*
 * Binds a chat row variant with the same chat_container, message and nickName IDs as the plain
 * chat row, plus an icon image and a reply nickname text, all under a LinearLayout root. inflate
 * inflates the row detached and optionally adds it to a parent, then calls bind. bind finds the
 * five children in a fixed order and fails fast, naming the first absent ID. The root is only cast
 * once every lookup has passed.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calvera.vn.getout.R;

public final class ItemChatpipBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout chatContainer;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView message;

  @NonNull
  public final TextView nickName;

  @NonNull
  public final TextView replyNickName;

  private ItemChatpipBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout chatContainer,
      @NonNull ImageView icon, @NonNull TextView message, @NonNull TextView nickName,
      @NonNull TextView replyNickName) {
    this.rootView = rootView;
    this.chatContainer = chatContainer;
    this.icon = icon;
    this.message = message;
    this.nickName = nickName;
    this.replyNickName = replyNickName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChatpipBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form: no parent, and the row is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChatpipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_chatpip, parent, false);
    // Attaching is done separately from inflation so the returned root is the row, not the parent.
    // A true flag with a null parent ends in NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChatpipBinding bind(@NonNull View rootView) {
    // Lookup order is chat_container, icon, message, nickName, reply_nickName. The first null
    // leaves id pointing at that view, so the error message reports it.
    int id;
    missingId: {
      id = R.id.chat_container;
      LinearLayout chatContainer = ViewBindings.findChildViewById(rootView, id);
      if (chatContainer == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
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

      // The resource ID uses an underscore, reply_nickName, while the field it fills is
      // replyNickName.
      id = R.id.reply_nickName;
      TextView replyNickName = ViewBindings.findChildViewById(rootView, id);
      if (replyNickName == null) {
        break missingId;
      }

      return new ItemChatpipBinding((LinearLayout) rootView, chatContainer, icon, message,
          nickName, replyNickName);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(
        rootView.getResources().getResourceName(id)));
  }
}
