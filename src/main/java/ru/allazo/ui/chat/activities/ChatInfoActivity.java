/*
 * Shows a chat's header (photo, member count, the user's role and a delete or exit action) above a
 * ChatInfoFragment, for a chat looked up in the shared cache by the intent's chat key. onCreate
 * loads the cached chat, draws the header once through onUserCurrentChanged and, on first creation
 * only, puts the fragment into the container. A later updateChat2 call swaps in a new chat, sets
 * hasFullChat and redraws. That flag survives recreation through the saved state and unlocks the
 * bottom gradient, foreground, placeholder and action row. Header images load through Fresco, and
 * the full photo is evicted from Fresco's memory cache once the activity finishes.
 */
package ru.allazo.ui.chat.activities;

import android.annotation.SuppressLint;
import android.graphics.PointF;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.image.ImageInfo;
import com.joanzapata.iconify.widget.IconTextView;

import ru.allazo.eventbus.ChatDeleteEvent;
import ru.allazo.eventbus.ChatExitEvent;
import ru.allazo.eventbus.ClickHeaderImageEvent;
import ru.allazo.model.Chat;
import ru.allazo.ui.chat.ChatUtils;
import ru.allazo.ui.chat.UpdatableChatActivity;
import ru.allazo.ui.chat.UpdatableChatFragment;
import ru.allazo.ui.chat.fragments.ChatInfoFragment;
import ru.allazo.ui.navigation_drawer.BaseNavigationDrawerWithCollapsingToolbarActivity;
import ru.allazo.ui.place.PhotoUtils;
import ru.allazo.ui.widget.ImageLoadProgressBar;
import ru.allazo.uikit.R;

public class ChatInfoActivity extends BaseNavigationDrawerWithCollapsingToolbarActivity implements UpdatableChatActivity, UpdatableChatFragment {
    /**
     * Bundle key under which hasFullChat is saved and restored.
     */
    final private String hasFullChatKey = "HAS_FULL_CHAT";

    private String chatKey;
    private Chat chat;
    /**
     * False until updateChat2 supplies a chat. While false, the header shows no bottom gradient,
     * foreground, placeholder, role or action.
     */
    private boolean hasFullChat;
    /**
     * URL of the header image currently being loaded. It lets repeated redraws skip resubmitting
     * it, and the listener clears it on success or failure so a later redraw with the same URL
     * loads again.
     */
    private String loadedImageUrl;

