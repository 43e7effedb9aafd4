/*
 * Declares the app's HTTP contract with its backend as a Retrofit interface. Each method binds one
 * relative endpoint, and Retrofit generates an implementation that builds requests against its
 * base URL. Reads are GETs with path ids and query maps. Writes are all POSTs carrying form
 * fields, a converter-serialized body or multipart parts, and this includes every method named put
 * or delete. Several endpoints are declared more than once with different response models, so the
 * method a caller picks decides how the same kind of response body is parsed. No state lives here:
 * each call only returns a Call that runs when executed or enqueued.
 */
package ru.allazo.network;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import ru.allazo.model.request.PutGameMembersBody;
import ru.allazo.model.request.PutGroupExpenseAllocationsBody;
import ru.allazo.model.request.PutUserSportsBody;
import ru.allazo.model.response.BaseResponse;
import ru.allazo.model.response.ChatClearResponse;
import ru.allazo.model.response.ChatMembersResponse;
import ru.allazo.model.response.ChatMessageDeleteResponse;
import ru.allazo.model.response.ChatMessageFixResponse;
import ru.allazo.model.response.ChatMessageResponse;
import ru.allazo.model.response.ChatMessagesResponse;
import ru.allazo.model.response.ChatResponse;
import ru.allazo.model.response.ChatSettingsResponse;
import ru.allazo.model.response.ChatsResponse;
import ru.allazo.model.response.CheckNicknameResponse;
import ru.allazo.model.response.ComplaintResponse;
import ru.allazo.model.response.CounterResponse;
import ru.allazo.model.response.FavoritePlaceResponse;
import ru.allazo.model.response.FeedbackResponse;
import ru.allazo.model.response.FriendResponse;
import ru.allazo.model.response.GameMemberResponse;
import ru.allazo.model.response.GameMembersResponse;
import ru.allazo.model.response.GameMembersUnregisteredResponse;
import ru.allazo.model.response.GameNotificationResponse;
import ru.allazo.model.response.GameNotifyResponse;
import ru.allazo.model.response.GameRepeatResponse;
import ru.allazo.model.response.GameResponse;
import ru.allazo.model.response.GamesResponse;
import ru.allazo.model.response.GamesShortCalendarResponse;
import ru.allazo.model.response.GamesShortResponse;
import ru.allazo.model.response.GroupBillingStatementResponse;
import ru.allazo.model.response.GroupExpenseAllocationsNotifyResponse;
import ru.allazo.model.response.GroupExpenseAllocationsResponse;
import ru.allazo.model.response.GroupExpensePaymentsResponse;
import ru.allazo.model.response.GroupExpenseResponse;
import ru.allazo.model.response.GroupExpensesResponse;
import ru.allazo.model.response.GroupMemberBillingOperationsResponse;
import ru.allazo.model.response.GroupMemberResponse;
import ru.allazo.model.response.GroupMembersResponse;
import ru.allazo.model.response.GroupMembersUnregisteredResponse;
import ru.allazo.model.response.GroupResponse;
import ru.allazo.model.response.GroupsResponse;
import ru.allazo.model.response.InfoActivityGroupResponse;
import ru.allazo.model.response.InfoActivityResponse;
import ru.allazo.model.response.InfoCityResponse;
import ru.allazo.model.response.InfoJointResponse;
import ru.allazo.model.response.InfoMetroStationsResponse;
import ru.allazo.model.response.PlaceResponse;
import ru.allazo.model.response.PlacesResponse;
import ru.allazo.model.response.PlacesShortResponse;
import ru.allazo.model.response.PlacesSuggestResponse;
import ru.allazo.model.response.SportPalaceResponse;
import ru.allazo.model.response.StickerPacksResponse;
import ru.allazo.model.response.StorageResponse;
import ru.allazo.model.response.StoragesGetResponse;
import ru.allazo.model.response.UserCityResponse;
import ru.allazo.model.response.UserConfirmCodeResponse;
import ru.allazo.model.response.UserConfirmEmailResponse;
import ru.allazo.model.response.UserConfirmPasswordResponse;
import ru.allazo.model.response.UserConfirmPhoneResponse;
import ru.allazo.model.response.UserCurrentBillingOperationsResponse;
import ru.allazo.model.response.UserCurrentNotificationDeleteResponse;
import ru.allazo.model.response.UserCurrentNotificationsDeleteResponse;
import ru.allazo.model.response.UserCurrentNotificationsResponse;
import ru.allazo.model.response.UserCurrentResponse;
import ru.allazo.model.response.UserDeviceResponse;
import ru.allazo.model.response.UserLogoutResponse;
import ru.allazo.model.response.UserResponse;
import ru.allazo.model.response.UserSettingsBlackListResponse;
import ru.allazo.model.response.UserSettingsResponse;
import ru.allazo.model.response.UserSocialResponse;
import ru.allazo.model.response.UserSportsResponse;
import ru.allazo.model.response.UsersOnlineResponse;
import ru.allazo.model.response.UsersResponse;

