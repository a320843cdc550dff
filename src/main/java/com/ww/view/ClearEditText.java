/*
 * Adds a clear icon that tracks focus and text. The icon is shown only while the field is focused
 * and not empty, and this is checked again on every text change and focus change. A tap that ends
 * over the icon consults the clear listener and empties the field, and the event is consumed. An
 * internal TextWatcher passes each text event on to the single OnTextChangeListener after updating
 * the icon.
 */
package com.ww.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.fenrolor.wishplus.persion.R;

/**
 * EditText with a clear icon on the right, shown while it is focused and not empty. Tapping the
 * icon asks the OnClearListener first; unless it returns true the text is cleared.
 */
public class ClearEditText extends EditText {

	public interface OnClearListener {
		/**
		 * Return true to keep the text; false clears it.
		 */
		boolean onClear();
	}

	public interface OnTextChangeListener {
		void onTextChanged(CharSequence s, int start, int before, int count);

		void beforeTextChanged(CharSequence s, int start, int count, int after);

		void afterTextChanged(Editable s);
	}

	private Drawable mClearDrawable;
	private OnClearListener mOnClearListener;
	private OnTextChangeListener mOnTextChangeListener;

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Index 2 is the right drawable, such as one set in XML; if none is set, the default
		// delete icon is used.
		mClearDrawable = getCompoundDrawables()[2];
		if (mClearDrawable == null) {
			mClearDrawable = getResources().getDrawable(R.drawable.delete);
		}
		// setCompoundDrawables draws nothing without bounds, so the intrinsic size is set once
		// here.
		mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
		setClearIconVisible(false);
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				if (mOnTextChangeListener != null) {
					mOnTextChangeListener.beforeTextChanged(s, start, count, after);
				}
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Recomputed on every change, so the icon appears after the first character and
				// disappears when the field is emptied.
				setClearIconVisible(hasFocus() && s.length() > 0);
				if (mOnTextChangeListener != null) {
					mOnTextChangeListener.onTextChanged(s, start, before, count);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (mOnTextChangeListener != null) {
					mOnTextChangeListener.afterTextChanged(s);
				}
			}
		});
	}

	public void setOnClearListener(OnClearListener listener) {
		mOnClearListener = listener;
	}

	public void setOnTextChanageListener(OnTextChangeListener listener) {
		mOnTextChangeListener = listener;
	}

	private void setClearIconVisible(boolean visible) {
		Drawable[] ds = getCompoundDrawables();
		// Only the right slot changes; the left, top and bottom drawables stay as they were.
		setCompoundDrawables(ds[0], ds[1], visible ? mClearDrawable : null, ds[3]);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		if (mClearDrawable != null) {
			// Losing focus hides the icon even when text is present.
			setClearIconVisible(focused && length() > 0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The icon lies between width − totalPaddingRight and width − paddingRight. Example: width
		// 500, padding 10, icon 40 → x between 450 and 490.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() > getWidth() - getTotalPaddingRight()
				&& event.getX() < getWidth() - getPaddingRight()) {
			if (mOnClearListener == null || !mOnClearListener.onClear()) {
				setText("");
			}
			// The tap is consumed, so it does not reach the normal EditText handling.
			return true;
		}
		return super.onTouchEvent(event);
	}
}
