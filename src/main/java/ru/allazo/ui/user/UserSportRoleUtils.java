/*
 * Turns a user sport role's price bounds and currency into display text. It also adapts a list of
 * such roles to an activity group by renaming the matching roles and dropping the rest.
 * formatPrice relies on getCurrencySymbol, and localizeRoles passes the roles through
 * InfoRoleUtils.filterRolesForGroup and edits the given list in place.
 */
package ru.allazo.ui.user;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import ru.allazo.MyTextUtils;
import ru.allazo.R;
import ru.allazo.model.InfoRole;
import ru.allazo.model.UserSportRole;
import ru.allazo.ui.games.InfoRoleUtils;

public class UserSportRoleUtils {

	public static String getRoleName(UserSportRole role) {
		return role.getGame_role_name() != null ? role.getGame_role_name() : "";
	}

	/**
	 * возвращает представление цены с валютой и единицей измерения
	 * или пустую строку, если цена не задана
	 */
	public static String formatPrice(Context context, UserSportRole role) {
		String priceFrom;
		String priceTo;

		// A zero bound counts as unset. Both bounds must be non-null, since compareTo is called on
		// them.
		if (role.getPrice_from().compareTo(BigDecimal.ZERO) != 0) {
			priceFrom = MyTextUtils.formatDecimal(role.getPrice_from());
		} else {
			priceFrom = "";
		}

		if (role.getPrice_to().compareTo(BigDecimal.ZERO) != 0) {
			priceTo = MyTextUtils.formatDecimal(role.getPrice_to());
		} else {
			priceTo = "";
		}

		if (TextUtils.isEmpty(priceFrom) && TextUtils.isEmpty(priceTo)) {
			return "";
		} else if (!TextUtils.isEmpty(priceFrom) && !TextUtils.isEmpty(priceTo)) {
			return priceFrom + " - " + priceTo + " " + getCurrencySymbol(context, role) + "/"
					+ context.getString(R.string.user_sport_role_utils_text_2);
		} else {
			if (!TextUtils.isEmpty(priceFrom)) {
				return context.getString(R.string.user_sport_role_utils_text) + " "
						+ priceFrom + " " + getCurrencySymbol(context, role) + "/"
						+ context.getString(R.string.user_sport_role_utils_text_2);
			} else {
				return context.getString(R.string.user_sport_role_utils_text_3) + " "
						+ priceTo + " " + getCurrencySymbol(context, role) + "/"
						+ context.getString(R.string.user_sport_role_utils_text_2);
			}
		}
	}

	public static String getCurrencySymbol(Context context, UserSportRole role) {
		// Ids 1 and 11 get fixed symbols, and id 1 falls back to a plain letter below Lollipop.
		// Any other id uses the role's currency name, or an empty string when that name is null.
		switch (role.getCurrency_id()) {
			case 1:
				return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? "₽" : "р";
			case 11:
				return "$";
			default:
				return role.getCurrency_name() != null ? role.getCurrency_name() : "";
		}
	}

	/**
	 * sets localized name to user sport roles according to current activity group name
	 * and removes roles that are not available for that group
	 */
	public static void localizeRoles(Context context, List<UserSportRole> roles, String activityGroupName) {
		List<InfoRole> infoRoles = new ArrayList<>();

		for (UserSportRole role : roles) {
			InfoRole infoRole = new InfoRole();
			infoRole.setRole(role.getGame_role());
			infoRole.setRole_name(role.getGame_role_name());
			infoRoles.add(infoRole);
		}

		List<InfoRole> localizedInfoRoles = InfoRoleUtils.filterRolesForGroup(context, infoRoles, activityGroupName);

		// Walking backwards lets remove(i) drop a role without shifting the indexes that are still
		// to be visited.
		for (int i = roles.size() - 1; i >= 0; i--) {
			UserSportRole role = roles.get(i);

			boolean localizedRoleFound = false;

			for (InfoRole infoRole : localizedInfoRoles) {
				// The first filtered role with the same code supplies the name; a role with no
				// match in the filtered list is removed below.
				if (infoRole.getRole().equals(role.getGame_role())) {
					localizedRoleFound = true;
					role.setGame_role_name(infoRole.getRole_name());
					break;
				}
			}

			if (!localizedRoleFound) {
				roles.remove(i);
			}
		}
	}

}
