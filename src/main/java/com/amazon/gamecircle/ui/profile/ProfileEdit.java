/*
 * Lets the player edit a nickname and pick an avatar from a carousel, then saves the profile
 * through the profile client. onCreate wires the views and starts three background tasks on the
 * shared module executor: a half-resolution page background, the current player, and the public
 * avatar list. The player and avatar loads can finish in either order; setSelectedAvatar runs
 * after each and acts only once both results are present. Saving validates locally, runs the
 * server update in the background, and closes the screen only on success. For first-time users,
 * Cancel or Back hides the profile and clears the first-time flag instead.
 */
package com.amazon.gamecircle.ui.profile;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.amazon.gamecircle.client.GameCircleClient;
import com.amazon.gamecircle.client.LogTagFactory;
import com.amazon.gamecircle.client.SharedPreferencesManager;
import com.amazon.gamecircle.client.profiles.DuplicateAliasException;
import com.amazon.gamecircle.client.profiles.InappropriateAliasException;
import com.amazon.gamecircle.client.profiles.InvalidAliasException;
import com.amazon.gamecircle.client.profiles.Profile;
import com.amazon.gamecircle.inject.GameCircleModule;
import com.amazon.gamecircle.inject.GameCircleProvider;
import com.amazon.gamecircle.model.Player;
import com.amazon.gamecircle.sicscasso.Sicscasso;
import com.amazon.gamecircle.ui.R;
import com.amazon.sics.SicsException;
import com.amazon.tv.carousel.view.CarouselView1D;
import com.amazon.tv.fragment.ReadDialogFragment;
import com.amazon.tv.launcher.Navigator;
import com.amazon.tv.sics.WindowBackgroundManager;
import com.amazon.tv.util.BreadCrumbRibbon;
import com.amazon.tv.view.FontableButton;
import com.amazon.tv.view.SingleViewProvider;

import java.net.URI;
import java.util.Map;

public class ProfileEdit extends Activity {
	private static final String TAG = LogTagFactory.getTagForClass(ProfileEdit.class);
	/**
	 * Static, so one module is shared by every instance. It is fetched on the first onCreate and
	 * reused after that, and every background task below runs on its executor.
	 */
	private static GameCircleModule module = null;
	private Sicscasso sicscasso;
	private CarouselView1D carousel = null;
	private ProfileImageCarouselAdapter profileImageAdapter = null;
	private FontableButton profileEditButton;
    private WindowBackgroundManager backgroundManager;

	private Button saveAndExitButton;
	/**
	 * Set only when a loaded player has a profile; saveProfile refuses to save while this is null.
	 */
	private Player cachedPlayer = null;
	private boolean isNewUser = false;

	@Override
	protected void onCreate(final Bundle savedInstance) {
		super.onCreate(savedInstance);
		setContentView(R.layout.activity_profile_edit);

		if (module == null) {
			module = GameCircleProvider.getModule(getApplicationContext());
		}

        // The background manager must exist before fetchBackgroundDrawableAsync starts, because
        // that task's onPostExecute uses it.
        WindowBackgroundManager.registerResourceImages(getApplicationContext());
        backgroundManager = new WindowBackgroundManager(getWindow());

		fetchBackgroundDrawableAsync();

		// Read before the button and banner setup, which both branch on it.
		isNewUser = SharedPreferencesManager.getFirstTimeUser(this);
		profileEditButton = (FontableButton) findViewById(R.id.edit_nickname);
		carousel = (CarouselView1D) findViewById(R.id.gamecircle_profile_image_carousel);
		saveAndExitButton = (Button) findViewById(R.id.save_profile);

		setEditText();
		populateProfileAsync();
		// The adapter built when the avatars arrive needs sicscasso, which is assigned only at the
		// end of this method. This is still in time because onPostExecute runs on the main thread
		// and cannot start before onCreate returns.
		populateDefaultProfileImagesAsync();
		setNewUserButtons();
		setWelcomeBanner();
		setOnClickListeners();

		carousel.onShow();
		carousel.onEnter();

		int left = this.getResources().getDimensionPixelSize(R.dimen.edit_profile_left_margin);
		carousel.setSelectionOffset(left);
		int maxImageWidth = getResources().getDimensionPixelSize(R.dimen.sics_max_image_width);
		int maxImageHeight = getResources().getDimensionPixelSize(R.dimen.sics_max_image_height);

		try {
			// Image loader handed to the carousel adapter, bounded by the max image dimensions. A
			// construction failure is rethrown unchecked, which aborts the activity.
			sicscasso = new Sicscasso(this, "ProfileEdit", maxImageHeight, maxImageWidth);
		} catch (SicsException e) {
			throw new RuntimeException(e);
		}
	}

