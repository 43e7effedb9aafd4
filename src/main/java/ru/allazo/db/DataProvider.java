/*
 * Exposes the app's SQLite tables through the ContentProvider interface, so callers work with
 * content URIs rather than table names. Each call runs its URI through one shared static
 * UriMatcher filled by addSchema. The integer code that comes back picks a table, a join or an
 * extra _id filter inside getType, query, insert, delete and update, so all five switches must
 * agree on the same numbers. Inserts into keyed tables go through insertOrUpdate, which falls back
 * to update on a constraint conflict. applyBatch runs a list of operations inside one database
 * transaction.
 */
package ru.allazo.db;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.support.annotation.NonNull;

import java.util.ArrayList;

import ru.allazo.db.activity.ActivityContract;
import ru.allazo.db.activity.ActivityFlooringsContract;
import ru.allazo.db.activity.ActivityGroupContract;
import ru.allazo.db.activity.ActivityInfrastructuresContract;
import ru.allazo.db.chat.ChatContract;
import ru.allazo.db.chat.ChatMembersContract;
import ru.allazo.db.chat.ChatMessageContract;
import ru.allazo.db.chat.ChatSettingsContract;
import ru.allazo.db.chat.LocalChatMessageContract;
import ru.allazo.db.city.CityContract;
import ru.allazo.db.complaint.ComplaintCauseContract;
import ru.allazo.db.currency.CurrencyContract;
import ru.allazo.db.feedback.FeedbackTopicContract;
import ru.allazo.db.game.GameMemberStateContract;
import ru.allazo.db.game.GamePatternContract;
import ru.allazo.db.game.GamePositionContract;
import ru.allazo.db.game.GameRoleContract;
import ru.allazo.db.game.GameStateContract;
import ru.allazo.db.game.PlayerGroupContract;
import ru.allazo.db.group.GroupMemberStateContract;
import ru.allazo.db.group.GroupRoleContract;
import ru.allazo.db.metro.MetroStationContract;
import ru.allazo.db.place.PlaceActivitiesContract;
import ru.allazo.db.place.PlaceContract;
import ru.allazo.db.place.PlaceFlooringContract;
import ru.allazo.db.place.PlaceFormatContract;
import ru.allazo.db.place.PlaceInfrastructureContract;
import ru.allazo.db.place.PlaceMetroStationsContract;
import ru.allazo.db.place.PlaceTypeContract;
import ru.allazo.db.sticker.StickerContract;
import ru.allazo.db.sticker.StickerPackContract;
import ru.allazo.db.suggest.SuggestAddressesContract;
import ru.allazo.db.sync.SyncActionContract;
import ru.allazo.db.user.MemberContract;
import ru.allazo.db.user.SportLevelContract;
import ru.allazo.db.user.UserContract;
import ru.allazo.db.user.UserSportsContract;

/**
 * This is the single content provider for authority "ru.allazo.provider" and serves every
 * local table. A URI is matched to a code, and each operation's switch maps that code to a table.
 * Writes notify the URI they were given.
 */
public class DataProvider extends ContentProvider {
	/**
	 * Shared by all instances and threads. It is filled once in the static block and afterwards
	 * only read through match, which returns UriMatcher.NO_MATCH (-1) for any unregistered URI, so
	 * each switch below falls to its default and throws.
	 */
	private static final UriMatcher uriMatcher;
	
	static {
		// NO_MATCH is also given as the root code, so the bare authority URI with no path matches
		// nothing as well.
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		// This must run after the matcher exists and before any method calls match. Class
		// initialization completes before onCreate or any other call, which guarantees that order.
		addSchema();
	}

	/**
	 * Helper that hands out readable and writable SQLiteDatabase handles. It is set in onCreate,
	 * and query, insert, delete, update and applyBatch all dereference it, so none of them may run
	 * before onCreate. It is package-private, so other classes in ru.allazo.db can reach it.
	 */
	AllaZoDatabase database;

	/**
	 * Called by the framework on the main thread when the provider starts; returning true reports
	 * a successful load. It only constructs the helper, and each later call asks the helper for a
	 * database handle again instead of keeping one here.
	 */
	@Override
	public boolean onCreate() {
		database = new AllaZoDatabase(getContext());
		return true;
	}

	@Override
	public String getType(@NonNull Uri uri) {
		switch (uriMatcher.match(uri)) {
			case 3: return "vnd.android.cursor.dir/vnd.allazo.users";
			case 4: return "vnd.android.cursor.item/vnd.allazo.user";
			case 20: return "vnd.android.cursor.dir/vnd.allazo.gameRoles";
			case 21: return "vnd.android.cursor.dir/vnd.allazo.groupRoles";
			case 13: return "vnd.android.cursor.dir/vnd.allazo.gameStates";
			case 14: return "vnd.android.cursor.dir/vnd.allazo.gameMemberStates";
			case 15: return "vnd.android.cursor.dir/vnd.allazo.groupMemberStates";
			case 7: return "vnd.android.cursor.dir/vnd.allazo.cities";
			case 8: return "vnd.android.cursor.item/vnd.allazo.city";
			case 9: return "vnd.android.cursor.dir/vnd.allazo.activityGroups";
			case 10: return "vnd.android.cursor.item/vnd.allazo.activityGroup";
			case 11: return "vnd.android.cursor.dir/vnd.allazo.activities";
			case 12: return "vnd.android.cursor.item/vnd.allazo.activity";
			case 16: return "vnd.android.cursor.dir/vnd.allazo.placeInfrastructures";
			case 17: return "vnd.android.cursor.item/vnd.allazo.placeInfrastructure";
			case 18: return "vnd.android.cursor.dir/vnd.allazo.placeFloorings";
			case 19: return "vnd.android.cursor.item/vnd.allazo.placeFlooring";
			case 22: return "vnd.android.cursor.dir/vnd.allazo.gamePositions";
			case 23: return "vnd.android.cursor.item/vnd.allazo.gamePosition";
			case 24: return "vnd.android.cursor.dir/vnd.allazo.currencies";
			case 25: return "vnd.android.cursor.item/vnd.allazo.currency";
			case 26: return "vnd.android.cursor.dir/vnd.allazo.chatMessages";
			case 27: return "vnd.android.cursor.item/vnd.allazo.chatMessage";
			case 28: return "vnd.android.cursor.dir/vnd.allazo.localChatMessages";
			case 29: return "vnd.android.cursor.item/vnd.allazo.localChatMessage";
			case 30: return "vnd.android.cursor.dir/vnd.allazo.chats";
			case 31: return "vnd.android.cursor.item/vnd.allazo.chat";
			case 32: return "vnd.android.cursor.dir/vnd.allazo.members";
			case 33: return "vnd.android.cursor.item/vnd.allazo.member";
			case 46: return "vnd.android.cursor.dir/vnd.allazo.userSports";
			case 47: return "vnd.android.cursor.dir/vnd.allazo.complaintCauses";
			case 48: return "vnd.android.cursor.item/vnd.allazo.complaintCause";
			case 49: return "vnd.android.cursor.dir/vnd.allazo.sportLevels";
			case 50: return "vnd.android.cursor.item/vnd.allazo.sportLevel";
			case 51: return "vnd.android.cursor.dir/vnd.allazo.places";
			case 52: return "vnd.android.cursor.item/vnd.allazo.place";
			case 53: return "vnd.android.cursor.dir/vnd.allazo.metro_station";
			case 54: return "vnd.android.cursor.item/vnd.allazo.metro_station";
			case 55: return "vnd.android.cursor.dir/vnd.allazo.placeActivities";
			case 56: return "vnd.android.cursor.dir/vnd.allazo.placeMetroStations";
			case 57: return "vnd.android.cursor.dir/vnd.allazo.syncActions";
			case 58: return "vnd.android.cursor.dir/vnd.allazo.gamePatterns";
			case 59: return "vnd.android.cursor.item/vnd.allazo.gamePattern";
			case 60: return "vnd.android.cursor.dir/vnd.allazo.playerGroups";
			case 61: return "vnd.android.cursor.item/vnd.allazo.playerGroup";
			case 62: return "vnd.android.cursor.dir/vnd.allazo.stickerPacks";
			case 63: return "vnd.android.cursor.item/vnd.allazo.stickerPack";
			case 64: return "vnd.android.cursor.dir/vnd.allazo.stickers";
			case 65: return "vnd.android.cursor.item/vnd.allazo.sticker";
			case 36: return "vnd.android.cursor.dir/vnd.allazo.chatMembers";
			case 37: return "vnd.android.cursor.dir/vnd.allazo.placeTypes";
			case 38: return "vnd.android.cursor.item/vnd.allazo.placeType";
			case 39: return "vnd.android.cursor.dir/vnd.allazo.placeFormats";
			case 40: return "vnd.android.cursor.item/vnd.allazo.placeFormat";
			case 41: return "vnd.android.cursor.dir/vnd.allazo.feedbackTopics";
			case 42: return "vnd.android.cursor.item/vnd.allazo.feedbackTopic";
			case 43: return "vnd.android.cursor.dir/vnd.allazo.activityInfrastructures";
			case 44: return "vnd.android.cursor.dir/vnd.allazo.activityFloorings";
			case 45: return "vnd.android.cursor.dir/vnd.allazo.chatSettings";
			case 66: return "vnd.android.cursor.dir/vnd.allazo.suggestAddresses";
			// An unmatched URI throws instead of yielding null, so asking the resolver for the
			// type of an unregistered path fails at the caller.
			default: throw new UnsupportedOperationException("Unknown uri: " + uri);
		}
	}

