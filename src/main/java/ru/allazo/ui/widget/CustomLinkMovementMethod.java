/*
 * Turns a web link into a screen launch. The URI is parsed and its path normalised. If the
 * authority equals the one handled host, the path is matched against five patterns, each a section
 * name plus a positive id. On a match, a model holding only that id is stored in LocalCache, and
 * the returned key goes into the Intent that opens the matching info activity; an unmatched path
 * on that host shows a toast. Links without the http prefix, with another host or with an empty
 * path do nothing. All methods are static and the class keeps no state.
 */
package ru.allazo.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.common.internal.Sets;

import java.util.regex.Pattern;

import ru.allazo.R;
import ru.allazo.cache.LocalCache;
import ru.allazo.model.Game;
import ru.allazo.model.GameRepeat;
import ru.allazo.model.Group;
import ru.allazo.model.Place;
import ru.allazo.model.User;
import ru.allazo.ui.games.GamesFilter;
import ru.allazo.ui.games.activities.GameInfoActivity;
import ru.allazo.ui.games.activities.GameRepeatInfoActivity;
import ru.allazo.ui.group.activities.GroupInfoActivity;
import ru.allazo.ui.place.PlaceParams;
import ru.allazo.ui.place.activities.PlaceInfoActivity;
import ru.allazo.ui.user.activities.UserInfoActivity;

public class CustomLinkMovementMethod {

    public static void open(Context context, String link, LocalCache localCache) {
        // The case-sensitive prefix test also admits https; a null link throws here.
        if (link.startsWith("http")) {
            handleUrl(context, link, localCache);
        }
    }

    private static void handleUrl(Context context, String link, LocalCache localCache) {
        Uri uri = Uri.parse(link);

        String path = uri.getPath();

        if (!TextUtils.isEmpty(path)) {
            // Example: "//events///12/" becomes "/events/12/" after collapsing slashes and
            // "events/12" after trimming the ends.
            path = path.replaceAll("/+", "/");
            path = path.replaceAll("^/|/$", "");
        } else {
            path = "";
        }

        // The authority includes any user info and port, so "host:443" does not match the case
        // below.
        String host = uri.getAuthority();

        // A null authority is mapped to "" because a switch on a null String throws.
        switch (host == null ? "" : host) {
            case "events.example":
                handlePath(context, path, localCache);
                break;
        }
    }

    private static void handlePath(Context context, String path, LocalCache localCache) {
        // A bare host with an empty path is ignored without a toast.
        if (!path.isEmpty()) {
            // Each pattern needs a positive id with no leading zero and nothing after it:
            // "events/7" and "events/42" match, while "events/0", "events/07" and "events/7/edit"
            // do not.
            if (Pattern.compile("^events/[1-9]\\d*$").matcher(path).matches()) {
                openGame(context, path, localCache);
            } else if (Pattern.compile("^events-repeat/[1-9]\\d*$").matcher(path).matches()) {
                openGameRepeat(context, path, localCache);
            } else if (Pattern.compile("^teams/[1-9]\\d*$").matcher(path).matches()) {
                openGroup(context, path, localCache);
            } else if (Pattern.compile("^places/[1-9]\\d*$").matcher(path).matches()) {
                openPlace(context, path, localCache);
            } else if (Pattern.compile("^players/[1-9]\\d*$").matcher(path).matches()) {
                openUser(context, path, localCache);
            } else {
                // Shown only for the handled host when the path fits none of the patterns.
                MyToast.show(context, R.string.custom_link_movement_method_text);
            }
        }
    }

    private static void openGame(Context context, String path, LocalCache localCache) {
        // The regex puts no limit on length, so an id above 2147483647 passes the match but makes
        // Integer.valueOf throw NumberFormatException.
        int gameId = Integer.valueOf(path.split("/")[1]);

        Game game = new Game();
        game.setId(gameId);
        // The Intent carries the key returned by saveModelObject, not the Game object itself.
        String gameKey = localCache.saveModelObject(game);

        Intent intent = new Intent(context, GameInfoActivity.class);
        intent.putExtra("EXTRA_GAME_KEY", gameKey);
        intent.putExtra("EXTRA_PARAMS", Sets.newHashSet());
        context.startActivity(intent);

        Log.i("MainScreenActivityTest", "handleEventsId " + path);
    }

    private static void openGameRepeat(Context context, String path, LocalCache localCache) {
        int gameRepeatId = Integer.valueOf(path.split("/")[1]);

        GameRepeat gameRepeat = new GameRepeat();
        gameRepeat.setId(gameRepeatId);

        // The repeat screen also gets a filter for the same id, stored with saveLocalObject and
        // passed under its own extra.
        GamesFilter gamesFilter = new GamesFilter();
        gamesFilter.setGameRepeatId(gameRepeatId);
        String gamesFilterKey = localCache.saveLocalObject(gamesFilter);

        String gameKey = localCache.saveModelObject(gameRepeat);

        Intent intent = new Intent(context, GameRepeatInfoActivity.class);
        intent.putExtra("EXTRA_GAME_REPEAT_KEY", gameKey);
        intent.putExtra("EXTRA_GAMES_FILTER_KEY", gamesFilterKey);
        context.startActivity(intent);

        Log.i("MainScreenActivityTest", "handleEventsRepeatId " + path);
    }

    private static void openGroup(Context context, String path, LocalCache localCache) {
        int groupId = Integer.valueOf(path.split("/")[1]);

        String groupKey = localCache.saveModelObject(new Group(groupId));

        Intent intent = new Intent(context, GroupInfoActivity.class);
        intent.putExtra("EXTRA_GROUP_KEY", groupKey);
        intent.putExtra("EXTRA_PARAMS", Sets.newHashSet());
        context.startActivity(intent);

        Log.i("MainScreenActivityTest", "handleGroupsId " + path);
    }

    private static void openPlace(Context context, String path, LocalCache localCache) {
        int placeId = Integer.valueOf(path.split("/")[1]);

        Place place = new Place();
        place.setId(placeId);

        String placeKey = localCache.saveModelObject(place);

        Intent intent = new Intent(context, PlaceInfoActivity.class);
        intent.putExtra("EXTRA_PLACE_KEY", placeKey);
        // Unlike the game and group screens, which get an empty set, the place screen's params set
        // holds PlaceParams.Type.Show.
        intent.putExtra("EXTRA_PARAMS", Sets.newHashSet(PlaceParams.Type.Show));
        context.startActivity(intent);

        Log.i("MainScreenActivityTest", "handlePlaceId " + path);
    }

    private static void openUser(Context context, String path, LocalCache localCache) {
        int userId = Integer.valueOf(path.split("/")[1]);

        // The user screen gets only the cache key and no params extra.
        User user = new User(userId);

        Intent intent = new Intent(context, UserInfoActivity.class);
        String userKey = localCache.saveModelObject(user);
        intent.putExtra("EXTRA_USER_KEY", userKey);

        context.startActivity(intent);

        Log.i("MainScreenActivityTest", "handleUserId " + path);
    }
}