    @Override
    protected void onStart() {
        super.onStart();
        // Start, stop and destroy are all forwarded to the background manager, keeping it in step
        // with the activity lifecycle.
        backgroundManager.onActivityStart();

    }

    @Override
    protected void onStop() {
        super.onStop();
        backgroundManager.onActivityStop();
    }

    private void fetchBackgroundDrawableAsync(){
        new AsyncTask<Void,Void,Bitmap>(){
            @Override
            protected Bitmap doInBackground(Void... params) {
                // Decodes the bundled background off the main thread at half width and height
                // (inSampleSize 2, so a quarter of the pixels) in 32-bit colour.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                options.inJustDecodeBounds = false;
                options.inSampleSize = 2;
                return BitmapFactory.decodeResource(getResources(), R.drawable.profile_edit_background, options);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                // Runs on the main thread, where the window background can be changed.
                backgroundManager.setPageBackground(null, new BitmapDrawable(getResources(), bitmap), 0, null, null, true, false);
            }
        }.executeOnExecutor(module.getExecutor());
    }

	@Override
	protected void onResume() {
		super.onResume();
        // Runs on every resume, not only after the first creation.
        Navigator.hide(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the image loader created in onCreate.
		sicscasso.shutdown();
        backgroundManager.onActivityDestroy();
	}

	private void setEditText() {
		// getInputExtras(true) creates the extras bundle if it is absent, so the label strings are
		// always attached for the input method.
		Bundle extras = profileEditButton.getInputExtras(true);
		extras.putString("label", getString(R.string.enter_your_nickname));
		extras.putString("backLabel", getString(R.string.back));

		// Hides the soft keyboard when the editor reports the "previous" action.
		profileEditButton.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				// Only the "previous" action is consumed; every other action returns false and
				// gets default handling.
				if (actionId == EditorInfo.IME_ACTION_PREVIOUS) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					return true;
				} else
				return false;
			}
		});
	}


	private void setWelcomeBanner() {
		BreadCrumbRibbon welcomeBanner = (BreadCrumbRibbon) findViewById(R.id.welcome_banner);
		// INVISIBLE rather than GONE hides the item counter but keeps its space in the layout.
		welcomeBanner.setItemNumberVisiblity(View.INVISIBLE);

		if (isNewUser) {
			welcomeBanner.setCategoryName(getString(R.string.profile_welcome_to_gamecircle));
		} else {
			welcomeBanner.setCategoryName(getString(R.string.profile_gamecircle));
		}

		welcomeBanner.setVisibility(View.VISIBLE);
	}

	private void setNewUserButtons() {

		// Returning users keep the default cancel text and the learn-more button's layout
		// visibility.
		if (isNewUser) {
			FontableButton cancelButton = (FontableButton) findViewById(R.id.cancel_profile_edit);
			cancelButton.setText(getString(R.string.profile_no_thank_you));

			FontableButton learnMore = (FontableButton) findViewById(R.id.learn_more);
			learnMore.setVisibility(View.VISIBLE);
		}
	}

	private void populateProfileAsync() {

		AsyncTask<Void, Void, Player> retrieveProfileTask = new AsyncTask<Void, Void, Player>() {

			@Override
			protected Player doInBackground(Void... params) {
				// Any failure is logged and yields a null player. populateProfile ignores a null
				// player, which leaves the nickname empty and saving blocked.
				GameCircleClient gcClient = module.getGameCircleClient();
				Player player = null;

				try {
					player = gcClient.getPlayer();
				} catch (Exception e) {
					Log.e(TAG, e.toString());
				}

				return player;
			}

			@Override
			protected void onPostExecute(Player result) {
				populateProfile(result);
			}
		};

		retrieveProfileTask.executeOnExecutor(module.getExecutor());
	}

	private void populateDefaultProfileImagesAsync() {

		AsyncTask<Void, Void, Map<String, URI>> retrieveProfileTask = new AsyncTask<Void, Void, Map<String, URI>>() {

			@Override
			protected Map<String, URI> doInBackground(Void... params) {
				Map<String, URI> listOfImages = null;

				try {
					// On failure no adapter is attached, so saveProfile later reports an internal
					// error.
					listOfImages = module.getProfileClient().getAllPublicAvatars();
				} catch (Exception e) {
					Log.e(TAG, "Unable to get public avatars", e);
				}

				return listOfImages;
			}

			@Override
			protected void onPostExecute(Map<String, URI> result) {

				if (result != null) {
					populateCarousel(result);
				}
			}
		};

		retrieveProfileTask.executeOnExecutor(module.getExecutor());
	}

	private void populateProfile(Player player) {

		// A player without a profile is handled like a failed load.
		if (player != null && player.profile != null) {
			cachedPlayer = player;
			profileEditButton.setText(player.profile.getAlias());
			setSelectedAvatar();
		}
	}

	private void populateCarousel(Map<String, URI> listOfAvatars) {
		profileImageAdapter = new ProfileImageCarouselAdapter(getApplicationContext(), listOfAvatars,
				sicscasso);
		((AdapterView) carousel).setAdapter((Adapter) profileImageAdapter);
		setSelectedAvatar();
	}

	/**
	 * Called after each of the two loads. It acts only when both the player and the adapter exist,
	 * so the load that finishes second applies the saved avatar's position.
	 */
	private void setSelectedAvatar() {

		if (cachedPlayer != null && carousel != null && carousel.getAdapter() != null) {
			final int position = profileImageAdapter.findPositionByAvatarId(cachedPlayer.profile.getAvatarId());
			carousel.setSelection(position);
		}
	}

	private void setOnClickListeners() {

		carousel.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Choosing an avatar only moves focus to Save; the chosen avatar is read from the
				// carousel selection at save time.
				saveAndExitButton.requestFocus();

			}
		});

		// Save and exit Button
		FontableButton saveButton = (FontableButton)findViewById(R.id.save_profile);
		saveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The first-time flag is cleared before saving, so it stays cleared even if
				// validation or the server call then fails.
				if (isNewUser) {
					SharedPreferencesManager.setFirstTimeUser(ProfileEdit.this, false);
				}
				saveProfile(false);

			}
		});

		// Cancel Button
		FontableButton cancelButton = (FontableButton) findViewById(R.id.cancel_profile_edit);
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onCancel();
			}
		});

		// Learn More Button
		FontableButton learnMore = (FontableButton) findViewById(R.id.learn_more);
		learnMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showLearnMore();
			}
		});

		// Nickname field
		profileEditButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Focuses the nickname field and asks the input method to show its keyboard.
				profileEditButton.requestFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(profileEditButton, 0);
			}
		});
	}

	/**
	 * With hideProfile true, validation is skipped and only the hidden attribute is set. With
	 * false, the nickname and avatar are validated and the full profile is sent. Both paths run
	 * the server call on the module executor and report back through ProfileSaveResults.
	 */
	private void saveProfile(final boolean hideProfile) {
		String profileName = profileEditButton.getText().toString();
		int minLength = 8;
		int maxLength = 20;

		if (!hideProfile) {
			// The bounds are inclusive: 8 to 20 characters pass, so a 7-character name is rejected
			// and a 20-character one is accepted.
			if(profileName.length() <  minLength || profileName.length() > maxLength) {
				showErrorDialog(getString(R.string.profilepage_edit_username_length_error));
				return;
			}
			// Either async load failing or still pending leaves one of these null.
			if (profileImageAdapter == null || cachedPlayer == null) {
				showErrorDialog(getString(R.string.profilepage_edit_username_internal_server_error));
				return;
			}
			// The selected carousel position indexes the adapter's items, and that item's key
			// becomes the avatar id.
			int position = carousel.getSelectedItemPosition();
			String profileAvatarKey = profileImageAdapter.getItem(position).key;
			// The cached profile is changed before the server call, so a failed save keeps these
			// edits in memory for the next attempt.
			cachedPlayer.profile.setAlias(profileName);
			cachedPlayer.profile.setAvatarId(profileAvatarKey);
		}

		AsyncTask<Profile, Void, ProfileSaveResults> updateProfileTask = new AsyncTask<Profile, Void, ProfileSaveResults>() {

			@Override
			protected ProfileSaveResults doInBackground(Profile... profile) {
				ProfileSaveResults results = new ProfileSaveResults();

				try {

					// In the hide path the profile argument is null and is never read.
					if(hideProfile){
						module.getProfileClient().updateProfileHiddenAttribute(true);
					} else {
						module.getProfileClient().updateProfile(profile[0], null);
					}
					results.message = null;
					results.closeWindow = true;
				} catch (DuplicateAliasException e) {
					results.editProfileFailed = true;
					results.message = getString(R.string.profilepage_edit_username_duplicate_alias_error);
				} catch (InappropriateAliasException e) {
					results.editProfileFailed = true;
					results.message = getString(R.string.profilepage_edit_username_inappropriate_alias_error);
				} catch (InvalidAliasException e) {
					results.editProfileFailed = true;
					results.message = getString(R.string.profilepage_edit_username_invalid_alias_error);
				} catch (Exception e) {
					results.editProfileFailed = true;
					results.message = getString(R.string.profilepage_edit_username_internal_server_error);
					Log.d(TAG, "Update Profile Exception", e);
				}

				return results;
			}

			@Override
			protected void onPostExecute(ProfileSaveResults result) {

				if (result != null) {

					if (result.editProfileFailed) {

						// An empty message shows no dialog; the screen stays open either way after
						// a failure.
						if (!TextUtils.isEmpty(result.message)) {
							showErrorDialog(result.message);
						}
					} else{
						// Success clears the client's cached profile, then closes the screen when
						// closeWindow is set, which the success path always does.
						module.getGameCircleClient().clearProfileCache();
						if (result.closeWindow) finish();
					}

				}
			}
		};

		// Passes null when hiding, because cachedPlayer may not have loaded yet.
		updateProfileTask.executeOnExecutor(module.getExecutor(), hideProfile ? null : cachedPlayer.profile);
	}

	private void showErrorDialog(String message){
		AlertDialog.Builder alertDlog = new AlertDialog.Builder(this).setMessage(message)

				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		alertDlog.show();
	}

	private void onCancel() {
		// For a first-time user, Cancel starts the hide task and clears the flag. finish does not
		// wait for that task, whose result arrives after the activity is already finishing.
		if(isNewUser){
			saveProfile(true);
			SharedPreferencesManager.setFirstTimeUser(ProfileEdit.this, false);
		}
		finish();
	}

	private void showLearnMore() {
		ReadDialogFragment dialog = new ReadDialogFragment();
		SingleViewProvider progProvider = ProfileEdit.getDefaultExpandedContentProvider(getResources()
				.getString(R.string.ftue_learn_more_dialog_text));
		dialog.setContentViewProvider(progProvider);
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		// Shown as a dialog fragment with no back-stack entry; commitAllowingStateLoss avoids an
		// exception if the activity state has already been saved.
		ft.disallowAddToBackStack();
		ft.add(dialog, "read text");
		ft.commitAllowingStateLoss();
	}

	@Override
	public void onBackPressed() {
		onCancel();
	}


	private static SingleViewProvider getDefaultExpandedContentProvider(final String readText) {
		return new SingleViewProvider() {
			@Override
			public View getView(Context context, LayoutInflater inflater, ViewGroup parent) {
				// With a non-null parent, inflate attaches the layout to parent and returns
				// parent, so the text view is looked up from there.
				View snagView = inflater.inflate(R.layout.read_dialog_default_layout, parent);

				TextView txt = (TextView) snagView.findViewById(R.id.txt);
				txt.setText(readText);

				return snagView;
			}

		};
	}

	/**
	 * Outcome of a save task: on success closeWindow is true and message is null; on failure
	 * editProfileFailed is true and message holds the error text.
	 */
	private static class ProfileSaveResults {
		public String message;
		public boolean closeWindow = false;
		public boolean editProfileFailed = false;
	}
}
