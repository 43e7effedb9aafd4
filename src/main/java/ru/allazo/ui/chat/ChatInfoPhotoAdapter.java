/*
 * Shows image thumbnails of a chat's messages, one per ChatMessage in the list handed to
 * EndlessRecyclerAdapter. createItemViewHolder inflates item_chat_info_photo for item rows.
 * onBindViewHolder loads the message's thumbnail URL into the drawee view and stores the position,
 * so a tap on the overlay view reports that position to OnItemClickListener.
 */
package ru.allazo.ui.chat;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import ru.allazo.R;
import ru.allazo.model.ChatMessage;
import ru.allazo.ui.EndlessRecyclerAdapter;

/**
 * Адаптер фотографий чата.
 */
public class ChatInfoPhotoAdapter extends EndlessRecyclerAdapter {
  private ChatInfoPhotoAdapter.OnItemClickListener listener;

  public interface OnItemClickListener {
    void onPhotoClick(int position);
  }

  public ChatInfoPhotoAdapter(Context context, List<ChatMessage> list,
      ChatInfoPhotoAdapter.OnItemClickListener listener) {
    super(context, list);

    this.listener = listener;
  }

  /**
   * Only holders of this class are filled in onBindViewHolder; any other holder is left as it is.
   */
  @Override
  protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
    View view = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.item_chat_info_photo, parent, false);
    return new ChatInfoPhotoAdapter.ViewHolder(view, listener);
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    if (holder instanceof ChatInfoPhotoAdapter.ViewHolder) {
      // items is the base class's list; this cast throws ClassCastException if an entry at an item
      // position is not a ChatMessage.
      final ChatMessage item = (ChatMessage) items.get(position);

      ChatInfoPhotoAdapter.ViewHolder h = (ChatInfoPhotoAdapter.ViewHolder) holder;
      h.sdvChatInfoPhoto.setImageURI(ChatMessageUtils.metaImageThumbUrl(item));

      // Stored so that onChatInfoPhotoClick can pass it to the listener without looking the
      // position up.
      h.setPosition(position);
    }
  }

  /**
   * Holds the thumbnail view and the last bound position; clicks land on a separate overlay view
   * rather than on the image itself.
   */
  static class ViewHolder extends RecyclerView.ViewHolder {
    private int position;
    private ChatInfoPhotoAdapter.OnItemClickListener listener;

    @BindView(R.id.sdvChatInfoPhoto)
    SimpleDraweeView sdvChatInfoPhoto;

    public ViewHolder(View view, ChatInfoPhotoAdapter.OnItemClickListener listener) {
      super(view);

      this.listener = listener;
      ButterKnife.bind(this, view);
    }

    @OnClick(R.id.vwChatInfoPhotoClick)
    public void onChatInfoPhotoClick(View view) {
      // Passes the position stored at the last bind.
      listener.onPhotoClick(position);
    }

    public void setPosition(int position) {
      this.position = position;
    }
  }
}
