/*
 * Asks the user to answer their stored security questions and, once the server accepts the
 * answers, forwards them to the next screen. initView reads the "action" extra, and initData loads
 * the question ids from the local database on a background AsyncTask into the adapter. The title's
 * next button runs onSave, which checks every answer is filled and sends the answers with
 * UserApi.checkProblem. On success it opens ModifyPayPassActivity or SecurityIssueActivity
 * depending on action, passing the answered questions along.
 */
package com.fenrolor.wishplus.persion.user;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrolor.wishplus.persion.BaseActivity;
import com.fenrolor.wishplus.persion.R;
import com.ww.adapter.SecurityQuestionAdapter;
import com.ww.bean.QuestionBean;
import com.ww.bean.ResponseBean;
import com.ww.bean.UserBean;
import com.ww.db.DaoUtils;
import com.ww.http.UserApi;
import com.ww.network.HttpCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 验证安全问题
 *
 */
public class ValidateIssueActivity extends BaseActivity {

	private ListView listView;
	private TextView textToast;

	private SecurityQuestionAdapter mAdapter;

	/**
	 * Stays -1 when the intent has no "action" extra. ACTION_FORGET_PAY_PASS takes the pay-password route, and every
	 * other value takes the security-question route.
	 */
	private int action = -1;

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_validate_issue;
	}

	@Override
	protected void initView() {
		action = getIntent().getIntExtra("action", -1);
		listView = (ListView) findView(R.id.listView);
		textToast = (TextView) findView(R.id.textToast);

		// ACTION_FORGET_PAY_PASS replaces the default hint with the pay-password prompt.
		if (ModifyPayPassActivity.ACTION_FORGET_PAY_PASS == action) {
			textToast.setText(getString(R.string.text_modify_issue_prompt));
		}
	}

	@Override
	protected void initListener() {
		setTitle("验证安全问题");
		setTitleRightBtn(R.string.title_text_next, this);
		setBtnBack((Button) setTitleLeftBtn(0, this, 0, 0));
	}

	@Override
	protected void initData() {
		mAdapter = new SecurityQuestionAdapter(this, 1);
		listView.setAdapter(mAdapter);

		UserBean user = getUser_2();
		// The question ids come from the cached user. The database read runs off the main thread,
		// and the results reach the adapter in onPostExecute.
		new LoadQuestionTask().execute(user.getIds_config_security_question());
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_right_btn:
			onSave();
			break;
		case R.id.title_left_btn:
			onBackPressed();
			break;
		}
	}

	private void onSave() {
		hideSoftKeyBord(listView);
		// The answers are read from the adapter's list items, and this same list is validated,
		// sent to the server and later passed to the next screen.
		final List<QuestionBean> tempBeans = mAdapter.getList();
		for (QuestionBean questionBean : tempBeans) {
			// Stops at the first blank answer. An empty list passes straight through to the
			// request.
			if (TextUtils.isEmpty(questionBean.getAnswer())) {
				showToast("请认真填写答案");
				return;
			}
		}
		HttpCallback callback = new HttpCallback(this, true) {
			public void resultSuccess(ResponseBean responseBean) {
				Intent intent = null;
				switch (action) {
				case ModifyPayPassActivity.ACTION_FORGET_PAY_PASS:
					intent = new Intent(ValidateIssueActivity.this, ModifyPayPassActivity.class);
					intent.putExtra("action", action);
					// The cast requires the adapter's list to be an ArrayList at runtime; any
					// other List type throws ClassCastException here.
					intent.putExtra("QuestionBeans", (ArrayList<QuestionBean>) tempBeans);
					startActivity(intent);
					finish();
					break;
				default:
					intent = new Intent(ValidateIssueActivity.this, SecurityIssueActivity.class);
					// The default route flags the next screen with modify=true and hands over the
					// verified questions.
					intent.putExtra("modify", true);
					intent.putExtra("QuestionBeans", (ArrayList<QuestionBean>) tempBeans);
					startActivity(intent);
					finish();
					break;
				}
			}

		};
		UserApi.checkProblem(tempBeans, callback);
	}

	class LoadQuestionTask extends AsyncTask<String, Void, Void> {
		private List<QuestionBean> beans;

		@Override
		protected Void doInBackground(String... params) {
			// params[0] is the id string taken from the cached user. The result may be null, which
			// onPostExecute skips.
			beans = DaoUtils.getQuestionBeans(db.getSqliteHelperInstance().getReadableDatabase(),
					params[0]);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// A null result leaves the adapter empty, so onSave then finds no blank answers.
			if (beans != null) {
				mAdapter.addList(beans);
			}
		}

	}

}
