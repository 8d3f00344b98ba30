/*
 * Shows a three-column grid of games loaded through the profile model, lets the user toggle games
 * on and off, and submits the tag ids of the chosen games. The game list is requested with request
 * code 9, and its result is appended to the adapter. Row click listeners in the inner adapter
 * change the activity's selectList and tvSubmit directly, so selection state is shared between
 * adapter and activity. Pressing submit sends selectList with request code 10, and the screen
 * closes when a result with that code arrives.
 */
package com.ralrivia.ui.module.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.umeng.analytics.MobclickAgent;
import com.ralrivia.R;
import com.ralrivia.bean.UserGame;
import com.ralrivia.net.http.bean.HttpBaseModel;
import com.ralrivia.net.image.CircleGifDraweeView;
import com.ralrivia.net.image.FrescoLoader;
import com.ralrivia.utils.AutoUtils;
import com.ralrivia.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class ProfileFlowActivity extends Activity implements IProfileModel.UserInfoModelCallback,View.OnClickListener {

    private SearchUserAdapter mAdapter;
    private GridLayoutManager layoutManager;
    private EasyRecyclerView rvEvaluate;
    private IProfileModel mModel;
    private TextView tvSubmit;
    /**
     * Tag ids of the selected games, in the order they were added. When two selected games share a
     * tag, the id appears twice, and deselecting one of them removes only one copy.
     */
    private List<Integer> selectList = new ArrayList<>();

    public static final String KEY_UID = "key_uid";

    /**
     * Starts this screen with an explicit intent that carries the uid under KEY_UID.
     */
    public static void launch(Context context, String uid) {
        Intent intent = new Intent();
        intent.putExtra(KEY_UID, uid);
        intent.setClass(context, ProfileFlowActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_flow_item);
        AutoUtils.auto(this);
        tvSubmit = (TextView) findViewById(R.id.tv_submit);
        tvSubmit.setOnClickListener(this);
        // The submit button is raised by a negative top margin that depends on the exact screen
        // width: 1080 gives -120, 720 gives -80, and any other width gives -60.
        if (DisplayUtils.getScreenWidth() == 1080){
            setMargins(tvSubmit,0,-120,0,0);
        }else if (DisplayUtils.getScreenWidth() == 720){
            setMargins(tvSubmit,0,-80,0,0);
        }else if (DisplayUtils.getScreenWidth() != 720){
            setMargins(tvSubmit,0,-60,0,0);
        }
        rvEvaluate = (EasyRecyclerView) findViewById(R.id.rvPendingOrder);
        mAdapter = new SearchUserAdapter(this);
        layoutManager = new GridLayoutManager(this, 3);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        // Span sizes come from the adapter, which holds the header and footer views next to the
        // game items in the same three-column grid.
        layoutManager.setSpanSizeLookup(mAdapter.obtainGridSpanSizeLookUp(3));
        rvEvaluate.setLayoutManager(layoutManager);
        mAdapter.addHeader(new RecyclerArrayAdapter.ItemView() {
            @Override
            public View onCreateView(ViewGroup parent) {
                View view = LayoutInflater.from(ProfileFlowActivity.this).inflate(R.layout.item_user_game_header_layout, parent, false);
                AutoUtils.auto(view);
                return view;
            }

            @Override
            public void onBindView(View headerView) {

            }
        });
        mAdapter.addFooter(new RecyclerArrayAdapter.ItemView() {
            @Override
            public View onCreateView(ViewGroup parent) {
                View view = LayoutInflater.from(ProfileFlowActivity.this).inflate(R.layout.item_user_game_footer_layout, parent, false);
                AutoUtils.auto(view);
                return view;
            }

            @Override
            public void onBindView(View headerView) {

            }
        });
        rvEvaluate.setAdapter(mAdapter);
        // The model must exist before initData runs, because initData calls it right away.
        mModel = new ProfileModel(this);
        initData();
    }

    /**
     * Changes nothing unless the view's layout params support margins. requestLayout makes the new
     * margins take effect on the next layout pass.
     */
    public static void setMargins (View v, int l, int t, int r, int b) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }

    private void initData() {
        // Request code 9 sends the answer to the matching branch of onResult.
        mModel.getUserName(this, 9);
    }

    @Override
    public void onResult(@NonNull Object result, int requestCode) {
        switch (requestCode) {
            case 9:
                if (result != null) {
                    HttpBaseModel<List<UserGame>> base = (HttpBaseModel<List<UserGame>>) result;
                    mAdapter.addAll(base.getData());
                    mAdapter.notifyDataSetChanged();
                }
                break;
            case 10:
                finish();
            default:
                break;
        }
    }

    @Override
    public void onError(int errorCode, String errorMsg, int requestCode) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_submit:
                // Sends the collected tag ids. The result comes back with code 10, which finishes
                // the activity.
                mModel.saveUserGame(selectList,this,10);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public class SearchUserAdapter extends RecyclerArrayAdapter<UserGame> {

        /**
         * Shared by every row. Each click first recomputes it from that row's own cover state, so
         * it keeps no per-row meaning between clicks.
         */
        private boolean isSelected = false;
        public SearchUserAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
            View SearchGameView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_game_layout, parent, false);
            return new SearchUserHolder(SearchGameView);
        }


        public class SearchUserHolder extends BaseViewHolder<UserGame> {
            public View viewEvaluate;
            public TextView tvMedalName;
            public CircleGifDraweeView ivCover;
            public RelativeLayout rlCover;


            public SearchUserHolder(View view) {
                super(view);
                viewEvaluate = view;
                tvMedalName = (TextView) view.findViewById(R.id.tv_game_name);
                ivCover = (CircleGifDraweeView) view.findViewById(R.id.iv_avatar);
                rlCover = (RelativeLayout) view.findViewById(R.id.rl_cover);
                AutoUtils.auto(viewEvaluate);

            }

            @Override
            public void setData(final UserGame data) {
                super.setData(data);
                tvMedalName.setText(data.getName());
                // A fixed image-processing query is appended to the logo URL, and the image is
                // fit-centered inside the circular cover.
                FrescoLoader.loadUrl(data.getLogo() + "?imageView2/5/w/120/h/120").scaleType(ScalingUtils.ScaleType.FIT_CENTER).into(ivCover);

                viewEvaluate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A row's selected state is stored on its cover view, so each click flips
                        // it. For example, an unselected cover makes isSelected true and takes the
                        // highlight branch.
                        isSelected = !ivCover.isSelected();
                        if (isSelected){
                            // Selecting any game turns submit on, even a game with no tags.
                            tvSubmit.setEnabled(true);
                            ivCover.setSelected(true);
                            tvMedalName.setText(data.getCategory());
                            tvMedalName.setBackgroundResource(R.drawable.shape_corner_e67f5b_button);
                            tvMedalName.setTextColor(getResources().getColor(R.color.ffffff));
                            rlCover.setVisibility(View.VISIBLE);
                            // Each tag string is parsed into an Integer and added to the shared
                            // list, so a game with three tags adds three ids.
                            if (data.getTags() != null && !data.getTags().isEmpty()){
                                for (int i = 0; i < data.getTags().size(); i++) {
                                    selectList.add(Integer.valueOf(data.getTags().get(i)));
                                }

                            }
                        }else {
                            ivCover.setSelected(false);
                            rlCover.setVisibility(View.INVISIBLE);
                            // Deselection restores the game name, the default text color and no
                            // background, undoing the highlight set above.
                            tvMedalName.setText(data.getName());
                            tvMedalName.setTextColor(getResources().getColor(R.color.color_474747));
                            tvMedalName.setBackgroundResource(0);
                            if (data.getTags() != null && !data.getTags().isEmpty()){
                                for (int i = 0; i < data.getTags().size(); i++) {
                                    // remove(Object) takes out the first equal Integer, one per
                                    // tag of this game.
                                    selectList.remove(Integer.valueOf(data.getTags().get(i)));
                                }
                            }

                            // Submit is turned off only when no tag id is left from any selected
                            // game.
                            if (selectList.isEmpty()){
                                tvSubmit.setEnabled(false);
                            }

                        }
                    }
                });
            }

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics session tracking is paired with onPause.
        MobclickAgent.onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