public interface AllaZoApi {

    // region GameController
    @GET(value = "games")
    Call<GamesResponse> getGames(@QueryMap Map<String, String> fields);

    /**
     * Sends the same GET games request as getGames with whatever the map holds. Only the declared
     * type changes, so the reply is parsed as GamesShortCalendarResponse instead of GamesResponse.
     */
    @GET(value = "games")
    Call<GamesShortCalendarResponse> getGamesShortCalendar(@QueryMap Map<String, String> fields);

    /**
     * Third binding of GET games, parsed as GamesShortResponse; if the games URL changes, all
     * three declarations need the same edit.
     */
    @GET(value = "games")
    Call<GamesShortResponse> getGamesShort(@QueryMap Map<String, String> fields);

    /**
     * The id fills {id} and with goes out as a query parameter. For example, getGame(5, "x")
     * requests games/5?with=x, while getGame(5, null) drops the parameter and requests plain
     * games/5.
     */
    @GET(value = "games/{id}")
    Call<GameResponse> getGame(@Path("id") Integer id, @Query(value = "with") String with);

    /**
     * Like the games trio above, the three user/games methods send one identical GET and differ
     * only in the model the reply is parsed into.
     */
    @GET(value = "user/games")
    Call<GamesResponse> getUserCurrentGames(@QueryMap Map<String, String> fields);

    @GET(value = "user/games")
    Call<GamesShortCalendarResponse> getUserCurrentGamesShortCalendar(@QueryMap Map<String, String> fields);

    @GET(value = "user/games")
    Call<GamesShortResponse> getUserCurrentGamesShort(@QueryMap Map<String, String> fields);

    /**
     * Builds the path from another user's id, so userId 7 with a map {k=v} yields
     * user/7/games?k=v; a null userId fails before anything is sent.
     */
    @GET(value = "user/{id}/games")
    Call<GamesResponse> getUserGames(@Path("id") Integer userId, @QueryMap Map<String, String> fields);

    @GET(value = "user/{id}/games")
    Call<GamesShortCalendarResponse> getUserGamesShortCalendar(@Path("id") Integer userId, @QueryMap Map<String, String> fields);

    @GET(value = "user/{id}/games")
    Call<GamesShortResponse> getUserGamesShort(@Path("id") Integer userId, @QueryMap Map<String, String> fields);

    /**
     * Form-encoded POST: each map entry becomes one field of the body, so an empty map sends an
     * empty form.
     */
    @FormUrlEncoded
    @POST(value = "games")
    Call<GameResponse> postGames(@FieldMap Map<String, String> fields);

    /**
     * Despite the put name, this is a form POST; the game id in the path is what separates it from
     * postGames, which posts to bare games.
     */
    @FormUrlEncoded
    @POST(value = "games/{id}")
    Call<GameResponse> putGames(@Path("id") Integer gameId, @FieldMap Map<String, String> fields);

    @GET(value = "games/{gameId}/notification")
    Call<GameNotificationResponse> getGameNotification(@Path("gameId") Integer gameId);

    @POST(value = "games/{gameId}/notify")
    Call<GameNotifyResponse> postGameNotify(@Path("gameId") Integer gameId);

    @GET(value = "games/game_repeat/{id}")
    Call<GameRepeatResponse> getGameRepeat(@Path("id") Integer gameId);
    // endregion

    // region GameMemberController
    @GET(value = "games/{id}/members")
    Call<GameMembersResponse> getGameMembers(@Path("id") Integer gameId);

    @FormUrlEncoded
    @POST(value = "games/{gameId}/members")
    Call<GameMembersResponse> postGameMembers(@Path("gameId") Integer gameId, @FieldMap Map<String, String> fields);

    @POST(value = "games/{gameId}/members")
    Call<GameMembersResponse> putGameMembers(@Path("gameId") Integer gameId, @Body PutGameMembersBody putGameMembersBody);

    /**
     * Both ids fill the path, so (3, 8) gives games/3/members/8; the map carries the fields for
     * that single member, and the reply is parsed as one GameMemberResponse.
     */
    @FormUrlEncoded
    @POST(value = "games/{gameId}/members/{userId}")
    Call<GameMemberResponse> putGameMember(
            @Path(value = "gameId") Integer gameId,
            @Path(value = "userId") Integer userId,
            @FieldMap Map<String, String> fields
    );

    /**
     * phones and roles are each a single String field, so any list of numbers or roles has to be
     * joined into one string by the caller before this is called.
     */
    @FormUrlEncoded
    @POST(value = "games/{gameId}/members/add-unregistered")
    Call<GameMembersUnregisteredResponse> postGameMembersUnregistered(@Path(value = "gameId") Integer gameId, @Field(value = "phones") String phones,
                                                                      @Field(value = "roles") String roles);
    // endregion

    // region UserController
    @GET(value = "user/current")
    Call<UserCurrentResponse> getUserCurrent();

