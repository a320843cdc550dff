/*
 * Shows a plain Dialog whose list rows come from a string array through an ArrayAdapter on
 * ww_select_dialog_item. Tapping a row dismisses the dialog first, then passes the row's index and
 * string to the caller's listener. The returned dialog is already showing, and a touch outside it
 * also closes it.
 */
package com.ww.wwalertdialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * List dialogs on the layout ww_select_dialog.
 */
public class WWDialog {

	/**
	 * The callback for the tapped row. position indexes the items array given to showListDialog.
	 */
	public interface DialogItemClickListener {
		void confirm(int position, String result);
	}

	/** Shows items in a list; tapping one dismisses the dialog and reports it. An empty title hides the title row. */
	public static Dialog showListDialog(Context context, String title, final String[] items,
			final DialogItemClickListener listener) {
		View layout = LayoutInflater.from(context).inflate(R.layout.ww_select_dialog, null);
		final Dialog dialog = new Dialog(context, R.style.WW_Theme_Dialog_Alert);
		TextView titleView = (TextView) layout.findViewById(R.id.title);
		if (TextUtils.isEmpty(title)) {
			titleView.setVisibility(View.GONE);
		} else {
			titleView.setText(title);
		}
		ListView listView = (ListView) layout.findViewById(R.id.my_select_dialog_listview);
		listView.setAdapter(new ArrayAdapter<String>(context, R.layout.ww_select_dialog_item, items));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dialog.dismiss();
				// The listener is called with no null check, so callers must always pass one.
				listener.confirm(position, items[position]);
			}
		});
		dialog.setContentView(layout);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		return dialog;
	}
}
