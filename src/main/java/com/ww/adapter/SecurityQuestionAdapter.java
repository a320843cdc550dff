/*
 * Lists security questions with editable answer fields and writes each edit back into its
 * QuestionBean. The type passed at construction chooses the row layout in getItemViewId, and type
 * 1 also shows a top spacer on the first row. Each bind retags the answer field with its position
 * and swaps in a new MyTextWatcher for that row's bean, so a recycled row does not write into
 * another row's answer.
 */
package com.ww.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrolor.wishplus.persion.R;
import com.ww.bean.QuestionBean;

/**
 * 
 * 密保问题
 *
 */

public class SecurityQuestionAdapter extends ABaseAdapter<QuestionBean> {

	private int type;

	public SecurityQuestionAdapter(Context context, int type) {
		// Layout 0 is passed here because getItemViewId supplies the layout for types 0 and 1.
		super(context, 0);
		this.type = type;
	}

	@Override
	protected int getItemViewId(int position) {
		int id;
		switch (type) {
		case 0:
			id = R.layout.item_question;
			break;
		case 1:
			id = R.layout.item_validate_issue;
			break;

		default:
			id = super.getItemViewId(position);
			break;
		}
		return id;
	}

	@Override
	protected IViewHolder<QuestionBean> getViewHolder(int position) {
		return new IViewHolder<QuestionBean>() {
			TextView textQuestion;
			EditText editAnswer;
			View viewTop;
			MyTextWatcher watcher;

			@Override
			public void initView() {
				textQuestion = findView(R.id.textQuestion);
				editAnswer = findView(R.id.editAnswer);

				if (SecurityQuestionAdapter.this.type == 1) {
					// viewTop is only looked up for type 1, and buildData touches it only under
					// the same test.
					viewTop = findView(R.id.viewTop);
				}

			}

			@Override
			public void buildData(int position, QuestionBean obj) {
				if (SecurityQuestionAdapter.this.type == 1) {
					if (position == 0) {
						viewTop.setVisibility(View.VISIBLE);
					} else {
						viewTop.setVisibility(View.GONE);
					}
				}
				textQuestion.setText(String.format("问题%d:%s", position + 1,
						obj.getQuestion()));

				editAnswer.setTag(position);
				editAnswer.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_UP) {
							// Example: touching the field in the third row sets index to 2.
							SecurityQuestionAdapter.this.index = (Integer) v
									.getTag();
						}
						// Returns false so the EditText still handles the touch itself, for focus
						// and the cursor.
						return false;
					}
				});
				// The field shows this row's answer, and only this row's watcher (its own bean and
				// position) stays on it.
				editAnswer.removeTextChangedListener(watcher);
				// Set while no watcher for this bind is attached, so loading the bean's answer
				// does not write it back into the bean.
				editAnswer.setText(obj.getAnswer());
				watcher = new MyTextWatcher(editAnswer, obj, position);
				editAnswer.addTextChangedListener(watcher);
			}

		};
	}

	// 最近一次触摸的输入框所在位置
	private int index;

	class MyTextWatcher implements TextWatcher {

		private EditText editText;
		private QuestionBean obj;
		private int index;

		public MyTextWatcher(EditText editText, QuestionBean obj, int index) {
			this.editText = editText;
			this.obj = obj;
			this.index = index;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

			// Writes only when this watcher's position equals the row the field shows now (its tag).
			if (index == (Integer) editText.getTag()) {
				String content = editText.getText().toString();
				obj.setAnswer(content);
			}
		}
	}

}
