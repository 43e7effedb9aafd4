/*
 * Static helpers that turn a Group and its GroupMember entries into display strings, flags and
 * lookups, plus a comparator that orders member lists. Most checks about the current user compare
 * the id from Preferences.getUserId against member or author ids, so their results depend on that
 * stored id. Many text helpers return an empty string when data is missing, while the photo,
 * id-joining and member lookup helpers return null instead. Role and state checks match the name()
 * of the GroupMember.Role and State enums against the strings stored on each member.
 */
package ru.allazo.ui.group;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ru.allazo.MyTextUtils;
import ru.allazo.Preferences;
import ru.allazo.R;
import ru.allazo.model.Group;
import ru.allazo.model.GroupMember;
import ru.allazo.ui.dialogs.city.CityUtils;
import ru.allazo.ui.games.ActivityUtils;
import ru.allazo.ui.user.UserUtils;

public class GroupUtils {

    /**
     * Returns the full-size photo address, or null when the group has no photo object or its full
     * address is empty; hasGroupPhoto applies the same test.
     */
    public static String getFullPhotoUrl(Group group) {
        if (group.getGroup_photo() != null && !TextUtils.isEmpty(group.getGroup_photo().getFull())) {
            return group.getGroup_photo().getFull();
        }
        return null;
    }

    /**
     * Wraps the full photo address in a list for callers that expect several URLs; the list holds
     * zero or one element and never a null entry, because hasGroupPhoto guards the add.
     */
    public static List<String> getPhotoUrls(Group group) {
        List<String> result = new ArrayList<>();
        if (hasGroupPhoto(group)) {
            result.add(group.getGroup_photo().getFull());
        }
        return result;
    }

    /**
     * Same test as getFullPhotoUrl but on the cropped variant, so an empty crop string yields null
     * even when a full photo exists.
     */
    public static String getCropPhotoUrl(Group group) {
        if (group.getGroup_photo() != null && !TextUtils.isEmpty(group.getGroup_photo().getCrop())) {
            return group.getGroup_photo().getCrop();
        }
        return null;
    }

    public static boolean hasGroupPhoto(Group group) {
        return group.getGroup_photo() != null && !TextUtils.isEmpty(group.getGroup_photo().getFull());
    }

    /**
     * Null-safe: a missing name becomes "" so the result can go straight into a text view;
     * getGroupInfo follows the same rule.
     */
    public static String getGroupName(Group group) {
        return group.getName() != null ? group.getName() : "";
    }

    public static String getGroupInfo(Group group) {
        return group.getInfo() != null ? group.getInfo() : "";
    }

    public static boolean isGroupAuthor(Context context, Group group) {
        return Preferences.getUserId(context) == group.getAuthor_id();
    }

    /**
     * Only the first member found with the treasurer role is compared with the current user, so if
     * several members held that role a later one would not count.
     */
    public static boolean isCurrentUserTreasurer(Context context, Group group) {
        int userId = Preferences.getUserId(context);
        GroupMember groupMember = getTreasurerMember(group);
        return groupMember != null && groupMember.getMember() != null && groupMember.getMember().getId() == userId;
    }

    public static String getMemberName(GroupMember groupMember) {
        return groupMember.getMember() != null ? UserUtils.getFullName(groupMember.getMember()) : "";
    }

    public static boolean isMemberOnline(GroupMember groupMember) {
        return groupMember.getMember() != null && groupMember.getMember().isOnline();
    }

    public static String getMemberDescription(GroupMember groupMember) {
        return groupMember.getMember() != null ? UserUtils.getNicknameOrEmpty(groupMember.getMember()) : "";
    }

    public static boolean isMemberInactive(GroupMember groupMember) {
        return groupMember.getMember() != null && groupMember.getMember().isNot_active();
    }

    /**
     * Builds a comma-and-space list of localized role labels in the order the roles are stored,
     * skipping any role other than administrator and treasurer. For example, roles [treasurer,
     * administrator] give the paymaster string, ", ", then the organizer string; no roles give "".
     */
    public static String getMemberRolesText(Context context, GroupMember groupMember) {
        if (hasRoles(groupMember)) {
            List<String> rolesText = new ArrayList<>();
            for (String role : groupMember.getRoles()) {
                if (role.equals(GroupMember.Role.administrator.name())) {
                    rolesText.add(context.getString(R.string.group_role_organizer));
                } else if (role.equals(GroupMember.Role.treasurer.name())) {
                    rolesText.add(context.getString(R.string.group_role_paymaster));
                }
            }
            return TextUtils.join(", ", rolesText);
        }
        return "";
    }

