/*
 * Shows one chat conversation and lets the user act on it. Two newest-first lists are kept: server
 * messages, and local messages the server has not yet confirmed. Both are flattened, together with
 * typing, date, new-message and progress rows, into the items list the adapter draws. Data comes
 * in two ways: background jobs started with startJob answer through sticky EventBus events matched
 * by job id, and socket events (new messages, send results, reads, typing, actions) are applied
 * only when they name this chat. Sending stores a message with a fresh uid locally and hands it to
 * the socket service, and a server message with the same uid later replaces it. Every list change
 * ends in rebuildItems, and every chat change ends in setChat and refreshUi.
 */
package ru.allazo.ui.chat.fragments;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.widget.IconTextView;
import com.stfalcon.frescoimageviewer.ImageViewer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.allazo.Preferences;
import ru.allazo.R;
import ru.allazo.eventbus.ActualizationChatMessagesEvent;
import ru.allazo.eventbus.ChatMessageActionEvent;
import ru.allazo.eventbus.ChatMessageEvent;
import ru.allazo.eventbus.ChatMessageResultEvent;
import ru.allazo.eventbus.ChatReadEvent;
import ru.allazo.eventbus.db.GetChatFromDbOrServerEvent;
import ru.allazo.eventbus.db.GetChatMembersFromDbOrServerEvent;
import ru.allazo.eventbus.db.GetChatMessagesFromDbEvent;
import ru.allazo.eventbus.db.GetFavoriteStickerPacksFromDbEvent;
import ru.allazo.eventbus.db.GetImageFolderFromDbEvent;
import ru.allazo.eventbus.db.GetImageFoldersFromDbEvent;
import ru.allazo.model.Chat;
import ru.allazo.model.ChatMessage;
import ru.allazo.model.Folder;
import ru.allazo.model.Image;
import ru.allazo.model.MetaData;
import ru.allazo.model.Sticker;
import ru.allazo.model.StickerPack;
import ru.allazo.model.UserShort;
import ru.allazo.model.response.ChatMembersResponse;
import ru.allazo.model.response.ChatMessageDeleteResponse;
import ru.allazo.model.response.ChatMessageFixResponse;
import ru.allazo.model.response.ChatMessageResponse;
import ru.allazo.model.socket.BaseSocketCall;
import ru.allazo.model.socket.chat.event.ChatTypingSocketEvent;
import ru.allazo.network.jobs.DeleteChatMessageJob;
import ru.allazo.network.jobs.DeleteFixChatMessageJob;
import ru.allazo.network.jobs.GetChatMessagesFromDbGroupJob;
import ru.allazo.network.jobs.GetLoadMoreAnswerMessagesGroupJob;
import ru.allazo.network.jobs.GetLoadMoreChatMessagesGroupJob;
import ru.allazo.network.jobs.PostChatAwayJob;
import ru.allazo.network.jobs.PostChatEnterJob;
import ru.allazo.network.jobs.PostFixChatMessageJob;
import ru.allazo.network.jobs.PutChatMessageJob;
import ru.allazo.network.jobs.db.AddLocalChatMessageToDbJob;
import ru.allazo.network.jobs.db.DeleteLocalChatMessageFromDbJob;
import ru.allazo.network.jobs.db.GetChatFromDbOrServerGroupJob;
import ru.allazo.network.jobs.db.GetChatMembersFromDbOrServerGroupJob;
import ru.allazo.network.jobs.db.GetImageFolderFromDbJob;
import ru.allazo.network.jobs.db.GetImageFoldersFromDbJob;
import ru.allazo.network.jobs.db.GetStickerPacksFromDbJob;
import ru.allazo.ui.BaseFragment;
import ru.allazo.ui.EndlessRecyclerOnScrollListener;
import ru.allazo.ui.chat.ChatMessageAdapter;
import ru.allazo.ui.chat.ChatMessageAnswerEditView;
import ru.allazo.ui.chat.ChatMessageItem;
import ru.allazo.ui.chat.ChatMessageUtils;
import ru.allazo.ui.chat.ChatUtils;
import ru.allazo.ui.chat.StickerPackUtils;
import ru.allazo.ui.chat.StickerPopup;
import ru.allazo.ui.chat.SuggestStickerAdapter;
import ru.allazo.ui.chat.activities.ChatInfoActivity;
import ru.allazo.ui.chat.activities.ChatPrivateInfoActivity;
import ru.allazo.ui.dialogs.BaseActionAlertDialogFragment;
import ru.allazo.ui.dialogs.action.ActionDialogFragment;
import ru.allazo.ui.fonts.AllaZoIcons;
import ru.allazo.ui.photo.ChooseImageAdapter;
import ru.allazo.ui.photo.ChooseImageFolderAdapter;
import ru.allazo.ui.photo.ChoosePhotoUtils;
import ru.allazo.ui.place.PhotoUtils;
import ru.allazo.ui.widget.AccentProgressBar;
import ru.allazo.ui.widget.MyToast;

/**
 * The conversation of one chat. Messages come from the database (and the server behind it) page by
 * page, newest first, in a reversed list; new messages, reads, typing and message actions arrive
 * from the socket. Text, stickers and images are sent through SocketBindingService, keeping a local
 * copy until the server answers.
 */
