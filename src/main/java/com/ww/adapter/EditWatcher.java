package com.ww.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Keeps a money field formatted as yuan: the digits typed are read as fen, so "5050" shows
 * "¥50.50". The caller strips the same characters to read the amount back.
 */
public class EditWatcher implements TextWatcher {

	private EditText editText;
	private String current = "";

	public EditWatcher(EditText editText) {
		this.editText = editText;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		String txt = s.toString();
		if (txt.equals(current)) {
			return;
		}
		NumberFormat format = NumberFormat.getCurrencyInstance(Locale.CHINA);
		String replaceable = String.format("[%s, \\s.]", format.getCurrency().getSymbol(Locale.CHINA));
		String cleanString = txt.replaceAll(replaceable, "");
		String formatted = cleanString.length() == 0 ? ""
				: format.format(new BigDecimal(cleanString).movePointLeft(2));
		current = formatted;
		editText.removeTextChangedListener(this);
		editText.setText(formatted);
		editText.setSelection(formatted.length());
		editText.addTextChangedListener(this);
	}
}
