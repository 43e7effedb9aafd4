/*
 * Builds a put request body of a user's sports. Each PutUserSport converts its preferred roles,
 * and in each role unset ids and zero prices become null.
 */
package ru.allazo.model.request;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import ru.allazo.model.UserSport;
import ru.allazo.model.UserSportRole;
import ru.allazo.ui.user.UserSportUtils;

public class PutUserSportsBody {

    public String _method = "put";
    public List<PutUserSport> sports;

    public PutUserSportsBody(List<UserSport> userSports) {
        // An empty input leaves sports null instead of an empty list, and a null input throws
        // here.
        if (userSports.size() > 0) {
            sports = new ArrayList<>();
            for (int i = 0; i < userSports.size(); i++) {
                sports.add(new PutUserSport(userSports.get(i)));
            }
        }
    }


    public class PutUserSport {
        public int id;
        public List<PutUserSportRole> roles;

        public PutUserSport(UserSport userSport) {
            // The entry id is the activity id, not an id of the UserSport itself.
            id = userSport.getActivity_id();

            // roles stays null unless UserSportUtils.hasPreferredRoles accepts the sport.
            if (UserSportUtils.hasPreferredRoles(userSport)) {
                roles = new ArrayList<>();
                for (UserSportRole role : userSport.getPreferred_roles()) {
                    roles.add(new PutUserSportRole(role));
                }
            }
        }
    }

    public class PutUserSportRole {
        private String game_role;
        private Integer game_position_id, sport_level_id;
        private Double price_from, price_to;
        private Integer currency_id;

        public PutUserSportRole(UserSportRole userSportRole) {
            game_role = userSportRole.getGame_role();
            // Ids of 0 or below become null: position 0 gives null, and 5 stays 5.
            game_position_id = userSportRole.getGame_position_id() > 0 ? userSportRole.getGame_position_id() : null;
            sport_level_id = userSportRole.getSport_level_id() > 0 ? userSportRole.getSport_level_id() : null;
            // compareTo ignores scale, so 0.00 also counts as zero and becomes null, while a
            // negative price is kept. For example, 0.00 gives null and 150.50 gives 150.5.
            price_from = userSportRole.getPrice_from().compareTo(BigDecimal.ZERO) != 0 ? userSportRole.getPrice_from().doubleValue() : null;
            price_to = userSportRole.getPrice_to().compareTo(BigDecimal.ZERO) != 0 ? userSportRole.getPrice_to().doubleValue() : null;
            currency_id = userSportRole.getCurrency_id() > 0 ? userSportRole.getCurrency_id() : null;
        }
    }
}
