/*
 * Lets the user choose registered users to add to a group and invite phone contacts who are not
 * registered. The selected users live in one list that is shared by the horizontal strip adapter,
 * the pager page (through a local-cache key) and the CheckMemberEvent handler, which adds or
 * removes users as pages report checks. The Add button posts the list as a job, and the contact
 * picker result posts the chosen contacts as a second job. Replies arrive as sticky EventBus
 * events that are matched by job id. A successful invite updates the group, marks the activity
 * result and offers to send the invitation text by SMS or by messenger. Lists survive recreation
 * as cache entries whose keys are saved in the Bundle.
 */
package ru.allazo.ui.group.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.allazo.PermissionUtils;
import ru.allazo.Preferences;
import ru.allazo.R;
import ru.allazo.Utils;
import ru.allazo.eventbus.CheckMemberEvent;
import ru.allazo.model.Group;
import ru.allazo.model.UserShort;
import ru.allazo.model.response.GroupMembersResponse;
import ru.allazo.model.response.GroupMembersUnregisteredResponse;
import ru.allazo.network.jobs.PostGroupMembersJob;
import ru.allazo.network.jobs.PostGroupMembersUnregisteredJob;
import ru.allazo.ui.BaseFragment;
import ru.allazo.ui.contact_picker.Contact;
import ru.allazo.ui.contact_picker.ContactPickerActivity;
import ru.allazo.ui.dialogs.BaseActionAlertDialogFragment;
import ru.allazo.ui.group.GroupParams;
import ru.allazo.ui.group.GroupUtils;
import ru.allazo.ui.group.adapter.SelectedMemberAdapter;
import ru.allazo.ui.user.activities.SelectedUsersActivity;
import ru.allazo.ui.widget.FloatPoint;
import ru.allazo.uikit.MyAnimationUtils;
import ru.allazo.uikit.action_stripe_view.ActionStripeView;

public class GroupMembersFragment extends BaseFragment implements BaseActionAlertDialogFragment.OnActionAlertListener {

	/**
	 * Filled by ButterKnife.bind in onCreateView; null before that.
	 */
	@BindView(R.id.vpGroupMembers)	ViewPager			vpGroupMembers;
	@BindView(R.id.rwGroupMembers)	RecyclerView		rwGroupMembers;
	@BindView(R.id.asvGroupMembers)	ActionStripeView	asvGroupMembers;
	@BindView(R.id.btnGroupMembersCancel)	Button		btnGroupMembersCancel;

	/**
	 * Where the current press on the member strip began; null when no tap is in progress.
	 */
	FloatPoint					touchStartPoint;
	private GroupMembersPagerAdapter	pagerAdapter;
	private List<Contact>				contactsToInvite;
	/**
	 * The string returned by localCache.saveList, reused as the key for putList and loadList so
	 * the saved state and the pager page keep referring to one cache entry.
	 */
	private String						contactsToInviteJson;
	private Group						group;
	private String						groupKey;
	private List<UserShort>				users;
	private String						usersJson;
	/**
	 * Entry-point flags from the arguments; FromCreate switches the cancel button to "skip" and
	 * turns on the analytics events.
	 */
	private HashSet<Enum>				fromParams;
	/**
	 * Becomes true after an invite reply changes the group, and is saved so the OK result can be
	 * set again after recreation.
	 */
	private boolean						groupChanged;

	private SelectedMemberAdapter memberAdapter;
	private GroupMembersOnChangeListener changeListener;
	private final String keyContactsToInvite = "CONTACTS_TO_INVITE_KEY";
	private final String keyUsers = "USERS_KEY";
	private final String keyGroupChanged = "GROUP_CHANGED";
	private final String keyAlertDialogAdd = "ALERT_DIALOG_ADD";
	private final String keyAlertDialogMessage = "ALERT_DIALOG_MESSAGE";

	/**
	 * Request code for the contact picker.
	 */
	private final int requestPickContacts = 1;
	/**
	 * Used both as a request code and as the job slot for the unregistered-invite job; the Add job
	 * uses slot 1.
	 */
	private final int requestUnregisteredJob = 2;


