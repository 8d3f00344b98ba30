/*
 * Shows a two-option vote with its current tallies and lets the user post a text comment on a
 * topic, optionally with a vote for one side. launch packs the topic id, the question, both option
 * labels, both counts and the voted flag into the intent, and onCreate reads them back by the same
 * keys to fill the labels, the percentage texts and the bar widths. Ticking one checkbox clears
 * the other and redraws the percentages and bars as if the user's vote were already counted, while
 * unticking restores the passed counts. Tapping send turns the ticked box into a vote code and
 * hands the comment to the home model, whose success callback returns RESULT_OK and closes the
 * screen.
 */
package com.ralrivia.ui.module.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralrivia.R;
import com.ralrivia.ui.module.fun.IFunModel;
import com.ralrivia.utils.AutoUtils;
import com.ralrivia.utils.Logger;
import com.ralrivia.utils.ToastUtils;
import com.ralrivia.utils.Utility;

import java.math.BigDecimal;

/**
 * class note:发表夜话
 */
public class PostYeHuaActivity extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, IFunModel.StreetModelCallback {
    private EditText etContent;
    private ImageView ibBack;
    private ImageButton ibSend;
    private CheckBox cbRed;
    private CheckBox cbBlue;
    private TextView tvVote;
    private TextView tvVoteA;
    private TextView tvVoteB;
    private ProgressBar pbRed;
    private ProgressBar pbBlue;
    private TextView tvRedProgress;
    private TextView tvBlueProgress;
    private LinearLayout llGroup;
    private LinearLayout llVote;
    /**
     * Created at the end of onCreate and used only by sendComment; this activity is passed as the
     * callback, so onResult and onError receive the outcome.
     */
    private IHomeModel mModel;
    /**
     * Vote code sent with the comment: "0" for the red box, "1" for the blue box, null when
     * neither is ticked. It is recomputed on every send.
     */
    private String voteOption;
    private String mTopicId;
    /**
     * Bar width budget in pixels: the group's measured width minus 130. It stays 0 until the
     * delayed runnable in onCreate runs, and every checkbox runnable sizes the bars from it.
     */
    private int mGroupWidth;
    private ProgressBar progressBar;

