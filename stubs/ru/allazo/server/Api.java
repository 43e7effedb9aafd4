/*
 * Part of the stand-in for the app's backend (see AllaZoServer): the table of routes and the rules
 * behind them (sign-in, users, friends, games, groups, expenses, chats, places, notifications, ...),
 * the views that turn stored objects into the JSON the app's model classes read, the socket
 * protocol of SocketBindingService, and the demo data.
 */
package ru.allazo.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import javax.imageio.ImageIO;

import okhttp3.WebSocket;
import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

import static ru.allazo.server.AllaZoServer.Req;
import static ru.allazo.server.AllaZoServer.fail;
import static ru.allazo.server.AllaZoServer.forbidden;
import static ru.allazo.server.AllaZoServer.log;
import static ru.allazo.server.AllaZoServer.notFound;
import static ru.allazo.server.Json.a;
import static ru.allazo.server.Json.b;
import static ru.allazo.server.Json.d;
import static ru.allazo.server.Json.has;
import static ru.allazo.server.Json.i;
import static ru.allazo.server.Json.ints;
import static ru.allazo.server.Json.l;
import static ru.allazo.server.Json.list;
import static ru.allazo.server.Json.o;
import static ru.allazo.server.Json.s;

final class Api {
    static final String DEMO_EMAIL = "demo@allazo.ru";
    static final String DEMO_PASSWORD = "demo1234";

    private final AllaZoServer srv;
    final Json.Store db = new Json.Store();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<Integer, String> passwords = new HashMap<>();
    /** purpose:login -> code (registration, reset, phone). */
    private final Map<String, String> codes = new HashMap<>();
    /** temp token -> purpose:login (social:net:key for a network that no account has). */
    private final Map<String, String> tempTokens = new HashMap<>();
    /** chat id -> user id -> last read message id. */
    private final Map<Integer, Map<Integer, Integer>> reads = new HashMap<>();
    private final Map<Integer, Set<Integer>> favorites = new HashMap<>();
    /** user id:banner id of the banners whose promo code a user has opened. */
    private final Set<String> bannerReads = new HashSet<>();
    private final Map<Integer, byte[]> files = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int syncSeq;

    Api(AllaZoServer srv) {
        this.srv = srv;
    }

    static long now() {
        return System.currentTimeMillis();
    }

    int userForToken(String token) {
        Integer id = token == null ? null : tokens.get(token);
        return id == null ? 0 : id;
    }

    private String newToken(int uid) {
        String t = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        tokens.put(t, uid);
        return t;
    }

    private String newCode(String purpose, String login) {
        String code = String.valueOf(10000 + random.nextInt(90000));
        codes.put(purpose + ":" + login, code);
        log("confirmation code (" + purpose + ") for " + login + ": " + code);
        return code;
    }

    private String checkCode(String purpose, String login, String code) {
        String want = codes.get(purpose + ":" + login);
        if (want == null || !want.equals(code)) throw fail("code", "Неверный код подтверждения");
        codes.remove(purpose + ":" + login);
        String temp = Long.toHexString(random.nextLong());
        tempTokens.put(temp, purpose + ":" + login);
        return temp;
    }

    private JsonObject need(String table, int id) {
        JsonObject o = db.get(table, id);
        if (o == null) throw notFound();
        return o;
    }

    /** limit/offset paging: {items, total_count, offset}. */
    private static JsonObject page(List<JsonObject> items, Req r) {
        int offset = Math.max(0, r.pi("offset"));
        int limit = r.pi("limit") > 0 ? r.pi("limit") : 1000;
        List<JsonObject> sub = items.subList(Math.min(offset, items.size()), Math.min(items.size(), offset + limit));
        return o("items", list(sub), "total_count", items.size(), "offset", offset);
    }

    private static boolean contains(String hay, String needle) {
        return needle == null || needle.isEmpty() || (hay != null && hay.toLowerCase(Locale.ROOT)
                .contains(needle.toLowerCase(Locale.ROOT).trim()));
    }

    /** Copies form/JSON fields onto an object, coerced to JSON; skip lists keys to leave out. */
    private static void apply(JsonObject target, Req r, String... skip) {
        Set<String> sk = new HashSet<>();
        Collections.addAll(sk, skip);
        sk.add("_method");
        for (Map.Entry<String, String> e : r.params.entrySet()) {
            if (sk.contains(e.getKey())) continue;
            JsonElement v = Json.coerce(e.getValue());
            if (v.isJsonNull()) target.remove(e.getKey());
            else target.add(e.getKey(), v);
        }
    }

    // ================================================================ routes

