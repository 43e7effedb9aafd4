/*
 * Robolectric tests for the group lists. The screen tests build an intent that carries a set of
 * GroupParams and a cache key for a GroupsFilter saved with GroupTests.saveLocal. They open the
 * activity through GroupTests.open and poll with AppTests.waitUntil until a text appears or
 * disappears, because the lists fill only after a job answers. The filter test follows a full
 * round trip: the list starts the filter screen, the filter is edited in the shared local cache,
 * and the result is handed back to the list. The remaining tests run GetUserGroupsJob and
 * GetGroupsJob through GroupTests.call and count the items in the response.
 */
package ru.allazo.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.common.internal.Sets;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import ru.allazo.App;
import ru.allazo.AppTests;
import ru.allazo.R;
import ru.allazo.TestApp;
import ru.allazo.model.Group;
import ru.allazo.model.InfoRole;
import ru.allazo.model.response.GroupsResponse;
import ru.allazo.network.jobs.GetGroupsJob;
import ru.allazo.network.jobs.GetUserGroupsJob;
import ru.allazo.ui.group.GroupParams;
import ru.allazo.ui.group.GroupsFilter;
import ru.allazo.ui.group.activities.GroupsFilterActivity;
import ru.allazo.ui.group.activities.GroupsListActivity;
import ru.allazo.ui.group.activities.GroupsSearchActivity;