    /**
     * Overload of the no-argument getUserCurrent that also sends a header named sync with the
     * given text. Passing null leaves the header out, which makes the request identical to the
     * other overload.
     */
    @GET(value = "user/current")
    Call<UserCurrentResponse> getUserCurrent(@Header("sync") String isSync);

    /**
     * The map becomes the query string of user/counters; an empty map requests the path alone.
     */
    @GET(value = "user/counters")
    Call<CounterResponse> getCounters(@QueryMap Map<String, String> fields);

    @GET(value = "users/{id}")
    Call<UserResponse> getUser(@Path("id") Integer id);

    @GET(value = "users")
    Call<UsersResponse> getUsers(@QueryMap Map<String, String> fields);

    @GET(value = "users/online-status")
    Call<UsersOnlineResponse> getUsersOnline(@QueryMap Map<String, String> fields);

    /**
     * Form POST to users; the reply is parsed as a single UserResponse, the same model putUser
     * below returns.
     */
    @FormUrlEncoded
    @POST(value = "users")
    Call<UserResponse> postUser(@FieldMap Map<String, String> fields);

    /**
     * The path placeholder is user_id, and the Integer bound to it must not be null.
     */
    @FormUrlEncoded
    @POST(value = "users/{user_id}")
    Call<UserResponse> putUser(@Path("user_id") Integer userId, @FieldMap Map<String, String> fields);

    /**
     * Path is user/group-operations under the singular user prefix; the options map supplies every
     * query parameter.
     */
    @GET(value = "user/group-operations")
    Call<UserCurrentBillingOperationsResponse> getUserCurrentBillingOperations(@QueryMap Map<String, String> options);

    /**
     * Posts a PutUserSportsBody serialized by the converter and parses the reply as a full
     * UserResponse. getUserSports below reads the same path with GET and gets UserSportsResponse
     * instead.
     */
    @POST(value = "user/{id}/sports")
    Call<UserResponse> putUserSports(
            @Path(value = "id") Integer userId,
            @Body PutUserSportsBody putUserSportsBody
    );

    @GET(value = "user/{id}/sports")
    Call<UserSportsResponse> getUserSports(@Path(value = "id") Integer userId);
    // endregion

    // region PlaceController
    @GET(value = "places")
    Call<PlacesShortResponse> getPlacesShort(@QueryMap Map<String, String> fields);

    /**
     * Same GET places as getPlacesShort; only the parsed model, PlacesResponse, differs.
     */
    @GET(value = "places")
    Call<PlacesResponse> getPlaces(@QueryMap Map<String, String> fields);

    /**
     * The suggest segment is a fixed path, so the map is the only input to this lookup.
     */
    @GET(value = "places/suggest")
    Call<PlacesSuggestResponse> getPlacesSuggest(@QueryMap Map<String, String> fields);

    @GET(value = "places/{id}")
    Call<PlaceResponse> getPlace(@Path(value = "id") Integer placeId);

    /**
     * Form POST creating a place from the map's fields; the reply is parsed as one PlaceResponse.
     */
    @FormUrlEncoded
    @POST(value = "places")
    Call<PlaceResponse> postPlaces(@FieldMap Map<String, String> fields);
    // endregion

    // region SportPalaceController
    @GET(value = "sport-palaces/{id}")
    Call<SportPalaceResponse> getSportPlace(@Path(value = "id") Integer sportPlaceId);
    // endregion

    // region GroupController
    @GET(value = "groups")
    Call<GroupsResponse> getGroups(@QueryMap Map<String, String> fields);

    /**
     * Reads one group by id; there are no query options here, unlike getGroups and getUserGroups.
     */
    @GET(value = "groups/{id}")
    Call<GroupResponse> getGroup(@Path(value = "id") Integer id);

    /**
     * Lists the groups of the user whose id fills the path, with the map appended as query
     * parameters.
     */
    @GET(value = "user/{id}/groups")
    Call<GroupsResponse> getUserGroups(@Path(value = "id") Integer id, @QueryMap Map<String, String> fields);

    /**
     * Form POST to groups; putGroups below differs only by posting to groups/{id}.
     */
    @FormUrlEncoded
    @POST(value = "groups")
    Call<GroupResponse> postGroups(@FieldMap Map<String, String> fields);

    /**
     * Named put but sent as a form POST to groups/{id}, with the changed fields in the map.
     */
    @FormUrlEncoded
    @POST(value = "groups/{id}")
    Call<GroupResponse> putGroups(@Path(value = "id") Integer id, @FieldMap Map<String, String> fields);

    /**
     * Empty-body POST; the group id in the path is the only request-specific data, and the reply
     * is one GroupMemberResponse.
     */
    @POST(value = "groups/{groupId}/accept")
    Call<GroupMemberResponse> postGroupAccept(@Path(value = "groupId") Integer groupId);

    /**
     * Unlike getGroup, member listing accepts query parameters from the map, so filters or paging
     * values go there.
     */
    @GET(value = "groups/{groupId}/members")
    Call<GroupMembersResponse> getGroupMembers(@Path(value = "groupId") Integer groupId, @QueryMap Map<String, String> fields);


