/*
 * Six-cell password entry: one EditText takes the typed characters while six TextViews show one
 * "●" for each character, up to six. Each text change triggers afterTextChanged, which redraws
 * every cell from the EditText contents. Clicking the view or calling clear() moves focus back
 * into the EditText and asks for the soft keyboard.
 */
package com.ww.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrolor.wishplus.persion.R;

public class PasswordView extends LinearLayout implements View.OnClickListener, TextWatcher {

	private EditText editPass;
	private TextView textPass[];
	private static final String DEFAULT_TRANSFORMATION = "●";

	public PasswordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public PasswordView(Context context) {
		super(context);
		initViews();
	}

	private void initViews() {
		// Sets the cell count; every loop uses textPass.length, so a different size needs matching
		// text ids in the layout.
		textPass = new TextView[6];
		inflate(getContext(), R.layout.view_grid_password, this);

		editPass = (EditText) findViewById(R.id.edittext);

		for (int i = 0; i < textPass.length; i++) {
			// Cells are found by resource ids named text1 to text6 in the app package.
			textPass[i] = (TextView) findViewById(getResources().getIdentifier(String.format("text%d", (i + 1)), "id",
					getContext().getPackageName()));
		}

		editPass.addTextChangedListener(this);
		setOnClickListener(this);
	}

	public Editable getText() {
		return editPass.getText();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// The text is trimmed and capped at the cell count; e.g. "1234567" fills all six cells.
		String pass = editPass.getText().toString().trim();
		if (pass.length() > textPass.length) {
			pass = pass.substring(0, textPass.length);
		}

		for (int i = 0; i < pass.length(); i++) {
			textPass[i].setText(DEFAULT_TRANSFORMATION);
		}

		// Clears cells from the last one down to just after the filled ones; for "123", i runs 6,
		// 5, 4 and clears indexes 5, 4 and 3.
		for (int i = textPass.length; i > pass.length(); i--) {
			textPass[(i - 1)].setText(null);
		}
	}

	public void clear() {
		// Setting the text also fires afterTextChanged, which already empties the cells; the loop
		// below clears them directly as well.
		editPass.setText("");
		for (int i = 0; i < textPass.length; i++) {
			textPass[i].setText(null);
		}
		regFocus();
	}

	@Override
	public void onClick(View v) {
		regFocus();
	}

	public void regFocus() {
		editPass.setFocusable(true);
		editPass.setFocusableInTouchMode(true);
		editPass.requestFocus();
		// Places the cursor at the end so that new input is appended.
		editPass.setSelection(editPass.getText().length());
		InputMethodManager im = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		im.showSoftInput(editPass, InputMethodManager.SHOW_IMPLICIT);
	}

}
