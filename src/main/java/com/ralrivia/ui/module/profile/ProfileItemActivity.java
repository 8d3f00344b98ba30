/*
 * Shows one paged list of a user's entries (bookmarks, diggs, recommendations or played games),
 * chosen by the type extra and fetched through IProfileModel into a RecyclerView inside a
 * SwipeRefreshLayout. launch packs a title, a type and a uid into the intent, and onCreate reads
 * them, builds the list and asks for the first page with start 0. Pull-to-refresh and scrolling
 * near the end both call initData with mStart. The model answers through onResult or onError with
 * request code 1. onResult replaces or fills data, advances mStart, hands the list and the
 * response message to the adapter, and stops the spinner; mStart, haveMore and isloading are
 * shared by the scroll listener and onResult.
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
import com.ralrivia.bean.DiscoverDetail;
import com.ralrivia.net.http.bean.HttpBaseModel;
import com.ralrivia.net.image.FrescoLoader;
import com.ralrivia.storage.UserManager;
import com.ralrivia.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

public class ProfileItemActivity extends AppCompatActivity implements IProfileModel.UserInfoModelCallback, View.OnClickListener {

    public static final String KEY_TITLE = "key_title";
    public static final String KEY_TYPE = "key_type";
    public static final String KEY_UID = "key_uid";

    /**
     * Codes carried by KEY_TYPE; initData and the header text both switch on them, and any other
     * value makes initData send no request at all.
     */
    public static final int TYPE_BOOKMARK = 2;
    public static final int TYPE_DIGG = 4;
    public static final int TYPE_RECOMMEND = 5;
    public static final int TYPE_PLAY = 6;

    private IProfileModel mModel;
    private SwipeRefreshLayout srlEvaluate;
    private RecyclerView rvEvaluate;
    private LinearLayoutManager layoutManager;
    /**
     * Page index handed to the model: 0 for the first load, set to 1 by pull-to-refresh, and
     * increased by one after every successful result.
     */
    private int mStart = 0;
    private ProfileItemAdapter mAdapter;
    /**
     * Set true after each successful result; the scroll listener loads the next page only while it
     * is true.
     */
    private boolean haveMore = false;
    /**
     * Stops the scroll listener from sending a second page request while one is pending; onResult
     * clears it only when mStart is not 0.
     */
    private boolean isloading = false;
    private TextView tvTitle;
    private ImageView ibBack;
    private int mType;

    private String otherUid;

    /**
     * data is the list the adapter shows; base is the last raw response, whose getMsg becomes the
     * header total.
     */
    List<DiscoverDetail> data;
    HttpBaseModel<List<DiscoverDetail>> base;

    /**
     * type should be one of the TYPE_* codes; an empty or null uid makes initData fall back to the
     * logged-in user's id.
     */
    public static void launch(@NonNull Context context, String msg, int type, String uid) {
        Intent intent = new Intent();
        intent.putExtra(ProfileItemActivity.KEY_TITLE, msg);
        intent.putExtra(ProfileItemActivity.KEY_TYPE, type);
        intent.putExtra(ProfileItemActivity.KEY_UID, uid);
        intent.setClass(context, ProfileItemActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_item);
        AutoUtils.auto(this);
        // The default 0 matches no TYPE_* code, so an intent without a type loads nothing.
        mType = getIntent().getIntExtra(KEY_TYPE, 0);
        otherUid = getIntent().getStringExtra(KEY_UID);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(getIntent().getStringExtra(KEY_TITLE));

        ibBack = (ImageView) findViewById(R.id.ib_back);
        ibBack.setOnClickListener(this);

        srlEvaluate = (SwipeRefreshLayout) findViewById(R.id.srlPendingOrder);
        srlEvaluate.setColorSchemeResources(R.color.f2f2f2);

        rvEvaluate = (RecyclerView) findViewById(R.id.rvPendingOrder);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvEvaluate.setLayoutManager(layoutManager);
        mAdapter = new ProfileItemAdapter();
        rvEvaluate.setAdapter(mAdapter);
        mModel = new ProfileModel(this);
        // The first request goes out with mStart 0, so its result takes the branch in onResult
        // that replaces data with the response list.
        initData(mStart);
        rvEvaluate.addOnScrollListener(scrollListener);
        srlEvaluate.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh sets mStart to 1, not 0, so its result goes through the addAll branch
                // of onResult.
                mStart = 1;
                initData(mStart);
            }
        });
    }
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Example: with 20 items (positions 0 to 19), the check below passes once position 18
            // is visible, because 18 >= 20 - 2, but only while scrolling down (dy > 0).
            int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            int totalItemCount = layoutManager.getItemCount();
            if (lastVisibleItem >= totalItemCount - 2 && dy > 0) {
                if (haveMore && !isloading) {
                    showRefreshing(true);
                    // load the next page
                    isloading = true;
                    initData(mStart);
                }
            }

        }
    };

    /**
     * Picks the uid (the other user's if given, otherwise the current user's) and always tags the
     * request with code 1, which is the only code onResult handles.
     */
    private void initData(int start) {
        switch (mType) {
            case TYPE_BOOKMARK:
                mModel.getBookMarkData(!TextUtils.isEmpty(otherUid)?otherUid:UserManager.getInstance().getUserId(), start, this, 1);
                break;
            case TYPE_DIGG:
                mModel.getMyDiggsReq(!TextUtils.isEmpty(otherUid)?otherUid:UserManager.getInstance().getUserId(), start, this, 1);
                break;
            case TYPE_RECOMMEND:
                mModel.getMyRecommendsReq(!TextUtils.isEmpty(otherUid)?otherUid:UserManager.getInstance().getUserId(), start, this, 1);
                break;
            case TYPE_PLAY:
                mModel.getMyPlay(!TextUtils.isEmpty(otherUid)?otherUid:UserManager.getInstance().getUserId(), start, this, 1);
                break;
        }
    }

    /**
     * Inflates the totals row without attaching it to the RecyclerView, so the adapter can own it
     * as its position-0 header.
     */
    private void setHeaderView(RecyclerView view) {
        View header = LayoutInflater.from(this).inflate(R.layout.item_totalize_layout, view, false);
        mAdapter.setHeaderView(header);
    }

    @Override
    public void onResult(@NonNull Object result, int requestCode) {
        switch (requestCode) {
            case 1:
                if (result != null) {
                    // The cast relies on the model delivering an
                    // HttpBaseModel<List<DiscoverDetail>> for request code 1.
                    base = (HttpBaseModel<List<DiscoverDetail>>) result;
                    // Any items already in data are removed first, so the next two branches start
                    // from an empty or replaced list.
                    if (data != null && !data.isEmpty()) {
                        data.clear();
                    }
                    // On the first page, data becomes the response list itself; on later pages the
                    // response items are copied into the emptied list.
                    if (mStart == 0) {
                        data = base.getData();
                    } else {
                        data.addAll(base.getData());
                        isloading = false;
                    }
                    // Moves the page forward for the next scroll load; for example, the initial
                    // load turns 0 into 1, and a refresh turns 1 into 2.
                    mStart++;
                    // The response message is passed as the total that the header row prints.
                    mAdapter.setData(data, base.getMsg());
                    haveMore = true;
                    mAdapter.notifyDataSetChanged();
                    showRefreshing(false);
                }
                break;
        }
    }

    /**
     * Adapter with an optional header view; when no header is set, every position maps straight to
     * an index in data.
     */
    public class ProfileItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


        private String total;
        private View mHeaderView;
        public static final int TYPE_HEADER = 0;
        public static final int TYPE_NORMAL = 1;

        private List<DiscoverDetail> data = new ArrayList<>();

        /**
         * Stores the list by reference and does not notify; the caller must call
         * notifyDataSetChanged, as onResult does.
         */
        public void setData(List<DiscoverDetail> data, String string) {
            this.data = data;
            total = string;
        }

        /**
         * Tells the RecyclerView that a row appeared at position 0, because getItemCount grows by
         * one once a header exists.
         */
        public void setHeaderView(View headerView) {
            mHeaderView = headerView;
            notifyItemInserted(0);
        }

        @Override
        public int getItemViewType(int position) {
            if (mHeaderView == null) return TYPE_NORMAL;
            if (position == 0) {
                return TYPE_HEADER;
            }
            return TYPE_NORMAL;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ProfileItemHolder holder = null;
            // Every header holder wraps the same single header view instance.
            if (mHeaderView != null && viewType == TYPE_HEADER) {
                holder = new ProfileItemHolder(mHeaderView);
            } else {
                View SearchGameView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_profile_layout, parent, false);
                holder = new ProfileItemHolder(SearchGameView);
            }
            return holder;
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
            final ProfileItemHolder holder = (ProfileItemHolder) viewHolder;
            // The header prints total, or "0" when total is empty, in wording that depends on
            // mType; for bookmarks the header's root view is hidden as well.
            if (getItemViewType(position) == TYPE_HEADER) {
                switch (mType) {
                    case TYPE_BOOKMARK:
                        holder.tvTotalizel.getRootView().setVisibility(View.GONE);
                        holder.tvTotalizel.setText("共有" + (!TextUtils.isEmpty(total) ? total : "0") + "个收藏");
                        break;
                    case TYPE_DIGG:
                        holder.tvTotalizel.setText("共有" + (!TextUtils.isEmpty(total) ? total : "0") + "个赞同");
                        break;
                    case TYPE_RECOMMEND:
                        holder.tvTotalizel.setText("共有" + (!TextUtils.isEmpty(total) ? total : "0") + "个推荐");
                        break;
                    case TYPE_PLAY:
                        holder.tvTotalizel.setText("共玩过" + (!TextUtils.isEmpty(total) ? total : "0") + "个游戏");
                        break;
                }
            } else {
                // The adapter position is used directly as the index into data.
                final DiscoverDetail detail = data.get(position);
                // Only recommendations show the review-status label; they hide the arrow in its
                // place.
                if (mType == TYPE_RECOMMEND) {
                    holder.tvStatus.setVisibility(View.VISIBLE);
                    holder.ivArrow.setVisibility(View.GONE);
                }
                if (null != detail) {
                    // Status "0", "1" and "-1" each set a label and a colour; any other value
                    // leaves the label as the recycled holder last had it.
                    if (!TextUtils.isEmpty(detail.getStatus())) {
                        if (detail.getStatus().equals("0")) {
                            holder.tvStatus.setText("审核中");
                            holder.tvStatus.setTextColor(getResources().getColor(R.color.fa854b));
                        } else if (detail.getStatus().equals("1")) {
                            holder.tvStatus.setText("已发布");
                            holder.tvStatus.setTextColor(getResources().getColor(R.color.cccccc));
                        } else if (detail.getStatus().equals("-1")) {
                            holder.tvStatus.setText("未通过");
                            holder.tvStatus.setTextColor(getResources().getColor(R.color.fa854b));
                        }
                    }
                    holder.tvProductName.setText(detail.getTitle());
                    // The comment count goes through the comment_count format string.
                    holder.tvCommentCount.setText(getResources().getString(R.string.comment_count, detail.getComment()));

                    // Appends a resize query for 120 by 120 to the thumbnail URL before loading it
                    // with Fresco.
                    FrescoLoader.loadUrl(detail.getThumbnail() + "?imageView2/5/w/120/h/120")
                            .into(holder.ivCover);
                    holder.viewEvaluate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                }
            }
        }

        @Override
        public int getItemCount() {
            // Without a header this is data.size(); with a header it is data.size() + 1; a null
            // list gives 0 in both cases.
            return mHeaderView == null ? (data != null ? data.size() : 0) : (data != null ? data.size() + 1 : 0);
        }

        public class ProfileItemHolder extends RecyclerView.ViewHolder {
            public TextView tvTotalizel;
            public View viewEvaluate;

            public TextView tvProductName;
            public SimpleDraweeView ivCover;
            public TextView tvCommentCount;

            public TextView tvStatus;
            public ImageView ivArrow;

            public ProfileItemHolder(View view) {
                super(view);
                AutoUtils.auto(view);
                // A holder is a header only when its view is the adapter's mHeaderView; header
                // holders get only tvTotalizel, and item holders get every field except that one.
                if (itemView == mHeaderView) {
                    tvTotalizel = (TextView) view.findViewById(R.id.tv_totalize);
                } else {
                    viewEvaluate = view;
                    tvProductName = (TextView) view.findViewById(R.id.tv_product_name);
                    ivCover = (SimpleDraweeView) view.findViewById(R.id.iv_cover);
                    tvCommentCount = (TextView) view.findViewById(R.id.tv_comment_count);
                    tvStatus = (TextView) view.findViewById(R.id.tv_status);
                    ivArrow = (ImageView) view.findViewById(R.id.iv_arrow);
                }
            }
        }
    }

    /**
     * Posts to the view's queue, so that callbacks can call it and the spinner change runs after
     * any pending layout.
     */
    public void showRefreshing(final boolean show) {
        srlEvaluate.post(new Runnable() {
            @Override
            public void run() {
                srlEvaluate.setRefreshing(show);
            }
        });
    }

    @Override
    public void onError(int errorCode, String errorMsg, int requestCode) {
        // Only stops the spinner; the list, mStart and the paging flags stay as they were.
        showRefreshing(false);
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Detaches the scroll listener before teardown, so scrolling can no longer start loads on
        // a destroyed screen.
        rvEvaluate.removeOnScrollListener(scrollListener);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful return from request 2005 reloads using the current mStart.
        if (resultCode == RESULT_OK && requestCode == 2005) {
            initData(mStart);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts MobclickAgent session tracking; onPause below closes it.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