    @BindView(R.id.llChatInfoAction)
    LinearLayout llChatInfoAction;
    @BindView(R.id.itvChatInfoActionIcon)
    IconTextView itvChatInfoActionIcon;
    @BindView(R.id.tvChatInfoActionText)
    TextView tvChatInfoActionText;
    @BindView(R.id.itvChatInfoUserRole)
    IconTextView itvChatInfoUserRole;
    @BindView(R.id.tvChatInfoUserStatus)
    TextView tvChatInfoUserStatus;
    @BindView(R.id.tvChatInfoSubtitle)
    TextView tvChatInfoSubtitle;
    @BindView(R.id.sdvChatInfoImage)
    SimpleDraweeView sdvChatInfoImage;
    @BindView(R.id.vwChatInfoImageForeground)
    View vwChatInfoImageForeground;
    @BindView(R.id.ivChatInfoGradientBottom)
    ImageView ivChatInfoGradientBottom;
    @BindView(R.id.ivChatInfoGradientTop)
    ImageView ivChatInfoGradientTop;
    @BindView(R.id.rlChatInfoImageContainer)
    RelativeLayout rlChatInfoImageContainer;
    /**
     * Posts a ClickHeaderImageEvent on the inherited event bus. The binding class wraps this in a
     * debouncing click listener.
     */
    @OnClick(R.id.rlChatInfoImageContainer)
    public void chatInfoImageContainerClick(View v) {
        eventBus.post(new ClickHeaderImageEvent());
    }
    @BindView(R.id.itvChatInfoIcon)
    IconTextView itvChatInfoIcon;
    @BindView(R.id.vwChatInfoImageBlackout)
    View vwChatInfoImageBlackout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat_info;
    }

    @Override
    protected String getAnalyticsScreenName() {
        // Fixed escaped screen name reported for analytics.
        return "\u0418\u043d\u0444\u043e\u0440\u043c\u0430\u0446\u0438\u044f \u043e \u0447\u0430\u0442\u0435";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any bound view is touched, which happens in onUserCurrentChanged a few
        // lines down.
        ButterKnife.bind(this);
        chatKey = getIntent().getStringExtra("EXTRA_CHAT_KEY");
        // chat stays null when the cache has no entry, and every later use below is guarded by a
        // null check.
        chat = (Chat) cache.loadModelObject(chatKey);
        // Restored before the first header draw so a recreated activity keeps the full-chat
        // layout.
        if (savedInstanceState != null) {
            hasFullChat = savedInstanceState.getBoolean(hasFullChatKey);
        }
        // Forward toolbar touches to the header image while the app bar is expanded
        toolbar.setOnTouchListener((v, event) -> {
            if (appBarExpanded) {
                rlChatInfoImageContainer.onTouchEvent(event);
            }
            // Returning true consumes every toolbar touch, even when the bar is collapsed and
            // nothing is forwarded.
            return true;
        });

        if (chat != null) {
            onUserCurrentChanged();
        }
        // After recreation the fragment manager restores the existing fragment, so it is added
        // only on first creation, and only when both chat and params are present.
        if (savedInstanceState == null) {
            ChatInfoFragment.Param param = (ChatInfoFragment.Param) getIntent().getSerializableExtra("EXTRA_PARAMS");
            if (chat != null && param != null) {
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.container, ChatInfoFragment.newInstance(chatKey, param))
                        .commit();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Eviction runs only when the activity is really finishing, so a configuration change
        // keeps the decoded header photo in memory. The URI is built the same way as the one given
        // to the controller.
        if (isFinishing() && chat != null) {
            ImagePipeline imagePipeline = Fresco.getImagePipeline();
            String imageUrl = ChatUtils.chatFullPhotoUrl(chat);
            if (!TextUtils.isEmpty(imageUrl)) {
                imagePipeline.evictFromMemoryCache(Uri.parse(imageUrl));
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(hasFullChatKey, hasFullChat);
    }

    /**
     * Redraws the whole header from chat and hasFullChat. It first resets every overlay to a
     * baseline (icon, foreground and gradients hidden, blackout shown), then either loads the
     * photo or, with no photo and a full chat, shows the placeholder and icon. Called on create
     * and after each updateChat2.
     */
    @SuppressLint("SetTextI18n")
    private void onUserCurrentChanged() {
        // Posted to the toolbar's message queue so the title is set after the current main-thread
        // pass rather than at once.
        getToolbar().post(() -> getToolbar().setTitle(getString(R.string.title_chat_info)));
        tvChatInfoSubtitle.setText(ChatUtils.memberCountLabel(this, chat));

        String imageUrl = ChatUtils.chatFullPhotoUrl(chat);
        boolean isOwner = ChatUtils.isCurrentUserOwner(this, chat);

        // The icon text is chosen here but only becomes visible in the no-photo branch below.
        // Owners always get the add-photo icon. A type matching none of the four branches leaves
        // the previous text unchanged, while a null type clears it.
        if (isOwner) {
            itvChatInfoIcon.setText("{icon-add-photo @color/colorTextPrimary @dimen/xXXlarge_icon_size}");
        } else {
            if (chat.getType() != null) {
                if (chat.getType().equals(Chat.Type.TYPE_GAME.getValue()) || chat.getType().equals(Chat.Type.TYPE_GAME_REPEAT.getValue())) {
                    itvChatInfoIcon.setText("{icon-event @color/colorTextPrimary @dimen/xXXlarge_icon_size}");
                } else if (chat.getType().equals(Chat.Type.TYPE_GROUP.getValue())) {
                    itvChatInfoIcon.setText("{icon-teams @color/colorTextPrimary @dimen/xXXlarge_icon_size}");
                } else if (chat.getType().equals(Chat.Type.TYPE_SHARED.getValue())) {
                    itvChatInfoIcon.setText("{icon-collective-chat @color/colorTextPrimary @dimen/xXXlarge_icon_size}");
                } else if (chat.getType().equals(Chat.Type.TYPE_PRIVATE.getValue())) {
                    itvChatInfoIcon.setText("{icon-profile-empty @color/colorTextPrimary @dimen/xXXlarge_icon_size}");
                }
            } else {
                itvChatInfoIcon.setText("");
            }
        }
        itvChatInfoIcon.setVisibility(View.GONE);
        vwChatInfoImageForeground.setVisibility(View.GONE);
        vwChatInfoImageBlackout.setVisibility(View.VISIBLE);
        ivChatInfoGradientBottom.setVisibility(View.GONE);
        ivChatInfoGradientTop.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(imageUrl)) {
            // Skips resubmitting a load for the same URL while it is still in flight.
            if (!imageUrl.equals(loadedImageUrl)) {
                loadedImageUrl = imageUrl;
                GenericDraweeHierarchy draweeHierarchy = sdvChatInfoImage.getHierarchy();
                // Focus point in Fresco's relative coordinates; the fallback (0.5, 0.5) keeps the
                // middle of the photo centred.
                PointF imageCenter = chat.getChat_photo() != null ? PhotoUtils.getCropCenter(chat.getChat_photo()) : null;
                if (imageCenter == null) {
                    imageCenter = new PointF(0.5f, 0.5f);
                }
                // FOCUS_CROP fills the view while keeping the focus point as close to centre as
                // the crop allows.
                draweeHierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FOCUS_CROP);
                draweeHierarchy.setActualImageFocusPoint(imageCenter);
                draweeHierarchy.setProgressBarImage(new ImageLoadProgressBar(this));

                AbstractDraweeController draweeController = Fresco.newDraweeControllerBuilder()
                        .setControllerListener(new BaseControllerListener<ImageInfo>() {
                            @Override
                            public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                                handleFinalImage(id, imageInfo, animatable);
                            }

                            @Override
                            public void onSubmit(String id, Object callerContext) {
                                // Gradients are hidden while a new image is requested, so they
                                // never sit over an empty or loading header.
                                ivChatInfoGradientBottom.setVisibility(View.GONE);
                                ivChatInfoGradientTop.setVisibility(View.GONE);
                            }

                            // Gradients return only when an image actually arrived, and the bottom
                            // one needs a full chat. Clearing loadedImageUrl lets an identical URL
                            // be reloaded on a later redraw.
                            public void handleFinalImage(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                                if (imageInfo != null) {
                                    if (hasFullChat) {
                                        ivChatInfoGradientBottom.setVisibility(View.VISIBLE);
                                    }
                                    ivChatInfoGradientTop.setVisibility(View.VISIBLE);
                                }
                                loadedImageUrl = null;
                            }

                            @Override
                            public void onFailure(String id, Throwable throwable) {
                                // Cleared on failure so the next redraw retries the same URL.
                                loadedImageUrl = null;
                            }

                        })
                        .setUri(imageUrl)
                        .build();
                sdvChatInfoImage.setController(draweeController);
            }
            // Runs whether or not a new load was started, so the foreground appears as soon as the
            // chat is full.
            if (hasFullChat) {
                vwChatInfoImageForeground.setVisibility(View.VISIBLE);
            }
        } else {
            // With no photo and a full chat, the placeholder and type icon show without the
            // blackout, and only the owner gets the foreground (paired with the add-photo icon).
            if (hasFullChat) {
                sdvChatInfoImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                sdvChatInfoImage.setImageResource(R.drawable.header_photo_placeholder);
                itvChatInfoIcon.setVisibility(View.VISIBLE);
                if (isOwner) {
                    vwChatInfoImageForeground.setVisibility(View.VISIBLE);
                }
                vwChatInfoImageBlackout.setVisibility(View.GONE);
            }
        }

        updateActionButtons();
    }

    /**
     * Fills the role label and the single action row. Nothing shows unless the chat is full and
     * the current user is a member. Owners get a delete action and non-owners an exit action, but
     * only for types other than null, group, game and repeating game. For example, the owner of a
     * shared chat sees delete, and a member of a private chat sees exit.
     */
    @SuppressLint("SetTextI18n")
    private void updateActionButtons() {
        if (!hasFullChat || !ChatUtils.isCurrentUserInChat(this, chat)) {
            ivChatInfoGradientBottom.setVisibility(View.GONE);
            itvChatInfoUserRole.setText("");
            tvChatInfoUserStatus.setText("");
            llChatInfoAction.setVisibility(View.GONE);
            llChatInfoAction.setOnClickListener(null);
            itvChatInfoActionIcon.setText("");
            tvChatInfoActionText.setText("");
            return;
        }
        if (ChatUtils.isCurrentUserOwner(this, chat)) {
            itvChatInfoUserRole.setText("{icon-organizer @color/colorTextPrimary @dimen/large_icon_size}");
            // Only the owner branch sets this colour; the other branches just clear the text.
            tvChatInfoUserStatus.setTextColor(ContextCompat.getColor(this, R.color.chat_info_header_text_color));
            tvChatInfoUserStatus.setText(getString(R.string.chat_owner_status));
            if (chat.getType() == null || chat.getType().equals(Chat.Type.TYPE_GROUP.getValue()) || chat.getType().equals(Chat.Type.TYPE_GAME.getValue()) || chat.getType().equals(Chat.Type.TYPE_GAME_REPEAT.getValue())) {
                llChatInfoAction.setVisibility(View.GONE);
                llChatInfoAction.setOnClickListener(null);
                itvChatInfoActionIcon.setText("");
                tvChatInfoActionText.setText("");
            } else {
                llChatInfoAction.setVisibility(View.VISIBLE);
                // Listeners are replaced on each redraw and set to null whenever the row is
                // hidden, so a hidden row never fires.
                llChatInfoAction.setOnClickListener(v -> eventBus.post(new ChatDeleteEvent()));
                itvChatInfoActionIcon.setText("{icon-set-close @dimen/large_icon_size}");
                tvChatInfoActionText.setText(R.string.action_chat_delete);
            }
        } else {
            if (chat.getType() == null || chat.getType().equals(Chat.Type.TYPE_GROUP.getValue()) || chat.getType().equals(Chat.Type.TYPE_GAME.getValue()) || chat.getType().equals(Chat.Type.TYPE_GAME_REPEAT.getValue())) {
                ivChatInfoGradientBottom.setVisibility(View.GONE);
                itvChatInfoUserRole.setText("");
                tvChatInfoUserStatus.setText("");
                llChatInfoAction.setVisibility(View.GONE);
                llChatInfoAction.setOnClickListener(null);
                itvChatInfoActionIcon.setText("");
                tvChatInfoActionText.setText("");
            } else {
                itvChatInfoUserRole.setText("");
                tvChatInfoUserStatus.setText("");
                llChatInfoAction.setVisibility(View.VISIBLE);
                llChatInfoAction.setOnClickListener(v -> eventBus.post(new ChatExitEvent()));
                itvChatInfoActionIcon.setText("{icon-exit @dimen/large_icon_size}");
                tvChatInfoActionText.setText(R.string.action_chat_exit);
            }
        }
    }

    /**
     * Passes the chat to the fragment in the container, if one is attached. The header here is
     * left as it is.
     */
    @Override
    public void updateChat(Chat chat) {
        ChatInfoFragment fragment = (ChatInfoFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment != null) {
            fragment.updateChat(chat);
        }
    }

    /**
     * Replaces the header's chat, marks it as full and redraws, so the gated header parts become
     * visible.
     */
    @Override
    public void updateChat2(Chat chat) {
        this.chat = chat;
        hasFullChat = true;
        onUserCurrentChanged();
    }

}
