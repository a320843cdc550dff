/*
 * Builds alert dialogs on its own inflated layout. Builder collects the title, message, custom
 * view, three optional buttons, cancelability and a key listener. create inflates the layout,
 * fills or hides each part, wires the buttons and hands the view to the dialog. The dialog
 * installs that view only in onCreate, which runs when it is first shown. show is create followed
 * by showing.
 */
package com.ww.wwalertdialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Alert dialog on the layout ww_alert_dialog. A button with a listener only calls it (the
 * listener dismisses when it wants to); a button without a listener dismisses the dialog.
 */
public class WWAlertDialog extends AlertDialog {

	/**
	 * The layout inflated by Builder.create. It becomes the dialog's content only in onCreate.
	 */
	private View mContentView;

	protected WWAlertDialog(Context context, View contentView) {
		super(context, R.style.WW_Theme_Dialog_Alert);
		mContentView = contentView;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The builder's layout replaces AlertDialog's own content.
		setContentView(mContentView);
	}

	public static class Builder {
		private Context context;
		private CharSequence title;
		private CharSequence message;
		private View view;
		private CharSequence positiveText, negativeText, neutralText;
		private DialogInterface.OnClickListener positiveListener, negativeListener, neutralListener;
		private boolean cancelable = true;
		private DialogInterface.OnKeyListener onKeyListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(CharSequence title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(CharSequence message) {
			this.message = message;
			return this;
		}

		public Builder setView(View view) {
			this.view = view;
			return this;
		}

		public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
			positiveText = text;
			positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
			negativeText = text;
			negativeListener = listener;
			return this;
		}

		public Builder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
			neutralText = text;
			neutralListener = listener;
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		public Builder setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
			this.onKeyListener = onKeyListener;
			return this;
		}

		/**
		 * Parts that are left unset are set to GONE rather than left blank, so the layout closes
		 * up around the parts that remain.
		 */
		public WWAlertDialog create() {
			View layout = LayoutInflater.from(context).inflate(R.layout.ww_alert_dialog, null);
			WWAlertDialog dialog = new WWAlertDialog(context, layout);
			setText((TextView) layout.findViewById(R.id.alertTitle), title);
			setText((TextView) layout.findViewById(R.id.message), message);
			ViewGroup custom = (ViewGroup) layout.findViewById(R.id.custom);
			// With no custom view, the container is hidden so it takes no space.
			if (view != null) {
				custom.addView(view);
			} else {
				custom.setVisibility(View.GONE);
			}
			// Each call returns whether its button is shown. Those three results decide the
			// dividers below.
			boolean pos = setButton(dialog, layout, R.id.button1, BUTTON_POSITIVE, positiveText, positiveListener);
			boolean neu = setButton(dialog, layout, R.id.button3, BUTTON_NEUTRAL, neutralText, neutralListener);
			boolean neg = setButton(dialog, layout, R.id.button2, BUTTON_NEGATIVE, negativeText, negativeListener);
			// line1 shows only when the positive button has at least one other button beside it.
			// line3 shows only when both neutral and negative are present. Example: positive and
			// negative only gives pos=true and neg=true, so line1 is visible, while neu=false
			// hides line3.
			layout.findViewById(R.id.line1).setVisibility(pos && (neu || neg) ? View.VISIBLE : View.GONE);
			layout.findViewById(R.id.line3).setVisibility(neu && neg ? View.VISIBLE : View.GONE);
			dialog.setCancelable(cancelable);
			dialog.setOnKeyListener(onKeyListener);
			return dialog;
		}

		public WWAlertDialog show() {
			WWAlertDialog dialog = create();
			dialog.show();
			return dialog;
		}

		/**
		 * A null or empty text hides the view; otherwise the text replaces whatever the layout
		 * held.
		 */
		private static void setText(TextView textView, CharSequence text) {
			if (TextUtils.isEmpty(text)) {
				textView.setVisibility(View.GONE);
			} else {
				textView.setText(text);
			}
		}

		/**
		 * Returns true when the button is shown. Only a null text hides it: an empty string still
		 * shows an empty button. which is passed through to the listener, so it can tell the three
		 * buttons apart.
		 */
		private static boolean setButton(final WWAlertDialog dialog, View layout, int id, final int which,
				CharSequence text, final DialogInterface.OnClickListener listener) {
			TextView button = (TextView) layout.findViewById(id);
			if (text == null) {
				button.setVisibility(View.GONE);
				return false;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onClick(dialog, which);
					} else {
						dialog.dismiss();
					}
				}
			});
			return true;
		}
	}
}
