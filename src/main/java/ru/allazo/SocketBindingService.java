/*
 * Keeps one WebSocket connection to the chat server alive for bound clients and turns its traffic
 * into background jobs. A connect runnable on a private HandlerThread opens the socket, arms a
 * timeout, and schedules itself again after a failure or a close. Once the socket opens,
 * onConnected queues the start-up sync jobs. Request methods register an Exchanger under the
 * call's uid in pendingCalls and hand it to a queued job. Incoming results are parsed by
 * handleMessage and passed back through the matching Exchanger, while event and sync messages
 * become further jobs or event-bus posts.
 */
package ru.allazo;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.util.LongSparseArray;
import android.util.Log;

import com.birbit.android.jobqueue.JobManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.concurrent.Exchanger;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.allazo.eventbus.CloseSocketConnectionEvent;
import ru.allazo.eventbus.CounterSocketEvent;
import ru.allazo.eventbus.ErrorGroupJobEvent;
import ru.allazo.eventbus.OpenSocketConnectionEvent;
import ru.allazo.model.ChatMessage;
import ru.allazo.model.socket.BaseSocketCall;
import ru.allazo.model.socket.BaseSocketMessage;
import ru.allazo.model.socket.BaseSocketResult;
import ru.allazo.model.socket.chat.call.ChatGetMessageSocketCall;
import ru.allazo.model.socket.chat.call.ChatPostMessageSocketCall;
import ru.allazo.model.socket.chat.call.ChatPostReadSocketCall;
import ru.allazo.model.socket.chat.call.ChatPostTypingSocketCall;
import ru.allazo.model.socket.chat.event.ChatActionSocketEvent;
import ru.allazo.model.socket.chat.event.ChatMessageSocketEvent;
import ru.allazo.model.socket.chat.event.ChatReadSocketEvent;
import ru.allazo.model.socket.chat.event.ChatTypingSocketEvent;
import ru.allazo.model.socket.chat.result.ChatGetMessageSocketResult;
import ru.allazo.model.socket.chat.result.ChatPostMessageSocketResult;
import ru.allazo.model.socket.chat.result.ChatPostReadSocketResult;
import ru.allazo.model.socket.counter.CounterSocketCall;
import ru.allazo.model.socket.counter.CounterSocketResult;
import ru.allazo.model.socket.sync.MessageSocketSync;
import ru.allazo.model.socket.sync.SyncData;
import ru.allazo.network.jobs.ActualizeChatMessagesSocketJob;
import ru.allazo.network.jobs.BaseJob;
import ru.allazo.network.jobs.EventChatActionSocketJob;
import ru.allazo.network.jobs.EventChatMessageSocketJob;
import ru.allazo.network.jobs.EventChatReadSocketJob;
import ru.allazo.network.jobs.EventCounterSocketJob;
import ru.allazo.network.jobs.GetCountersSocketJob;
import ru.allazo.network.jobs.GetInfoVersionJob;
import ru.allazo.network.jobs.GetUserCurrentJob;
import ru.allazo.network.jobs.InitDbForChatMessagesActualizationGroupJob;
import ru.allazo.network.jobs.InitDbForFavoritePlacesActualizationGroupJob;
import ru.allazo.network.jobs.InitDbForFavoriteStickerPacksActualizationGroupJob;
import ru.allazo.network.jobs.PostChatImageJob;
import ru.allazo.network.jobs.PostChatMessageSocketJob;
import ru.allazo.network.jobs.PostChatReadSocketJob;
import ru.allazo.network.jobs.SyncPlaceGroupJob;
import ru.allazo.network.jobs.SyncPlaceSocketJob;
import ru.allazo.network.jobs.SyncStickerPackGroupJob;
import ru.allazo.network.jobs.SyncStickerPackSocketJob;
import ru.allazo.network.jobs.SyncUserCurrentGroupJob;
import ru.allazo.network.jobs.SyncUserCurrentSocketJob;
import ru.allazo.network.jobs.SyncUserGroupJob;
import ru.allazo.network.jobs.SyncUserSocketJob;

public class SocketBindingService extends Service {

