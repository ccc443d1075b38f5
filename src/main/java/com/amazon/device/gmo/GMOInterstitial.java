/*
 * Shows a fallback screen for the foreground game with its cover image and two buttons: return
 * closes the screen, exit goes to the home screen. onCreate reads the GameInformation from the
 * GAME_INFO extra or, failing that, detects the top window package, and only then sets the cover,
 * since setCoverImage reads gameInfo.
 */
package com.amazon.device.gmo;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.amazon.device.gmo.util.GameInformation;
import com.amazon.device.gmo.util.IntentLauncher;
import com.amazon.device.gmo.util.TopWindowDetector;
import com.amazon.tv.view.FontableButton;

public class GMOInterstitial extends Activity {
    private GameInformation gameInfo;
    private static final String TAG = "Game."+GMOInterstitial.class.getSimpleName();
    /**
     * Taken from the HOME_BUTTON extra in onCreate; stays true when the intent or the extra is
     * missing.
     */
    boolean homeButton = true;

    // Listens to the return button and all it does is finish the interstitial screen.
    View.OnClickListener returnButtonListener = new View.OnClickListener() {
        public void onClick(View v) {
            finish();
        }
    };

    // Listens to the exit button and returns to the home screen.
    View.OnClickListener exitButtonListener = new View.OnClickListener() {
        public void onClick(View v) {
            if(homeButton) {
                IntentLauncher.launchHome(v.getContext());
            } else {
                IntentLauncher.launchHome(v.getContext());
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gmo_interstitial);
        if(getIntent() != null)
            homeButton = getIntent().getBooleanExtra(MainIntentResolver.HOME_BUTTON, true);
        // Both buttons are looked up in the layout and used without a null check, so the layout
        // must contain them.
        FontableButton returnButton = (FontableButton)findViewById(R.id.interstitial_return);
        FontableButton exitButton = (FontableButton)findViewById(R.id.interstitial_exit);

        returnButton.setOnClickListener(returnButtonListener);
        exitButton.setOnClickListener(exitButtonListener);
        ReadPackageInformation();
        setCoverImage();
    }

    public void setCoverImage() {
        ImageView coverView  = (ImageView)findViewById(R.id.cover);
        // A decoded largeImage file takes precedence over the installed app icon; an unknown
        // package leaves the cover as the layout set it.
        if(gameInfo.largeImage != null) {
            Bitmap bitmap = BitmapFactory.decodeFile(gameInfo.largeImage);
            coverView.setImageBitmap(bitmap);
        } else {
            try {
                Drawable game_icon = getPackageManager().getApplicationIcon(gameInfo.packageName);
                coverView.setImageDrawable(game_icon);
            } catch (PackageManager.NameNotFoundException e) {
                Log.i(TAG, "Could not find package", e);
            }
        }
    }

    private void ReadPackageInformation() {
        if(getIntent() != null && getIntent().getExtras() != null) {
            gameInfo = getIntent().getExtras().getParcelable(MainIntentResolver.GAME_INFO);
        }
        if(gameInfo == null) {
            // Unlike in GMOActivity, this detection runs on the UI thread inside onCreate, and no
            // GameCircle information is read.
            String packageName = TopWindowDetector.getTopWindowPackageName(getApplicationContext(), true);
            gameInfo = new GameInformation(packageName, getApplicationContext());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        // The mode button closes this screen just as the return button does; other keys go to the
        // base Activity.
        if (keyCode == KeyEvent.KEYCODE_BUTTON_MODE) {
            finish();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }
}
