/*
 * Edits a personal introduction and leaves the result in the public static introduce_str. onCreate
 * clears that field and seeds both it and the text box from the "person_view_introduce" extra.
 * Submit stores the trimmed text and closes the screen only when it is at most 250 characters; the
 * back key clears the field instead.
 */
package com.dalribex.android.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dalribex.android.R;

public class MyInfoIntroActivity extends BaseActivity {

    private View view;
    private EditText feedback_et;
    private Button submit_btn;
    /**
     * Static result field, shared with any code that reads it after this screen closes.
     */
    public static String introduce_str = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cleared first so text from an earlier visit is not carried over when the extra is
        // missing or empty. feedback_et is assigned only in newContentView.
        introduce_str = "";
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (!TextUtils.isEmpty((String) bundle.get("person_view_introduce"))) {
                feedback_et.setText((String) bundle.get("person_view_introduce"));
                introduce_str = (String) bundle.get("person_view_introduce");
            }
        }
    }

    @Override
    protected View newContentView(Bundle savedInstanceState) {
        view = getLayoutInflater().inflate(R.layout.activity_my_info_introduce, null);
        feedback_et = (EditText) view.findViewById(R.id.feedback_et);
        submit_btn = (Button) view.findViewById(R.id.submit_btn);
        submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed text is stored before the length check, so a 251-character entry
                // stays in introduce_str while the error toast is shown and the screen stays open.
                introduce_str = feedback_et.getText().toString().trim();
                if (introduce_str.length() > 250) {
                    Toast.makeText(mActivity, getString(R.string.view_person_intro_error_value), Toast.LENGTH_SHORT).show();
                } else {
                    finish();
                }
            }
        });
        feedback_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Enables submit once any text is present; nothing here disables it again when the
                // text is cleared.
                if (s.length() > 0) {
                    submit_btn.setEnabled(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        return view;
    }

    @Override
    protected String getContentTitle() {
        return getString(R.string.view_person_intro_value);
    }

    @Override
    protected void backKeyCallBack() {
        super.backKeyCallBack();
        // Leaving with the back key discards the edit by clearing the shared result.
        introduce_str = "";
    }
}
