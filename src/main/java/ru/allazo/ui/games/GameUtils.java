/*
 * Builds display text, colors, counts and lookups from a Game and its list of GameMember objects
 * for the game screens, and a few helpers also edit the member list or the role list in place.
 * Most player filters share one rule: a member counts as an active player when its state is
 * ACCEPTED, INVITED or REQUEST and its roles contain PLAYER. The current user is found by
 * comparing Preferences.getUserId with member, organizer or author ids. The activity group type
 * that role labels and sport checks depend on is only set once linkActivity has run. Two nested
 * comparators order member lists, and one of them switches its ordering according to
 * getCurrentUserStatus.
 */
package ru.allazo.ui.games;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.TimeZone;

import ru.allazo.MyDateUtils;
import ru.allazo.Preferences;
import ru.allazo.R;
import ru.allazo.model.Activity;
import ru.allazo.model.ActivityGroup;
import ru.allazo.model.Chat;
import ru.allazo.model.Game;
import ru.allazo.model.GameMember;
import ru.allazo.model.GamePosition;
import ru.allazo.model.GameRepeat;
import ru.allazo.model.InfoRole;
import ru.allazo.model.Notification;
import ru.allazo.model.PlayerGroup;
import ru.allazo.model.UserShort;
import ru.allazo.ui.main_screen.ActivityGroupUtils;
import ru.allazo.ui.place.PlaceUtils;
import ru.allazo.ui.user.UserUtils;

/**
 * Holds only static helpers plus the nested comparators and enum, so it keeps no state between
 * calls and its methods can be called in any order.
 */
public class GameUtils {

    /**
     * Returns "" when no activity group is attached, which is the case until linkActivity has set
     * one; every comparison with an ActivityGroup.Type name then fails, so getRoleName falls back
     * to the generic player label and isFinishedSportGame returns false.
     */
    public static String getActivityGroupName(Game game) {
        return game.getActivity_group() != null ? ActivityGroupUtils.typeOrEmpty(game.getActivity_group()) : "";
    }


    /**
     * Gives null rather than "" when the member has no user, so callers must handle a missing
     * avatar URL.
     */
    public static String getMemberAvatarUrl(GameMember gameMember) {
        return gameMember.getMember() != null ? UserUtils.getUserAvatarUrl(gameMember.getMember()) : null;
    }


    /**
     * Gives the full name of the member's user, or "" when no user is attached.
     */
    public static String getMemberInfo(GameMember gameMember) {
        return gameMember.getMember() != null ? UserUtils.getFullName(gameMember.getMember()) : "";
    }


    /**
     * Gives false when no user is attached, so a member without a user shows as offline.
     */
    public static boolean isMemberOnline(GameMember gameMember) {
        return gameMember.getMember() != null && gameMember.getMember().isOnline();
    }


    /**
     * Gives "" instead of null when no user is attached, unlike getOrganizerLabel.
     */
    public static String getMemberLabel(GameMember gameMember) {
        return gameMember.getMember() != null ? UserUtils.getNicknameOrEmpty(gameMember.getMember()) : "";
    }


    /**
     * True only when the pattern exists and its players group list is non-null and non-empty;
     * getPlayersGroupName relies on this before it iterates the list.
     */
    public static boolean hasPlayersGroups(Game game) {
        return game.getGame_pattern() != null &&
                game.getGame_pattern().getPlayers_groups() != null && game.getGame_pattern().getPlayers_groups().size() > 0;
    }

    /**
     * Same guard for game positions; getPositionName and hasSchemePositions call it before they
     * loop, so a null pattern or list never reaches the loop.
     */
    public static boolean hasGamePositions(Game game) {
        return game.getGame_pattern() != null &&
                game.getGame_pattern().getGame_positions() != null && game.getGame_pattern().getGame_positions().size() > 0;
    }


    /**
     * Treats a null member list and an empty one alike; the member loops below call it first and
     * return an empty list, false, null or 0 instead of failing on a null list.
     */
    public static boolean hasMembers(Game game) {
        return game.getMembers() != null && game.getMembers().size() > 0;
    }


    /**
     * Linear search by position id that returns the first match with a non-null name; a match
     * whose name is null is skipped and the search goes on, and "" comes back when nothing
     * matches.
     */
    public static String getPositionName(Game game, int positionId) {
        if (hasGamePositions(game)) {
            for (GamePosition gamePosition : game.getGame_pattern().getGame_positions()) {
                if (gamePosition.getId() == positionId && gamePosition.getName() != null) {
                    return gamePosition.getName();
                }
            }
        }
        return "";
    }


    // A negative team number selects players of all teams
    public static ArrayList<GameMember> getPlayerMembersOfTeam(Game game, int teamNo) {
        // A new list is built on each call, so callers such as getUnpositionedPlayers can remove
        // from it without touching game.getMembers().
        ArrayList<GameMember> playerMembers = new ArrayList<>();
        if (hasMembers(game)) {
            for (GameMember gameMember : game.getMembers()) {
                // Active-player test: REJECTED, REFUSING and PENDING members are left out, and so
                // are members without the PLAYER role. getState() is called without a null check,
                // so every member needs a state here.
                if ((gameMember.getState().equals(GameMember.State.ACCEPTED.name()) || gameMember.getState().equals(GameMember.State.INVITED.name())
                        || gameMember.getState().equals(GameMember.State.REQUEST.name()))
                        && hasRoles(gameMember) && gameMember.getRoles().contains(GameMember.Role.PLAYER.name())) {
                    // Example: teamNo -1 returns every active player, teamNo 2 only those with
                    // getTeam() equal to 2, and teamNo 0 returns the same members as
                    // getPlayersWithoutTeam.
                    if (teamNo < 0 || gameMember.getTeam() == teamNo) {
                        playerMembers.add(gameMember);
                    }
                }
            }
        }
        return playerMembers;
    }


    /**
     * Same active-player test as getPlayerMembersOfTeam, restricted to members whose team number
     * is 0.
     */
    public static ArrayList<GameMember> getPlayersWithoutTeam(Game game) {
        ArrayList<GameMember> playersWithoutTeam = new ArrayList<>();
        if (hasMembers(game)) {
            for (GameMember gameMember : game.getMembers()) {
                if ((gameMember.getState().equals(GameMember.State.ACCEPTED.name()) || gameMember.getState().equals(GameMember.State.INVITED.name())
                        || gameMember.getState().equals(GameMember.State.REQUEST.name()))
                        && hasRoles(gameMember) && gameMember.getRoles().contains(GameMember.Role.PLAYER.name())
                        && gameMember.getTeam() == 0) {
                    playersWithoutTeam.add(gameMember);
                }
            }
        }
        return playersWithoutTeam;
    }


