/*
 * Exercises the group form screens end to end against the test server. openForm starts a form with
 * a group passed by cache key, types the name, taps the button and waits until the form finishes.
 * Each test then checks the outcome with the app's own network jobs.
 */
package ru.allazo.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import ru.allazo.App;
import ru.allazo.AppTests;
import ru.allazo.R;
import ru.allazo.TestApp;
import ru.allazo.model.Group;
import ru.allazo.model.response.GroupResponse;
import ru.allazo.model.response.GroupsResponse;
import ru.allazo.network.jobs.GetGroupJob;
import ru.allazo.network.jobs.GetGroupsJob;
import ru.allazo.ui.group.activities.GroupInfoActivity;
import ru.allazo.ui.group.activities.GroupsCreateActivity;
import ru.allazo.ui.group.activities.GroupsEditActivity;

/** F2: creating a group and editing it through the form. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class GroupEditTest {

	private static <T extends Activity> T openForm(Class<T> type, Group group, String name) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), type);
		// The group travels as a cache key, as the app passes it; the create test hands in a group
		// with id -1.
		i.putExtra("EXTRA_GROUP_KEY", App.getInstance().localCache.saveModelObject(group));
		T a = GroupTests.open(type, i);
		EditText et = a.findViewById(R.id.etGroupsCreateName);
		et.setText(name);
		a.findViewById(R.id.btnGroupCreateUpdate).performClick();
		// Waiting until the form is finishing keeps the checks below after the form's request.
		AppTests.waitUntil("the form's answer", a::isFinishing);
		return a;
	}

	@Test
	public void createdGroupOpensItsCard() {
		AppTests.signIn();
		GroupsCreateActivity a = openForm(GroupsCreateActivity.class, new Group(-1), "Хоккей по средам");
		// The finished form has started the new group's card next.
		Intent next = Shadows.shadowOf(a).getNextStartedActivity();
		assertEquals(GroupInfoActivity.class.getName(), next.getComponent().getClassName());
		GroupsResponse mine = GroupTests.call(new GetGroupsJob("Хоккей", false, null, 20, null), GroupsResponse.class);
		// Exactly one group matches the new name, and its creator holds the administrator role in
		// it.
		assertEquals(1, mine.result.items.size());
		assertTrue(mine.result.items.get(0).getCurrent_group_member().getRoles().contains("administrator"));
	}

	@Test
	public void editedNameReachesTheServer() {
		AppTests.signIn();
		// The group is loaded from the server first, so the form holds all its fields. After
		// saving, the info text must be unchanged and only the name replaced.
		Group group = GroupTests.call(new GetGroupJob(new Group(1)), GroupResponse.class).result.group;
		openForm(GroupsEditActivity.class, group, "Футбол по пятницам");
		Group saved = GroupTests.call(new GetGroupJob(new Group(1)), GroupResponse.class).result.group;
		assertEquals("Футбол по пятницам", saved.getName());
		assertEquals("Играем каждый четверг на «Динамо»", saved.getInfo());
	}
}
