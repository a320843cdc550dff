/*
 * Subclasses give a layout per position, by default resId, and a holder per position. getView
 * inflates and binds a row only when no recycled row is passed in, then fills the row through
 * buildData every time. Every mutator changes listData and then calls notifyDataSetChanged, so the
 * list refreshes right away.
 */
package com.ww.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over its own ArrayList: a row is inflated from getItemViewId once, bound by its
 * IViewHolder (kept in the row's plain tag) and refilled through buildData on every getView.
 */
public abstract class ABaseAdapter<T> extends BaseAdapter {

	private Context context;
	protected int resId;
	/**
	 * getList returns this list itself; changes made through it show only after
	 * notifyDataSetChanged.
	 */
	protected List<T> listData = new ArrayList<T>();

	public ABaseAdapter(Context context, int resId) {
		this.context = context;
		this.resId = resId;
	}

	public Context getContext() {
		return context;
	}

	/**
	 * Override to vary the layout. A recycled row keeps the layout and holder made for the
	 * position it was first inflated at.
	 */
	protected int getItemViewId(int position) {
		return resId;
	}

	protected abstract IViewHolder<? super T> getViewHolder(int position);

	public List<T> getList() {
		return listData;
	}

	/** Replaces the contents with a copy of list; null empties the adapter. */
	public void addList(List<T> list) {
		listData.clear();
		if (list != null) {
			listData.addAll(list);
		}
		notifyDataSetChanged();
	}

	public void appendList(List<T> list) {
		if (list != null) {
			listData.addAll(list);
		}
		notifyDataSetChanged();
	}

	public void appendListTop(List<T> list) {
		if (list != null) {
			// Prepends in order: [a, b] with top list [x, y] becomes [x, y, a, b].
			listData.addAll(0, list);
		}
		notifyDataSetChanged();
	}

	public void addItem(T item) {
		listData.add(item);
		notifyDataSetChanged();
	}

	public void addFristItem(T item) {
		listData.add(0, item);
		notifyDataSetChanged();
	}

	public void delItem(T item) {
		// Removes only the first element equal to item by equals; no match still notifies.
		listData.remove(item);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public T getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids shift when items are inserted or removed before a row.
		return position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		IViewHolder<? super T> holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(getItemViewId(position), parent, false);
			// A holder is made and bound only for a freshly inflated row and is kept in the row's
			// tag for reuse.
			holder = getViewHolder(position);
			holder.createView(convertView);
			convertView.setTag(holder);
		} else {
			holder = (IViewHolder<? super T>) convertView.getTag();
		}
		// Runs for every row shown, so buildData must reset every view it touches; a recycled row
		// may still show an earlier item.
		holder.buildData(position, getItem(position));
		return convertView;
	}
}