    @Nullable
    public static String joinActivityIds(List<Group> groups) {
        if (groups == null) {
            return null;
        }
        Set<Integer> result = new HashSet<>();
        for (Group group : groups) {
            if (hasActivityIds(group)) {
                result.addAll(group.getActivity_ids());
            }
        }
        if (result.size() > 0) {
            return TextUtils.join(",", result);
        }
        return null;
    }

    public static boolean hasCurrentMember(Group group) {
        return group.getCurrent_group_member() != null;
    }

    /**
     * A zero balance yields "" so nothing is shown; otherwise the formatted amount, a space and
     * the currency symbol string. compareTo is used so that 0.00 also counts as zero, since
     * BigDecimal.equals would compare scale too.
     */
    public static String getMemberBalanceText(Context context, GroupMember groupMember) {
        String paymasterText = groupMember.getBalance().compareTo(BigDecimal.ZERO) != 0 ? MyTextUtils.formatDecimal(groupMember.getBalance()) : "";
        return !TextUtils.isEmpty(paymasterText) ? paymasterText + " " + context.getString(R.string.rubl_symbol) : "";

    }

    /**
     * Same zero rule as getMemberBalanceText, but uses trimDecimal and adds no currency symbol.
     */
    public static String getMemberBalance(GroupMember groupMember) {
        return groupMember.getBalance().compareTo(BigDecimal.ZERO) != 0 ? MyTextUtils.trimDecimal(groupMember.getBalance()) : "";
    }

