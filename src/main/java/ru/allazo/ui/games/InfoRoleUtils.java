/*
 * Helpers that order InfoRole lists by display name and pick which roles to offer for an activity
 * group type. filterRolesForGroup returns new InfoRole copies that carry the role code and name,
 * and it renames the player role from string resources. The input list and its objects are left
 * unchanged.
 */
package ru.allazo.ui.games;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import ru.allazo.R;
import ru.allazo.model.ActivityGroup;
import ru.allazo.model.GameMember;
import ru.allazo.model.InfoRole;

public class InfoRoleUtils {

    public static Comparator<InfoRole> ROLE_COMPARATOR = (infoRole1, infoRole2) -> {

        String roleName1 = InfoRoleUtils.getRoleName(infoRole1);
        String roleName2 = InfoRoleUtils.getRoleName(infoRole2);

        // Missing names compare as empty strings, which sort first. String.compareTo is
        // case-sensitive and orders by character code.
        return roleName1.compareTo(roleName2);
    };

    public static String getRoleName(InfoRole infoRole) {
        return infoRole.getRole_name() != null ? infoRole.getRole_name() : "";
    }

    public static List<InfoRole> filterRolesForGroup(Context context, List<InfoRole> infoRoles, String groupType) {

        // infoRoles must be non-null, since both branches iterate it.
        List<InfoRole> filteredLits = new ArrayList<>();

        // With a group type, roles are kept per type: PLAYER for every type, TRAINER and VIEWER
        // only for SPORT_COMMAND and SPORT_NOT_COMMAND, and JUDGE only for SPORT_COMMAND. Any
        // other role code is dropped. Example: NOT_SPORT with PLAYER, TRAINER and JUDGE returns
        // only PLAYER.
        if (!TextUtils.isEmpty(groupType)) {

            for (InfoRole infoRole: infoRoles) {

                InfoRole filteredRole = new InfoRole();
                filteredRole.setRole(infoRole.getRole());
                filteredRole.setRole_name(infoRole.getRole_name());

                // getRole is called on every entry, so an entry with a null role code throws here.
                if (infoRole.getRole().equals(GameMember.Role.PLAYER.name())) {

                    if (groupType.equals(ActivityGroup.Type.SPORT_COMMAND.name())) {

                        filteredLits.add(filteredRole);
                    } else if (groupType.equals(ActivityGroup.Type.SPORT_NOT_COMMAND.name())
                            || groupType.equals(ActivityGroup.Type.NOT_SPORT.name())) {

                        // Every type other than SPORT_COMMAND, unknown types included, renames the
                        // player with the resources string; SPORT_COMMAND keeps the original name.
                        filteredRole.setRole_name(context.getString(R.string.role_player_resources_one));
                        filteredLits.add(filteredRole);
                    } else {

                        filteredRole.setRole_name(context.getString(R.string.role_player_resources_one));
                        filteredLits.add(filteredRole);
                    }
                } else if (infoRole.getRole().equals(GameMember.Role.TRAINER.name())) {

                    if (groupType.equals(ActivityGroup.Type.SPORT_COMMAND.name())
                            || groupType.equals(ActivityGroup.Type.SPORT_NOT_COMMAND.name())) {

                        filteredLits.add(filteredRole);
                    }
                } else if (infoRole.getRole().equals(GameMember.Role.JUDGE.name())) {

                    if (groupType.equals(ActivityGroup.Type.SPORT_COMMAND.name())) {

                        filteredLits.add(filteredRole);
                    }
                } else if (infoRole.getRole().equals(GameMember.Role.VIEWER.name())) {

                    if (groupType.equals(ActivityGroup.Type.SPORT_COMMAND.name())
                            || groupType.equals(ActivityGroup.Type.SPORT_NOT_COMMAND.name())) {

                        filteredLits.add(filteredRole);
                    }
                }
            }
        } else {

            // Without a group type every role is kept, and only PLAYER is renamed, using the
            // members string.
            for (InfoRole infoRole: infoRoles) {

                InfoRole filteredRole = new InfoRole();
                filteredRole.setRole(infoRole.getRole());
                filteredRole.setRole_name(infoRole.getRole_name());

                if (infoRole.getRole().equals(GameMember.Role.PLAYER.name())) {

                    filteredRole.setRole_name(context.getString(R.string.role_player_members_one));
                    filteredLits.add(filteredRole);
                } else {

                    filteredLits.add(filteredRole);
                }
            }
        }

        return filteredLits;
    }
}