    /**
     * user_ids is one String field, so several ids must already be joined into it; the reply is
     * the group's member list.
     */
    @FormUrlEncoded
    @POST(value = "groups/{groupId}/members")
    Call<GroupMembersResponse> postGroupMembers(@Path(value = "groupId") Integer groupId, @Field(value = "user_ids") String userIds);

    /**
     * phones is sent as one String field, mirroring postGameMembersUnregistered but without a
     * roles field.
     */
    @FormUrlEncoded
    @POST(value = "groups/{groupId}/members/add-unregistered")
    Call<GroupMembersUnregisteredResponse> postGroupMembersUnregistered(@Path(value = "groupId") Integer groupId, @Field(value = "phones") String phones);

    /**
     * Updates one member through a form POST, yet the reply is parsed as the plural
     * GroupMembersResponse.
     */
    @FormUrlEncoded
    @POST(value = "groups/{groupId}/members/{userId}")
    Call<GroupMembersResponse> putGroupMember(
            @Path(value = "groupId") Integer groupId,
            @Path(value = "userId") Integer userId,
            @FieldMap Map<String, String> fields
    );

    /**
     * sum is a primitive double, so it is always sent, converted with String.valueOf: 150 becomes
     * "150.0" and 1.0E7 becomes "1.0E7".
     */
    @FormUrlEncoded
    @POST(value = "groups/{groupId}/members/{userId}/balance/fill")
    Call<GroupMembersResponse> postGroupMemberBalanceFill(
            @Path(value = "groupId") Integer groupId,
            @Path(value = "userId") Integer userId,
            @Field(value = "sum") double sum
    );

    /**
     * Shares the fill method's shape and double formatting; only the refund segment at the end of
     * the path differs.
     */
    @FormUrlEncoded
    @POST(value = "groups/{groupId}/members/{userId}/balance/refund")
    Call<GroupMembersResponse> postGroupMemberBalanceRefund(
            @Path(value = "groupId") Integer groupId,
            @Path(value = "userId") Integer userId,
            @Field(value = "sum") double sum
    );

    /**
     * Form POST whose map supplies every statement parameter; only the group id travels in the
     * path.
     */
    @FormUrlEncoded
    @POST(value = "groups/{groupId}/billing-statement")
    Call<GroupBillingStatementResponse> postGroupBillingStatement(
            @Path(value = "groupId") Integer groupId,
            @FieldMap Map<String, String> fieldsParams
    );

    /**
     * Both ids fill the path and the map becomes the query string, e.g. (2, 9) with {k=v} requests
     * groups/2/members/9/operations?k=v.
     */
    @GET(value = "groups/{groupId}/members/{userId}/operations")
    Call<GroupMemberBillingOperationsResponse> getGroupMemberBillingOperations(
            @Path(value = "groupId") Integer groupId,
            @Path(value = "userId") Integer userId,
            @QueryMap Map<String, String> fieldsParams
    );
    // endregion

    // region GroupExpenseController
    @GET(value = "expenses")
    Call<GroupExpensesResponse> getGroupExpenses(@QueryMap Map<String, String> fields);

    /**
     * Reads one expense by id; listing with filters goes through getGroupExpenses instead.
     */
    @GET(value = "expenses/{id}")
    Call<GroupExpenseResponse> getGroupExpense(@Path(value = "id") Integer id);

    /**
     * groupId is sent as a form field literally named groupId next to the map entries. A null
     * groupId is omitted, and if the map also holds groupId both fields are sent.
     */
    @FormUrlEncoded
    @POST(value = "expenses")
    Call<GroupExpenseResponse> postGroupExpenses(@Field(value = "groupId") Integer groupId, @FieldMap Map<String, String> fields);

    /**
     * Named put, but this is a form POST to expenses/{id}; the map carries the changed fields.
     */
    @FormUrlEncoded
    @POST(value = "expenses/{id}")
    Call<GroupExpenseResponse> putGroupExpenses(@Path(value = "id") Integer id, @FieldMap Map<String, String> fields);

    /**
     * Records payments for an expense with fields from the map; the reply model is shared with
     * postGroupExpenseRefunds.
     */
    @FormUrlEncoded
    @POST(value = "expenses/{expenseId}/payments")
    Call<GroupExpensePaymentsResponse> postGroupExpensePayments(
            @Path(value = "expenseId") Integer expenseId,
            @FieldMap Map<String, String> fields
    );

    /**
     * Posts to expenses/{expenseId}/refund with the singular segment, and its reply is parsed as
     * GroupExpensePaymentsResponse like payments.
     */
    @FormUrlEncoded
    @POST(value = "expenses/{expenseId}/refund")
    Call<GroupExpensePaymentsResponse> postGroupExpenseRefunds(
            @Path(value = "expenseId") Integer expenseId,
            @FieldMap Map<String, String> fields
    );

