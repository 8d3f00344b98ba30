/*
 * Runs the "user" search for one keyword and lists matching users page by page. It shares the same
 * paging flow as the mixed search: onViewCreated requests page 1, onResult appends each page and
 * moves mStart on, and onLoadMore asks for the next page while no request is running. Each row
 * shows a user's name and avatar and opens that user's profile on tap. A follow button appears on
 * every row except the current user's own; it toggles its label at once and then sends an add or
 * remove request through the fragment's model.
 */
package com.ralrivia.ui.module.search.result;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.ralrivia.R;
import com.ralrivia.bean.SearchDetail;
import com.ralrivia.net.http.bean.HttpBaseModel;
import com.ralrivia.net.image.CircleGifDraweeView;
import com.ralrivia.net.image.FrescoLoader;
import com.ralrivia.storage.UserManager;
import com.ralrivia.ui.module.discover.SpaceItemDecoration;
import com.ralrivia.ui.module.profile.ProfileActivity;
import com.ralrivia.ui.module.register.RegisterActivity;
import com.ralrivia.ui.module.search.ISearchModel;
import com.ralrivia.ui.module.search.SearchModle;
import com.ralrivia.utils.AutoUtils;
import com.ralrivia.utils.ToastUtils;

import java.util.List;

/**
 * File Description:用户
 */

