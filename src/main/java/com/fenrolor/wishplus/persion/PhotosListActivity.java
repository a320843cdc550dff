/*
 * Shows a grid of ShopImgBean images passed as the "imgs" serializable extra, with an optional
 * edit mode allowed by the boolean "edit" extra. When editing is allowed, the right title button
 * toggles between browsing and selecting: selecting shows the edit bar, hides the back button,
 * lets the select-all box check or clear every image, and registers this activity as the adapter's
 * listener so the title shows the selected count. The delete button only shows a toast.
 */
package com.fenrolor.wishplus.persion;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;

import com.ww.adapter.ShopImgAdapter;
import com.ww.bean.ShopImgBean;

import java.util.ArrayList;
import java.util.List;

public class PhotosListActivity extends BaseActivity implements ShopImgAdapter.NotifyListener {
	private static final String STR_EDIT = "编辑";
	private static final String STR_CANCEL = "取消";
	private static final String STR_TITLE = "商户相册";
	private GridView gridView;
	private ShopImgAdapter mAdapter;
	/** 是否可以编辑*/
	private boolean isEditAction = false;
	/**
	 * Current mode, toggled by the right title button; isEditAction only says whether that mode is
	 * offered.
	 */
	private boolean edit = false;
	private Button btnEdit,btnDel;
	private View llayEdit;
	private CheckBox checkAll;
	private List<ShopImgBean> imgs;
	private View viewBack;
	@Override
	protected int getLayoutResId() {
		// initView and initListener both branch on this flag.
		isEditAction = getIntent().getBooleanExtra("edit", false);
		return R.layout.activity_imgs_list;
	}

	@Override
	protected void initView() {
		// The extra must be an ArrayList for this cast; a missing list finishes the activity.
		imgs = (ArrayList<ShopImgBean>) getIntent().getSerializableExtra("imgs");
		if(imgs == null){
			finish();
		}else{
			gridView = (GridView) findView(R.id.gridView);
			// Edit views are looked up only when editing is allowed, so llayEdit, checkAll and
			// btnDel stay null otherwise.
			if (isEditAction) {
				llayEdit = findViewById(R.id.llayEdit);
				checkAll = (CheckBox) findView(R.id.checkAll);
				btnDel = (Button) findView(R.id.btnDel);
			}
		}
	}

	@Override
	protected void initListener() {
		setTitle(STR_TITLE);
		viewBack = setTitleLeftBtn(0, this, 0, 0);
		setBtnBack((Button) viewBack);
		// The right button, delete listener and select-all listener are wired only in edit mode.
		if (isEditAction) {
			btnEdit = (Button) setTitleRightBtn(0, this, 0, 0);
			btnEdit.setText(STR_EDIT);
			addListener(btnDel);
			checkAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					// Checking the box selects every image in the adapter; unchecking clears the
					// selection.
					if (isChecked) {
						mAdapter.checkAll();
					} else {
						mAdapter.clear();
					}
				}
			});
		}
	}

	@Override
	protected void initData() {
		mAdapter = new ShopImgAdapter(this);
		gridView.setAdapter(mAdapter);
		mAdapter.addList(imgs);
	}

	private void onEditStatus() {
		edit = true;
		llayEdit.setVisibility(View.VISIBLE);
		btnEdit.setText(STR_CANCEL);
		viewBack.setVisibility(View.GONE);
		mAdapter.setEdit(true);
		// This activity listens to the adapter only from here until onCancelEdit sets the listener
		// to null.
		mAdapter.setNotifyListener(this);
	}

	private void onCancelEdit() {
		edit = false;
		// If the box was checked, this fires its listener, which clears the adapter's selection
		// before leaving edit mode.
		checkAll.setChecked(false);
		llayEdit.setVisibility(View.GONE);
		btnEdit.setText(STR_EDIT);
		viewBack.setVisibility(View.VISIBLE);
		mAdapter.setEdit(false);
		mAdapter.setNotifyListener(null);
		// Restores the plain title in case a selected count was showing.
		setTitle(STR_TITLE);
	}
	
	public void onDel(View v){
		showToast("删除");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btnDel:
			onDel(v);
			break;
		case R.id.title_right_btn:
			// The same button enters and leaves edit mode, based on the edit flag.
			if (edit) {
				onCancelEdit();
			} else {
				onEditStatus();
			}
			break;
		case R.id.title_left_btn:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	public void notifyChange() {
		if (edit) {
			// Example: 3 checked images set the title to "已选择3张照片"; 0 restores the plain title.
			int num = mAdapter.getCheckImgBeans().size();
			if (num <= 0) {
				setTitle(STR_TITLE);
			} else {
				setTitle(String.format("已选择%d张照片", num));
			}
		}
	}

}
