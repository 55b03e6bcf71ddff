/*
 * Dialog button listener that closes dialog 1 on its activity, ignoring the
 * IllegalArgumentException thrown if that dialog was never shown.
 */
package com.fendavio.pictureappslibrary;

import android.content.DialogInterface;

/**
 * Dismiss promo dialog on cancel click
 */
final class DismissDialogListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	DismissDialogListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		try {
			// This is the same id IntroPromoTask passes to showDialog.
			activity.dismissDialog(1);
		} catch (IllegalArgumentException e) {
			// do nothing
		}
	}
}
