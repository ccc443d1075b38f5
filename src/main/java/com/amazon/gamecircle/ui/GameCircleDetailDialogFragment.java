/*
 * Shows an empty AlertDialog centered on screen, sized in pixels from two dimension resources,
 * with a transparent window background. Subclasses change the size by overriding the width and
 * height resource getters, which onCreateDialog reads after the dialog is shown.
 */
package com.amazon.gamecircle.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

public class GameCircleDetailDialogFragment extends DialogFragment {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Not retained, so the fragment is rebuilt along with its activity on configuration
		// changes.
		setRetainInstance(false);
	}
	
	protected int getWidthResource() {
		return R.dimen.details_dialog_width;
	}
	
	protected int getHeightResource() {
		return R.dimen.details_dialog_height;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		// show() creates and displays the dialog, so its window exists before the attributes are
		// edited.
		Dialog dialog = builder.show();
		Window window = dialog.getWindow();
		
		WindowManager.LayoutParams wlp = window.getAttributes();
		
		wlp.gravity = Gravity.CENTER;
		
		Resources res = window.getContext().getResources();
		// getDimensionPixelSize converts each dimension to whole pixels for the current screen
		// density.
		wlp.width  = res.getDimensionPixelSize(getWidthResource());
		wlp.height = res.getDimensionPixelSize(getHeightResource());
		
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		// Applies the changed gravity and size to the window.
		window.setAttributes(wlp);

		
		return dialog;
	}
}
