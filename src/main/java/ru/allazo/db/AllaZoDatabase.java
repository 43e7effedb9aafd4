/*
 * Creates and migrates the app's local SQLite database through Android's SQLiteOpenHelper
 * callbacks. For a new file, onCreate builds every table in its current form in one pass. For an
 * older file, onUpgrade walks forward one version per loop pass inside one transaction, adding
 * tables or columns, rebuilding or clearing tables, or removing keys from the default
 * SharedPreferences. Both paths must end at the same schema, so each table definition appears in
 * onCreate and again in the step that introduced it. The Context kept by the constructor is read
 * only by the upgrade steps that touch preferences.
 */
package ru.allazo.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;

/**
 * Package-private, so only classes in ru.allazo.db can construct it. The superclass opens the file
 * lazily: the first getWritableDatabase or getReadableDatabase call compares the stored schema
 * version with the one passed to super. It then calls onCreate, onUpgrade or neither before
 * returning the database.
 */
class AllaZoDatabase extends SQLiteOpenHelper {
    /**
     * Context from the constructor, kept so upgrade steps can reach the default SharedPreferences
     * through PreferenceManager; all schema work goes through the SQLiteDatabase passed into each
     * callback instead.
     */
    private Context context;

    /**
     * Passing a null CursorFactory makes queries return the default cursor type. Constructing the
     * helper does not open or create the database file, so neither onCreate nor onUpgrade runs
     * here.
     */
    AllaZoDatabase(Context context) {
        // File name and schema version. Raising 45 makes onUpgrade run each step from the stored
        // version up. New installs run only onCreate, so onCreate must build exactly the schema
        // the last upgrade step leaves behind.
        super(context, "org-and-sport.db", null, 45);

        // Assigning after super returns is enough, because the superclass calls onUpgrade only
        // later, when the database is first opened, and by then the field is set.
        this.context = context;
    }