public class ChatMessagesFragment extends BaseFragment implements ChatMessageAdapter.OnItemClickListener,
        BaseActionAlertDialogFragment.OnActionAlertListener, ActionDialogFragment.onActionDialogListener,
        StickerPopup.OnStickerPopupListener, SuggestStickerAdapter.OnItemClickListener {

    /**
     * FullChat: the caller passed a complete chat. NotFullChat: a chat from a list, without its
     * members. FromPush: only the chat id is known.
     */
    public enum Param {
        /**
         * FullChat is the only value that starts the screen with hasFullChat set; the other two
         * wait for GetChatFromDbOrServerEvent before the subtitle, the menu and the write rules
         * rely on the chat.
         */
        FullChat,
        NotFullChat,
        FromPush
    }

    /**
     * These argument keys must stay equal to the literals that newInstance writes, because
     * onCreate and the later reads look the values up through these fields.
     */
    private final String chatKeyArg = "EXTRA_CHAT_KEY";
    private final String paramArg = "EXTRA_PARAMS";
    private final String messageTextArg = "EXTRA_CHAT_MESSAGE_TEXT";
    private final String patternArg = "EXTRA_CHAT_MESSAGE_PATTERN";
    private final String metaDataKeyArg = "EXTRA_CHAT_MESSAGE_META_DATA_KEY";

    /**
     * Each saved-state entry holds a localCache key rather than the data itself;
     * onSaveInstanceState writes the data to localCache under that key.
     */
    private final String messagesKey = "MESSAGES_KEY";
    private final String localMessagesKey = "LOCAL_MESSAGES_KEY";
    private final String membersKey = "MEMBERS_KEY";
    private final String loadMoreCompleteKey = "LOAD_MORE_COMPLETE";
    private final String answerKey = "ANSWER_KEY";
    private final String editKey = "EDIT_KEY";
    private final String selectedKey = "SELECTED_KEY";
    private final String hasFullChatKey = "HAS_FULL_CHAT";

    /**
     * These tags are compared with the tag of the dialog that answered, so onPositive can tell the
     * delete confirmation from the away confirmation.
     */
    private final String deleteDialogTag = "ALERT_DIALOG_DELETE_MESSAGE";
    private final String awayDialogTag = "ALERT_DIALOG_CHAT_AWAY";
    private final String actionDialogTag = "ACTION_DIALOG_MESSAGE";

    /** Job groups. */
    private final int chatJob = 1;
    /**
     * Each kind of request has its own slot. A result event is applied only when its code equals
     * getJobId of that slot, so results of one kind of request are never taken for another.
     */
    private final int messagesJob = 2;
    private final int loadMoreJob = 3;
    private final int answerJob = 4;
    private final int editJob = 5;
    private final int deleteJob = 6;
    private final int fixJob = 7;
    private final int enterJob = 8;
    private final int awayJob = 9;
    private final int stickersJob = 10;
    private final int foldersJob = 11;
    private final int folderJob = 12;

    /** Message actions of the action dialog. */
    private final int actionAnswer = 1;
    /**
     * These values are the keys of the LinkedHashMap handed to the action dialog, and
     * onActionSelected receives the chosen key back.
     */
    private final int actionCopy = 2;
    private final int actionEdit = 3;
    private final int actionFix = 4;
    private final int actionDelete = 5;
    private final int actionResend = 6;

    /** Options menu items. */
    private final int menuInfo = 101;
    private final int menuAway = 102;

    /**
     * Request code of the chat info screen; onActivityResult reacts only to results that carry it.
     */
    private final int requestChatInfo = 1005;

    /**
     * This is both the size of each message request and the threshold for the end of history. For
     * example, if a load-more request for 50 returns 30 rows, the history counts as complete.
     */
    private final int pageSize = 50;
    /**
     * Number of images requested when a folder is opened; only the first page, from offset 0, is
     * ever requested.
     */
    private final int imagePageSize = 100;
    /** Typing is sent at most once in this many ms, and a member shows as typing this long. */
    private final int typingDelay = 5000;

    @BindView(R.id.rvwChatMessages) RecyclerView rvwChatMessages;
    @BindView(R.id.etChatMessagesSend) EditText etChatMessagesSend;
    @BindView(R.id.itvChatMessagesSend) IconTextView itvChatMessagesSend;
    @BindView(R.id.pbChatMessages) AccentProgressBar pbChatMessages;
    @BindView(R.id.llChatMessagesSend) LinearLayout llChatMessagesSend;
    @BindView(R.id.flChatMessagesEnter) FrameLayout flChatMessagesEnter;
    @BindView(R.id.vwChatMessagesShadow) View vwChatMessagesShadow;
    @BindView(R.id.llChatMessagesAnswer) LinearLayout llChatMessagesAnswer;
    @BindView(R.id.cmavChatMessagesAnswerEdit) ChatMessageAnswerEditView cmavChatMessagesAnswerEdit;
    @BindView(R.id.fabChatMessagesScroll) FloatingActionButton fabChatMessagesScroll;
    @BindView(R.id.tvChatMessagesScroll) TextView tvChatMessagesScroll;
    @BindView(R.id.llChatMessagesFixed) LinearLayout llChatMessagesFixed;
    @BindView(R.id.vwChatMessagesFixedShadow) View vwChatMessagesFixedShadow;
    @BindView(R.id.tvChatMessagesFixedText) TextView tvChatMessagesFixedText;
    @BindView(R.id.itvChatMessagesSticker) IconTextView itvChatMessagesSticker;
    @BindView(R.id.llChatMessagesSendIcons) LinearLayout llChatMessagesSendIcons;
    @BindView(R.id.vwChatMessagesStickerBlackout) View vwChatMessagesStickerBlackout;
    @BindView(R.id.ivChatMessagesSticker) SimpleDraweeView ivChatMessagesSticker;
    @BindView(R.id.llChatMessagesSuggestStickers) LinearLayout llChatMessagesSuggestStickers;
    @BindView(R.id.rwChatMessagesSuggestStickers) RecyclerView rwChatMessagesSuggestStickers;
    @BindView(R.id.flChatMessagesRoot) FrameLayout flChatMessagesRoot;

    /**
     * localCache key of the chat. The current chat is written back under it on save, in setChat,
     * and before chat info opens.
     */
    private String chatKey;
    private Chat chat;
    private Param param;
    /**
     * Stays false until a complete chat with members is known. Until then writing is allowed, the
     * subtitle says it is preparing, and the away item is hidden.
     */
    private boolean hasFullChat;

    /** Server messages, newest first. */
    private List<ChatMessage> messages;
    /**
     * Key under which messages is kept in localCache across recreation. It is created once in
     * onCreate and reused on every save; the local message and member keys below work the same
     * way.
     */
    private String messagesStateKey;
    /** Messages not yet accepted by the server, newest first. */
    private List<ChatMessage> localMessages;
    private String localMessagesStateKey;
    /**
     * Users by id, shared with the adapter, which draws senders from it and calls onUserMissing
     * when an id is absent.
     */
    private SparseArray<UserShort> members;
    private String membersStateKey;
    /**
     * Set when a load-more or answer page comes back empty, or when a load-more page is short.
     * After that, loadMore does nothing and findTarget stops searching for a photo.
     */
    private boolean loadMoreComplete;

    /** The message answered, or the message edited; at most one of them is set. */
    private ChatMessage answerMessage;
    private ChatMessage editMessage;
    /** The message the action dialog is open for. */
    private ChatMessage selectedMessage;

    /** A message to scroll to once it is loaded (answer, fixed message or found photo). */
    private int targetMessageId;
    /**
     * Image of a message the screen was opened to show. It is cleared once the message is found or
     * the history is exhausted, and it is not kept across recreation.
     */
    private MetaData targetMetaData;

    /**
     * The adapter holds this same list, so it is only rebuilt wholesale in rebuildItems or changed
     * in place by highlight, each followed by a notify call.
     */
    private final List<ChatMessageItem> items = new ArrayList<>();
    private ChatMessageAdapter adapter;
    private LinearLayoutManager layoutManager;
    private EndlessRecyclerOnScrollListener scrollListener;

    /**
     * stickerPacks holds the favorite packs and stickers holds the stickers of the selected pack;
     * StickerPopup reads both lists.
     */
    private final List<StickerPack> stickerPacks = new ArrayList<>();
    private final List<Sticker> stickers = new ArrayList<>();
    /**
     * Stickers whose code equals the typed text, shown in the horizontal strip above the input.
     */
    private final List<Sticker> suggestStickers = new ArrayList<>();
    private SuggestStickerAdapter suggestStickerAdapter;
    private StickerPopup stickerPopup;

    private AlertDialog imageDialog;
    /**
     * The chooser click lambdas read these fields, so a click position refers to the lists of the
     * most recently opened dialog.
     */
    private List<Folder> folders = new ArrayList<>();
    private List<Image> folderImages = new ArrayList<>();

    /** Members typing now; each is cleared typingDelay ms after their last typing event. */
    private final SparseArray<Runnable> typingMembers = new SparseArray<>();
    private final Handler typingHandler = new Handler();
    /**
     * Time of the last typing notice sent. It starts at zero, so the first keystroke after
     * creation always sends.
     */
    private long lastTypingSent;
    /** Messages that came while the list was scrolled up. */
    private int unseenCount;
    /**
     * Id of the newest message already reported as read. It is not saved, so a recreated screen
     * may report the same message again.
     */
    private int lastReadMessageId;

    public ChatMessagesFragment() {
    }

    /**
     * The chat must already be in localCache under chatKey. messageText is sent once the chat is
     * known, pattern is placed in the input for editing, and metaDataKey names a cached MetaData
     * whose image is searched for in the history.
     */
    public static ChatMessagesFragment newInstance(@NonNull String chatKey, @NonNull Param param, @Nullable String messageText,
                                                   @Nullable String pattern, @Nullable String metaDataKey) {
        ChatMessagesFragment fragment = new ChatMessagesFragment();
        Bundle args = new Bundle();
        args.putString("EXTRA_CHAT_KEY", chatKey);
        args.putSerializable("EXTRA_PARAMS", param);
        args.putString("EXTRA_CHAT_MESSAGE_TEXT", messageText);
        args.putString("EXTRA_CHAT_MESSAGE_PATTERN", pattern);
        args.putString("EXTRA_CHAT_MESSAGE_META_DATA_KEY", metaDataKey);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A chat missing from the cache becomes an empty Chat whose id is 0. Every request guarded
        // by chat.getId() > 0 is then skipped until a real chat is set.
        chatKey = getArguments().getString(chatKeyArg);
        param = (Param) getArguments().getSerializable(paramArg);
        chat = (Chat) localCache.loadModelObject(chatKey);
        if (chat == null) {
            chat = new Chat();
        }

        // After recreation each list is loaded from localCache under the key kept in the bundle; a
        // list that is no longer there comes back null and is replaced below.
        if (savedInstanceState != null) {
            messagesStateKey = savedInstanceState.getString(messagesKey);
            messages = localCache.loadList(messagesStateKey);
            localMessagesStateKey = savedInstanceState.getString(localMessagesKey);
            localMessages = localCache.loadList(localMessagesStateKey);
            membersStateKey = savedInstanceState.getString(membersKey);
            members = localCache.loadSparseArray(membersStateKey);
            loadMoreComplete = savedInstanceState.getBoolean(loadMoreCompleteKey);
            answerMessage = (ChatMessage) localCache.loadModelObject(savedInstanceState.getString(answerKey));
            editMessage = (ChatMessage) localCache.loadModelObject(savedInstanceState.getString(editKey));
            selectedMessage = (ChatMessage) localCache.loadModelObject(savedInstanceState.getString(selectedKey));
            hasFullChat = savedInstanceState.getBoolean(hasFullChatKey);
        }
        // Each list that is still null gets a new empty list and a fresh cache key, so
        // onSaveInstanceState always has a key to write to.
        if (messages == null) {
            messages = new ArrayList<>();
            messagesStateKey = localCache.saveList(messages);
        }
        if (localMessages == null) {
            localMessages = new ArrayList<>();
            localMessagesStateKey = localCache.saveList(localMessages);
        }
        if (members == null) {
            members = new SparseArray<>();
            membersStateKey = localCache.saveSparseArray(members);
        }
        // On first creation only, the write rules start from the Param, the chat's members seed
        // the member map, and the target image is read from the cache.
        if (savedInstanceState == null) {
            hasFullChat = param == Param.FullChat;
            if (chat.getMembers() != null) {
                for (UserShort member : chat.getMembers()) {
                    members.put(member.getId(), member);
                }
            }
            String metaDataKey = getArguments().getString(metaDataKeyArg);
            if (metaDataKey != null) {
                targetMetaData = (MetaData) localCache.loadModelObject(metaDataKey);
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The lists are written back under their existing keys, so the bundle carries only keys
        // and flags.
        localCache.putModelObject(chatKey, chat);
        localCache.putList(messagesStateKey, messages);
        outState.putString(messagesKey, messagesStateKey);
        localCache.putList(localMessagesStateKey, localMessages);
        outState.putString(localMessagesKey, localMessagesStateKey);
        localCache.putSparseArray(membersStateKey, members);
        outState.putString(membersKey, membersStateKey);
        outState.putBoolean(loadMoreCompleteKey, loadMoreComplete);
        // The answered, edited and selected messages are saved under new cache keys on every save;
        // when a message is unset, null is stored, and onCreate passes that null to
        // loadModelObject.
        outState.putString(answerKey, answerMessage != null ? localCache.saveModelObject(answerMessage) : null);
        outState.putString(editKey, editMessage != null ? localCache.saveModelObject(editMessage) : null);
        outState.putString(selectedKey, selectedMessage != null ? localCache.saveModelObject(selectedMessage) : null);
        outState.putBoolean(hasFullChatKey, hasFullChat);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat_messages, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        layoutManager = new LinearLayoutManager(getActivity());
        // The newest message is item 0 and sits at the bottom.
        layoutManager.setReverseLayout(true);
        rvwChatMessages.setLayoutManager(layoutManager);
        // The adapter receives the same items list and member map used here, so rebuildItems and
        // putMembers change what it draws without handing it new data.
        adapter = new ChatMessageAdapter(getActivity(), chat, items, members, this);
        rvwChatMessages.setAdapter(adapter);

        // The listener starts with its loading flag set when a load-more job is still running, for
        // example after recreation. onLoadMore ignores the page number, because paging goes by the
        // id of the oldest held message.
        scrollListener = new EndlessRecyclerOnScrollListener(layoutManager, isValidJobId(getJobId(loadMoreJob))) {
            @Override
            public void onLoadMore(int page) {
                loadMore();
            }
        };
        rvwChatMessages.addOnScrollListener(scrollListener);
        // A second listener keeps the scroll-down button and its unseen counter in step with every
        // scroll.
        rvwChatMessages.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                updateScrollButton();
            }
        });

        fabChatMessagesScroll.setImageDrawable(new IconDrawable(getActivity(), AllaZoIcons.icon_arrow_thin_down)
                .colorRes(R.color.primary_text_toolbar_color)
                .sizeRes(R.dimen.mediumxSmall_smallXLarge_icon_size));

        suggestStickerAdapter = new SuggestStickerAdapter(getActivity(), suggestStickers, this);
        rwChatMessagesSuggestStickers.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        rwChatMessagesSuggestStickers.setAdapter(suggestStickerAdapter);

        // The popup is drawn over the root layout and shares the pack and sticker lists, so
        // filling those lists and calling refresh updates it.
        stickerPopup = new StickerPopup(getActivity(), flChatMessagesRoot, stickerPacks, stickers, this);
        stickerPopup.listenKeyboardChanges();

        etChatMessagesSend.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit updates the send icon and the sticker suggestions. A typing notice is
                // attempted only while the field holds text, and sendTyping throttles how often it
                // goes out.
                updateSendPanel();
                updateSuggestStickers(s.toString().trim());
                if (s.length() > 0) {
                    sendTyping();
                }
            }
        });

        // The pattern is inserted only on first creation, so a recreated screen does not overwrite
        // what the user has typed since.
        if (savedInstanceState == null) {
            // A pattern (an invitation, for example) is offered for editing; a text is sent as it
            // is once the chat is known.
            String pattern = getArguments().getString(patternArg);
            if (!TextUtils.isEmpty(pattern)) {
                etChatMessagesSend.setText(pattern);
                etChatMessagesSend.setSelection(pattern.length());
            }
        }

        // Rows and panels are drawn from whatever state exists now, restored or empty, before any
        // job answers.
        rebuildItems();
        refreshUi();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering delivers the sticky results of jobs started earlier, and each handler checks
        // its job id before using them.
        eventBus.register(this);

        runOnFirstLoad(() -> {
            if (chat.getId() > 0) {
                startJob(chatJob, new GetChatFromDbOrServerGroupJob(chat.getId()));
            }
            startJob(stickersJob, new GetStickerPacksFromDbJob());
        });
        // The messages are read again on every start, since the socket may have brought new ones
        // while the screen was stopped.
        if (chat.getId() > 0) {
            // Asking for at least as many rows as are already held keeps older loaded pages. For
            // example, 130 messages held after two load-mores are read back as 130, not 50.
            startJob(messagesJob, new GetChatMessagesFromDbGroupJob(chat.getId(), Math.max(pageSize, messages.size())));
        }
        // The spinner is shown only while there is nothing to display; each messages handler hides
        // it.
        pbChatMessages.setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onStop() {
        // Pending clears are dropped and the typing row removed, because typing events cannot
        // arrive while unregistered and the row would otherwise go stale.
        typingHandler.removeCallbacksAndMessages(null);
        if (typingMembers.size() > 0) {
            typingMembers.clear();
            rebuildItems();
        }
        if (stickerPopup != null && stickerPopup.isShowing()) {
            stickerPopup.dismiss();
        }
        // After this no result or socket event reaches the screen until onStart registers again.
        eventBus.unregister(this);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // The image chooser holds views of this screen, so it is closed along with them.
        if (imageDialog != null) {
            imageDialog.dismiss();
            imageDialog = null;
        }
        super.onDestroyView();
    }

    @Override
    protected void onServiceReady() {
        // Once the socket service is bound, the newest message from another member can be reported
        // as read.
        markRead();
    }

    @Override
    public String getTitle() {
        return ChatUtils.chatName(chat);
    }

    @Override
    public String getSubtitle() {
        // Until a full chat is known, the subtitle only says it is preparing, since neither
        // members nor status are reliable yet.
        if (!hasFullChat) {
            return getString(R.string.preparing);
        }
        if (isPrivateChat()) {
            // In a private chat, the member whose id equals the chat's source_id is shown as
            // online or not; if that member is not found, the subtitle is empty.
            UserShort member = ChatUtils.findMemberById(chat, chat.getSource_id());
            return member != null && member.isOnline() ? getString(R.string.online) : "";
        }
        return ChatUtils.memberCountLabel(getActivity(), chat);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The menu is cleared and rebuilt on every prepare; refreshUi calls invalidateOptionsMenu
        // so the items follow chat changes.
        menu.clear();
        // No items appear until the chat has an id, since both the info screen and the away
        // request need it.
        if (getActivity() != null && chat.getId() > 0) {
            MenuItem info = menu.add(Menu.NONE, menuInfo, Menu.NONE, R.string.chat_messages_info);
            info.setIcon(new IconDrawable(getActivity(), AllaZoIcons.icon_information)
                    .colorRes(R.color.primary_text_toolbar_color)
                    .sizeRes(R.dimen.mediumxSmall_smallXLarge_icon_size));
            info.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            // Members of a game or group chat may step away from it; the owner and private chats
            // use the chat info screen instead.
            if (hasFullChat && !isPrivateChat() && ChatUtils.isCurrentUserInChat(getActivity(), chat)
                    && !ChatUtils.isCurrentUserOwner(getActivity(), chat)) {
                menu.add(Menu.NONE, menuAway, Menu.NONE, R.string.chat_messages_away);
            }
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case menuInfo:
                openChatInfo();
                return true;
            case menuAway:
                // Leaving happens only after the user confirms; onPositive then starts
                // PostChatAwayJob.
                showConfirmDialog(awayDialogTag, getString(R.string.chat_messages_away_confirm),
                        getString(R.string.btn_text_yes), getString(R.string.btn_text_no));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The info screen may have deleted the chat, which closes this screen, or changed it,
        // which is applied through setChat.
        if (requestCode == requestChatInfo && resultCode == Activity.RESULT_OK && data != null) {
            if (data.getBooleanExtra("EXTRA_CHAT_DELETED", false)) {
                getActivity().finish();
                return;
            }
            // The changed chat is read from localCache under the key the info screen returned; if
            // nothing is stored there, the current chat is kept.
            Chat changed = (Chat) localCache.loadModelObject(data.getStringExtra("EXTRA_CHAT_KEY"));
            if (changed != null) {
                setChat(changed);
            }
        }
    }

    //region clicks

    @OnClick(R.id.itvChatMessagesSend)
    public void onChatMessagesSendClick(View view) {
        // The text is trimmed first, so a message made only of spaces is never sent or saved as an
        // edit.
        String text = etChatMessagesSend.getText().toString().trim();
        if (text.isEmpty()) {
            return;
        }
        if (editMessage != null) {
            // Only the text of a sent message changes; the server answers with the new message.
            ChatMessage edited = editMessage;
            edited.setText(text);
            startJobWithProgress(editJob, new PutChatMessageJob(edited));
            // Edit mode ends before the field is cleared below, so the watcher then sees no text
            // and no edit and shows the sticker and photo icons again.
            clearAnswerEdit();
        } else {
            // A new message takes any pending answer through createMessage, which also closes the
            // answer panel.
            ChatMessage message = createMessage(ChatMessage.Format.FORMAT_TEXT);
            message.setText(text);
            send(message);
        }
        // Clearing the field fires the watcher, which also empties the sticker suggestions.
        etChatMessagesSend.setText("");
    }

    @OnClick(R.id.fabChatMessagesScroll)
    public void onChatMessagesScrollClick(View view) {
        // Jumping to the newest message counts everything as seen, so the counter resets before
        // the button is updated.
        unseenCount = 0;
        rvwChatMessages.scrollToPosition(0);
        updateScrollButton();
    }

    @OnClick(R.id.llChatMessagesFixed)
    public void onChatMessagesFixedClick(View view) {
        // The fixed message may not be among the loaded pages; scrollToMessage then loads older
        // pages until it appears.
        ChatMessage fixed = chat.getFixed_chat_message();
        if (fixed != null) {
            scrollToMessage(fixed.getId());
        }
    }

    @OnClick(R.id.itvChatMessagesSticker)
    public void onChatMessagesStickerClick(View view) {
        if (stickerPopup.isShowing()) {
            stickerPopup.dismiss();
        } else {
            // The popup is shown through showWhenReady rather than directly.
            stickerPopup.showWhenReady();
        }
    }

    @OnClick(R.id.btnChatMessagesEnter)
    public void onChatMessagesEnterClick(View view) {
        // Joining is answered by ChatMembersResponse, after which the chat is read again and the
        // write panel replaces the enter button.
        startJobWithProgress(enterJob, new PostChatEnterJob(chat.getId()));
    }

    @OnClick(R.id.itvChatMessagesPhoto)
    public void onChatMessagesPhotoClick(View view) {
        // The folder list comes first; its result arrives as GetImageFoldersFromDbEvent, which
        // opens the chooser.
        startJob(foldersJob, new GetImageFoldersFromDbJob());
    }

    @OnClick(R.id.itvChatMessagesAnswerEditClear)
    public void onChatMessagesAnswerEditClearClick(View view) {
        // In edit mode the field holds the edited text, so it is emptied too; text typed for an
        // answer is kept.
        if (editMessage != null) {
            etChatMessagesSend.setText("");
        }
        clearAnswerEdit();
    }

    @OnClick(R.id.itvChatMessagesFixedClear)
    public void onChatMessagesFixedClearClick(View view) {
        ChatMessage fixed = chat.getFixed_chat_message();
        if (fixed != null) {
            // Unfixing is answered by ChatMessageFixResponse, which reloads the chat and hides the
            // fixed bar.
            startJobWithProgress(fixJob, new DeleteFixChatMessageJob(chat.getId(), fixed.getId()));
        }
    }

    //endregion

    //region adapter

    @Override
    public void onItemClick(int position) {
        // Rows without a message, such as date, typing or header rows, give null and open no
        // dialog.
        ChatMessage message = getMessage(position);
        if (message != null) {
            showMessageActions(message);
        }
    }

    @Override
    public void onItemLongClick(int position) {
        // A long press opens the same action dialog as a tap.
        onItemClick(position);
    }

    @Override
    public void onErrorClick(int position) {
        // A message that failed to send offers only resend and delete, whatever its format.
        ChatMessage message = getMessage(position);
        if (message != null) {
            selectedMessage = message;
            LinkedHashMap<Integer, String> actions = new LinkedHashMap<>();
            actions.put(actionResend, getString(R.string.chat_messages_action_resend));
            actions.put(actionDelete, getString(R.string.menu_delete));
            showActionDialog(actionDialogTag, null, null, actions);
        }
    }

    @Override
    public void onPhotoClick(int position) {
        ChatMessage message = getMessage(position);
        if (message == null) {
            return;
        }
        // The server's full image url is preferred; a message not yet uploaded falls back to its
        // local image uri, and with neither, nothing opens.
        String url = ChatMessageUtils.metaImageFullUrl(message);
        if (url == null && ChatMessageUtils.imageUri(message) != null) {
            url = ChatMessageUtils.imageUri(message).toString();
        }
        if (url != null) {
            new ImageViewer.Builder<>(getActivity(), Collections.singletonList(url))
                    .hideStatusBar(false)
                    .show();
        }
    }

    @Override
    public void onAnswerClick(int position) {
        ChatMessage message = getMessage(position);
        // The quoted message may be older than the loaded pages; scrollToMessage then fetches
        // pages until it is found.
        if (message != null && message.getChat_message() != null) {
            scrollToMessage(message.getChat_message().getId());
        }
    }

    @Override
    public void onSwipe(int position) {
        ChatMessage message = getMessage(position);
        // A swipe turns a message into the answered message only when isSwipeable allows it.
        if (message != null && isSwipeable(message)) {
            setAnswer(message);
        }
    }

    @Override
    public boolean isSwipeable(ChatMessage chatMessage) {
        // Answering needs a sent message (id above 0), a user who may write, and an ordinary
        // message; a null type counts as ordinary.
        return chatMessage.getId() > 0 && canWrite()
                && (chatMessage.getType() == null || chatMessage.getType().equals(ChatMessage.Type.TYPE_MESSAGE.getValue()));
    }

    @Override
    public void onUserMissing(int id) {
        // The adapter reports a sender missing from the member map. Members are fetched in the
        // background and arrive as GetChatMembersFromDbOrServerEvent.
        if (chat.getId() > 0) {
            jobManager.addJobInBackground(new GetChatMembersFromDbOrServerGroupJob(chat.getId()));
        }
    }

    //endregion

    //region dialogs

    @Override
    public void onActionSelected(int actionId) {
        // selectedMessage was set when the dialog opened; without it the choice is ignored.
        ChatMessage message = selectedMessage;
        if (message == null) {
            return;
        }
        switch (actionId) {
            case actionAnswer:
                setAnswer(message);
                break;
            case actionCopy:
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard != null) {
                    // The copied text is whatever ChatMessageUtils.messageText gives for the
                    // message.
                    clipboard.setPrimaryClip(ClipData.newPlainText("chat_message", ChatMessageUtils.messageText(message)));
                    MyToast.show(getActivity(), R.string.chat_messages_copied);
                }
                break;
            case actionEdit:
                setEdit(message);
                break;
            case actionFix:
                // Fixing is answered by ChatMessageFixResponse, which rereads the chat to show the
                // new fixed message.
                startJobWithProgress(fixJob, new PostFixChatMessageJob(chat.getId(), message.getId()));
                break;
            case actionDelete:
                // A sent message is deleted on the server after confirmation. A local message,
                // which the server never saw, is dropped at once.
                if (message.getId() > 0) {
                    showConfirmDialog(deleteDialogTag, getString(R.string.chat_messages_delete_confirm),
                            getString(R.string.alert_delete_positive), getString(R.string.alert_delete_negative));
                } else {
                    removeLocalMessage(message);
                }
                break;
            case actionResend:
                // The old copy leaves the list, and its database row is deleted under the old uid,
                // before the new uid is set. Swapping these steps would pass the new uid to the
                // delete job. With the new uid and time the copy is sent as a fresh message, and
                // the server's answer matches it.
                localMessages.remove(message);
                jobManager.addJobInBackground(new DeleteLocalChatMessageFromDbJob(message.getUid()));
                message.setUid(BaseSocketCall.createUid());
                message.setCreated_at(System.currentTimeMillis());
                send(message);
                break;
        }
    }

    @Override
    public void onPositive() {
        if (deleteDialogTag.equals(dialogTag) && selectedMessage != null) {
            // Own messages are deleted for everyone, others only for the current user.
            boolean forAll = ChatMessageUtils.isOwnMessage(getActivity(), selectedMessage);
            // selectedMessage stays set until the delete response removes it by id from the list.
            startJobWithProgress(deleteJob, new DeleteChatMessageJob(chat.getId(), selectedMessage.getId(), forAll));
        } else if (awayDialogTag.equals(dialogTag)) {
            startJobWithProgress(awayJob, new PostChatAwayJob(chat.getId()));
        }
    }

    @Override
    public void onNegative() {
    }

    @Override
    public void onCancelled() {
    }

    //endregion

    //region stickers

    @Override
    public void onStickerSelected(Sticker sticker) {
        // A sticker chosen in the popup is sent at once, with any pending answer attached.
        sendSticker(sticker);
    }

    @Override
    public void onStickerLongPressed(Sticker sticker) {
        // A long press previews the sticker until it is released.
        StickerPackUtils.loadSticker(getActivity(), ivChatMessagesSticker, sticker);
        ivChatMessagesSticker.setVisibility(View.VISIBLE);
        vwChatMessagesStickerBlackout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStickerSent(Sticker sticker) {
        // Sending ends the preview started by a long press.
        ivChatMessagesSticker.setVisibility(View.GONE);
        vwChatMessagesStickerBlackout.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick3(int position) {
        // Positions outside the suggestion list are ignored. Clearing the field after sending also
        // empties the suggestions through the watcher.
        if (position >= 0 && position < suggestStickers.size()) {
            sendSticker(suggestStickers.get(position));
            etChatMessagesSend.setText("");
        }
    }

    @Override
    public void onTouchEnd(int position) {
        // Lifting the finger ends the preview started by onItemLongClick2.
        ivChatMessagesSticker.setVisibility(View.GONE);
        vwChatMessagesStickerBlackout.setVisibility(View.GONE);
    }

    @Override
    public void onItemLongClick2(int position) {
        // A long press on a suggestion previews it the same way as one in the popup.
        if (position >= 0 && position < suggestStickers.size()) {
            onStickerLongPressed(suggestStickers.get(position));
        }
    }

    /**
     * The sticker travels in the message's meta data under the sticker format; createMessage
     * attaches any pending answer.
     */
    private void sendSticker(Sticker sticker) {
        MetaData metaData = new MetaData();
        metaData.setSticker(sticker);
        ChatMessage message = createMessage(ChatMessage.Format.FORMAT_STICKER);
        message.setMeta_data(metaData);
        send(message);
    }

    /**
     * A text typed alone that equals a sticker code (an emoji, for example) offers the stickers
     * with that code.
     */
    private void updateSuggestStickers(String text) {
        suggestStickers.clear();
        // Only texts of one to four characters are matched, exactly, against every favorite pack.
        // For example, "ab" finds every sticker whose code is "ab", while a five-character text
        // never searches and hides the strip.
        if (!text.isEmpty() && text.length() <= 4) {
            for (StickerPack pack : stickerPacks) {
                if (pack.getStickers() == null) continue;
                for (Sticker sticker : pack.getStickers()) {
                    if (text.equals(sticker.getCode())) {
                        suggestStickers.add(sticker);
                    }
                }
            }
        }
        suggestStickerAdapter.notifyDataSetChanged();
        llChatMessagesSuggestStickers.setVisibility(suggestStickers.isEmpty() ? View.GONE : View.VISIBLE);
    }

    //endregion

    //region events

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(GetChatFromDbOrServerEvent event) {
        // Besides applying the chat, this result tries the caller's pending text, because canWrite
        // needs the chat to decide.
        if (getJobId(chatJob) == event.getCode()) {
            handleDbEvent(event, chatJob);
            if (event.getChat() != null) {
                // Members go in before setChat, so its redraw can already show their names.
                putMembers(event.getMembers());
                setChat(event.getChat());
            }
            sendPendingText();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(GetChatMessagesFromDbEvent event) {
        // The first read replaces both lists wholesale; the local list is filled from the event's
        // older messages.
        if (getJobId(messagesJob) == event.getCode()) {
            handleDbEvent(event, messagesJob);
            pbChatMessages.setVisibility(View.GONE);
            putMembers(event.getMembers());
            messages.clear();
            if (event.getMessages() != null) {
                messages.addAll(event.getMessages());
            }
            localMessages.clear();
            if (event.getOlderMessages() != null) {
                // Local messages found on start are no longer being sent.
                for (ChatMessage local : event.getOlderMessages()) {
                    local.setSending(false);
                }
                localMessages.addAll(event.getOlderMessages());
            }
            rebuildItems();
            markRead();
            // Fewer messages than a page in the database: the rest comes from the server.
            if (messages.size() < pageSize && !loadMoreComplete) {
                loadMore();
            } else {
                // A full first page is enough to start looking for a pending target; a short one
                // hands the search to the load-more result.
                findTarget();
            }
        } else if (getJobId(loadMoreJob) == event.getCode() || getJobId(answerJob) == event.getCode()) {
            boolean answer = getJobId(answerJob) == event.getCode();
            handleDbEvent(event, answer ? answerJob : loadMoreJob);
            pbChatMessages.setVisibility(View.GONE);
            scrollListener.setLoading(false);
            if (event.getQuery() != null) {
                // The event's query goes to showErrorMessage and no messages are added;
                // loadMoreComplete is left as it was, so a later scroll can retry.
                showErrorMessage(event.getQuery());
            } else {
                putMembers(event.getMembers());
                List<ChatMessage> page = event.getMessages() != null ? event.getMessages() : new ArrayList<>();
                // For example, with 50 requested: a load-more page of 30 marks completion, an
                // answer page of 30 does not, and an empty page of either kind does.
                if (page.isEmpty() || (!answer && page.size() < pageSize)) {
                    loadMoreComplete = true;
                }
                // Messages already held are skipped by id. New ones are appended at the end, so a
                // page is treated as older than everything held.
                for (ChatMessage message : page) {
                    if (findMessageIndex(message.getId()) < 0) {
                        messages.add(message);
                    }
                }
                rebuildItems();
                // findTarget may call loadMore again, so a photo search continues page by page
                // until the photo is found or the history ends.
                findTarget();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChatMessageEvent event) {
        ChatMessage message = event.getChatMessage();
        if (message == null || message.getChat_id() != chat.getId()) {
            return;
        }
        // A message from a member ends their typing row.
        removeTyping(message.getFrom());
        // A message sent from here comes back with its uid, which removes the local copy before
        // the server copy is added.
        removeLocalCopy(message);
        addServerMessage(message);
        // Another member's message counts as unseen while the first visible row is above position
        // 1, for example at 3. Own messages, or a reader at position 0 or 1, scroll to the newest.
        if (!ChatMessageUtils.isOwnMessage(getActivity(), message) && layoutManager.findFirstVisibleItemPosition() > 1) {
            unseenCount++;
        } else {
            rvwChatMessages.scrollToPosition(0);
        }
        updateScrollButton();
        markRead();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChatMessageResultEvent event) {
        ChatMessage message = event.getChatMessage();
        if (message == null || message.getChat_id() != chat.getId()) {
            return;
        }
        // The server's reply to a send from this screen replaces the local copy; unlike
        // ChatMessageEvent, it leaves the scroll position and read state alone.
        removeLocalCopy(message);
        addServerMessage(message);
    }

    /**
     * The server message replaces the local copy that carries the same uid.
     */
    private void removeLocalCopy(ChatMessage message) {
        // Copies are matched by uid, only a positive uid counts, and the first match is removed.
        for (int i = 0; i < localMessages.size(); i++) {
            if (message.getUid() > 0 && localMessages.get(i).getUid() == message.getUid()) {
                localMessages.remove(i);
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChatReadEvent event) {
        if (event.getChatId() != chat.getId()) {
            return;
        }
        // Another member read up to messageId: own messages up to it show as read.
        if (event.getUserId() != Preferences.getUserId(getActivity())) {
            // Every held message with an id up to the read one is marked. For example, a read of
            // 120 marks 118 and 120 but not 121.
            for (ChatMessage message : messages) {
                if (message.getId() <= event.getMessageId()) {
                    message.setRead(true);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChatMessageActionEvent event) {
        // A close action ends the screen. Other actions of this chat reload the messages, and an
        // update action also rereads the chat.
        if (event.chatMessageAction != null && event.chatMessageAction.getChat_id() == chat.getId()) {
            String type = event.chatMessageAction.getType();
            if (ChatMessage.Type.TYPE_CLOSE.getValue().equals(type)) {
                getActivity().finish();
                return;
            }
            reloadMessages();
            if (ChatMessage.Type.TYPE_UPDATE.getValue().equals(type)) {
                startJob(chatJob, new GetChatFromDbOrServerGroupJob(chat.getId()));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ActualizationChatMessagesEvent event) {
        // Any message or action of this chat in the batch triggers a single reload, however many
        // of them match.
        boolean changed = false;
        for (ChatMessage message : event.getChatMessages()) {
            changed |= message.getChat_id() == chat.getId();
        }
        for (ru.allazo.model.ChatMessageAction action : event.getChatMessageActions()) {
            changed |= action.getChat_id() == chat.getId();
        }
        if (changed) {
            reloadMessages();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChatTypingSocketEvent event) {
        // Events for other chats, events without data, and the current user's own typing are
        // ignored.
        if (event.getChat_id() != chat.getId() || event.data == null) {
            return;
        }
        int userId = event.data.from;
        if (userId == Preferences.getUserId(getActivity())) {
            return;
        }
        // Each event cancels the previous clear. For example, events at 0 s and 3 s keep the row
        // until 8 s.
        Runnable previous = typingMembers.get(userId);
        if (previous != null) {
            typingHandler.removeCallbacks(previous);
        }
        Runnable clear = () -> removeTyping(userId);
        typingMembers.put(userId, clear);
        typingHandler.postDelayed(clear, typingDelay);
        rebuildItems();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GetChatMembersFromDbOrServerEvent event) {
        // This event is not matched to a job id, so any non-empty member list it carries is
        // merged; an empty one is ignored.
        if (event.getMembers() != null && event.getMembers().size() > 0) {
            putMembers(event.getMembers());
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(GetFavoriteStickerPacksFromDbEvent event) {
        if (getJobId(stickersJob) == event.getCode()) {
            handleDbEvent(event, stickersJob);
            stickerPacks.clear();
            stickers.clear();
            if (event.getStickerPacks() != null) {
                stickerPacks.addAll(event.getStickerPacks());
            }
            // The first pack is open at first.
            if (!stickerPacks.isEmpty()) {
                // The first pack starts selected and its stickers fill the shared list the popup
                // shows.
                stickerPacks.get(0).setSelected(true);
                if (stickerPacks.get(0).getStickers() != null) {
                    stickers.addAll(stickerPacks.get(0).getStickers());
                }
            }
            // The sticker button is hidden when the user has no favorite packs.
            itvChatMessagesSticker.setVisibility(stickerPacks.isEmpty() ? View.GONE : View.VISIBLE);
            stickerPopup.refresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(GetImageFoldersFromDbEvent event) {
        if (getJobId(foldersJob) == event.getCode()) {
            handleDbEvent(event, foldersJob);
            folders = event.getFolders() != null ? event.getFolders() : new ArrayList<>();
            // With no folders, a toast replaces the chooser.
            if (folders.isEmpty()) {
                MyToast.show(getActivity(), R.string.chat_messages_no_images);
                return;
            }
            RecyclerView list = new RecyclerView(getActivity());
            list.setLayoutManager(new LinearLayoutManager(getActivity()));
            list.setAdapter(new ChooseImageFolderAdapter(folders, position -> {
                if (position >= 0 && position < folders.size()) {
                    dismissImageDialog();
                    // Choosing a folder closes the dialog and asks for its first 100 images by
                    // folder name; the grid opens when GetImageFolderFromDbEvent arrives.
                    startJob(folderJob, new GetImageFolderFromDbJob(ChoosePhotoUtils.getFolderName(folders.get(position)), imagePageSize, 0));
                }
            }));
            showImageDialog(list);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(GetImageFolderFromDbEvent event) {
        if (getJobId(folderJob) == event.getCode()) {
            handleDbEvent(event, folderJob);
            folderImages = event.getImages() != null ? event.getImages() : new ArrayList<>();
            RecyclerView grid = new RecyclerView(getActivity());
            grid.setLayoutManager(new GridLayoutManager(getActivity(), 3));
            grid.setAdapter(new ChooseImageAdapter(getActivity(), folderImages, position -> {
                if (position >= 0 && position < folderImages.size()) {
                    dismissImageDialog();
                    // The chosen image is sent as an image message, with any pending answer
                    // attached.
                    sendImage(folderImages.get(position));
                }
            }));
            showImageDialog(grid);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(ChatMessageResponse response) {
        if (getJobId(editJob) == response.getJobId()) {
            handleResponseWithProgress(response, editJob);
            // The server's version of the edited message replaces the held one by id, or is
            // inserted in order if it is not held.
            if (response.hasResponseData() && response.result.message != null) {
                addServerMessage(response.result.message);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(ChatMessageDeleteResponse response) {
        if (getJobId(deleteJob) == response.getJobId()) {
            handleResponseWithProgress(response, deleteJob);
            // The deleted message is removed from the list by the id of selectedMessage; if it is
            // not held, the list is unchanged. The selection is cleared in either case.
            if (response.hasResponseData() && selectedMessage != null) {
                int index = findMessageIndex(selectedMessage.getId());
                if (index >= 0) {
                    messages.remove(index);
                }
                selectedMessage = null;
                rebuildItems();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(ChatMessageFixResponse response) {
        if (getJobId(fixJob) == response.getJobId()) {
            handleResponseWithProgress(response, fixJob);
            if (response.hasResponseData()) {
                // After fixing or unfixing, the chat is reread so the fixed bar follows the change
                // through setChat.
                startJob(chatJob, new GetChatFromDbOrServerGroupJob(chat.getId()));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(ChatMembersResponse response) {
        // ChatMembersResponse answers both the enter and the away request, and the job slot tells
        // them apart.
        if (getJobId(enterJob) == response.getJobId()) {
            handleResponseWithProgress(response, enterJob);
            if (response.hasResponseData()) {
                // The chat is read again with its new members.
                startJob(chatJob, new GetChatFromDbOrServerGroupJob(chat.getId()));
            }
        } else if (getJobId(awayJob) == response.getJobId()) {
            handleResponseWithProgress(response, awayJob);
            if (response.hasResponseData()) {
                // Once the user has left, this chat screen is closed.
                getActivity().finish();
            }
        }
    }

    //endregion

    //region support

    private boolean isPrivateChat() {
        return Chat.Type.TYPE_PRIVATE.getValue().equals(chat.getType());
    }

    /**
     * Writing needs a chat the current user is in; until the chat is known the panel stays open.
     */
    private boolean canWrite() {
        // Once the chat is known, writing needs the current user to be among its members.
        return !hasFullChat || ChatUtils.isCurrentUserInChat(getActivity(), chat);
    }

    private void setChat(Chat newChat) {
        chat = newChat;
        // Any chat set here counts as full, which turns on the member-based write rules, the
        // subtitle and the away item.
        hasFullChat = true;
        localCache.putModelObject(chatKey, chat);
        if (chat.getMembers() != null) {
            putMembers(chat.getMembers());
        }
        adapter.setChat(chat);
        adapter.notifyDataSetChanged();
        refreshUi();
        // If messages were never requested, for example because the chat id was unknown in
        // onStart, they are requested now unless a request is already running.
        if (messages.isEmpty() && !isValidJobId(getJobId(messagesJob))) {
            startJob(messagesJob, new GetChatMessagesFromDbGroupJob(chat.getId(), pageSize));
        }
    }

    private void refreshUi() {
        // This can run from a result event when no activity is attached; all view work is skipped
        // then.
        if (getActivity() == null) {
            return;
        }
        boolean canWrite = canWrite();
        // The send panel and the enter button are never both shown.
        llChatMessagesSend.setVisibility(canWrite ? View.VISIBLE : View.GONE);
        flChatMessagesEnter.setVisibility(canWrite ? View.GONE : View.VISIBLE);

        ChatMessage fixed = chat.getFixed_chat_message();
        // The fixed bar appears only for a fixed message that has an id above 0.
        boolean showFixed = fixed != null && fixed.getId() > 0;
        llChatMessagesFixed.setVisibility(showFixed ? View.VISIBLE : View.GONE);
        vwChatMessagesFixedShadow.setVisibility(showFixed ? View.VISIBLE : View.GONE);
        if (showFixed) {
            tvChatMessagesFixedText.setText(ChatMessageUtils.messageText(fixed));
        }

        // A restored answer or edit is shown again; otherwise the panel is hidden.
        if (answerMessage != null) {
            setAnswer(answerMessage);
        } else if (editMessage != null) {
            setEdit(editMessage);
        } else {
            llChatMessagesAnswer.setVisibility(View.GONE);
        }
        updateSendPanel();
        updateScrollButton();

        // The hosting activity must be an AppCompatActivity, since its support action bar carries
        // the title and subtitle.
        android.support.v7.app.ActionBar actionBar = ((android.support.v7.app.AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getTitle());
            actionBar.setSubtitle(getSubtitle());
        }
        getActivity().invalidateOptionsMenu();
    }

    private void updateSendPanel() {
        boolean hasText = etChatMessagesSend.getText().toString().trim().length() > 0;
        // The send icon shows when there is text or an edit in progress; otherwise the sticker and
        // photo icons take its place.
        itvChatMessagesSend.setVisibility(hasText || editMessage != null ? View.VISIBLE : View.GONE);
        llChatMessagesSendIcons.setVisibility(hasText || editMessage != null ? View.GONE : View.VISIBLE);
    }

    private void updateScrollButton() {
        if (layoutManager == null) {
            return;
        }
        // With the reversed layout, position 0 is the newest message. The button shows once the
        // first visible row is past 2, and scrolling back to 2 or below resets the unseen counter.
        boolean away = layoutManager.findFirstVisibleItemPosition() > 2;
        if (!away) {
            unseenCount = 0;
        }
        if (away) {
            fabChatMessagesScroll.show();
        } else {
            fabChatMessagesScroll.hide();
        }
        tvChatMessagesScroll.setText(String.valueOf(unseenCount));
        tvChatMessagesScroll.setVisibility(away && unseenCount > 0 ? View.VISIBLE : View.GONE);
    }

    private void setAnswer(ChatMessage message) {
        answerMessage = message;
        editMessage = null;
        llChatMessagesAnswer.setVisibility(View.VISIBLE);
        // The sender comes from the member map and may be null when that user is not loaded yet.
        cmavChatMessagesAnswerEdit.bind(message, members.get(message.getFrom()));
        updateSendPanel();
    }

    private void setEdit(ChatMessage message) {
        editMessage = message;
        answerMessage = null;
        llChatMessagesAnswer.setVisibility(View.VISIBLE);
        cmavChatMessagesAnswerEdit.setChatMessageEdit(message);
        // Text already typed is kept; only an empty field is filled with the message text, with
        // the cursor at its end.
        if (etChatMessagesSend.getText().length() == 0) {
            String text = ChatMessageUtils.messageText(message);
            etChatMessagesSend.setText(text);
            etChatMessagesSend.setSelection(text.length());
        }
        updateSendPanel();
    }

    private void clearAnswerEdit() {
        // Answer and edit are cleared together, and the panel that shows either one is hidden.
        answerMessage = null;
        editMessage = null;
        llChatMessagesAnswer.setVisibility(View.GONE);
        updateSendPanel();
    }

    private void showMessageActions(ChatMessage message) {
        selectedMessage = message;
        boolean own = ChatMessageUtils.isOwnMessage(getActivity(), message);
        boolean sent = message.getId() > 0;
        LinkedHashMap<Integer, String> actions = new LinkedHashMap<>();
        // For example, an owner tapping their own sent text message sees answer, copy, edit, fix
        // and delete, in that order, since the LinkedHashMap keeps insertion order.
        if (sent && isSwipeable(message)) {
            actions.put(actionAnswer, getString(R.string.chat_messages_action_answer));
        }
        // Copy and edit apply to text messages and to messages without a format; editing also
        // requires an own, sent message.
        if (ChatMessage.Format.FORMAT_TEXT.getValue().equals(message.getFormat()) || message.getFormat() == null) {
            actions.put(actionCopy, getString(R.string.chat_messages_action_copy));
            if (own && sent) {
                actions.put(actionEdit, getString(R.string.chat_messages_action_edit));
            }
        }
        if (sent && ChatUtils.isCurrentUserOwner(getActivity(), chat)) {
            actions.put(actionFix, getString(R.string.chat_messages_action_fix));
        }
        // Resend is offered only for an unsent message that is not currently being sent, that is,
        // one marked as failed.
        if (!sent && !message.isSending()) {
            actions.put(actionResend, getString(R.string.chat_messages_action_resend));
        }
        actions.put(actionDelete, getString(R.string.menu_delete));
        showActionDialog(actionDialogTag, null, null, actions);
    }

    private ChatMessage createMessage(ChatMessage.Format format) {
        ChatMessage message = new ChatMessage();
        message.setChat_id(chat.getId());
        message.setFrom(Preferences.getUserId(getActivity()));
        // The uid pairs this local copy with the server message that later answers it.
        message.setUid(BaseSocketCall.createUid());
        message.setCreated_at(System.currentTimeMillis());
        message.setType(ChatMessage.Type.TYPE_MESSAGE.getValue());
        message.setFormat(format.getValue());
        // A pending answer is attached by object and by id, and the answer panel closes, so it
        // applies to one message only.
        if (answerMessage != null) {
            message.setChat_message(answerMessage);
            message.setChat_message_id(answerMessage.getId());
            clearAnswerEdit();
        }
        return message;
    }

    /**
     * The message is kept locally until the server answers with ChatMessageResultEvent. Without a
     * socket it stays local, marked as not sent.
     */
    private void send(ChatMessage message) {
        // Without a bound and connected socket, the message is kept as not sending, which shows it
        // with the error action and offers resend.
        boolean connected = serviceBound && socketBindingService != null && socketBindingService.isConnected();
        message.setSending(connected);
        // Index 0 keeps local messages newest first; the database copy lets a screen started later
        // show the message among its older messages.
        localMessages.add(0, message);
        jobManager.addJobInBackground(new AddLocalChatMessageToDbJob(message));
        if (connected) {
            socketBindingService.sendChatMessage(message);
        }
        rebuildItems();
        rvwChatMessages.scrollToPosition(0);
    }

    private void sendImage(Image image) {
        ChatMessage message = createMessage(ChatMessage.Format.FORMAT_IMAGE);
        message.setImage(image);
        send(message);
    }

    /**
     * A text handed over by the caller is sent once the chat is known.
     */
    private void sendPendingText() {
        // The argument is removed before sending, so a second chat result does not send the text
        // again. If the user may not write, the text waits for a later chat result.
        String text = getArguments().getString(messageTextArg);
        if (!TextUtils.isEmpty(text) && canWrite()) {
            getArguments().remove(messageTextArg);
            ChatMessage message = createMessage(ChatMessage.Format.FORMAT_TEXT);
            message.setText(text);
            send(message);
        }
    }

    private void sendTyping() {
        long now = System.currentTimeMillis();
        // At most one notice per 5000 ms. For example, keystrokes at 0 s, 3 s and 6 s send at 0 s
        // and 6 s only.
        if (now - lastTypingSent > typingDelay && serviceBound && socketBindingService != null && chat.getId() > 0) {
            lastTypingSent = now;
            socketBindingService.postTyping(chat.getId());
        }
    }

    private void removeLocalMessage(ChatMessage message) {
        // The message leaves both the list and the database, and is matched there by its uid.
        localMessages.remove(message);
        jobManager.addJobInBackground(new DeleteLocalChatMessageFromDbJob(message.getUid()));
        rebuildItems();
    }

    private void removeTyping(int userId) {
        Runnable runnable = typingMembers.get(userId);
        // Only a user who is currently typing causes a redraw; for an unknown id nothing changes.
        if (runnable != null) {
            typingHandler.removeCallbacks(runnable);
            typingMembers.remove(userId);
            rebuildItems();
        }
    }

    /**
     * The newest message from another member is reported as read once per message.
     */
    private void markRead() {
        // Nothing is reported without messages, a bound service, or a chat id.
        if (messages.isEmpty() || !serviceBound || socketBindingService == null || chat.getId() <= 0) {
            return;
        }
        ChatMessage newest = messages.get(0);
        // For example, after 120 is reported, a new 121 from another member is reported; an own
        // 121 or another 120 is not.
        if (newest.getId() > lastReadMessageId && !ChatMessageUtils.isOwnMessage(getActivity(), newest)) {
            lastReadMessageId = newest.getId();
            socketBindingService.postChatRead(chat.getId(), newest.getId());
        }
    }

    private void loadMore() {
        // The call is ignored when the history is complete, a page is already loading, or there is
        // no chat id.
        if (loadMoreComplete || isValidJobId(getJobId(loadMoreJob)) || chat.getId() <= 0) {
            return;
        }
        // Paging goes by the oldest held id. For example, with messages 200 down to 151, the next
        // page is asked for below 151. With no messages the id is 0.
        int lastId = messages.isEmpty() ? 0 : messages.get(messages.size() - 1).getId();
        scrollListener.setLoading(true);
        startJob(loadMoreJob, new GetLoadMoreChatMessagesGroupJob(chat.getId(), pageSize, lastId));
        // Posted, since this may run inside a scroll callback: the progress row goes last.
        rvwChatMessages.post(this::rebuildItems);
    }

    private void reloadMessages() {
        // The reload asks for at least as many messages as are held, so loaded pages survive it.
        startJob(messagesJob, new GetChatMessagesFromDbGroupJob(chat.getId(), Math.max(pageSize, messages.size())));
    }

    private void scrollToMessage(int messageId) {
        // A message already in the rows is highlighted at once. Otherwise older pages are fetched
        // until the message is found, and the answer page handler then calls findTarget.
        int position = findItemPosition(messageId);
        if (position >= 0) {
            highlight(position);
        } else if (messageId > 0) {
            // Older pages are loaded until the message is among them.
            targetMessageId = messageId;
            int lastId = messages.isEmpty() ? 0 : messages.get(messages.size() - 1).getId();
            pbChatMessages.setVisibility(View.VISIBLE);
            startJob(answerJob, new GetLoadMoreAnswerMessagesGroupJob(chat.getId(), pageSize, lastId, messageId));
        }
    }

    /**
     * Scrolls to the message the screen was opened for or asked to find, loading more pages while
     * a photo is not found yet.
     */
    private void findTarget() {
        if (targetMessageId > 0) {
            int position = findItemPosition(targetMessageId);
            // The id is cleared before the result is known, so an answer page that still misses
            // the message ends the search instead of repeating it.
            targetMessageId = 0;
            if (position >= 0) {
                highlight(position);
            }
        } else if (targetMetaData != null && targetMetaData.getImage() != null) {
            for (int i = 0; i < items.size(); i++) {
                ChatMessage message = items.get(i).getMessage();
                String url = message != null ? ChatMessageUtils.metaImageFullUrl(message) : null;
                // Messages are matched by comparing their full image url with the full url of the
                // target image.
                if (url != null && url.equals(PhotoUtils.getFullUrl(targetMetaData.getImage()))) {
                    targetMetaData = null;
                    highlight(i);
                    return;
                }
            }
            if (loadMoreComplete) {
                targetMetaData = null;
            } else {
                loadMore();
            }
        }
    }

    private void highlight(int position) {
        // The row is marked checked for the adapter to draw it highlighted, then scrolled into
        // view.
        items.get(position).setChecked(true);
        adapter.notifyItemChanged(position);
        rvwChatMessages.scrollToPosition(position);
    }

    private void addServerMessage(ChatMessage message) {
        // A held message is replaced in place. A new one is added and the list re-sorted by id,
        // highest first, which keeps messages.get(0) the newest.
        int index = findMessageIndex(message.getId());
        if (index >= 0) {
            messages.set(index, message);
        } else {
            messages.add(message);
            Collections.sort(messages, (first, second) -> Integer.compare(second.getId(), first.getId()));
        }
        rebuildItems();
    }

    private void putMembers(List<UserShort> users) {
        // Members are merged by id, so a repeated user overwrites the older entry; a null list is
        // ignored.
        if (users != null) {
            for (UserShort user : users) {
                members.put(user.getId(), user);
            }
        }
    }

    private int findMessageIndex(int messageId) {
        // Returns the index in messages of the first message with this id, or -1 if none.
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getId() == messageId) {
                return i;
            }
        }
        return -1;
    }

    private int findItemPosition(int messageId) {
        // Searches the drawn rows, not the lists, and returns the row position or -1.
        for (int i = 0; i < items.size(); i++) {
            ChatMessage message = items.get(i).getMessage();
            if (message != null && message.getId() == messageId) {
                return i;
            }
        }
        return -1;
    }

    private ChatMessage getMessage(int position) {
        // Out-of-range positions and rows without a message give null.
        return position >= 0 && position < items.size() ? items.get(position).getMessage() : null;
    }

    /**
     * Builds the rows, newest first: typing, local messages under their header, then the server
     * messages with a date row above each day and the new-messages row above the unread ones.
     * A row's position field holds its view type, its text the date.
     */
    private void rebuildItems() {
        // Result events can arrive before onActivityCreated has made the adapter; the lists are
        // kept and drawn later.
        if (adapter == null) {
            return;
        }
        items.clear();
        if (typingMembers.size() > 0) {
            items.add(new ChatMessageItem(3));
        }
        for (int i = 0; i < localMessages.size(); i++) {
            ChatMessage message = localMessages.get(i);
            ChatMessageItem item = new ChatMessageItem(viewType(message));
            item.setMessage(message);
            // Only the last local message, the oldest, is marked expanded.
            item.setExpanded(i == localMessages.size() - 1);
            items.add(item);
        }
        if (!localMessages.isEmpty()) {
            items.add(new ChatMessageItem(9));
        }
        // For example, with 3 new messages out of 10, the new-messages row follows the third
        // newest, so it appears just above the three new ones. If every held message is new, there
        // is no older message and no row is added.
        int newCount = chat.getNew_messages_count();
        for (int i = 0; i < messages.size(); i++) {
            ChatMessage message = messages.get(i);
            ChatMessage older = i + 1 < messages.size() ? messages.get(i + 1) : null;
            boolean newDay = older == null || !sameDay(message.getCreated_at(), older.getCreated_at());
            ChatMessageItem item = new ChatMessageItem(viewType(message));
            item.setMessage(message);
            // The oldest message of a run from one sender shows the sender.
            item.setExpanded(newDay || older.getFrom() != message.getFrom()
                    || !ChatMessage.Type.TYPE_MESSAGE.getValue().equals(older.getType()));
            items.add(item);
            if (newCount > 0 && i == newCount - 1 && older != null) {
                items.add(new ChatMessageItem(2));
            }
            // The date row follows the oldest message of each day, so it appears above that day's
            // messages.
            if (newDay) {
                ChatMessageItem date = new ChatMessageItem(0);
                date.setText(dateLabel(message.getCreated_at()));
                items.add(date);
            }
        }
        // While a load-more job runs, a progress row goes after the oldest message, at the top of
        // the screen.
        if (isValidJobId(getJobId(loadMoreJob)) && !messages.isEmpty()) {
            items.add(new ChatMessageItem(8));
        }
        adapter.notifyDataSetChanged();
    }

    private int viewType(ChatMessage message) {
        // Any type other than an ordinary message gets one shared view type. Ordinary messages get
        // separate types for own and others' messages, per format, with text as the fallback for
        // other formats.
        if (message.getType() != null && !ChatMessage.Type.TYPE_MESSAGE.getValue().equals(message.getType())) {
            return 1;
        }
        boolean own = ChatMessageUtils.isOwnMessage(getActivity(), message);
        if (ChatMessage.Format.FORMAT_IMAGE.getValue().equals(message.getFormat())) {
            return own ? 12 : 13;
        } else if (ChatMessage.Format.FORMAT_STICKER.getValue().equals(message.getFormat())) {
            return own ? 16 : 17;
        }
        return own ? 6 : 7;
    }

    private boolean sameDay(long first, long second) {
        // Days are compared by year and day of year in the device's default calendar and time
        // zone.
        Calendar a = Calendar.getInstance();
        a.setTimeInMillis(first);
        Calendar b = Calendar.getInstance();
        b.setTimeInMillis(second);
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    private String dateLabel(long millis) {
        long now = System.currentTimeMillis();
        if (sameDay(millis, now)) {
            return getString(R.string.chat_messages_today);
        } else if (sameDay(millis, now - 24L * 60 * 60 * 1000)) {
            return getString(R.string.yesterday);
        }
        return new SimpleDateFormat("d MMMM yyyy", new Locale("ru")).format(millis);
    }

    private void openChatInfo() {
        // The chat is also stored under chatKey so this screen has the latest copy; the info
        // screen receives a separate key and the NotFull param.
        localCache.putModelObject(chatKey, chat);
        Intent intent = new Intent(getActivity(), isPrivateChat() ? ChatPrivateInfoActivity.class : ChatInfoActivity.class);
        intent.putExtra("EXTRA_CHAT_KEY", localCache.saveModelObject(chat));
        intent.putExtra("EXTRA_PARAMS", ChatInfoFragment.Param.NotFull);
        startActivityForResult(intent, requestChatInfo);
    }

    private void showImageDialog(View content) {
        // Any open chooser is closed first, so only one image dialog exists at a time.
        dismissImageDialog();
        imageDialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.chat_messages_choose_image)
                .setView(content)
                .setNegativeButton(R.string.label_dialog_cancel, null)
                .show();
    }

    private void dismissImageDialog() {
        // The reference is cleared so that onDestroyView and later calls do not close the same
        // dialog twice.
        if (imageDialog != null) {
            imageDialog.dismiss();
            imageDialog = null;
        }
    }

    //endregion
}