  @Inject protected JobManager jobManager;
  @Inject protected EventBus eventBus;
  /**
   * The current socket. It is volatile because the connect thread replaces it while OkHttp
   * listener threads and public callers read it. Listener callbacks compare against it so they can
   * ignore sockets that have since been replaced.
   */
  protected volatile WebSocket socket;
  /**
   * Set only when the current socket opens, and cleared on its close, on its failure or on a
   * connect exception.
   */
  protected volatile boolean connected;
  /**
   * Callers waiting for a server result, keyed by call uid. Every access synchronizes on the map
   * itself, because request methods, listener threads and onConnected all touch it from different
   * threads.
   */
  protected LongSparseArray<Exchanger<BaseSocketResult>> pendingCalls;
  /**
   * Both handlers post to this one thread, so the connect and timeout runnables never run at the
   * same time.
   */
  HandlerThread socketThread;

  private SocketBinder binder = new SocketBinder();
  /**
   * Cleared only in onDestroy, which stops every reconnect path below.
   */
  private boolean shouldReconnect = true;
  private Handler connectHandler;
  private Handler timeoutHandler;

  @Override public void onCreate() {
    super.onCreate();
    Log.d("SocketBindingService", "SocketBindingService onCreate " + hashCode());
    App.getInstance().getComponent().inject(this);
    eventBus.register(this);
    // The map and both handlers must exist before the first connect is posted, because the
    // listener and timeout code use them.
    pendingCalls = new LongSparseArray<>();
    socketThread = new HandlerThread("SocketBindingService");
    socketThread.start();
    connectHandler = new Handler(socketThread.getLooper());
    timeoutHandler = new Handler(socketThread.getLooper());
    // The first connection attempt runs on socketThread, not on the main thread.
    connectHandler.post(connectRunnable);
  }

  @Override public IBinder onBind(Intent intent) {
    Log.d("SocketBindingService", "SocketBindingService onBind " + hashCode());
    return binder;
  }

  @Override public void onRebind(Intent intent) {
    super.onRebind(intent);
    Log.d("SocketBindingService", "SocketBindingService onRebind " + hashCode());
  }

  @Override public boolean onUnbind(Intent intent) {
    Log.d("SocketBindingService", "SocketBindingService onUnbind " + hashCode());
    return super.onUnbind(intent);
  }

  @Override public void onDestroy() {
    eventBus.unregister(this);
    super.onDestroy();
    Log.d("SocketBindingService", "SocketBindingService onDestroy " + hashCode());
    // Cleared before the socket is closed, so that socket's onClosed callback does not schedule
    // another connect.
    shouldReconnect = false;
    timeoutHandler.removeCallbacks(timeoutRunnable);
    connectHandler.removeCallbacks(connectRunnable);
    // Quitting the looper drops any runnable still queued on either handler.
    socketThread.quit();
    if (socket != null) {
      socket.close(1000, "manual disconnect");
    }
  }

  /**
   * Closes the socket when a group job reports an error
   *
   * @param errorEvent ErrorGroupJobEvent
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(ErrorGroupJobEvent errorEvent) {
    Log.i("SocketBindingService", "GroupJobException " + errorEvent.getMessage() + " " + hashCode());
    // Closing with a normal code leads to onClosed or onFailure. Either one reconnects after one
    // second while shouldReconnect is true, so a group job error restarts the connection and the
    // start-up sync.
    if (socket != null) {
      socket.close(1000, "manual disconnect");
    }
  }

  /**
   * Sends request for chat messages and deliver it with the result
   */
  public void actualizeChats() {
    // A stored time of 0 means chats were never loaded. The same 0 is still sent, so the server is
    // asked for messages since 0.
    long lastChatsUpdatedAt = PreferenceManager.getDefaultSharedPreferences(this)
        .getLong("LAST_CHATS_UPDATED_AT", 0);

    // No chats loaded yet: initialize the local database first
    if (lastChatsUpdatedAt == 0) {
      jobManager.addJobInBackground(new InitDbForChatMessagesActualizationGroupJob(50));
    }

    long uid = BaseSocketCall.createUid();
    ChatGetMessageSocketCall call = new ChatGetMessageSocketCall(uid, lastChatsUpdatedAt);
    Exchanger<BaseSocketResult> exchanger = new Exchanger<>();
    // The exchanger is registered before the job is queued, so that a fast result can find it. The
    // job gets the socket value current at this moment.
    synchronized (pendingCalls) { pendingCalls.put(uid, exchanger); }
    ActualizeChatMessagesSocketJob job = new ActualizeChatMessagesSocketJob(socket, call, exchanger);
    jobManager.addJobInBackground(job);
  }

