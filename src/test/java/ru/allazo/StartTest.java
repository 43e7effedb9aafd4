/*
 * Runs the app's first launch from end to end under Robolectric with TestApp's in-process server.
 * The main screen sends the user to the introduction, whose button leads to the sign-in screen,
 * and an email login there stores a user. A second main screen must then skip sign-in, show
 * several tiles, and have every drawer row that has text and a click handler start some screen.
 * The other test checks that a group link opens the group info screen for a signed-in user. The
 * private helpers tap views, lay out the drawer at a fixed size and collect the visible text.
 */
package ru.allazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import ru.allazo.model.Group;
import ru.allazo.server.AllaZoServer;
import ru.allazo.ui.group.GroupUtils;
import ru.allazo.ui.group.activities.GroupInfoActivity;
import ru.allazo.ui.introduction.IntroductionActivity;
import ru.allazo.ui.main_screen.MainScreenActivity;
import ru.allazo.ui.user_auth.activities.UserAuthActivity;

/**
 * The start of the app as Android does it: App.onCreate, then the launcher MainScreenActivity.
 * With no user stored it shows the introduction first, whose «Начать» asks for sign-in; signed in
 * through the login screen against the stand-in server, the main screen shows its drawer and
 * tiles, and each drawer item opens its screen. Run alone (README) it prints what it shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class StartTest {

	@Test
	public void signsInAndShowsTheMainScreen() {
		// The service is bound first so that the activities below get this instance when they bind
		// during setup.
		AppTests.bindSocketService();
		ActivityController<MainScreenActivity> main = Robolectric.buildActivity(MainScreenActivity.class).setup();
		// setup runs create through resume, so any activity the main screen starts on a first run
		// is already recorded here.
		Intent intro = shadowOf(main.get()).getNextStartedActivity();
		assertEquals("a first start shows the introduction", IntroductionActivity.class.getName(), intro.getComponent().getClassName());
		IntroductionActivity introduction = Robolectric.buildActivity(IntroductionActivity.class, intro).setup().get();
		tap(introduction.findViewById(R.id.btnStartBottom));
		// The introduction reports success before it asks for sign-in.
		assertEquals(Activity.RESULT_OK, shadowOf(introduction).getResultCode());
		Intent auth = shadowOf(introduction).getNextStartedActivity();
		assertNotNull("no user stored: sign-in is asked for", auth);
		assertEquals(UserAuthActivity.class.getName(), auth.getComponent().getClassName());

		ActivityController<UserAuthActivity> authController = Robolectric.buildActivity(UserAuthActivity.class, auth).create();
		// The background slideshow never ends, and Robolectric's idling would follow it forever:
		// stop it as the user's first touch does.
		authController.get().updateAnimation();
		// The other lifecycle steps run only after the animation on the created activity has been
		// stopped.
		UserAuthActivity authActivity = authController.start().postCreate(null).resume().visible().get();
		// Switches the form to email login before the fields are filled; each tap idles the looper
		// for 20 ms so that the next click is let through.
		tap(authActivity.findViewById(R.id.itvUserAuthLoginLoginByEmail));
		((TextView) authActivity.findViewById(R.id.etUserAuthPhoneOrEmailEmail)).setText(AllaZoServer.DEMO_EMAIL);
		((TextView) authActivity.findViewById(R.id.etUserAuthLoginPassword)).setText(AllaZoServer.DEMO_PASSWORD);
		tap(authActivity.findViewById(R.id.lbUserAuthLoginNext));
		// The login job runs on a background thread, and the screen finishes only after its answer
		// arrives.
		AppTests.waitUntil("the login screen to close", authActivity::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(authActivity).getResultCode());
		assertTrue(Preferences.getUserId(authActivity) > 0);
		// Hands the introduction's result back to the first main screen, which must then stay open
		// instead of closing.
		shadowOf(main.get()).receiveResult(intro, Activity.RESULT_OK, null);
		assertFalse(main.get().isFinishing());

		// A fresh main screen, started with a stored user, runs the signed-in start.
		MainScreenActivity screen = Robolectric.buildActivity(MainScreenActivity.class).setup().get();
		assertTrue("the main screen does not ask for sign-in again", shadowOf(screen).getNextStartedActivity() == null);
		List<String> tiles = texts(screen.findViewById(R.id.llMainScreen));
		// More than three visible texts show that the content was laid out; the list goes into the
		// message so a failure shows what was found.
		assertTrue(tiles.toString(), tiles.size() > 3);

		RecyclerView drawer = screen.findViewById(R.id.rvNavDrawer);
		Map<String, String> opens = new LinkedHashMap<>();
		for (int position = 0; position < drawer.getAdapter().getItemCount(); position++) {
			// A RecyclerView only binds rows it can show, so each position is scrolled to and laid
			// out before its holder is looked up.
			drawer.scrollToPosition(position);
			layout(drawer);
			RecyclerView.ViewHolder holder = drawer.findViewHolderForAdapterPosition(position);
			List<String> label = texts(holder.itemView);
			// Skips rows with no text, and rows with neither their own click listener nor a
			// clickable child, such as headers and separators.
			if (label.isEmpty() || !holder.itemView.hasOnClickListeners() && !hasClickableChild(holder.itemView)) {
				continue;
			}
			click(holder.itemView);
			// Gives posted click work 300 ms of looper time to run before the started activity is
			// read.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
			Intent next = shadowOf(screen).getNextStartedActivity();
			// Records the short class name of the started screen, the action of an implicit
			// intent, or null when nothing started; a later item with the same label overwrites
			// the earlier one.
			opens.put(String.join(" ", label), next == null ? null : next.getComponent() == null
					? next.getAction() : next.getComponent().getShortClassName());
		}
		System.out.println("Main screen: " + tiles);
		System.out.println("Drawer: " + opens);
		assertTrue(opens.toString(), opens.size() > 5);
		for (Map.Entry<String, String> item : opens.entrySet()) {
			// A null value marks a drawer item whose click started nothing.
			assertNotNull("drawer item «" + item.getKey() + "» opens a screen", item.getValue());
		}
	}

	@Test
	public void aSharedLinkOpensItsScreen() {
		AppTests.bindSocketService();
		// Signs in first, so the main screen starts with a stored user instead of the
		// introduction.
		AppTests.signIn();
		Group group = new Group();
		group.setId(1);
		// Builds the share URL that GroupUtils makes for group id 1 and delivers it as a VIEW
		// intent, the way an outside app would.
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(GroupUtils.getGroupUrl(group)));
		MainScreenActivity screen = Robolectric.buildActivity(MainScreenActivity.class, link).setup().get();
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertNotNull("the link opens a screen", next);
		assertEquals(GroupInfoActivity.class.getName(), next.getComponent().getClassName());
	}

	/** A tap, then a frame: ButterKnife lets one click through per frame. */
	private static void tap(View view) {
		view.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}

	private static void layout(View view) {
		// Exact 1080x1920 specs give the view a phone-sized area whatever the default display is,
		// so the RecyclerView has room to bind the row it was scrolled to.
		view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 1080, 1920);
	}

	/**
	 * Clicks the view if it has its own listener; otherwise it recurses into the first child that
	 * has or contains one, and a view with neither gets no click.
	 */
	private static void click(View view) {
		if (view.hasOnClickListeners()) {
			view.performClick();
			return;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (hasClickableChild(group.getChildAt(i)) || group.getChildAt(i).hasOnClickListeners()) {
					click(group.getChildAt(i));
					return;
				}
			}
		}
	}

	/**
	 * A depth-first search for any descendant with a click listener; the view itself is not
	 * checked.
	 */
	private static boolean hasClickableChild(View view) {
		if (!(view instanceof ViewGroup)) {
			return false;
		}
		ViewGroup group = (ViewGroup) view;
		for (int i = 0; i < group.getChildCount(); i++) {
			if (group.getChildAt(i).hasOnClickListeners() || hasClickableChild(group.getChildAt(i))) {
				return true;
			}
		}
		return false;
	}

	/** The texts a person sees in the view, in order. */
	private static List<String> texts(View view) {
		List<String> texts = new ArrayList<>();
		collect(view, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		// Hidden and gone views, and everything inside them, are left out.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			String text = ((TextView) view).getText().toString().trim();
			// Keeps only text with at least one letter or digit, which drops icon glyphs and
			// labels made only of punctuation; text that is empty after trimming is dropped too.
			if (!text.isEmpty() && text.matches(".*[\\p{L}\\d].*")) {
				texts.add(text);
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