    /**
     * Builds the whole version-45 schema for a fresh database; onUpgrade is not called on that
     * path. Any column or table added in a new upgrade step must be added here too, or fresh
     * installs and upgraded ones will differ. In every table "_id INTEGER PRIMARY KEY" is SQLite's
     * rowid alias, the column name Android cursor adapters require. Tables keyed by a server id
     * declare a plain UNIQUE on it, so inserting a duplicate id fails under the default ABORT
     * rule. SQLite UNIQUE still allows any number of rows with NULL in the key column.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // User
        db.execSQL("CREATE TABLE user (" +
                "_id INTEGER PRIMARY KEY," +
                "user_id INTEGER," +
                "nickname TEXT," +
                "first_name TEXT," +
                "last_name TEXT," +
                "phone TEXT," +
                "photo TEXT," +
                "birthday TEXT," +
                "sex TEXT," +
                "patronymic_name TEXT," +
                "city_id INTEGER," +
                "balance REAL," +
                "contact_email TEXT," +
                "contact_phone TEXT," +
                "about TEXT," +
                "crop TEXT," +
                "age TEXT," +
                "email TEXT," +
                "photo_id INTEGER," +
                "formatted_birthday TEXT," +
                "not_active TEXT," +
                "settings TEXT," +
                "photo_width INTEGER," +
                "photo_height INTEGER," +
                "crop_top INTEGER," +
                "crop_bottom INTEGER," +
                "crop_left INTEGER," +
                "crop_right INTEGER," +
                "experiences TEXT," +
                "educations TEXT," +
                "achievements TEXT," +
                "has_google TEXT," +
                "has_vk TEXT," +
                "has_facebook TEXT," +
                "has_password TEXT," +
                "UNIQUE(user_id)" +
                ")");

        // City
        db.execSQL("CREATE TABLE city (" +
                "_id INTEGER PRIMARY KEY," +
                "city_id INTEGER," +
                "lat REAL," +
                "lng REAL," +
                "name TEXT," +
                "country_id INTEGER," +
                "metro TEXT," +
                "UNIQUE(city_id)" +
                ")");

        // Activity
        db.execSQL("CREATE TABLE activity_group (" +
                "_id INTEGER PRIMARY KEY," +
                "activity_group_id INTEGER," +
                "type TEXT," +
                "name TEXT," +
                "UNIQUE(activity_group_id)" +
                ")");

        // Current activity layout: photo_id, photo, crop and priority arrived through later ALTER
        // steps and are declared directly here. game_pattern_id matches
        // game_pattern.game_pattern_id by name only; no table in this schema declares a foreign
        // key, so nothing rejects an id with no matching row.
        db.execSQL("CREATE TABLE activity (" +
                "_id INTEGER PRIMARY KEY," +
                "activity_id INTEGER," +
                "name TEXT," +
                "activity_group_id INTEGER," +
                "logo TEXT," +
                "game_pattern_id INTEGER," +
                "photo_id INTEGER," +
                "photo TEXT," +
                "crop TEXT," +
                "priority INTEGER," +
                "UNIQUE(activity_id)" +
                ")");

        // Lookup keyed by a text code instead of a numeric id. UNIQUE on TEXT uses SQLite's
        // default BINARY collation, so the comparison is case-sensitive: 'a' and 'A' would be
        // stored as two distinct rows.
        db.execSQL("CREATE TABLE game_state (" +
                "_id INTEGER PRIMARY KEY," +
                "state TEXT," +
                "state_name TEXT," +
                "UNIQUE(state)" +
                ")");

        // Same three-column shape as game_state, but a separate table with its own UNIQUE(state),
        // so the same code may appear once here and once in each of the other state tables.
        db.execSQL("CREATE TABLE game_member_state (" +
                "_id INTEGER PRIMARY KEY," +
                "state TEXT," +
                "state_name TEXT," +
                "UNIQUE(state)" +
                ")");

        // Third state lookup, identical in columns to game_state and game_member_state; the 1→2
        // upgrade step creates the same three tables.
        db.execSQL("CREATE TABLE group_member_state (" +
                "_id INTEGER PRIMARY KEY," +
                "state TEXT," +
                "state_name TEXT," +
                "UNIQUE(state)" +
                ")");

        // Keyed by place_infrastructure_id; activity_infrastructures.infrastructure_id holds the
        // same kind of id by name. icon and icon_class are separate text columns and neither is
        // unique.
        db.execSQL("CREATE TABLE place_infrastructure (" +
                "_id INTEGER PRIMARY KEY," +
                "place_infrastructure_id INTEGER," +
                "name TEXT," +
                "icon TEXT," +
                "icon_class TEXT," +
                "UNIQUE(place_infrastructure_id)" +
                ")");

        // Keyed by place_flooring_id, the id that activity_floorings.flooring_id carries by name.
        db.execSQL("CREATE TABLE place_flooring (" +
                "_id INTEGER PRIMARY KEY," +
                "place_flooring_id INTEGER," +
                "name TEXT," +
                "UNIQUE(place_flooring_id)" +
                ")");

        // Keyed by the text code in type rather than a numeric id, like the role and state
        // lookups, and case-sensitive for the same reason.
        db.execSQL("CREATE TABLE place_type (" +
                "_id INTEGER PRIMARY KEY," +
                "type TEXT," +
                "type_name TEXT," +
                "UNIQUE(type)" +
                ")");

        // Numeric-keyed lookup holding only an id and a name; older files get it from the 16→17
        // step.
        db.execSQL("CREATE TABLE place_format (" +
                "_id INTEGER PRIMARY KEY," +
                "place_format_id INTEGER," +
                "name TEXT," +
                "UNIQUE(place_format_id)" +
                ")");

        // Flags such as favorite and has_paid_services are declared TEXT. Under SQLite's TEXT
        // affinity a numeric value written into them is stored as text, so 1 is kept as '1' and a
        // reader calling getString gets '1' back. lat and lng are REAL, stored as 8-byte floating
        // point.
        db.execSQL("CREATE TABLE place (" +
                "_id INTEGER PRIMARY KEY," +
                "place_id INTEGER," +
                "name TEXT," +
                "address TEXT," +
                "user_request_status TEXT," +
                "has_paid_services TEXT," +
                "favorite TEXT," +
                "city_id INTEGER," +
                "photo_id INTEGER," +
                "photo TEXT," +
                "thumb TEXT," +
                "lat REAL," +
                "lng REAL," +
                "UNIQUE(place_id)" +
                ")");

        // Join rows between place ids and activity ids. With ON CONFLICT IGNORE at table level,
        // inserting the pair (5, 7) when it already exists keeps the single existing row and
        // raises no error, while (6, 7) is a new row.
        db.execSQL("CREATE TABLE place_activities (" +
                "_id INTEGER PRIMARY KEY," +
                "place_id INTEGER," +
                "activity_id INTEGER," +
                "UNIQUE(place_id,activity_id) ON CONFLICT IGNORE" +
                ")");

        // Join rows between place ids and metro station ids, with the same ignore-on-duplicate
        // behavior as place_activities.
        db.execSQL("CREATE TABLE place_metro_stations (" +
                "_id INTEGER PRIMARY KEY," +
                "place_id INTEGER," +
                "metro_station_id INTEGER," +
                "UNIQUE(place_id,metro_station_id) ON CONFLICT IGNORE" +
                ")");

        // Text-keyed role lookup; game_role and group_role share a shape but keep separate unique
        // sets.
        db.execSQL("CREATE TABLE game_role (" +
                "_id INTEGER PRIMARY KEY," +
                "role TEXT," +
                "role_name TEXT," +
                "UNIQUE(role)" +
                ")");

        // Same columns as game_role; the 5→6 step creates it alongside game_role.
        db.execSQL("CREATE TABLE group_role (" +
                "_id INTEGER PRIMARY KEY," +
                "role TEXT," +
                "role_name TEXT," +
                "UNIQUE(role)" +
                ")");

        // Only game_position_id is unique, so any number of positions may share one
        // game_pattern_id. The 5→6 step already declares through, x and y, which decides how the
        // later 6→7 and 35→36 ALTER steps behave.
        db.execSQL("CREATE TABLE game_position (" +
                "_id INTEGER PRIMARY KEY," +
                "game_position_id INTEGER," +
                "name TEXT," +
                "game_pattern_id INTEGER," +
                "through TEXT," +
                "x INTEGER," +
                "y INTEGER," +
                "UNIQUE(game_position_id)" +
                ")");

        // Only currency_id is unique; code_name and code_num carry no constraint, so two rows may
        // share a code.
        db.execSQL("CREATE TABLE currency (" +
                "_id INTEGER PRIMARY KEY," +
                "currency_id INTEGER," +
                "code_name TEXT," +
                "code_num INTEGER," +
                "UNIQUE(currency_id)" +
                ")");

        // Server copy of chat messages, keyed by chat_message_id, with the chat id held in
        // message_chat_id. Reply data sits in the answer_* columns and sticker data in the
        // sticker_* columns of the same row, so showing a quoted reply or sticker needs no join.
        // created_at and updated_at are INTEGER.
        db.execSQL("CREATE TABLE chat_message (" +
                "_id INTEGER PRIMARY KEY," +
                "chat_message_id INTEGER," +
                "from_id INTEGER," +
                "message_text TEXT," +
                "read TEXT," +
                "created_at INTEGER," +
                "message_chat_id INTEGER," +
                "uid INTEGER," +
                "updated_at INTEGER," +
                "message_type TEXT," +
                "message_format TEXT," +
                "image_id INTEGER," +
                "image_full TEXT," +
                "image_medium TEXT," +
                "image_crop TEXT," +
                "image_width INTEGER," +
                "image_height INTEGER," +
                "answer_message_id INTEGER," +
                "answer_from_id INTEGER," +
                "answer_image_crop TEXT," +
                "answer_message_format TEXT," +
                "answer_message_text TEXT," +
                "edited TEXT," +
                "sticker_id INTEGER," +
                "sticker_url TEXT," +
                "sticker_code TEXT," +
                "sticker_pack_id INTEGER," +
                "UNIQUE(chat_message_id)" +
                ")");

        // Messages keyed by uid rather than a server id. Column names differ from chat_message:
        // the chat id is chat_id rather than message_chat_id, and the image is an image_path plus
        // storage_id rather than server image columns. There is no created_at, so the only
        // ordering columns are _id and uid.
        db.execSQL("CREATE TABLE local_chat_message (" +
                "_id INTEGER PRIMARY KEY," +
                "uid INTEGER," +
                "from_id INTEGER," +
                "message_text TEXT," +
                "chat_id INTEGER," +
                "message_format TEXT," +
                "image_path TEXT," +
                "image_width INTEGER," +
                "image_height INTEGER," +
                "storage_id INTEGER," +
                "answer_message_id INTEGER," +
                "answer_from_id INTEGER," +
                "answer_image_crop TEXT," +
                "answer_message_format TEXT," +
                "answer_message_text TEXT," +
                "sticker_id INTEGER," +
                "sticker_url TEXT," +
                "sticker_code TEXT," +
                "sticker_pack_id INTEGER," +
                "UNIQUE(uid)" +
                ")");

        // Chat rows keyed by chat_id. The photo is described twice, as crop TEXT and as crop_top
        // through crop_right INTEGER. The pinned message's text is stored beside its id in
        // fixed_message_text.
        db.execSQL("CREATE TABLE chat (" +
                "_id INTEGER PRIMARY KEY," +
                "chat_id INTEGER," +
                "type TEXT," +
                "name TEXT," +
                "photo_id INTEGER," +
                "photo TEXT," +
                "crop TEXT," +
                "owner INTEGER," +
                "source_id INTEGER," +
                "has_messages TEXT," +
                "not_active TEXT," +
                "photo_width INTEGER," +
                "photo_height INTEGER," +
                "crop_top INTEGER," +
                "crop_bottom INTEGER," +
                "crop_left INTEGER," +
                "crop_right INTEGER," +
                "fixed_message_id INTEGER," +
                "fixed_message_text TEXT," +
                "UNIQUE(chat_id)" +
                ")");

        // People seen in chats, keyed by user_id like the user table but stored separately, so one
        // user id can have a row in both. It carries the same photo and crop column set as chat.
        db.execSQL("CREATE TABLE member (" +
                "_id INTEGER PRIMARY KEY," +
                "user_id INTEGER," +
                "nickname TEXT," +
                "first_name TEXT," +
                "last_name TEXT," +
                "photo TEXT," +
                "patronymic_name TEXT," +
                "crop TEXT," +
                "photo_id INTEGER," +
                "blocker_user_id INTEGER," +
                "not_active TEXT," +
                "photo_width INTEGER," +
                "photo_height INTEGER," +
                "crop_top INTEGER," +
                "crop_bottom INTEGER," +
                "crop_left INTEGER," +
                "crop_right INTEGER," +
                "UNIQUE(user_id)" +
                ")");

        // Join rows between chat and member ids; a repeated (chat_id, user_id) pair is ignored
        // rather than duplicated.
        db.execSQL("CREATE TABLE chat_members (" +
                "_id INTEGER PRIMARY KEY," +
                "chat_id INTEGER," +
                "user_id INTEGER," +
                "UNIQUE(chat_id,user_id) ON CONFLICT IGNORE" +
                ")");

        // Numeric-keyed lookup holding only an id and a name.
        db.execSQL("CREATE TABLE feedback_topic (" +
                "_id INTEGER PRIMARY KEY," +
                "feedback_topic_id INTEGER," +
                "name TEXT," +
                "UNIQUE(feedback_topic_id)" +
                ")");

        // Join rows between activity ids and place_infrastructure ids; repeated pairs are ignored.
        db.execSQL("CREATE TABLE activity_infrastructures (" +
                "_id INTEGER PRIMARY KEY," +
                "activity_id INTEGER," +
                "infrastructure_id INTEGER," +
                "UNIQUE(activity_id,infrastructure_id) ON CONFLICT IGNORE" +
                ")");

        // Join rows between activity ids and place_flooring ids; repeated pairs are ignored.
        db.execSQL("CREATE TABLE activity_floorings (" +
                "_id INTEGER PRIMARY KEY," +
                "activity_id INTEGER," +
                "flooring_id INTEGER," +
                "UNIQUE(activity_id,flooring_id) ON CONFLICT IGNORE" +
                ")");

        // One value per (chat_id, setting_key). Because the table-level rule is IGNORE, a plain
        // insert for a key that is already stored keeps the old setting_value. Changing a value
        // takes an UPDATE, a delete first, or an insert that names its own conflict algorithm,
        // since a statement-level clause overrides the table's.
        db.execSQL("CREATE TABLE chat_settings (" +
                "_id INTEGER PRIMARY KEY," +
                "chat_id INTEGER," +
                "setting_key TEXT," +
                "setting_value TEXT," +
                "UNIQUE(chat_id,setting_key) ON CONFLICT IGNORE" +
                ")");

        // Join rows between user ids and activity ids; repeated pairs are ignored.
        db.execSQL("CREATE TABLE user_sports (" +
                "_id INTEGER PRIMARY KEY," +
                "user_id INTEGER," +
                "activity_id INTEGER," +
                "UNIQUE(user_id,activity_id) ON CONFLICT IGNORE" +
                ")");

        // Keyed by complaint_cause_id; type has no constraint, so many causes may share one type.
        db.execSQL("CREATE TABLE complaint_cause (" +
                "_id INTEGER PRIMARY KEY," +
                "complaint_cause_id INTEGER," +
                "type TEXT," +
                "name TEXT," +
                "UNIQUE(complaint_cause_id)" +
                ")");

        // Numeric-keyed lookup with a name and an icon text.
        db.execSQL("CREATE TABLE sport_level (" +
                "_id INTEGER PRIMARY KEY," +
                "sport_level_id INTEGER," +
                "name TEXT," +
                "icon TEXT," +
                "UNIQUE(sport_level_id)" +
                ")");

        // Keyed by metro_station_id, which place_metro_stations.metro_station_id matches by name.
        // line_color is free text.
        db.execSQL("CREATE TABLE metro_station (" +
                "_id INTEGER PRIMARY KEY," +
                "metro_station_id INTEGER," +
                "name TEXT," +
                "line_color TEXT," +
                "UNIQUE(metro_station_id)" +
                ")");

        // ON CONFLICT REPLACE deletes the existing row with the same (model, object_id, executing)
        // and inserts the new one. The newest type wins and the row gets a new _id. Rows for
        // different models that share object_id and executing are kept apart.
        db.execSQL("CREATE TABLE sync_action (" +
                "_id INTEGER PRIMARY KEY," +
                "model TEXT," +
                "object_id INTEGER," +
                "type TEXT," +
                "executing TEXT," +
                "UNIQUE(model,object_id,executing) ON CONFLICT REPLACE" +
                ")");

        // Keyed by game_pattern_id, the id that activity, game_position and player_group rows
        // carry by name. scheme is TEXT, with its width and height held as separate INTEGER
        // columns.
        db.execSQL("CREATE TABLE game_pattern (" +
                "_id INTEGER PRIMARY KEY," +
                "game_pattern_id INTEGER," +
                "name TEXT," +
                "scheme TEXT," +
                "scheme_width INTEGER," +
                "scheme_height INTEGER," +
                "UNIQUE(game_pattern_id)" +
                ")");

        // Only player_group_id is unique, so many groups may share a game_pattern_id; quantity is
        // a plain INTEGER with no range check.
        db.execSQL("CREATE TABLE player_group (" +
                "_id INTEGER PRIMARY KEY," +
                "player_group_id INTEGER," +
                "name TEXT," +
                "game_pattern_id INTEGER," +
                "quantity INTEGER," +
                "UNIQUE(player_group_id)" +
                ")");

        // Keyed by pack_id. The sticker table stores the same kind of id under the name
        // sticker_pack_id, so a join has to map the two column names.
        db.execSQL("CREATE TABLE sticker_pack (" +
                "_id INTEGER PRIMARY KEY," +
                "pack_id INTEGER," +
                "name TEXT," +
                "pack_sticker_id INTEGER," +
                "UNIQUE(pack_id)" +
                ")");

        // Keyed by sticker_id. chat_message and local_chat_message hold their own sticker_url and
        // sticker_code columns beside sticker_id.
        db.execSQL("CREATE TABLE sticker (" +
                "_id INTEGER PRIMARY KEY," +
                "sticker_id INTEGER," +
                "sticker_pack_id INTEGER," +
                "url TEXT," +
                "code TEXT," +
                "UNIQUE(sticker_id)" +
                ")");

        // Its place_id is TEXT, unlike the INTEGER place_id of place and place_activities. Under
        // the three-column UNIQUE, a NULL in any column makes the row distinct. Two inserts of
        // ('a', NULL, 'b') both stay, while two of ('a', 'c', 'b') leave one row.
        db.execSQL("CREATE TABLE suggest_address (" +
                "_id INTEGER PRIMARY KEY," +
                "primary_text TEXT," +
                "secondary_text TEXT," +
                "place_id TEXT," +
                "UNIQUE(primary_text,secondary_text,place_id) ON CONFLICT IGNORE" +
                ")");
    }

    /**
     * The superclass calls this when the stored version is below 45. Each loop pass runs the
     * branch for oldVersion and then advances by one, so a file at 42 passes through the 42→43,
     * 43→44 and 44→45 branches in that order. Versions with no branch (9, 10, 14, 32 and 41) only
     * advance. Later steps alter tables created by earlier ones, so the steps must keep their
     * order.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // One transaction wraps every step, so the schema and row changes of all steps are
        // committed together or not at all.
        db.beginTransaction();
        // The finally block ends the transaction on every exit path, including an exception thrown
        // by a step, so none is left open on this connection.
        try {
            // oldVersion is a local copy of the argument, so advancing it inside the loop changes
            // nothing for the caller. If it is not below newVersion, the body never runs and an
            // empty transaction is committed.
            while (oldVersion < newVersion) {
                // Always oldVersion + 1, so the nextVersion test in each condition below always
                // holds and the branch is picked by oldVersion alone.
                int nextVersion = oldVersion + 1;

                // 1→2 adds three state lookups. These CREATE TABLE calls have no IF NOT EXISTS and
                // no catch, so if such a table were already present, execSQL would throw and the
                // whole upgrade would roll back.
                if (oldVersion == 1 && nextVersion == 2) {
                    // Same definition as game_state in onCreate.
                    db.execSQL("CREATE TABLE game_state (" +
                            "_id INTEGER PRIMARY KEY," +
                            "state TEXT," +
                            "state_name TEXT," +
                            "UNIQUE(state)" +
                            ")");

                    // Same definition as game_member_state in onCreate.
                    db.execSQL("CREATE TABLE game_member_state (" +
                            "_id INTEGER PRIMARY KEY," +
                            "state TEXT," +
                            "state_name TEXT," +
                            "UNIQUE(state)" +
                            ")");

                    // Same definition as group_member_state in onCreate.
                    db.execSQL("CREATE TABLE group_member_state (" +
                            "_id INTEGER PRIMARY KEY," +
                            "state TEXT," +
                            "state_name TEXT," +
                            "UNIQUE(state)" +
                            ")");

                } else if (oldVersion == 2 && nextVersion == 3) {
                    // 2→3 adds the infrastructure lookup with the same definition onCreate uses.
                    db.execSQL("CREATE TABLE place_infrastructure (" +
                            "_id INTEGER PRIMARY KEY," +
                            "place_infrastructure_id INTEGER," +
                            "name TEXT," +
                            "icon TEXT," +
                            "icon_class TEXT," +
                            "UNIQUE(place_infrastructure_id)" +
                            ")");

                    // The flooring lookup, also matching onCreate.
                    db.execSQL("CREATE TABLE place_flooring (" +
                            "_id INTEGER PRIMARY KEY," +
                            "place_flooring_id INTEGER," +
                            "name TEXT," +
                            "UNIQUE(place_flooring_id)" +
                            ")");

                } else if (oldVersion == 3 && nextVersion == 4) {
                    // Each ALTER sits in its own try because SQLite rejects ADD COLUMN for a
                    // column name that already exists. Catching the SQLException lets the loop go
                    // on when user already has balance; any other SQLException from this
                    // statement, such as a missing table, is caught the same way.
                    try {
                        // ADD COLUMN with no DEFAULT leaves every existing row with NULL in
                        // balance until the row is written.
                        db.execSQL("ALTER TABLE user ADD COLUMN balance REAL");

                    } catch (SQLException e) {
                        // Ignore
                    }

                } else if (oldVersion == 4 && nextVersion == 5) {
                    // 4→5 adds seven user columns with one try per column, so a failure on one
                    // does not skip the rest. If contact_email exists but contact_phone does not,
                    // the first statement throws and is caught, and the second still runs.
                    try {
                        db.execSQL("ALTER TABLE user ADD COLUMN contact_email TEXT");

                    } catch (SQLException e) {
                        // Ignore
                    }

                    // Second of the seven user columns; existing rows read NULL for it.
                    try {
                        db.execSQL("ALTER TABLE user ADD COLUMN contact_phone TEXT");

                    } catch (SQLException e) {
                        // Ignore
                    }

                    try {
                        db.execSQL("ALTER TABLE user ADD COLUMN about TEXT");

                    } catch (SQLException e) {
                        // Ignore
                    }

                    // crop is TEXT here; the integer crop edges come later in the 30→31 step.
                    try {
                        db.execSQL("ALTER TABLE user ADD COLUMN crop TEXT");

                    } catch (SQLException e) {
                        // Ignore
                    }

                    try {
                        db.execSQL("ALTER TABLE user ADD COLUMN age TEXT");

                    } catch (SQLException e) {
                        // Ignore
                    }

                    try {
                        db.execSQL("ALTER TABLE user ADD COLUMN email TEXT");

                    } catch (SQLException e) {
                        // Ignore
                    }

                    try {
                        // Last column of this step; every user row that existed before it reads
                        // NULL for all seven new columns.
                        db.execSQL("ALTER TABLE user ADD COLUMN photo_id INTEGER");

                    } catch (SQLException e) {
                        // Ignore
                    }

                } else if (oldVersion == 5 && nextVersion == 6) {
                    // 5→6 adds role, position and currency tables and one user column. The CREATE
                    // statements, unlike the ALTER below, are not wrapped, so an error in them
                    // aborts the upgrade.
                    db.execSQL("CREATE TABLE game_role (" +
                            "_id INTEGER PRIMARY KEY," +
                            "role TEXT," +
                            "role_name TEXT," +
                            "UNIQUE(role)" +
                            ")");

                    // Same definition as group_role in onCreate.
                    db.execSQL("CREATE TABLE group_role (" +
                            "_id INTEGER PRIMARY KEY," +
                            "role TEXT," +
                            "role_name TEXT," +
                            "UNIQUE(role)" +
                            ")");

                    // Created here already holding through, x and y. For a file that takes this
                    // step, the later 6→7 and 35→36 ALTERs on game_position hit existing columns
                    // and are absorbed by their catch blocks.
                    db.execSQL("CREATE TABLE game_position (" +
                            "_id INTEGER PRIMARY KEY," +
                            "game_position_id INTEGER," +
                            "name TEXT," +
                            "game_pattern_id INTEGER," +
                            "through TEXT," +
                            "x INTEGER," +
                            "y INTEGER," +
                            "UNIQUE(game_position_id)" +
                            ")");

                    // Same currency definition as onCreate.
                    db.execSQL("CREATE TABLE currency (" +
                            "_id INTEGER PRIMARY KEY," +
                            "currency_id INTEGER," +
                            "code_name TEXT," +
                            "code_num INTEGER," +
                            "UNIQUE(currency_id)" +
                            ")");

                    // The one user column of this step; the catch lets the step pass if
                    // formatted_birthday is already present.
                    try {
                        db.execSQL("ALTER TABLE user ADD COLUMN formatted_birthday TEXT");

                    } catch (SQLException e) {
                        // Ignore
                    }

                } else if (oldVersion == 6 && nextVersion == 7) {
                    // 6→7: after the 5→6 step above this column already exists, so the statement
                    // throws and the catch turns the step into a no-op for such files.
                    try {
                        db.execSQL("ALTER TABLE game_position ADD COLUMN through TEXT");

                    } catch (SQLException e) {
                        // Ignore
                    }

                } else if (oldVersion == 7 && nextVersion == 8) {
                    // 7→8 creates chat_message with its full current column list. The very next
                    // step drops and recreates it, so within one upgrade run this table exists
                    // only briefly in this form.
                    db.execSQL("CREATE TABLE chat_message (" +
                            "_id INTEGER PRIMARY KEY," +
                            "chat_message_id INTEGER," +
                            "from_id INTEGER," +
                            "message_text TEXT," +
                            "read TEXT," +
                            "created_at INTEGER," +
                            "message_chat_id INTEGER," +
                            "uid INTEGER," +
                            "updated_at INTEGER," +
                            "message_type TEXT," +
                            "message_format TEXT," +
                            "image_id INTEGER," +
                            "image_full TEXT," +
                            "image_medium TEXT," +
                            "image_crop TEXT," +
                            "image_width INTEGER," +
                            "image_height INTEGER," +
                            "answer_message_id INTEGER," +
                            "answer_from_id INTEGER," +
                            "answer_image_crop TEXT," +
                            "answer_message_format TEXT," +
                            "answer_message_text TEXT," +
                            "edited TEXT," +
                            "sticker_id INTEGER," +
                            "sticker_url TEXT," +
                            "sticker_code TEXT," +
                            "sticker_pack_id INTEGER," +
                            "UNIQUE(chat_message_id)" +
                            ")");

                    // local_chat_message is created here with its full current column list and is
                    // never rebuilt later. The 27→28, 33→34 and 38→39 ALTERs on it therefore hit
                    // existing columns and rely on their catch blocks.
                    db.execSQL("CREATE TABLE local_chat_message (" +
                            "_id INTEGER PRIMARY KEY," +
                            "uid INTEGER," +
                            "from_id INTEGER," +
                            "message_text TEXT," +
                            "chat_id INTEGER," +
                            "message_format TEXT," +
                            "image_path TEXT," +
                            "image_width INTEGER," +
                            "image_height INTEGER," +
                            "storage_id INTEGER," +
                            "answer_message_id INTEGER," +
                            "answer_from_id INTEGER," +
                            "answer_image_crop TEXT," +
                            "answer_message_format TEXT," +
                            "answer_message_text TEXT," +
                            "sticker_id INTEGER," +
                            "sticker_url TEXT," +
                            "sticker_code TEXT," +
                            "sticker_pack_id INTEGER," +
                            "UNIQUE(uid)" +
                            ")");

                } else if (oldVersion == 8 && nextVersion == 9) {
                    // 8→9 drops chat_message with all its rows; IF EXISTS lets the step continue
                    // when the table is absent.
                    db.execSQL("DROP TABLE IF EXISTS chat_message");
                    // Recreated with the same definition as onCreate, including columns that later
                    // steps then try to add again.
                    db.execSQL("CREATE TABLE chat_message (" +
                            "_id INTEGER PRIMARY KEY," +
                            "chat_message_id INTEGER," +
                            "from_id INTEGER," +
                            "message_text TEXT," +
                            "read TEXT," +
                            "created_at INTEGER," +
                            "message_chat_id INTEGER," +
                            "uid INTEGER," +
                            "updated_at INTEGER," +
                            "message_type TEXT," +
                            "message_format TEXT," +
                            "image_id INTEGER," +
                            "image_full TEXT," +
                            "image_medium TEXT," +
                            "image_crop TEXT," +
                            "image_width INTEGER," +
                            "image_height INTEGER," +
                            "answer_message_id INTEGER," +
                            "answer_from_id INTEGER," +
                            "answer_image_crop TEXT," +
                            "answer_message_format TEXT," +
                            "answer_message_text TEXT," +
                            "edited TEXT," +
                            "sticker_id INTEGER," +
                            "sticker_url TEXT," +
                            "sticker_code TEXT," +
                            "sticker_pack_id INTEGER," +
                            "UNIQUE(chat_message_id)" +
                            ")");

                    // chat is created here with no DROP before it, unlike chat_message, so an
                    // existing chat table would make this step throw.
                    db.execSQL("CREATE TABLE chat (" +
                            "_id INTEGER PRIMARY KEY," +
                            "chat_id INTEGER," +
                            "type TEXT," +
                            "name TEXT," +
                            "photo_id INTEGER," +
                            "photo TEXT," +
                            "crop TEXT," +
                            "owner INTEGER," +
                            "source_id INTEGER," +
                            "has_messages TEXT," +
                            "not_active TEXT," +
                            "photo_width INTEGER," +
                            "photo_height INTEGER," +
                            "crop_top INTEGER," +
                            "crop_bottom INTEGER," +
                            "crop_left INTEGER," +
                            "crop_right INTEGER," +
                            "fixed_message_id INTEGER," +
                            "fixed_message_text TEXT," +
                            "UNIQUE(chat_id)" +
                            ")");

                    // member is created with its full current column list. The later member ALTERs
                    // in the 23→24, 25→26 and 30→31 steps find the columns present and are
                    // absorbed by their catch blocks.
                    db.execSQL("CREATE TABLE member (" +
                            "_id INTEGER PRIMARY KEY," +
                            "user_id INTEGER," +
                            "nickname TEXT," +
                            "first_name TEXT," +
                            "last_name TEXT," +
                            "photo TEXT," +
                            "patronymic_name TEXT," +
                            "crop TEXT," +
                            "photo_id INTEGER," +
                            "blocker_user_id INTEGER," +
                            "not_active TEXT," +
                            "photo_width INTEGER," +
                            "photo_height INTEGER," +
                            "crop_top INTEGER," +
                            "crop_bottom INTEGER," +
                            "crop_left INTEGER," +
                            "crop_right INTEGER," +
                            "UNIQUE(user_id)" +
                            ")");

                    // Join table created with its IGNORE rule, the same as in onCreate.
                    db.execSQL("CREATE TABLE chat_members (" +
                            "_id INTEGER PRIMARY KEY," +
                            "chat_id INTEGER," +
                            "user_id INTEGER," +
                            "UNIQUE(chat_id,user_id) ON CONFLICT IGNORE" +
                            ")");

                } else if (oldVersion == 11 && nextVersion == 12) {
                    // 11→12 removes private_chat_member; IF EXISTS already covers a missing table,
                    // and the try absorbs any other SQLException.
                    try {
                        db.execSQL("DROP TABLE IF EXISTS private_chat_member");
                    } catch (SQLException e) {
                        // Ignore
                    }

                    // Gives activity_group the type column that onCreate declares.
                    try {
                        db.execSQL("ALTER TABLE activity_group ADD COLUMN type TEXT");
                    } catch (SQLException e) {
                        // Ignore
                    }

                    // Gives city the metro column; existing cities read NULL for it.
                    try {
                        db.execSQL("ALTER TABLE city ADD COLUMN metro TEXT");
                    } catch (SQLException e) {
                        // Ignore
                    }

                } else if (oldVersion == 12 && nextVersion == 13) {
                    // 12→13: a file that ran the 8→9 rebuild already has message_type, so this
                    // ALTER throws and is caught.
                    try {
                        db.execSQL("ALTER TABLE chat_message ADD COLUMN message_type TEXT");

                    } catch (SQLException e) {
                        // Ignore
                    }

                } else if (oldVersion == 13 && nextVersion == 14) {
                    // 13→14 removes the subscription table, which no current definition recreates;
                    // its rows are lost.
                    try {
                        db.execSQL("DROP TABLE IF EXISTS subscription");

                    } catch (SQLException e) {
                        // Ignore
                    }

                } else if (oldVersion == 15 && nextVersion == 16) {
                    // 15→16 adds the text-keyed place_type lookup.
                    db.execSQL("CREATE TABLE place_type (" +
                            "_id INTEGER PRIMARY KEY," +
                            "type TEXT," +
                            "type_name TEXT," +
                            "UNIQUE(type)" +
                            ")");

                } else if (oldVersion == 16 && nextVersion == 17) {
                    // 16→17 adds place_format.
                    db.execSQL("CREATE TABLE place_format (" +
                            "_id INTEGER PRIMARY KEY," +
                            "place_format_id INTEGER," +
                            "name TEXT," +
                            "UNIQUE(place_format_id)" +
                            ")");

                } else if (oldVersion == 17 && nextVersion == 18) {
                    // 17→18 adds feedback_topic.
                    db.execSQL("CREATE TABLE feedback_topic (" +
                            "_id INTEGER PRIMARY KEY," +
                            "feedback_topic_id INTEGER," +
                            "name TEXT," +
                            "UNIQUE(feedback_topic_id)" +
                            ")");

                } else if (oldVersion == 18 && nextVersion == 19) {
                    // 18→19 adds the two activity join tables, each ignoring repeated pairs.
                    db.execSQL("CREATE TABLE activity_infrastructures (" +
                            "_id INTEGER PRIMARY KEY," +
                            "activity_id INTEGER," +
                            "infrastructure_id INTEGER," +
                            "UNIQUE(activity_id,infrastructure_id) ON CONFLICT IGNORE" +
                            ")");

                    db.execSQL("CREATE TABLE activity_floorings (" +
                            "_id INTEGER PRIMARY KEY," +
                            "activity_id INTEGER," +
                            "flooring_id INTEGER," +
                            "UNIQUE(activity_id,flooring_id) ON CONFLICT IGNORE" +
                            ")");

                } else if (oldVersion == 19 && nextVersion == 20) {
                    // 19→20 drops chat and every stored chat row before rebuilding it.
                    db.execSQL("DROP TABLE IF EXISTS chat");
                    // Rebuilt with its full current definition, so the later chat ALTERs in the
                    // 23→24, 30→31 and 37→38 steps find their columns present and rely on their
                    // catch blocks.
                    db.execSQL("CREATE TABLE chat (" +
                            "_id INTEGER PRIMARY KEY," +
                            "chat_id INTEGER," +
                            "type TEXT," +
                            "name TEXT," +
                            "photo_id INTEGER," +
                            "photo TEXT," +
                            "crop TEXT," +
                            "owner INTEGER," +
                            "source_id INTEGER," +
                            "has_messages TEXT," +
                            "not_active TEXT," +
                            "photo_width INTEGER," +
                            "photo_height INTEGER," +
                            "crop_top INTEGER," +
                            "crop_bottom INTEGER," +
                            "crop_left INTEGER," +
                            "crop_right INTEGER," +
                            "fixed_message_id INTEGER," +
                            "fixed_message_text TEXT," +
                            "UNIQUE(chat_id)" +
                            ")");

                } else if (oldVersion == 20 && nextVersion == 21) {
                    // 20→21 adds chat_settings with its per-chat, per-key IGNORE rule.
                    db.execSQL("CREATE TABLE chat_settings (" +
                            "_id INTEGER PRIMARY KEY," +
                            "chat_id INTEGER," +
                            "setting_key TEXT," +
                            "setting_value TEXT," +
                            "UNIQUE(chat_id,setting_key) ON CONFLICT IGNORE" +
                            ")");

                } else if (oldVersion == 21 && nextVersion == 22) {
                    // 21→22 adds three photo columns to activity, each in its own try.
                    try {
                        db.execSQL("ALTER TABLE activity ADD COLUMN photo_id INTEGER");

                    } catch (SQLException e) {
                        // Ignore
                    }

                    try {
                        db.execSQL("ALTER TABLE activity ADD COLUMN photo TEXT");

                    } catch (SQLException e) {
                        // Ignore
                    }

                    // crop is TEXT on activity; unlike user, member and chat, activity gets no
                    // integer crop edge columns in any step.
                    try {
                        db.execSQL("ALTER TABLE activity ADD COLUMN crop TEXT");

                    } catch (SQLException e) {
                        // Ignore
                    }

                } else if (oldVersion == 22 && nextVersion == 23) {
                    // 22→23 adds the user_sports join table.
                    db.execSQL("CREATE TABLE user_sports (" +
                            "_id INTEGER PRIMARY KEY," +
                            "user_id INTEGER," +
                            "activity_id INTEGER," +
                            "UNIQUE(user_id,activity_id) ON CONFLICT IGNORE" +
                            ")");

                } else if (oldVersion == 23 && nextVersion == 24) {
                    // 23→24 adds blocker_user_id to member and not_active to chat. Both columns
                    // already exist on files that took the 8→9 and 19→20 rebuilds.
                    try {
                        db.execSQL("ALTER TABLE member ADD COLUMN blocker_user_id INTEGER");

                    } catch (SQLException e) {
                        // Ignore
                    }

                    try {
                        db.execSQL("ALTER TABLE chat ADD COLUMN not_active TEXT");

                    } catch (SQLException e) {
                        // Ignore
                    }

                } else if (oldVersion == 24 && nextVersion == 25) {
                    // 24→25 adds complaint_cause.
                    db.execSQL("CREATE TABLE complaint_cause (" +
                            "_id INTEGER PRIMARY KEY," +
                            "complaint_cause_id INTEGER," +
                            "type TEXT," +
                            "name TEXT," +
                            "UNIQUE(complaint_cause_id)" +
                            ")");

                } else if (oldVersion == 25 && nextVersion == 26) {
                    // 25→26 adds not_active to member and to user. No step here creates user, so
                    // for user this ALTER is the statement that adds the column.
                    try {
                        db.execSQL("ALTER TABLE member ADD COLUMN not_active TEXT");

                    } catch (SQLException e) {
                        // Ignore
                    }

                    try {
                        db.execSQL("ALTER TABLE user ADD COLUMN not_active TEXT");

                    } catch (SQLException e) {
                        // Ignore
                    }

                } else if (oldVersion == 26 && nextVersion == 27) {
                    // 26→27 adds the user settings column as TEXT.
                    try {
                        db.execSQL("ALTER TABLE user ADD COLUMN settings TEXT");

                    } catch (SQLException e) {
                        // Ignore
                    }

                } else if (oldVersion == 27 && nextVersion == 28) {
                    // 27→28 adds message format and image columns to both message tables, then
                    // empties the chat tables at the end of the step.
                    try {
                        db.execSQL("ALTER TABLE chat_message ADD COLUMN message_format TEXT");

                    } catch (SQLException e) {
                        // Ignore
                    }

                    try {
                        db.execSQL("ALTER TABLE chat_message ADD COLUMN image_id INTEGER");

                    } catch (SQLException e) {
                        // Ignore
                    }

                    try {
                        db.execSQL("ALTER TABLE chat_message ADD COLUMN image_full TEXT");

                    } catch (SQLException e) {
                        // Ignore
                    }

                    try {
                        db.execSQL("ALTER TABLE chat_message ADD COLUMN image_medium TEXT");

                    } catch (SQLException e) {
                        // Ignore
                    }

                    try {
                        db.execSQL("ALTER TABLE chat_message ADD COLUMN image_crop TEXT");

                    } catch (SQLException e) {
                        // Ignore
                    }

                    try {
                        db.execSQL("ALTER TABLE chat_message ADD COLUMN image_width INTEGER");

                    } catch (SQLException e) {
                        // Ignore
                    }

                    try {
                        db.execSQL("ALTER TABLE chat_message ADD COLUMN image_height INTEGER");

                    } catch (SQLException e) {
                        // Ignore
                    }

                    // Columns for local_chat_message, which the 7→8 step may already have created
                    // with them.
                    try {
                        db.execSQL("ALTER TABLE local_chat_message ADD COLUMN message_format TEXT");

                    } catch (SQLException e) {
                        // Ignore
                    }

                    try {
                        db.execSQL("ALTER TABLE local_chat_message ADD COLUMN image_path TEXT");

                    } catch (SQLException e) {
                        // Ignore
                    }

                    try {
                        db.execSQL("ALTER TABLE local_chat_message ADD COLUMN image_width INTEGER");

                    } catch (SQLException e) {
                        // Ignore
                    }

                    try {
                        db.execSQL("ALTER TABLE local_chat_message ADD COLUMN image_height INTEGER");

                    } catch (SQLException e) {
                        // Ignore
                    }

                    try {
                        db.execSQL("ALTER TABLE local_chat_message ADD COLUMN storage_id INTEGER");

                    } catch (SQLException e) {
                        // Ignore
                    }

                    // Deleting every row after the ALTERs means no message, chat or member row
                    // from before this step survives with NULL in the new columns. The tables keep
                    // their schema. Since _id has no AUTOINCREMENT, new rows may start again from
                    // _id 1.
                    db.execSQL("DELETE FROM chat_message");
                    // Local messages are cleared as well.
                    db.execSQL("DELETE FROM local_chat_message");
                    db.execSQL("DELETE FROM chat");
                    db.execSQL("DELETE FROM member");
                    // chat_members is cleared together with chat and member, so no join row
                    // outlives the rows it pairs.
                    db.execSQL("DELETE FROM chat_members");

                } else if (oldVersion == 28 && nextVersion == 29) {
                    // 28→29 adds activity.priority as INTEGER; existing activities read NULL for
                    // it.
                    try {
                        db.execSQL("ALTER TABLE activity ADD COLUMN priority INTEGER");

                    } catch (SQLException e) {
                        // Ignore
                    }

                } else if (oldVersion == 29 && nextVersion == 30) {
                    // 29→30 adds sport_level.
                    db.execSQL("CREATE TABLE sport_level (" +
                            "_id INTEGER PRIMARY KEY," +
                            "sport_level_id INTEGER," +
                            "name TEXT," +
                            "icon TEXT," +
                            "UNIQUE(sport_level_id)" +
                            ")");

                } else if (oldVersion == 30 && nextVersion == 31) {
                    // 30→31 adds photo size and crop edge columns to user, member and chat, one
                    // try per column. For member and chat the columns already exist on files
                    // rebuilt by earlier steps, so those statements throw and are caught; for user
                    // they add real columns.
                    try {
                        db.execSQL("ALTER TABLE user ADD COLUMN photo_width INTEGER");

                    } catch (SQLException e) {
                        // Ignore
                    }

                    try {
                        db.execSQL("ALTER TABLE user ADD COLUMN photo_height INTEGER");

                    } catch (SQLException e) {
                        // Ignore
                    }

                    try {
                        db.execSQL("ALTER TABLE user ADD COLUMN crop_top INTEGER");

                    } catch (SQLException e) {
                        // Ignore
                    }

                    try {
                        db.execSQL("ALTER TABLE user ADD COLUMN crop_bottom INTEGER");

                    } catch (SQLException e) {
                        // Ignore
                    }

                    try {
                        db.execSQL("ALTER TABLE user ADD COLUMN crop_left INTEGER");

                    } catch (SQLException e) {
                        // Ignore
                    }

                    try {
                        db.execSQL("ALTER TABLE user ADD COLUMN crop_right INTEGER");

                    } catch (SQLException e) {
                        // Ignore
                    }

                    // The same six columns, now for member.
                    try {
                        db.execSQL("ALTER TABLE member ADD COLUMN photo_width INTEGER");

                    } catch (SQLException e) {
                        // Ignore
                    }

                    try {
                        db.execSQL("ALTER TABLE member ADD COLUMN photo_height INTEGER");

                    } catch (SQLException e) {
                        // Ignore
                    }

                    try {
                        db.execSQL("ALTER TABLE member ADD COLUMN crop_top INTEGER");

                    } catch (SQLException e) {
                        // Ignore
                    }

                    try {
                        db.execSQL("ALTER TABLE member ADD COLUMN crop_bottom INTEGER");

                    } catch (SQLException e) {
                        // Ignore
                    }

                    try {
                        db.execSQL("ALTER TABLE member ADD COLUMN crop_left INTEGER");

                    } catch (SQLException e) {
                        // Ignore
                    }

                    try {
                        db.execSQL("ALTER TABLE member ADD COLUMN crop_right INTEGER");

                    } catch (SQLException e) {
                        // Ignore
                    }

                    // The same six columns, now for chat.
                    try {
                        db.execSQL("ALTER TABLE chat ADD COLUMN photo_width INTEGER");

                    } catch (SQLException e) {
                        // Ignore
                    }

                    try {
                        db.execSQL("ALTER TABLE chat ADD COLUMN photo_height INTEGER");

                    } catch (SQLException e) {
                        // Ignore
                    }

                    try {
                        db.execSQL("ALTER TABLE chat ADD COLUMN crop_top INTEGER");

                    } catch (SQLException e) {
                        // Ignore
                    }

                    try {
                        db.execSQL("ALTER TABLE chat ADD COLUMN crop_bottom INTEGER");

                    } catch (SQLException e) {
                        // Ignore
                    }

                    try {
                        db.execSQL("ALTER TABLE chat ADD COLUMN crop_left INTEGER");

                    } catch (SQLException e) {
                        // Ignore
                    }

                    try {
                        db.execSQL("ALTER TABLE chat ADD COLUMN crop_right INTEGER");

                    } catch (SQLException e) {
                        // Ignore
                    }

                } else if (oldVersion == 31 && nextVersion == 32) {
                    // 31→32 adds place, its two join tables, metro_station and sync_action.
                    db.execSQL("CREATE TABLE place (" +
                            "_id INTEGER PRIMARY KEY," +
                            "place_id INTEGER," +
                            "name TEXT," +
                            "address TEXT," +
                            "user_request_status TEXT," +
                            "has_paid_services TEXT," +
                            "favorite TEXT," +
                            "city_id INTEGER," +
                            "photo_id INTEGER," +
                            "photo TEXT," +
                            "thumb TEXT," +
                            "lat REAL," +
                            "lng REAL," +
                            "UNIQUE(place_id)" +
                            ")");

                    // Join table matching onCreate, ignoring repeated pairs.
                    db.execSQL("CREATE TABLE place_activities (" +
                            "_id INTEGER PRIMARY KEY," +
                            "place_id INTEGER," +
                            "activity_id INTEGER," +
                            "UNIQUE(place_id,activity_id) ON CONFLICT IGNORE" +
                            ")");

                    db.execSQL("CREATE TABLE place_metro_stations (" +
                            "_id INTEGER PRIMARY KEY," +
                            "place_id INTEGER," +
                            "metro_station_id INTEGER," +
                            "UNIQUE(place_id,metro_station_id) ON CONFLICT IGNORE" +
                            ")");

                    // metro_station matches onCreate.
                    db.execSQL("CREATE TABLE metro_station (" +
                            "_id INTEGER PRIMARY KEY," +
                            "metro_station_id INTEGER," +
                            "name TEXT," +
                            "line_color TEXT," +
                            "UNIQUE(metro_station_id)" +
                            ")");

                    // sync_action is created here with a key of (object_id, executing) only. Under
                    // it, a row for model 'a' with object_id 7 is replaced by a later row for
                    // model 'b' with object_id 7 and the same executing. The 44→45 step rebuilds
                    // the table with model added to the key.
                    db.execSQL("CREATE TABLE sync_action (" +
                            "_id INTEGER PRIMARY KEY," +
                            "model TEXT," +
                            "object_id INTEGER," +
                            "type TEXT," +
                            "executing TEXT," +
                            "UNIQUE(object_id,executing) ON CONFLICT REPLACE" +
                            ")");

                } else if (oldVersion == 33 && nextVersion == 34) {
                    // 33→34 adds reply columns to chat_message and local_chat_message. Files that
                    // took the 8→9 rebuild and the 7→8 create already have them, so those
                    // statements throw and are caught.
                    try {
                        db.execSQL("ALTER TABLE chat_message ADD COLUMN answer_message_id INTEGER");

                    } catch (SQLException e) {
                        // Ignore
                    }

                    try {
                        db.execSQL("ALTER TABLE chat_message ADD COLUMN answer_from_id INTEGER");

                    } catch (SQLException e) {
                        // Ignore
                    }

                    try {
                        db.execSQL("ALTER TABLE chat_message ADD COLUMN answer_image_crop TEXT");

                    } catch (SQLException e) {
                        // Ignore
                    }

                    try {
                        db.execSQL("ALTER TABLE chat_message ADD COLUMN answer_message_format TEXT");

                    } catch (SQLException e) {
                        // Ignore
                    }

                    try {
                        db.execSQL("ALTER TABLE chat_message ADD COLUMN answer_message_text TEXT");

                    } catch (SQLException e) {
                        // Ignore
                    }

                    // The same five reply columns, now for local_chat_message.
                    try {
                        db.execSQL("ALTER TABLE local_chat_message ADD COLUMN answer_message_id INTEGER");

                    } catch (SQLException e) {
                        // Ignore
                    }

                    try {
                        db.execSQL("ALTER TABLE local_chat_message ADD COLUMN answer_from_id INTEGER");

                    } catch (SQLException e) {
                        // Ignore
                    }

                    try {
                        db.execSQL("ALTER TABLE local_chat_message ADD COLUMN answer_image_crop TEXT");

                    } catch (SQLException e) {
                        // Ignore
                    }

                    try {
                        db.execSQL("ALTER TABLE local_chat_message ADD COLUMN answer_message_format TEXT");

                    } catch (SQLException e) {
                        // Ignore
                    }

                    try {
                        db.execSQL("ALTER TABLE local_chat_message ADD COLUMN answer_message_text TEXT");

                    } catch (SQLException e) {
                        // Ignore
                    }

                } else if (oldVersion == 34 && nextVersion == 35) {
                    // 34→35 adds edited to chat_message.
                    try {
                        db.execSQL("ALTER TABLE chat_message ADD COLUMN edited TEXT");

                    } catch (SQLException e) {
                        // Ignore
                    }

                } else if (oldVersion == 35 && nextVersion == 36) {
                    // 35→36 adds game_pattern and player_group, plus x and y on game_position.
                    db.execSQL("CREATE TABLE game_pattern (" +
                            "_id INTEGER PRIMARY KEY," +
                            "game_pattern_id INTEGER," +
                            "name TEXT," +
                            "scheme TEXT," +
                            "scheme_width INTEGER," +
                            "scheme_height INTEGER," +
                            "UNIQUE(game_pattern_id)" +
                            ")");

                    db.execSQL("CREATE TABLE player_group (" +
                            "_id INTEGER PRIMARY KEY," +
                            "player_group_id INTEGER," +
                            "name TEXT," +
                            "game_pattern_id INTEGER," +
                            "quantity INTEGER," +
                            "UNIQUE(player_group_id)" +
                            ")");

                    // x already exists when the 5→6 step created game_position, so this statement
                    // throws and is caught.
                    try {
                        db.execSQL("ALTER TABLE game_position ADD COLUMN x INTEGER");

                    } catch (SQLException e) {
                        // Ignore
                    }

                    try {
                        db.execSQL("ALTER TABLE game_position ADD COLUMN y INTEGER");

                    } catch (SQLException e) {
                        // Ignore
                    }

                    // apply() writes asynchronously and sits outside the database transaction, so
                    // the key stays removed even if a later step throws and the schema changes
                    // roll back. Readers of the key then get their default value.
                    PreferenceManager.getDefaultSharedPreferences(context).edit()
                            .remove("INFO_DATA_VERSION")
                            .apply();

                } else if (oldVersion == 36 && nextVersion == 37) {
                    // 36→37 adds three TEXT columns to user.
                    try {
                        db.execSQL("ALTER TABLE user ADD COLUMN experiences TEXT");

                    } catch (SQLException e) {
                        // Ignore
                    }

                    try {
                        db.execSQL("ALTER TABLE user ADD COLUMN educations TEXT");

                    } catch (SQLException e) {
                        // Ignore
                    }

                    try {
                        db.execSQL("ALTER TABLE user ADD COLUMN achievements TEXT");

                    } catch (SQLException e) {
                        // Ignore
                    }

                } else if (oldVersion == 37 && nextVersion == 38) {
                    // 37→38 adds the pinned-message columns to chat.
                    try {
                        db.execSQL("ALTER TABLE chat ADD COLUMN fixed_message_id INTEGER");

                    } catch (SQLException e) {
                        // Ignore
                    }

                    try {
                        db.execSQL("ALTER TABLE chat ADD COLUMN fixed_message_text TEXT");

                    } catch (SQLException e) {
                        // Ignore
                    }

                } else if (oldVersion == 38 && nextVersion == 39) {
                    // 38→39 adds sticker_pack and sticker, then sticker columns on both message
                    // tables.
                    db.execSQL("CREATE TABLE sticker_pack (" +
                            "_id INTEGER PRIMARY KEY," +
                            "pack_id INTEGER," +
                            "name TEXT," +
                            "pack_sticker_id INTEGER," +
                            "UNIQUE(pack_id)" +
                            ")");

                    db.execSQL("CREATE TABLE sticker (" +
                            "_id INTEGER PRIMARY KEY," +
                            "sticker_id INTEGER," +
                            "sticker_pack_id INTEGER," +
                            "url TEXT," +
                            "code TEXT," +
                            "UNIQUE(sticker_id)" +
                            ")");

                    // Sticker columns for chat_message. They are already present after the 8→9
                    // rebuild, in which case each statement throws and is caught.
                    try {
                        db.execSQL("ALTER TABLE chat_message ADD COLUMN sticker_id INTEGER");

                    } catch (SQLException e) {
                        // Ignore
                    }

                    try {
                        db.execSQL("ALTER TABLE chat_message ADD COLUMN sticker_url TEXT");

                    } catch (SQLException e) {
                        // Ignore
                    }

                    try {
                        db.execSQL("ALTER TABLE chat_message ADD COLUMN sticker_code TEXT");

                    } catch (SQLException e) {
                        // Ignore
                    }

                    try {
                        db.execSQL("ALTER TABLE chat_message ADD COLUMN sticker_pack_id INTEGER");

                    } catch (SQLException e) {
                        // Ignore
                    }

                    // The same four sticker columns, now for local_chat_message.
                    try {
                        db.execSQL("ALTER TABLE local_chat_message ADD COLUMN sticker_id INTEGER");

                    } catch (SQLException e) {
                        // Ignore
                    }

                    try {
                        db.execSQL("ALTER TABLE local_chat_message ADD COLUMN sticker_url TEXT");

                    } catch (SQLException e) {
                        // Ignore
                    }

                    try {
                        db.execSQL("ALTER TABLE local_chat_message ADD COLUMN sticker_code TEXT");

                    } catch (SQLException e) {
                        // Ignore
                    }

                    try {
                        db.execSQL("ALTER TABLE local_chat_message ADD COLUMN sticker_pack_id INTEGER");

                    } catch (SQLException e) {
                        // Ignore
                    }

                } else if (oldVersion == 39 && nextVersion == 40) {
                    // 39→40 adds four TEXT columns to user.
                    try {
                        db.execSQL("ALTER TABLE user ADD COLUMN has_google TEXT");

                    } catch (SQLException e) {
                        // Ignore
                    }

                    try {
                        db.execSQL("ALTER TABLE user ADD COLUMN has_vk TEXT");

                    } catch (SQLException e) {
                        // Ignore
                    }

                    try {
                        db.execSQL("ALTER TABLE user ADD COLUMN has_facebook TEXT");

                    } catch (SQLException e) {
                        // Ignore
                    }

                    try {
                        db.execSQL("ALTER TABLE user ADD COLUMN has_password TEXT");

                    } catch (SQLException e) {
                        // Ignore
                    }

                    // Removes the key after the user columns are added; like the other preference
                    // edits, the removal persists however the transaction ends.
                    PreferenceManager.getDefaultSharedPreferences(context).edit()
                            .remove("IS_UPDATED_USER_CURRENT")
                            .apply();

                } else if (oldVersion == 40 && nextVersion == 41) {
                    // 40→41 adds suggest_address.
                    db.execSQL("CREATE TABLE suggest_address (" +
                            "_id INTEGER PRIMARY KEY," +
                            "primary_text TEXT," +
                            "secondary_text TEXT," +
                            "place_id TEXT," +
                            "UNIQUE(primary_text,secondary_text,place_id) ON CONFLICT IGNORE" +
                            ")");

                } else if (oldVersion == 42 && nextVersion == 43) {
                    // 42→43 only removes a preference key, with no schema change.
                    PreferenceManager.getDefaultSharedPreferences(context).edit()
                            .remove("IS_FIRST_LOADED_FAVORITE_STICKER_PACKS")
                            .apply();

                } else if (oldVersion == 43 && nextVersion == 44) {
                    // This step changes no schema; it only removes a preference key.
                    PreferenceManager.getDefaultSharedPreferences(context).edit()
                            .remove("LAST_CHATS_UPDATED_AT")
                            .apply();

                } else if (oldVersion == 44 && nextVersion == 45) {
                    // Rebuilds sync_action with model in its key, keeping every stored row. It is
                    // the last step, so its target must match the 45 passed to the superclass
                    // constructor.
                    db.execSQL("CREATE TABLE sync_action_new (" +
                            "_id INTEGER PRIMARY KEY," +
                            "model TEXT," +
                            "object_id INTEGER," +
                            "type TEXT," +
                            "executing TEXT," +
                            "UNIQUE(model,object_id,executing) ON CONFLICT REPLACE" +
                            ")");
                    // INSERT ... SELECT carries each row over with its _id. Rows unique under
                    // (object_id, executing) stay unique once model joins the key, so REPLACE
                    // never fires during the copy: (model, object_id, executing) rows ('a', 7,
                    // 'x') and ('b', 8, 'x') both arrive.
                    db.execSQL("INSERT INTO sync_action_new (_id,model,object_id,type,executing) " +
                            "SELECT _id,model,object_id,type,executing FROM sync_action");
                    // The old table is dropped only after the copy; reversing these two statements
                    // would lose every stored row.
                    db.execSQL("DROP TABLE sync_action");
                    // The renamed table takes the old name, so queries on sync_action now see the
                    // widened key; its UNIQUE index moves with the table.
                    db.execSQL("ALTER TABLE sync_action_new RENAME TO sync_action");
                }

                // Advances to the next version; without it the same branch would run on every pass
                // and the loop would never end.
                oldVersion = nextVersion;
            }

            // Reached only if every step returned normally; an exception from any step skips it.
            db.setTransactionSuccessful();
        } finally {
            // Commits when marked successful, otherwise discards every step's schema and row
            // changes. Any exception from a step then propagates out of onUpgrade.
            db.endTransaction();
        }
    }
}