    void routes(AllaZoServer s) {
        // version check (GetLastApiVersionJob: its own host, path /), geocoding, places stand-in
        s.open("GET", "", r -> AllaZoServer.json(200, o("last_api_version", "1.16", "last_android_app_version", srv.lastVersionName,
                "last_android_code_version", srv.lastVersionCode, "supported_android_code_version", srv.supportedVersionCode,
                "description", "Вышла версия " + srv.lastVersionName + ", обновите приложение")));
        s.open("GET", "maps/api/geocode/json", this::geocode);
        s.open("GET", "geo/autocomplete", this::geoAutocomplete);
        s.open("GET", "geo/places/{id}", this::geoPlace);
        s.open("GET", "files/{id}", this::file);
        s.open("GET", "files/scheme/{id}", this::scheme);

        // reference data
        s.open("GET", "info/version", r -> o("version", "1.16"));
        s.open("GET", "info/joint", r -> {
            JsonObject j = Json.copy(RefData.joint());
            for (JsonElement p : j.getAsJsonArray("game_patterns")) {
                if (has(p.getAsJsonObject(), "scheme")) p.getAsJsonObject().addProperty("scheme", srv.url() + s(p.getAsJsonObject(), "scheme"));
            }
            return j;
        });
        s.open("GET", "info/city", this::infoCity);
        s.open("GET", "info/activity-group", r -> o("items", RefData.ACTIVITY_GROUPS, "total_count", RefData.ACTIVITY_GROUPS.size()));
        s.open("GET", "info/activity", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : RefData.ACTIVITIES) {
                if (!r.has("activity_group_id") || i(e.getAsJsonObject(), "activity_group_id") == r.pi("activity_group_id")) out.add(e);
            }
            return o("items", out);
        });
        s.open("GET", "info/metro-stations", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : RefData.METRO) {
                JsonObject st = e.getAsJsonObject();
                if ((!r.has("city_id") || i(st, "city_id") == r.pi("city_id")) && contains(s(st, "name"), r.p("name"))) out.add(st);
            }
            return o("items", out, "total_count", out.size());
        });
        s.open("GET", "user/detect-city", r -> o("city", RefData.byId(RefData.CITIES, 1)));

        // sign-in, registration, password reset
        s.open("POST", "user/login", this::login);
        s.on("POST", "user/logout", r -> {
            tokens.remove(r.token);
            return o();
        });
        s.open("POST", "user/registration", r -> sendCode(r, "registration", false));
        s.open("POST", "user/registration/confirm-code", r -> confirmCode(r, "registration"));
        s.open("POST", "user/reset-password", r -> sendCode(r, "reset", true));
        s.open("POST", "user/reset-password/confirm-code", r -> confirmCode(r, "reset"));
        s.open("POST", "user/reset-password/new-password", this::resetPassword);
        s.open("POST", "user/check/nickname", r -> {
            String nick = r.p("nickname");
            if (nick == null || nick.trim().length() < 3) throw fail("nickname", "Никнейм слишком короткий");
            if (byNickname(nick) != null) throw fail("nickname", "Этот никнейм уже занят");
            return o("nickname", nick);
        });
        s.open("POST", "users", this::register);
        for (String net : new String[] {"facebook", "vkontakte", "google"}) {
            s.open("POST", "user/social/" + net, r -> socialLogin(r, net));
            s.on("DELETE", "user/social/" + net, r -> {
                need("users", r.uid).addProperty("has_" + net, false);
                need("users", r.uid).remove(net + "_key");
                return o();
            });
        }

        // current user
        s.on("GET", "user/current", r -> o("user", userFull(need("users", r.uid), r.uid)));
        s.on("GET", "user/counters", r -> o("counters", counters(r.has("user_id") ? r.pi("user_id") : r.uid)));
        s.on("GET", "user/settings", r -> settings(r.uid, r.p("type")));
        s.on("POST", "user/settings", this::postSettings);
        s.on("POST", "user/device", r -> {
            JsonObject dev = o("user_id", r.uid);
            apply(dev, r);
            JsonObject old = db.first("devices", "user_id", r.uid);
            if (old != null) db.delete("devices", i(old, "id"));
            return o("device", db.insert("devices", dev));
        });
        s.on("POST", "user/change-email", r -> {
            JsonObject u = need("users", r.uid);
            String neu = r.p("new_email");
            if (neu == null || !neu.contains("@")) throw fail("new_email", "Неверный e-mail");
            if (byLogin(neu) != null) throw new AllaZoServer.ApiError(200, 107, "Этот e-mail уже занят");
            String old = s(u, "email");
            if (old != null && !old.equalsIgnoreCase(String.valueOf(r.p("old_email")).trim())) throw fail("old_email", "Это не ваш текущий e-mail");
            u.addProperty("email", neu);
            log("e-mail of user " + r.uid + " changed to " + neu);
            return o("email", neu, "old_email", old);
        });
        s.on("POST", "user/change-phone/confirm-phone", r -> {
            String neu = phone(r.p("new_phone"));
            if (neu.isEmpty()) throw fail("new_phone", "Неверный телефон");
            if (byLogin(neu) != null) throw new AllaZoServer.ApiError(200, 107, "Этот телефон уже занят");
            if (!phone(r.p("old_phone")).equals(phone(s(need("users", r.uid), "phone")))) throw fail("old_phone", "Это не ваш текущий телефон");
            newCode("phone" + r.uid, neu);
            return o("phone", neu, "old_phone", s(need("users", r.uid), "phone"));
        });
        s.on("POST", "user/change-phone/confirm-code", r -> {
            String ph = phone(r.p("phone"));
            String temp = checkCode("phone" + r.uid, ph, r.p("code"));
            need("users", r.uid).addProperty("phone", ph);
            return o("temp_token", temp, "phone", ph);
        });
        s.on("POST", "user/change-password", r -> {
            String old = passwords.get(r.uid);
            if (old != null && !old.equals(r.p("old_password"))) throw fail("Неверный пароль");
            setPassword(r.uid, r.p("new_password"));
            return o();
        });
        s.on("GET", "user/group-operations", r -> page(sorted(ops(r.uid, 0)), r));

        // users
        s.on("GET", "users/online-status", r -> {
            JsonObject items = new JsonObject();
            for (int id : ints(r.p("id"))) {
                JsonObject u = db.get("users", id);
                if (u != null) items.add(String.valueOf(id), userShort(u, r.uid));
            }
            return o("items", items);
        });
        s.on("GET", "users", this::users);
        s.on("GET", "users/{id}", r -> o("user", userFull(need("users", r.id("id")), r.uid)));
        s.on("PUT", "users/{id}", this::putUser);
        s.on("GET", "user/{id}/sports", r -> o("items", list(sports(r.id("id"))), "activityGroups", RefData.ACTIVITY_GROUPS,
                "sportLevels", RefData.SPORT_LEVELS, "settings", o()));
        s.on("PUT", "user/{id}/sports", this::putSports);
        s.on("GET", "user/black-list", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject bl : db.where("blacklist", "user_id", r.uid)) {
                JsonObject u = db.get("users", i(bl, "blocked_id"));
                if (u != null) out.add(o("id", i(u, "id"), "blocked_user", userShort(u, r.uid)));
            }
            return page(out, r);
        });
        s.on("POST", "user/black-list", r -> {
            JsonObject u = need("users", r.pi("user_id"));
            if (blocked(r.uid, i(u, "id")) == null) db.insert("blacklist", o("user_id", r.uid, "blocked_id", i(u, "id")));
            return o("user", userFull(u, r.uid));
        });
        s.on("DELETE", "user/black-list/{id}", r -> {
            JsonObject bl = blocked(r.uid, r.id("id"));
            if (bl != null) db.delete("blacklist", i(bl, "id"));
            return o("user", userFull(need("users", r.id("id")), r.uid));
        });

        // friends
        s.on("GET", "friends", r -> {
            int uid = r.has("user_id") ? r.pi("user_id") : r.uid;
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject f : db.all("friends")) {
                if (!"ACCEPTED".equals(s(f, "state"))) continue;
                int other = i(f, "initiator_id") == uid ? i(f, "acceptor_id") : i(f, "acceptor_id") == uid ? i(f, "initiator_id") : 0;
                JsonObject u = db.get("users", other);
                if (u != null && userMatches(u, r)) out.add(userShort(u, r.uid));
            }
            return page(out, r);
        });
        s.on("GET", "friends/requests", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject f : db.where("friends", "acceptor_id", r.uid)) {
                if ("REQUEST".equals(s(f, "state")) && l(f, "updated_at") >= r.pi("from_timestamp")) {
                    JsonObject u = db.get("users", i(f, "initiator_id"));
                    if (u != null) out.add(userShort(u, r.uid));
                }
            }
            return page(out, r);
        });
        s.on("POST", "friends", this::postFriend);
        s.on("DELETE", "friends/{user_id}", r -> {
            JsonObject f = friendship(r.uid, r.id("user_id"));
            if (f != null) db.delete("friends", i(f, "id"));
            pushCounters(r.id("user_id"));
            return o("friend", null);
        });

        // games
        s.on("GET", "games", r -> games(r, 0, false));
        s.on("GET", "user/games", r -> games(r, r.uid, true));
        s.on("GET", "user/{id}/games", r -> games(r, r.id("id"), true));
        s.on("GET", "games/{id}", r -> o("game", game(need("games", r.id("id")), r.uid)));
        s.on("POST", "games", this::postGame);
        s.on("PUT", "games/{id}", this::putGame);
        s.on("GET", "games/{id}/notification", r -> {
            JsonObject g = need("games", r.id("id")), last = null;
            for (JsonObject n : db.where("notifications", "user_id", r.uid)) {
                if (i(n, "target_id") == i(g, "id") && "Game".equals(targetName(n)) && !b(n, "read")) last = n;
            }
            return o("notification", last);
        });
        s.on("POST", "games/{id}/notify", r -> {
            JsonObject g = need("games", r.id("id"));
            requireOrganizer(g, r.uid);
            for (JsonObject m : gameMembers(i(g, "id"))) {
                if ("ACCEPTED".equals(s(m, "state")) && i(m, "user_id") != r.uid) {
                    notify(i(m, "user_id"), "GAME_START", "Напоминание о матче «" + s(g, "name") + "» "
                            + formatStart(l(g, "start_time")), i(g, "id"));
                }
            }
            return o();
        });
        s.on("GET", "games/game_repeat/{id}", r -> {
            JsonObject rep = need("game_repeats", r.id("id"));
            List<JsonObject> gs = new ArrayList<>();
            for (JsonObject g : db.where("games", "game_repeat_id", i(rep, "id"))) gs.add(game(g, r.uid));
            return o("game_repeat", repeat(rep), "games", list(gs), "total_count", gs.size());
        });
        s.on("GET", "games/{id}/members", r -> gameMembersResult(need("games", r.id("id"))));
        s.on("POST", "games/{id}/members/add-unregistered", this::gameMembersUnregistered);
        s.on("POST", "games/{id}/members", this::postGameMembers);
        s.on("PUT", "games/{id}/members", this::putGameMembers);
        s.on("PUT", "games/{id}/members/{userId}", this::putGameMember);
        s.on("DELETE", "games/{id}/members/{userId}", this::deleteGameMember);

        // places
        s.on("GET", "places/suggest", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject p : db.all("places")) {
                if ((contains(s(p, "name"), r.p("search")) || contains(s(p, "address"), r.p("search")))
                        && activityMatch(ints(p, "activity_ids"), r.p("activity_id"))) {
                    out.add(o("id", i(p, "id"), "name", s(p, "name")));
                }
            }
            JsonObject res = page(out, r);
            res.add("addressList", new JsonArray());
            return res;
        });
        s.on("GET", "places", this::places);
        s.on("GET", "places/{id}", r -> o("place", place(need("places", r.id("id")), r.uid)));
        s.on("POST", "places", this::postPlace);
        s.on("POST", "favorite/places/{id}", r -> favorite(r, true));
        s.on("DELETE", "favorite/places/{id}", r -> favorite(r, false));
        s.on("GET", "sport-palaces/{id}", r -> {
            JsonObject sp = Json.copy(need("sport_palaces", r.id("id")));
            JsonArray ps = new JsonArray();
            for (int pid : ints(sp, "place_ids")) {
                if (db.get("places", pid) != null) ps.add(place(db.get("places", pid), r.uid));
            }
            sp.add("places", ps);
            sp.add("metro_stations", metro(ints(sp, "metro_station_ids")));
            return o("sport_palace", sp, "activities", RefData.ACTIVITIES);
        });

        // groups, members, billing
        s.on("GET", "groups", r -> groups(r, 0));
        s.on("GET", "user/{id}/groups", r -> groups(r, r.id("id")));
        s.on("GET", "groups/{id}", r -> o("group", group(need("groups", r.id("id")), r.uid, true)));
        s.on("POST", "groups", this::postGroup);
        s.on("PUT", "groups/{id}", this::putGroup);
        s.on("POST", "groups/{id}/accept", this::acceptGroup);
        s.on("GET", "groups/{id}/members", r -> groupMembersResult(need("groups", r.id("id"))));
        s.on("POST", "groups/{id}/members/add-unregistered", this::groupMembersUnregistered);
        s.on("POST", "groups/{id}/members", this::postGroupMembers);
        s.on("PUT", "groups/{id}/members/{userId}", this::putGroupMember);
        s.on("DELETE", "groups/{id}/members/{userId}", this::deleteGroupMember);
        s.on("POST", "groups/{id}/members/{userId}/balance/fill", r -> balance(r, 1));
        s.on("POST", "groups/{id}/members/{userId}/balance/refund", r -> balance(r, -1));
        s.on("POST", "groups/{id}/billing-statement", r -> {
            JsonObject g = need("groups", r.id("id"));
            log("billing statement of group «" + s(g, "name") + "» for " + r.p("date") + " sent to " + r.p("email"));
            return o();
        });
        s.on("GET", "groups/{id}/members/{userId}/operations", r -> page(sorted(ops(r.id("userId"), r.id("id"))), r));

        // expenses, allocations, payments
        s.on("GET", "expenses", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject e : db.where("expenses", "group_id", r.pi("groupId"))) out.add(expense(e));
            Collections.reverse(out);
            return page(out, r);
        });
        s.on("GET", "expenses/{id}", r -> expenseResult(need("expenses", r.id("id")), r.uid));
        s.on("POST", "expenses", this::postExpense);
        s.on("PUT", "expenses/{id}", r -> {
            JsonObject e = need("expenses", r.id("id"));
            requireTreasurer(i(e, "group_id"), r.uid);
            apply(e, r, "groupId", "amount");
            if (r.has("amount")) e.addProperty("amount", r.pd("amount"));
            return expenseResult(e, r.uid);
        });
        s.on("POST", "expenses/{id}/payments", r -> payment(r, 1));
        s.on("POST", "expenses/{id}/refund", r -> payment(r, -1));
        s.on("POST", "expenses/{id}/allocations/notify", r -> {
            JsonObject e = need("expenses", r.id("id"));
            List<Integer> ids = ints(r.p("user_ids"));
            for (JsonObject al : db.where("allocations", "expense_id", i(e, "id"))) {
                int uid = i(al, "user_id");
                if ((ids.isEmpty() || ids.contains(uid)) && d(al, "paid_sum") < d(al, "amount")) {
                    notify(uid, "GROUP_EXPENSE_ALLOCATION", "Оплатите взнос «" + s(e, "name") + "»: "
                            + (d(al, "amount") - d(al, "paid_sum")) + " ₽", i(e, "group_id"));
                }
            }
            return o();
        });
        s.on("DELETE", "expenses/{id}/allocations", r -> {
            JsonObject e = need("expenses", r.id("id"));
            requireTreasurer(i(e, "group_id"), r.uid);
            for (JsonObject al : db.where("allocations", "expense_id", i(e, "id"))) db.delete("allocations", i(al, "id"));
            return allocationsResult(e);
        });
        s.on("PUT", "expenses/{id}/allocations", this::putAllocations);
        s.on("PUT", "expenses/{id}/allocations/{aid}", r -> {
            JsonObject e = need("expenses", r.id("id"));
            requireTreasurer(i(e, "group_id"), r.uid);
            JsonObject al = need("allocations", r.id("aid"));
            al.addProperty("amount", r.pd("amount"));
            return allocationsResult(e);
        });
        s.on("DELETE", "expenses/{id}/allocations/{aid}", r -> {
            JsonObject e = need("expenses", r.id("id"));
            requireTreasurer(i(e, "group_id"), r.uid);
            db.delete("allocations", r.id("aid"));
            return allocationsResult(e);
        });

        // chats and messages (REST side; live traffic goes over the socket)
        s.on("GET", "chat/unread-messages", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (int cid : ints(r.p("id"))) {
                JsonObject c = db.get("chats", cid);
                if (c == null || !ints(c, "user_ids").contains(r.uid)) continue;
                int last = lastRead(cid, r.uid);
                for (JsonObject m : db.where("messages", "chat_id", cid)) {
                    if (i(m, "id") > last && i(m, "from") != r.uid) out.add(message(m, r.uid));
                }
            }
            JsonObject res = page(out, r);
            res.add("members", membersOf(out));
            return res;
        });
        s.on("GET", "chat", this::chats);
        s.on("GET", "chat/{id}", r -> {
            JsonObject c = viewableChat(r.id("id"), r.uid);
            return o("chat", chat(c, r.uid), "members", chatMembers(c, r.uid));
        });
        s.on("POST", "chat", this::postChat);
        s.on("PUT", "chat/{id}", r -> {
            JsonObject c = chatFor(r.id("id"), r.uid);
            if (r.params.containsKey("name")) c.addProperty("name", r.p("name"));
            if (r.params.containsKey("photo_id")) c.addProperty("photo_id", r.pi("photo_id"));
            systemMessage(c, r.uid, "update");
            return o("chat", chat(c, r.uid), "members", chatMembers(c, r.uid));
        });
        s.on("DELETE", "chat/{id}", r -> {
            JsonObject c = chatFor(r.id("id"), r.uid);
            JsonArray ids = new JsonArray();
            for (int id : ints(c, "user_ids")) if (id != r.uid) ids.add(id);
            c.add("user_ids", ids);
            return o("chat", chat(c, r.uid));
        });
        s.on("POST", "chat/{id}/clear", r -> {
            JsonObject c = chatFor(r.id("id"), r.uid);
            int last = 0;
            for (JsonObject m : db.where("messages", "chat_id", i(c, "id"))) {
                last = Math.max(last, i(m, "id"));
                db.delete("messages", i(m, "id"));
            }
            // The app drops its stored messages up to the clear action's id (EventChatActionSocketJob).
            JsonObject action = o("id", last, "chat_id", i(c, "id"), "chat_message_id", last, "type", "clear", "created_at", now());
            for (int uid : ints(c, "user_ids")) srv.send(uid, event("action", i(c, "id"), o("chat_message_action", action)), null);
            return o("action", action);
        });
        s.on("POST", "chat/{id}/do-not-disturb", r -> {
            JsonObject c = chatFor(r.id("id"), r.uid);
            long until = r.pi("hours") > 0 ? now() + r.pi("hours") * 3600_000L : 0;
            JsonObject st = chatSettings(c, r.uid);
            // The app reads DO_NOT_DISTURB as a boolean and the end time from DO_NOT_DISTURB_EXPIRED (0: forever).
            st.addProperty("DO_NOT_DISTURB", "true");
            st.addProperty("DO_NOT_DISTURB_EXPIRED", String.valueOf(until));
            return o("settings", st);
        });
        s.on("DELETE", "chat/{id}/do-not-disturb", r -> {
            JsonObject st = chatSettings(chatFor(r.id("id"), r.uid), r.uid);
            st.remove("DO_NOT_DISTURB");
            st.remove("DO_NOT_DISTURB_EXPIRED");
            return o("settings", st);
        });
        s.on("POST", "chat/{id}/member", r -> {
            JsonObject c = chatFor(r.id("id"), r.uid);
            for (int uid : ints(r.p("user_ids"))) addToChat(c, uid);
            return chatMembersResult(c, r.uid);
        });
        s.on("DELETE", "chat/{id}/member/{uid}", r -> {
            JsonObject c = chatFor(r.id("id"), r.uid);
            removeFromChat(c, r.id("uid"));
            return chatMembersResult(c, r.uid);
        });
        s.on("POST", "chat/{id}/away", r -> {
            JsonObject c = chatFor(r.id("id"), r.uid);
            removeFromChat(c, r.uid);
            return chatMembersResult(c, r.uid);
        });
        s.on("POST", "chat/{id}/enter", r -> {
            JsonObject c = need("chats", r.id("id"));
            addToChat(c, r.uid);
            return chatMembersResult(c, r.uid);
        });
        s.on("GET", "chat/{id}/message", r -> {
            JsonObject c = viewableChat(r.id("id"), r.uid);
            List<JsonObject> out = new ArrayList<>();
            int from = r.pi("from_message_id");
            List<JsonObject> ms = db.where("messages", "chat_id", i(c, "id"));
            Collections.reverse(ms);
            for (JsonObject m : ms) {
                if (from > 0 && i(m, "id") >= from) continue;
                if (r.has("format") && !r.p("format").equals(s(m, "format"))) continue;
                out.add(message(m, r.uid));
            }
            JsonObject res = page(out, r);
            res.add("members", chatMembers(c, r.uid));
            return res;
        });
        s.on("PUT", "chat/{cid}/message/{id}", r -> {
            JsonObject m = ownMessage(r);
            m.addProperty("text", r.p("text"));
            m.addProperty("edited", true);
            m.addProperty("updated_at", now());
            messageAction(m, "message_update");
            return o("message", message(m, r.uid));
        });
        s.on("DELETE", "chat/{cid}/message/{id}", r -> {
            JsonObject m = ownMessage(r);
            db.delete("messages", i(m, "id"));
            return o("action", messageAction(m, "delete"));
        });
        s.on("POST", "chat/{cid}/message/{id}/fix", r -> {
            JsonObject c = chatFor(r.id("cid"), r.uid);
            need("messages", r.id("id"));
            c.addProperty("fixed_message_id", r.id("id"));
            chatUpdated(c);
            return o();
        });
        s.on("DELETE", "chat/{cid}/message/{id}/fix", r -> {
            JsonObject c = chatFor(r.id("cid"), r.uid);
            c.remove("fixed_message_id");
            chatUpdated(c);
            return o();
        });
        s.on("GET", "favorite/sticker-packs", r -> page(stickerPacks(null), r));
        s.on("GET", "sticker-packs", r -> page(stickerPacks(ints(r.p("id"))), r));

        // notifications
        s.on("GET", "user/notifications", r -> {
            List<JsonObject> out = new ArrayList<>();
            int from = r.pi("from_notification_id");
            List<JsonObject> ns = db.where("notifications", "user_id", r.uid);
            Collections.reverse(ns);
            for (JsonObject n : ns) if (from <= 0 || i(n, "id") < from) out.add(n);
            return page(out, r);
        });
        s.on("POST", "user/notifications/read", r -> {
            for (JsonObject n : db.where("notifications", "user_id", r.uid)) {
                if (r.has("id") && i(n, "id") == r.pi("id") || r.has("target_id") && i(n, "target_id") == r.pi("target_id")
                        && (!r.has("target_name") || r.p("target_name").equalsIgnoreCase(targetName(n)))) {
                    n.addProperty("read", true);
                    n.addProperty("viewed", true);
                }
            }
            pushCounters(r.uid);
            return o();
        });
        s.on("POST", "user/notifications/view", r -> {
            for (JsonObject n : db.where("notifications", "user_id", r.uid)) n.addProperty("viewed", true);
            pushCounters(r.uid);
            return o();
        });
        s.on("DELETE", "user/notifications/{id}", r -> {
            JsonObject n = need("notifications", r.id("id"));
            if (i(n, "user_id") != r.uid) throw forbidden();
            db.delete("notifications", i(n, "id"));
            pushCounters(r.uid);
            return o();
        });
        s.on("DELETE", "user/notifications", r -> {
            for (JsonObject n : db.where("notifications", "user_id", r.uid)) db.delete("notifications", i(n, "id"));
            pushCounters(r.uid);
            return o();
        });

        // feedback, complaints, banners, storage
        s.open("POST", "feedback", r -> {
            JsonObject f = o("user_id", r.uid, "created_at", now());
            apply(f, r);
            db.insert("feedback", f);
            log("feedback #" + i(f, "id") + ": " + f);
            return o();
        });
        s.on("POST", "complaint", r -> {
            JsonObject c = o("user_id", r.uid, "created_at", now(), "status", "new");
            apply(c, r);
            db.insert("complaints", c);
            log("complaint #" + i(c, "id") + ": " + c);
            return o();
        });
        s.open("POST", "banner/click", r -> {
            need("banners", r.pi("banner_id"));
            if (r.uid != 0) bannerReads.add(r.uid + ":" + r.pi("banner_id"));
            return o();
        });
        s.on("GET", "storage", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject f : db.all("storage")) {
                if ((!r.has("destination") || r.p("destination").equals(s(f, "destination")))
                        && (!r.has("destination_id") || i(f, "destination_id") == r.pi("destination_id"))) out.add(fileData(f));
            }
            Collections.reverse(out);
            return page(out, r);
        });
        s.on("POST", "storage", this::upload);
    }

    // ================================================================ views

    private JsonObject city(int id) {
        return id > 0 ? RefData.byId(RefData.CITIES, id) : null;
    }

    private JsonArray metro(List<Integer> ids) {
        JsonArray out = new JsonArray();
        for (int id : ids) {
            JsonObject st = RefData.byId(RefData.METRO, id);
            if (st != null) out.add(st);
        }
        return out;
    }

    private JsonObject photo(int storageId) {
        JsonObject f = db.get("storage", storageId);
        if (f == null) return null;
        String url = srv.url() + "files/" + storageId;
        return o("id", storageId, "storage_id", storageId, "full", url, "crop", url + "?crop=1", "medium", url,
                "thumb", url + "?crop=1", "parts", f.get("parts"));
    }

    private JsonObject fileData(JsonObject f) {
        int id = i(f, "id");
        String url = srv.url() + "files/" + id;
        return o("id", id, "filename", url, "crop", url + "?crop=1", "parts", f.get("parts"));
    }

    private JsonObject friendship(int a, int b) {
        for (JsonObject f : db.all("friends")) {
            if (i(f, "initiator_id") == a && i(f, "acceptor_id") == b || i(f, "initiator_id") == b && i(f, "acceptor_id") == a) return f;
        }
        return null;
    }

    private JsonObject blocked(int by, int who) {
        for (JsonObject bl : db.where("blacklist", "user_id", by)) if (i(bl, "blocked_id") == who) return bl;
        return null;
    }

    private static final String[] SHORT_KEYS = {"id", "nickname", "first_name", "last_name", "patronymic_name",
            "contact_phone", "contact_email", "registered", "has_paid_services", "activity_ids", "status", "not_active"};

    JsonObject userShort(JsonObject u, int viewer) {
        JsonObject out = new JsonObject();
        for (String k : SHORT_KEYS) if (u.has(k)) out.add(k, u.get(k));
        int id = i(u, "id");
        out.add("city", Json.el(city(i(u, "city_id"))));
        out.add("user_photo", Json.el(photo(i(u, "photo_id"))));
        out.addProperty("online", srv.online(id));
        out.addProperty("closed_profile", b(u, "closed_profile"));
        out.addProperty("blocker_user_id", blocked(id, viewer) != null ? id : blocked(viewer, id) != null ? viewer : 0);
        out.add("friend", Json.el(viewer != id ? friendship(viewer, id) : null));
        out.addProperty("can_invite", viewer != id && blocked(id, viewer) == null);
        return out;
    }

    JsonObject userFull(JsonObject u, int viewer) {
        JsonObject out = Json.copy(u);
        JsonObject sh = userShort(u, viewer);
        for (Map.Entry<String, JsonElement> e : sh.entrySet()) out.add(e.getKey(), e.getValue());
        int id = i(u, "id");
        out.add("sports", list(sports(id)));
        out.addProperty("has_password", passwords.containsKey(id));
        out.addProperty("closed_profile", String.valueOf(b(u, "closed_profile")));
        out.addProperty("formatted_birthday", s(u, "birthday"));
        if (id == viewer) {
            out.add("counters", counters(id));
            out.add("settings", settingValues(id));
            out.addProperty("balance", userBalance(id));
        } else {
            out.remove("email");
            out.remove("phone");
            out.remove("balance");
        }
        for (String net : new String[] {"facebook", "vkontakte", "google"}) out.remove(net + "_key");
        return out;
    }

    private double userBalance(int uid) {
        double sum = 0;
        for (JsonObject gm : db.where("group_members", "user_id", uid)) sum += d(gm, "balance");
        return sum;
    }

    private List<JsonObject> sports(int uid) {
        return db.where("user_sports", "user_id", uid);
    }

    private JsonObject counters(int uid) {
        int games = 0, groups = 0, friends = 0, requests = 0, unreadChats = 0, notif = 0;
        for (JsonObject m : db.where("game_members", "user_id", uid)) if ("ACCEPTED".equals(s(m, "state"))) games++;
        for (JsonObject m : db.where("group_members", "user_id", uid)) if ("ACCEPTED".equals(s(m, "state"))) groups++;
        for (JsonObject f : db.all("friends")) {
            if ("ACCEPTED".equals(s(f, "state")) && (i(f, "initiator_id") == uid || i(f, "acceptor_id") == uid)) friends++;
            if ("REQUEST".equals(s(f, "state")) && i(f, "acceptor_id") == uid) requests++;
        }
        for (JsonObject c : db.all("chats")) if (ints(c, "user_ids").contains(uid) && unread(c, uid) > 0) unreadChats++;
        for (JsonObject n : db.where("notifications", "user_id", uid)) if (!b(n, "viewed")) notif++;
        return o("games", games, "groups", groups, "friends", friends, "friend_request_count", requests,
                "unread_chat_count", unreadChats, "notification_count", notif);
    }

    private JsonObject place(JsonObject p, int viewer) {
        JsonObject out = Json.copy(p);
        out.add("city", Json.el(city(i(p, "city_id"))));
        out.add("metro_stations", metro(ints(p, "metro_station_ids")));
        out.add("place_format", Json.el(RefData.byId(RefData.PLACE_FORMATS, i(p, "place_format_id"))));
        JsonObject type = null;
        for (JsonElement t : RefData.PLACE_TYPES) if (s(t.getAsJsonObject(), "type").equals(s(p, "type"))) type = t.getAsJsonObject();
        out.add("place_type", Json.el(type));
        JsonArray photos = new JsonArray();
        for (int id : ints(p, "photo_ids")) if (photo(id) != null) photos.add(photo(id));
        out.add("photos", photos);
        if (photos.size() > 0) out.add("place_photo", photos.get(0));
        Set<Integer> fav = favorites.get(viewer);
        out.addProperty("favorite", fav != null && fav.contains(i(p, "id")));
        for (JsonObject sp : db.all("sport_palaces")) {
            if (ints(sp, "place_ids").contains(i(p, "id"))) out.add("sport_palace", o("id", i(sp, "id"), "name", s(sp, "name"),
                    "address", s(sp, "address"), "lat", d(sp, "lat"), "lng", d(sp, "lng")));
        }
        return out;
    }

    private JsonObject game(JsonObject g, int viewer) {
        JsonObject out = Json.copy(g);
        JsonObject org = db.get("users", i(g, "organizer_id"));
        out.add("organizer", Json.el(org == null ? null : userShort(org, viewer)));
        JsonObject p = db.get("places", i(g, "place_id"));
        out.add("place", Json.el(p == null ? null : place(p, viewer)));
        int cityId = p != null ? i(p, "city_id") : i(g, "city_id");
        out.add("city", Json.el(city(cityId)));
        out.addProperty("state_name", RefData.name(RefData.GAME_STATES, "state", s(g, "status")));
        JsonObject c = db.get("chats", i(g, "chat_id"));
        out.add("chat", Json.el(c == null ? null : chat(c, viewer)));
        JsonObject me = gameMember(i(g, "id"), viewer);
        out.add("current_game_member", Json.el(me == null ? null : gameMemberView(me, viewer)));
        JsonObject rep = db.get("game_repeats", i(g, "game_repeat_id"));
        out.add("game_repeat", Json.el(rep == null ? null : repeat(rep)));
        if (out.has("team1")) out.remove("team1");
        if (out.has("team2")) out.remove("team2");
        return out;
    }

    private JsonObject repeat(JsonObject rep) {
        JsonObject out = Json.copy(rep);
        JsonObject org = db.get("users", i(rep, "organizer_id"));
        out.add("organizer", Json.el(org == null ? null : userShort(org, 0)));
        JsonObject c = db.get("chats", i(rep, "chat_id"));
        out.add("chat", Json.el(c == null ? null : chat(c, 0)));
        return out;
    }

    private JsonObject gameMemberView(JsonObject m, int viewer) {
        JsonObject out = Json.copy(m);
        JsonObject u = db.get("users", i(m, "user_id"));
        out.add("member", Json.el(u == null ? null : userShort(u, viewer)));
        out.addProperty("state_name", RefData.name(RefData.GAME_MEMBER_STATES, "state", s(m, "state")));
        return out;
    }

    private JsonObject group(JsonObject g, int viewer, boolean withMembers) {
        JsonObject out = Json.copy(g);
        List<JsonObject> ms = groupMembers(i(g, "id"));
        int count = 0;
        JsonArray members = new JsonArray();
        for (JsonObject m : ms) {
            if ("ACCEPTED".equals(s(m, "state"))) count++;
            if (withMembers) members.add(groupMemberView(m, viewer));
        }
        out.addProperty("members_count", count);
        if (withMembers) out.add("members", members);
        out.add("city", Json.el(city(i(g, "city_id"))));
        out.add("group_photo", Json.el(photo(i(g, "photo_id"))));
        JsonObject c = db.get("chats", i(g, "chat_id"));
        out.add("chat", Json.el(c == null ? null : chat(c, viewer)));
        JsonObject me = groupMember(i(g, "id"), viewer);
        out.add("current_group_member", Json.el(me == null ? null : groupMemberView(me, viewer)));
        double debt = 0;
        for (JsonObject e : db.where("expenses", "group_id", i(g, "id"))) {
            if ("cancel".equals(s(e, "state"))) continue;
            for (JsonObject al : db.where("allocations", "expense_id", i(e, "id"))) {
                if (i(al, "user_id") == viewer) debt += Math.max(0, d(al, "amount") - d(al, "paid_sum"));
            }
        }
        out.addProperty("group_debt", debt);
        return out;
    }

    private JsonObject groupMemberView(JsonObject m, int viewer) {
        JsonObject out = Json.copy(m);
        JsonObject u = db.get("users", i(m, "user_id"));
        out.add("member", Json.el(u == null ? null : userShort(u, viewer)));
        out.addProperty("state_name", RefData.name(RefData.GROUP_MEMBER_STATES, "state", s(m, "state")));
        double owed = 0;
        for (JsonObject al : db.where("allocations", "user_id", i(m, "user_id"))) {
            JsonObject e = db.get("expenses", i(al, "expense_id"));
            if (e != null && i(e, "group_id") == i(m, "group_id") && !"cancel".equals(s(e, "state"))) {
                owed += Math.max(0, d(al, "amount") - d(al, "paid_sum"));
            }
        }
        out.addProperty("allocated_sum", owed);
        return out;
    }

    private static final String[][] EXPENSE_STATES = {{"created", "Создан"}, {"progress", "Распределяется"},
            {"allocated", "Распределён"}, {"payment", "Оплачивается"}, {"complete", "Оплачен"}, {"fail", "Не оплачен"},
            {"cancel", "Отменён"}};
    private static final String[][] ALLOCATION_STATES = {{"created", "Создан"}, {"waiting", "Ожидает оплаты"},
            {"paid", "Оплачен"}, {"fail", "Не оплачен"}, {"cancel", "Отменён"}};

    private static String stateName(String[][] table, String state) {
        for (String[] row : table) if (row[0].equals(state)) return row[1];
        return state;
    }

    /** Recomputes an expense's and its allocations' states from the sums. */
    private void restate(JsonObject e) {
        double allocated = 0, paid = 0;
        List<JsonObject> als = db.where("allocations", "expense_id", i(e, "id"));
        for (JsonObject al : als) {
            allocated += d(al, "amount");
            paid += d(al, "paid_sum");
            if (!"cancel".equals(s(al, "state"))) {
                al.addProperty("state", d(al, "paid_sum") >= d(al, "amount") && d(al, "amount") > 0 ? "paid" : "waiting");
            }
            al.addProperty("state_name", stateName(ALLOCATION_STATES, s(al, "state")));
        }
        if (!"cancel".equals(s(e, "state"))) {
            String st = allocated + 0.001 < d(e, "amount") ? "progress"
                    : paid <= 0 ? "allocated" : paid + 0.001 < allocated ? "payment" : "complete";
            e.addProperty("state", st);
        }
        e.addProperty("state_name", stateName(EXPENSE_STATES, s(e, "state")));
        e.addProperty("allocated_sum", allocated);
        e.addProperty("payment_sum", paid);
        e.addProperty("expense_debt", Math.max(0, allocated - paid));
    }

    private JsonObject expense(JsonObject e) {
        restate(e);
        JsonObject out = Json.copy(e);
        out.add("allocations", list(db.where("allocations", "expense_id", i(e, "id"))));
        JsonArray balances = new JsonArray();
        for (JsonObject m : groupMembers(i(e, "group_id"))) {
            balances.add(o("id", i(m, "user_id"), "user_id", i(m, "user_id"), "balance", d(m, "balance")));
        }
        out.add("balances", balances);
        return out;
    }

    private JsonObject expenseResult(JsonObject e, int viewer) {
        return o("expense", expense(e), "group", group(need("groups", i(e, "group_id")), viewer, true));
    }

    private JsonObject allocationsResult(JsonObject e) {
        JsonObject ex = expense(e);
        return o("items", ex.get("allocations"), "allocated_sum", d(ex, "allocated_sum"), "expense_state", s(ex, "state"),
                "expense_state_name", s(ex, "state_name"));
    }

    private JsonObject chat(JsonObject c, int viewer) {
        JsonObject out = Json.copy(c);
        out.add("members", chatMembers(c, viewer));
        out.add("chat_photo", Json.el(photo(i(c, "photo_id"))));
        List<JsonObject> ms = db.where("messages", "chat_id", i(c, "id"));
        out.add("last_message", Json.el(ms.isEmpty() ? null : message(ms.get(ms.size() - 1), viewer)));
        out.addProperty("new_messages_count", unread(c, viewer));
        out.add("user_settings", chatSettings(c, viewer));
        out.addProperty("not_active", !ints(c, "user_ids").contains(viewer) && viewer != 0);
        JsonObject fixed = db.get("messages", i(c, "fixed_message_id"));
        out.add("fixed_message", Json.el(fixed == null ? null : message(fixed, viewer)));
        if ("private".equals(s(c, "type"))) {
            // A private chat is named after the other member, as the chat list shows it.
            for (int id : ints(c, "user_ids")) if (id != viewer) {
                out.addProperty("source_id", id);
                out.addProperty("name", nick(id));
            }
        }
        return out;
    }

    private JsonArray chatMembers(JsonObject c, int viewer) {
        JsonArray out = new JsonArray();
        for (int id : ints(c, "user_ids")) {
            JsonObject u = db.get("users", id);
            if (u != null) out.add(userShort(u, viewer));
        }
        return out;
    }

    private JsonObject chatMembersResult(JsonObject c, int viewer) {
        JsonObject map = new JsonObject();
        for (JsonElement e : chatMembers(c, viewer)) map.add(String.valueOf(i(e.getAsJsonObject(), "id")), e);
        return o("user_ids", c.get("user_ids"), "members", map);
    }

    private JsonArray membersOf(List<JsonObject> messages) {
        Set<Integer> ids = new HashSet<>();
        JsonArray out = new JsonArray();
        for (JsonObject m : messages) {
            if (ids.add(i(m, "from")) && db.get("users", i(m, "from")) != null) out.add(userShort(db.get("users", i(m, "from")), 0));
        }
        return out;
    }

    private final Map<String, JsonObject> chatSettings = new HashMap<>();

    private JsonObject chatSettings(JsonObject c, int uid) {
        String k = i(c, "id") + ":" + uid;
        JsonObject st = chatSettings.get(k);
        if (st == null) chatSettings.put(k, st = new JsonObject());
        return st;
    }

    private int lastRead(int chatId, int uid) {
        Map<Integer, Integer> m = reads.get(chatId);
        Integer v = m == null ? null : m.get(uid);
        return v == null ? 0 : v;
    }

    private int unread(JsonObject c, int uid) {
        int last = lastRead(i(c, "id"), uid), n = 0;
        for (JsonObject m : db.where("messages", "chat_id", i(c, "id"))) if (i(m, "id") > last && i(m, "from") != uid) n++;
        return n;
    }

    private JsonObject message(JsonObject m, int viewer) {
        JsonObject out = Json.copy(m);
        int chatId = i(m, "chat_id");
        boolean read;
        if (i(m, "from") == viewer) {
            read = false;
            Map<Integer, Integer> rs = reads.get(chatId);
            if (rs != null) for (Map.Entry<Integer, Integer> e : rs.entrySet()) if (e.getKey() != viewer && e.getValue() >= i(m, "id")) read = true;
        } else {
            read = lastRead(chatId, viewer) >= i(m, "id");
        }
        out.addProperty("read", read);
        JsonObject meta = new JsonObject();
        if (i(m, "storage_id") > 0) meta.add("image", Json.el(photo(i(m, "storage_id"))));
        if (i(m, "sticker_id") > 0) {
            for (JsonObject p : db.all("sticker_packs")) {
                for (JsonElement st : p.getAsJsonArray("stickers")) {
                    if (i(st.getAsJsonObject(), "id") == i(m, "sticker_id")) meta.add("sticker", st);
                }
            }
        }
        out.add("meta_data", meta);
        JsonObject answered = db.get("messages", i(m, "chat_message_id"));
        if (answered != null && answered != m) {
            JsonObject a = Json.copy(answered);
            a.remove("chat_message");
            out.add("chat_message", a);
        }
        return out;
    }

    // ================================================================ sign-in

    private JsonObject byLogin(String login) {
        if (login == null) return null;
        String ph = phone(login);
        for (JsonObject u : db.all("users")) {
            if (login.trim().equalsIgnoreCase(s(u, "email"))) return u;
            if (!ph.isEmpty() && ph.equals(phone(s(u, "phone")))) return u;
        }
        return null;
    }

    private JsonObject byNickname(String nick) {
        for (JsonObject u : db.all("users")) if (nick != null && nick.trim().equalsIgnoreCase(s(u, "nickname"))) return u;
        return null;
    }

    /** Digits of a phone number, 8XXXXXXXXXX written as 7XXXXXXXXXX; "" when it is no phone. */
    static String phone(String s) {
        if (s == null || s.contains("@")) return "";
        String d = s.replaceAll("[^0-9]", "");
        if (d.length() == 11 && d.startsWith("8")) d = "7" + d.substring(1);
        return d.length() >= 10 ? d : "";
    }

    private void setPassword(int uid, String password) {
        if (password == null || password.length() < 6) throw fail("password", "Пароль должен быть не короче 6 символов");
        passwords.put(uid, password);
    }

    private MockResponse signedIn(JsonObject u) {
        String token = newToken(i(u, "id"));
        MockResponse resp = AllaZoServer.json(200, AllaZoServer.envelope(o("token", token, "user", userFull(u, i(u, "id")),
                "sportLevels", RefData.SPORT_LEVELS, "activityGroups", RefData.ACTIVITY_GROUPS)));
        resp.setHeader("token", token);
        return resp;
    }

    private Object login(Req r) {
        JsonObject u = byLogin(r.p("login"));
        if (u == null && r.p("login") != null) u = byNickname(r.p("login"));
        if (u == null || r.p("password") == null || !r.p("password").equals(passwords.get(i(u, "id")))) {
            throw fail("Неверный логин или пароль");
        }
        if (b(u, "not_active")) throw new AllaZoServer.ApiError(423, 423, "Пользователь заблокирован");
        return signedIn(u);
    }

    private Object sendCode(Req r, String purpose, boolean mustExist) {
        boolean byEmail = r.has("email");
        String login = byEmail ? r.p("email").trim().toLowerCase(Locale.ROOT) : phone(r.p("phone"));
        if (login.isEmpty() || byEmail && !login.contains("@")) throw fail(byEmail ? "email" : "phone", byEmail ? "Неверный e-mail" : "Неверный телефон");
        JsonObject u = byLogin(login);
        if (mustExist && u == null) throw fail(byEmail ? "email" : "phone", "Пользователь не найден");
        if (!mustExist && u != null && b(u, "registered")) throw new AllaZoServer.ApiError(200, 107, "Уже зарегистрирован");
        newCode(purpose, login);
        return byEmail ? o("email", login) : o("phone", login);
    }

    private Object confirmCode(Req r, String purpose) {
        boolean byEmail = r.has("email");
        String login = byEmail ? r.p("email").trim().toLowerCase(Locale.ROOT) : phone(r.p("phone"));
        String temp = checkCode(purpose, login, r.p("code"));
        return byEmail ? o("temp_token", temp, "email", login) : o("temp_token", temp, "phone", login);
    }

    private Object resetPassword(Req r) {
        String who = tempTokens.get(r.p("temp_token"));
        if (who == null || !who.startsWith("reset:")) throw fail("Код подтверждения устарел");
        JsonObject u = byLogin(who.substring(6));
        if (u == null) throw notFound();
        setPassword(i(u, "id"), r.p("password"));
        tempTokens.remove(r.p("temp_token"));
        return signedIn(u);
    }

    private Object register(Req r) {
        String who = tempTokens.get(r.p("temp_token"));
        String[] social = who != null && who.startsWith("social:") ? who.split(":", 3) : null; // social:net:key
        if (who == null || !who.startsWith("registration:") && social == null) throw fail("Подтвердите e-mail или телефон");
        String login = social != null ? social[1] : who.substring(13);
        String nick = r.p("nickname");
        if (nick == null || nick.trim().length() < 3) throw fail("nickname", "Никнейм слишком короткий");
        if (byNickname(nick) != null) throw new AllaZoServer.ApiError(200, 107, "Этот никнейм уже занят");
        JsonObject u = byLogin(login); // an unregistered invitee keeps its id
        if (u == null) u = db.insert("users", o());
        apply(u, r, "temp_token", "password");
        if (social != null) {
            u.addProperty("has_" + social[1], true);
            u.addProperty(social[1] + "_key", social[2]);
        } else if (login.contains("@")) u.addProperty("email", login);
        else u.addProperty("phone", login);
        u.addProperty("registered", true);
        if (social == null || r.has("password")) setPassword(i(u, "id"), r.p("password"));
        tempTokens.remove(r.p("temp_token"));
        log("registered user " + i(u, "id") + " (" + login + ")");
        return signedIn(u);
    }

    private Object socialLogin(Req r, String net) {
        String key = r.has("access_token") ? r.p("access_token") : r.p("auth_code");
        if (key == null || key.isEmpty()) throw fail("Нет данных для входа");
        if (r.uid != 0) { // linking to the signed-in account
            JsonObject u = need("users", r.uid);
            u.addProperty("has_" + net, true);
            u.addProperty(net + "_key", key);
            return o("user", userFull(u, r.uid));
        }
        JsonObject u = db.first("users", net + "_key", key);
        if (u == null) { // no account has it: registration opens on this token
            String temp = Long.toHexString(random.nextLong());
            tempTokens.put(temp, "social:" + net + ":" + key);
            return o("temp_token", temp);
        }
        return signedIn(u);
    }

    private JsonObject settingValues(int uid) {
        JsonObject v = db.first("user_settings", "user_id", uid);
        if (v == null) {
            v = db.insert("user_settings", o("user_id", uid, "values", o("NOTIFY_PUSH_CHAT", true,
                    "NOTIFY_PUSH_GAME_SUGGEST", true, "NOTIFY_CHAT_ENABLE_SOUND", true, "NOTIFY_CHAT_ENABLE_VIBRATION", true,
                    "notify_mail", false, "notify_chat", true, "closed_profile", "0",
                    "NOTIFY_DO_NOT_DISTURB", o("enabled", false, "from", "23:00", "to", "08:00"))));
        }
        return v.getAsJsonObject("values");
    }

    private static JsonObject setting(String key, String name, String type, JsonArray items, JsonArray options) {
        return o("key", key, "name", name, "type", type, "items", items, "options", options);
    }

    private JsonObject settings(int uid, String type) {
        JsonArray set;
        if ("privacy".equals(type)) {
            set = a(setting("closed_profile", "Кто видит мой профиль", "select", null,
                            a(o("index", "0", "name", "Все"), o("index", "1", "name", "Только друзья"))),
                    setting("black_list", "Чёрный список", "black_list", null, null));
        } else {
            set = a(setting("chats", "Чаты", "node", a(
                            setting("NOTIFY_PUSH_CHAT", "Уведомления о сообщениях", "checkbox", null, null),
                            setting("NOTIFY_CHAT_ENABLE_SOUND", "Звук", "checkbox", null, null),
                            setting("NOTIFY_CHAT_SOUND", "Мелодия", "sound_select", null, null),
                            setting("NOTIFY_CHAT_ENABLE_VIBRATION", "Вибрация", "checkbox", null, null),
                            setting("NOTIFY_DO_NOT_DISTURB", "Не беспокоить", "time_interval", null, null)), null),
                    setting("NOTIFY_PUSH_GAME_SUGGEST", "Предложения матчей", "checkbox", null, null),
                    setting("notify_mail", "Уведомления на e-mail", "checkbox", null, null));
        }
        JsonObject values = settingValues(uid);
        values.addProperty("black_list", db.where("blacklist", "user_id", uid).size());
        return o("settings", set, "values", values, "user", userFull(need("users", uid), uid));
    }

    private Object postSettings(Req r) {
        JsonObject values = settingValues(r.uid);
        JsonElement in = r.p("settings") == null ? null : new JsonParser().parse(r.p("settings"));
        if (in != null && in.isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : in.getAsJsonObject().entrySet()) values.add(e.getKey(), e.getValue());
            if (values.has("closed_profile")) {
                String cp = values.get("closed_profile").getAsString();
                need("users", r.uid).addProperty("closed_profile", cp.equals("1") || cp.equals("true"));
            }
        }
        syncTo(r.uid, "user_current", r.uid, "update");
        return settings(r.uid, r.p("type"));
    }

    // ================================================================ users, friends

    private boolean userMatches(JsonObject u, Req r) {
        String q = r.p("search");
        if (q != null && !q.isEmpty() && !(contains(s(u, "nickname"), q) || contains(s(u, "first_name"), q)
                || contains(s(u, "last_name"), q) || contains(s(u, "first_name") + " " + s(u, "last_name"), q))) return false;
        if (r.has("city_id") && i(u, "city_id") != r.pi("city_id")) return false;
        if (r.has("sex") && !r.p("sex").equalsIgnoreCase(s(u, "sex"))) return false;
        if (r.has("is_paid") && r.pb("is_paid") != b(u, "has_paid_services")) return false;
        boolean needSport = r.has("activity_id") || r.has("sport_level_id") || r.has("game_role") || r.has("game_position_id")
                || r.has("price_from") || r.has("price_to") || r.has("currency_id");
        if (!needSport) return true;
        for (JsonObject sp : sports(i(u, "id"))) {
            if (!activityMatch(Collections.singletonList(i(sp, "activity_id")), r.p("activity_id"))) continue;
            JsonArray roles = sp.has("preferred_roles") ? sp.getAsJsonArray("preferred_roles") : new JsonArray();
            if (roles.size() == 0 && !(r.has("sport_level_id") || r.has("game_role") || r.has("game_position_id")
                    || r.has("price_from") || r.has("price_to") || r.has("currency_id"))) return true;
            for (JsonElement re : roles) {
                JsonObject ro = re.getAsJsonObject();
                if (r.has("sport_level_id") && i(ro, "sport_level_id") != r.pi("sport_level_id")) continue;
                if (r.has("game_role") && !Json.strings(r.p("game_role")).contains(s(ro, "game_role"))) continue;
                if (r.has("game_position_id") && i(ro, "game_position_id") != r.pi("game_position_id")) continue;
                if (r.has("currency_id") && i(ro, "currency_id") != r.pi("currency_id")) continue;
                if (r.has("price_from") && d(ro, "price_to") > 0 && d(ro, "price_to") < r.pd("price_from")) continue;
                if (r.has("price_to") && d(ro, "price_from") > r.pd("price_to")) continue;
                return true;
            }
        }
        return false;
    }

    private Object users(Req r) {
        List<Integer> ids = ints(r.p("id"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject u : db.all("users")) {
            if (!ids.isEmpty()) {
                if (ids.contains(i(u, "id"))) out.add(userShort(u, r.uid));
                continue;
            }
            if (!b(u, "registered") || i(u, "id") == r.uid) continue;
            if (!r.pb("with_blocked") && (blocked(r.uid, i(u, "id")) != null)) continue;
            if (r.has("invite") && blocked(i(u, "id"), r.uid) != null) continue; // they can't be invited
            if (userMatches(u, r)) out.add(userShort(u, r.uid));
        }
        JsonObject res = page(out, r);
        res.add("activities", RefData.ACTIVITIES);
        return res;
    }

    private Object putUser(Req r) {
        int id = r.id("id");
        if (id != r.uid) throw forbidden();
        JsonObject u = need("users", id);
        String nick = r.p("nickname");
        if (nick != null) {
            JsonObject other = byNickname(nick);
            if (other != null && other != u) throw new AllaZoServer.ApiError(200, 107, "Этот никнейм уже занят");
        }
        apply(u, r, "password", "email", "phone", "registered", "balance", "id");
        syncTo(id, "user_current", id, "update");
        syncToOthers(id, "user", id);
        return o("user", userFull(u, id));
    }

    private Object putSports(Req r) {
        int uid = r.id("id");
        if (uid != r.uid) throw forbidden();
        for (JsonObject sp : sports(uid)) db.delete("user_sports", i(sp, "id"));
        JsonArray activityIds = new JsonArray();
        JsonObject body = r.json != null ? r.json : new JsonObject();
        if (body.has("sports") && body.get("sports").isJsonArray()) {
            for (JsonElement e : body.getAsJsonArray("sports")) {
                JsonObject in = e.getAsJsonObject();
                JsonArray roles = new JsonArray();
                if (in.has("roles") && in.get("roles").isJsonArray()) {
                    int n = 0;
                    for (JsonElement re : in.getAsJsonArray("roles")) {
                        JsonObject ro = Json.copy(re.getAsJsonObject());
                        ro.addProperty("id", ++n);
                        ro.addProperty("game_role_name", RefData.name(RefData.GAME_ROLES, "role", s(ro, "game_role")));
                        JsonObject cur = RefData.byId(RefData.CURRENCIES, i(ro, "currency_id"));
                        if (cur != null) ro.addProperty("currency_name", s(cur, "code_name"));
                        roles.add(ro);
                    }
                }
                db.insert("user_sports", o("user_id", uid, "activity_id", i(in, "id"), "preferred_roles", roles));
                activityIds.add(i(in, "id"));
            }
        }
        JsonObject u = need("users", uid);
        u.add("activity_ids", activityIds);
        syncTo(uid, "user_current", uid, "update");
        return o("user", userFull(u, uid));
    }

    private Object postFriend(Req r) {
        int other = r.pi("user_id");
        JsonObject u = need("users", other);
        if (other == r.uid) throw fail("Нельзя добавить себя в друзья");
        JsonObject f = friendship(r.uid, other);
        if (f == null) {
            f = db.insert("friends", o("initiator_id", r.uid, "acceptor_id", other, "state", "REQUEST", "updated_at", now()));
            notify(other, "FRIEND_REQUEST", nick(r.uid) + " хочет добавить вас в друзья", r.uid);
        } else if ("REQUEST".equals(s(f, "state")) && i(f, "acceptor_id") == r.uid) {
            f.addProperty("state", "ACCEPTED");
            f.addProperty("updated_at", now());
            notify(other, "FRIEND_ACCEPT", nick(r.uid) + " теперь ваш друг", r.uid);
        }
        pushCounters(r.uid);
        return o("friend", f, "user", userShort(u, r.uid));
    }

    private String nick(int uid) {
        JsonObject u = db.get("users", uid);
        return u == null ? "Пользователь" : s(u, "nickname");
    }

    // ================================================================ games

    private List<JsonObject> gameMembers(int gameId) {
        return db.where("game_members", "game_id", gameId);
    }

    private JsonObject gameMember(int gameId, int uid) {
        for (JsonObject m : gameMembers(gameId)) if (i(m, "user_id") == uid) return m;
        return null;
    }

    private void requireOrganizer(JsonObject g, int uid) {
        if (i(g, "organizer_id") != uid) throw forbidden();
    }

    /** The wall-clock fields of a start_time (kept as if it were UTC, as GameUtils reads it). */
    private static Calendar utc(long ms) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.setTimeInMillis(ms);
        return c;
    }

    private static String formatStart(long ms) {
        SimpleDateFormat f = new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.ROOT);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(ms);
    }

    private static long parseDate(String s) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("dd.MM.yyyy", Locale.ROOT);
            f.setTimeZone(TimeZone.getTimeZone("UTC"));
            return f.parse(s).getTime();
        } catch (Exception e) {
            return -1;
        }
    }

    private static int minutes(String hhmm) {
        try {
            String[] p = hhmm.trim().split(":");
            return Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1]);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static boolean activityMatch(List<Integer> have, String wanted) {
        List<Integer> w = ints(wanted);
        if (w.isEmpty()) return true;
        for (int id : have) if (w.contains(id)) return true;
        return false;
    }

    private static boolean inBounds(double lat, double lng, Req r) {
        if (!r.has("nearLeftLat") || !r.has("farRightLat")) return true;
        double la1 = Math.min(r.pd("nearLeftLat"), r.pd("farRightLat")), la2 = Math.max(r.pd("nearLeftLat"), r.pd("farRightLat"));
        double ln1 = Math.min(r.pd("nearLeftLng"), r.pd("farRightLng")), ln2 = Math.max(r.pd("nearLeftLng"), r.pd("farRightLng"));
        return lat >= la1 && lat <= la2 && lng >= ln1 && lng <= ln2;
    }

    private double[] gamePoint(JsonObject g) {
        JsonObject p = db.get("places", i(g, "place_id"));
        if (p != null) return new double[] {d(p, "lat"), d(p, "lng")};
        if (g.has("point") && g.get("point").isJsonObject()) {
            return new double[] {d(g.getAsJsonObject("point"), "lat"), d(g.getAsJsonObject("point"), "lng")};
        }
        return new double[] {0, 0};
    }

    private boolean gameMatches(JsonObject g, Req r, int userId) {
        List<Integer> ids = ints(r.p("id"));
        if (!ids.isEmpty()) return ids.contains(i(g, "id"));
        if (r.has("status")) {
            List<String> st = Json.strings(r.p("status"));
            String name = RefData.name(RefData.GAME_STATES, "state", s(g, "status"));
            if (!st.contains(s(g, "status")) && !st.contains(name)) return false;
        }
        if (!activityMatch(Collections.singletonList(i(g, "activity_id")), r.p("activity_id"))) return false;
        JsonObject p = db.get("places", i(g, "place_id"));
        int cityId = p != null ? i(p, "city_id") : i(g, "city_id");
        if (r.has("city_id") && cityId != r.pi("city_id")) return false;
        if (r.has("metro_station_id") && (p == null || !activityMatch(ints(p, "metro_station_ids"), r.p("metro_station_id")))) return false;
        if (r.has("place_id") && i(g, "place_id") != r.pi("place_id")) return false;
        if (r.has("group_id") && i(g, "group_id") != r.pi("group_id")) return false;
        if (r.has("game_repeat_id") && i(g, "game_repeat_id") != r.pi("game_repeat_id")) return false;
        long start = l(g, "start_time");
        if (r.has("start_date_from") && parseDate(r.p("start_date_from")) >= 0 && start < parseDate(r.p("start_date_from"))) return false;
        if (r.has("start_date_to") && parseDate(r.p("start_date_to")) >= 0 && start >= parseDate(r.p("start_date_to")) + 86400_000L) return false;
        Calendar c = utc(start);
        int min = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
        if (r.has("start_time_from") && minutes(r.p("start_time_from")) >= 0 && min < minutes(r.p("start_time_from"))) return false;
        if (r.has("start_time_to") && minutes(r.p("start_time_to")) >= 0 && min > minutes(r.p("start_time_to"))) return false;
        if (r.has("search") && !contains(s(g, "name"), r.p("search")) && !(p != null && contains(s(p, "name"), r.p("search")))) return false;
        double[] pt = gamePoint(g);
        if (!inBounds(pt[0], pt[1], r)) return false;
        if (userId > 0) {
            JsonObject m = gameMember(i(g, "id"), userId);
            boolean organizer = i(g, "organizer_id") == userId;
            if (m == null && !organizer) return false;
            if (r.has("member_state")) {
                List<String> states = Json.strings(r.p("member_state"));
                boolean ok = organizer && states.contains("ORGANIZER") || m != null && states.contains(s(m, "state"));
                if (!ok) return false;
            }
            if (r.has("game_role")) {
                if (m == null) return false;
                boolean ok = false;
                for (String role : Json.strings(m, "roles")) if (Json.strings(r.p("game_role")).contains(role)) ok = true;
                if (!ok) return false;
            }
        } else if (!b(g, "closed") || r.uid == i(g, "organizer_id") || gameMember(i(g, "id"), r.uid) != null) {
            return true;
        } else {
            return false;
        }
        return true;
    }

    private Object games(Req r, int userId, boolean mine) {
        List<JsonObject> matched = new ArrayList<>();
        for (JsonObject g : db.all("games")) if (gameMatches(g, r, mine ? userId : 0)) matched.add(g);
        Collections.sort(matched, new Comparator<JsonObject>() {
            public int compare(JsonObject x, JsonObject y) {
                return Long.compare(l(x, "start_time"), l(y, "start_time"));
            }
        });
        String view = r.p("view_type");
        if ("map".equals(view)) {
            Map<String, JsonObject> clusters = new LinkedHashMap<>();
            for (JsonObject g : matched) {
                double[] pt = gamePoint(g);
                String key = Math.round(pt[0] * 1e4) + ":" + Math.round(pt[1] * 1e4);
                JsonObject c = clusters.get(key);
                if (c == null) clusters.put(key, c = o("id", i(g, "id"), "lat", pt[0], "lng", pt[1], "count", 0,
                        "in_one_position", true, "game_ids", new JsonArray()));
                c.getAsJsonArray("game_ids").add(i(g, "id"));
                c.addProperty("count", c.getAsJsonArray("game_ids").size());
            }
            JsonObject res = page(new ArrayList<>(clusters.values()), r);
            res.addProperty("total_count", matched.size()); // the app shows it as the number of games
            res.addProperty("collapsed", false);
            return res;
        }
        List<JsonObject> out = new ArrayList<>();
        if ("calendar".equals(view)) {
            for (JsonObject g : matched) out.add(o("id", i(g, "id"), "status", s(g, "status"), "not_active", b(g, "not_active"),
                    "start_time", l(g, "start_time")));
            return page(out, r);
        }
        for (JsonObject g : matched) out.add(game(g, r.uid));
        JsonObject res = page(out, r);
        res.add("activities", RefData.ACTIVITIES);
        res.add("activityGroups", RefData.ACTIVITY_GROUPS);
        return res;
    }

    private void applyGame(JsonObject g, Req r) {
        apply(g, r, "copy_members", "save_in_repeat", "repeat", "source_game_id");
        if (g.has("point") && g.get("point").isJsonObject()) {
            g.remove("place_id");
            if (i(g.getAsJsonObject("point"), "city_id") > 0) g.addProperty("city_id", i(g.getAsJsonObject("point"), "city_id"));
        } else if (r.has("place_id")) {
            g.remove("point");
            JsonObject p = db.get("places", r.pi("place_id"));
            if (p != null) g.addProperty("city_id", i(p, "city_id"));
        }
        if (!has(g, "status")) g.addProperty("status", "reception");
        if (!has(g, "name")) {
            JsonObject act = RefData.byId(RefData.ACTIVITIES, i(g, "activity_id"));
            g.addProperty("name", act != null ? s(act, "name") : "Матч");
        }
    }

    private Object postGame(Req r) {
        JsonObject g = o("organizer_id", r.uid, "author_id", r.uid, "created_at", now());
        applyGame(g, r);
        db.insert("games", g);
        JsonObject chat = newChat("game", s(g, "name"), r.uid, i(g, "id"));
        g.addProperty("chat_id", i(chat, "id"));
        db.insert("game_members", o("game_id", i(g, "id"), "user_id", r.uid, "state", "ACCEPTED", "roles", a("PLAYER"),
                "team", 0, "players_group_id", 0, "game_position_id", 0, "updated_at", now()));
        if (r.has("repeat")) {
            JsonElement rep = Json.coerce(r.p("repeat"));
            if (rep.isJsonObject()) {
                JsonObject rr = rep.getAsJsonObject();
                rr.addProperty("organizer_id", r.uid);
                rr.addProperty("activity_id", i(g, "activity_id"));
                rr.addProperty("chat_id", i(chat, "id"));
                rr.addProperty("last_game_id", i(g, "id"));
                db.insert("game_repeats", rr);
                g.addProperty("game_repeat_id", i(rr, "id"));
            }
        }
        int source = r.pi("source_game_id");
        if (source > 0 && r.pb("copy_members")) {
            for (JsonObject m : gameMembers(source)) {
                if (i(m, "user_id") != r.uid && "ACCEPTED".equals(s(m, "state"))) {
                    JsonObject nm = Json.copy(m);
                    nm.addProperty("game_id", i(g, "id"));
                    nm.addProperty("state", "INVITED");
                    db.insert("game_members", nm);
                    notify(i(m, "user_id"), "GAME_INVITE", "Вас пригласили на матч «" + s(g, "name") + "»", i(g, "id"));
                }
            }
        }
        return o("game", game(g, r.uid));
    }

    private Object putGame(Req r) {
        JsonObject g = need("games", r.id("id"));
        requireOrganizer(g, r.uid);
        String oldStatus = s(g, "status");
        long oldStart = l(g, "start_time");
        int oldPlace = i(g, "place_id");
        applyGame(g, r);
        if (r.has("repeat") && Json.coerce(r.p("repeat")).isJsonObject()) {
            JsonObject rep = db.get("game_repeats", i(g, "game_repeat_id"));
            JsonObject in = Json.coerce(r.p("repeat")).getAsJsonObject();
            if (rep != null) for (Map.Entry<String, JsonElement> e : in.entrySet()) if (!e.getKey().equals("id")) rep.add(e.getKey(), e.getValue());
        }
        String type = !String.valueOf(oldStatus).equals(s(g, "status"))
                ? ("cancel".equals(s(g, "status")) ? "GAME_CANCEL" : "finish".equals(s(g, "status")) ? "GAME_RESULT" : "GAME_UPDATE")
                : oldStart != l(g, "start_time") ? "GAME_UPDATE_DATE" : oldPlace != i(g, "place_id") ? "GAME_UPDATE_PLACE" : null;
        if (type != null) {
            for (JsonObject m : gameMembers(i(g, "id"))) {
                if (i(m, "user_id") != r.uid && "ACCEPTED".equals(s(m, "state"))) {
                    notify(i(m, "user_id"), type, "Матч «" + s(g, "name") + "» изменён", i(g, "id"));
                }
            }
        }
        return o("game", game(g, r.uid));
    }

    private JsonObject gameMembersResult(JsonObject g) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : gameMembers(i(g, "id"))) out.add(gameMemberView(m, 0));
        return o("items", list(out), "total_count", out.size());
    }

    private void syncGameChat(JsonObject g) {
        JsonObject c = db.get("chats", i(g, "chat_id"));
        if (c == null) return;
        JsonArray ids = new JsonArray();
        for (JsonObject m : gameMembers(i(g, "id"))) if ("ACCEPTED".equals(s(m, "state"))) ids.add(i(m, "user_id"));
        c.add("user_ids", ids);
    }

    private JsonObject addGameMember(JsonObject g, int uid, JsonArray roles, int by) {
        JsonObject m = gameMember(i(g, "id"), uid);
        boolean self = uid == by;
        boolean organizer = i(g, "organizer_id") == by;
        String state;
        if (self) {
            state = organizer || m != null && "INVITED".equals(s(m, "state")) || !b(g, "closed") ? "ACCEPTED" : "REQUEST";
        } else {
            if (!organizer) throw forbidden();
            state = m != null && "REQUEST".equals(s(m, "state")) ? "ACCEPTED" : "INVITED";
        }
        if (m == null) {
            // a member of a repeating game is a member of its series
            m = db.insert("game_members", o("game_id", i(g, "id"), "user_id", uid, "team", 0, "players_group_id", 0,
                    "game_position_id", 0, "game_repeat_id", i(g, "game_repeat_id"),
                    "roles", roles == null || roles.size() == 0 ? a("PLAYER") : roles));
        } else if (roles != null && roles.size() > 0) {
            m.add("roles", roles);
        }
        m.addProperty("state", state);
        m.addProperty("updated_at", now());
        if ("INVITED".equals(state)) notify(uid, "GAME_INVITE", "Вас пригласили на матч «" + s(g, "name") + "»", i(g, "id"));
        if ("REQUEST".equals(state)) notify(i(g, "organizer_id"), "GAME_REQUEST", nick(uid) + " просится на матч «" + s(g, "name") + "»", i(g, "id"));
        if ("ACCEPTED".equals(state) && !self) notify(uid, "GAME_CONFIRM", "Вы участвуете в матче «" + s(g, "name") + "»", i(g, "id"));
        syncGameChat(g);
        return m;
    }

    private Object postGameMembers(Req r) {
        JsonObject g = need("games", r.id("id"));
        JsonElement in = Json.coerce(r.p("members"));
        if (in.isJsonArray()) {
            for (JsonElement e : in.getAsJsonArray()) {
                JsonObject m = e.getAsJsonObject();
                JsonArray roles = m.has("roles") && m.get("roles").isJsonArray() ? m.getAsJsonArray("roles") : null;
                addGameMember(g, i(m, "user_id"), roles, r.uid);
            }
        }
        return gameMembersResult(g);
    }

    private Object gameMembersUnregistered(Req r) {
        JsonObject g = need("games", r.id("id"));
        requireOrganizer(g, r.uid);
        JsonArray roles = list(Json.strings(r.p("roles")));
        List<JsonObject> out = new ArrayList<>();
        for (String ph : Json.strings(r.p("phones"))) {
            JsonObject u = invitee(ph);
            if (u != null) out.add(gameMemberView(addGameMember(g, i(u, "id"), roles, r.uid), r.uid));
        }
        return o("items", list(out), "total_count", out.size());
    }

    /** The user of a phone number, made as an unregistered placeholder when unknown. */
    private JsonObject invitee(String ph) {
        String p = phone(ph);
        if (p.isEmpty()) return null;
        JsonObject u = byLogin(p);
        if (u == null) {
            u = db.insert("users", o("nickname", "+" + p, "phone", p, "registered", false));
            log("SMS invitation to +" + p);
        }
        return u;
    }

    private Object putGameMembers(Req r) {
        JsonObject g = need("games", r.id("id"));
        requireOrganizer(g, r.uid);
        if (r.json != null && r.json.has("members")) {
            for (JsonElement e : r.json.getAsJsonArray("members")) {
                JsonObject in = e.getAsJsonObject();
                JsonObject m = db.get("game_members", i(in, "id"));
                if (m == null || i(m, "game_id") != i(g, "id")) m = gameMember(i(g, "id"), i(in, "id"));
                if (m == null) continue;
                for (String k : new String[] {"team", "players_group_id", "game_position_id"}) m.addProperty(k, i(in, k));
                m.addProperty("updated_at", now());
            }
        }
        return gameMembersResult(g);
    }

    private Object putGameMember(Req r) {
        JsonObject g = need("games", r.id("id"));
        int uid = r.id("userId");
        JsonObject m = gameMember(i(g, "id"), uid);
        if (m == null) throw notFound();
        boolean organizer = i(g, "organizer_id") == r.uid;
        if (!organizer && uid != r.uid) throw forbidden();
        if (r.has("state")) {
            String st = r.p("state");
            if (!organizer && !(st.equals("ACCEPTED") && "INVITED".equals(s(m, "state")) || st.equals("REFUSING") || st.equals("REJECTED"))) {
                throw forbidden();
            }
            m.addProperty("state", st);
            // save_in_repeat: the state holds in the member's records of the series' other games too
            if (r.pb("save_in_repeat") && i(g, "game_repeat_id") > 0) {
                for (JsonObject other : db.where("games", "game_repeat_id", i(g, "game_repeat_id"))) {
                    JsonObject om = gameMember(i(other, "id"), uid);
                    if (om != null) om.addProperty("state", st);
                }
            }
            if (organizer && uid != r.uid) {
                notify(uid, st.equals("ACCEPTED") ? "GAME_CONFIRM" : "GAME_REQUEST_REJECTED", "Матч «" + s(g, "name") + "»: "
                        + RefData.name(RefData.GAME_MEMBER_STATES, "state", st), i(g, "id"));
            }
        }
        if (r.params.containsKey("roles")) {
            m.add("roles", list(Json.strings(r.p("roles"))));
            if (uid != r.uid) notify(uid, "GAME_ROLE_CHANGE", "Ваша роль в матче «" + s(g, "name") + "» изменена", i(g, "id"));
        }
        for (String k : new String[] {"team", "players_group_id", "game_position_id"}) if (r.has(k)) m.addProperty(k, r.pi(k));
        m.addProperty("updated_at", now());
        syncGameChat(g);
        return o("game_member", gameMemberView(m, r.uid));
    }

    private Object deleteGameMember(Req r) {
        JsonObject g = need("games", r.id("id"));
        int uid = r.id("userId");
        JsonObject m = gameMember(i(g, "id"), uid);
        if (m == null) throw notFound();
        if (i(g, "organizer_id") != r.uid && uid != r.uid) throw forbidden();
        if (uid == i(g, "organizer_id")) throw fail("Организатор не может покинуть матч");
        db.delete("game_members", i(m, "id"));
        m.addProperty("state", uid == r.uid ? "REFUSING" : "REJECTED");
        syncGameChat(g);
        return o("game_member", gameMemberView(m, r.uid));
    }

    // ================================================================ places

    private Object places(Req r) {
        List<Integer> ids = ints(r.p("id"));
        Set<Integer> fav = favorites.get(r.uid);
        List<JsonObject> matched = new ArrayList<>();
        for (JsonObject p : db.all("places")) {
            if (!ids.isEmpty()) {
                if (ids.contains(i(p, "id"))) matched.add(p);
                continue;
            }
            if (r.pb("is_favorite") && (fav == null || !fav.contains(i(p, "id")))) continue;
            if (r.has("search") && !contains(s(p, "name"), r.p("search")) && !contains(s(p, "address"), r.p("search"))) continue;
            if (r.has("city_id") && i(p, "city_id") != r.pi("city_id")) continue;
            if (!activityMatch(ints(p, "activity_ids"), r.p("activity_id"))) continue;
            if (!activityMatch(ints(p, "metro_station_ids"), r.p("metro_station_id"))) continue;
            if (!activityMatch(ints(p, "flooring_ids"), r.p("place_flooring"))) continue;
            if (r.has("place_infrastructure")) {
                List<Integer> have = ints(p, "infrastructure_ids");
                if (!have.containsAll(ints(r.p("place_infrastructure")))) continue;
            }
            if (r.pb("hide_backyard") && "backyard".equals(s(p, "type"))) continue;
            if (r.has("price_from") || r.has("price_to")) {
                boolean ok = false;
                for (JsonElement pr : p.has("prices") ? p.getAsJsonArray("prices") : new JsonArray()) {
                    double min = d(pr.getAsJsonObject(), "min_price");
                    if ((!r.has("price_from") || min >= r.pd("price_from")) && (!r.has("price_to") || min <= r.pd("price_to"))) ok = true;
                }
                if (!ok) continue;
            }
            if (r.has("weekday") || r.has("start_time_from") || r.has("start_time_to")) {
                boolean ok = false;
                for (JsonElement se : p.has("place_schedule") ? p.getAsJsonArray("place_schedule") : new JsonArray()) {
                    JsonObject sc = se.getAsJsonObject();
                    if (r.has("weekday") && !ints(r.p("weekday")).contains(i(sc, "day"))) continue;
                    if (r.has("start_time_from") && minutes(s(sc, "time_end")) < minutes(r.p("start_time_from"))) continue;
                    if (r.has("start_time_to") && minutes(s(sc, "time_start")) > minutes(r.p("start_time_to"))) continue;
                    ok = true;
                }
                if (!ok) continue;
            }
            if (!inBounds(d(p, "lat"), d(p, "lng"), r)) continue;
            matched.add(p);
        }
        if (r.has("lat_lng[lat]") || r.has("lat")) {
            final double la = r.has("lat_lng[lat]") ? r.pd("lat_lng[lat]") : r.pd("lat");
            final double ln = r.has("lat_lng[lng]") ? r.pd("lat_lng[lng]") : r.pd("lng");
            Collections.sort(matched, new Comparator<JsonObject>() {
                public int compare(JsonObject x, JsonObject y) {
                    return Double.compare(dist(x, la, ln), dist(y, la, ln));
                }
            });
        }
        if (r.pb("is_map") || r.has("zoom")) {
            Map<String, JsonObject> clusters = new LinkedHashMap<>();
            for (JsonObject p : matched) {
                String key = Math.round(d(p, "lat") * 1e4) + ":" + Math.round(d(p, "lng") * 1e4);
                JsonObject c = clusters.get(key);
                if (c == null) clusters.put(key, c = o("id", i(p, "id"), "lat", d(p, "lat"), "lng", d(p, "lng"), "count", 0,
                        "in_one_position", true, "place_ids", new JsonArray()));
                c.getAsJsonArray("place_ids").add(i(p, "id"));
                c.addProperty("count", c.getAsJsonArray("place_ids").size());
            }
            JsonObject res = page(new ArrayList<>(clusters.values()), r);
            res.addProperty("total_count", matched.size()); // the app shows it as the number of places
            res.addProperty("collapsed", false);
            return res;
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : matched) out.add(place(p, r.uid));
        JsonObject res = page(out, r);
        res.add("activities", RefData.ACTIVITIES);
        if (ids.isEmpty() && res.get("offset").getAsInt() == 0) res.add("additionals", banners(r.uid, res.getAsJsonArray("items").size()));
        return res;
    }

    /** The ad banners of a list's first page that fall among its places; a banner the user has opened shows its promo code. */
    private JsonArray banners(int viewer, int places) {
        JsonArray out = new JsonArray();
        for (JsonObject b : db.all("banners")) {
            if (i(b, "position") >= places) continue;
            JsonObject v = Json.copy(b);
            v.addProperty("show_promo_code", bannerReads.contains(viewer + ":" + i(b, "id")));
            out.add(v);
        }
        return out;
    }

    private static double dist(JsonObject o, double lat, double lng) {
        double a = d(o, "lat") - lat, b = (d(o, "lng") - lng) * Math.cos(Math.toRadians(lat));
        return a * a + b * b;
    }

    private Object postPlace(Req r) {
        if (!r.has("name") || !r.has("address")) throw fail("Укажите название и адрес площадки");
        JsonObject p = o("author_id", r.uid, "user_request_status", "new", "created_at", now());
        apply(p, r, "activity_id", "place_flooring_id", "comment", "photo_id", "photos", "image_id", "add_to_favorite");
        p.add("activity_ids", list(ints(r.p("activity_id"))));
        p.add("flooring_ids", list(ints(r.p("place_flooring_id"))));
        if (r.has("comment")) p.addProperty("description", r.p("comment"));
        p.add("photo_ids", list(ints(r.has("image_id") ? r.p("image_id") : r.has("photo_id") ? r.p("photo_id") : r.p("photos"))));
        if (i(p, "city_id") == 0) {
            JsonObject near = nearestAddress(r.pd("lat"), r.pd("lng"));
            p.addProperty("city_id", near != null ? i(near, "city_id") : 1);
        }
        db.insert("places", p);
        log("new place #" + i(p, "id") + " «" + s(p, "name") + "» waits for moderation");
        if (r.pb("add_to_favorite")) {
            if (!favorites.containsKey(r.uid)) favorites.put(r.uid, new HashSet<Integer>());
            favorites.get(r.uid).add(i(p, "id"));
            syncTo(r.uid, "place", i(p, "id"), "add");
        }
        return o("place", place(p, r.uid));
    }

    private Object favorite(Req r, boolean add) {
        int id = r.id("id");
        need("places", id);
        Set<Integer> fav = favorites.get(r.uid);
        if (fav == null) favorites.put(r.uid, fav = new HashSet<>());
        if (add) fav.add(id);
        else fav.remove(id);
        syncTo(r.uid, "place", id, add ? "add" : "delete");
        return o("place_id", id, "favorite", add);
    }

    // ================================================================ groups

    private List<JsonObject> groupMembers(int groupId) {
        return db.where("group_members", "group_id", groupId);
    }

    private JsonObject groupMember(int groupId, int uid) {
        for (JsonObject m : groupMembers(groupId)) if (i(m, "user_id") == uid) return m;
        return null;
    }

    private boolean hasRole(int groupId, int uid, String role) {
        JsonObject m = groupMember(groupId, uid);
        return m != null && "ACCEPTED".equals(s(m, "state")) && Json.strings(m, "roles").contains(role);
    }

    private void requireAdmin(int groupId, int uid) {
        if (!hasRole(groupId, uid, "administrator")) throw forbidden();
    }

    private void requireTreasurer(int groupId, int uid) {
        if (!hasRole(groupId, uid, "treasurer") && !hasRole(groupId, uid, "administrator")) throw forbidden();
    }

    private Object groups(Req r, int userId) {
        List<JsonObject> out = new ArrayList<>();
        // without "all" (the app's all-groups list sends it) the list is the user's own groups
        boolean mineOnly = userId > 0 || !r.pb("all") || r.has("group_role") || r.has("member_state") || r.pb("has_operations");
        int who = userId > 0 ? userId : r.uid;
        for (JsonObject g : db.all("groups")) {
            JsonObject m = groupMember(i(g, "id"), who);
            if (mineOnly) {
                if (m == null) continue;
                if (r.has("member_state") ? !Json.strings(r.p("member_state")).contains(s(m, "state"))
                        : !"ACCEPTED".equals(s(m, "state"))) continue;
                if (r.has("group_role")) {
                    boolean ok = false;
                    for (String role : Json.strings(m, "roles")) if (Json.strings(r.p("group_role")).contains(role)) ok = true;
                    if (!ok) continue;
                }
                if (r.pb("has_operations") && ops(who, i(g, "id")).isEmpty() && d(m, "balance") == 0) continue;
            } else if (b(g, "closed") && m == null && !r.pb("all")) {
                continue;
            }
            if (r.pb("only_open") && b(g, "closed")) continue;
            if (r.has("city_id") && i(g, "city_id") != r.pi("city_id")) continue;
            if (!activityMatch(ints(g, "activity_ids"), r.p("activity_id"))) continue;
            if (!contains(s(g, "name"), r.p("search"))) continue;
            out.add(group(g, r.uid, false));
        }
        JsonObject res = page(out, r);
        res.add("activities", RefData.ACTIVITIES);
        return res;
    }

    private void applyGroup(JsonObject g, Req r) {
        apply(g, r, "activity_id", "photo_id");
        if (r.params.containsKey("activity_id")) g.add("activity_ids", list(ints(r.p("activity_id"))));
        if (r.params.containsKey("photo_id")) g.addProperty("photo_id", r.pi("photo_id"));
    }

    private Object postGroup(Req r) {
        if (!r.has("name")) throw fail("Укажите название группы");
        JsonObject g = o("author_id", r.uid, "closed", false, "created_at", now());
        applyGroup(g, r);
        db.insert("groups", g);
        JsonObject chat = newChat("group", s(g, "name"), r.uid, i(g, "id"));
        g.addProperty("chat_id", i(chat, "id"));
        db.insert("group_members", o("group_id", i(g, "id"), "user_id", r.uid, "state", "ACCEPTED",
                "roles", a("administrator", "treasurer", "player"), "balance", 0, "updated_at", now()));
        return o("group", group(g, r.uid, true));
    }

    private Object putGroup(Req r) {
        JsonObject g = need("groups", r.id("id"));
        requireAdmin(i(g, "id"), r.uid);
        applyGroup(g, r);
        JsonObject c = db.get("chats", i(g, "chat_id"));
        if (c != null && has(g, "name")) c.addProperty("name", s(g, "name"));
        return o("group", group(g, r.uid, true));
    }

    private void syncGroupChat(JsonObject g) {
        JsonObject c = db.get("chats", i(g, "chat_id"));
        if (c == null) return;
        JsonArray ids = new JsonArray();
        for (JsonObject m : groupMembers(i(g, "id"))) if ("ACCEPTED".equals(s(m, "state"))) ids.add(i(m, "user_id"));
        c.add("user_ids", ids);
    }

    private JsonObject addGroupMember(JsonObject g, int uid, int by) {
        JsonObject m = groupMember(i(g, "id"), uid);
        boolean admin = hasRole(i(g, "id"), by, "administrator");
        String state;
        if (uid == by) {
            state = m != null && "INVITED".equals(s(m, "state")) || !b(g, "closed") ? "ACCEPTED" : "REQUEST";
        } else {
            if (!admin && b(g, "closed")) throw forbidden();
            state = m != null && "REQUEST".equals(s(m, "state")) && admin ? "ACCEPTED" : "INVITED";
        }
        if (m != null && "ACCEPTED".equals(s(m, "state"))) return m;
        if (m == null) m = db.insert("group_members", o("group_id", i(g, "id"), "user_id", uid, "roles", a("player"), "balance", 0));
        m.addProperty("state", state);
        m.addProperty("updated_at", now());
        if ("INVITED".equals(state)) notify(uid, "GROUP_INVITE", "Вас пригласили в группу «" + s(g, "name") + "»", i(g, "id"));
        if ("REQUEST".equals(state)) {
            for (JsonObject a : groupMembers(i(g, "id"))) {
                if (Json.strings(a, "roles").contains("administrator")) {
                    notify(i(a, "user_id"), "GROUP_REQUEST", nick(uid) + " просится в группу «" + s(g, "name") + "»", i(g, "id"));
                }
            }
        }
        syncGroupChat(g);
        return m;
    }

    private Object acceptGroup(Req r) {
        JsonObject g = need("groups", r.id("id"));
        return o("group_member", groupMemberView(addGroupMember(g, r.uid, r.uid), r.uid));
    }

    private JsonObject groupMembersResult(JsonObject g) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : groupMembers(i(g, "id"))) out.add(groupMemberView(m, 0));
        return o("items", list(out), "total_count", out.size());
    }

    private Object postGroupMembers(Req r) {
        JsonObject g = need("groups", r.id("id"));
        for (int uid : ints(r.p("user_ids"))) if (db.get("users", uid) != null) addGroupMember(g, uid, r.uid);
        return groupMembersResult(g);
    }

    private Object groupMembersUnregistered(Req r) {
        JsonObject g = need("groups", r.id("id"));
        requireAdmin(i(g, "id"), r.uid);
        List<JsonObject> out = new ArrayList<>();
        for (String ph : Json.strings(r.p("phones"))) {
            JsonObject u = invitee(ph);
            if (u != null) out.add(groupMemberView(addGroupMember(g, i(u, "id"), r.uid), r.uid));
        }
        return o("items", list(out), "total_count", out.size());
    }

    private Object putGroupMember(Req r) {
        JsonObject g = need("groups", r.id("id"));
        int uid = r.id("userId");
        JsonObject m = groupMember(i(g, "id"), uid);
        if (m == null) throw notFound();
        boolean admin = hasRole(i(g, "id"), r.uid, "administrator");
        if (r.has("state")) {
            String st = r.p("state");
            if (!admin && !(uid == r.uid && (st.equals("ACCEPTED") && "INVITED".equals(s(m, "state")) || st.equals("REFUSING")))) {
                throw forbidden();
            }
            m.addProperty("state", st);
            if (uid != r.uid) notify(uid, st.equals("ACCEPTED") ? "GROUP_CONFIRM" : "GROUP_REQUEST_REJECTED", "Группа «" + s(g, "name") + "»: "
                    + RefData.name(RefData.GROUP_MEMBER_STATES, "state", st), i(g, "id"));
        }
        if (r.has("administrator") || r.has("treasurer") || r.has("player")) {
            if (!admin) throw forbidden();
            JsonArray roles = new JsonArray();
            for (String role : new String[] {"administrator", "treasurer", "player"}) {
                if (r.has(role) ? r.pb(role) : Json.strings(m, "roles").contains(role)) roles.add(role);
            }
            m.add("roles", roles);
            // a group has one treasurer (the paymaster): naming one takes the role from the others
            if (r.has("treasurer") && r.pb("treasurer")) {
                for (JsonObject o : groupMembers(i(g, "id"))) {
                    if (o != m && Json.strings(o, "roles").contains("treasurer")) {
                        JsonArray rest = new JsonArray();
                        for (String role : Json.strings(o, "roles")) if (!role.equals("treasurer")) rest.add(role);
                        o.add("roles", rest);
                    }
                }
            }
            if (uid != r.uid) notify(uid, "GROUP_ROLE_CHANGE", "Ваши роли в группе «" + s(g, "name") + "» изменены", i(g, "id"));
        }
        m.addProperty("updated_at", now());
        syncGroupChat(g);
        return groupMembersResult(g);
    }

    private Object deleteGroupMember(Req r) {
        JsonObject g = need("groups", r.id("id"));
        int uid = r.id("userId");
        JsonObject m = groupMember(i(g, "id"), uid);
        if (m == null) throw notFound();
        if (uid != r.uid) requireAdmin(i(g, "id"), r.uid);
        db.delete("group_members", i(m, "id"));
        syncGroupChat(g);
        return groupMembersResult(g);
    }

    private List<JsonObject> ops(int uid, int groupId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject op : db.where("operations", "user_id", uid)) {
            if (groupId > 0 && i(op, "group_id") != groupId) continue;
            JsonObject v = Json.copy(op);
            JsonObject g = db.get("groups", i(op, "group_id"));
            if (g != null) v.add("group", o("id", i(g, "id"), "name", s(g, "name")));
            JsonObject e = db.get("expenses", i(op, "expense_id"));
            if (e != null) v.add("expense", o("id", i(e, "id"), "name", s(e, "name"), "group_id", i(e, "group_id")));
            out.add(v);
        }
        return out;
    }

    private static List<JsonObject> sorted(List<JsonObject> ops) {
        Collections.reverse(ops);
        return ops;
    }

    private void operation(int uid, int groupId, int expenseId, String title, double sum, boolean input) {
        db.insert("operations", o("user_id", uid, "group_id", groupId, "expense_id", expenseId, "title", title,
                "sum", sum, "input", input, "created_at", now()));
        pushCounters(uid);
    }

    private Object balance(Req r, int sign) {
        JsonObject g = need("groups", r.id("id"));
        requireTreasurer(i(g, "id"), r.uid);
        JsonObject m = groupMember(i(g, "id"), r.id("userId"));
        if (m == null) throw notFound();
        double sum = r.pd("sum");
        if (sum <= 0) throw fail("Неверная сумма");
        if (sign < 0 && d(m, "balance") < sum) throw fail("Недостаточно средств на балансе");
        m.addProperty("balance", d(m, "balance") + sign * sum);
        operation(i(m, "user_id"), i(g, "id"), 0, sign > 0 ? "Пополнение баланса" : "Возврат с баланса", sum, sign > 0);
        if (sign > 0 && i(m, "user_id") != r.uid) notify(i(m, "user_id"), "GROUP_MEMBER_BALANCE_FILL", "Баланс в группе «"
                + s(g, "name") + "» пополнен на " + sum + " ₽", i(g, "id"));
        return groupMembersResult(g);
    }

    // ================================================================ expenses

    private Object postExpense(Req r) {
        JsonObject g = need("groups", r.pi("groupId"));
        requireTreasurer(i(g, "id"), r.uid);
        if (!r.has("name") || r.pd("amount") <= 0) throw fail("Укажите название и сумму");
        JsonObject e = o("group_id", i(g, "id"), "state", "created", "created_at", now(), "author_id", r.uid);
        apply(e, r, "groupId", "amount");
        e.addProperty("amount", r.pd("amount"));
        db.insert("expenses", e);
        return expenseResult(e, r.uid);
    }

    private Object putAllocations(Req r) {
        JsonObject e = need("expenses", r.id("id"));
        requireTreasurer(i(e, "group_id"), r.uid);
        Set<Integer> keep = new HashSet<>();
        if (r.json != null && r.json.has("allocations")) {
            for (JsonElement el : r.json.getAsJsonArray("allocations")) {
                JsonObject in = el.getAsJsonObject();
                JsonObject al = db.get("allocations", i(in, "id"));
                if (al == null || i(al, "expense_id") != i(e, "id")) {
                    al = null;
                    for (JsonObject x : db.where("allocations", "expense_id", i(e, "id"))) if (i(x, "user_id") == i(in, "user_id")) al = x;
                }
                if (al == null) al = db.insert("allocations", o("expense_id", i(e, "id"), "user_id", i(in, "user_id"),
                        "paid_sum", 0, "state", "waiting", "created_at", now()));
                al.addProperty("amount", d(in, "amount"));
                keep.add(i(al, "id"));
                if (i(al, "user_id") != r.uid) notify(i(al, "user_id"), "GROUP_EXPENSE_ALLOCATION", "Новый взнос «" + s(e, "name") + "»: "
                        + d(in, "amount") + " ₽", i(e, "group_id"));
            }
        }
        for (JsonObject al : db.where("allocations", "expense_id", i(e, "id"))) {
            if (!keep.contains(i(al, "id")) && d(al, "paid_sum") == 0) db.delete("allocations", i(al, "id"));
        }
        return allocationsResult(e);
    }

    private Object payment(Req r, int sign) {
        JsonObject e = need("expenses", r.id("id"));
        requireTreasurer(i(e, "group_id"), r.uid);
        JsonObject al = db.get("allocations", r.pi("allocationId"));
        if (al == null) {
            for (JsonObject x : db.where("allocations", "expense_id", i(e, "id"))) if (i(x, "user_id") == r.pi("user_id")) al = x;
        }
        if (al == null || i(al, "expense_id") != i(e, "id")) throw notFound();
        double amount = r.pd("amount");
        if (amount <= 0) throw fail("Неверная сумма");
        if (sign < 0 && amount > d(al, "paid_sum") + 0.001) throw fail("Сумма возврата больше оплаченной");
        int uid = i(al, "user_id");
        JsonObject m = groupMember(i(e, "group_id"), uid);
        boolean viaBalance = sign > 0 ? r.pb("from_balance") : r.pb("to_balance");
        if (viaBalance && m != null) {
            if (sign > 0 && d(m, "balance") < amount) throw fail("Недостаточно средств на балансе");
            m.addProperty("balance", d(m, "balance") - sign * amount);
        }
        al.addProperty("paid_sum", d(al, "paid_sum") + sign * amount);
        operation(uid, i(e, "group_id"), i(e, "id"), (sign > 0 ? "Оплата: " : "Возврат: ") + s(e, "name"), amount, sign < 0);
        if (sign > 0 && uid != r.uid) notify(uid, "GROUP_MEMBER_PAYMENT", "Оплата «" + s(e, "name") + "» принята: " + amount + " ₽",
                i(e, "group_id"));
        JsonObject ex = expense(e);
        JsonArray items = new JsonArray();
        for (JsonObject x : db.where("allocations", "expense_id", i(e, "id"))) {
            items.add(o("id", i(x, "id"), "user_id", i(x, "user_id"), "paid_sum", d(x, "paid_sum")));
        }
        return o("items", items, "payment_sum", d(ex, "payment_sum"), "expense_state", s(ex, "state"),
                "expense_state_name", s(ex, "state_name"), "group_member_balance",
                m == null ? null : o("id", uid, "user_id", uid, "balance", d(m, "balance")));
    }

    // ================================================================ chats

    private JsonObject newChat(String type, String name, int owner, int sourceId) {
        return db.insert("chats", o("type", type, "name", name, "owner", owner, "source_id", sourceId,
                "user_ids", a(owner), "created_at", now()));
    }

    private JsonObject chatFor(int id, int uid) {
        JsonObject c = need("chats", id);
        if (!ints(c, "user_ids").contains(uid)) throw forbidden();
        return c;
    }

    /** A game or group chat can be looked at from outside (not_active), to be entered; others by members only. */
    private JsonObject viewableChat(int id, int uid) {
        JsonObject c = need("chats", id);
        return "game".equals(s(c, "type")) || "group".equals(s(c, "type")) ? c : chatFor(id, uid);
    }

    private void addToChat(JsonObject c, int uid) {
        if (db.get("users", uid) == null) return;
        List<Integer> ids = ints(c, "user_ids");
        if (!ids.contains(uid)) {
            c.getAsJsonArray("user_ids").add(uid);
            systemMessage(c, uid, "system");
            chatUpdated(c);
        }
    }

    private void removeFromChat(JsonObject c, int uid) {
        if (!ints(c, "user_ids").contains(uid)) return;
        JsonArray ids = new JsonArray();
        for (int id : ints(c, "user_ids")) if (id != uid) ids.add(id);
        c.add("user_ids", ids);
        // The one who left drops the chat ("close"); the others fetch it again ("update").
        JsonObject close = o("chat_id", i(c, "id"), "chat_message_id", 0, "type", "close", "created_at", now());
        srv.send(uid, event("action", i(c, "id"), o("chat_message_action", close)), null);
        chatUpdated(c);
    }

    private void systemMessage(JsonObject c, int from, String type) {
        String text = "update".equals(type) ? nick(from) + " изменил(а) чат" : nick(from) + " в чате";
        JsonObject m = db.insert("messages", o("chat_id", i(c, "id"), "from", from, "type", type, "format", "text",
                "text", text, "created_at", now(), "updated_at", now()));
        for (int uid : ints(c, "user_ids")) srv.send(uid, event("message", i(c, "id"), o("chat_message", message(m, uid))), null);
    }

    private Object chats(Req r) {
        List<Integer> ids = ints(r.p("id"));
        int from = r.pi("from_message_id");
        List<JsonObject> matched = new ArrayList<>();
        for (JsonObject c : db.all("chats")) {
            if (!ints(c, "user_ids").contains(r.uid)) continue;
            if (!ids.isEmpty() && !ids.contains(i(c, "id"))) continue;
            int last = lastMessageId(c);
            if (ids.isEmpty() && last == 0 && !r.pb("with_empty_chats")) continue;
            if (from > 0 && last >= from) continue;
            if (r.has("search")) {
                boolean ok = contains(s(c, "name"), r.p("search"));
                for (int uid : ints(c, "user_ids")) if (uid != r.uid && contains(nick(uid), r.p("search"))) ok = true;
                if (!ok) continue;
            }
            if (r.pb("only_active") && last == 0) continue;
            matched.add(c);
        }
        Collections.sort(matched, new Comparator<JsonObject>() {
            public int compare(JsonObject x, JsonObject y) {
                return Integer.compare(lastMessageId(y), lastMessageId(x));
            }
        });
        List<JsonObject> out = new ArrayList<>();
        Map<Integer, JsonElement> members = new LinkedHashMap<>();
        for (JsonObject c : matched) {
            JsonObject v = chat(c, r.uid);
            out.add(v);
            for (JsonElement m : v.getAsJsonArray("members")) members.put(i(m.getAsJsonObject(), "id"), m);
        }
        JsonObject res = page(out, r);
        res.add("members", list(members.values()));
        return res;
    }

    private int lastMessageId(JsonObject c) {
        List<JsonObject> ms = db.where("messages", "chat_id", i(c, "id"));
        return ms.isEmpty() ? 0 : i(ms.get(ms.size() - 1), "id");
    }

    private Object postChat(Req r) {
        String type = r.has("type") ? r.p("type") : "private";
        List<Integer> ids = ints(r.p("user_ids"));
        for (int id : ids) need("users", id);
        if ("private".equals(type)) {
            if (ids.size() != 1) throw fail("Личный чат — на двоих");
            int other = ids.get(0);
            if (blocked(other, r.uid) != null) throw forbidden();
            for (JsonObject c : db.where("chats", "type", "private")) {
                List<Integer> us = ints(c, "user_ids");
                if (us.size() == 2 && us.contains(r.uid) && us.contains(other)) return o("chat", chat(c, r.uid), "members", chatMembers(c, r.uid));
            }
        }
        JsonObject c = newChat(type, r.p("name"), r.uid, 0);
        for (int id : ids) if (id != r.uid) c.getAsJsonArray("user_ids").add(id);
        return o("chat", chat(c, r.uid), "members", chatMembers(c, r.uid));
    }

    private JsonObject ownMessage(Req r) {
        chatFor(r.id("cid"), r.uid);
        JsonObject m = need("messages", r.id("id"));
        if (i(m, "chat_id") != r.id("cid")) throw notFound();
        if (i(m, "from") != r.uid) throw forbidden();
        return m;
    }

    /** Tells the members that the chat itself changed (an "update" action: the app fetches it again). */
    private void chatUpdated(JsonObject c) {
        JsonObject action = o("chat_id", i(c, "id"), "chat_message_id", 0, "type", "update", "created_at", now());
        for (int uid : ints(c, "user_ids")) srv.send(uid, event("action", i(c, "id"), o("chat_message_action", action)), null);
    }

    private JsonObject messageAction(JsonObject m, String type) {
        int chatId = i(m, "chat_id");
        JsonObject action = o("chat_id", chatId, "chat_message_id", i(m, "id"), "type", type, "created_at", now());
        JsonObject c = db.get("chats", chatId);
        if (c != null) {
            for (int uid : ints(c, "user_ids")) {
                JsonObject a = Json.copy(action);
                if (!"delete".equals(type)) a.add("chat_message", message(m, uid));
                srv.send(uid, event("action", chatId, o("chat_message_action", a)), null);
            }
        }
        return action;
    }

    // ================================================================ socket

    private static JsonObject event(String type, int chatId, JsonObject data) {
        JsonObject e = o("action", 3, "type", type, "data", data);
        if (chatId > 0) e.addProperty("chat_id", chatId);
        return e;
    }

    private static JsonObject result(JsonObject call, JsonObject result) {
        JsonObject out = o("action", 2, "type", s(call, "type"), "method", s(call, "method"), "uid", l(call, "uid"),
                "code", 200, "result", result);
        if (has(call, "chat_id")) out.addProperty("chat_id", i(call, "chat_id"));
        return out;
    }

    private static JsonObject error(JsonObject call, int code, String msg) {
        JsonObject out = o("action", 2, "type", s(call, "type"), "method", s(call, "method"), "uid", l(call, "uid"),
                "code", code, "error", msg);
        if (has(call, "chat_id")) out.addProperty("chat_id", i(call, "chat_id"));
        return out;
    }

    private JsonArray socketCounters(int uid) {
        JsonObject c = counters(uid);
        int friendRequests = i(c, "friend_request_count");
        return a(o("name", "balance", "value", userBalance(uid)),
                o("name", "unread_notifications", "value", i(c, "notification_count")),
                o("name", "friend_request", "value", friendRequests));
    }

    /** Sends the user's counters as events, one counter each (CounterSocketEvent.data.counter). */
    void pushCounters(int uid) {
        for (JsonElement c : socketCounters(uid)) srv.send(uid, event("counters", 0, o("counter", c)), null);
    }

    private void syncTo(int uid, String model, int objectId, String action) {
        JsonObject actions = o("add", new JsonArray(), "update", new JsonArray(), "delete", new JsonArray());
        actions.getAsJsonArray(action).add(objectId);
        srv.send(uid, o("action", 4, "type", "sync", "sync_data", a(o("id", ++syncSeq, "model", model, "actions", actions))), null);
    }

    private void syncToOthers(int uid, String model, int objectId) {
        for (Integer other : new ArrayList<>(srv.sockets.keySet())) if (other != uid) syncTo(other, model, objectId, "update");
    }

    void onSocketMessage(int uid, WebSocket ws, JsonObject msg) {
        int action = i(msg, "action");
        if (action == 5) return; // SYNC_RESULT: the app has the change
        if (action != 1) return;
        String type = s(msg, "type"), method = s(msg, "method");
        JsonObject params = msg.has("params") && msg.get("params").isJsonObject() ? msg.getAsJsonObject("params") : new JsonObject();
        int chatId = i(msg, "chat_id");
        try {
            if ("message".equals(type) && "get".equals(method)) {
                long since = l(params, "last_updated_at");
                List<JsonObject> ms = new ArrayList<>();
                for (JsonObject m : db.all("messages")) {
                    JsonObject c = db.get("chats", i(m, "chat_id"));
                    if (c != null && ints(c, "user_ids").contains(uid) && l(m, "updated_at") > since) ms.add(message(m, uid));
                }
                boolean more = ms.size() > 100;
                List<JsonObject> part = more ? ms.subList(0, 100) : ms;
                long last = part.isEmpty() ? Math.max(since, now()) : l(part.get(part.size() - 1), "updated_at");
                ws.send(AllaZoServer.GSON.toJson(result(msg, o("last_updated_at", more ? last : Math.max(last, now()),
                        "has_more", more, "actions", new JsonArray(), "chat_messages", list(part)))));
                if (more) {
                    JsonObject nextCall = Json.copy(msg);
                    nextCall.getAsJsonObject("params").addProperty("last_updated_at", last);
                    onSocketMessage(uid, ws, nextCall);
                }
            } else if ("message".equals(type) && "post".equals(method)) {
                JsonObject c = chatFor(chatId, uid);
                String format = has(params, "format") ? s(params, "format") : "text";
                if ((s(params, "text") == null || s(params, "text").isEmpty()) && i(params, "storage_id") == 0 && i(params, "sticker_id") == 0) {
                    throw fail("Пустое сообщение");
                }
                JsonObject m = db.insert("messages", o("chat_id", chatId, "from", uid, "type", "message", "format", format,
                        "text", s(params, "text"), "storage_id", i(params, "storage_id"), "sticker_id", i(params, "sticker_id"),
                        "chat_message_id", i(params, "chat_message_id"), "uid", l(msg, "uid"), "edited", false,
                        "created_at", now(), "updated_at", now()));
                markRead(chatId, uid, i(m, "id"));
                ws.send(AllaZoServer.GSON.toJson(result(msg, o("chat_message", message(m, uid)))));
                for (int member : ints(c, "user_ids")) {
                    srv.send(member, event("message", chatId, o("chat_message", message(m, member))), member == uid ? ws : null);
                }
            } else if ("read".equals(type) && "post".equals(method)) {
                JsonObject c = chatFor(chatId, uid);
                int last = markRead(chatId, uid, Math.min(i(params, "last_message_id"), lastMessageId(c)));
                pushCounters(uid);
                JsonObject data = o("from", uid, "last_message_id", last, "last_updated_at", now());
                ws.send(AllaZoServer.GSON.toJson(result(msg, data)));
                for (int member : ints(db.get("chats", chatId), "user_ids")) {
                    srv.send(member, event("read", chatId, data), member == uid ? ws : null);
                }
            } else if ("read".equals(type) && "get".equals(method)) {
                chatFor(chatId, uid);
                int last = 0, from = 0;
                Map<Integer, Integer> rs = reads.get(chatId);
                if (rs != null) for (Map.Entry<Integer, Integer> e : rs.entrySet()) {
                    if (e.getKey() != uid && e.getValue() > last) {
                        last = e.getValue();
                        from = e.getKey();
                    }
                }
                ws.send(AllaZoServer.GSON.toJson(result(msg, o("from", from, "last_message_id", last, "last_updated_at", now()))));
            } else if ("typing".equals(type)) {
                JsonObject c = chatFor(chatId, uid);
                for (int member : ints(c, "user_ids")) if (member != uid) srv.send(member, event("typing", chatId, o("from", uid)), null);
            } else if ("counters".equals(type)) {
                ws.send(AllaZoServer.GSON.toJson(result(msg, o("counters", socketCounters(uid)))));
            } else {
                ws.send(AllaZoServer.GSON.toJson(error(msg, 404, "Неизвестный вызов")));
            }
        } catch (AllaZoServer.ApiError e) {
            if (!"typing".equals(type)) ws.send(AllaZoServer.GSON.toJson(error(msg, e.code, e.getMessage())));
        }
    }

    private int markRead(int chatId, int uid, int messageId) {
        Map<Integer, Integer> m = reads.get(chatId);
        if (m == null) reads.put(chatId, m = new HashMap<>());
        int last = Math.max(lastRead(chatId, uid), messageId);
        m.put(uid, last);
        return last;
    }

    private List<JsonObject> stickerPacks(List<Integer> ids) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : db.all("sticker_packs")) {
            if (ids != null && !ids.isEmpty() && !ids.contains(i(p, "id"))) continue;
            JsonObject v = Json.copy(p);
            for (JsonElement st : v.getAsJsonArray("stickers")) {
                JsonObject o = st.getAsJsonObject();
                o.addProperty("url", srv.url() + "files/sticker-" + s(o, "code"));
            }
            out.add(v);
        }
        return out;
    }

    // ================================================================ notifications, files, geo

    /** The kind of object a notification's target_id names, as the app's target_name (PushMessage.Type). */
    private static String targetName(JsonObject n) {
        String type = s(n, "type");
        return type.startsWith("GAME_") ? "Game" : type.startsWith("GROUP_") ? "Group" : type.startsWith("PLACE_") ? "Place" : "User";
    }

    private void notify(int uid, String type, String text, int targetId) {
        if (uid <= 0 || db.get("users", uid) == null) return;
        JsonObject n = db.insert("notifications", o("user_id", uid, "type", type, "message", text, "target_id", targetId,
                "created_at", now(), "read", false, "viewed", false));
        n.add("data", o("notification_id", i(n, "id"), "notification_type", type));
        pushCounters(uid);
    }

    private Object upload(Req r) {
        byte[] file = r.files.get("file");
        if (file == null && !r.files.isEmpty()) file = r.files.values().iterator().next();
        if (file == null) throw fail("Нет файла");
        JsonObject parts = o("crop_top", r.pi("crop_top"), "crop_bottom", r.pi("crop_bottom"), "crop_left", r.pi("crop_left"),
                "crop_right", r.pi("crop_right"));
        JsonObject f = db.insert("storage", o("user_id", r.uid, "destination", r.p("destination"),
                "destination_id", r.pi("destination_id"), "size", file.length, "parts", parts, "created_at", now()));
        files.put(i(f, "id"), file);
        if (r.files.containsKey("crop")) files.put(-i(f, "id"), r.files.get("crop"));
        String dest = r.p("destination");
        if ("USER_PROFILE".equals(dest)) need("users", r.uid).addProperty("photo_id", i(f, "id"));
        if ("GROUP_PHOTO".equals(dest) && db.get("groups", r.pi("destination_id")) != null) {
            db.get("groups", r.pi("destination_id")).addProperty("photo_id", i(f, "id"));
        }
        if ("CHAT_PHOTO".equals(dest) && db.get("chats", r.pi("destination_id")) != null) {
            db.get("chats", r.pi("destination_id")).addProperty("photo_id", i(f, "id"));
        }
        return o("file", fileData(f));
    }

    private Object file(Req r) {
        int id = r.id("id");
        byte[] data = r.has("crop") && files.containsKey(-id) ? files.get(-id) : files.get(id);
        if (data == null) return AllaZoServer.json(404, o("success", false));
        return new MockResponse().setHeader("Content-Type", "image/jpeg").setBody(new Buffer().write(data));
    }

    /** A game pattern's scheme: a placeholder picture, one solid court-coloured rectangle of the pattern's size. */
    private Object scheme(Req r) {
        JsonObject p = RefData.byId(RefData.GAME_PATTERNS, r.id("id"));
        if (p == null || !has(p, "scheme")) throw notFound();
        JsonObject parts = p.getAsJsonObject("scheme_file_data").getAsJsonObject("parts");
        int w = i(parts, "width"), h = i(parts, "height");
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xD08A4E));
        g.fillRect(0, 0, w, h);
        g.dispose();
        Buffer out = new Buffer();
        try {
            ImageIO.write(img, "png", out.outputStream());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return new MockResponse().setHeader("Content-Type", "image/png").setBody(out);
    }

    private Object infoCity(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : RefData.CITIES) {
            JsonObject c = e.getAsJsonObject();
            if (contains(s(c, "name"), r.p("name"))) out.add(c);
        }
        if (r.has("lat") && r.has("lng") && !r.has("name")) {
            final double la = r.pd("lat"), ln = r.pd("lng");
            Collections.sort(out, new Comparator<JsonObject>() {
                public int compare(JsonObject x, JsonObject y) {
                    return Double.compare(dist(x, la, ln), dist(y, la, ln));
                }
            });
        }
        return o("items", list(out), "total_count", out.size());
    }

    private JsonObject nearestAddress(double lat, double lng) {
        JsonObject best = null;
        for (JsonElement e : RefData.ADDRESSES) {
            JsonObject a = e.getAsJsonObject();
            if (best == null || dist(a, lat, lng) < dist(best, lat, lng)) best = a;
        }
        return best != null && dist(best, lat, lng) < 0.05 * 0.05 ? best : null;
    }

    private List<JsonObject> findAddresses(String q) {
        List<JsonObject> out = new ArrayList<>();
        if (q == null || q.trim().isEmpty()) return out;
        for (JsonElement e : RefData.ADDRESSES) {
            JsonObject a = e.getAsJsonObject();
            String full = RefData.full(a).toLowerCase(Locale.ROOT).replace(",", " ");
            boolean all = true;
            for (String word : q.toLowerCase(Locale.ROOT).replace(",", " ").split("\\s+")) if (!word.isEmpty() && !full.contains(word)) all = false;
            if (all) out.add(a);
        }
        return out;
    }

    /** Google's geocode JSON (status, results[address_components, formatted_address, geometry]). */
    private Object geocode(Req r) {
        // This stub never checks an API key and answers only from its own address list, whereas
        // Google's Geocoding service refuses requests without a valid key with the status
        // REQUEST_DENIED.
        List<JsonObject> found = new ArrayList<>();
        if (r.has("address")) {
            found = findAddresses(r.p("address"));
        } else if (r.has("latlng")) {
            String[] ll = r.p("latlng").split(",");
            try {
                JsonObject a = nearestAddress(Double.parseDouble(ll[0].trim()), Double.parseDouble(ll[1].trim()));
                if (a != null) found.add(a);
            } catch (RuntimeException ignored) {
            }
        }
        JsonArray results = new JsonArray();
        for (JsonObject a : found) {
            // Every result here has location_type ROOFTOP and the country Россия, while Google's
            // service reports the precision it actually found (ROOFTOP, RANGE_INTERPOLATED,
            // GEOMETRIC_CENTER or APPROXIMATE) and the address's real country.
            results.add(o("formatted_address", RefData.full(a), "place_id", s(a, "id"),
                    "address_components", a(
                            o("long_name", s(a, "number"), "short_name", s(a, "number"), "types", a("street_number")),
                            o("long_name", s(a, "route"), "short_name", s(a, "route"), "types", a("route")),
                            o("long_name", s(a, "locality"), "short_name", s(a, "locality"), "types", a("locality", "political")),
                            o("long_name", "Россия", "short_name", "RU", "types", a("country", "political"))),
                    "geometry", o("location", o("lat", d(a, "lat"), "lng", d(a, "lng")), "location_type", "ROOFTOP"),
                    "types", a("street_address")));
        }
        // With neither address nor latlng, or with a latlng that does not parse, this stub answers
        // ZERO_RESULTS; Google's service answers INVALID_REQUEST when the query is missing.
        return AllaZoServer.json(200, o("status", results.size() > 0 ? "OK" : "ZERO_RESULTS", "results", results));
    }

    private Object geoAutocomplete(Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject a : findAddresses(r.p("query"))) {
            out.add(o("place_id", s(a, "id"), "primary_text", s(a, "route") + ", " + s(a, "number"),
                    "secondary_text", s(a, "locality") + ", Россия", "full_text", RefData.full(a)));
        }
        return AllaZoServer.json(200, o("predictions", out));
    }

    private Object geoPlace(Req r) {
        for (JsonElement e : RefData.ADDRESSES) {
            JsonObject a = e.getAsJsonObject();
            if (s(a, "id").equals(r.ps("id"))) {
                return AllaZoServer.json(200, o("place", o("id", s(a, "id"), "name", s(a, "route") + ", " + s(a, "number"),
                        "address", RefData.full(a), "lat", d(a, "lat"), "lng", d(a, "lng"))));
            }
        }
        return AllaZoServer.json(404, o("error", "unknown place"));
    }

    // ================================================================ demo data

    private JsonObject demoUser(String nick, String first, String last, String email, String phone, String sex, int... activities) {
        JsonObject u = db.insert("users", o("nickname", nick, "first_name", first, "last_name", last, "email", email,
                "phone", phone, "sex", sex, "city_id", 1, "registered", true, "closed_profile", false,
                "activity_ids", list(toList(activities)), "experiences", new JsonArray(), "educations", new JsonArray(),
                "achievements", new JsonArray()));
        passwords.put(i(u, "id"), DEMO_PASSWORD);
        for (int act : activities) {
            db.insert("user_sports", o("user_id", i(u, "id"), "activity_id", act, "preferred_roles", a(o("id", 1,
                    "game_role", "PLAYER", "game_role_name", "Игрок", "sport_level_id", 3, "game_position_id", 0,
                    "price_from", 0, "price_to", 0, "currency_id", 1, "currency_name", "RUB"))));
        }
        return u;
    }

    private static List<Integer> toList(int... v) {
        List<Integer> l = new ArrayList<>();
        for (int x : v) l.add(x);
        return l;
    }

    private JsonObject demoPlace(String name, String addrId, String type, int format, JsonArray acts, JsonArray floorings,
                                 JsonArray infra, JsonArray metro, int price) {
        JsonObject ad = null;
        for (JsonElement e : RefData.ADDRESSES) if (s(e.getAsJsonObject(), "id").equals(addrId)) ad = e.getAsJsonObject();
        JsonArray schedule = new JsonArray();
        for (int day = 1; day <= 7; day++) schedule.add(o("id", day, "day", day, "time_start", "08:00:00", "time_end", "23:00:00"));
        JsonArray prices = new JsonArray();
        for (JsonElement act : acts) prices.add(o("id", prices.size() + 1, "activity_id", act, "interval", 60, "min_price", price,
                "price_negotiable", false));
        return db.insert("places", o("name", name, "address", RefData.full(ad), "lat", d(ad, "lat"), "lng", d(ad, "lng"),
                "city_id", i(ad, "city_id"), "type", type, "place_format_id", format, "activity_ids", acts,
                "flooring_ids", floorings, "infrastructure_ids", infra, "metro_station_ids", metro, "place_schedule", schedule,
                "prices", prices, "has_paid_services", price > 0, "phones", a("+7 495 000-00-00"),
                "description", "Площадка для игр", "user_request_status", "approved"));
    }

    /** Wall-clock time days from today at hour:00, kept as UTC millis (as the app reads start_time). */
    private static long at(int days, int hour) {
        Calendar local = Calendar.getInstance();
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.clear();
        c.set(local.get(Calendar.YEAR), local.get(Calendar.MONTH), local.get(Calendar.DAY_OF_MONTH), hour, 0, 0);
        c.add(Calendar.DAY_OF_MONTH, days);
        return c.getTimeInMillis();
    }

    private JsonObject demoGame(String name, int organizer, int place, int activity, String status, long start, int... accepted) {
        JsonObject g = db.insert("games", o("name", name, "organizer_id", organizer, "author_id", organizer, "place_id", place,
                "city_id", i(db.get("places", place), "city_id"), "activity_id", activity, "status", status,
                "start_time", start, "closed", false, "team1_name", "Красные", "team2_name", "Синие", "created_at", now()));
        JsonObject chat = newChat("game", name, organizer, i(g, "id"));
        g.addProperty("chat_id", i(chat, "id"));
        db.insert("game_members", o("game_id", i(g, "id"), "user_id", organizer, "state", "ACCEPTED", "roles", a("PLAYER"),
                "team", 1, "players_group_id", 0, "game_position_id", 0, "updated_at", now()));
        for (int uid : accepted) {
            db.insert("game_members", o("game_id", i(g, "id"), "user_id", uid, "state", "ACCEPTED", "roles", a("PLAYER"),
                    "team", 2, "players_group_id", 0, "game_position_id", 0, "updated_at", now()));
        }
        syncGameChat(g);
        return g;
    }

    private void demoMessage(JsonObject chat, int from, String text) {
        JsonObject m = db.insert("messages", o("chat_id", i(chat, "id"), "from", from, "type", "message", "format", "text",
                "text", text, "storage_id", 0, "sticker_id", 0, "chat_message_id", 0, "uid", 0, "edited", false,
                "created_at", now(), "updated_at", now()));
        markRead(i(chat, "id"), from, i(m, "id"));
    }

    void seed() {
        JsonObject demo = demoUser("demo", "Иван", "Петров", DEMO_EMAIL, "79990000001", "m", 1, 2);
        JsonObject masha = demoUser("masha", "Мария", "Смирнова", "masha@allazo.ru", "79990000002", "f", 3, 5);
        JsonObject alex = demoUser("alex", "Алексей", "Кузнецов", "alex@allazo.ru", "79990000003", "m", 1);
        JsonObject oleg = demoUser("oleg", "Олег", "Соколов", "oleg@allazo.ru", "79990000004", "m", 1, 4);
        int d = i(demo, "id"), m = i(masha, "id"), al = i(alex, "id"), ol = i(oleg, "id");
        db.insert("friends", o("initiator_id", d, "acceptor_id", m, "state", "ACCEPTED", "updated_at", now()));
        db.insert("friends", o("initiator_id", al, "acceptor_id", d, "state", "REQUEST", "updated_at", now()));

        JsonObject p1 = demoPlace("Стадион «Динамо», поле 1", "addr-1", "stadium", 1, a(1), a(1), a(1, 2, 3, 4, 5), a(4), 3000);
        JsonObject p2 = demoPlace("Спортзал на Лесной", "addr-2", "gym", 2, a(2, 3), a(3), a(1, 2, 4), a(5), 2000);
        JsonObject p3 = demoPlace("Корты «Лужники»", "addr-3", "sport_complex", 1, a(5), a(6), a(1, 2, 3, 6), a(2, 3), 1500);
        demoPlace("Дворовая площадка на Усиевича", "addr-5", "backyard", 1, a(1, 2), a(4), a(4), a(6), 0);
        demoPlace("Манеж на проспекте Динамо", "addr-7", "sport_complex", 3, a(1, 6), a(1, 4), a(1, 2, 5), a(10), 2500);
        demoPlace("Площадка на Баумана", "addr-8", "backyard", 1, a(3), a(5), a(4), a(11), 0);
        db.insert("banners", o("title", "Скидка 10% в спортивном магазине", "description", "Покажите промокод на кассе",
                "image", "", "code", "ALLAZO10", "url", "https://shop.example/", "position", 1));
        Set<Integer> fav = new HashSet<>();
        fav.add(i(p1, "id"));
        favorites.put(d, fav);
        db.insert("sport_palaces", o("name", "Олимпийский комплекс «Лужники»", "address", s(p3, "address"), "lat", d(p3, "lat"),
                "lng", d(p3, "lng"), "description", "Стадион, корты и залы", "place_ids", a(i(p3, "id")),
                "metro_station_ids", a(2, 3), "photos", new JsonArray()));

        JsonObject g1 = demoGame("Футбол вечером", d, i(p1, "id"), 1, "reception", at(1, 19), m);
        db.insert("game_members", o("game_id", i(g1, "id"), "user_id", al, "state", "INVITED", "roles", a("PLAYER"),
                "team", 0, "players_group_id", 0, "game_position_id", 0, "updated_at", now()));
        JsonObject g2 = demoGame("Баскетбол 3 на 3", m, i(p2, "id"), 2, "reception", at(3, 20), ol);
        demoGame("Волейбол в зале", m, i(p2, "id"), 3, "finish", at(-2, 18), d);
        demoGame("Теннис утром", ol, i(p3, "id"), 5, "reception", at(5, 9));
        notify(d, "GAME_INVITE", "Мария приглашает вас на матч «" + s(g2, "name") + "»", i(g2, "id"));
        notify(d, "FRIEND_REQUEST", "alex хочет добавить вас в друзья", al);
        demoMessage(db.get("chats", i(g1, "chat_id")), m, "Я буду к семи!");

        JsonObject grp = db.insert("groups", o("name", "Футбол по четвергам", "author_id", d, "closed", false, "city_id", 1,
                "activity_ids", a(1), "info", "Играем каждый четверг на «Динамо»", "created_at", now()));
        JsonObject gchat = newChat("group", s(grp, "name"), d, i(grp, "id"));
        grp.addProperty("chat_id", i(gchat, "id"));
        db.insert("group_members", o("group_id", i(grp, "id"), "user_id", d, "state", "ACCEPTED",
                "roles", a("administrator", "treasurer", "player"), "balance", 500, "updated_at", now()));
        db.insert("group_members", o("group_id", i(grp, "id"), "user_id", m, "state", "ACCEPTED", "roles", a("player"),
                "balance", 0, "updated_at", now()));
        db.insert("group_members", o("group_id", i(grp, "id"), "user_id", ol, "state", "ACCEPTED", "roles", a("player"),
                "balance", 0, "updated_at", now()));
        db.insert("group_members", o("group_id", i(grp, "id"), "user_id", al, "state", "INVITED", "roles", a("player"),
                "balance", 0, "updated_at", now()));
        syncGroupChat(grp);
        g1.addProperty("group_id", i(grp, "id"));
        JsonObject ex = db.insert("expenses", o("group_id", i(grp, "id"), "name", "Аренда поля, декабрь", "amount", 6000,
                "state", "created", "comment", "Четыре игры", "created_at", now(), "author_id", d));
        db.insert("allocations", o("expense_id", i(ex, "id"), "user_id", d, "amount", 2000, "paid_sum", 2000, "created_at", now()));
        db.insert("allocations", o("expense_id", i(ex, "id"), "user_id", m, "amount", 2000, "paid_sum", 0, "created_at", now()));
        db.insert("allocations", o("expense_id", i(ex, "id"), "user_id", ol, "amount", 2000, "paid_sum", 0, "created_at", now()));
        restate(ex);
        operation(d, i(grp, "id"), 0, "Пополнение баланса", 500, true);
        operation(d, i(grp, "id"), i(ex, "id"), "Оплата: Аренда поля, декабрь", 2000, false);
        demoMessage(gchat, d, "Всем привет! Взносы за декабрь — в разделе расходов.");

        JsonObject priv = newChat("private", null, d, 0);
        priv.getAsJsonArray("user_ids").add(m);
        demoMessage(priv, m, "Привет! Ты в четверг играешь?");
        demoMessage(priv, d, "Да, конечно");
        demoMessage(priv, m, "Отлично, до встречи!");

        JsonArray stickers = new JsonArray();
        String[] codes = {"ball", "goal", "cup"};
        for (int n = 0; n < codes.length; n++) {
            stickers.add(o("id", n + 1, "sticker_pack_id", 1, "code", codes[n]));
        }
        db.insert("sticker_packs", o("name", "Спорт", "sticker_id", 1, "stickers", stickers));
    }
}