    /**
     * Starts this screen for a result under requestCode. The extra keys written here are the ones
     * onCreate and the checkbox handlers read back, so renaming a key on one side only makes the
     * read fall back to null, 0 or false. The caller sees RESULT_OK only after a successful post.
     */
    public static void launch(Activity activity, String topicId, String vote, String voteA, String voteB,
                              int countA, int countB, boolean isVoted, int requestCode) {
        Intent intent = new Intent();
        //text
        intent.putExtra("topicId", topicId);
        intent.putExtra("vote", vote);
        intent.putExtra("voteA", voteA);
        intent.putExtra("voteB", voteB);
        //count
        intent.putExtra("count_a", countA);
        intent.putExtra("count_b", countB);
        //switch
        intent.putExtra("isVoted", isVoted);
        //setIntent
        intent.setClass(activity, PostYeHuaActivity.class);
        //jump
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AutoUtils.setSize(PostYeHuaActivity.this, true, 720, 1280);
        setContentView(R.layout.activity_post_yehua);

        // init auto size
        AutoUtils.auto(PostYeHuaActivity.this);

        // get topic id
        mTopicId = getIntent().getStringExtra("topicId");

        //string
        tvVote = ButterKnife.findById(PostYeHuaActivity.this, R.id.tv_vote);
        tvVote.setText(getIntent().getStringExtra("vote"));
        tvVoteA = ButterKnife.findById(PostYeHuaActivity.this, R.id.tv_vote_a);
        tvVoteB = ButterKnife.findById(PostYeHuaActivity.this, R.id.tv_vote_b);
        tvRedProgress = ButterKnife.findById(PostYeHuaActivity.this, R.id.tv_red_progress);
        tvBlueProgress = ButterKnife.findById(PostYeHuaActivity.this, R.id.tv_blue_progress);
        //progressBar
        pbBlue = ButterKnife.findById(PostYeHuaActivity.this, R.id.pb_blue);
        pbRed = ButterKnife.findById(PostYeHuaActivity.this, R.id.pb_red);
        tvVoteA.setText(getIntent().getStringExtra("voteA"));
        tvVoteB.setText(getIntent().getStringExtra("voteB"));
        llGroup = ButterKnife.findById(PostYeHuaActivity.this, R.id.ll_group);
        llVote = ButterKnife.findById(PostYeHuaActivity.this, R.id.ll_vote);
        //hide the vote options if already voted
        llVote.setVisibility(getIntent().getBooleanExtra("isVoted", false) ? View.GONE : View.VISIBLE);

        //calculate the progress:red
        double redProgress = div(100, getIntent().getIntExtra("count_a", 0) + getIntent().getIntExtra("count_b", 0), 2) *
                getIntent().getIntExtra("count_a", 0);
        // Both texts show 50% when there are no votes. Otherwise red is the rounded per-vote share
        // times count_a, truncated: with count_a 1 and count_b 2, div gives 33.33 per vote, so red
        // reads 33%.
        tvRedProgress.setText((getIntent().getIntExtra("count_a", 0) == 0 && getIntent().getIntExtra("count_b", 0) == 0) ?
                "50%" : (int) redProgress + "%");
        //calculate the progress:blue
        double blueProgress = div(100, getIntent().getIntExtra("count_a", 0) + getIntent().getIntExtra("count_b", 0), 2) *
                getIntent().getIntExtra("count_b", 0);
        // Truncation can leave the two whole numbers short of 100, so blue then takes the
        // remainder: counts 1 and 2 give red 33 and blue 66.66 truncated to 66, a sum of 99, so
        // blue reads 100 minus 33, which is 67%.
        tvBlueProgress.setText((getIntent().getIntExtra("count_a", 0) == 0 && getIntent().getIntExtra("count_b", 0) == 0) ?
                "50%" : (((int) redProgress + (int) blueProgress == 100) ? ((int) blueProgress) : (100 - (int) redProgress)) + "%");

        // wait for the layout to be measured before sizing the bars
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //margin:130
                mGroupWidth = llGroup.getMeasuredWidth() - 130;
                int size = llGroup.getMeasuredWidth() / ((getIntent().getIntExtra("count_a", 0) == 0) ? 50 :
                        (getIntent().getIntExtra("count_a", 0) + getIntent().getIntExtra("count_b", 0))) *
                        getIntent().getIntExtra("count_a", 0) * 2;
                Logger.d("debug", size + "");
                //red
                RelativeLayout.LayoutParams layoutParamsRed = new RelativeLayout.LayoutParams((getIntent().getIntExtra("count_a", 0) == 0 &&
                        getIntent().getIntExtra("count_b", 0) == 0) ? mGroupWidth : mGroupWidth / (getIntent().getIntExtra("count_a", 0) +
                        getIntent().getIntExtra("count_b", 0)) * getIntent().getIntExtra("count_a", 0) * 2, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The red width is the budget divided by the total in integer division, then times
                // count_a times 2. With a budget of 600 and counts 1 and 2 that is 600 / 3 = 200,
                // then 200 * 1 * 2 = 400. With no votes at all, each bar gets the whole budget.
                pbRed.setLayoutParams(layoutParamsRed);

                //blue
                RelativeLayout.LayoutParams layoutParamsBlue = new RelativeLayout.LayoutParams((getIntent().getIntExtra("count_a", 0) == 0 &&
                        getIntent().getIntExtra("count_b", 0) == 0) ? mGroupWidth : mGroupWidth / (getIntent().getIntExtra("count_a", 0) +
                        getIntent().getIntExtra("count_b", 0)) * getIntent().getIntExtra("count_b", 0) * 2, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Blue uses the same formula with count_b, so the same example gives 200 * 2 * 2 =
                // 800. Because the division comes first, a vote total larger than the budget makes
                // both widths 0.
                pbBlue.setLayoutParams(layoutParamsBlue);
            }
        }, 100);

