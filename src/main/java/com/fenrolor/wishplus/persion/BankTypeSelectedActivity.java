/*
 * Shows the bank types stored in the local database, filters them as the user types, and returns
 * the tapped one to the caller. initData loads the full list on a background thread into bankTypes
 * and fills the adapter once the load is done. The search watcher reads that same field, so typing
 * before the load finishes changes nothing. A tap hides the keyboard and finishes with RESULT_OK,
 * carrying the chosen bean under the BankTypeBean extra, which the starting screen reads in
 * onActivityResult.
 */
package com.fenrolor.wishplus.persion;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.ww.adapter.BankTypeAdapter;
import com.ww.bean.BankTypeBean;
import com.ww.db.DaoUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 选择银行。<br/>
 */
public class BankTypeSelectedActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private EditText editSearch;
    private ListView listView;
    private BankTypeAdapter mAdapter;

    private List<BankTypeBean> bankTypes;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_select_banktype;
    }

    @Override
    protected void initView() {
        editSearch = findView(R.id.editSearch);
        listView = findView(R.id.listView);
    }

    @Override
    protected void initListener() {
        setTitle("选择银行");
        setBtnBack((Button) setTitleLeftBtn(0, this, 0, 0));

        editSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (bankTypes != null) {
                    String keyword = editSearch.getText().toString().trim();
                    // Pattern.quote makes the keyword literal, so a.b matches only names
                    // containing those three characters. An empty keyword matches every name and
                    // brings back the full list. Matching is case-sensitive.
                    Pattern pattern = Pattern.compile(Pattern.quote(keyword)); // 按指定模式在字符串查找

                    List<BankTypeBean> beans = new ArrayList<BankTypeBean>();
                    for (BankTypeBean bankTypeBean : bankTypes) {
                        String linestr = bankTypeBean.getName();
                        Matcher matcher = pattern.matcher(linestr); // 获取 matcher 对象
                        if (matcher.find()) {
                            beans.add(bankTypeBean);
                        }
                    }
                    // The adapter receives only the matching subset, and an empty result is still
                    // passed on.
                    mAdapter.addList(beans);
                }
            }
        });
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        mAdapter = new BankTypeAdapter(this);
        listView.setAdapter(mAdapter);

        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // Runs off the main thread; the list reaches the adapter only in onPostExecute,
                // which runs back on the main thread.
                bankTypes = DaoUtils.getBankTypes(db.getSqliteHelperInstance().getReadableDatabase());
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                if (bankTypes != null) {
                    mAdapter.addList(bankTypes);
                }
            }
        }.execute();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_left_btn:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        hideSoftKeyBord(editSearch);

        BankTypeBean bean = mAdapter.getItem(position);
        Intent data = new Intent();
        data.putExtra("BankTypeBean", bean);
        setResult(RESULT_OK, data);
        finish();
    }
}
