/*
 * Drives a city picker with three row kinds. Position 0 shows the located city, position 1 a grid
 * of hot cities, and each later position one data city with a letter header. getCount and getItem
 * shift the data by two so these fixed rows sit above it. Every tappable city carries its CityBean
 * as its view tag and shares btnLocListener, which forwards the bean to the UpdateCityListener.
 */
package com.ww.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenrolor.wishplus.persion.R;
import com.ww.bean.CityBean;
import com.ww.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

public class CityAdapter extends ABaseAdapter<CityBean> {

	private List<CityBean> mHotCitys;
	private IViewHolder<CityBean> mHotViewHolder,mLocCityViewHolder;
	public CityAdapter(Context context,UpdateCityListener listener) {
		super(context, 0);
		mUpdateCityListener = listener;
		mHotCitys = new ArrayList<CityBean>();
		mHotViewHolder = new HotViewHolder();
		mLocCityViewHolder = new LocViewHolder();
	}
	
	private UpdateCityListener mUpdateCityListener;

	public interface UpdateCityListener {
		void updateCity(CityBean city);
	}

	/**
	 * A null tag or a missing listener makes the click do nothing.
	 */
	private View.OnClickListener btnLocListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			CityBean bean = (CityBean) v.getTag();
			if (bean != null && mUpdateCityListener != null) {
				mUpdateCityListener.updateCity(bean);
			}
		}
	};

	private CityBean mLocCityBean = null;

	/**
	 * The bean is stored first so later binds see it too. LocViewHolder ignores its bean argument
	 * and reads mLocCityBean instead. The holder is redrawn in place only once its view exists.
	 */
	public void refreshLoc(CityBean cityBean) {
		mLocCityBean = cityBean;
		if (mLocCityViewHolder.contentView != null) {
			mLocCityViewHolder.buildData(0, cityBean);
		}
	}
	
	/**
	 * This stores the caller's list reference. HotViewHolder reads mHotCitys directly, which is
	 * why the bean argument is null.
	 */
	public void refreshHotLoc(List<CityBean> hotCityBeans) {
		mHotCitys = hotCityBeans;
		if (mHotViewHolder.contentView != null) {
			mHotViewHolder.buildData(1, null);
		}
	}

	@Override
	protected int getItemViewId(int position) {
		switch (position) {
		case 0:
			return R.layout.item_city_loc;
		case 1:
			return R.layout.item_city_hot;
		}
		return R.layout.item_city;
	}

	@Override
	public int getItemViewType(int position) {
		switch (position) {
		case 0:
			return 0;
		case 1:
			return 1;
		}
		return 2;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public int getCount() {
		return super.getCount() + 2;
	}

	@Override
	public CityBean getItem(int position) {
		// Positions 0 and 1 map to no data and return null; position 2 maps to data index 0.
		position = position - 2;
		if (position < 0) {
			return null;
		}
		return super.getItem(position);
	}

	@Override
	protected IViewHolder<CityBean> getViewHolder(int position) {
		IViewHolder<CityBean> holder;
		// Types 0 and 1 always return the same holder object kept in a field, which refreshLoc and
		// refreshHotLoc rely on. Ordinary rows get a new CityViewHolder each time.
		switch (getItemViewType(position)) {
		case 0:
			holder = mLocCityViewHolder;
			break;
		case 1:
			holder = mHotViewHolder;
			break;
		default:
			holder = new CityViewHolder();
			break;
		}
		return holder;
	}
	
	private class LocViewHolder extends IViewHolder<CityBean> {
		
		TextView textLocing;
		Button btnLoc;

		@Override
		public void initView() {
			textLocing = (TextView) findView(R.id.textLocing);
			btnLoc = (Button) findView(R.id.btnCurrLoc);
			btnLoc.setOnClickListener(btnLocListener);
		}
		
		@Override
		public void buildData(int position, CityBean obj) {
			if (mLocCityBean == null) {
				textLocing.setVisibility(View.VISIBLE);
				btnLoc.setVisibility(View.GONE);
			} else {
				textLocing.setVisibility(View.GONE);
				btnLoc.setVisibility(View.VISIBLE);
				btnLoc.setTag(mLocCityBean);
				btnLoc.setText(mLocCityBean.getName());
			}
		}
	}

	class HotViewHolder extends IViewHolder<CityBean> {

		ABaseAdapter<CityBean> adapter;
		NoScrollGridView mGridView;
		TextView textToast;

		@Override
		public void initView() {
			mGridView = (NoScrollGridView) findView(R.id.noScrollGridView);
			textToast = (TextView) findView(R.id.textToast);
			adapter = new ABaseAdapter<CityBean>(getContext(),
					R.layout.item_city_btn) {

				@Override
				protected IViewHolder<CityBean> getViewHolder(int position) {
					return new GridViewHolder();
				}
			};
			mGridView.setAdapter(adapter);
		}

		@Override
		public void buildData(int position, CityBean obj) {
			
			if (mHotCitys == null || mHotCitys.isEmpty()) {
				textToast.setVisibility(View.VISIBLE);
				mGridView.setVisibility(View.GONE);
			} else {
				textToast.setVisibility(View.GONE);
				mGridView.setVisibility(View.VISIBLE);
				adapter.addList(mHotCitys);
			}
		}
	}

	class GridViewHolder extends IViewHolder<CityBean> {

		Button btnCity;

		@Override
		public void initView() {
			btnCity = (Button) findView(R.id.btn);
			btnCity.setOnClickListener(btnLocListener);
		}

		@Override
		public void buildData(int position, CityBean obj) {
			btnCity.setText(obj.getName());
			btnCity.setTag(obj);
		}
	}

	class CityViewHolder extends IViewHolder<CityBean> {

		TextView textCity;
		TextView textLetter;

		@Override
		public void initView() {
			textCity = (TextView) findView(R.id.textCity);
			textLetter = (TextView) findView(R.id.textDesc);
			textCity.setOnClickListener(btnLocListener);
		}

		@Override
		public void buildData(int position, CityBean obj) {
			textCity.setText(obj.getName());
			textCity.setTag(obj);

			// The section is the first char of the sort key, as an int, and the scan looks for the
			// first row whose upper-cased initial matches. With sort keys A, A, B at positions 2
			// to 4, the sections resolve to 2, 2 and 4, so only positions 2 and 4 show a letter.
			int section = getSectionForPosition(position);
			int positionSec = getPositionForSection(section);
			if (position == positionSec) {
				textLetter.setVisibility(View.VISIBLE);
				textLetter.setText(obj.getSort());
			} else {
				textLetter.setVisibility(View.GONE);
			}
		}

		public int getSectionForPosition(int position) {
			return getItem(position).getSort().charAt(0);
		}

		public int getPositionForSection(int section) {
			// Starting at 2 skips the location and hot rows, whose getItem is null.
			for (int i = 2; i < getCount(); i++) {
				String sortStr = getItem(i).getSort();
				char firstChar = sortStr.toUpperCase().charAt(0);
				if (firstChar == section) {
					return i;
				}
			}
			return -1;
		}
	}
}
