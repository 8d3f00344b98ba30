/*
 * Shows a paged list of users, either those a given user follows or that user's fans, depending on
 * the follow-type extra. Pages are requested by index mStart with request code 2. The first page
 * replaces the list, later pages are appended, and a swipe refresh starts again from page 0.
 * Scrolling near the end loads the next page, but only after one page has arrived and while no
 * other load is pending. Each row opens that user's profile when tapped. Each row also has a
 * follow button whose label changes at once on the screen before the follow or unfollow request is
 * sent.
 */
package com.ralrivia.ui.module.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;
import com.ralrivia.R;
import com.ralrivia.bean.User;
import com.ralrivia.net.http.bean.HttpBaseModel;
import com.ralrivia.net.image.FrescoLoader;
import com.ralrivia.storage.UserManager;
import com.ralrivia.ui.module.register.RegisterActivity;
import com.ralrivia.utils.AutoUtils;
import com.ralrivia.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ProfileFollowActivity extends AppCompatActivity implements IProfileModel.UserInfoModelCallback, View.OnClickListener {

    private TextView tvTitle;
    private SearchUserAdapter mAdapter;
    private LinearLayoutManager layoutManager;
    private RecyclerView rvEvaluate;
    private SwipeRefreshLayout srlEvaluate;
    private IProfileModel mModel;
    /**
     * Holds the latest raw response. Only its data list is used.
     */
    HttpBaseModel<List<User>> base;
    /**
     * This is the same list handed to the adapter, so appending a later page here changes what the
     * adapter shows.
     */
    List<User> data;
    private String otherUid;
    private String mFollowType;

    private ImageView ibBack;

    /**
     * Index of the next page to request. It goes up by one after every successful result and is
     * reset to 0 by refresh.
     */
    private int mStart = 0;
    /**
     * Becomes true after the first successful page. Until then, the scroll listener never asks for
     * more.
     */
    private boolean haveMore = false;//网络请求控制
    /**
     * Stops the scroll listener from starting a second page load while one is in flight. It is
     * cleared when an appended page arrives.
     */
    private boolean isloading = false;

    public static final String KEY_UID = "key_uid";
    public static final String KEY_TITLE = "key_title";
    public static final String KEY_FOLLOW_TYPE = "key_follow_type";
    public static final String TYPE_FOLLOWER = "follower";
    public static final String TYPE_FANS = "fans";//粉丝

    /**
     * The title, target uid and follow type all travel as string extras. The follow type is
     * expected to be TYPE_FOLLOWER or TYPE_FANS.
     */
    public static void launch(Context context, String title, String uid, String followType) {
        Intent intent = new Intent();
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_UID, uid);
        intent.putExtra(KEY_FOLLOW_TYPE, followType);
        intent.setClass(context, ProfileFollowActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_item);
        AutoUtils.auto(this);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(getIntent().getStringExtra(KEY_TITLE));
        otherUid = getIntent().getStringExtra(KEY_UID);
        // Any follow type other than the two constants makes initData request nothing.
        mFollowType = getIntent().getStringExtra(KEY_FOLLOW_TYPE);
        ibBack = (ImageView) findViewById(R.id.ib_back);
        ibBack.setOnClickListener(this);
        srlEvaluate = (SwipeRefreshLayout) findViewById(R.id.srlPendingOrder);
        srlEvaluate.setColorSchemeResources(R.color.f2f2f2);
        rvEvaluate = (RecyclerView) findViewById(R.id.rvPendingOrder);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvEvaluate.setLayoutManager(layoutManager);
        mAdapter = new SearchUserAdapter();
        rvEvaluate.setAdapter(mAdapter);
        mModel = new ProfileModel(this);
        initData(mStart);
        // The scroll listener is attached after the first request has been sent.
        rvEvaluate.addOnScrollListener(scrollListener);

        srlEvaluate.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 0 makes the next result replace the list instead of being appended
                // to it.
                mStart = 0;
                initData(mStart);
            }
        });
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            int totalItemCount = layoutManager.getItemCount();
            // Loads the next page when scrolling down and the last visible position is within the
            // final two items. For example, with 20 items, position 18 satisfies 18 >= 18.
            if (lastVisibleItem >= totalItemCount - 2 && dy > 0 && haveMore == true && isloading == false) {
                showRefreshing(true);
                isloading = true;
                initData(mStart);
            }
        }
    };

    private void initData(int start) {
        if (!TextUtils.isEmpty(mFollowType)){
            if (mFollowType.equals(TYPE_FOLLOWER)){
                // Uses the supplied uid if there is one, otherwise the signed-in user's id. Both
                // branches use request code 2, so onResult handles them the same way.
                mModel.getMyFellow(!TextUtils.isEmpty(otherUid) ? otherUid : UserManager.getInstance().getUserId(), start, this, 2);
            }else if (mFollowType.equals(TYPE_FANS)){
                mModel.getMyFellower(!TextUtils.isEmpty(otherUid) ? otherUid : UserManager.getInstance().getUserId(), start, this, 2);
            }
        }
    }

    @Override
    public void onResult(@NonNull Object result, int requestCode) {

        switch (requestCode) {
            case 2:
                if (result != null) {
                    base = (HttpBaseModel<List<User>>) result;
                    // Example: the first load has mStart 0, so the list is replaced and mStart
                    // becomes 1. A scroll load then requests page 1, appends it, and moves mStart
                    // to 2.
                    if (mStart == 0){
                        data = base.getData();
                    }else {
                        data.addAll(base.getData());
                        isloading = false;
                    }
                    mStart++;
                    mAdapter.setData(data);
                    haveMore = true;
                    mAdapter.notifyDataSetChanged();
                    showRefreshing(false);
                }

            default:
                break;
        }

    }

    public void showRefreshing(final boolean show) {
        // Posting the change to the view queues it to run on the UI thread.
        srlEvaluate.post(new Runnable() {
            @Override
            public void run() {
                srlEvaluate.setRefreshing(show);
            }
        });
    }

    @Override
    public void onError(int errorCode, String errorMsg, int requestCode) {
        // Every error only hides the refresh spinner.
        showRefreshing(false);
    }

    @Override
    public void onClick(View view) {
        // The back button is the only view given this listener, so any click here closes the
        // screen.
        finish();
    }

    @Override
    protected void onDestroy() {
        // The scroll listener is detached before the activity is torn down.
        rvEvaluate.removeOnScrollListener(scrollListener);
        super.onDestroy();
    }

    public class SearchUserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<User> data = new ArrayList<>();
        public void setData(List<User> data) {
            // Keeps the caller's list reference, so later appends to it show up after
            // notifyDataSetChanged.
            this.data = data;
        }

        public SearchUserAdapter() {
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View SearchGameView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_follow_layout, parent, false);
            RecyclerView.ViewHolder holder = new SearchUserHolder(SearchGameView);
            return holder;
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final User user = data.get(position);
            final SearchUserHolder searchUserHolder = (SearchUserHolder) holder;
            if (user != null) {
                searchUserHolder.tvUserName.setText(user.getNickname());
                // The fans count is formatted into a string resource.
                searchUserHolder.tvFollow.setText(getResources().getString(R.string.fans_count,user.getFellowed()));
                // The same fixed image-processing query used elsewhere is appended to the avatar
                // URL.
                FrescoLoader.loadUrl(user.getAvatar()+"?imageView2/5/w/120/h/120").into(searchUserHolder.ivCover);

                searchUserHolder.viewEvaluate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping anywhere on the row opens that user's profile.
                        ProfileActivity.launch(view.getContext(), user.getUid());
                    }
                });

                // The follow button is set up only for rows that are not the signed-in user.
                if (!user.getUid().equals(UserManager.getInstance().getUserId())){//不是当前用户本身

                    searchUserHolder.btnFollow.setVisibility(View.VISIBLE);
                    // fellow_type 1 shows the followed style and 3 shows the mutual style. Any
                    // other value leaves the button's text and style as they are.
                    if (user.getFellow_type() == 1) {
                        searchUserHolder.btnFollow.setText("已关注");
                        searchUserHolder.btnFollow.setTextColor(getResources().getColor(R.color.color_76bc4e));
                        searchUserHolder.btnFollow.setBackground(getResources().getDrawable(R.drawable.shape_corner_is_follow_button));
                    } else if (user.getFellow_type() == 3) {
                        searchUserHolder.btnFollow.setText("已互关");
                        searchUserHolder.btnFollow.setTextColor(getResources().getColor(R.color.color_2898f0));
                        searchUserHolder.btnFollow.setBackground(getResources().getDrawable(R.drawable.shape_corner_mutual_follow_button));
                    }
                    searchUserHolder.btnFollow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Signed-out users are sent to registration, and the button is not
                            // changed.
                            if (UserManager.getInstance().isLogin()) {
                                // The label switches on the screen first. If it read "关注" it
                                // becomes "已关注"; any other label, including "已互关", becomes "关注".
                                if (searchUserHolder.btnFollow.getText().equals("关注")) {
                                    searchUserHolder.btnFollow.setText("已关注");
                                    searchUserHolder.btnFollow.setTextColor(getResources().getColor(R.color.color_76bc4e));
                                    searchUserHolder.btnFollow.setBackground(getResources().getDrawable(R.drawable.shape_corner_is_follow_button));
                                } else {
                                    searchUserHolder.btnFollow.setText("关注");
                                    searchUserHolder.btnFollow.setTextColor(getResources().getColor(R.color.fa854b));
                                    searchUserHolder.btnFollow.setBackground(getResources().getDrawable(R.drawable.shape_corner_follow_button));
                                }

                                // The action is read from the new label. If it now reads "关注",
                                // "remove" is sent, otherwise "add". For example, tapping "已互关"
                                // sends "remove".
                                mModel.fellowed(searchUserHolder.btnFollow.getText().equals("关注") ? "remove" : "add", user.getUid(), new IProfileModel.UserInfoModelCallback<Object>() {
                                    @Override
                                    public void onResult(@NonNull Object result, int requestCode) {
                                        // The server's message is shown as a toast. The error
                                        // callback does nothing, and the label keeps its new
                                        // state.
                                        HttpBaseModel data = (HttpBaseModel) result;

                                        if (data != null) {
                                            ToastUtils.toastShort(searchUserHolder.viewEvaluate.getContext(), data.getMsg());
                                        }
                                    }

                                    @Override
                                    public void onError(int errorCode, String errorMsg, int requestCode) {

                                    }
                                }, 2);
                            } else {
                                RegisterActivity.launch(ProfileFollowActivity.this);
                            }

                        }
                    });
                }
            }
        }

        @Override
        public int getItemCount() {
            // Returns 0 when the list reference is null.
            return data != null ? data.size() : 0;
        }

        public class SearchUserHolder extends RecyclerView.ViewHolder {
            public View viewEvaluate;
            public TextView tvUserName;
            public SimpleDraweeView ivCover;
            public TextView tvFans;
            public TextView tvFollow;
            public TextView btnFollow;

            public SearchUserHolder(View view) {
                super(view);
                viewEvaluate = view;
                tvUserName = (TextView) view.findViewById(R.id.tv_user_name);
                ivCover = (SimpleDraweeView) view.findViewById(R.id.iv_avatar);
                tvFans = (TextView) view.findViewById(R.id.tv_fans);
                tvFollow = (TextView) view.findViewById(R.id.tv_follow);
                btnFollow = (TextView) view.findViewById(R.id.btn_follow);
                AutoUtils.auto(viewEvaluate);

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