    /**
     * Despite the delete name, this sends a form POST to the allocations path.
     * putGroupExpenseAllocations posts to the same path with a converter body, so the content type
     * and the sent fields are what distinguish them.
     */
    @FormUrlEncoded
    @POST(value = "expenses/{expenseId}/allocations")
    Call<GroupExpenseAllocationsResponse> deleteGroupExpenseAllocations(
            @Path(value = "expenseId") Integer expenseId,
            @FieldMap Map<String, String> fields
    );

    /**
     * The second placeholder is named id but is bound from the userId parameter, so the value
     * after allocations/ is that user id.
     */
    @FormUrlEncoded
    @POST(value = "expenses/{expenseId}/allocations/{id}")
    Call<GroupExpenseAllocationsResponse> putGroupExpenseAllocation(
            @Path(value = "expenseId") Integer expenseId,
            @Path(value = "id") Integer userId,
            @FieldMap Map<String, String> fields
    );

    @POST(value = "expenses/{expenseId}/allocations")
    Call<GroupExpenseAllocationsResponse> putGroupExpenseAllocations(
            @Path(value = "expenseId") Integer expenseId,
            @Body PutGroupExpenseAllocationsBody putExpenseAllocationsBody
    );

    /**
     * The notify segment is fixed, and user_ids travels as one joined String field.
     */
    @FormUrlEncoded
    @POST(value = "expenses/{expenseId}/allocations/notify")
    Call<GroupExpenseAllocationsNotifyResponse> postGroupExpenseAllocationsNotify(
            @Path(value = "expenseId") Integer expenseId,
            @Field(value = "user_ids") String userIds
    );
    // endregion

    // region InfoController
    @GET(value = "info/version")
    Call<BaseResponse> getInfoVersion();

    /**
     * GET info/city with every filter coming from the map; info/version above takes no input and
     * is parsed only as a BaseResponse.
     */
    @GET(value = "info/city")
    Call<InfoCityResponse> getInfoCity(@QueryMap Map<String, String> fields);

    @GET(value = "info/activity-group")
    Call<InfoActivityGroupResponse> getInfoActivityGroup();

    /**
     * activity_group_id is added only when non-null; passing null sends plain info/activity.
     */
    @GET(value = "info/activity")
    Call<InfoActivityResponse> getInfoActivity(@Query(value = "activity_group_id") Integer activityGroupId);

    @GET(value = "info/joint")
    Call<InfoJointResponse> getInfoJoint();

    /**
     * Either query value may be null and is then dropped, so (1, null) requests
     * info/metro-stations?city_id=1.
     */
    @GET(value = "info/metro-stations")
    Call<InfoMetroStationsResponse> getInfoMetroStations(@Query(value = "city_id") Integer cityId, @Query(value = "name") String name);
    // endregion

    // region UserNotificationApi
    @GET(value = "user/notifications")
    Call<UserCurrentNotificationsResponse> getUserCurrentNotifications(@QueryMap Map<String, String> fields);

    /**
     * Form POST whose map decides which notifications are marked read; the reply is only a
     * BaseResponse.
     */
    @FormUrlEncoded
    @POST(value = "user/notifications/read")
    Call<BaseResponse> postUserCurrentNotificationsRead(@FieldMap Map<String, String> fields);

    /**
     * Named delete but sent as a form POST to user/notifications/{id}; any extra fields come from
     * the map.
     */
    @FormUrlEncoded
    @POST(value = "user/notifications/{id}")
    Call<UserCurrentNotificationDeleteResponse> deleteUserCurrentNotification(@Path(value = "id") Integer id,
                                                                              @FieldMap Map<String, String> fields);

    /**
     * Empty-body POST to a fixed path, so no notification ids are sent with it.
     */
    @POST(value = "user/notifications/view")
    Call<BaseResponse> postUserCurrentNotificationsView();

    /**
     * Posts a form to user/notifications, the same path getUserCurrentNotifications reads with
     * GET; the verb and the map's fields set them apart.
     */
    @FormUrlEncoded
    @POST(value = "user/notifications")
    Call<UserCurrentNotificationsDeleteResponse> deleteUserCurrentNotifications(@FieldMap Map<String, String> fieldsParams);
    // endregion

    // region UserDeviceController
    @FormUrlEncoded
    @POST(value = "user/device")
    Call<UserDeviceResponse> postUserDevice(@FieldMap Map<String, String> fields);
    // endregion

    // region FeedbackController
    @FormUrlEncoded
    @POST(value = "feedback")
    Call<FeedbackResponse> postFeedback(@FieldMap Map<String, String> fields);
    // endregion

    // region ComplaintsController
    @FormUrlEncoded
    @POST(value = "complaint")
    Call<ComplaintResponse> postComplaint(@FieldMap Map<String, String> fields);
    // endregion

    // region BannerController
    @FormUrlEncoded
    @POST(value = "banner/click")
    Call<BaseResponse> postReadAddition(@Field(value = "banner_id") int bannerId);
    // endregion

    // region StorageController
    @GET(value = "storage")
    Call<StoragesGetResponse> getStorages(@QueryMap Map<String, String> fields);

