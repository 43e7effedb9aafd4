/*
 * Lookups on a UserSport used by the sport edit screen: activity name, logo, group name, and the
 * matching preferred role, level and position. Each lookup returns an empty string, null or -1
 * when the searched data is missing or holds no match.
 */
package ru.allazo.ui.user;

import android.content.Context;

import java.util.List;

import ru.allazo.model.ActivityGroup;
import ru.allazo.model.GamePosition;
import ru.allazo.model.SportLevel;
import ru.allazo.model.UserSport;
import ru.allazo.model.UserSportRole;
import ru.allazo.ui.games.ActivityUtils;
import ru.allazo.ui.main_screen.ActivityGroupUtils;

public class UserSportUtils {

	public static String getActivityName(UserSport sport) {
		return sport.getActivity() != null
				? ActivityUtils.getActivityName(sport.getActivity())
				: "";
	}

	public static String getActivityLogoUri(UserSport sport) {
		return sport.getActivity() != null
				? ActivityUtils.getActivityLogo(sport.getActivity())
				: "";
	}

	public static boolean hasPreferredRoles(UserSport sport) {
		return sport.getPreferred_roles() != null && sport.getPreferred_roles().size() > 0;
	}

	/**
	 * Returns the name of the first position whose id matches and whose name is non-null, or an
	 * empty string. For example, id 3 with no such position gives an empty string, which the role
	 * view shows as not yet selected.
	 */
	public static String getGamePositionName(UserSport sport, int gamePositionId) {
		String result = "";

		if (hasGamePositions(sport)) {
			for (GamePosition position : sport.getGame_pattern().getGame_positions()) {
				if (position.getId() == gamePositionId && position.getName() != null) {
					result = position.getName();
					break;
				}
			}
		}

		return result;
	}

	public static String getSportLevelName(List<SportLevel> sportLevels, int sportLevelId) {
		String result = "";

		if (sportLevels != null) {
			for (SportLevel level : sportLevels) {
				if (level.getId() == sportLevelId && level.getName() != null) {
					result = level.getName();
					break;
				}
			}
		}

		return result;
	}

	public static boolean hasGamePositions(UserSport sport) {
		return sport.getGame_pattern() != null
				&& sport.getGame_pattern().getGame_positions() != null
				&& sport.getGame_pattern().getGame_positions().size() > 0;
	}

	public static boolean hasAnyPreferredRole(UserSport sport) {
		return sport.getPreferred_roles() != null && sport.getPreferred_roles().size() > 0;
	}

	/**
	 * Returns the index of the first preferred role whose code equals gameRole, or -1 when none
	 * matches or the list is null or empty.
	 */
	public static int indexOfPreferredRole(UserSport sport, String gameRole) {
		int position = -1;

		if (hasAnyPreferredRole(sport)) {
			for (int i = 0; i < sport.getPreferred_roles().size(); i++) {
				UserSportRole role = sport.getPreferred_roles().get(i);
				if (role.getGame_role().equals(gameRole)) {
					position = i;
					break;
				}
			}
		}

		return position;
	}

	/**
	 * Like indexOfPreferredRole but returns the first matching role itself, or null.
	 */
	public static UserSportRole findPreferredRole(UserSport sport, String gameRole) {
		UserSportRole userSportRole = null;

		if (hasAnyPreferredRole(sport)) {
			for (UserSportRole role : sport.getPreferred_roles()) {
				if (role.getGame_role().equals(gameRole)) {
					userSportRole = role;
					break;
				}
			}
		}

		return userSportRole;
	}

	/**
	 * Compares the activity's group id with each group's id and returns that group's type string.
	 * It returns an empty string when the activity, the list or a match is missing.
	 */
	public static String getActivityGroupName(UserSport sport, List<ActivityGroup> activityGroups) {
		String activityGroupName = "";

		if (sport.getActivity() != null && activityGroups != null) {
			for (ActivityGroup activityGroup : activityGroups) {
				if (sport.getActivity().getActivity_group_id() == activityGroup.getId()) {
					activityGroupName = ActivityGroupUtils.typeOrEmpty(activityGroup);
					break;
				}
			}
		}

		return activityGroupName;
	}

	/**
	 * Rewrites the names of the sport's preferred roles in place and removes the roles not allowed
	 * for the group. Nothing happens when the sport has no preferred roles.
	 */
	public static void localizePreferredRoles(Context context, UserSport userSport, String activityGroupName) {
		if (UserSportUtils.hasPreferredRoles(userSport)) {
			UserSportRoleUtils.localizeRoles(context, userSport.getPreferred_roles(), activityGroupName);
		}
	}
}
