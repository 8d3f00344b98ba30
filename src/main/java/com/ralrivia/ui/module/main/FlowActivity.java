/*
 * Shows five groups of selectable tags, each filled from a string array resource, and records the
 * user's choice for each group as tags are clicked. The category group keeps its selection inside
 * its layout; the other four store a position, a tag text or a boolean in fields. When the close
 * icon or the complete text is clicked, all current choices are sent through
 * HomeModel.userPortraitReq with this activity as the callback. MainActivity is then started and
 * this one finishes without waiting for the reply.
 */
package com.ralrivia.ui.module.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrivia.R;
import com.ralrivia.ui.module.home.HomeModel;
import com.ralrivia.ui.module.home.IHomeModel;
import com.ralrivia.utils.AutoUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class FlowActivity extends AppCompatActivity implements View.OnClickListener, IHomeModel.HomeModelCallback {

    public static void launch(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, FlowActivity.class);
        activity.startActivity(intent);
    }

    private List<String> mCategory;
    private List<String> mSex;
    private List<String> mAge;
    private List<String> mGameTime;
    private List<String> mConfirm;
    private TagFlowLayout mCategoryFlowLayout;
    private TagFlowLayout mSexFlowLayout;
    private TagFlowLayout mAgeFlowLayout;
    private TagFlowLayout mGameTimeFlowLayout;
    private TagFlowLayout mConfirmFlowLayout;
    private ImageView ivClose;
    private TextView tvComplete;
    private HomeModel mModel;
    /**
     * Position of the last clicked sex tag; it stays 0 if none was clicked.
     */
    private int mSelectSex;
    /**
     * Text of the last clicked age tag, or null if none was clicked.
     */
    private String mSelectAge;
    /**
     * Text of the last clicked game-time tag, or null if none was clicked.
     */
    private String mSelectGameTime;
    /**
     * True when the last clicked confirm tag's text equals the first confirm entry; false if none
     * was clicked.
     */
    private boolean isGemini;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the 720 by 1280 design size before initUi inflates the layout and calls
        // AutoUtils.auto on it.
        AutoUtils.setSize(this, true, 720, 1280);
        initUi();
        initData();
    }

    private void initUi() {
        // The content must be set before the findViewById calls below, which return null
        // otherwise.
        setContentView(R.layout.activity_flow);
        AutoUtils.auto(this);
        mCategoryFlowLayout = (TagFlowLayout) findViewById(R.id.id_flowlayout);
        mSexFlowLayout = (TagFlowLayout) findViewById(R.id.sex_flowlayout);
        mAgeFlowLayout = (TagFlowLayout) findViewById(R.id.age_flowlayout);
        mGameTimeFlowLayout = (TagFlowLayout) findViewById(R.id.game_time_flowlayout);
        mConfirmFlowLayout = (TagFlowLayout) findViewById(R.id.confirm_flowlayout);
        tvComplete = (TextView) findViewById(R.id.tv_complete);
        tvComplete.setOnClickListener(this);
        ivClose = (ImageView) findViewById(R.id.iv_close);
        ivClose.setOnClickListener(this);
    }

    private void initData() {
        // Created with this activity; it is used only in onClick to send the choices.
        mModel = new HomeModel(this);
        mCategory = new ArrayList<>();
        mSex = new ArrayList<>();
        mAge = new ArrayList<>();
        mGameTime = new ArrayList<>();
        mConfirm = new ArrayList<>();
        // Copies each entry of the resource array into the list in order; the list backs the
        // adapter, so tag positions match array indexes.
        for (int i = 0; i < getResources().getStringArray(R.array.flow_category).length; i++) {
            mCategory.add(getResources().getStringArray(R.array.flow_category)[i]);
        }
        mCategoryFlowLayout.setAdapter(new TagAdapter<String>(mCategory) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                // Each tag is a TextView inflated without attaching it (false) and returned for
                // the flow layout to place.
                TextView tv = (TextView) getLayoutInflater().inflate(R.layout.item_flow_layout, mCategoryFlowLayout, false);
                // Scales the tag view to the design size, like the rest of the screen.
                AutoUtils.auto(tv);
                tv.setText(s);
                return tv;
            }
        });


        mSex = new ArrayList<>();
        for (int i = 0; i < getResources().getStringArray(R.array.flow_sex).length; i++) {
            mSex.add(getResources().getStringArray(R.array.flow_sex)[i]);
        }
        mSexFlowLayout.setAdapter(new TagAdapter<String>(mSex) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) getLayoutInflater().inflate(R.layout.item_flow_layout, mSexFlowLayout, false);
                AutoUtils.auto(tv);
                tv.setText(s);
                return tv;
            }
        });
        mSexFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Stores the index, not the text, unlike the age and time groups; tapping the
                // second tag sets 1.
                mSelectSex = position;
                return true;
            }
        });


        mAge = new ArrayList<>();
        for (int i = 0; i < getResources().getStringArray(R.array.flow_age).length; i++) {
            mAge.add(getResources().getStringArray(R.array.flow_age)[i]);
        }
        mAgeFlowLayout.setAdapter(new TagAdapter<String>(mAge) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) getLayoutInflater().inflate(R.layout.item_flow_layout, mAgeFlowLayout, false);
                AutoUtils.auto(tv);
                tv.setText(s);
                return tv;
            }
        });
        mAgeFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Looks the text up in mAge by position, so the list and the adapter must stay in
                // the same order.
                mSelectAge = mAge.get(position);
                return true;
            }
        });


        mGameTime = new ArrayList<>();
        for (int i = 0; i < getResources().getStringArray(R.array.flow_game_time).length; i++) {
            mGameTime.add(getResources().getStringArray(R.array.flow_game_time)[i]);
        }
        mGameTimeFlowLayout.setAdapter(new TagAdapter<String>(mGameTime) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) getLayoutInflater().inflate(R.layout.item_flow_layout, mGameTimeFlowLayout, false);
                AutoUtils.auto(tv);
                tv.setText(s);
                return tv;
            }
        });
        mGameTimeFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Same rule as for age: the stored value is the tag text, replaced on every click.
                mSelectGameTime = mGameTime.get(position);
                return true;
            }
        });


        mConfirm = new ArrayList<>();
        for (int i = 0; i < getResources().getStringArray(R.array.flow_confirm).length; i++) {
            mConfirm.add(getResources().getStringArray(R.array.flow_confirm)[i]);
        }
        mConfirmFlowLayout.setAdapter(new TagAdapter<String>(mConfirm) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) getLayoutInflater().inflate(R.layout.item_flow_layout, mConfirmFlowLayout, false);
                AutoUtils.auto(tv);
                tv.setText(s);
                return tv;
            }
        });
        mConfirmFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Compares text, not position: position 0 always gives true, and a later tag gives
                // true only if its text equals the first entry.
                isGemini = mConfirm.get(position).equals(mConfirm.get(0));
                return true;
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Close falls through to complete, so both send the choices and leave the screen the
            // same way.
            case R.id.iv_close:
            case R.id.tv_complete:
                // Category is sent as the string form of the layout's selected positions, for
                // example "[0, 2]". Sex, age, time and isGemini come from the fields above, and
                // requestCode 1 tags the request.
                mModel.userPortraitReq(mCategoryFlowLayout.getSelectedList().toString(), mSelectSex, mSelectAge, mSelectGameTime, isGemini, this, 1);
                // Navigation happens right after the call, so the request's outcome does not
                // affect which screen opens.
                MainActivity.launch(this);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Neither callback acts on the reply; navigation in onClick does not depend on it.
     */
    @Override
    public void onResult(@NonNull Object result, int requestCode) {
    }

    @Override
    public void onError(int errorCode, String errorMsg, int requestCode) {

    }
}