    /**
     * Multipart POST. Each part name embeds quote characters, so the Content-Disposition header
     * Retrofit builds also carries a filename: the first part is always labelled file.jpg and the
     * second crop.jpg, whatever bytes they hold. Entries of the map are added as further parts
     * named by their keys.
     */
    @Multipart
    @POST(value = "storage")
    Call<StorageResponse> postStorage(
            @Part(value = "file\"; filename=\"file.jpg\" ") RequestBody file,
            @Part(value = "crop\"; filename=\"crop.jpg\" ") RequestBody crop,
            @PartMap Map<String, RequestBody> m
    );
    // endregion

    // region UserBlackListController
    @GET(value = "user/black-list")
    Call<UserSettingsBlackListResponse> getUserSettingsBlackList(@QueryMap Map<String, String> fields);

    /**
     * Adds one user through a user_id form field; a null id is omitted, leaving an empty form.
     */
    @FormUrlEncoded
    @POST(value = "user/black-list")
    Call<UserResponse> postUserBlackList(@Field(value = "user_id") Integer userId);

    /**
     * Named delete, yet this is a form POST to user/black-list/{id} carrying the map's fields.
     */
    @FormUrlEncoded
    @POST(value = "user/black-list/{id}")
    Call<UserResponse> deleteUserBlackList(@Path(value = "id") Integer id, @FieldMap Map<String, String> fields);
    // endregion

    // region FriendController
    @GET(value = "friends/requests")
    Call<UsersResponse> getFriendRequests(@QueryMap Map<String, String> fields);

    /**
     * Friends and friend requests both come back as UsersResponse; only the path differs.
     */
    @GET(value = "friends")
    Call<UsersResponse> getFriends(@QueryMap Map<String, String> fields);

    /**
     * Form POST to friends; deleteFriend below posts to friends/{user_id} and shares the
     * FriendResponse model.
     */
    @FormUrlEncoded
    @POST(value = "friends")
    Call<FriendResponse> postFriend(@FieldMap Map<String, String> fields);

    /**
     * The user id fills the user_id placeholder, and the map supplies any other fields of this
     * POST.
     */
    @FormUrlEncoded
    @POST(value = "friends/{user_id}")
    Call<FriendResponse> deleteFriend(@Path(value = "user_id") Integer userId, @FieldMap Map<String, String> fields);
    // endregion

    // region UserConfirmController
    @FormUrlEncoded
    @POST(value = "user/registration")
    Call<UserConfirmEmailResponse> postUserRegistrationByEmail(@Field(value = "email") String email);

    /**
     * Same endpoint as postUserRegistrationByEmail; it differs only in sending a phone field
     * instead of email and in parsing UserConfirmPhoneResponse.
     */
    @FormUrlEncoded
    @POST(value = "user/registration")
    Call<UserConfirmPhoneResponse> postUserRegistrationByPhone(@Field(value = "phone") String phone);
    // endregion

    // region UserCheckController
    @FormUrlEncoded
    @POST(value = "user/check/nickname")
    Call<CheckNicknameResponse> postCheckNickname(@Field(value = "nickname") String nickname);
    // endregion

    // region UserConfirmCodeController
    @FormUrlEncoded
    @POST(value = "user/registration/confirm-code")
    Call<UserConfirmCodeResponse> postUserRegistrationByEmailConfirmCode(
            @Field(value = "email") String email,
            @Field(value = "code") String code
    );

    /**
     * Phone counterpart of the email confirm-code call: same path, with phone and code sent as two
     * form fields.
     */
    @FormUrlEncoded
    @POST(value = "user/registration/confirm-code")
    Call<UserConfirmCodeResponse> postUserRegistrationByPhoneConfirmCode(
            @Field(value = "phone") String phone,
            @Field(value = "code") String code
    );

    /**
     * Confirms a reset-password code by email; both values are single form fields and a null one
     * is simply left out.
     */
    @FormUrlEncoded
    @POST(value = "user/reset-password/confirm-code")
    Call<UserConfirmCodeResponse> postUserResetPasswordByEmailConfirmCode(
            @Field(value = "email") String email,
            @Field(value = "code") String code
    );

    /**
     * Phone variant of the reset confirmation, posting to the same confirm-code path as the email
     * variant.
     */
    @FormUrlEncoded
    @POST(value = "user/reset-password/confirm-code")
    Call<UserConfirmCodeResponse> postUserResetPasswordByPhoneConfirmCode(
            @Field(value = "phone") String phone,
            @Field(value = "code") String code);
    // endregion

    // region UserLoginController
    @FormUrlEncoded
    @POST(value = "user/login")
    Call<UserResponse> postUserLogin(@Field(value = "login") String username, @Field(value = "password") String password);

    /**
     * Empty-body POST; the request carries nothing of its own beyond the path.
     */
    @POST(value = "user/logout")
    Call<UserLogoutResponse> postUserLogout();
    // endregion

    // region UserLoginSocialNetworkController
    @FormUrlEncoded
    @POST(value = "user/social/facebook")
    Call<UserSocialResponse> deleteUserFacebook(@FieldMap Map<String, String> fields);