/** F1: the lists of groups. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class GroupsListTest {

	@Test
	public void myGroupsShowTheUsersGroup() {
		// Sign-in comes first because the MyGroup list depends on the account that is signed in.
		AppTests.signIn();
		Intent i = new Intent(RuntimeEnvironment.getApplication(), GroupsListActivity.class);
		// EXTRA_PARAMS is a set, so a list type and any flags travel together in one extra; here
		// it holds only MyGroup.
		i.putExtra("EXTRA_PARAMS", Sets.newHashSet(GroupParams.Type.MyGroup));
		// The intent carries only the key that saveLocal returns, and the activity reads the
		// filter back from the local cache. A new GroupsFilter applies no narrowing.
		i.putExtra("EXTRA_GROUP_FILTER_KEY", GroupTests.saveLocal(new GroupsFilter()));
		GroupsListActivity a = GroupTests.open(GroupsListActivity.class, i);
		AppTests.waitUntil("my groups", () -> GroupTests.shows(a, "Футбол по четвергам"));
	}

	@Test
	public void invitedUserSeesTheGroupInAllGroupsButNotInHis() {
		GroupTests.signInAs("alex@allazo.ru");
		Intent mine = new Intent(RuntimeEnvironment.getApplication(), GroupsListActivity.class);
		mine.putExtra("EXTRA_PARAMS", Sets.newHashSet(GroupParams.Type.MyGroup));
		mine.putExtra("EXTRA_GROUP_FILTER_KEY", GroupTests.saveLocal(new GroupsFilter()));
		GroupsListActivity a = GroupTests.open(GroupsListActivity.class, mine);
		// The counter text shows that loading has finished. Without this wait, the assertFalse
		// below could pass on a screen that is still empty because it is loading.
		AppTests.waitUntil("no groups of his", () -> GroupTests.shows(a, "Участвую в командах: 0"));
		assertFalse(GroupTests.shows(a, "Футбол по четвергам"));

		Intent all = new Intent(RuntimeEnvironment.getApplication(), GroupsListActivity.class);
		// The Group type lists every group rather than only the account's own, so the invited
		// account's group appears here.
		all.putExtra("EXTRA_PARAMS", Sets.newHashSet(GroupParams.Type.Group));
		all.putExtra("EXTRA_GROUP_FILTER_KEY", GroupTests.saveLocal(new GroupsFilter()));
		GroupsListActivity b = GroupTests.open(GroupsListActivity.class, all);
		AppTests.waitUntil("all groups", () -> GroupTests.shows(b, "Футбол по четвергам"));
	}

	/**
	 * Depth-first walk of the view tree that returns the first SearchView it finds, or null when
	 * the tree has none.
	 */
	private static SearchView searchView(View v) {
		if (v instanceof SearchView) {
			return (SearchView) v;
		}
		if (v instanceof ViewGroup) {
			for (int n = 0; n < ((ViewGroup) v).getChildCount(); n++) {
				SearchView found = searchView(((ViewGroup) v).getChildAt(n));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void searchScreenLooksUpTheTypedText() {
		AppTests.signIn();
		Intent i = new Intent(RuntimeEnvironment.getApplication(), GroupsSearchActivity.class);
		// The Search flag joins the Group type in the same params set, which makes the activity a
		// search screen.
		i.putExtra("EXTRA_PARAMS", Sets.newHashSet(GroupParams.Type.Group, GroupParams.Flags.Search));
		i.putExtra("EXTRA_GROUP_FILTER_KEY", GroupTests.saveLocal(new GroupsFilter()));
		GroupsSearchActivity a = GroupTests.open(GroupsSearchActivity.class, i);
		SearchView search = searchView(a.getWindow().getDecorView());
		// Passing false to setQuery only changes the text without submitting, so any lookup comes
		// from the screen reacting to the typed text.
		search.setQuery("хоккей", false);
		// Advances the main looper by 600 ms, so work the screen posts with a delay after typing
		// runs before the wait starts.
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		// A query that matches nothing must produce the empty-result text before the second query
		// is typed.
		AppTests.waitUntil("nothing found", () -> GroupTests.shows(a, "Команды не найдены"));
		search.setQuery("четверг", false);
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		AppTests.waitUntil("the group found", () -> GroupTests.shows(a, "Футбол по четвергам"));
	}

	@Test
	public void anotherUsersGroupsComeByTheirId() {
		AppTests.signIn();
		GroupsFilter filter = new GroupsFilter();
		// The user id in the filter selects whose groups GetUserGroupsJob returns. For user 2
		// exactly one group is expected.
		filter.setUserId(2);
		List<Group> items = GroupTests.call(new GetUserGroupsJob(null, filter, 20, null), GroupsResponse.class).result.items;
		assertEquals(1, items.size());
		assertEquals("Футбол по четвергам", items.get(0).getName());
	}

	@Test
	public void filterFromTheFilterScreenReloadsTheList() {
		GroupTests.signInAs("masha@allazo.ru");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), GroupsListActivity.class);
		i.putExtra("EXTRA_PARAMS", Sets.newHashSet(GroupParams.Type.MyGroup));
		i.putExtra("EXTRA_GROUP_FILTER_KEY", GroupTests.saveLocal(new GroupsFilter()));
		GroupsListActivity list = GroupTests.open(GroupsListActivity.class, i);
		AppTests.waitUntil("my groups", () -> GroupTests.shows(list, "Футбол по четвергам"));

		// The menu item with id 1 starts the filter screen. Robolectric records the started intent
		// instead of launching it, so getNextStartedActivity returns it.
		Shadows.shadowOf(list).clickMenuItem(1);
		Intent toFilter = Shadows.shadowOf(list).getNextStartedActivity();
		// The filter screen also receives its filter as a cache key, under the
		// EXTRA_GROUPS_FILTER_KEY name.
		String key = toFilter.getStringExtra("EXTRA_GROUPS_FILTER_KEY");
		GroupsFilter chosen = (GroupsFilter) App.getInstance().localCache.loadLocalObject(key);
		// what the roles dialog would put there: masha is only a player
		chosen.setRoles(new ArrayList<>(Collections.singletonList(new InfoRole("treasurer", "Казначей"))));
		// The edited filter has to be stored under the same key before the filter screen is built,
		// because that screen loads it when it is created.
		App.getInstance().localCache.putLocalObject(key, chosen);
		GroupsFilterActivity filter = GroupTests.open(GroupsFilterActivity.class, toFilter);
		filter.findViewById(R.id.btn_groups_filter_apply).performClick();
		assertTrue(filter.isFinishing());

		// Robolectric does not pass results between activities by itself. receiveResult hands the
		// filter screen's result intent to the list, as if it had come back from
		// startActivityForResult.
		Shadows.shadowOf(list).receiveResult(toFilter, Activity.RESULT_OK, Shadows.shadowOf(filter).getResultIntent());
		// The signed-in account holds no treasurer role, so the reloaded list drops the group and
		// shows the prompt to change the search.
		AppTests.waitUntil("the filtered list", () -> GroupTests.shows(list, "Изменить параметры поиска")
				&& !GroupTests.shows(list, "Футбол по четвергам"));
	}

	@Test
	public void roleFilterKeepsOnlyGroupsWithThatRole() {
		GroupTests.signInAs("masha@allazo.ru");
		GroupsFilter filter = new GroupsFilter();
		filter.setRoles(new ArrayList<>(Collections.singletonList(new InfoRole("treasurer", "Казначей"))));
		// With only the treasurer role in the filter, the account's group is excluded; the same
		// filter with the player role below returns it.
		assertEquals(0, GroupTests.call(new GetGroupsJob(null, false, filter, 20, null), GroupsResponse.class).result.items.size());
		filter.setRoles(new ArrayList<>(Collections.singletonList(new InfoRole("player", "Игрок"))));
		assertEquals(1, GroupTests.call(new GetGroupsJob(null, false, filter, 20, null), GroupsResponse.class).result.items.size());
	}
}
