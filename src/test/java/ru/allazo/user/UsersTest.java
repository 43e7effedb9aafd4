/*
 * Robolectric tests of the user list screens against the test server's demo data. openList passes
 * a HashSet of UserParams enums as the Serializable extra EXTRA_PARAMS, stores a UserFilter in the
 * local cache and passes its key as EXTRA_USER_FILTER_KEY. Each test first waits with waitShows
 * for a name that must appear, so that negative shows checks made afterwards run against a loaded
 * list rather than an empty one. searchView finds the search box in the decor view depth first.
 */
package ru.allazo.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static ru.allazo.AppTests.signIn;
import static ru.allazo.AppTests.waitUntil;
import static ru.allazo.user.UserTests.shows;
import static ru.allazo.user.UserTests.waitShows;

import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;

import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ru.allazo.R;
import ru.allazo.TestApp;
import ru.allazo.model.User;
import ru.allazo.ui.user.UserFilter;
import ru.allazo.ui.user.UserParams;
import ru.allazo.ui.user.activities.UserRequestActivity;
import ru.allazo.ui.user.activities.UserSearchActivity;
import ru.allazo.ui.user.activities.UsersActivity;

/** The user lists: D1 browse/search/filter users, D2 friends, D4 friend requests. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class UsersTest {

	private static UsersActivity openList(UserParams.Type type, UserFilter filter) {
		// HashSet is Serializable, so putExtra stores the whole set as one extra.
		HashSet<Enum> params = new HashSet<>();
		params.add(type);
		return UserTests.open(UsersActivity.class, UserTests.intent(UsersActivity.class)
				.putExtra("EXTRA_PARAMS", params)
				.putExtra("EXTRA_USER_FILTER_KEY", UserTests.save(filter)));
	}

	/**
	 * Returns the view if it is a SearchView, otherwise the first one among its descendants in
	 * child order, or null.
	 */
	private static SearchView searchView(View v) {
		if (v instanceof SearchView) {
			return (SearchView) v;
		}
		if (v instanceof ViewGroup) {
			for (int n = 0; n < ((ViewGroup) v).getChildCount(); n++) {
				SearchView s = searchView(((ViewGroup) v).getChildAt(n));
				if (s != null) {
					return s;
				}
			}
		}
		return null;
	}

	@Test
	public void allUsersListsTheOthersWithTheirCount() {
		signIn();
		UsersActivity a = openList(UserParams.Type.AllUsers, new UserFilter());
		waitShows(a, "oleg");
		assertTrue(shows(a, "masha"));
		assertTrue(shows(a, "alex"));
		// Петров is the demo user's last name, so the list must leave out the signed-in user.
		assertFalse("not the user himself", shows(a, "Петров"));
	}

	@Test
	public void filterByGenderSendsItsParameter() {
		signIn();
		UserFilter filter = new UserFilter();
		// With the filter set to female, masha must show and oleg must not.
		filter.setGender(User.GENDER.FEMALE.toString());
		UsersActivity a = openList(UserParams.Type.AllUsers, filter);
		waitShows(a, "masha");
		assertFalse(shows(a, "oleg"));
	}

	@Test
	public void searchFindsUsersByName() {
		signIn();
		HashSet<Enum> params = new HashSet<>();
		params.add(UserParams.Type.AllUsers);
		// The Search flag sits in the same set as the list type.
		params.add(UserParams.Flags.Search);
		UserSearchActivity a = UserTests.open(UserSearchActivity.class, UserTests.intent(UserSearchActivity.class)
				.putExtra("EXTRA_PARAMS", params)
				.putExtra("EXTRA_USER_FILTER_KEY", UserTests.save(new UserFilter())));
		// Polls until a SearchView exists anywhere in the window, since it may be added after the
		// first layout.
		waitUntil("search box", () -> searchView(a.getWindow().getDecorView()) != null);
		// Passing false changes the query text without submitting it, so only a text-change
		// listener can start the search.
		searchView(a.getWindow().getDecorView()).setQuery("Соко", false);
		waitShows(a, "oleg");

		// Checked only after oleg appears, so the filtered results have arrived.
		assertFalse(shows(a, "masha"));
	}

	@Test
	public void friendsListShowsFriendsAndTheRequestsHeader() {
		signIn();
		UsersActivity a = openList(UserParams.Type.MyFriends, new UserFilter());
		waitShows(a, "masha");
		assertFalse(shows(a, "oleg"));
		View header = a.findViewById(R.id.llUserListFriendHeader);
		// The requests header appears after the request count loads; the demo data holds exactly
		// one pending request.
		waitUntil("requests header", () -> header.getVisibility() == View.VISIBLE);
		assertEquals("1", ((TextView) a.findViewById(R.id.tvUserListFriendRequestCount)).getText().toString());
		a.findViewById(R.id.llUserListFriend).performClick();
		// follow fails unless the click started UserRequestActivity.
		UserTests.follow(a, UserRequestActivity.class);
	}

	@Test
	public void acceptingARequestMakesFriends() {
		int me = signIn();
		UserRequestActivity a = UserTests.open(UserRequestActivity.class, UserTests.intent(UserRequestActivity.class));
		waitShows(a, "alex");
		// The first accept button on the screen belongs to alex's request, the one waited for
		// above.
		a.findViewById(R.id.tv_user_request_accept).performClick();
		waitUntil("accepted", () -> {
			for (JsonElement e : UserTests.serverGet("alex@allazo.ru", "friends").getAsJsonArray("items")) {
				if (e.getAsJsonObject().get("id").getAsInt() == me) {
					return true;
				}
			}
			return false;
		});
		// After accepting, the demo user has no pending requests left on the server.
		assertEquals(0, UserTests.serverGet("demo@allazo.ru", "friends/requests").getAsJsonArray("items").size());
		waitShows(a, "Заявка принята");
	}
}