    /**
     * Shares user/social/facebook with deleteUserFacebook. This one sends an access_token field
     * and parses a UserResponse, while the delete variant sends its map and parses
     * UserSocialResponse.
     */
    @FormUrlEncoded
    @POST(value = "user/social/facebook")
    Call<UserResponse> postUserFacebook(@Field(value = "access_token") String accessToken);

    /**
     * Named delete but issued as a form POST to the same vkontakte path that postUserVk uses.
     */
    @FormUrlEncoded
    @POST(value = "user/social/vkontakte")
    Call<UserSocialResponse> deleteUserVk(@FieldMap Map<String, String> fields);

    /**
     * Sends the token as access_token, matching the facebook login method.
     */
    @FormUrlEncoded
    @POST(value = "user/social/vkontakte")
    Call<UserResponse> postUserVk(@Field(value = "access_token") String accessToken);

    /**
     * Posts the map to the google path that postUserGoogle also uses; only the fields and the
     * reply model differ.
     */
    @FormUrlEncoded
    @POST(value = "user/social/google")
    Call<UserSocialResponse> deleteUserGoogle(@FieldMap Map<String, String> fields);

    /**
     * The value passed as accessToken goes out in a field named auth_code, unlike the facebook and
     * vkontakte logins, which use access_token.
     */
    @FormUrlEncoded
    @POST(value = "user/social/google")
    Call<UserResponse> postUserGoogle(@Field(value = "auth_code") String accessToken);
    // endregion

    // region UserResetPasswordController
    @FormUrlEncoded
    @POST(value = "user/reset-password")
    Call<UserConfirmEmailResponse> postUserResetPasswordConfirmEmail(@Field(value = "email") String email);

    /**
     * Phone variant of the reset request: same path as the email version, with a phone field
     * instead.
     */
    @FormUrlEncoded
    @POST(value = "user/reset-password")
    Call<UserConfirmPhoneResponse> postUserResetPasswordConfirmPhone(@Field(value = "phone") String phone);

    /**
     * Sends the temp_token and the new password as form fields; the reply is a full UserResponse.
     */
    @FormUrlEncoded
    @POST(value = "user/reset-password/new-password")
    Call<UserResponse> postUserResetPassword(@Field(value = "temp_token") String tempToken, @Field(value = "password") String password);
    // endregion

    // region UserSettingsController
    @GET(value = "user/settings")
    Call<UserSettingsResponse> getUserCurrentSettings(@Query(value = "type") String type);

    /**
     * settings is one String field, so any structured settings must be serialized into text before
     * the call; type travels beside it.
     */
    @FormUrlEncoded
    @POST(value = "user/settings")
    Call<UserSettingsResponse> postUserCurrentSettings(@Field(value = "type") String type, @Field(value = "settings") String settings);
    // endregion

    // region UserChangeController
    @FormUrlEncoded
    @POST(value = "user/change-email")
    Call<UserConfirmEmailResponse> postUserChangeEmail(@Field(value = "old_email") String oldEmail, @Field(value = "new_email") String newEmail);

    /**
     * Both numbers are sent as old_phone and new_phone; the code step then goes through
     * postUserChangePhoneConfirmCode.
     */
    @FormUrlEncoded
    @POST(value = "user/change-phone/confirm-phone")
    Call<UserConfirmPhoneResponse> postUserChangePhoneConfirmPhone(@Field(value = "old_phone") String oldPhone, @Field(value = "new_phone") String newPhone);

    /**
     * Old and new passwords are two form fields; a null one is omitted rather than sent empty.
     */
    @FormUrlEncoded
    @POST(value = "user/change-password")
    Call<UserConfirmPasswordResponse> postUserChangePassword(@Field(value = "old_password") String oldPassword, @Field(value = "new_password") String newPassword);

    /**
     * Completes the phone change by posting the phone and code to the confirm-code path.
     */
    @FormUrlEncoded
    @POST(value = "user/change-phone/confirm-code")
    Call<UserConfirmCodeResponse> postUserChangePhoneConfirmCode(@Field(value = "phone") String phone, @Field(value = "code") String code);
    // endregion

    // region UserDetectCityController
    @GET(value = "user/detect-city")
    Call<UserCityResponse> getUserCity();
    // endregion

    // region FavoritePlaceController
    @FormUrlEncoded
    @POST(value = "/favorite/places/{id}")
    Call<FavoritePlaceResponse> postFavoritePlace(@Path(value = "id") Integer placeId, @FieldMap Map<String, String> fieldsParams);
    // endregion

    // region FavoriteStickerPackController
    @GET(value = "/favorite/sticker-packs")
    Call<StickerPacksResponse> getFavoriteStickerPacks(@QueryMap Map<String, String> fieldsParams);
    // endregion

    // region StickerPackController
    @GET(value = "sticker-packs")
    Call<StickerPacksResponse> getStickerPacks(@QueryMap Map<String, String> fieldsParams);
    // endregion