    /**
     * Scans the members for the current user and returns true only if that entry also holds the
     * administrator role; entries whose user is null are skipped, and a group with no members
     * gives false.
     */
    public static boolean isCurrentUserAdmin(Context context, Group group) {
        boolean result = false;
        if (hasMembers(group)) {
            int userId = Preferences.getUserId(context);
            for (GroupMember groupMember : group.getMembers()) {
                if (groupMember.getMember() != null && userId == groupMember.getMember().getId() && isAdministrator(groupMember)) {
                    result = true;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Like isCurrentUserAdmin but requires state ACCEPTED, so invited or requesting entries of the
     * current user give false.
     */
    public static boolean isCurrentUserAccepted(Context context, Group group) {
        boolean result = false;
        if (hasMembers(group)) {
            int userId = Preferences.getUserId(context);
            for (GroupMember groupMember : group.getMembers()) {
                if (groupMember.getMember() != null && userId == groupMember.getMember().getId() && groupMember.getState().equals(GroupMember.State.ACCEPTED.name())) {
                    result = true;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * True for any entry of the current user, whatever its state or roles.
     */
    public static boolean isCurrentUserInGroup(Context context, Group group) {
        boolean result = false;
        if (hasMembers(group)) {
            int userId = Preferences.getUserId(context);
            for (GroupMember groupMember : group.getMembers()) {
                if (groupMember.getMember() != null && userId == groupMember.getMember().getId()) {
                    result = true;
                    break;
                }
            }
        }

        return result;
    }

    public static boolean hasMembers(Group group) {
        return group.getMembers() != null && group.getMembers().size() > 0;
    }

    public static boolean hasRoles(GroupMember groupMember) {
        return groupMember.getRoles() != null && groupMember.getRoles().size() > 0;
    }

    /**
     * Returns the first member whose user id matches, or null when none matches or the group has
     * no members.
     */
    public static GroupMember getMemberById(Group group, int id) {
        if (hasMembers(group)) {
            for (GroupMember groupMember : group.getMembers()) {
                if (id == groupMember.getMember().getId()) {
                    return groupMember;
                }
            }
        }
        return null;
    }

    /**
     * First member holding the treasurer role, or null; isCurrentUserTreasurer relies on this
     * lookup.
     */
    public static GroupMember getTreasurerMember(Group group) {
        if (hasMembers(group)) {
            for (GroupMember groupMember : group.getMembers()) {
                if (isTreasurer(groupMember)) {
                    return groupMember;
                }
            }
        }
        return null;
    }

    public static boolean isAdministrator(GroupMember groupMember) {
        return groupMember.getRoles() != null && groupMember.getRoles().contains(GroupMember.Role.administrator.name());
    }

    public static boolean isTreasurer(GroupMember groupMember) {
        return groupMember.getRoles() != null && groupMember.getRoles().contains(GroupMember.Role.treasurer.name());
    }

    public static boolean isGroupAuthorMember(Group group, GroupMember groupMember) {
        return group.getAuthor_id() == groupMember.getMember().getId();
    }

    public static boolean isContextUserMember(Context context, GroupMember groupMember) {
        int userId = Preferences.getUserId(context);
        return groupMember != null && groupMember.getMember() != null && groupMember.getMember().getId() == userId;
    }

    /**
     * Creates the roles list on first use and adds the role name only if it is absent, so calling
     * this twice leaves a single entry.
     */
    public static void addRole(GroupMember groupMember, GroupMember.Role role) {
        if (groupMember.getRoles() == null) {
            ArrayList<String> roles = new ArrayList<>();
            roles.add(role.name());
            groupMember.setRoles(roles);
        } else if (!groupMember.getRoles().contains(role.name())) {
            groupMember.getRoles().add(role.name());
        }
    }

    /**
     * List.remove(Object) drops the first matching name; a role that is not present leaves the
     * list unchanged, and null or empty roles skip the call.
     */
    public static void removeRole(GroupMember groupMember, GroupMember.Role role) {
        if (hasRoles(groupMember)) {
            groupMember.getRoles().remove(role.name());
        }
    }

    /**
     * The stored debt is negated before formatting, so a group_debt of -200 is shown as the
     * formatted 200 plus the currency symbol; a zero debt gives "".
     */
    public static String getGroupDebtText(Context context, Group group) {
        BigDecimal groupDebt = group.getGroup_debt();
        String result = groupDebt.compareTo(BigDecimal.ZERO) != 0 ? MyTextUtils.formatDecimal(groupDebt.negate()) : "";
        return !TextUtils.isEmpty(result) ? result + " " + context.getString(R.string.rubl_symbol) : "";
    }

    /**
     * Unlike getGroupDebtText this always formats, so a zero debt still yields an amount followed
     * by the currency symbol.
     */
    public static String getGroupDebtAmountText(Context context, Group group) {
        return MyTextUtils.formatDecimal(group.getGroup_debt().negate()) + " " + context.getString(R.string.rubl_symbol);
    }

    /**
     * Returns the current user's entry or null; the comparator calls this on every comparison.
     */
    public static GroupMember getCurrentUserMember(Context context, Group group) {
        int userId = Preferences.getUserId(context);
        GroupMember result = null;
        if (hasMembers(group)) {
            for (GroupMember item : group.getMembers()) {
                if (userId == item.getMember().getId()) {
                    result = item;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Position of the current user's entry in the member list, or -1 when it is absent or the list
     * is empty, so callers should check for a non-negative index before get.
     */
    public static int getCurrentUserMemberIndex(Context context, Group group) {
        int userId = Preferences.getUserId(context);
        int result = -1;
        if (hasMembers(group)) {
            for (int i = 0; i < group.getMembers().size(); i++) {
                if (userId == group.getMembers().get(i).getMember().getId()) {
                    result = i;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Keeps only ACCEPTED members in their original order, in a new list that is empty when the
     * group has no members.
     */
    public static List<GroupMember> getAcceptedMembers(Group group) {
        List<GroupMember> result = new ArrayList<>();
        if (hasMembers(group)) {
            for (GroupMember groupMember : group.getMembers()) {
                if (groupMember.getState().equals(GroupMember.State.ACCEPTED.name())) {
                    result.add(groupMember);
                }
            }
        }
        return result;
    }

    /**
     * Without a current member this shows "0" with the currency symbol; unlike
     * getMemberBalanceText, a zero balance is still shown.
     */
    public static String getCurrentMemberBalanceText(Context context, Group group) {

        return (group.getCurrent_group_member() != null ? MyTextUtils.formatDecimal(group.getCurrent_group_member().getBalance()) : "0") + " " +context.getString(R.string.rubl_symbol);
    }

    public static String getCityName(Group group) {
        return group.getCity() != null ? CityUtils.getCityName(group.getCity()) : "";
    }

    public static boolean hasActivities(Group group) {
        return group.getActivities() != null && group.getActivities().size() > 0;
    }

    public static boolean hasActivityIds(Group group) {
        return group.getActivity_ids() != null && group.getActivity_ids().size() > 0;
    }

    /**
     * Builds the public link by appending the numeric group id to a fixed base address.
     */
    public static String getGroupUrl(Group group) {
        return "https://events.example/teams/" + group.getId();
    }

    /**
     * Adds a treasurer icon token, then an organizer token, for the current member's roles; a
     * state icon is added only when that member has neither role. With no current member, an
     * author gets the organizer token alone. Each addition starts with two spaces, which trim()
     * removes at the start, so both roles give two tokens separated by two spaces.
     */
    public static String getGroupIconsText(Context context, Group group) {
        String result ="";
        if (hasCurrentMember(group)) {
            if (isTreasurer(group.getCurrent_group_member())) {
                result += "  {icon-paymaster @color/colorPrimary @dimen/large_icon_size}";
            }
            if (isAdministrator(group.getCurrent_group_member())) {
                result += "  {icon-organizer @color/colorPrimary @dimen/large_icon_size}";
            }
            if (TextUtils.isEmpty(result)) {
                if (group.getCurrent_group_member().getState().equals(GroupMember.State.INVITED.name())) {
                    result += "  {icon-player2-invited @color/colorAccent @dimen/large_icon_size}";
                } else if (group.getCurrent_group_member().getState().equals(GroupMember.State.REQUEST.name())) {
                    result += "  {icon-player2-request @color/colorAccent @dimen/large_icon_size}";
                } else if (group.getCurrent_group_member().getState().equals(GroupMember.State.ACCEPTED.name())) {
                    result += "  {icon-player2-accepted @color/colorPrimary @dimen/large_icon_size}";
                }
            }
        } else if (isGroupAuthor(context, group)) {
            result += "{icon-organizer @color/colorPrimary @dimen/large_icon_size}";
        }
        return result.trim();
    }

    /**
     * Orders member lists differently depending on whether the current user administers the group,
     * reading the group on every comparison, so setGroup must be called when the list's group
     * object is replaced. The context supplies the current user id.
     */
    public static class GroupMemberComparator implements Comparator<GroupMember> {
        private Context context;
        private Group group;

        // State priority used when the current user administers the group
        private static final HashMap<String, Integer> requestFirstStateOrder = new HashMap<>();
        // State priority used for ordinary players
        private static final HashMap<String, Integer> acceptedFirstStateOrder = new HashMap<>();

        static {
            requestFirstStateOrder.put(GroupMember.State.REQUEST.name(), 1);
            requestFirstStateOrder.put(GroupMember.State.INVITED.name(), 2);
            requestFirstStateOrder.put(GroupMember.State.ACCEPTED.name(), 3);

            acceptedFirstStateOrder.put(GroupMember.State.ACCEPTED.name(), 1);
            acceptedFirstStateOrder.put(GroupMember.State.INVITED.name(), 2);
            acceptedFirstStateOrder.put(GroupMember.State.REQUEST.name(), 3);
        }

        public GroupMemberComparator(Context context, Group group) {
            this.context = context;
            this.group = group;
        }

        public void setGroup(Group group) {
            this.group = group;
        }

        /**
         * States absent from the map rank Integer.MAX_VALUE, so they sort after every known state;
         * getAcceptedStateOrder uses the same fallback.
         */
        private int getRequestStateOrder(GroupMember groupMember) {
            if (requestFirstStateOrder.containsKey(groupMember.getState())) {
                return requestFirstStateOrder.get(groupMember.getState());
            }
            return Integer.MAX_VALUE;
        }

        private int getAcceptedStateOrder(GroupMember groupMember) {
            if (acceptedFirstStateOrder.containsKey(groupMember.getState())) {
                return acceptedFirstStateOrder.get(groupMember.getState());
            }
            return Integer.MAX_VALUE;
        }


        /**
         * Admin order: active before inactive, then the current user, then the author, then two
         * REQUEST entries newest first, then by rank REQUEST 1, INVITED 2, ACCEPTED 3. For
         * example, a REQUEST and an ACCEPTED member compare as Integer.compare(1, 3) = -1, so the
         * request comes first.
         */
        private int compareForAdmin(GroupMember groupMember1, GroupMember groupMember2) {
            if (groupMember1.getMember().isNot_active() && !groupMember2.getMember().isNot_active()) return 1;
            if (groupMember2.getMember().isNot_active() && !groupMember1.getMember().isNot_active()) return -1;

            GroupMember userMember = getCurrentUserMember(context, group);

            if (userMember != null && groupMember1.getId() == userMember.getId()) {
                return -1;
            } else if (userMember != null && groupMember2.getId() == userMember.getId()) {
                return 1;
            } else if (groupMember1.getMember() != null && groupMember1.getMember().getId() == group.getAuthor_id()) {
                return -1;
            } else if (groupMember2.getMember() != null && groupMember2.getMember().getId() == group.getAuthor_id()) {
                return 1;
            } else if (groupMember1.getState().equals(GroupMember.State.REQUEST.name()) && groupMember2.getState().equals(GroupMember.State.REQUEST.name())) {
                // Newer requests go first
                long result = groupMember1.getUpdated_at() - groupMember2.getUpdated_at();
                // Only the sign of the long difference is used, so large timestamp gaps cannot
                // overflow an int result; updated_at 2000 against 1000 gives +1000 and returns -1,
                // placing the newer request first.
                if (result == 0) {
                    return 0;
                } else {
                    return result > 0 ? -1 : 1;
                }

            } else {
                return Integer.compare(getRequestStateOrder(groupMember1), getRequestStateOrder(groupMember2));
            }

        }

        /**
         * Starts like compareForAdmin but then ranks ACCEPTED 1, INVITED 2, REQUEST 3 without a
         * timestamp step, so members in the same state compare as 0 and keep their relative order
         * under a stable sort.
         */
        private int compareForPlayer(GroupMember groupMember1, GroupMember groupMember2) {
            if (groupMember1.getMember().isNot_active() && !groupMember2.getMember().isNot_active()) return 1;
            if (groupMember2.getMember().isNot_active() && !groupMember1.getMember().isNot_active()) return -1;

            GroupMember userMember = getCurrentUserMember(context, group);
            if (userMember != null && groupMember1.getId() == userMember.getId()) {
                return -1;
            } else if (userMember != null && groupMember2.getId() == userMember.getId()) {
                return 1;
            } else if (groupMember1.getMember() != null && groupMember1.getMember().getId() == group.getAuthor_id()) {
                return -1;
            } else if (groupMember2.getMember() != null && groupMember2.getMember().getId() == group.getAuthor_id()) {
                return 1;
            } else {
                return Integer.compare(getAcceptedStateOrder(groupMember1), getAcceptedStateOrder(groupMember2));
            }

        }


        /**
         * Re-checks admin status on each call by scanning the members, so sorting repeats that
         * scan for every pair compared.
         */
        public int compareMembers(GroupMember member1, GroupMember member2) {
            if (isCurrentUserAdmin(context, this.group)) {
                return compareForAdmin(member1, member2);
            } else {
                return compareForPlayer(member1, member2);
            }
        }

        @Override
        public int compare(GroupMember member1, GroupMember member2) {
            return compareMembers(member1, member2);
        }
    }

    /**
     * The group link is passed as the format argument of the invite string resource.
     */
    public static String getInviteText(Context context, Group group) {
        return context.getString(R.string.group_invite_1, getGroupUrl(group));
    }

    /**
     * Fills the completed-invite template with the group name and the lowercased activity names,
     * then appends the link and a second resource string, each on its own line.
     */
    @NonNull
    public static String getShareText(Context context, Group group) {
        return String.format(context.getString(R.string.group_invite_completed), getGroupName(group), ActivityUtils.joinActivityNames(group.getActivities()).toLowerCase()) + "\n" +
                GroupUtils.getGroupUrl(group) + "\n" + context.getString(R.string.group_invite_completed_2);
    }
}