public class SearchUserFragment extends Fragment implements
        ISearchModel.SearchDetailModelCallback<Object>,
        RecyclerArrayAdapter.OnLoadMoreListener,
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * Key shared by newInstance and onCreate for passing the keyword.
     */
    private static final String KEY_SEARCH_KEYWORD = "key_search_keyword";


    HttpBaseModel<List<SearchDetail>> base;
    /**
     * Holds only the newest page after the first, because onResult empties it before each later
     * page.
     */
    List<SearchDetail> data;
    private String mKeyWord;
    private EasyRecyclerView rvEvaluate;
    private SearchUserAdapter mAdapter;
    /**
     * Replaced on each initData call; the follow buttons in rows also use it.
     */
    private ISearchModel mModel;
    /**
     * Next page number; the first request uses 1.
     */
    private int mStart = 1;
    private boolean haveMore = false;
    private boolean isloading = false;
    private LinearLayoutManager layoutManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws NullPointerException if the fragment was not created through newInstance, because
        // the arguments are then null.
        mKeyWord = getArguments().getString(KEY_SEARCH_KEYWORD);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_search_user, container, false);

        AutoUtils.auto(view);

        return view;
    }
    private void initData(int start, String keyWord) {
        mModel = new SearchModle(getActivity());
        // Asks for the "user" search scope; results come back with request code 3, which onResult
        // does not inspect.
        mModel.requestSearchData(keyWord, "user", start, this, 3);

    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rvEvaluate = (EasyRecyclerView) view.findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvEvaluate.setLayoutManager(layoutManager);
        mAdapter = new SearchUserAdapter(getActivity());
        rvEvaluate.setAdapter(mAdapter);
        // This fragment becomes the load-more listener; the no-more and error footers below stop
        // or resume it the same way as in the mixed search.
        mAdapter.setMore(R.layout.view_more, this);
        mAdapter.setNoMore(R.layout.view_nomore, new RecyclerArrayAdapter.OnNoMoreListener() {
            @Override
            public void onNoMoreShow() {
                mAdapter.stopMore();
            }

            @Override
            public void onNoMoreClick() {
                mAdapter.resumeMore();
            }
        });
        mAdapter.setError(R.layout.view_error, new RecyclerArrayAdapter.OnErrorListener() {
            @Override
            public void onErrorShow() {
                mAdapter.resumeMore();
            }

            @Override
            public void onErrorClick() {
                mAdapter.resumeMore();
            }
        });
        // Refreshing only hides the spinner; no request is sent.
        rvEvaluate.setRefreshListener(this);
        // Vertical spacing between user rows uses the activity_vertical_margin dimension.
        int spacingInPixels = getActivity().getResources().getDimensionPixelSize(R.dimen.activity_vertical_margin);
        rvEvaluate.addItemDecoration(new SpaceItemDecoration(spacingInPixels,"vertical"));

        // Page 1 is requested after the adapter exists, and this also assigns mModel before any
        // row can use it for a follow.
        initData(mStart,mKeyWord);

    }

    @Override
    public void onResult(@NonNull Object result, int requestCode) {
        if (result != null) {
            base = (HttpBaseModel) result;
                // Example: page 1's list is kept as data; when page 2 arrives, that list is
                // emptied and filled with page 2 only, and then appended to the adapter.
                if (data != null && !data.isEmpty()) {
                    data.clear();
                }
                if(mStart==1){
                    data = base.getData();
                }else{
                    data.addAll(base.getData());
                    // Only requests started by onLoadMore set isloading, so only later pages clear
                    // it.
                    isloading=false;
                }
                mStart++;
                mAdapter.addAll(data);

            // Any non-null result allows the next load-more.
            haveMore = true;
            mAdapter.notifyDataSetChanged();
            showRefreshing(false);
        }else {
            // A null result stops further load-more calls.
            mAdapter.stopMore();
        }
    }
    public void showRefreshing(boolean show) {
        rvEvaluate.setRefreshing(show);
    }

    @Override
    public void onError(int errorCode, String errorMsg, int requestCode) {
        // Clearing isloading lets the next footer event retry the failed page.
        isloading = false;
        mAdapter.stopMore();;
        showRefreshing(false);
    }

    @Override
    public void onRefresh() {
        showRefreshing(false);
    }

    @Override
    public void onLoadMore() {
        // Blocks a second request while one is in flight, and blocks all requests before the first
        // result has arrived.
        if (haveMore && !isloading) {  // 还有更多且没有正在加载
            showRefreshing(true);
            isloading = true;  //标记正在加载 防止重复加载下一页
            initData(mStart,mKeyWord);
        } else {
            mAdapter.stopMore();  // 停止触发加载更多
        }
    }
    public static SearchUserFragment newInstance(String keyWord) {
        SearchUserFragment fragment = new SearchUserFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_SEARCH_KEYWORD, keyWord);
        fragment.setArguments(bundle);
        return fragment;
    }

    public class SearchUserAdapter extends RecyclerArrayAdapter<SearchDetail> {

        public SearchUserAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
            // One layout is used for every row, whatever the viewType.
            final View SearchGameView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_user_layout, parent, false);
            return new SearchUserAdapter.SearchUserHolder(SearchGameView);
        }

        public class SearchUserHolder extends BaseViewHolder<SearchDetail> {

            public View viewEvaluate;
            public TextView tvUserName;
            public TextView btnFollow;
            public CircleGifDraweeView ivCover;

            public SearchUserHolder(View itemView) {
                super(itemView);
                viewEvaluate = itemView;
                tvUserName = (TextView) itemView.findViewById(R.id.tv_user_name);
                btnFollow = (TextView) itemView.findViewById(R.id.btn_follow);
                ivCover = (CircleGifDraweeView) itemView.findViewById(R.id.iv_avatar);
                AutoUtils.auto(itemView);
            }


            @Override
            public void setData(final SearchDetail detail) {
                // A null item leaves the recycled views as they were.
                if(detail != null){
                    tvUserName.setText(detail.getNickname());
                    // Without an avatar URL no image is loaded, so a recycled row may still show
                    // the previous avatar.
                    if (!TextUtils.isEmpty(detail.getAvatar())) {
                        FrescoLoader.loadUrl(detail.getAvatar() + "?imageView2/5/w/120/h/120").into(ivCover);
                    }
                    viewEvaluate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ProfileActivity.launch(v.getContext(), detail.getUid());
                        }
                    });
                    // The follow button is hidden on the signed-in user's own row.
                    if (!detail.getUid().equals(UserManager.getInstance().getUserId())) {
                        btnFollow.setVisibility(View.VISIBLE);
                        // Follow state comes from the server item: "已关注" in green when already
                        // followed, "关注" in orange otherwise.
                        if (detail.isHas_follow()) {
                            btnFollow.setText("已关注");
                            btnFollow.setTextColor(getResources().getColor(R.color.color_76bc4e));
                            btnFollow.setBackground(getResources().getDrawable(R.drawable.shape_corner_is_follow_button));
                        } else {
                            btnFollow.setText("关注");
                            btnFollow.setTextColor(getResources().getColor(R.color.fa854b));
                            btnFollow.setBackground(getResources().getDrawable(R.drawable.shape_corner_follow_button));
                        }

                        btnFollow.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (UserManager.getInstance().isLogin()) {
                                    // The label is the source of truth for the toggle: the current
                                    // text decides which style and text to switch to.
                                    if (btnFollow.getText().equals("关注")) {
                                        btnFollow.setText("已关注");
                                        btnFollow.setTextColor(getResources().getColor(R.color.color_76bc4e));
                                        btnFollow.setBackground(getResources().getDrawable(R.drawable.shape_corner_is_follow_button));
                                    } else {
                                        btnFollow.setText("关注");
                                        btnFollow.setTextColor(getResources().getColor(R.color.fa854b));
                                        btnFollow.setBackground(getResources().getDrawable(R.drawable.shape_corner_follow_button));
                                    }
                                    // The action comes from the label after the toggle. Example:
                                    // "关注" flips to "已关注", so "add" is sent; tapping again flips
                                    // back to "关注" and sends "remove". The request uses request
                                    // code 2.
                                    mModel.fellowed(btnFollow.getText().equals("关注") ? "remove" : "add", detail.getUid(), new ISearchModel.SearchDetailModelCallback<Object>() {

                                        @Override
                                        public void onResult(@NonNull Object result, int requestCode) {

                                            // The server's message is shown as a short toast; if
                                            // the request fails, onError does nothing and the
                                            // toggled label stays as it is.
                                            HttpBaseModel data = (HttpBaseModel) result;
                                            if (data != null) {
                                                ToastUtils.toastShort(viewEvaluate.getContext(), data.getMsg());
                                            }
                                        }

                                        @Override
                                        public void onError(int errorCode, String errorMsg, int requestCode) {
                                        }
                                    }, 2);
                                } else {
                                    // Logged-out users go to registration, and the label does not
                                    // change.
                                    RegisterActivity.launch(getActivity());
                                }
                            }
                        });
                    } else {
                        btnFollow.setVisibility(View.GONE);
                    }

                }
            }
        }
    }
}