    // region ChatMemberController
    @FormUrlEncoded
    @POST(value = "chat/{chatId}/member")
    Call<ChatMembersResponse> postChatMembers(@Path(value = "chatId") Integer chatId, @Field(value = "user_ids") String userIds);

    /**
     * The id placeholder is filled from userId, so (4, 11) targets chat/4/member/11; the map
     * carries the fields to change.
     */
    @FormUrlEncoded
    @POST(value = "chat/{chatId}/member/{id}")
    Call<ChatMembersResponse> putChatMember(
            @Path(value = "chatId") Integer chatId,
            @Path(value = "id") Integer userId,
            @FieldMap Map<String, String> fields
    );

    /**
     * Empty-body POST; postChatEnter below has the same shape on the enter segment.
     */
    @POST(value = "chat/{chatId}/away")
    Call<ChatMembersResponse> postChatAway(@Path(value = "chatId") Integer chatId);

    @POST(value = "chat/{chatId}/enter")
    Call<ChatMembersResponse> postChatEnter(@Path(value = "chatId") Integer chatId);
    // endregion

    // region ChatController
    @GET(value = "chat")
    Call<ChatsResponse> getChats(@QueryMap Map<String, String> fieldsParams);

    /**
     * Reads one chat by id with no query options, unlike getChats.
     */
    @GET(value = "chat/{chatId}")
    Call<ChatResponse> getChat(@Path(value = "chatId") Integer chatId);

    /**
     * type, name and user_ids each become one form field; user_ids is one joined String, and a
     * null name is left out.
     */
    @FormUrlEncoded
    @POST(value = "chat")
    Call<ChatResponse> postChat(
            @Field(value = "type") String type,
            @Field(value = "name") String name,
            @Field(value = "user_ids") String userIds
    );

    /**
     * Empty-body POST on the chat's clear segment, parsed as ChatClearResponse.
     */
    @POST(value = "chat/{chatId}/clear")
    Call<ChatClearResponse> postChatClear(@Path(value = "chatId") Integer chatId);

    /**
     * Named put but sent as a form POST to chat/{chatId}, the same path getChat reads with GET.
     */
    @FormUrlEncoded
    @POST(value = "chat/{chatId}")
    Call<ChatResponse> putChat(
            @Path(value = "chatId") Integer chatId,
            @FieldMap Map<String, String> fieldsParams
    );


    /**
     * hours is added only when non-null. deleteChatDoNotDisturb below posts to the same path with
     * a map instead of an hours field.
     */
    @FormUrlEncoded
    @POST(value = "chat/{chatId}/do-not-disturb")
    Call<ChatSettingsResponse> postChatDoNotDisturb(
            @Path(value = "chatId") Integer chatId,
            @Field(value = "hours") Integer hours
    );

    /**
     * Shares the do-not-disturb path and POST verb with the method above; the map's fields are
     * what set it apart.
     */
    @FormUrlEncoded
    @POST(value = "chat/{chatId}/do-not-disturb")
    Call<ChatSettingsResponse> deleteChatDoNotDisturb(
            @Path(value = "chatId") Integer chatId,
            @FieldMap Map<String, String> fieldsParams
    );

    // endregion

    // region ChatMessageController
    @GET(value = "chat/{id}/message")
    Call<ChatMessagesResponse> getChatMessages(
            @Path(value = "id") Integer chatId,
            @QueryMap Map<String, String> fieldsParams
    );

    /**
     * Unlike getChatMessages, the path carries no chat id, so any narrowing has to come from the
     * map.
     */
    @GET(value = "chat/unread-messages")
    Call<ChatMessagesResponse> getChatUnreadMessages(@QueryMap Map<String, String> fieldsParams);

    /**
     * Both ids fill the path, so (4, 30) targets chat/4/message/30; the map carries the edited
     * fields.
     */
    @FormUrlEncoded
    @POST(value = "chat/{chatId}/message/{id}")
    Call<ChatMessageResponse> putChatMessage(
            @Path(value = "chatId") Integer chatId,
            @Path(value = "id") Integer messageId,
            @FieldMap Map<String, String> fieldsParams
    );

    /**
     * Same URL and verb as putChatMessage; the two differ only in the fields sent and in parsing
     * the reply as ChatMessageDeleteResponse.
     */
    @FormUrlEncoded
    @POST(value = "chat/{chatId}/message/{id}")
    Call<ChatMessageDeleteResponse> deleteChatMessage(
            @Path(value = "chatId") Integer chatId,
            @Path(value = "id") Integer messageId,
            @FieldMap Map<String, String> fieldsParams
    );

    /**
     * Appends the fix segment to a message path and parses the reply as ChatMessageFixResponse.
     */
    @FormUrlEncoded
    @POST(value = "chat/{chatId}/message/{id}/fix")
    Call<ChatMessageFixResponse> putFixChatMessage(
            @Path(value = "chatId") Integer chatId,
            @Path(value = "id") Integer messageId,
            @FieldMap Map<String, String> fieldsParams
    );
    // endregion

}