        //checkbox
        cbRed = ButterKnife.findById(PostYeHuaActivity.this, R.id.cb_red);
        cbBlue = ButterKnife.findById(PostYeHuaActivity.this, R.id.cb_blue);
        //progressBar
        progressBar = (ProgressBar) findViewById(R.id.loading_progress);
        //button
        ibSend = (ImageButton) findViewById(R.id.ib_send);
        ibSend.setOnClickListener(this);
        //editText
        etContent = (EditText) findViewById(R.id.et_content);
        //back button
        ibBack = (ImageView) findViewById(R.id.ib_back);
        //checkbox listeners
        cbRed.setOnCheckedChangeListener(this);
        // Both boxes share onCheckedChanged, which tells them apart by view id.
        cbBlue.setOnCheckedChangeListener(this);
        ibBack.setOnClickListener(this);

        // The model is built last because it is only needed once send is tapped, and no tap can be
        // handled before onCreate returns.
        mModel = new HomeModel(this);
    }

    /**
     * Divides v1 by v2, rounded half up to the given scale; returns 0 when v2 is 0.
     */
    public static double div(double v1, double v2, int scale) {
        // A negative scale is rejected before any division, even when v2 is 0.
        if (scale < 0) {
            throw new IllegalArgumentException(
                    "The scale must be a positive integer or zero");
        }
        if (v2 != 0) {
            // Going through Double.toString builds each BigDecimal from the short decimal text of
            // the double, not from its exact binary value, so the rounding below works on the
            // digits that are shown.
            BigDecimal b1 = new BigDecimal(Double.toString(v1));
            BigDecimal b2 = new BigDecimal(Double.toString(v2));
            // Example: div(100, 3, 2) is 33.333... rounded half up to 33.33, and div(200, 3, 2)
            // gives 66.67.
            return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
        } else {
            // Returning 0 keeps the callers' percentage products defined when the vote total is 0;
            // BigDecimal division by zero would throw ArithmeticException.
            return 0;
        }
    }

    @Override
    public void onResult(@NonNull Object result, int requestCode) {
        // Runs once the model reports a successful post. The loading bar is hidden, a short toast
        // confirms the post, and RESULT_OK goes back to the activity that called launch before
        // this screen closes. The result object itself is not read.
        progressBar.setVisibility(View.GONE);
        ToastUtils.toastShort(this, "发布成功！");
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onError(int errorCode, String errorMsg, int requestCode) {

    }

    private void sendComment() {
        // Red is checked first, but onCheckedChanged keeps the boxes mutually exclusive, so at
        // most one is ticked here.
        if (cbRed.isChecked()) {
            voteOption = "0";
        } else if (cbBlue.isChecked()) {
            voteOption = "1";
        } else {
            voteOption = null;
        }
        // Sends the kind "topic", the topic id from the intent, the typed text and the vote code.
        // The four null arguments and request code 0 are passed as they stand, and this activity
        // receives the outcome as the callback.
        mModel.sendComment("topic", mTopicId, null, null, null, null, etContent.getText().toString(), voteOption, this, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.ib_send:
                // The keyboard is closed before the request goes out.
                Utility.closeKeybord(etContent, this);
                sendComment();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Ticking a box previews the tallies with the user's vote added to that side; unticking
        // redraws them from the intent's counts. Every redraw is posted with the same 100 ms
        // delay, so it runs after the sizing runnable that onCreate posted earlier and that sets
        // mGroupWidth.
        switch (buttonView.getId()) {
            case R.id.cb_red:
                if (isChecked) {
                    cbRed.setChecked(true);
                    // If blue was ticked, clearing it fires this listener again for cb_blue, which
                    // posts its restore runnable before this method posts the red preview. With
                    // equal delays the two run in posting order, so the red preview is drawn last
                    // and stays on screen.
                    cbBlue.setChecked(false);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Counts as if the user's red vote were already in: count_a plus one.
                            int countA = getIntent().getIntExtra("count_a", 0) + 1;
                            int countB = getIntent().getIntExtra("count_b", 0);

                            //calculate the progress:red
                            double redProgress = div(100, getIntent().getIntExtra("count_a", 0) + 1 + getIntent().getIntExtra("count_b", 0), 2) *
                                    (getIntent().getIntExtra("count_a", 0) + 1);
                            // The 50% test still checks the passed counts, while the values use
                            // count_a + 1. For example, counts 2 and 2 become 3 and 2, which gives
                            // 20.0 per vote, so red reads 60% and blue 40%.
                            tvRedProgress.setText((getIntent().getIntExtra("count_a", 0) == 0 && getIntent().getIntExtra("count_b", 0) == 0) ?
                                    "50%" : (int) redProgress + "%");
                            //calculate the progress:blue
                            double blueProgress = div(100, getIntent().getIntExtra("count_a", 0) + 1 + getIntent().getIntExtra("count_b", 0), 2) *
                                    getIntent().getIntExtra("count_b", 0);
                            tvBlueProgress.setText((getIntent().getIntExtra("count_a", 0) == 0 && getIntent().getIntExtra("count_b", 0) == 0) ?
                                    "50%" : (((int) redProgress + (int) blueProgress == 100) ? ((int) blueProgress) : (100 - (int) redProgress)) + "%");

                            //red
                            RelativeLayout.LayoutParams layoutParamsRed = new RelativeLayout.LayoutParams((countA == 0 && countB == 0) ?
                                    mGroupWidth : mGroupWidth / (countA + countB) * countA * 2, ViewGroup.LayoutParams.WRAP_CONTENT);
                            // Bar widths use the preview counts: with a budget of 600 and counts 3
                            // and 2, 600 / 5 = 120, so red is 120 * 3 * 2 = 720 and blue is 480.
                            pbRed.setLayoutParams(layoutParamsRed);

                            //blue
                            RelativeLayout.LayoutParams layoutParamsBlue = new RelativeLayout.LayoutParams((countA == 0 && countB == 0) ?
                                    mGroupWidth : mGroupWidth / (countA + countB) * countB * 2, ViewGroup.LayoutParams.WRAP_CONTENT);
                            pbBlue.setLayoutParams(layoutParamsBlue);
                        }
                    }, 100);
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Unticking red repeats the onCreate calculation with the passed
                            // counts, so the texts and bars return to their initial state.
                            int countA = getIntent().getIntExtra("count_a", 0);
                            int countB = getIntent().getIntExtra("count_b", 0);

                            //calculate the progress:red
                            double redProgress = div(100, getIntent().getIntExtra("count_a", 0) + getIntent().getIntExtra("count_b", 0), 2) *
                                    getIntent().getIntExtra("count_a", 0);
                            tvRedProgress.setText((getIntent().getIntExtra("count_a", 0) == 0 && getIntent().getIntExtra("count_b", 0) == 0) ?
                                    "50%" : (int) redProgress + "%");
                            //calculate the progress:blue
                            double blueProgress = div(100, getIntent().getIntExtra("count_a", 0) + getIntent().getIntExtra("count_b", 0), 2) *
                                    getIntent().getIntExtra("count_b", 0);
                            tvBlueProgress.setText((getIntent().getIntExtra("count_a", 0) == 0 && getIntent().getIntExtra("count_b", 0) == 0) ?
                                    "50%" : (((int) redProgress + (int) blueProgress == 100) ? ((int) blueProgress) : (100 - (int) redProgress)) + "%");

                            //red
                            RelativeLayout.LayoutParams layoutParamsRedAutoRestore = new RelativeLayout.LayoutParams((countA == 0 && countB == 0) ?
                                    mGroupWidth : mGroupWidth / (countA + countB) * countA * 2, ViewGroup.LayoutParams.WRAP_CONTENT);
                            pbRed.setLayoutParams(layoutParamsRedAutoRestore);

                            //blue
                            RelativeLayout.LayoutParams layoutParamsBlueAutoRestore = new RelativeLayout.LayoutParams((countA == 0 && countB == 0) ?
                                    mGroupWidth : mGroupWidth / (countA + countB) * countB * 2, ViewGroup.LayoutParams.WRAP_CONTENT);
                            pbBlue.setLayoutParams(layoutParamsBlueAutoRestore);
                        }
                    }, 100);
                }
                break;
            case R.id.cb_blue:
                if (isChecked) {
                    cbBlue.setChecked(true);
                    cbRed.setChecked(false);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            int countA = getIntent().getIntExtra("count_a", 0);
                            // Counts as if the user's blue vote were already in: count_b plus one.
                            int countB = getIntent().getIntExtra("count_b", 0) + 1;

                            //calculate the progress:red
                            double redProgress = div(100, getIntent().getIntExtra("count_a", 0) + (getIntent().getIntExtra("count_b", 0) + 1), 2) *
                                    getIntent().getIntExtra("count_a", 0);
                            // Here the 50% test adds one to count_b, so for non-negative counts it
                            // does not hold and the computed values are shown. With no prior
                            // votes, div(100, 1, 2) is 100, so red reads 0% and blue 100%.
                            tvRedProgress.setText((getIntent().getIntExtra("count_a", 0) == 0 && getIntent().getIntExtra("count_b", 0) + 1 == 0) ?
                                    "50%" : (int) redProgress + "%");
                            //calculate the progress:blue
                            double blueProgress = div(100, getIntent().getIntExtra("count_a", 0) + (getIntent().getIntExtra("count_b", 0) + 1), 2) *
                                    (getIntent().getIntExtra("count_b", 0) + 1);
                            tvBlueProgress.setText((getIntent().getIntExtra("count_a", 0) == 0 && getIntent().getIntExtra("count_b", 0) + 1 == 0) ?
                                    "50%" : (((int) redProgress + (int) blueProgress == 100) ? ((int) blueProgress) : (100 - (int) redProgress)) + "%");

                            //red
                            RelativeLayout.LayoutParams layoutParamsRed = new RelativeLayout.LayoutParams((countA == 0 && countB == 0) ?
                                    mGroupWidth : mGroupWidth / (countA + countB) * countA * 2, ViewGroup.LayoutParams.WRAP_CONTENT);
                            pbRed.setLayoutParams(layoutParamsRed);

                            //blue
                            RelativeLayout.LayoutParams layoutParamsBlue = new RelativeLayout.LayoutParams((countA == 0 && countB == 0) ?
                                    mGroupWidth : mGroupWidth / (countA + countB) * countB * 2, ViewGroup.LayoutParams.WRAP_CONTENT);
                            pbBlue.setLayoutParams(layoutParamsBlue);
                        }
                    }, 100);
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Unticking blue restores the passed counts the same way the red
                            // unticking branch does.
                            int countA = getIntent().getIntExtra("count_a", 0);
                            int countB = getIntent().getIntExtra("count_b", 0);

                            //calculate the progress:red
                            double redProgress = div(100, getIntent().getIntExtra("count_a", 0) + getIntent().getIntExtra("count_b", 0), 2) *
                                    getIntent().getIntExtra("count_a", 0);
                            tvRedProgress.setText((getIntent().getIntExtra("count_a", 0) == 0 && getIntent().getIntExtra("count_b", 0) == 0) ?
                                    "50%" : (int) redProgress + "%");
                            //calculate the progress:blue
                            double blueProgress = div(100, getIntent().getIntExtra("count_a", 0) + getIntent().getIntExtra("count_b", 0), 2) *
                                    getIntent().getIntExtra("count_b", 0);
                            tvBlueProgress.setText((getIntent().getIntExtra("count_a", 0) == 0 && getIntent().getIntExtra("count_b", 0) == 0) ?
                                    "50%" : (((int) redProgress + (int) blueProgress == 100) ? ((int) blueProgress) : (100 - (int) redProgress)) + "%");

                            //red
                            RelativeLayout.LayoutParams layoutParamsRedAutoRestore = new RelativeLayout.LayoutParams((countA == 0 && countB == 0) ?
                                    mGroupWidth : mGroupWidth / (countA + countB) * countA * 2, ViewGroup.LayoutParams.WRAP_CONTENT);
                            pbRed.setLayoutParams(layoutParamsRedAutoRestore);

                            //blue
                            RelativeLayout.LayoutParams layoutParamsBlueAutoRestore = new RelativeLayout.LayoutParams((countA == 0 && countB == 0) ?
                                    mGroupWidth : mGroupWidth / (countA + countB) * countB * 2, ViewGroup.LayoutParams.WRAP_CONTENT);
                            pbBlue.setLayoutParams(layoutParamsBlueAutoRestore);
                        }
                    }, 100);
                }
                break;
            default:
                break;
        }
    }
}