  /**
   * Sends chat message and deliver it with the result
   *
   * @param chatMessage chat message to send
   */
  public void sendChatMessage(ChatMessage chatMessage) {

    ChatPostMessageSocketCall post = new ChatPostMessageSocketCall(chatMessage);
    Exchanger<BaseSocketResult> exchanger = new Exchanger<>();
    // The uid comes from the message itself, so sending a message that is still awaiting its
    // result returns here without queuing a job.
    synchronized (pendingCalls) {
      if (pendingCalls.get(post.getUid()) != null) {
        return;
      }
      pendingCalls.put(post.getUid(), exchanger);
    }

    BaseJob job;
    // Both branches get the same exchanger. Messages with an image go through PostChatImageJob,
    // and all others go straight to PostChatMessageSocketJob.
    if (chatMessage.getImage() != null) {
      // Creates a job with a tag unique to the chat
      String chatTag = "CHAT_IMAGE_SOCKET_JOBS_TAG" + post.getChat_id();
      job = new PostChatImageJob(socket, post, exchanger, chatMessage.getImage(), chatTag);
    } else {
      job = new PostChatMessageSocketJob(socket, post, exchanger);
    }

    jobManager.addJobInBackground(job);
  }

  public void postChatRead(int chatId, int messageId) {

    // Follows the same pattern as actualizeChats: a fresh uid, an exchanger registered under it,
    // then the job that sends the call.
    long uid = BaseSocketCall.createUid();
    ChatPostReadSocketCall call = new ChatPostReadSocketCall(uid, chatId, messageId);
    Exchanger<BaseSocketResult> exchanger = new Exchanger<>();
    synchronized (pendingCalls) { pendingCalls.put(uid, exchanger); }

    PostChatReadSocketJob job = new PostChatReadSocketJob(socket, call, exchanger);
    jobManager.addJobInBackground(job);
  }

  public void postTyping(int chatId) {
    // Typing notices are written straight to the socket, with no exchanger or job. Nothing waits
    // for a reply, and nothing is sent while socket is null.
    long uid = BaseSocketCall.createUid();
    ChatPostTypingSocketCall typingCall = new ChatPostTypingSocketCall(uid, chatId);
    Gson gson = new Gson();
    String json = gson.toJson(typingCall);
    Log.d("SocketBindingService", "onSend " + json + " " + hashCode());
    if (socket != null) {
      socket.send(json);
    }
  }

  public void syncFavoritePlaces() {
    boolean isFirstLoadedFavoritePlaces = PreferenceManager.getDefaultSharedPreferences(this)
            .getBoolean("IS_FIRST_LOADED_FAVORITE_PLACES", false);

    // A false flag means favorite places were never loaded, so the database is initialized instead
    // of synced.
    if (!isFirstLoadedFavoritePlaces){
      jobManager.addJobInBackground(new InitDbForFavoritePlacesActualizationGroupJob());
    } else {
      jobManager.addJobInBackground(new SyncPlaceGroupJob());
    }
  }

  public void syncUsers() { jobManager.addJobInBackground(new SyncUserGroupJob()); }

  public void syncCurrentUser() {
    boolean isUpdatedUserCurrent = PreferenceManager.getDefaultSharedPreferences(this)
            .getBoolean("IS_UPDATED_USER_CURRENT", false);

    // The current user is fetched first only when the flag is false. The group sync job is queued
    // in both cases.
    if (!isUpdatedUserCurrent) {
      jobManager.addJobInBackground(new GetUserCurrentJob());
    }
    jobManager.addJobInBackground(new SyncUserCurrentGroupJob());
  }

  public void requestCounters() {

    // The answer comes back as a COUNTERS GET result, which is delivered without has_more, so the
    // exchanger is removed after one exchange.
    long uid = BaseSocketCall.createUid();
    CounterSocketCall call = new CounterSocketCall(uid);
    Exchanger<BaseSocketResult> exchanger = new Exchanger<>();
    synchronized (pendingCalls) { pendingCalls.put(uid, exchanger); }

    GetCountersSocketJob job = new GetCountersSocketJob(socket, call, exchanger);
    jobManager.addJobInBackground(job);
  }

