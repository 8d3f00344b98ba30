/*
 * Wraps an activity's search bar: it finds the input, delete and back views, then adds listeners
 * that turn typing, the keyboard's search key and button taps into ISearchController calls. A text
 * watcher keeps the text from before each change, so emptying a non-empty box reports
 * onSearchTextDismissed, and the delete button shows only while there is text. The other public
 * methods let the owner set the text, move the cursor, open or close the keyboard and hold the
 * current SearchResultFragment.
 */
package com.ralrivia.ui.module.search;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrivia.R;
import com.ralrivia.utils.ToastUtils;
import com.ralrivia.utils.Utility;

public class SearchUi {

    private Activity mActivity;
    private ISearchController mUiController;
    private EditText mEditText;
    private TextView tvBack;
    private ImageButton mBackBtn;
    private ImageView mDelBtn;
    private SearchResultFragment searchFragment;

    public static SearchUi newInstance(Activity activity, ISearchController iSearchUiController) {
        return new SearchUi(activity, iSearchUiController);
    }

    /**
     * The activity's layout must already contain edit_search, tv_back and del_btn, since initViews
     * attaches listeners to them right away.
     */
    private SearchUi(Activity activity, ISearchController iSearchUiController) {
        this.mActivity = activity;
        this.mUiController = iSearchUiController;
        findView();
        initViews();
    }

    private void findView() {
        mEditText = ((EditText) mActivity.findViewById(R.id.edit_search));
        tvBack = ((TextView) mActivity.findViewById(R.id.tv_back));
        mDelBtn = ((ImageView) mActivity.findViewById(R.id.del_btn));
    }

    private void initViews() {
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                // Kept so afterTextChanged can tell a change from non-empty to empty apart from
                // edits where the box was already empty.
                beforeText = charSequence.toString();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Fires on any path to an empty box, including the delete and back buttons and
                // setSearchWord with null or "": "abc" to "" reports once, "" to "" does not.
                if (!TextUtils.isEmpty(beforeText) && TextUtils.isEmpty(editable.toString())) {
                    mUiController.onSearchTextDismissed();
                }
                mDelBtn.setVisibility(TextUtils.isEmpty(editable.toString()) ? View.GONE : View.VISIBLE);
            }
        });

        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // IME_NULL also accepts an Enter key press, not just the search action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                    String key = mEditText.getText().toString();
                    // An empty box is ignored and whitespace alone gives a toast. Otherwise the
                    // trimmed text is submitted and the keyboard closes, e.g. "  cat " is sent as
                    // "cat". Returning true consumes every editor action.
                    if (!key.isEmpty()) {
                        if (key.trim().length() == 0) {
                            ToastUtils.toastShort(mActivity.getApplicationContext(),
                                    mActivity.getString(R.string.search_not_empty));
                        } else {
                            key = key.trim();
                            mUiController.onSearchClicked(key);
                            closeEditText();
                        }
                    }
                }
                return true;
            }
        });
        mEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showEditCursor(true);
                // Returns false so the EditText still handles the touch itself, placing the cursor
                // and taking focus.
                return false;
            }
        });
        mDelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mEditText.setText("");
                Utility.openKeybord(mEditText, mActivity);
                showEditCursor(true);
            }
        });

        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing first fires the text watcher, so onSearchTextDismissed, if the box had
                // text, comes before onBack.
                mEditText.setText("");
                closeEditText();
                mUiController.onBack();
            }
        });
    }

    private String beforeText;


    public void setSearchWord(String word) {
        mEditText.setText(word == null ? "" : word);
    }

    public void moveEditCursorLast() {
        if (mEditText != null) {
            if (mEditText.getText() != null && !TextUtils.isEmpty(mEditText.getText().toString())
                    ) {
                // Puts the caret after the last character, e.g. "abc" gives selection 3; nothing
                // happens when the box is empty.
                mEditText.setSelection(mEditText.getText().toString().length());
            }
        }
    }


    public void showEditCursor(boolean isShowCursor) {
        mEditText.setCursorVisible(isShowCursor);
    }

    public void closeEditText() {
        Utility.closeKeybord(mEditText, mActivity);
    }

    public void onPause() {
        this.closeEditText();
    }

    public SearchResultFragment getSearchFragment() {
        return searchFragment;
    }

    public void setSearchFragment(SearchResultFragment searchFragment) {
        this.searchFragment = searchFragment;
    }

    public void showKeyBord() {
        Utility.openKeybord(mEditText, mActivity);
        showEditCursor(true);
    }
}