	/**
	 * The host activity implements this to receive the group after registered members were added.
	 */
	public interface GroupMembersOnChangeListener {
		void onGroupChanged(Group group);
	}

	@NonNull
	public static GroupMembersFragment newInstance(@NonNull String groupKey, @NonNull HashSet<Enum> fromParams) {
		GroupMembersFragment fragment = new GroupMembersFragment();
		Bundle args = new Bundle();
		args.putString("EXTRA_GROUP_KEY", groupKey);
		args.putSerializable("EXTRA_PARAMS", fromParams);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		groupKey = getArguments().getString("EXTRA_GROUP_KEY");
		// The group must already be in localCache under groupKey.
		group = (Group) localCache.loadModelObject(groupKey);
		//noinspection unchecked
		fromParams = (HashSet<Enum>) getArguments().getSerializable("EXTRA_PARAMS");

		if (savedInstanceState != null) {
			usersJson = savedInstanceState.getString(keyUsers);
			users = localCache.loadList(usersJson);
			contactsToInviteJson = savedInstanceState.getString(keyContactsToInvite);
			contactsToInvite = localCache.loadList(contactsToInviteJson);
			groupChanged = savedInstanceState.getBoolean(keyGroupChanged);
			// Sets the OK result again on the activity now hosting the fragment, so the change is
			// still reported after recreation.
			if (groupChanged) {
				getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("EXTRA_GROUP_KEY", groupKey));
			}
		} else {
			// On a fresh start, both empty lists are registered in the cache to obtain the keys
			// used later.
			users = new ArrayList<>();
			usersJson = localCache.saveList(users);
			contactsToInvite = new ArrayList<>();
			contactsToInviteJson = localCache.saveList(contactsToInvite);
			groupChanged = false;
		}
	}

	@Override
	public void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);

		// Writes the current objects back under their existing keys; the Bundle carries only the
		// keys and the flag.
		localCache.putModelObject(groupKey, group);
		localCache.putList(usersJson, users);
		outState.putString(keyUsers, usersJson);
		localCache.putList(contactsToInviteJson, contactsToInvite);
		outState.putString(keyContactsToInvite, contactsToInviteJson);
		outState.putBoolean(keyGroupChanged, groupChanged);
	}

	@Override
	@Nullable
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.group_members_fragment, null);
		ButterKnife.bind(this, view);
		return view;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if (fromParams.contains(GroupParams.From.FromCreate)) {
			btnGroupMembersCancel.setText(R.string.group_members_skip_button_text);
		} else {
			btnGroupMembersCancel.setText(R.string.group_members_cancel_button_text);
		}

		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
		rwGroupMembers.setLayoutManager(layoutManager);
		// The adapter is given the users list itself, so every change to users must be followed by
		// a notify call.
		memberAdapter = new SelectedMemberAdapter(users);
		rwGroupMembers.setAdapter(memberAdapter);
		rwGroupMembers.setVisibility(users.size() > 0 ? View.VISIBLE : View.GONE);
		// Tap detection on top of the recycler. DOWN records the point, and UP opens the
		// selected-users screen if the finger moved less than the padding dimension on both axes.
		// For example, with 16 px padding, a press at (10,10) and a release at (20,12) give deltas
		// of 10 and 2, which opens the screen. Returning false lets the recycler still scroll.
		rwGroupMembers.setOnTouchListener((v, event) -> {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				touchStartPoint = new FloatPoint(event.getX(), event.getY());
			} else if (event.getAction() == MotionEvent.ACTION_UP && touchStartPoint != null) {
				float deltaX = Math.abs(touchStartPoint.getX() - event.getX());
				float deltaY = Math.abs(touchStartPoint.getY() - event.getY());
				float maxDelta = getActivity().getResources().getDimensionPixelSize(R.dimen.screen_body_padding_start);
				if (deltaX < maxDelta && deltaY < maxDelta) {
					Intent intent = new Intent(getActivity(), SelectedUsersActivity.class);
					intent.putExtra("EXTRA_SELECTED_USERS_KEY", (localCache.saveList(users)));
					startActivityForResult(intent, 6016);
				}
				touchStartPoint = null;
			} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL ||
					(event.getAction() == MotionEvent.ACTION_MOVE && (Math.round(event.getX()) < 0 ||
					Math.round(event.getX()) >= rwGroupMembers.getWidth() ||
					Math.round(event.getY()) < 0 ||
					Math.round(event.getY()) >= rwGroupMembers.getHeight()))) {
				touchStartPoint = null;
			}
			return false;
		});

		// The pager gets the same group and users references, so notifyDataSetChanged can push
		// their current contents to the page.
		pagerAdapter = new GroupMembersPagerAdapter(getChildFragmentManager(), group, users);
		vpGroupMembers.setAdapter(pagerAdapter);

		updateActionStripe();

		// The first-run hint is shown only on a fresh creation and after a one-second delay;
		// getActivity is checked because the fragment may be detached by then.
		if (savedInstanceState == null) {
			if (Preferences.isFirstRun(getActivity(), "SHOW_ADD_FROM_CONTACTS_FOR_GROUP")) {
				asvGroupMembers.postDelayed(() -> {
					if (getActivity() != null) {
						asvGroupMembers.startActionAnimation(ActionStripeView.Gravity.Right, MyAnimationUtils.createSoftBlinkAnimation());
					}
				}, 1000);
			}
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// If the activity does not implement the interface, the listener stays null and added
		// members are not reported.
		if (getActivity() instanceof GroupMembersOnChangeListener) {
			changeListener = (GroupMembersOnChangeListener) getActivity();
		}
		// On the first attach onCreate has not yet run, so groupChanged is still false; this
		// matters only on a later attach.
		if (groupChanged) {
			getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("EXTRA_GROUP_KEY", groupKey));
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Registering in onStart means sticky responses that were posted while the fragment was
		// stopped are delivered when it starts again.
		eventBus.register(this);
	}

	@Override
	public void onStop() {
		eventBus.unregister(this);
		super.onStop();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results from either screen are ignored.
		if (resultCode != Activity.RESULT_OK) return;
		switch (requestCode) {
			case requestPickContacts:
				if (resultCode == Activity.RESULT_OK) {
					// The picker returns a cache key; the loaded contacts replace contactsToInvite
					// and are also kept for the invite dialog.
					String contactsJson = data.getStringExtra("RESULT_CONTACTS_KEY");
					contactsToInvite = localCache.loadList(contactsJson);
					startJobWithProgress(requestUnregisteredJob, new PostGroupMembersUnregisteredJob(group.getId(), contactsToInvite));
				}
				break;
			case 6016:
				// The selected-users screen returns the edited list, which is copied into the
				// shared list rather than replacing the reference.
				String usersJson = data.getStringExtra("EXTRA_SELECTED_USERS_KEY");
				List<UserShort> users = localCache.loadList(usersJson);
				replaceUsers(users);
				updateActionStripe();
				break;
		}
	}

	@Override
	public void onRequestPermissionsResult (int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == 12004) {
			// The picker opens only if permission was granted; a denial does nothing.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				startActivityForResult(new Intent(getActivity(), ContactPickerActivity.class), requestPickContacts);
			}
		}
	}

	@Override
	public String getTitle() {
		return getString(R.string.group_members_add_button_text);
	}

	@OnClick(R.id.btnGroupMembersAdd)
	public void onAddClick(View v) {
		// An empty selection shows an info dialog instead of posting the job.
		if (users.size() > 0) {
			if (fromParams.contains(GroupParams.From.FromCreate)) {
				analyticsTracker.trackEvent("Создание команды", "Выбор участников клик на кнопку Пригласить");
			}
			startJobWithProgress(1, new PostGroupMembersJob(group.getId(), users));
		} else {
			showInfoDialog(keyAlertDialogAdd, getString(R.string.group_members_alert_cant_add));
		}
	}

	@OnClick(R.id.btnGroupMembersCancel)
	public void onCancelClick(View v) {
		if (fromParams.contains(GroupParams.From.FromCreate)) {
			analyticsTracker.trackEvent("Создание команды", "Выбор участников клик на кнопку Пропустить");
		}
		// Cancel or skip closes the activity without posting anything.
		getActivity().finish();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(CheckMemberEvent event) {
		// Finds the user by id: a member event appends the user only if absent, a non-member event
		// removes the user only if present, and duplicates are ignored. When the list goes from
		// empty to one user the strip fades in (made visible when the animation starts), and when
		// it goes to zero it fades out (hidden when the animation ends).
		int position = -1;

		for (int i = 0; i < users.size(); i++) {
			if (users.get(i).getId() == event.getUserShort().getId()) {
				position = i;
				break;
			}
		}
		if (event.isMember()) {
			if (position == -1) {
				// The old size is the index of the appended user; with 2 users the new one is
				// inserted at index 2 and scrolled into view.
				int localPosition = users.size();
				if (localPosition == 0) {
					Animation showAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
					showAnimation.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
							rwGroupMembers.setVisibility(View.VISIBLE);
						}

						@Override
						public void onAnimationEnd(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}
					});
					rwGroupMembers.clearAnimation();
					rwGroupMembers.startAnimation(showAnimation);
				}
				users.add(event.getUserShort());
				memberAdapter.notifyItemInserted(localPosition);
				rwGroupMembers.scrollToPosition(localPosition);
			}
		} else {
			if (position >= 0) {
				users.remove(position);
				memberAdapter.notifyItemRemoved(position);

				if (users.size() == 0) {
					Animation hideAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
					hideAnimation.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {

						}

						@Override
						public void onAnimationEnd(Animation animation) {
							rwGroupMembers.setVisibility(View.GONE);
						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}
					});
					rwGroupMembers.clearAnimation();
					rwGroupMembers.startAnimation(hideAnimation);
				}
			}
		}
		updateActionStripe();
	}

	@SuppressWarnings("unused")
	@Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
	public void onEventMainThread(GroupMembersResponse response) {

		// Sticky responses can outlive the request, so only a reply whose id matches the job in
		// slot 1 is handled.
		if (getJobId(1) == response.getJobId()) {
			handleResponseWithProgress(response, 1);
			if (response.hasResponseData()) {
				// Replaces the group's members with the server's list and hands the group to the
				// host activity.
				group.setMembers((ArrayList) response.result.items);
				if (changeListener != null) {
					changeListener.onGroupChanged(group);
				}
			}
		}
	}

	@SuppressWarnings("unused")
	@Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
	public void onEventMainThread(GroupMembersUnregisteredResponse response) {
		// Unlike the Add reply, this reply also saves the group to the cache, sets the activity
		// result and refreshes the pager so the page sees the new members.
		if (getJobId(requestUnregisteredJob) == response.getJobId()) {
			handleResponseWithProgress(response, requestUnregisteredJob);
			if (response.hasResponseData()) {
				group.setMembers((ArrayList) response.result.items);
				groupChanged = true;
				localCache.putModelObject(groupKey, group);
				getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("EXTRA_GROUP_KEY", groupKey));
				pagerAdapter.notifyDataSetChanged();

				// The singular text is used for exactly one invited contact and the plural text
				// otherwise; the two buttons lead to onPositive and onNegative.
				String message = contactsToInvite.size() == 1 ? getString(R.string.registration_email_invite_for_team_added_one) :
						getString(R.string.registration_email_invite_for_team_added_more);
				showAttentionDialog(keyAlertDialogMessage, message, getString(R.string.registration_invite_via_sms), getString(R.string.registration_invite_via_whats_up));
			}
		}
	}

	/**
	 * Shows a single page listing teammates, fed from the fragment's group and selected users.
	 */
	private class GroupMembersPagerAdapter extends FragmentStatePagerAdapter {

		private Group group;
		private List<UserShort> users;

		GroupMembersPagerAdapter(FragmentManager fragmentManager, Group group, List<UserShort> users) {
			super(fragmentManager);
			this.group = group;
			this.users = users;
		}

		@Override
		public int getCount() {
			return 1;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			switch (position) {
				case 0: return getString(R.string.group_members_tabTeammates);
			}
			return "";
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			// The group and users are written under the shared keys before the page is created, so
			// the page reads the current data.
			localCache.putModelObject(groupKey, group);
			switch (position) {
				case 0:
					localCache.putList(usersJson, users);
					fragment = GroupMembersMembersFragment.newInstance(groupKey, usersJson);
					break;
			}
			return fragment;
		}

		/**
		 * Called for each live page on notifyDataSetChanged; it pushes the current group and
		 * selection to the pages that accept them, and the default position result keeps the page
		 * instead of recreating it.
		 */
		@Override
		public int getItemPosition(@NonNull Object object) {
			if (object instanceof UpdatableGroupFragment) {
				((UpdatableGroupFragment) object).updateGroup(group);
			}
			if (object instanceof UpdatableSelectedUsersFragment) {
				((UpdatableSelectedUsersFragment) object).setSelectedUsers(users);
			}

			return super.getItemPosition(object);
		}
	}

	/**
	 * Refills the shared list in place, so the adapter and the pager keep the same reference; a
	 * null list leaves it empty.
	 */
	private void replaceUsers(List<UserShort> usersList) {
		users.clear();
		if (usersList != null) {
			users.addAll(usersList);
		}
		memberAdapter.notifyDataSetChanged();
		// Posted so the visibility change runs on a later main-thread pass, without the fade used
		// for single add and remove.
		rwGroupMembers.post(() -> {
			if (rwGroupMembers.getVisibility() == View.VISIBLE && users.size() == 0) {
				rwGroupMembers.setVisibility(View.GONE);
			} else if (rwGroupMembers.getVisibility() == View.GONE && users.size() > 0) {
				rwGroupMembers.setVisibility(View.VISIBLE);
			}
		});
		pagerAdapter.notifyDataSetChanged();
	}

	/**
	 * Rewrites the stripe's count label and its add-from-contacts action; it is called after every
	 * change to users.
	 */
	private void updateActionStripe() {
		asvGroupMembers.addTextWithIndex(ActionStripeView.Gravity.Left, getString(R.string.group_members), users.size());
		asvGroupMembers.addIconWithText(ActionStripeView.Gravity.Right, "{icon-add-contact @dimen/large_icon_size}", R.string.group_members_add_from_contacts, v -> {
			// From API 23 on, READ_CONTACTS must be granted at runtime, and the answer arrives in
			// onRequestPermissionsResult.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
					PermissionUtils.requestContactsPermission(this, 12004);
				} else {
					startActivityForResult(new Intent(getActivity(), ContactPickerActivity.class), requestPickContacts);
				}
			} else {
				startActivityForResult(new Intent(getActivity(), ContactPickerActivity.class), requestPickContacts);
			}
		});
	}

	@Override
	public void onPositive() {
		// For the invite dialog, collects each invited contact's selected phone number and sends
		// one SMS with the join text to all of them; other dialog tags are ignored.
		switch (dialogTag) {
			case keyAlertDialogMessage:
				List<String> phones = new ArrayList<>();
				for (Contact contact : contactsToInvite) {
					phones.add((contact.getSelectedPhone().getNumber()));
				}
				String message = getString(R.string.registration_how_join_for_commands, GroupUtils.getGroupName(group), "teamapp.example");
				Utils.sendSms(getActivity(), phones, message);
		}
	}

	@Override
	public void onNegative() {
		// The invite-message dialog's other button sends the same text through a messenger.
		switch (dialogTag) {
			case keyAlertDialogMessage:
				startActivity(Utils.shareText(getActivity(), getString(R.string.registration_how_join_for_commands, GroupUtils.getGroupName(group), "teamapp.example")));
		}
	}

	@Override
	public void onCancelled() {

	}
}