  public void syncStickerPacks() {
    boolean isFirstLoadedFavoriteStickerPacks = PreferenceManager.getDefaultSharedPreferences(this)
            .getBoolean("IS_FIRST_LOADED_FAVORITE_STICKER_PACKS", false);

    // Same choice as for favorite places: initialize when never loaded, otherwise sync.
    if (!isFirstLoadedFavoriteStickerPacks){
      jobManager.addJobInBackground(new InitDbForFavoriteStickerPacksActualizationGroupJob());
    } else {
      jobManager.addJobInBackground(new SyncStickerPackGroupJob());
    }
  }

  /**
   * Get connection status
   *
   * @return true if connected, false otherwise
   */
  public boolean isConnected() {
    // Both checks are needed, because socket is assigned before the connection opens while
    // connected becomes true only in onOpen.
    return socket != null && connected;
  }

  /**
   * When connected to socket get new messages, places, users, user_current, sticker packs
   */
  private void onConnected() {
    // Clearing drops the exchangers from the previous connection, so late results for those uids
    // are ignored by deliverResult. It runs before any of the new calls below register.
    synchronized (pendingCalls) { pendingCalls.clear(); }
    // Runs on the OkHttp listener thread that called onOpen. Each of these calls only queues jobs
    // or registers exchangers.
    actualizeChats();
    syncFavoritePlaces();
    syncUsers();
    syncCurrentUser();
    requestCounters();
    syncStickerPacks();
  }

  /**
   * Handle different type of messages: action result, event, sync
   *
   * @param message string in Json format
   */
  private void handleMessage(String message) {
    // Every message must carry action and type; if either is missing, the getter call throws.
    // Actions other than RESULT, EVENT and SYNC are ignored.
    JsonObject root = new Gson().fromJson(message, JsonObject.class);
    int action = root.get("action").getAsInt();
    String type = root.get("type").getAsString();

    if (action == BaseSocketMessage.Action.RESULT.getValue()) {
      // method is read only for results; events and sync messages are routed by type alone.
      String method = root.get("method").getAsString();
      handleResultMessage(type, method, message);
    } else if (action == BaseSocketMessage.Action.EVENT.getValue()) {
      handleEventMessage(type, message);
    } else if (action == BaseSocketMessage.Action.SYNC.getValue()) {
      handleSyncMessage(message);
    }
  }

  private void handleResultMessage(String type, String method, String message) {
    // Type and method pairs not listed here fall through with nothing delivered.
    if (type.equals(BaseSocketMessage.Type.MESSAGE.getValue())) {
      if (method.equals(BaseSocketMessage.Method.POST.getValue())) {
        ChatPostMessageSocketResult result = new Gson().fromJson(message, ChatPostMessageSocketResult.class);
        deliverResult(result, false);
      } else if (method.equals(BaseSocketMessage.Method.GET.getValue())) {
        ChatGetMessageSocketResult result = new Gson().fromJson(message, ChatGetMessageSocketResult.class);
        // Only chat GET results can span several messages. has_more keeps the uid registered, so
        // each page reaches the same exchanger.
        deliverResult(result, result.result.has_more);
      }
    } else if (type.equals(BaseSocketMessage.Type.READ.getValue())) {
      if (method.equals(BaseSocketMessage.Method.POST.getValue())) {
        ChatPostReadSocketResult result = new Gson().fromJson(message, ChatPostReadSocketResult.class);
        deliverResult(result, false);
      }
    } else if (type.equals(BaseSocketMessage.Type.COUNTERS.getValue())) {
      if (method.equals(BaseSocketMessage.Method.GET.getValue())) {
        CounterSocketResult result = new Gson().fromJson(message, CounterSocketResult.class);
        deliverResult(result, false);
      }
    }
  }

  private void handleEventMessage(String type, String message) {
    // Unknown event types are dropped. Typing events go to the event bus, and all other types
    // become jobs.
    if (type.equals(BaseSocketMessage.Type.MESSAGE.getValue())) {
      ChatMessageSocketEvent event = new Gson().fromJson(message, ChatMessageSocketEvent.class);
      handleChatMessageEvent(event);
    } else if (type.equals(BaseSocketMessage.Type.READ.getValue())) {
      ChatReadSocketEvent event = new Gson().fromJson(message, ChatReadSocketEvent.class);
      handleChatReadEvent(event);
    } else if (type.equals(BaseSocketMessage.Type.ACTION.getValue())) {
      ChatActionSocketEvent event = new Gson().fromJson(message, ChatActionSocketEvent.class);
      handleChatActionEvent(event);
    } else if (type.equals(BaseSocketMessage.Type.COUNTERS.getValue())) {
      CounterSocketEvent event = new Gson().fromJson(message, CounterSocketEvent.class);
      handleCounterEvent(event);
    } else if (type.equals(BaseSocketMessage.Type.TYPING.getValue())) {
      ChatTypingSocketEvent event = new Gson().fromJson(message, ChatTypingSocketEvent.class);
      handleTypingEvent(event);
    }
  }

