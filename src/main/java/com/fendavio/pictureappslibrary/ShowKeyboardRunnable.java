package com.fendavio.pictureappslibrary;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Shows the soft keyboard for the comment box once it can take the input.
 */
final class ShowKeyboardRunnable implements Runnable {
	private final EditText editText;

	ShowKeyboardRunnable(EditText editText) {
		this.editText = editText;
	}

	@Override
	public final void run() {
		// The service is looked up from the box's own context on each run.
		InputMethodManager inputMethodManager = (InputMethodManager) editText.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_IMPLICIT makes an implicit request, which the system may decline.
		inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}
}
