/*
 * Shows a three-column grid of medals for the logged-in user, or for the user whose uid is passed,
 * plus a line counting how many are earned. launch stores an other-profile flag, which picks the
 * title and the "他/我" wording, together with the uid. onCreate builds the grid and sends one
 * request with code 6. onResult copies the medal list into the adapter and counts the entries
 * whose getCatched is true. Tapping an earned medal opens a GlobalPromptAdapterActionView built
 * from the whole list and the tapped position.
 */
package com.ralrivia.ui.module.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.umeng.analytics.MobclickAgent;
import com.ralrivia.R;
import com.ralrivia.bean.Medal;
import com.ralrivia.net.http.bean.HttpBaseModel;
import com.ralrivia.net.image.CircleGifDraweeView;
import com.ralrivia.net.image.FrescoLoader;
import com.ralrivia.storage.UserManager;
import com.ralrivia.ui.module.discover.SpaceItemContainDecoration;
import com.ralrivia.ui.view.GlobalPromptAdapterActionView;
import com.ralrivia.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

public class ProfileMedalActivity extends AppCompatActivity implements IProfileModel.UserInfoModelCallback, View.OnClickListener {

    public static final String KEY_IS_OTHER_PROFILE = "key_is_other_profile";
    public static final String KEY_UID = "key_uid";

    private IProfileModel mModel;
    private RecyclerView rvEvaluate;
    private GridLayoutManager layoutManager;
    /**
     * Stays 0; it is only passed to the single medal request.
     */
    private int mStart = 0;
    private SearchUserAdapter mAdapter;
    private boolean isOtherProfile;
    private TextView tvTitle;
    private ImageView ibBack;
    private String mOtherUid;
    private TextView tvTotalize;

    public static void launch(@NonNull Context context, boolean isOtherProfile, String uid) {
        Intent intent = new Intent();
        intent.putExtra(KEY_IS_OTHER_PROFILE, isOtherProfile);
        intent.putExtra(KEY_UID, uid);
        intent.setClass(context, ProfileMedalActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_medal_item);
        AutoUtils.auto(this);
        mOtherUid = getIntent().getStringExtra(KEY_UID);

        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setVisibility(View.VISIBLE);
        isOtherProfile = getIntent().getBooleanExtra(KEY_IS_OTHER_PROFILE, false);
        // The flag alone chooses between the other-profile and own-profile title strings.
        tvTitle.setText(isOtherProfile ? getResources().getString(R.string.other_profile_medal) : getResources().getString(R.string.profile_medal));
        ibBack = (ImageView) findViewById(R.id.ib_back);
        ibBack.setOnClickListener(this);

        tvTotalize = (TextView) findViewById(R.id.tv_totalize);

        rvEvaluate = (RecyclerView) findViewById(R.id.rvPendingOrder);
        // Three columns; the spacing decoration below is given 50 and "vertical".
        layoutManager = new GridLayoutManager(this, 3);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        rvEvaluate.setLayoutManager(layoutManager);
        mAdapter = new SearchUserAdapter();
        rvEvaluate.setAdapter(mAdapter);
        rvEvaluate.addItemDecoration(new SpaceItemContainDecoration(50, "vertical"));
        mModel = new ProfileModel(this);
        initData(mStart);
    }


    private void initData(int start) {
        // Uses the passed uid when it is non-empty, otherwise the current user's; request code 6
        // is what onResult matches.
        mModel.getMedals(!TextUtils.isEmpty(mOtherUid) ? mOtherUid : UserManager.getInstance().getUserId(), start, this, 6);
    }

    @Override
    public void onResult(@NonNull Object result, int requestCode) {
        switch (requestCode) {
            case 6:
                if (result != null) {
                    HttpBaseModel<List<Medal>> base = (HttpBaseModel<List<Medal>>) result;
                    // Copies the response into a fresh list, so the adapter holds its own list
                    // rather than the response's.
                    List<Medal> data = new ArrayList<>();
                    data.addAll(base.getData());
                    mAdapter.setData(data);
                    mAdapter.notifyDataSetChanged();
                    List<Medal> newData = new ArrayList<>();
                    // Counts earned medals; for example, 9 medals of which 4 report getCatched
                    // true yield "4".
                    if (data != null && !data.isEmpty()) {
                        for (int i = 0; i < data.size(); i++) {
                            if (data.get(i).getCatched()) {
                                newData.add(data.get(i));
                            }
                        }
                    }
                    // Only the count changes between the two texts; isOtherProfile picks the "他"
                    // or "我" wording.
                    tvTotalize.setText(isOtherProfile ? "他已获得" + newData.size() + "枚勋章" : "我已获得" + newData.size() + "枚勋章");
                }
                break;
        }
    }

    public class SearchUserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<Medal> data = new ArrayList<>();

        /**
         * Stores the list by reference without notifying; onResult calls notifyDataSetChanged
         * right after.
         */
        public void setData(List<Medal> data) {
            this.data = data;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View SearchGameView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_medal_layout, parent, false);
            RecyclerView.ViewHolder holder = new SearchUserHolder(SearchGameView);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
            final Medal medal = data.get(position);
            final SearchUserHolder holder = (SearchUserHolder) viewHolder;
            if (null != medal) {
                holder.tvMedalName.setText(medal.getTitle());
                // An earned medal loads its colour thumbnail and an unearned one loads its
                // gray_url; both get an 80 by 80 resize query and fit-center scaling.
                FrescoLoader.loadUrl(medal.getCatched() ? medal.getThumbnail() + "?imageView2/5/w/80/h/80" : medal.getGray_url() + "?imageView2/5/w/80/h/80")
                        .scaleType(ScalingUtils.ScaleType.FIT_CENTER)
                        .into(holder.ivCover);
            }
            // Taps do something only for earned medals; the prompt gets the full medal list and
            // this row's position.
            holder.viewEvaluate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (medal.getCatched()){
                        GlobalPromptAdapterActionView promptActionView = new GlobalPromptAdapterActionView(ProfileMedalActivity.this, data, position);
                        promptActionView.show();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Returns 0 when the list is null, so the grid shows nothing instead of failing.
            return data != null ? data.size() : 0;
        }

        public class SearchUserHolder extends RecyclerView.ViewHolder {
            public View viewEvaluate;
            public TextView tvMedalName;
            public CircleGifDraweeView ivCover;

            public SearchUserHolder(View view) {
                super(view);
                viewEvaluate = view;
                tvMedalName = (TextView) view.findViewById(R.id.tv_medal_name);
                // The cover image is found under the iv_avatar id in item_medal_layout.
                ivCover = (CircleGifDraweeView) view.findViewById(R.id.iv_avatar);
                AutoUtils.auto(viewEvaluate);
            }
        }
    }

    @Override
    public void onError(int errorCode, String errorMsg, int requestCode) {

    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MobclickAgent session tracking, paired with onPause below.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
