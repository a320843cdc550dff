/*
 * Lets the user answer exactly two security questions. Without extras the questions are set for
 * the first time; with the "modify" extra, the previously chosen questions passed in
 * "QuestionBeans" are replaced. The questions load from the local database in a background task
 * into the adapter. On save, rows with a non-empty answer are counted, and only a count of exactly
 * two is sent through UserApi. On success, the chosen ids are stored in the cached user as a
 * comma-separated string and the screen finishes.
 */
package com.fenrolor.wishplus.persion.user;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.fenrolor.wishplus.persion.BaseActivity;
import com.fenrolor.wishplus.persion.R;
import com.ww.adapter.SecurityQuestionAdapter;
import com.ww.bean.QuestionBean;
import com.ww.bean.ResponseBean;
import com.ww.bean.UserBean;
import com.ww.db.DaoUtils;
import com.ww.http.UserApi;
import com.ww.network.HttpCallback;
import com.ww.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * @描述: 设置安全问题
 */
public class SecurityIssueActivity extends BaseActivity{
	
	private SecurityQuestionAdapter mAdapter;
	private ListView listView;
	private boolean modifyAnswer;//修改安全问题答案,默认false
	/**
	 * Filled only in modify mode and passed to modifyProblem as the old questions; it stays null
	 * otherwise.
	 */
	private List<QuestionBean> questionBeans;

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_security_issue;
	}

	@Override
	protected void initView() {
		modifyAnswer = getIntent().getBooleanExtra("modify", false);
		if (modifyAnswer) {
			questionBeans = (List<QuestionBean>) getIntent().getSerializableExtra("QuestionBeans");
		}
		listView = (ListView) findView(R.id.listView);
	}

	@Override
	protected void initListener() {
		setTitle("设置安全问题");
		setTitleRightBtn(R.string.title_text_save, this);
		setBtnBack((Button) setTitleLeftBtn(0, this, 0, 0));
	}

	@Override
	protected void initData() {
		mAdapter = new SecurityQuestionAdapter(this, 0);
		listView.setAdapter(mAdapter);
		// The database read runs off the main thread, and the adapter is filled in onPostExecute.
		new LoadQuestionTask().execute();
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_right_btn://保存
			onSave();
			break;
		case R.id.title_left_btn://返回
			onBackPressed();
			break;
		default:
			break;
		}
	}
	
	/** 保存问题和答案*/
	private void onSave() {
		final List<QuestionBean> tempBeans = new ArrayList<>();
		// Only rows with an answer count: one answered row gives the first toast, three give the
		// second, and only two go on.
		for (QuestionBean qu : mAdapter.getList()) {
			if (!TextUtils.isEmpty(qu.getAnswer())) {
				tempBeans.add(qu);
			}
		}
		if (tempBeans.size() < 2) {
			showToast("请任选2个问题作答");
			for (QuestionBean qu : tempBeans) {
				System.out.println(String.format("question : %s", qu.getQuestion()));
			}
			return;
		}else if (tempBeans.size() > 2){
			for (QuestionBean qu : tempBeans) {
				System.out.println(String.format("question : %s", qu.getQuestion()));
			}
			showToast("请任选2个问题作答,删除多余的");
			return;
		}
		hideSoftKeyBord(listView);
		if (!modifyAnswer) {
			// Setting for the first time and modifying send the same two answered questions
			// through different calls; modifying also sends the old list.
			UserApi.setProblem(tempBeans, new HttpCallback(this, true) {
				@Override
				public void resultSuccess(ResponseBean response) {
					ToastUtil.showToast(SecurityIssueActivity.this, "问题设置成功");
					UserBean user = getUser_2();
					// The ids are joined with commas and no trailing comma: ids 3 and 7 give
					// "3,7".
					StringBuffer buffer = new StringBuffer();
					for (int i=0;i<tempBeans.size();i++) {
						buffer.append(tempBeans.get(i).getId());
						if (i!=tempBeans.size()-1) {
							buffer.append(",");
						}
					}
					user.setIds_config_security_question(buffer.toString());
					setUser(user);
					finish();
				}
			});
		}else {
			UserApi.modifyProblem(questionBeans, tempBeans, new HttpCallback(this, true) {
				@Override
				public void resultSuccess(ResponseBean response) {
					ToastUtil.showToast(SecurityIssueActivity.this, "问题修改成功");
					UserBean user = getUser_2();
					StringBuffer buffer = new StringBuffer();
					for (int i=0;i<tempBeans.size();i++) {
						buffer.append(tempBeans.get(i).getId());
						if (i!=tempBeans.size()-1) {
							buffer.append(",");
						}
					}
					user.setIds_config_security_question(buffer.toString());
					setUser(user);
					finish();
				}
			});
		}
	}
	
	/**
	 * A non-static inner class, so it uses the activity's db and mAdapter directly.
	 */
	class LoadQuestionTask extends AsyncTask<Void, Void, Void>{
		
		private List<QuestionBean> beans;

		@Override
		protected Void doInBackground(Void... params) {
			beans = DaoUtils.getQuestionBeans(db.getSqliteHelperInstance().getReadableDatabase(), null);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// A null result from the database leaves the list empty.
			if (beans != null)
				mAdapter.addList(beans);
		}
		
	}
	
}