  private void handleSyncMessage(String message) {
    // A null sync_data list, a null model or an unknown model is skipped. Each remaining item
    // becomes its own job, holding the socket current at that moment.
    MessageSocketSync sync = new Gson().fromJson(message, MessageSocketSync.class);
    if (sync.getSync_data() != null) {
      for (SyncData syncData : sync.getSync_data()) {
        if (syncData.getModel() != null) {
          if (syncData.getModel().equals(SyncData.Model.PLACE.getValue())) {
            jobManager.addJobInBackground(new SyncPlaceSocketJob(socket, syncData));
          } else if (syncData.getModel().equals(SyncData.Model.USER.getValue())) {
            jobManager.addJobInBackground(new SyncUserSocketJob(socket, syncData));
          } else if (syncData.getModel().equals(SyncData.Model.USER_CURRENT.getValue())) {
            jobManager.addJobInBackground(new SyncUserCurrentSocketJob(socket, syncData));
          } else if (syncData.getModel().equals(SyncData.Model.STICKER_PACK.getValue())) {
            jobManager.addJobInBackground(new SyncStickerPackSocketJob(socket, syncData));
          }
        }
      }
    }
  }

  /**
   * Hands the result to the waiting caller; the pending call is kept while more results follow
   *
   * @param socketResult socket result for delivery
   * @param hasMore has more flag
   */
  private void deliverResult(BaseSocketResult socketResult, boolean hasMore) {
    Exchanger<BaseSocketResult> exchanger;
    // Lookup and removal take the lock separately. exchange runs outside the lock, so a blocked
    // delivery does not stall other threads that use pendingCalls.
    synchronized (pendingCalls) { exchanger = pendingCalls.get(socketResult.uid, null); }
    if (exchanger != null) {
      try {
        // Blocks the listener thread until the job holding this exchanger calls exchange, so later
        // incoming messages wait as well. Results whose uid is not registered are dropped
        // silently.
        exchanger.exchange(socketResult);
      } catch (InterruptedException e) {
        // interrupted while waiting for the caller: the result is dropped
      }
      // Example: a chat GET answered in three pages carries has_more true, true, then false. The
      // entry survives the first two exchanges and is removed after the third.
      if (!hasMore) {
        synchronized (pendingCalls) { pendingCalls.remove(socketResult.uid); }
      }
    }
  }

  private void handleChatMessageEvent(ChatMessageSocketEvent event) {
    // Each event is handed to a queued job rather than processed on the listener thread.
    jobManager.addJobInBackground(new EventChatMessageSocketJob(event.data.chat_message));
  }

  private void handleChatReadEvent(ChatReadSocketEvent event) {
    jobManager.addJobInBackground(new EventChatReadSocketJob(event.getChat_id(), event.data.from,
        event.data.last_message_id, event.data.last_updated_at));
  }

  private void handleChatActionEvent(ChatActionSocketEvent event) {
    jobManager.addJobInBackground(new EventChatActionSocketJob(event.data.chat_message_action));
  }

  private void handleCounterEvent(CounterSocketEvent event) {
    jobManager.addJobInBackground(new EventCounterSocketJob(event.data.counter));
  }

  private void handleTypingEvent(ChatTypingSocketEvent event) {
    // Typing events skip the job queue and go straight to event-bus subscribers.
    eventBus.post(event);
  }

