/*
 * Lets the user edit one profile text, either a nickname capped at 50 characters or a bio capped
 * at 140, and hands the trimmed text back to the caller. A caller starts it through launch with a
 * mode flag, the current text and a request code. onCreate binds the views, then initData reads
 * the intent to pick title, limit and prefilled text, then initListener attaches listeners; this
 * order matters because initData writes into the views and the input filter reads mMaxLen. Done
 * returns the text with RESULT_OK, while back finishes without setting a result.
 */
package com.telteto.obsanor.app.ui.simple;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.telteto.obsanor.app.R;
import com.obsanor.base.event.BindEventBus;
import com.obsanor.base.ui.BaseSaveInfoActivity;
import com.obsanor.base.util.AbstractEditWatcher;
import com.obsanor.report.GameReport;

import java.util.Locale;

@BindEventBus
public class EditInfoActivity extends BaseSaveInfoActivity implements View.OnClickListener {

    /**
     * Intent extra keys: the first two are written by launch and read by initData, and the third
     * carries the edited text back to the caller.
     */
    public static final String EDIT_NICK_NAME = "edit_nick_name";
    public static final String ORIGIN_TEXT = "origin_text";
    public static final String RESULT_INFO = "result_info";

    public static final int MAX_LEN_BIO = 140;
    public static final int MAX_LEN_NAME = 50;


    public ImageView mBackIm;
    public TextView mTopTitle;

    public EditText mInfoEdit;
    public TextView mInfoDone;
    public TextView mInfoNum;

    /**
     * Refreshes the counter after every edit from the trimmed text, so leading and trailing spaces
     * are not counted; with mMaxLen 50 and text "abc " it shows 3/50.
     */
    public AbstractEditWatcher mEditWatcher = new AbstractEditWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            String text = mInfoEdit.getText().toString().trim();
            int len = text.length();
            mInfoNum.setText(String.format(len + "/%d", mMaxLen));
        }
    };

    public boolean isEditNickName;
    public int mMaxLen;

    /**
     * A null activity is ignored; the result comes back to the caller's onActivityResult under
     * requestCode.
     */
    public static void launch(Activity activity, boolean isEditNickName, int requestCode, String originText) {
        if (activity == null) {
            return;
        }
        Intent requestIntent = new Intent(activity, EditInfoActivity.class);
        requestIntent.putExtra(EDIT_NICK_NAME, isEditNickName);
        requestIntent.putExtra(ORIGIN_TEXT, originText);
        activity.startActivityForResult(requestIntent, requestCode);
    }


    private void initData() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        isEditNickName = intent.getBooleanExtra(EDIT_NICK_NAME, false);
        if (isEditNickName) {
            mTopTitle.setText(R.string.edit_nick_name_title);
            mMaxLen = MAX_LEN_NAME;
        } else {
            mTopTitle.setText(R.string.edit_bio_title);
            mMaxLen = MAX_LEN_BIO;
        }

        String result = intent.getStringExtra(ORIGIN_TEXT);
        // Missing or empty original text leaves the field blank and shows 0/limit; otherwise the
        // cursor moves to the end and the counter uses the untrimmed length.
        if (!TextUtils.isEmpty(result)) {
            mInfoEdit.setText(result);
            mInfoEdit.setSelection(result.length());
            mInfoNum.setText(String.format(Locale.getDefault(),"%d/%d", result.length(), mMaxLen));
        } else {
            mInfoNum.setText(String.format(Locale.getDefault(),"0/%d", mMaxLen));
        }
        if (isEditNickName){
            GameReport.gamePageShowForUpdateInfoName();
        }

    }

    private void initListener() {
        mBackIm.setOnClickListener(this);
        mInfoDone.setOnClickListener(this);
        mInfoEdit.addTextChangedListener(mEditWatcher);

        //去掉换行符，并把输入截断到最大长度以内
        mInfoEdit.setFilters(new InputFilter[]{(source, start, end, dest, dstart, dend) -> {
            if (source == null || dest == null) {
                return "";
            }
            // Newlines are removed before measuring, and this stripped text is what gets returned
            // below.
            if (source.toString().contains("\n")) {
                source = source.toString().replace("\n", "");
            }
            // Measures all of dest, trimmed, including any span being replaced. With mMaxLen 50, a
            // 48-character dest and a 5-character paste give max 2, so only the first 2 characters
            // are kept; a full dest gives max 0 and the input is dropped.
            int destLen = dest.toString().trim().length();
            int sourceLen = source.toString().length();
            if (destLen + sourceLen > mMaxLen) {//源字符加目的字符长度
                int max = mMaxLen - dest.toString().trim().length();
                if (max > 0 && max <= source.toString().length()) {
                    return source.toString().substring(0, max);
                } else {
                    return "";
                }
            }
            return source;
        }});
    }


    private void initView() {
        mBackIm = findViewById(R.id.top_title_back);
        mBackIm.setVisibility(View.VISIBLE);
        mTopTitle = findViewById(R.id.top_title_text);
        mInfoEdit = findViewById(R.id.edit_info_ed);
        mInfoDone = findViewById(R.id.edit_info_done);
        mInfoNum = findViewById(R.id.edit_info_num);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.top_title_back) {
            finish();
        } else if (id == R.id.edit_info_done) {
            // Trimmed before returning, the same way the counter measures it.
            String result = mInfoEdit.getText().toString().trim();
            Intent intent = new Intent();
            intent.putExtra(RESULT_INFO, result);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_edit_nick_name);
        initView();
        initData();
        initListener();
    }

    @Override
    public void onDestroy() {
        mInfoEdit.removeTextChangedListener(mEditWatcher);
        super.onDestroy();
    }
}