    /**
     * Stops at the first active player, so it gives the same answer as checking that
     * getPlayerMembersOfTeam(game, -1) is non-empty without building the list.
     */
    public static boolean hasPlayers(Game game) {
        if (hasMembers(game)) {
            for (GameMember gameMember : game.getMembers()) {
                if ((gameMember.getState().equals(GameMember.State.ACCEPTED.name()) || gameMember.getState().equals(GameMember.State.INVITED.name())
                        || gameMember.getState().equals(GameMember.State.REQUEST.name()))
                        && hasRoles(gameMember) && gameMember.getRoles().contains(GameMember.Role.PLAYER.name())) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * True on the first active player whose team number is above zero; players with team 0 never
     * count, even when the game has many of them.
     */
    public static boolean hasTeamPlayers(Game game) {
        if (hasMembers(game)) {
            for (GameMember gameMember : game.getMembers()) {
                if ((gameMember.getState().equals(GameMember.State.ACCEPTED.name()) || gameMember.getState().equals(GameMember.State.INVITED.name())
                        || gameMember.getState().equals(GameMember.State.REQUEST.name()))
                        && hasRoles(gameMember) && gameMember.getRoles().contains(GameMember.Role.PLAYER.name())) {
                    if (gameMember.getTeam() > 0) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    /**
     * True on the first active player whose game_position_id is above zero; an id of 0 is treated
     * as no position, the same test getUnpositionedPlayers uses.
     */
    public static boolean hasPositionedPlayers(Game game) {
        if (hasMembers(game)) {
            for (GameMember gameMember : game.getMembers()) {
                if ((gameMember.getState().equals(GameMember.State.ACCEPTED.name()) || gameMember.getState().equals(GameMember.State.INVITED.name())
                        || gameMember.getState().equals(GameMember.State.REQUEST.name()))
                        && hasRoles(gameMember) && gameMember.getRoles().contains(GameMember.Role.PLAYER.name())) {
                    if (gameMember.getGame_position_id() > 0) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    /**
     * Starts from the team filter, so a negative teamNo covers all teams, then drops every player
     * that holds a position id above zero.
     */
    public static ArrayList<GameMember> getUnpositionedPlayers(Game game, int teamNo) {
        ArrayList<GameMember> players = GameUtils.getPlayerMembersOfTeam(game, teamNo);
        // Walks backwards so that remove(i) only shifts elements already visited; a forward loop
        // would skip the element that follows each removal.
        for (int i = players.size() - 1; i >= 0; i--) {
            if (players.get(i).getGame_position_id() > 0) {
                players.remove(i);
            }
        }
        return players;
    }


    /**
     * Gives "" for a null name so the result can go straight into text.
     */
    public static String getGameName(Game game) {
        return game.getName() != null ? game.getName() : "";
    }


    /**
     * A start_time of 0 counts as no start time; no calendar is built then, and null is passed on
     * together with "" as the default text.
     */
    public static String getStartTimeText(Game game, String format) {
        // The calendar is created in the UTC zone before the stored millis are set on it.
        Calendar calStartTime = (game.getStart_time() != 0) ? Calendar.getInstance(TimeZone.getTimeZone("UTC")) : null;
        if (calStartTime != null) {
            calStartTime.setTimeInMillis(game.getStart_time());
        }
        return MyDateUtils.formatCalendar(calStartTime, format, "");
    }


    /**
     * A complaint is open only when its status equals the STATUS_NEW or STATUS_WORK value; the
     * isEmpty check runs first, so a null status gives false instead of failing in equals.
     */
    public static boolean isComplaintOpen(Game game) {
        return !TextUtils.isEmpty(game.getComplaint_status())
                && (game.getComplaint_status().equals(Game.ComplaintStatus.STATUS_NEW.getValue())
                || game.getComplaint_status().equals(Game.ComplaintStatus.STATUS_WORK.getValue()));
    }


    /**
     * Priority order: inactive first, then an open complaint, then the server-provided state name;
     * a game that is both inactive and under complaint shows the inactive text.
     */
    public static String getStatusText(Context context, Game game) {
        if (game.isNot_active()) {
            return context.getString(R.string.game_status_inactive);
        } else if (isComplaintOpen(game)) {
            return context.getString(R.string.game_status_complaint);
        } else {
            return game.getState_name() != null ? game.getState_name() : "";
        }
    }


    /**
     * Same as getStatusText without the complaint step, so an open complaint does not change the
     * text.
     */
    public static String getActiveStatusText(Context context, Game game) {
        if (game.isNot_active()) {
            return context.getString(R.string.game_status_inactive);
        } else {
            return game.getState_name() != null ? game.getState_name() : "";
        }
    }


    /**
     * The inactive and open-complaint cases pick a color first; colorId stays null in every other
     * case, and that null is what sends the choice on to the status mapping below.
     */
    public static int getStatusColor(Context context, Game game) {
        Integer colorId = null;
        if (game.isNot_active()) {
            colorId = R.color.gray_warm;
        } else if (!TextUtils.isEmpty(game.getComplaint_status()) && (game.getComplaint_status().equals(Game.ComplaintStatus.STATUS_NEW.getValue())
                || game.getComplaint_status().equals(Game.ComplaintStatus.STATUS_WORK.getValue()))) {
            colorId = R.color.red_medium;
        }
        // Mapping by status: reception gives green_dark, progress gives orange_medium, and an
        // empty status, cancel, finish, created, reception_complete or any other value gives
        // red_medium.
        if (colorId == null) {
            if (TextUtils.isEmpty(game.getStatus())
                    || (game.getStatus().equals(Game.Status.cancel.name())
                    || game.getStatus().equals(Game.Status.finish.name())
                    || game.getStatus().equals(Game.Status.created.name())
                    || game.getStatus().equals(Game.Status.reception_complete.name()))) {
                colorId = R.color.red_medium;
            } else if (game.getStatus().equals(Game.Status.reception.name())) {
                colorId = R.color.green_dark;
            } else if (game.getStatus().equals(Game.Status.progress.name())) {
                colorId = R.color.orange_medium;
            } else {
                colorId = R.color.red_medium;
            }
        }
        // Turns the chosen resource id into a color int through ContextCompat, so callers receive
        // a color value rather than a resource id.
        return ContextCompat.getColor(context, colorId);
    }


    /**
     * Gives null when no activity is attached to the game.
     */
    public static String getActivityLogo(Game game) {
        return game.getActivity() != null ? ActivityUtils.getActivityLogo(game.getActivity()) : null;
    }


    /**
     * Only team numbers 1 and 2 are handled; an empty or null custom name falls back to the
     * localized default, so team 2 with name "" gives the game_team_2_default_name string, and any
     * other number gives "".
     */
    public static String getTeamName(Context context, Game game, int teamNo) {
        switch (teamNo) {
            case 1:
                return !TextUtils.isEmpty(game.getTeam1_name())
                        ? game.getTeam1_name() : context.getString(R.string.game_team_1_default_name);
            case 2:
                return !TextUtils.isEmpty(game.getTeam2_name())
                        ? game.getTeam2_name() : context.getString(R.string.game_team_2_default_name);
            default:
                return "";
        }
    }

    /**
     * Gives the stored name without a localized fallback: a null name becomes "" and an empty one
     * stays empty, unlike getTeamName.
     */
    public static String getTeamNameValue(Game game, int teamNo) {
        switch (teamNo) {
            case 1:
                return game.getTeam1_name() != null ? game.getTeam1_name() : "";
            case 2:
                return game.getTeam2_name() != null ? game.getTeam2_name() : "";
            default:
                return "";
        }
    }


    /**
     * Uses the caller's default only when info is null; an empty info string is returned as it is.
     */
    public static String getInfoOrDefault(Game game, String defaultValue) {
        return game.getInfo() != null ? game.getInfo() : defaultValue;
    }


    /**
     * Maps a null state comment to "".
     */
    public static String getStateComment(Game game) {
        return game.getState_comment() != null ? game.getState_comment() : "";
    }


    /**
     * Gives null when the game has no organizer.
     */
    public static String getOrganizerName(Game game) {
        return game.getOrganizer() != null ? UserUtils.getUserAvatarUrl(game.getOrganizer()) : null;
    }


    /**
     * Gives "" when the game has no organizer.
     */
    public static String getOrganizerDetails(Game game) {
        return game.getOrganizer() != null ? UserUtils.getFriendIconTag(game.getOrganizer()) : "";
    }


    /**
     * Gives null when the game has no organizer.
     */
    public static String getOrganizerPhone(Game game) {
        return game.getOrganizer() != null ? UserUtils.getContactPhoneText(game.getOrganizer()) : null;
    }


    /**
     * Gives false when the game has no organizer.
     */
    public static boolean isOrganizerOnline(Game game) {
        return game.getOrganizer() != null && game.getOrganizer().isOnline();
    }


    /**
     * Gives null, not "", when the game has no organizer, unlike the member label helper.
     */
    public static String getOrganizerLabel(Game game) {
        return game.getOrganizer() != null ? UserUtils.getNicknameOrEmpty(game.getOrganizer()) : null;
    }


    /**
     * Needs both an organizer and a non-empty contact phone.
     */
    public static boolean hasOrganizerContactPhone(Game game) {
        return game.getOrganizer() != null && !TextUtils.isEmpty(game.getOrganizer().getContact_phone());
    }


    /**
     * Gives false when the game has no organizer.
     */
    public static boolean isOrganizerProfileClosed(Game game) {
        return game.getOrganizer() != null && game.getOrganizer().isClosed_profile();
    }


    /**
     * Gives false when the game has no organizer, without calling UserUtils.
     */
    public static boolean isOrganizerBlocked(Game game) {
        return game.getOrganizer() != null && UserUtils.isBlocked(game.getOrganizer());
    }


    /**
     * Gives null when no activity is attached.
     */
    public static String getActivityPhotoUrl(Game game) {
        return game.getActivity() != null ? ActivityUtils.getActivityPhotoFull(game.getActivity()) : null;
    }


    /**
     * Gives null when the game has no pattern.
     */
    public static String getGamePatternDescription(Game game) {
        return game.getGame_pattern() != null ? GamePatternUtils.getPatternScheme(game.getGame_pattern()) : null;
    }


    /**
     * Checks every link of the chain from pattern to scheme file data to parts for null, then
     * needs both dimensions to be positive, so a grid with height 0 or width 0 counts as having no
     * parts.
     */
    public static boolean hasSchemeParts(Game game) {
        return game.getGame_pattern() != null && game.getGame_pattern().getScheme_file_data() != null &&
                game.getGame_pattern().getScheme_file_data().getParts() != null &&
                game.getGame_pattern().getScheme_file_data().getParts().getHeight() > 0 &&
                game.getGame_pattern().getScheme_file_data().getParts().getWidth() > 0;
    }


    /**
     * Handles only teams 1 and 2; a null result or any other team number gives defValue.
     */
    public static String getTeamResult(Game game, int teamNo, String defValue) {
        switch (teamNo) {
            case 1:
                return game.getTeam1_result() != null ? game.getTeam1_result() : defValue;
            case 2:
                return game.getTeam2_result() != null ? game.getTeam2_result() : defValue;
            default:
                return defValue;
        }
    }


    /**
     * A point takes priority over a place; getLatitude and getLongitude use the same order, so the
     * shown address and the coordinates come from the same source.
     */
    public static String getLocationName(Game game) {
        if (game.getPoint() != null) {
            return PlaceUtils.getAddress(game.getPoint());

        } else if (game.getPlace() != null) {
            return PlaceUtils.getPlaceName(game.getPlace());
        }

        return "";
    }


    /**
     * A stored id of -1 is treated as no signed-in user. Each member's user id is compared and the
     * first match is returned; getMember() is read without a null check, so every member needs a
     * user here.
     */
    public static GameMember getCurrentMember(Context context, Game game) {
        int userId = Preferences.getUserId(context);
        if (userId != -1 && hasMembers(game)) {
            for (GameMember member : game.getMembers()) {
                if (userId == member.getMember().getId()) {
                    return member;
                }
            }
        }

        return null;
    }


    /**
     * Needs a positive id, which is stricter than the != -1 test in getCurrentMember: a stored id
     * of 0 matches no member here.
     */
    public static boolean isCurrentUser(Context context, GameMember gameMember) {
        int userId = Preferences.getUserId(context);
        return userId > 0 && gameMember.getMember() != null && gameMember.getMember().getId() == userId;
    }


    public static boolean isMemberBlocked(GameMember gameMember) {
        return UserUtils.isBlocked(gameMember.getMember());
    }


    /**
     * Checks the user for null first, because isOrganizer reads its id without a check.
     */
    public static boolean isMemberOrganizer(Game game, GameMember gameMember) {
        return gameMember.getMember() != null && isOrganizer(game, gameMember.getMember());
    }


    /**
     * Compares user ids only; user must be non-null, and a game without an organizer gives false.
     */
    public static boolean isOrganizer(Game game, UserShort user) {
        return game.getOrganizer() != null && user.getId() == game.getOrganizer().getId();
    }


    /**
     * The organizer check comes first, so an organizer who also has a member entry reports
     * organizer. Membership is read from current_game_member and not found through
     * getCurrentMember; a PENDING entry stays guest, and any other state, including REJECTED,
     * counts as member.
     */
    public static UserStatus getCurrentUserStatus(Context context, Game game) {
        int userId = Preferences.getUserId(context);
        if (game.getOrganizer() != null && userId == game.getOrganizer().getId()) {
            return UserStatus.organizer;
        } else if (game.getCurrent_game_member() != null
                && !game.getCurrent_game_member().getState().equals(GameMember.State.PENDING.name())) {
            return UserStatus.member;
        } else {
            return UserStatus.guest;
        }
    }


    /**
     * Needs the current user's entry to be ACCEPTED and to hold the TRAINER role, so a trainer who
     * is still INVITED gives false.
     */
    public static boolean isCurrentUserAcceptedTrainer(Context context, Game game) {
        GameMember currentMember = getCurrentMember(context,  game);
        return currentMember != null && currentMember.getState().equals(GameMember.State.ACCEPTED.name()) && isTrainer(currentMember);
    }


    /**
     * Registered users count as reachable through a non-empty contact phone; unregistered users
     * are judged by a non-empty nickname instead.
     */
    public static boolean hasContact(GameMember gameMember) {
        if (gameMember.getMember() != null) {
            if (gameMember.getMember().isRegistered()) {
                return !TextUtils.isEmpty(gameMember.getMember().getContact_phone());
            }
            return !TextUtils.isEmpty(gameMember.getMember().getNickname());
        }
        return false;
    }


    /**
     * Chooses its field the same way hasContact does and puts "+" in front of it; a null value
     * gives "".
     */
    public static String getContactPhoneLabel(GameMember gameMember) {
        if (gameMember.getMember() != null) {
            if (gameMember.getMember().isRegistered()) {
                return gameMember.getMember() != null && gameMember.getMember().getContact_phone() != null
                        ? "+" + gameMember.getMember().getContact_phone() : "";
            }
            return gameMember.getMember() != null && gameMember.getMember().getNickname() != null
                    ? "+" + gameMember.getMember().getNickname() : "";
        }
        return "";
    }


    /**
     * Gives "" when no activity is attached.
     */
    public static String getActivityPlace(Game game) {
        return game.getActivity() != null ? ActivityUtils.getActivityName(game.getActivity()) : "";
    }


    /**
     * True as soon as any pattern position has a non-null on_scheme value.
     */
    public static boolean hasSchemePositions(Game game) {
        if (hasGamePositions(game)) {
            for (GamePosition gamePosition : game.getGame_pattern().getGame_positions()) {
                if (gamePosition.getOn_scheme() != null) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Needs a pattern with a non-empty scheme string, which is a separate test from
     * hasSchemeParts.
     */
    public static boolean hasScheme(Game game) {
        return game.getGame_pattern() != null && !TextUtils.isEmpty(game.getGame_pattern().getScheme());
    }


    /**
     * A stored id of -1 is treated as no signed-in user; otherwise author_id is compared with the
     * user id.
     */
    public static boolean isCurrentUserAuthor(Context context, Game game) {
        int userId = Preferences.getUserId(context);
        return userId != -1 && game.getAuthor_id() == userId;
    }


    /**
     * Team, position id and players group id must all match exactly, and state is not checked, so
     * the first matching member is returned whatever its state; for example (1, 0, 0) finds the
     * first member on team 1 whose position and group ids are both 0.
     */
    public static GameMember findMember(Game game, int team, int position, int group) {
        if (hasMembers(game)) {
            for (GameMember gameMember : game.getMembers()) {
                if (gameMember.getTeam() == team && gameMember.getGame_position_id() == position
                        && gameMember.getPlayers_group_id() == group) {
                    return gameMember;
                }
            }
        }
        return null;
    }


    /**
     * Matches the user id, not the GameMember id, and gives null when no member matches.
     */
    public static GameMember findMemberById(Game game, int memberId) {
        if (hasMembers(game)) {
            for (GameMember gameMember : game.getMembers()) {
                if (memberId == gameMember.getMember().getId()) {
                    return gameMember;
                }
            }
        }
        return null;
    }


    /**
     * Same search as getPositionName, applied to players groups: the first match with a non-null
     * name wins, otherwise "".
     */
    public static String getPlayersGroupName(Game game, int groupId) {
        if (hasPlayersGroups(game)) {
            for (PlayerGroup playerGroup : game.getGame_pattern().getPlayers_groups()) {
                if (playerGroup.getId() == groupId && playerGroup.getName() != null) {
                    return playerGroup.getName();
                }
            }
        }
        return "";
    }


    /**
     * Treats a null role list and an empty one alike; the player filters and removeRole call it
     * before they read the list.
     */
    public static boolean hasRoles(GameMember gameMember) {
        return gameMember.getRoles() != null && gameMember.getRoles().size() > 0;
    }


    /**
     * Gives false when no user is attached.
     */
    public static boolean isMemberNotActive(GameMember gameMember) {
        return gameMember.getMember() != null && gameMember.getMember().isNot_active();
    }


    /**
     * Maps each role code through getRoleName in list order and joins the labels with separator;
     * roles [PLAYER, JUDGE] with ", " give the player label, a comma and space, then the judge
     * label.
     */
    public static String getRolesText(Context context, Game game, GameMember gameMember, String separator) {
        if (hasRoles(gameMember)) {
            List<String> roleNames = new ArrayList<>();
            for (String role : gameMember.getRoles()) {
                roleNames.add(getRoleName(context, game, role));
            }

            return TextUtils.join(separator, roleNames);
        } else {
            return "";
        }
    }


    // Unknown roles are returned unchanged
    public static String getRoleName(Context context, Game game, String roleSame) {
        // Starts from the raw code, so a code that no branch matches is returned unchanged.
        String roleName = roleSame;
        if (roleSame.equals(GameMember.Role.PLAYER.name())) {
            // The PLAYER label depends on the activity group type: SPORT_COMMAND gets the athlete
            // label, and every other type, including "" for a game whose group is not linked, gets
            // the plain player label.
            String activityGroupType = getActivityGroupName(game);
            if (activityGroupType.equals(ActivityGroup.Type.SPORT_COMMAND.name())) {
                roleName = context.getString(R.string.player_role_athlete);

            } else if (activityGroupType.equals(ActivityGroup.Type.SPORT_NOT_COMMAND.name())
                    || activityGroupType.equals(ActivityGroup.Type.NOT_SPORT.name())) {
                roleName = context.getString(R.string.player_role_player);

            } else {
                roleName = context.getString(R.string.player_role_player);
            }

        } else if (roleSame.equals(GameMember.Role.TRAINER.name())) {
            roleName = context.getString(R.string.player_role_trainer);

        } else if (roleSame.equals(GameMember.Role.JUDGE.name())) {
            roleName = context.getString(R.string.player_role_judge);

        } else if (roleSame.equals(GameMember.Role.VIEWER.name())) {
            roleName = context.getString(R.string.player_role_viewer);
        }

        return roleName;
    }


    /**
     * Checks role only, with no state filter, so a REJECTED member with PLAYER still gives true; a
     * null role list gives false.
     */
    public static boolean isPlayer(GameMember gameMember) {
        return gameMember.getRoles() != null && gameMember.getRoles().contains(GameMember.Role.PLAYER.name());
    }

    public static boolean isTrainer(GameMember gameMember) {
        return gameMember.getRoles() != null && gameMember.getRoles().contains(GameMember.Role.TRAINER.name());
    }

    public static boolean isJudge(GameMember gameMember) {
        return gameMember.getRoles() != null && gameMember.getRoles().contains(GameMember.Role.JUDGE.name());
    }

    public static boolean isViewer(GameMember gameMember) {
        return gameMember.getRoles() != null && gameMember.getRoles().contains(GameMember.Role.VIEWER.name());
    }


    /**
     * Creates the list for the first role; after that a role is added only when missing, so a code
     * never appears twice.
     */
    public static void addRole(GameMember gameMember, GameMember.Role role) {
        if (gameMember.getRoles() == null) {
            ArrayList<String> roles = new ArrayList<>();
            roles.add(role.name());
            gameMember.setRoles(roles);

        } else {
            if (!gameMember.getRoles().contains(role.name())) {
                gameMember.getRoles().add(role.name());
            }
        }
    }


    /**
     * Removes one occurrence of the role code; nothing happens when the list is null, empty or
     * lacks the role.
     */
    public static void removeRole(GameMember gameMember, GameMember.Role role) {
        if (hasRoles(gameMember)) {
            gameMember.getRoles().remove(role.name());
        }
    }


    /**
     * Gives "" for an unset start time of 0; otherwise writes a prefix, the word_in string and the
     * HH:mm time, separated by spaces.
     */
    public static String getStartTimeDescription(Context context, Game game) {
        if (game.getStart_time() == 0) {
            return "";
        }
        StringBuilder sbDateText = new StringBuilder();
        // The calendar is created in the UTC zone before the start time is set on it.
        Calendar calFrom = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calFrom.setTimeInMillis(game.getStart_time());
        // Today is tested before tomorrow; when neither matches, the prefix becomes the full
        // dd.MM.yyyy date instead of a relative word.
        if (MyDateUtils.isSameDay(game.getStart_time(), true)) {
            sbDateText.append(context.getString(R.string.date_time_today));
            sbDateText.append(" ");
            sbDateText.append(context.getString(R.string.word_in));
            sbDateText.append(" ");
            sbDateText.append(MyDateUtils.formatCalendar(calFrom, "HH:mm", ""));

        } else if (MyDateUtils.isTomorrow(game.getStart_time(), true)) {
            sbDateText.append(context.getString(R.string.date_time_tomorrow));
            sbDateText.append(" ");
            sbDateText.append(context.getString(R.string.word_in));
            sbDateText.append(" ");
            sbDateText.append(MyDateUtils.formatCalendar(calFrom, "HH:mm", ""));

        } else {
            sbDateText.append(MyDateUtils.formatCalendar(calFrom, "dd.MM.yyyy", ""));
            sbDateText.append(" ");
            sbDateText.append(context.getString(R.string.word_in));
            sbDateText.append(" ");
            sbDateText.append(MyDateUtils.formatCalendar(calFrom, "HH:mm", ""));
        }
        return sbDateText.toString();
    }


    // An empty role in infoRole counts members of any role
    public static int countRoleMembers(Game game, InfoRole infoRole) {
        // Counts members that are INVITED, REQUEST or ACCEPTED; when a role is given, members
        // without it are skipped first.
        int nCount = 0;
        if (hasMembers(game)) {
            for (GameMember gameMember : game.getMembers()) {
                // Example with role JUDGE: a member with roles [PLAYER] is skipped, a member with
                // no roles is skipped, and a member with [PLAYER, JUDGE] in state INVITED is
                // counted.
                if (!TextUtils.isEmpty(infoRole.getRole()) && (!hasRoles(gameMember) || !gameMember.getRoles().contains(infoRole.getRole()))) {
                    continue;
                }
                // A null state is allowed here and simply not counted, unlike the player filters
                // above.
                if (gameMember.getState() != null && (gameMember.getState().equals(GameMember.State.INVITED.name())
                        || gameMember.getState().equals(GameMember.State.REQUEST.name())
                        || gameMember.getState().equals(GameMember.State.ACCEPTED.name()))) {
                    nCount++;
                }
            }
        }
        return nCount;
    }


    /**
     * Counts the same three states with no role filter, giving the same result as countRoleMembers
     * with an empty role.
     */
    public static int countActiveMembers(Game game) {
        int nCount = 0;
        if (hasMembers(game)) {
            for (GameMember gameMember : game.getMembers()) {
                if (gameMember.getState() != null && (gameMember.getState().equals(GameMember.State.INVITED.name())
                        || gameMember.getState().equals(GameMember.State.REQUEST.name())
                        || gameMember.getState().equals(GameMember.State.ACCEPTED.name()))) {
                    nCount++;
                }
            }
        }
        return nCount;
    }


    /**
     * Puts the share URL into a formatted string resource.
     */
    public static String getShareText(Context context, Game game) {
        return context.getString(R.string.share_game_with_text, getShareUrl(game));
    }


    /**
     * Builds the URL by appending the numeric game id to a fixed prefix.
     */
    public static String getShareUrl(Game game) {
        return "https://events.example/events/" + game.getId();
    }


    /**
     * Asks GameRepeatUtils.isWeekly, unlike isRepeatGame, which counts any attached repeat or
     * positive repeat id as repeating.
     */
    public static boolean isRepeating(Game game) {
        return game.getGame_repeat() != null && GameRepeatUtils.isWeekly(game.getGame_repeat());
    }


    /**
     * Gives "" when the game has no repeat.
     */
    public static String getRepeatText(Context context, Game game) {
        return game.getGame_repeat() != null ? GameRepeatUtils.getEndDateText(context, game.getGame_repeat()) : "";
    }


    /**
     * Parses date_to as yyyy-MM-dd in the calendar's UTC zone, with 0L as the fallback, then
     * formats it as dd.MM.yyyy in the same zone.
     */
    public static String getRepeatEndDate(GameRepeat gameRepeat) {
        if (gameRepeat != null) {
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            cal.setTimeInMillis(MyDateUtils.parseTime(gameRepeat.getDate_to(), cal.getTimeZone(), "yyyy-MM-dd", 0L));
            return MyDateUtils.formatCalendar(cal, "dd.MM.yyyy", "");
        }
        return "";
    }


    /**
     * The text is non-empty only when a repeat exists; it then starts with the repeat label and a
     * space, and an interval code that matches none of DAY, WEEK or MONTH leaves only that start.
     */
    public static String getRepeatIntervalText(Context context, Game game) {
        StringBuilder interval = new StringBuilder();
        if (game.getGame_repeat() != null) {
            interval.append(context.getString(R.string.game_action_repeat));
            interval.append(" ");
            String intervalCode = game.getGame_repeat().getInterval();
            if (intervalCode.equals(GameRepeat.Interval.DAY.getValue())) {
                interval.append(context.getString(R.string.interval_once_a_day));

            } else if (intervalCode.equals(GameRepeat.Interval.WEEK.getValue())) {
                interval.append(context.getString(R.string.interval_once_a_week));

            } else if (intervalCode.equals(GameRepeat.Interval.MONTH.getValue())) {
                interval.append(context.getString(R.string.interval_once_a_month));
            }
        }

        return interval.toString();
    }


    /**
     * Gives "" when the game has no repeat.
     */
    public static String getRepeatSummary(Game game) {
        return game.getGame_repeat() != null ? GameRepeatUtils.getWeekdaysText(game.getGame_repeat()) : "";
    }


    /**
     * Teams and positions can change until the game starts: not once it is in progress, finished
     * or cancelled.
     */
    public static boolean isTeamsEditable(Game game) {
        // A null or empty status is editable, and so is any status other than progress, finish or
        // cancel, such as reception or created.
        return TextUtils.isEmpty(game.getStatus())
                || !(game.getStatus().equals(Game.Status.progress.name())
                || game.getStatus().equals(Game.Status.finish.name())
                || game.getStatus().equals(Game.Status.cancel.name()));
    }

    /**
     * A closed game the user has no access to shows no team members.
     */
    public static boolean isMembersHidden(Game game) {
        return game.isNotAccess();
    }


    /**
     * Either an attached repeat object or a positive repeat id marks the game as part of a series.
     */
    public static boolean isRepeatGame(Game game) {
        return game.getGame_repeat() != null || game.getGame_repeat_id() > 0;
    }


    /**
     * && binds tighter than ||, so each id comparison is tested together with its own source.
     * Example: no repeat object, game_repeat_id 7 and a member repeat id of 7 give true.
     */
    public static boolean isRepeatOfMember(Game game, GameMember gameMember) {
        return GameUtils.isRepeatGame(game)
                && (game.getGame_repeat() != null && game.getGame_repeat().getId() == gameMember.getGame_repeat_id()
                || game.getGame_repeat_id() > 0 && game.getGame_repeat_id() == gameMember.getGame_repeat_id());
    }


    /**
     * Resolves ids into objects from lookup arrays keyed by id and leaves the game unchanged when
     * the activity id is not positive, an array is null or the activity is missing. A missing
     * group key makes SparseArray.get return null, so the group is set to null. Must run before
     * the helpers that read the group type.
     */
    public static void linkActivity(Game game, SparseArray<Activity> activitySparseArray, SparseArray<ActivityGroup> activityGroupSparseArray) {
        if (game.getActivity_id() > 0 && activitySparseArray != null) {
            Activity activity = activitySparseArray.get(game.getActivity_id());
            if (activity != null) {
                game.setActivity(activity);

                if (activity.getActivity_group_id() > 0 && activityGroupSparseArray != null) {
                    game.setActivity_group(activityGroupSparseArray.get(activity.getActivity_group_id()));
                }
            }
        }
    }


    /**
     * Reads only the group already attached to the game, so it gives false before linkActivity; it
     * needs both the finish status and the SPORT_COMMAND type.
     */
    public static boolean isFinishedSportGame(Game game) {
        String activityGroupType = getActivityGroupName(game);
        return !TextUtils.isEmpty(game.getStatus())
                && game.getStatus().equals(Game.Status.finish.name())
                && activityGroupType.equals(ActivityGroup.Type.SPORT_COMMAND.name());
    }


    /**
     * Makes the same test as isFinishedSportGame but resolves activity and group from the arrays
     * without changing the game; false when any lookup step fails.
     */
    public static boolean isFinishedCommandGame(Game game, SparseArray<Activity> activitySparseArray,
                                                SparseArray<ActivityGroup> activityGroupSparseArray) {
        if (game.getActivity_id() > 0 && activitySparseArray != null) {
            Activity activity = activitySparseArray.get(game.getActivity_id());
            if (activity != null && activity.getActivity_group_id() > 0 && activityGroupSparseArray != null) {
                ActivityGroup activityGroup = activityGroupSparseArray.get(activity.getActivity_group_id());
                String activityGroupType = activityGroup != null ? ActivityGroupUtils.typeOrEmpty(activityGroup) : "";
                return !TextUtils.isEmpty(game.getStatus())
                        && game.getStatus().equals(Game.Status.finish.name())
                        && !TextUtils.isEmpty(activityGroupType)
                        && activityGroupType.equals(ActivityGroup.Type.SPORT_COMMAND.name());
            }
        }

        return false;
    }

    /**
     * Joins the activity name, the quoted game name and the start time as "dd MMMM HH:mm", then
     * the share URL and a closing string resource, each on its own line.
     */
    @NonNull
    public static String getShareMessage(Context context, Game game) {
        return  getActivityPlace(game)
                + ", \"" + getGameName(game) + "\", "
                + getStartTimeText(game, "dd MMMM HH:mm")
                + "\n" + getShareUrl(game)
                + "\n" + context.getString(R.string.wishes_new_first_game_end);
    }


    // Replaces members with the same user and appends the remaining new ones
    public static void mergeMembers(Game game, List<GameMember> newMembers) {
        // Each existing member is replaced by the first new entry with the same user id, and that
        // entry is removed from newMembers so it is not appended again; the caller's list is
        // consumed. Example: existing users [1, 2] and new [2, 3] give members [1, new 2, 3] and
        // leave newMembers as [3].
        for (int i = 0; i < game.getMembers().size(); i++) {
            GameMember oldMember = game.getMembers().get(i);
            // The backward scan means that when newMembers holds two entries for one user, the
            // later entry replaces the old member and the earlier one stays to be appended.
            for (int j = newMembers.size() -1; j >= 0; j--) {
                GameMember newMember = newMembers.get(j);
                if (oldMember.getMember().getId() == newMember.getMember().getId()) {
                    game.getMembers().set(i, newMember);
                    newMembers.remove(j);
                    break;
                }
            }
        }

        // What is left are users not yet in the game, appended in their original order.
        if (newMembers.size() > 0) {
            game.getMembers().addAll(newMembers);
        }
    }


    /**
     * Replaces the member with the same user id, or appends when there is none; setting the local
     * to null after a replace is what stops the append below.
     */
    public static void updateMember(Game game, GameMember gameMember) {
        for (int i = 0; i < game.getMembers().size(); i++) {
            if (game.getMembers().get(i).getMember().getId() == gameMember.getMember().getId()) {
                game.getMembers().set(i, gameMember);
                gameMember = null;
                break;
            }
        }

        if (gameMember != null) {
            game.getMembers().add(gameMember);
        }
    }


    /**
     * Removes the first member with that user id; the break stops the loop right after removal, so
     * the shifted index is never read and any later duplicates remain.
     */
    public static void removeMemberById(Game game, int memberId) {
        for (int i = 0; i < game.getMembers().size(); i++) {
            if (game.getMembers().get(i).getMember().getId() == memberId) {
                game.getMembers().remove(i);
                break;
            }
        }
    }


    /**
     * Each known role adds one icon token chosen by the member's state, with two spaces in front
     * of it; PENDING or unknown states and unknown roles add nothing. trim removes the leading
     * spaces, so roles [PLAYER, JUDGE] in state INVITED give the player2-invited token, two
     * spaces, then the referee-invited token.
     */
    public static String getRoleIconsText(GameMember gameMember) {
        StringBuilder icons = new StringBuilder();
        if (hasRoles(gameMember)) {
            for (String role : gameMember.getRoles()) {
                if (role.equals(GameMember.Role.PLAYER.name())) {
                    if (gameMember.getState().equals(GameMember.State.ACCEPTED.name())) {
                        icons.append("  {icon-player2-accepted @dimen/medium_icon_size}");
                    } else if (gameMember.getState().equals(GameMember.State.INVITED.name())) {
                        icons.append("  {icon-player2-invited @dimen/medium_icon_size}");
                    } else if (gameMember.getState().equals(GameMember.State.REQUEST.name())) {
                        icons.append("  {icon-player2-request @dimen/medium_icon_size}");
                    } else if (gameMember.getState().equals(GameMember.State.REJECTED.name())) {
                        icons.append("  {icon-player2-rejected @dimen/medium_icon_size}");
                    } else if (gameMember.getState().equals(GameMember.State.REFUSING.name())) {
                        icons.append("  {icon-player2-refusing @dimen/medium_icon_size}");
                    }

                } else if (role.equals(GameMember.Role.TRAINER.name())) {
                    if (gameMember.getState().equals(GameMember.State.ACCEPTED.name())) {
                        icons.append("  {icon-trainer-accepted @dimen/medium_icon_size}");
                    } else if (gameMember.getState().equals(GameMember.State.INVITED.name())) {
                        icons.append("  {icon-trainer-invited @dimen/medium_icon_size}");
                    } else if (gameMember.getState().equals(GameMember.State.REQUEST.name())) {
                        icons.append("  {icon-trainer-request @dimen/medium_icon_size}");
                    } else if (gameMember.getState().equals(GameMember.State.REJECTED.name())) {
                        icons.append("  {icon-trainer-rejected @dimen/medium_icon_size}");
                    } else if (gameMember.getState().equals(GameMember.State.REFUSING.name())) {
                        icons.append("  {icon-trainer-refusing @dimen/medium_icon_size}");
                    }
                } else if (role.equals(GameMember.Role.JUDGE.name())) {
                    if (gameMember.getState().equals(GameMember.State.ACCEPTED.name())) {
                        icons.append("  {icon-referee-accepted @dimen/medium_icon_size}");
                    } else if (gameMember.getState().equals(GameMember.State.INVITED.name())) {
                        icons.append("  {icon-referee-invited @dimen/medium_icon_size}");
                    } else if (gameMember.getState().equals(GameMember.State.REQUEST.name())) {
                        icons.append("  {icon-referee-request @dimen/medium_icon_size}");
                    } else if (gameMember.getState().equals(GameMember.State.REJECTED.name())) {
                        icons.append("  {icon-referee-rejected @dimen/medium_icon_size}");
                    } else if (gameMember.getState().equals(GameMember.State.REFUSING.name())) {
                        icons.append("  {icon-referee-refusing @dimen/medium_icon_size}");
                    }
                } else if (role.equals(GameMember.Role.VIEWER.name())) {
                    if (gameMember.getState().equals(GameMember.State.ACCEPTED.name())) {
                        icons.append("  {icon-fan-accepted @dimen/medium_icon_size}");
                    } else if (gameMember.getState().equals(GameMember.State.INVITED.name())) {
                        icons.append("  {icon-fan-invited @dimen/medium_icon_size}");
                    } else if (gameMember.getState().equals(GameMember.State.REQUEST.name())) {
                        icons.append("  {icon-fan-request @dimen/medium_icon_size}");
                    } else if (gameMember.getState().equals(GameMember.State.REJECTED.name())) {
                        icons.append("  {icon-fan-rejected @dimen/medium_icon_size}");
                    } else if (gameMember.getState().equals(GameMember.State.REFUSING.name())) {
                        icons.append("  {icon-fan-refusing @dimen/medium_icon_size}");
                    }
                }
            }
        }

        return icons.toString().trim();
    }


    /**
     * ACCEPTED gives green, INVITED and REQUEST give orange, REJECTED and REFUSING give gray, and
     * any other state, PENDING included, gives red.
     */
    public static int getMemberStateColor(Context context, GameMember gameMember) {
        if (gameMember.getState().equals(GameMember.State.ACCEPTED.name())) {
            return ContextCompat.getColor(context, R.color.green_dark);
        } else if (gameMember.getState().equals(GameMember.State.INVITED.name())) {
            return ContextCompat.getColor(context, R.color.orange_medium);
        } else if (gameMember.getState().equals(GameMember.State.REQUEST.name())) {
            return ContextCompat.getColor(context, R.color.orange_medium);
        } else if (gameMember.getState().equals(GameMember.State.REJECTED.name())
                || gameMember.getState().equals(GameMember.State.REFUSING.name())) {
            return ContextCompat.getColor(context, R.color.gray_warm);
        }
        return ContextCompat.getColor(context, R.color.red_medium);
    }


    // A repeating game keeps its chat on the repeat, not on the game itself
    public static Chat getChat2(Game game) {
        // The same choice is made in setChat2, so reads and writes go to the same object.
        if (game.getGame_repeat() != null) {
            return game.getGame_repeat().getChat();
        } else {
            return game.getChat();
        }
    }


    /**
     * Mirrors getChat2: with a repeat attached, the chat on the game itself is left untouched.
     */
    public static void setChat2(Game game, Chat chat) {
        if (game.getGame_repeat() != null) {
            game.getGame_repeat().setChat(chat);
        } else {
            game.setChat(chat);
        }
    }


    /**
     * Translates a notification type into screen parameters: request or role change opens the
     * Members tab, a result opens the Teams tab, and a suggestion sets the flag to show the
     * dialog. Empty or other types add nothing, and a HashSet makes repeated adds harmless.
     */
    public static void addNotificationParams(String notificationType, HashSet<Enum> params) {
        if (!TextUtils.isEmpty(notificationType)) {
            if (notificationType.equals(Notification.Type.GAME_REQUEST.name())
                    || notificationType.equals(Notification.Type.GAME_ROLE_CHANGE.name())) {
                params.add(GameParams.TargetTab.Members);

            } else if (notificationType.equals(Notification.Type.GAME_RESULT.name())) {
                params.add(GameParams.TargetTab.Teams);

            } else if (notificationType.equals(Notification.Type.GAME_SUGGEST.name())) {
                params.add(GameParams.Flag.ShowSuggestDialog);
            }
        }
    }


    /**
     * A point takes priority over a place; 0 comes back when neither exists, and callers cannot
     * tell it from a real coordinate of 0.
     */
    public static double getLatitude(Game game) {
        if (game.getPoint() != null) {
            return game.getPoint().getLat();
        } else if (game.getPlace() != null) {
            return game.getPlace().getLat();
        }
        return 0;
    }


    /**
     * Uses the same source order and 0 fallback as getLatitude, so the two values always come from
     * one source.
     */
    public static double getLongitude(Game game) {
        if (game.getPoint() != null) {
            return game.getPoint().getLng();
        } else if (game.getPlace() != null) {
            return game.getPlace().getLng();
        }
        return 0;
    }


    /**
     * Orders members with a mode chosen on each comparison from the current user's status; it
     * keeps a context for reading the user id and a game that setGame can replace, so one instance
     * can be reused after the game reloads.
     */
    public static class GameMemberComparator implements Comparator<GameMember> {

        private Context context;
        private Game game;

        /**
         * The organizer ranking puts REQUEST first for review, while the default ranking puts
         * ACCEPTED first; a state missing from a map ranks last through the rank methods.
         */
        private static final HashMap<String, Integer> requestOrder = new HashMap<>();
        private static final HashMap<String, Integer> defaultOrder = new HashMap<>();

        static {
            requestOrder.put(GameMember.State.REQUEST.name(), 1);
            requestOrder.put(GameMember.State.INVITED.name(), 2);
            requestOrder.put(GameMember.State.ACCEPTED.name(), 3);
            requestOrder.put(GameMember.State.REFUSING.name(), 4);
            requestOrder.put(GameMember.State.REJECTED.name(), 5);
            requestOrder.put(GameMember.State.PENDING.name(), 6);

            defaultOrder.put(GameMember.State.ACCEPTED.name(), 1);
            defaultOrder.put(GameMember.State.INVITED.name(), 2);
            defaultOrder.put(GameMember.State.REQUEST.name(), 3);
            defaultOrder.put(GameMember.State.REFUSING.name(), 4);
            defaultOrder.put(GameMember.State.REJECTED.name(), 5);
            defaultOrder.put(GameMember.State.PENDING.name(), 6);
        }

        public GameMemberComparator(Context context, Game game) {
            this.context = context;
            this.game = game;
        }


        @Override
        public int compare(GameMember o1, GameMember o2) {
            // The status is worked out again on every comparison, so it reads preferences many
            // times during one sort; the order stays consistent as long as the stored user id does
            // not change during the sort.
            return GameUtils.getCurrentUserStatus(context, game) == UserStatus.organizer
                    ? compareAsOrganizer(o1, o2)
                    : compareAsMember(o1, o2);
        }


        /**
         * Replaces the game used to find the organizer and the current member; sorting an updated
         * list while the old game is still set would compare against the old member list.
         */
        public void setGame(Game game) {
            this.game = game;
        }


        /**
         * containsKey is checked first so that get never returns null to be unboxed; a null or
         * unknown state gives Integer.MAX_VALUE and sorts last.
         */
        private int getRequestStateRank(GameMember gameMember) {
            if (requestOrder.containsKey(gameMember.getState())) {
                return requestOrder.get(gameMember.getState());
            }
            return Integer.MAX_VALUE;
        }


        /**
         * Same guard as getRequestStateRank, using the default order.
         */
        private int getDefaultStateRank(GameMember gameMember) {
            if (defaultOrder.containsKey(gameMember.getState())) {
                return defaultOrder.get(gameMember.getState());
            }
            return Integer.MAX_VALUE;
        }


        // Organizer view: inactive last, current user first, newest requests first, then by request order
        private int compareAsOrganizer(GameMember o1, GameMember o2) {
            // Inactive users come first in the tests: two inactive members tie, and one inactive
            // member goes after any active one. getMember() is read without a null check, so both
            // members need a user.
            if (o1.getMember().isNot_active()) {
                return o2.getMember().isNot_active() ? 0 : 1;
            }

            if (o2.getMember().isNot_active()) {
                return -1;
            }

            // The current member is looked up again on each comparison and matched by GameMember
            // id rather than user id.
            GameMember currentGameMember = getCurrentMember(context, game);
            if (currentGameMember != null && o1.getId() == currentGameMember.getId()) {
                return -1;
            }

            if (currentGameMember != null && o2.getId() == currentGameMember.getId()) {
                return 1;
            }

            // Between two requests the newer one comes first: the long difference is mapped to -1
            // or 1 instead of cast to int, which would overflow. Example: updated_at 200 against
            // 100 gives diff 100, then -1, so the 200 entry sorts first.
            if (o1.getState().equals(GameMember.State.REQUEST.name()) && o2.getState().equals(GameMember.State.REQUEST.name())) {
                long diff = o1.getUpdated_at() - o2.getUpdated_at();
                return diff == 0 ? 0 : (diff > 0 ? -1 : 1);
            }

            // Integer.compare is used instead of subtraction, which could overflow when one rank
            // is Integer.MAX_VALUE.
            return Integer.compare(getRequestStateRank(o1), getRequestStateRank(o2));
        }


        // Member view: inactive last, current user first, then organizer, then by default order
        private int compareAsMember(GameMember o1, GameMember o2) {
            // Same inactive-last rule as the organizer view, so both modes agree on where inactive
            // users go.
            if (o1.getMember().isNot_active()) {
                return o2.getMember().isNot_active() ? 0 : 1;
            }
            if (o2.getMember().isNot_active()) {
                return -1;
            }
            GameMember currentGameMember = getCurrentMember(context, game);
            if (currentGameMember != null && o1.getId() == currentGameMember.getId()) {
                return -1;
            }
            if (currentGameMember != null && o2.getId() == currentGameMember.getId()) {
                return 1;
            }
            // The organizer comes right after the current user, matched by user id; this path runs
            // only when the current user is not the organizer.
            if (o1.getMember() != null && game.getOrganizer() != null && o1.getMember().getId() == game.getOrganizer().getId()) {
                return -1;
            }
            if (o2.getMember() != null && game.getOrganizer() != null && o2.getMember().getId() == game.getOrganizer().getId()) {
                return 1;
            }
            // Members with the same state tie, so a stable sort keeps their original order.
            return Integer.compare(getDefaultStateRank(o1), getDefaultStateRank(o2));
        }
    }


    /**
     * Orders by state rank alone, ACCEPTED first, with no user or organizer rules, so it needs no
     * context or game; equal states tie and keep their order in a stable sort.
     */
    public static class CommandGameMemberComparator implements Comparator<GameMember> {

        /**
         * Uses the same ranks as defaultOrder in GameMemberComparator.
         */
        private static final HashMap<String, Integer> stateOrder = new HashMap<>();

        static {
            stateOrder.put(GameMember.State.ACCEPTED.name(), 1);
            stateOrder.put(GameMember.State.INVITED.name(), 2);
            stateOrder.put(GameMember.State.REQUEST.name(), 3);
            stateOrder.put(GameMember.State.REFUSING.name(), 4);
            stateOrder.put(GameMember.State.REJECTED.name(), 5);
            stateOrder.put(GameMember.State.PENDING.name(), 6);
        }


        @Override
        public int compare(GameMember o1, GameMember o2) {
            return compareMembers(o1, o2);
        }


        /**
         * A null or unknown state gives Integer.MAX_VALUE and sorts last, as in the other
         * comparator.
         */
        private int getStateRank(GameMember gameMember) {
            if (stateOrder.containsKey(gameMember.getState())) {
                return stateOrder.get(gameMember.getState());
            }
            return Integer.MAX_VALUE;
        }


        /**
         * Integer.compare avoids the overflow that subtracting Integer.MAX_VALUE ranks would
         * cause.
         */
        private int compareRank(GameMember o1, GameMember o2) {
            return Integer.compare(getStateRank(o1), getStateRank(o2));
        }


        /**
         * Public entry point that compare delegates to, so callers can also use it directly
         * without going through the Comparator interface.
         */
        public int compareMembers(GameMember o1, GameMember o2) {
            return compareRank(o1, o2);
        }
    }

    /**
     * Result of getCurrentUserStatus; GameMemberComparator only tests for organizer, so member and
     * guest sort the same way.
     */
    public enum UserStatus {
        organizer,
        member,
        guest
    }
}