  /**
   * Runs on socketThread. It builds the URL from a stored override or a built-in default with the
   * saved token appended, opens a new socket, then cancels the socket it replaces.
   */
  private Runnable connectRunnable = new Runnable() {
    @Override public void run() {
      try {
        String url =
            PreferenceManager.getDefaultSharedPreferences(SocketBindingService.this).getString("DEBUG_SOCKET_URL",
                "wss://api.teamapp.example:10443/ws/join?token=") + Preferences.getToken(SocketBindingService.this);
        // A read timeout of 0 disables OkHttp's read timeout so an idle socket stays open. The
        // deadline for opening is handled by timeoutRunnable instead.
        OkHttpClient client = new OkHttpClient.Builder().readTimeout(0L, TimeUnit.MILLISECONDS)
            .build();

        Request request = new Request.Builder().url(url)
            .addHeader("api-version", "1.16")
            .build();
        // Armed before the socket is created. onOpen removes it; otherwise it fires after 10 s.
        timeoutHandler.postDelayed(timeoutRunnable, 10000L);
        // socket switches to the new socket before the old one is cancelled, so the old socket's
        // callbacks fail the identity checks and cannot schedule a reconnect.
        WebSocket previous = socket;
        socket = client.newWebSocket(request, new WebSocketListener() {
          @Override public void onOpen(WebSocket webSocket, Response response) {
            super.onOpen(webSocket, response);
            Log.i("SocketBindingService", "Opened " + hashCode());
            // A socket that opens after being replaced is cancelled at once, so only the current
            // one stays live.
            if (webSocket != socket) {
              webSocket.cancel();
              return;
            }
            timeoutHandler.removeCallbacks(timeoutRunnable);
            // Removes any connect queued by the timeout, so a socket that is already open is not
            // replaced.
            connectHandler.removeCallbacks(connectRunnable);
            connected = true;
            onConnected();
            eventBus.post(new OpenSocketConnectionEvent());
          }

          @Override public void onMessage(WebSocket webSocket, String text) {
            super.onMessage(webSocket, text);
            Log.i("SocketBindingService", "onMessage " + text + " " + hashCode());
            // Parsing and dispatch run on this OkHttp listener thread and may block in
            // deliverResult.
            handleMessage(text);
          }

          @Override public void onClosed(WebSocket webSocket, int code, String reason) {
            super.onClosed(webSocket, code, reason);
            Log.i("SocketBindingService", "Closed " + reason + " " + hashCode());
            // Callbacks from a replaced socket are ignored so they cannot reset the state of the
            // current one.
            if (webSocket != socket) {
              return;
            }
            connected = false;
            timeoutHandler.removeCallbacks(timeoutRunnable);
            // Removing first keeps at most one connect queued on this handler. The retry follows
            // after one second.
            connectHandler.removeCallbacks(connectRunnable);
            if (shouldReconnect) {
              eventBus.post(new CloseSocketConnectionEvent());
              connectHandler.postDelayed(connectRunnable, 1000L);
            }
          }

          @Override public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            super.onFailure(webSocket, t, response);
            Log.i("SocketBindingService", "Error " + t.getMessage() + " " + hashCode());
            if (webSocket != socket) {
              return;
            }
            connected = false;
            timeoutHandler.removeCallbacks(timeoutRunnable);
            connectHandler.removeCallbacks(connectRunnable);
            if (shouldReconnect) {
              eventBus.post(new CloseSocketConnectionEvent());
              connectHandler.postDelayed(connectRunnable, 1000L);
            }
          }
        });
        if (previous != null) {
          previous.cancel();
        }
        // Each attempt builds its own client, and its dispatcher executor is shut down once the
        // socket has been requested.
        client.dispatcher().executorService().shutdown();
      } catch (Exception ex) {
        Log.i("SocketBindingService", "connect  Exception " + ex.getMessage() + " " + hashCode());
        // Any exception while building or starting the request is treated like a socket failure:
        // state is cleared and a retry follows after one second.
        connected = false;
        timeoutHandler.removeCallbacks(timeoutRunnable);
        connectHandler.removeCallbacks(connectRunnable);
        if (shouldReconnect) {
          eventBus.post(new CloseSocketConnectionEvent());
          connectHandler.postDelayed(connectRunnable, 1000L);
        }
      }
    }
  };

  /**
   * Fires 10 s after a connect attempt that has not opened. It queues a GetInfoVersionJob and
   * retries the connection after 5 s, without posting CloseSocketConnectionEvent.
   */
  private Runnable timeoutRunnable = new Runnable() {
    @Override public void run() {
      Log.i("SocketBindingService", "Timeout " + hashCode());
      jobManager.addJobInBackground(new GetInfoVersionJob());
      connectHandler.removeCallbacks(connectRunnable);
      if (shouldReconnect) {
        connectHandler.postDelayed(connectRunnable, 5000L);
      }
    }
  };

  /**
   * Local binder: clients in the same process get the service instance and call its public methods
   * directly.
   */
  public class SocketBinder extends Binder {
    public SocketBindingService getService() {
      return SocketBindingService.this;
    }
  }
}