	/**
	 * Each case picks one table or join, adds the caller's selection and, for item paths, an _id
	 * condition, then runs the query and registers uri on the cursor. Each item case sits directly
	 * above its collection case with no break. It adds the _id filter and then falls through into
	 * the collection code, so keeping that pairing and order is what makes the item filter apply.
	 */
	@Override
	public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// A readable handle is enough because nothing here writes. It is fetched per call, not
		// cached.
		SQLiteDatabase db = database.getReadableDatabase();
		// Used only by the join cases 3, 4, 43 and 44, which need setTables with an ON clause.
		// Every other case goes through selectionBuilder.
		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		// Created fresh for each call, so conditions added for one request never carry into
		// another.
		SelectionBuilder selectionBuilder = new SelectionBuilder();
		Cursor cursor;
		switch (uriMatcher.match(uri)) {
			case 4:
				// Item path users/<id>. The user and city tables both have an _id column (their
				// item cases filter on it), so a bare _id would be ambiguous in the join. The name
				// is therefore qualified through UserContract.Entry.
				queryBuilder.appendWhere(UserContract.Entry.qualifyColumn("_id") + "=");
				// appendWhereEscapeString wraps the last segment in single quotes and doubles any
				// quote inside it. So users/42 yields a condition comparing the qualified _id with
				// '42', and a segment containing a quote cannot end the literal early. With no
				// break, control falls into case 3, whose query call joins this WHERE part to the
				// caller's selection with AND.
				queryBuilder.appendWhereEscapeString(uri.getLastPathSegment());
			case 3:
				// LEFT OUTER JOIN keeps users whose city_id matches no city row; their city
				// columns come back as NULL. Any column name present in both tables must carry its
				// table prefix in projection, selection and sortOrder, or SQLite rejects it as
				// ambiguous.
				queryBuilder.setTables("user LEFT OUTER JOIN city"
						+ " ON " + UserContract.Entry.qualifyColumn("city_id")
						+ " = " + CityContract.Entry.qualifyColumn("city_id"));
				// The two nulls are GROUP BY and HAVING. selectionArgs bind only to the ?
				// placeholders in selection; the users/<id> filter above is an inline literal, not
				// a placeholder.
				cursor = queryBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
				// Java assertions are off unless switched on, so this line normally checks
				// nothing. A null context would instead surface as a NullPointerException on the
				// next line.
				assert getContext() != null;
				// The cursor hears only notifications sent for this URI or a path related to it. A
				// write to city through cities does not reach a cursor obtained from users, even
				// though the join shows city data.
				cursor.setNotificationUri(getContext().getContentResolver(), uri);
				return cursor;
			// Item path city/<id>. The _id condition enters the builder first, then control falls
			// into case 7, which sets the table and adds the caller's selection to the same
			// builder. For city/5 with selection name=?, the builder receives _id=? with "5" and
			// then name=? with the caller's arguments.
			case 8: selectionBuilder.where("_id=?", uri.getLastPathSegment());
			case 7:
				// table returns the builder so that where can be chained. On a collection path
				// this caller selection is the only condition given.
				selectionBuilder.table("city").where(selection, selectionArgs);
				// Only projection and sort order reach the builder's query here; no grouping or
				// limit is passed on this path.
				cursor = selectionBuilder.query(db, projection, sortOrder);
				assert getContext() != null;
				cursor.setNotificationUri(getContext().getContentResolver(), uri);
				return cursor;
			// Same item-then-collection fall-through as city, for activityGroup/<id> on table
			// activity_group.
			case 10: selectionBuilder.where("_id=?", uri.getLastPathSegment());
			case 9:
				selectionBuilder.table("activity_group").where(selection, selectionArgs);
				cursor = selectionBuilder.query(db, projection, sortOrder);
				assert getContext() != null;
				cursor.setNotificationUri(getContext().getContentResolver(), uri);
				return cursor;
			// activity/<id> narrows table activity by _id before falling into the collection case.
			case 12: selectionBuilder.where("_id=?", uri.getLastPathSegment());
			case 11:
				selectionBuilder.table("activity").where(selection, selectionArgs);
				cursor = selectionBuilder.query(db, projection, sortOrder);
				assert getContext() != null;
				cursor.setNotificationUri(getContext().getContentResolver(), uri);
				return cursor;
			// placeInfrastructure/<id> works the same way on place_infrastructure; note the path
			// is camelCase while the table uses underscores.
			case 17: selectionBuilder.where("_id=?", uri.getLastPathSegment());
			case 16:
				selectionBuilder.table("place_infrastructure")
						.where(selection, selectionArgs);
				cursor = selectionBuilder.query(db, projection, sortOrder);
				assert getContext() != null;
				cursor.setNotificationUri(getContext().getContentResolver(), uri);
				return cursor;
			case 19: selectionBuilder.where("_id=?", uri.getLastPathSegment());
			case 18:
				selectionBuilder.table("place_flooring").where(selection, selectionArgs);
				cursor = selectionBuilder.query(db, projection, sortOrder);
				assert getContext() != null;
				cursor.setNotificationUri(getContext().getContentResolver(), uri);
				return cursor;
			case 23: selectionBuilder.where("_id=?", uri.getLastPathSegment());
			case 22:
				selectionBuilder.table("game_position").where(selection, selectionArgs);
				cursor = selectionBuilder.query(db, projection, sortOrder);
				assert getContext() != null;
				cursor.setNotificationUri(getContext().getContentResolver(), uri);
				return cursor;
			case 25: selectionBuilder.where("_id=?", uri.getLastPathSegment());
			case 24:
				selectionBuilder.table("currency").where(selection, selectionArgs);
				cursor = selectionBuilder.query(db, projection, sortOrder);
				assert getContext() != null;
				cursor.setNotificationUri(getContext().getContentResolver(), uri);
				return cursor;
			// The role and state tables (codes 13 to 15, 20 and 21) have no item path. Only the
			// collection case exists, and the caller's selection alone picks the rows.
			case 21:
				selectionBuilder.table("group_role").where(selection, selectionArgs);
				cursor = selectionBuilder.query(db, projection, sortOrder);
				assert getContext() != null;
				cursor.setNotificationUri(getContext().getContentResolver(), uri);
				return cursor;
			case 20:
				selectionBuilder.table("game_role").where(selection, selectionArgs);
				cursor = selectionBuilder.query(db, projection, sortOrder);
				assert getContext() != null;
				cursor.setNotificationUri(getContext().getContentResolver(), uri);
				return cursor;
			case 15:
				selectionBuilder.table("group_member_state").where(selection, selectionArgs);
				cursor = selectionBuilder.query(db, projection, sortOrder);
				assert getContext() != null;
				cursor.setNotificationUri(getContext().getContentResolver(), uri);
				return cursor;
			case 14:
				selectionBuilder.table("game_member_state").where(selection, selectionArgs);
				cursor = selectionBuilder.query(db, projection, sortOrder);
				assert getContext() != null;
				cursor.setNotificationUri(getContext().getContentResolver(), uri);
				return cursor;
			case 13:
				selectionBuilder.table("game_state").where(selection, selectionArgs);
				cursor = selectionBuilder.query(db, projection, sortOrder);
				assert getContext() != null;
				cursor.setNotificationUri(getContext().getContentResolver(), uri);
				return cursor;
			case 27: selectionBuilder.where("_id=?", uri.getLastPathSegment());
			case 26:
				selectionBuilder.table("chat_message").where(selection, selectionArgs);
				cursor = selectionBuilder.query(db, projection, sortOrder);
				assert getContext() != null;
				cursor.setNotificationUri(getContext().getContentResolver(), uri);
				return cursor;
			case 29: selectionBuilder.where("_id=?", uri.getLastPathSegment());
			case 28:
				// local_chat_message has both item and collection paths. Its item filter still
				// uses _id, although its insert fallback keys rows by uid.
				selectionBuilder.table("local_chat_message").where(selection, selectionArgs);
				cursor = selectionBuilder.query(db, projection, sortOrder);
				assert getContext() != null;
				cursor.setNotificationUri(getContext().getContentResolver(), uri);
				return cursor;
			case 31: selectionBuilder.where("_id=?", uri.getLastPathSegment());
			case 30:
				selectionBuilder.table("chat").where(selection, selectionArgs);
				cursor = selectionBuilder.query(db, projection, sortOrder);
				assert getContext() != null;
				cursor.setNotificationUri(getContext().getContentResolver(), uri);
				return cursor;
			case 33: selectionBuilder.where("_id=?", uri.getLastPathSegment());
			case 32:
				selectionBuilder.table("member").where(selection, selectionArgs);
				cursor = selectionBuilder.query(db, projection, sortOrder);
				assert getContext() != null;
				cursor.setNotificationUri(getContext().getContentResolver(), uri);
				return cursor;
			// chatMembers has no item path, so any narrowing has to come through selection.
			case 36:
				selectionBuilder.table("chat_members").where(selection, selectionArgs);
				cursor = selectionBuilder.query(db, projection, sortOrder);
				assert getContext() != null;
				cursor.setNotificationUri(getContext().getContentResolver(), uri);
				return cursor;
			case 38: selectionBuilder.where("_id=?", uri.getLastPathSegment());
			case 37:
				selectionBuilder.table("place_type").where(selection, selectionArgs);
				cursor = selectionBuilder.query(db, projection, sortOrder);
				assert getContext() != null;
				cursor.setNotificationUri(getContext().getContentResolver(), uri);
				return cursor;
			case 40: selectionBuilder.where("_id=?", uri.getLastPathSegment());
			case 39:
				selectionBuilder.table("place_format").where(selection, selectionArgs);
				cursor = selectionBuilder.query(db, projection, sortOrder);
				assert getContext() != null;
				cursor.setNotificationUri(getContext().getContentResolver(), uri);
				return cursor;
			case 42: selectionBuilder.where("_id=?", uri.getLastPathSegment());
			case 41:
				selectionBuilder.table("feedback_topic").where(selection, selectionArgs);
				cursor = selectionBuilder.query(db, projection, sortOrder);
				assert getContext() != null;
				cursor.setNotificationUri(getContext().getContentResolver(), uri);
				return cursor;
			case 43:
				// The activity_infrastructures rows are joined to place_infrastructure by pairing
				// infrastructure_id with place_infrastructure_id, so one query returns each link
				// row with its infrastructure details. INNER JOIN drops link rows whose id has no
				// matching place_infrastructure row.
				queryBuilder.setTables("activity_infrastructures INNER JOIN place_infrastructure"
						+ " ON " + ActivityInfrastructuresContract.Entry.qualifyColumn("infrastructure_id")
						+ " = " + PlaceInfrastructureContract.Entry.qualifyColumn("place_infrastructure_id"));
				cursor = queryBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
				assert getContext() != null;
				cursor.setNotificationUri(getContext().getContentResolver(), uri);
				return cursor;
			case 44:
				// Same shape for floorings: activity_floorings joined to place_flooring on
				// flooring_id = place_flooring_id, leaving out unmatched link rows.
				queryBuilder.setTables("activity_floorings INNER JOIN place_flooring"
						+ " ON " + ActivityFlooringsContract.Entry.qualifyColumn("flooring_id")
						+ " = " + PlaceFlooringContract.Entry.qualifyColumn("place_flooring_id"));
				cursor = queryBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
				assert getContext() != null;
				cursor.setNotificationUri(getContext().getContentResolver(), uri);
				return cursor;
			// chat_settings is read by selection only; there is no item path for it.
			case 45:
				selectionBuilder.table("chat_settings").where(selection, selectionArgs);
				cursor = selectionBuilder.query(db, projection, sortOrder);
				assert getContext() != null;
				cursor.setNotificationUri(getContext().getContentResolver(), uri);
				return cursor;
			case 46:
				selectionBuilder.table("user_sports").where(selection, selectionArgs);
				cursor = selectionBuilder.query(db, projection, sortOrder);
				assert getContext() != null;
				cursor.setNotificationUri(getContext().getContentResolver(), uri);
				return cursor;
			case 48: selectionBuilder.where("_id=?", uri.getLastPathSegment());
			case 47:
				selectionBuilder.table("complaint_cause").where(selection, selectionArgs);
				cursor = selectionBuilder.query(db, projection, sortOrder);
				assert getContext() != null;
				cursor.setNotificationUri(getContext().getContentResolver(), uri);
				return cursor;
			case 50: selectionBuilder.where("_id=?", uri.getLastPathSegment());
			case 49:
				selectionBuilder.table("sport_level").where(selection, selectionArgs);
				cursor = selectionBuilder.query(db, projection, sortOrder);
				assert getContext() != null;
				cursor.setNotificationUri(getContext().getContentResolver(), uri);
				return cursor;
			// place/<id> filters the place table by _id before falling into case 51.
			case 52: selectionBuilder.where("_id=?", uri.getLastPathSegment());
			case 51:
				selectionBuilder.table("place").where(selection, selectionArgs);
				cursor = selectionBuilder.query(db, projection, sortOrder);
				assert getContext() != null;
				cursor.setNotificationUri(getContext().getContentResolver(), uri);
				return cursor;
			case 54: selectionBuilder.where("_id=?", uri.getLastPathSegment());
			case 53:
				selectionBuilder.table("metro_station").where(selection, selectionArgs);
				cursor = selectionBuilder.query(db, projection, sortOrder);
				assert getContext() != null;
				cursor.setNotificationUri(getContext().getContentResolver(), uri);
				return cursor;
			case 55:
				selectionBuilder.table("place_activities").where(selection, selectionArgs);
				cursor = selectionBuilder.query(db, projection, sortOrder);
				assert getContext() != null;
				cursor.setNotificationUri(getContext().getContentResolver(), uri);
				return cursor;
			case 56:
				selectionBuilder.table("place_metro_stations").where(selection, selectionArgs);
				cursor = selectionBuilder.query(db, projection, sortOrder);
				assert getContext() != null;
				cursor.setNotificationUri(getContext().getContentResolver(), uri);
				return cursor;
			// sync_action is read through a plain collection path; callers choose which actions to
			// fetch through selection and sortOrder.
			case 57:
				selectionBuilder.table("sync_action").where(selection, selectionArgs);
				cursor = selectionBuilder.query(db, projection, sortOrder);
				assert getContext() != null;
				cursor.setNotificationUri(getContext().getContentResolver(), uri);
				return cursor;
			case 59: selectionBuilder.where("_id=?", uri.getLastPathSegment());
			case 58:
				selectionBuilder.table("game_pattern").where(selection, selectionArgs);
				cursor = selectionBuilder.query(db, projection, sortOrder);
				assert getContext() != null;
				cursor.setNotificationUri(getContext().getContentResolver(), uri);
				return cursor;
			case 61: selectionBuilder.where("_id=?", uri.getLastPathSegment());
			case 60:
				selectionBuilder.table("player_group").where(selection, selectionArgs);
				cursor = selectionBuilder.query(db, projection, sortOrder);
				assert getContext() != null;
				cursor.setNotificationUri(getContext().getContentResolver(), uri);
				return cursor;
			case 63: selectionBuilder.where("_id=?", uri.getLastPathSegment());
			case 62:
				selectionBuilder.table("sticker_pack").where(selection, selectionArgs);
				cursor = selectionBuilder.query(db, projection, sortOrder);
				assert getContext() != null;
				cursor.setNotificationUri(getContext().getContentResolver(), uri);
				return cursor;
			case 65: selectionBuilder.where("_id=?", uri.getLastPathSegment());
			case 64:
				selectionBuilder.table("sticker").where(selection, selectionArgs);
				cursor = selectionBuilder.query(db, projection, sortOrder);
				assert getContext() != null;
				cursor.setNotificationUri(getContext().getContentResolver(), uri);
				return cursor;
			case 66:
				// The path is suggestAddresses, but the table is the singular suggest_address, so
				// the two names differ here.
				selectionBuilder.table("suggest_address").where(selection, selectionArgs);
				cursor = selectionBuilder.query(db, projection, sortOrder);
				assert getContext() != null;
				cursor.setNotificationUri(getContext().getContentResolver(), uri);
				return cursor;
			// Reached for unregistered paths and for NO_MATCH. A misspelt caller URI therefore
			// throws instead of returning an empty cursor.
			default: throw new UnsupportedOperationException("Unknown uri: " + uri);
		}
	}

	/**
	 * Inserts one row into the table chosen by a collection code. It returns that contract's
	 * collection URI with the resulting id appended. Item paths such as city/5 reach the default
	 * and throw. Keyed tables go through insertOrUpdate. The nine others (chat_members,
	 * activity_infrastructures, activity_floorings, chat_settings, user_sports, place_activities,
	 * place_metro_stations, sync_action and suggest_address) use a plain db.insert.
	 */
	@Override
	public Uri insert(@NonNull Uri uri, ContentValues values) {
		SQLiteDatabase db = database.getWritableDatabase();
		// Inert unless assertions are enabled; it documents that the helper is expected to return
		// a handle.
		assert db != null;
		Uri returnUri;
		// Both insert paths narrow SQLite's 64-bit row id to int with a cast, so a row id above
		// Integer.MAX_VALUE would wrap to a negative number in the returned URI.
		int id;
		switch (uriMatcher.match(uri)) {
			case 3:
				// The fallback key is user_id, not _id. When the insert hits a constraint and a
				// row with the same user_id exists, that row is updated instead. For example,
				// inserting user_id 12 a second time updates user 12, and the returned URI ends in
				// /-1.
				id = insertOrUpdate(db, uri, "user", values, 
						"user_id");
				// The appended id is the new row id, or -1 when insertOrUpdate took the update
				// path.
				returnUri = Uri.parse(UserContract.Entry.usersUri + "/" + id);
				break;
			case 9:
				id = insertOrUpdate(db, uri, "activity_group", values, 
						"activity_group_id");
				returnUri = Uri.parse(ActivityGroupContract.Entry.activityGroupsUri + "/" + id);
				break;
			case 7:
				id = insertOrUpdate(db, uri, "city", values, 
						"city_id");
				returnUri = Uri.parse(CityContract.Entry.citiesUri + "/" + id);
				break;
			case 11:
				id = insertOrUpdate(db, uri, "activity", values, 
						"activity_id");
				returnUri = Uri.parse(ActivityContract.Entry.activitiesUri + "/" + id);
				break;
			case 16:
				id = insertOrUpdate(db, uri, "place_infrastructure", 
						values, "place_infrastructure_id");
				returnUri = Uri.parse(PlaceInfrastructureContract.Entry.placeInfrastructuresUri + "/" + id);
				break;
			case 18:
				id = insertOrUpdate(db, uri, "place_flooring", 
						values, "place_flooring_id");
				returnUri = Uri.parse(PlaceFlooringContract.Entry.placeFlooringsUri + "/" + id);
				break;
			case 21:
				// The fallback key here is role. Its value is read through getAsString and bound
				// as text, so a conflicting role 2 becomes an update with role=? and "2".
				id = insertOrUpdate(db, uri, "group_role", values, 
						"role");
				returnUri = Uri.parse(GroupRoleContract.Entry.groupRolesUri + "/" + id);
				break;
			case 20:
				id = insertOrUpdate(db, uri, "game_role", values, 
						"role");
				returnUri = Uri.parse(GameRoleContract.Entry.gameRolesUri + "/" + id);
				break;
			case 15:
				// The member-state, game-state and game-member-state tables below likewise key
				// their fallback update on the state column.
				id = insertOrUpdate(db, uri, "group_member_state", values, 
						"state");
				returnUri = Uri.parse(GroupMemberStateContract.Entry.groupMemberStatesUri + "/" + id);
				break;
			case 14:
				id = insertOrUpdate(db, uri, "game_member_state", values, 
						"state");
				returnUri = Uri.parse(GameMemberStateContract.Entry.gameMemberStatesUri + "/" + id);
				break;
			case 13:
				id = insertOrUpdate(db, uri, "game_state", values, 
						"state");
				returnUri = Uri.parse(GameStateContract.Entry.gameStatesUri + "/" + id);
				break;
			case 22:
				id = insertOrUpdate(db, uri, "game_position", values, 
						"game_position_id");
				returnUri = Uri.parse(GamePositionContract.Entry.gamePositionsUri + "/" + id);
				break;
			case 24:
				id = insertOrUpdate(db, uri, "currency", values, 
						"currency_id");
				returnUri = Uri.parse(CurrencyContract.Entry.currenciesUri + "/" + id);
				break;
			case 26:
				id = insertOrUpdate(db, uri, "chat_message", values, 
						"chat_message_id");
				returnUri = Uri.parse(ChatMessageContract.Entry.chatMessagesUri + "/" + id);
				break;
			case 28:
				// Local chat messages use uid as the fallback key. An insert that collides under a
				// constraint updates the row with the same uid rather than adding a second one.
				id = insertOrUpdate(db, uri, "local_chat_message", values, 
						"uid");
				returnUri = Uri.parse(LocalChatMessageContract.Entry.localChatMessagesUri + "/" + id);
				break;
			case 30:
				id = insertOrUpdate(db, uri, "chat", values, 
						"chat_id");
				returnUri = Uri.parse(ChatContract.Entry.chatsUri + "/" + id);
				break;
			case 32:
				// The member table is also keyed by user_id in the fallback. The column name
				// matches the one in user, but this update runs against member.
				id = insertOrUpdate(db, uri, "member", values, 
						"user_id");
				returnUri = Uri.parse(MemberContract.Entry.membersUri + "/" + id);
				break;
			case 36:
				// A plain insert. SQLiteDatabase.insert logs a constraint conflict and returns -1
				// instead of throwing, so a duplicate here yields a URI ending in /-1 and still
				// triggers the change notification below.
				id = (int) db.insert("chat_members", null, values);
				returnUri = Uri.parse(ChatMembersContract.Entry.chatMembersUri + "/" + id);
				break;
			case 37:
				// place_type falls back on the type column rather than an id column.
				id = insertOrUpdate(db, uri, "place_type", values, 
						"type");
				returnUri = Uri.parse(PlaceTypeContract.Entry.placeTypesUri + "/" + id);
				break;
			case 39:
				id = insertOrUpdate(db, uri, "place_format", values, 
						"place_format_id");
				returnUri = Uri.parse(PlaceFormatContract.Entry.placeFormatsUri + "/" + id);
				break;
			case 41:
				id = insertOrUpdate(db, uri, "feedback_topic", values, 
						"feedback_topic_id");
				returnUri = Uri.parse(FeedbackTopicContract.Entry.feedbackTopicsUri + "/" + id);
				break;
			case 43:
				// Link rows between activities and infrastructures are appended without a conflict
				// fallback, so repeated values depend entirely on the table's own constraints.
				id = (int) db.insert("activity_infrastructures", null, values);
				returnUri = Uri.parse(ActivityInfrastructuresContract.Entry.activityInfrastructuresUri + "/" + id);
				break;
			case 44:
				id = (int) db.insert("activity_floorings", null, values);
				returnUri = Uri.parse(ActivityFlooringsContract.Entry.activityFlooringsUri + "/" + id);
				break;
			case 45:
				id = (int) db.insert("chat_settings", null, values);
				returnUri = Uri.parse(ChatSettingsContract.Entry.chatSettingsUri + "/" + id);
				break;
			case 46:
				id = (int) db.insert("user_sports", null, values);
				returnUri = Uri.parse(UserSportsContract.Entry.userSportsUri + "/" + id);
				break;
			case 47:
				id = insertOrUpdate(db, uri, "complaint_cause", values, 
						"complaint_cause_id");
				returnUri = Uri.parse(ComplaintCauseContract.Entry.complaintCausesUri + "/" + id);
				break;
			case 49:
				id = insertOrUpdate(db, uri, "sport_level", values, 
						"sport_level_id");
				returnUri = Uri.parse(SportLevelContract.Entry.sportLevelsUri + "/" + id);
				break;
			case 51:
				id = insertOrUpdate(db, uri, "place", values, 
						"place_id");
				returnUri = Uri.parse(PlaceContract.Entry.placesUri + "/" + id);
				break;
			case 53:
				id = insertOrUpdate(db, uri, "metro_station", values, 
						"metro_station_id");
				returnUri = Uri.parse(MetroStationContract.Entry.metroStationsUri + "/" + id);
				break;
			case 55:
				id = (int) db.insert("place_activities", null, values);
				returnUri = Uri.parse(PlaceActivitiesContract.Entry.placeActivitiesUri + "/" + id);
				break;
			case 56:
				id = (int) db.insert("place_metro_stations", null, values);
				returnUri = Uri.parse(PlaceMetroStationsContract.Entry.placeMetroStationsUri + "/" + id);
				break;
			case 57:
				// Each sync_action insert is a separate row. There is no update fallback, so the
				// same values inserted twice give two rows unless a table constraint rejects the
				// second.
				id = (int) db.insert("sync_action", null, values);
				returnUri = Uri.parse(SyncActionContract.Entry.syncActionsUri + "/" + id);
				break;
			case 58:
				id = insertOrUpdate(db, uri, "game_pattern", values, 
						"game_pattern_id");
				returnUri = Uri.parse(GamePatternContract.Entry.gamePatternsUri + "/" + id);
				break;
			case 60:
				id = insertOrUpdate(db, uri, "player_group", values, 
						"player_group_id");
				returnUri = Uri.parse(PlayerGroupContract.Entry.playerGroupsUri + "/" + id);
				break;
			case 62:
				// Sticker packs fall back on pack_id, while stickers below use sticker_id.
				id = insertOrUpdate(db, uri, "sticker_pack", values, 
						"pack_id");
				returnUri = Uri.parse(StickerPackContract.Entry.stickerPacksUri + "/" + id);
				break;
			case 64:
				id = insertOrUpdate(db, uri, "sticker", values, 
						"sticker_id");
				returnUri = Uri.parse(StickerContract.Entry.stickersUri + "/" + id);
				break;
			case 66:
				id = (int) db.insert("suggest_address", null, values);
				returnUri = Uri.parse(SuggestAddressesContract.Entry.suggestAddressesUri + "/" + id);
				break;
			// Item paths and unknown paths both land here, so inserts must target a collection
			// URI.
			default: throw new UnsupportedOperationException("Insert not supported on URI: " + uri);
		}
		assert getContext() != null;
		// This runs after the switch, so it also fires when insertOrUpdate took the update path.
		// In that case update has already notified the same uri, and observers hear twice. Passing
		// false for syncToNetwork keeps this change from asking for a sync adapter run.
		getContext().getContentResolver().notifyChange(uri, null, false);
		// A URI is returned even when the id is -1, so callers must read the last segment to tell
		// a new row from an update or a failed plain insert.
		return returnUri;
	}

	/**
	 * Deletes rows from the table that uri selects. Item paths give the builder _id=? with the
	 * last segment, and then the caller's selection, so city/5 aims at the row whose _id is 5.
	 * Returns the count the builder reports.
	 */
	@Override
	public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
		// One builder per call; its conditions accumulate through the chained where calls.
		SelectionBuilder builder = new SelectionBuilder();
		SQLiteDatabase db = database.getWritableDatabase();
		String idString;
		int rowsDeleted;
		switch (uriMatcher.match(uri)) {
			case 3: 
				rowsDeleted = builder.table("user").where(selection, selectionArgs).delete(db);
				break;
			case 4:
				// getLastPathSegment returns the raw text after the final slash, unparsed. So
				// users/abc binds "abc", which matches no integer _id and deletes nothing.
				idString = uri.getLastPathSegment();
				rowsDeleted = builder.table("user").where("_id=?", idString)
						.where(selection, selectionArgs).delete(db);
				break;
			case 9:
				rowsDeleted = builder.table("activity_group").where(selection, selectionArgs).delete(db);
				break;
			case 10:
				idString = uri.getLastPathSegment();
				rowsDeleted = builder.table("activity_group")
						.where("_id=?", idString).where(selection, selectionArgs).delete(db);
				break;
			case 7:
				rowsDeleted = builder.table("city").where(selection, selectionArgs).delete(db);
				break;
			case 8:
				idString = uri.getLastPathSegment();
				rowsDeleted = builder.table("city").where("_id=?", idString)
						.where(selection, selectionArgs).delete(db);
				break;
			case 11:
				rowsDeleted = builder.table("activity").where(selection, selectionArgs).delete(db);
				break;
			case 12:
				idString = uri.getLastPathSegment();
				rowsDeleted = builder.table("activity").where("_id=?", idString)
						.where(selection, selectionArgs).delete(db);
				break;
			case 17:
				idString = uri.getLastPathSegment();
				rowsDeleted = builder.table("place_infrastructure")
						.where("_id=?", idString)
						.where(selection, selectionArgs).delete(db);
				break;
			case 16:
				rowsDeleted = builder.table("place_infrastructure").where(selection, selectionArgs).delete(db);
				break;
			case 19:
				idString = uri.getLastPathSegment();
				rowsDeleted = builder.table("place_flooring")
						.where("_id=?", idString)
						.where(selection, selectionArgs).delete(db);
				break;
			case 18:
				rowsDeleted = builder.table("place_flooring").where(selection, selectionArgs).delete(db);
				break;
			case 21:
				rowsDeleted = builder.table("group_role").where(selection, selectionArgs).delete(db);
				break;
			case 20:
				rowsDeleted = builder.table("game_role").where(selection, selectionArgs).delete(db);
				break;
			case 15:
				rowsDeleted = builder.table("group_member_state").where(selection, selectionArgs).delete(db);
				break;
			case 14:
				rowsDeleted = builder.table("game_member_state").where(selection, selectionArgs).delete(db);
				break;
			case 13:
				rowsDeleted = builder.table("game_state").where(selection, selectionArgs).delete(db);
				break;
			case 23:
				idString = uri.getLastPathSegment();
				rowsDeleted = builder.table("game_position")
						.where("_id=?", idString)
						.where(selection, selectionArgs).delete(db);
				break;
			case 22:
				rowsDeleted = builder.table("game_position").where(selection, selectionArgs).delete(db);
				break;
			case 25:
				idString = uri.getLastPathSegment();
				rowsDeleted = builder.table("currency")
						.where("_id=?", idString)
						.where(selection, selectionArgs).delete(db);
				break;
			case 24:
				rowsDeleted = builder.table("currency").where(selection, selectionArgs).delete(db);
				break;
			case 27:
				idString = uri.getLastPathSegment();
				rowsDeleted = builder.table("chat_message")
						.where("_id=?", idString)
						.where(selection, selectionArgs).delete(db);
				break;
			case 26:
				rowsDeleted = builder.table("chat_message").where(selection, selectionArgs).delete(db);
				break;
			case 29:
				idString = uri.getLastPathSegment();
				rowsDeleted = builder.table("local_chat_message")
						.where("_id=?", idString)
						.where(selection, selectionArgs).delete(db);
				break;
			case 28:
				rowsDeleted = builder.table("local_chat_message").where(selection, selectionArgs).delete(db);
				break;
			case 31:
				idString = uri.getLastPathSegment();
				rowsDeleted = builder.table("chat")
						.where("_id=?", idString)
						.where(selection, selectionArgs).delete(db);
				break;
			case 30:
				rowsDeleted = builder.table("chat").where(selection, selectionArgs).delete(db);
				break;
			case 33:
				idString = uri.getLastPathSegment();
				rowsDeleted = builder.table("member")
						.where("_id=?", idString)
						.where(selection, selectionArgs).delete(db);
				break;
			case 32:
				rowsDeleted = builder.table("member").where(selection, selectionArgs).delete(db);
				break;
			// chatMembers, like the other collection-only paths, deletes by selection alone.
			case 36:
				rowsDeleted = builder.table("chat_members").where(selection, selectionArgs).delete(db);
				break;
			case 38:
				idString = uri.getLastPathSegment();
				rowsDeleted = builder.table("place_type")
						.where("_id=?", idString)
						.where(selection, selectionArgs).delete(db);
				break;
			case 37:
				rowsDeleted = builder.table("place_type").where(selection, selectionArgs).delete(db);
				break;
			case 40:
				idString = uri.getLastPathSegment();
				rowsDeleted = builder.table("place_format")
						.where("_id=?", idString)
						.where(selection, selectionArgs).delete(db);
				break;
			case 39:
				rowsDeleted = builder.table("place_format").where(selection, selectionArgs).delete(db);
				break;
			case 42:
				idString = uri.getLastPathSegment();
				rowsDeleted = builder.table("feedback_topic")
						.where("_id=?", idString)
						.where(selection, selectionArgs).delete(db);
				break;
			case 41:
				rowsDeleted = builder.table("feedback_topic").where(selection, selectionArgs).delete(db);
				break;
			case 43:
				// activity_infrastructures is deleted directly; the join used in query plays no
				// part here, so place_infrastructure rows stay untouched.
				rowsDeleted = builder.table("activity_infrastructures").where(selection, selectionArgs).delete(db);
				break;
			case 44:
				rowsDeleted = builder.table("activity_floorings").where(selection, selectionArgs).delete(db);
				break;
			case 45:
				rowsDeleted = builder.table("chat_settings").where(selection, selectionArgs).delete(db);
				break;
			case 46:
				rowsDeleted = builder.table("user_sports").where(selection, selectionArgs).delete(db);
				break;
			case 48:
				idString = uri.getLastPathSegment();
				rowsDeleted = builder.table("complaint_cause")
						.where("_id=?", idString)
						.where(selection, selectionArgs).delete(db);
				break;
			case 47:
				rowsDeleted = builder.table("complaint_cause").where(selection, selectionArgs).delete(db);
				break;
			case 50:
				idString = uri.getLastPathSegment();
				rowsDeleted = builder.table("sport_level")
						.where("_id=?", idString)
						.where(selection, selectionArgs).delete(db);
				break;
			case 49:
				rowsDeleted = builder.table("sport_level").where(selection, selectionArgs).delete(db);
				break;
			case 52:
				idString = uri.getLastPathSegment();
				rowsDeleted = builder.table("place")
						.where("_id=?", idString)
						.where(selection, selectionArgs).delete(db);
				break;
			case 51:
				rowsDeleted = builder.table("place").where(selection, selectionArgs).delete(db);
				break;
			case 54:
				idString = uri.getLastPathSegment();
				rowsDeleted = builder.table("metro_station")
						.where("_id=?", idString)
						.where(selection, selectionArgs).delete(db);
				break;
			case 53:
				rowsDeleted = builder.table("metro_station").where(selection, selectionArgs).delete(db);
				break;
			case 55:
				rowsDeleted = builder.table("place_activities").where(selection, selectionArgs).delete(db);
				break;
			case 56:
				rowsDeleted = builder.table("place_metro_stations").where(selection, selectionArgs).delete(db);
				break;
			case 57:
				rowsDeleted = builder.table("sync_action").where(selection, selectionArgs).delete(db);
				break;
			case 59:
				idString = uri.getLastPathSegment();
				rowsDeleted = builder.table("game_pattern")
						.where("_id=?", idString)
						.where(selection, selectionArgs).delete(db);
				break;
			case 58:
				rowsDeleted = builder.table("game_pattern").where(selection, selectionArgs).delete(db);
				break;
			case 61:
				idString = uri.getLastPathSegment();
				rowsDeleted = builder.table("player_group")
						.where("_id=?", idString)
						.where(selection, selectionArgs).delete(db);
				break;
			case 60:
				rowsDeleted = builder.table("player_group").where(selection, selectionArgs).delete(db);
				break;
			case 63:
				idString = uri.getLastPathSegment();
				rowsDeleted = builder.table("sticker_pack")
						.where("_id=?", idString)
						.where(selection, selectionArgs).delete(db);
				break;
			case 62:
				rowsDeleted = builder.table("sticker_pack").where(selection, selectionArgs).delete(db);
				break;
			case 65:
				idString = uri.getLastPathSegment();
				rowsDeleted = builder.table("sticker")
						.where("_id=?", idString)
						.where(selection, selectionArgs).delete(db);
				break;
			case 64:
				rowsDeleted = builder.table("sticker").where(selection, selectionArgs).delete(db);
				break;
			case 66:
				rowsDeleted = builder.table("suggest_address").where(selection, selectionArgs).delete(db);
				break;
			// Every registered code has a case above, so only unregistered URIs reach this throw.
			default: throw new UnsupportedOperationException("Unknown uri: " + uri);
		}
		assert getContext() != null;
		// Sent even when rowsDeleted is 0, so observers re-query after a delete that matched
		// nothing.
		getContext().getContentResolver().notifyChange(uri, null, false);
		return rowsDeleted;
	}

	/**
	 * Mirrors delete, with the same codes, tables and _id handling, and values as the new column
	 * contents. insertOrUpdate calls this method directly with the insert's URI. Each collection
	 * code that insert sends through insertOrUpdate must therefore be handled here too, or an
	 * insert conflict would become an UnsupportedOperationException instead of an update.
	 */
	@Override
	public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		SelectionBuilder builder = new SelectionBuilder();
		SQLiteDatabase db = database.getWritableDatabase();
		String idString;
		int rowsUpdated;
		switch(uriMatcher.match(uri)) {
			case 7:
				rowsUpdated = builder.table("city").where(selection, selectionArgs).update(db, values);
				break;
			case 8:
				idString = uri.getLastPathSegment();
				rowsUpdated = builder.table("city").where("_id=?", idString)
						.where(selection, selectionArgs).update(db, values);
				break;
			case 9:
				rowsUpdated = builder.table("activity_group").where(selection, selectionArgs).update(db, values);
				break;
			case 10:
				idString = uri.getLastPathSegment();
				rowsUpdated = builder.table("activity_group").where("_id=?", idString)
						.where(selection, selectionArgs).update(db, values);
				break;
			case 11:
				rowsUpdated = builder.table("activity").where(selection, selectionArgs).update(db, values);
				break;
			case 12:
				idString = uri.getLastPathSegment();
				rowsUpdated = builder.table("activity").where("_id=?", idString)
						.where(selection, selectionArgs).update(db, values);
				break;
			case 17:
				idString = uri.getLastPathSegment();
				rowsUpdated = builder.table("place_infrastructure")
						.where("_id=?", idString).where(selection, selectionArgs).update(db, values);
				break;
			case 16:
				rowsUpdated = builder.table("place_infrastructure").where(selection, selectionArgs).update(db, values);
				break;
			case 19:
				idString = uri.getLastPathSegment();
				rowsUpdated = builder.table("place_flooring")
						.where("_id=?", idString).where(selection, selectionArgs).update(db, values);
				break;
			case 18:
				rowsUpdated = builder.table("place_flooring").where(selection, selectionArgs).update(db, values);
				break;
			case 21:
				rowsUpdated = builder.table("group_role").where(selection, selectionArgs).update(db, values);
				break;
			case 20:
				rowsUpdated = builder.table("game_role").where(selection, selectionArgs).update(db, values);
				break;
			case 15:
				rowsUpdated = builder.table("group_member_state").where(selection, selectionArgs).update(db, values);
				break;
			case 14:
				rowsUpdated = builder.table("game_member_state").where(selection, selectionArgs).update(db, values);
				break;
			case 13:
				rowsUpdated = builder.table("game_state").where(selection, selectionArgs).update(db, values);
				break;
			case 23:
				idString = uri.getLastPathSegment();
				rowsUpdated = builder.table("game_position")
						.where("_id=?", idString).where(selection, selectionArgs).update(db, values);
				break;
			case 22:
				rowsUpdated = builder.table("game_position").where(selection, selectionArgs).update(db, values);
				break;
			case 25:
				idString = uri.getLastPathSegment();
				rowsUpdated = builder.table("currency")
						.where("_id=?", idString).where(selection, selectionArgs).update(db, values);
				break;
			case 24:
				rowsUpdated = builder.table("currency").where(selection, selectionArgs).update(db, values);
				break;
			case 27:
				idString = uri.getLastPathSegment();
				rowsUpdated = builder.table("chat_message")
						.where("_id=?", idString).where(selection, selectionArgs).update(db, values);
				break;
			case 26:
				rowsUpdated = builder.table("chat_message").where(selection, selectionArgs).update(db, values);
				break;
			case 29:
				idString = uri.getLastPathSegment();
				rowsUpdated = builder.table("local_chat_message")
						.where("_id=?", idString).where(selection, selectionArgs).update(db, values);
				break;
			case 28:
				rowsUpdated = builder.table("local_chat_message").where(selection, selectionArgs).update(db, values);
				break;
			case 31:
				idString = uri.getLastPathSegment();
				rowsUpdated = builder.table("chat")
						.where("_id=?", idString).where(selection, selectionArgs).update(db, values);
				break;
			case 30:
				rowsUpdated = builder.table("chat").where(selection, selectionArgs).update(db, values);
				break;
			case 33:
				idString = uri.getLastPathSegment();
				rowsUpdated = builder.table("member")
						.where("_id=?", idString).where(selection, selectionArgs).update(db, values);
				break;
			case 32:
				rowsUpdated = builder.table("member").where(selection, selectionArgs).update(db, values);
				break;
			case 36:
				// chat_members rows are updated through selection only, matching the absence of an
				// item path.
				rowsUpdated = builder.table("chat_members").where(selection, selectionArgs).update(db, values);
				break;
			case 38:
				idString = uri.getLastPathSegment();
				rowsUpdated = builder.table("place_type")
						.where("_id=?", idString).where(selection, selectionArgs).update(db, values);
				break;
			case 37:
				rowsUpdated = builder.table("place_type").where(selection, selectionArgs).update(db, values);
				break;
			case 40:
				idString = uri.getLastPathSegment();
				rowsUpdated = builder.table("place_format")
						.where("_id=?", idString).where(selection, selectionArgs).update(db, values);
				break;
			case 39:
				rowsUpdated = builder.table("place_format").where(selection, selectionArgs).update(db, values);
				break;
			case 42:
				idString = uri.getLastPathSegment();
				rowsUpdated = builder.table("feedback_topic")
						.where("_id=?", idString).where(selection, selectionArgs).update(db, values);
				break;
			case 41:
				rowsUpdated = builder.table("feedback_topic").where(selection, selectionArgs).update(db, values);
				break;
			case 43:
				rowsUpdated = builder.table("activity_infrastructures").where(selection, selectionArgs).update(db, values);
				break;
			case 44:
				rowsUpdated = builder.table("activity_floorings").where(selection, selectionArgs).update(db, values);
				break;
			case 45:
				rowsUpdated = builder.table("chat_settings").where(selection, selectionArgs).update(db, values);
				break;
			case 46:
				rowsUpdated = builder.table("user_sports").where(selection, selectionArgs).update(db, values);
				break;
			case 48:
				idString = uri.getLastPathSegment();
				rowsUpdated = builder.table("complaint_cause")
						.where("_id=?", idString).where(selection, selectionArgs).update(db, values);
				break;
			case 47:
				rowsUpdated = builder.table("complaint_cause").where(selection, selectionArgs).update(db, values);
				break;
			case 50:
				idString = uri.getLastPathSegment();
				rowsUpdated = builder.table("sport_level")
						.where("_id=?", idString).where(selection, selectionArgs).update(db, values);
				break;
			case 49:
				rowsUpdated = builder.table("sport_level").where(selection, selectionArgs).update(db, values);
				break;
			case 52:
				idString = uri.getLastPathSegment();
				rowsUpdated = builder.table("place")
						.where("_id=?", idString).where(selection, selectionArgs).update(db, values);
				break;
			case 51:
				rowsUpdated = builder.table("place").where(selection, selectionArgs).update(db, values);
				break;
			case 54:
				idString = uri.getLastPathSegment();
				rowsUpdated = builder.table("metro_station")
						.where("_id=?", idString).where(selection, selectionArgs).update(db, values);
				break;
			case 53:
				rowsUpdated = builder.table("metro_station").where(selection, selectionArgs).update(db, values);
				break;
			case 55:
				rowsUpdated = builder.table("place_activities").where(selection, selectionArgs).update(db, values);
				break;
			case 56:
				rowsUpdated = builder.table("place_metro_stations").where(selection, selectionArgs).update(db, values);
				break;
			case 57:
				// sync_action rows can be changed in place through the collection path, selected
				// by the caller's condition.
				rowsUpdated = builder.table("sync_action").where(selection, selectionArgs).update(db, values);
				break;
			case 59:
				idString = uri.getLastPathSegment();
				rowsUpdated = builder.table("game_pattern")
						.where("_id=?", idString).where(selection, selectionArgs).update(db, values);
				break;
			case 58:
				rowsUpdated = builder.table("game_pattern").where(selection, selectionArgs).update(db, values);
				break;
			case 61:
				idString = uri.getLastPathSegment();
				rowsUpdated = builder.table("player_group")
						.where("_id=?", idString).where(selection, selectionArgs).update(db, values);
				break;
			case 60:
				rowsUpdated = builder.table("player_group").where(selection, selectionArgs).update(db, values);
				break;
			case 63:
				idString = uri.getLastPathSegment();
				rowsUpdated = builder.table("sticker_pack")
						.where("_id=?", idString).where(selection, selectionArgs).update(db, values);
				break;
			case 62:
				rowsUpdated = builder.table("sticker_pack").where(selection, selectionArgs).update(db, values);
				break;
			case 65:
				idString = uri.getLastPathSegment();
				rowsUpdated = builder.table("sticker")
						.where("_id=?", idString).where(selection, selectionArgs).update(db, values);
				break;
			case 64:
				rowsUpdated = builder.table("sticker").where(selection, selectionArgs).update(db, values);
				break;
			case 66:
				rowsUpdated = builder.table("suggest_address").where(selection, selectionArgs).update(db, values);
				break;
			case 3:
				// For code 3, the insertOrUpdate fallback arrives here with the selection
				// user_id=? and the conflicting user_id.
				rowsUpdated = builder.table("user").where(selection, selectionArgs).update(db, values);
				break;
			case 4:
				// users/<id> follows the same item pattern as the other tables: the _id from the
				// path, then the caller's selection.
				idString = uri.getLastPathSegment();
				rowsUpdated = builder.table("user").where("_id=?", idString)
						.where(selection, selectionArgs).update(db, values);
				break;
			default: throw new UnsupportedOperationException("Unknown uri: " + uri);
		}
		assert getContext() != null;
		// Fires even when nothing changed. When called from insertOrUpdate, this is the first of
		// two notifications for the insert's URI.
		getContext().getContentResolver().notifyChange(uri, null, false);
		// insertOrUpdate tests this count against 0 to choose between returning -1 and rethrowing
		// the original conflict.
		return rowsUpdated;
	}
	
	/**
	 * Runs every operation inside one transaction on the writable database, so either all of them
	 * commit or, if any throws, none do. Each operation calls back into this provider's insert,
	 * update or delete through apply. Their own getWritableDatabase calls must return this same
	 * database for their writes to join the transaction.
	 */
	@NonNull
    @Override
    public ContentProviderResult[] applyBatch(@NonNull ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        SQLiteDatabase db = database.getWritableDatabase();
        ContentProviderResult[] results;
        // beginTransaction opens an exclusive transaction before the loop, so the first operation
        // already runs inside it and other writers wait until it ends.
        db.beginTransaction();
        try {
            final int size = operations.size();
            // The array is sized up front and filled in order. Passing the partly filled array and
            // index i to apply lets an operation use back references to earlier results, for
            // example an operation reading the id from results[0].uri.
            results = new ContentProviderResult[size];
            for (int i = 0; i < size; i++)
                results[i] = operations.get(i).apply(this, results, i);
            // Marks the work to be committed; without it, endTransaction rolls everything back.
            db.setTransactionSuccessful();
        } finally {
            // Always ends the transaction, committing if it was marked successful and rolling back
            // otherwise, while any exception still propagates. The operations' change
            // notifications have already been sent by then, including for a batch that is rolled
            // back.
            db.endTransaction();
        }
        // One result per operation, in the same order as the input list.
        return results;
    }

    private static void addSchema() {
		// The authority is written out literally on every line; a typo on one line would leave
		// that path unmatched.
		uriMatcher.addURI("ru.allazo.provider", "users", 3);
		// The * matches exactly one segment of any text, so users/42 and users/abc both give code
		// 4, while users/42/x matches nothing.
		uriMatcher.addURI("ru.allazo.provider", "users/*", 4);
		uriMatcher.addURI("ru.allazo.provider", "cities", 7);
		uriMatcher.addURI("ru.allazo.provider", "city/*", 8);
		uriMatcher.addURI("ru.allazo.provider", "activityGroups", 9);
		uriMatcher.addURI("ru.allazo.provider", "activityGroup/*", 10);
		uriMatcher.addURI("ru.allazo.provider", "activities", 11);
		uriMatcher.addURI("ru.allazo.provider", "activity/*", 12);
		uriMatcher.addURI("ru.allazo.provider", "gameStates", 13);
		uriMatcher.addURI("ru.allazo.provider", "gameMemberStates", 14);
		uriMatcher.addURI("ru.allazo.provider", "groupMemberStates", 15);
		uriMatcher.addURI("ru.allazo.provider", "placeInfrastructures", 16);
		uriMatcher.addURI("ru.allazo.provider", "placeInfrastructure/*", 17);
		uriMatcher.addURI("ru.allazo.provider", "placeFloorings", 18);
		uriMatcher.addURI("ru.allazo.provider", "placeFlooring/*", 19);
		// Registration order does not change matching for distinct paths, so codes may be listed
		// out of numeric order as here.
		uriMatcher.addURI("ru.allazo.provider", "placeTypes", 37);
		uriMatcher.addURI("ru.allazo.provider", "placeType/*", 38);
		uriMatcher.addURI("ru.allazo.provider", "placeFormats", 39);
		uriMatcher.addURI("ru.allazo.provider", "placeFormat/*", 40);
		uriMatcher.addURI("ru.allazo.provider", "gameRoles", 20);
		uriMatcher.addURI("ru.allazo.provider", "groupRoles", 21);
		uriMatcher.addURI("ru.allazo.provider", "gamePositions", 22);
		uriMatcher.addURI("ru.allazo.provider", "gamePosition/*", 23);
		uriMatcher.addURI("ru.allazo.provider", "currencies", 24);
		uriMatcher.addURI("ru.allazo.provider", "currency/*", 25);
		uriMatcher.addURI("ru.allazo.provider", "chatMessages", 26);
		uriMatcher.addURI("ru.allazo.provider", "chatMessage/*", 27);
		uriMatcher.addURI("ru.allazo.provider", "localChatMessages", 28);
		uriMatcher.addURI("ru.allazo.provider", "localChatMessage/*", 29);
		uriMatcher.addURI("ru.allazo.provider", "chats", 30);
		uriMatcher.addURI("ru.allazo.provider", "chat/*", 31);
		uriMatcher.addURI("ru.allazo.provider", "members", 32);
		uriMatcher.addURI("ru.allazo.provider", "member/*", 33);
		uriMatcher.addURI("ru.allazo.provider", "chatMembers", 36);
		uriMatcher.addURI("ru.allazo.provider", "feedbackTopics", 41);
		uriMatcher.addURI("ru.allazo.provider", "feedbackTopic/*", 42);
		uriMatcher.addURI("ru.allazo.provider", "activityInfrastructures", 43);
		uriMatcher.addURI("ru.allazo.provider", "activityFloorings", 44);
		uriMatcher.addURI("ru.allazo.provider", "chatSettings", 45);
		uriMatcher.addURI("ru.allazo.provider", "userSports", 46);
		uriMatcher.addURI("ru.allazo.provider", "complaintCauses", 47);
		uriMatcher.addURI("ru.allazo.provider", "complaintCause/*", 48);
		uriMatcher.addURI("ru.allazo.provider", "sportLevels", 49);
		uriMatcher.addURI("ru.allazo.provider", "sportLevel/*", 50);
		uriMatcher.addURI("ru.allazo.provider", "places", 51);
		uriMatcher.addURI("ru.allazo.provider", "place/*", 52);
		// The metroStations and metroStation paths map to table metro_station in the other
		// methods.
		uriMatcher.addURI("ru.allazo.provider", "metroStations", 53);
		uriMatcher.addURI("ru.allazo.provider", "metroStation/*", 54);
		uriMatcher.addURI("ru.allazo.provider", "placeActivities", 55);
		uriMatcher.addURI("ru.allazo.provider", "placeMetroStations", 56);
		uriMatcher.addURI("ru.allazo.provider", "syncActions", 57);
		uriMatcher.addURI("ru.allazo.provider", "gamePatterns", 58);
		uriMatcher.addURI("ru.allazo.provider", "gamePattern/*", 59);
		uriMatcher.addURI("ru.allazo.provider", "playerGroups", 60);
		uriMatcher.addURI("ru.allazo.provider", "playerGroup/*", 61);
		uriMatcher.addURI("ru.allazo.provider", "stickerPacks", 62);
		uriMatcher.addURI("ru.allazo.provider", "stickerPack/*", 63);
		uriMatcher.addURI("ru.allazo.provider", "stickers", 64);
		uriMatcher.addURI("ru.allazo.provider", "sticker/*", 65);
		// The last and highest code; the getType, query, insert, delete and update switches all
		// include 66.
		uriMatcher.addURI("ru.allazo.provider", "suggestAddresses", 66);
	}

    /**
     * Inserts the row; on a constraint conflict updates the rows whose firstColumn matches instead
     * and returns -1, rethrowing the conflict if nothing was updated.
     */
    private int insertOrUpdate(SQLiteDatabase db, Uri uri, String table, ContentValues values, String firstColumn) throws SQLException {
        try {
            // insertOrThrow raises SQLiteConstraintException on UNIQUE, NOT NULL or other
            // constraint failures, instead of returning -1 as insert does. That is what lets the
            // catch below notice a clash. A NOT NULL failure lands there too, and the update is
            // then attempted anyway.
            return (int) db.insertOrThrow(table, null, values);
        } catch (SQLiteConstraintException e) {
            // Read as a string whatever its stored type. It is null when values has no entry for
            // firstColumn.
            String firstValue = values.getAsString(firstColumn);
            // Calls the public update with the insert's uri, so the same code selects the same
            // table, and update sends its own change notification. For example, inserting city_id
            // 5 into cities conflicts, update runs on city with city_id=? and "5", and one changed
            // row makes this method return -1.
            if (update(uri, values, firstColumn + "=?", new String[]{firstValue}) == 0) {
                // With no row for that key, the update could not stand in for the insert, so the
                // original constraint error goes to the caller. insert then sends no notification
                // of its own, though update already sent one.
                throw e;
            }
            // -1 stands for updated with no new row id. A failed plain insert in the insert method
            // also yields -1, so the number alone does not say which path ran.
            return -1;
        }
    }
}
