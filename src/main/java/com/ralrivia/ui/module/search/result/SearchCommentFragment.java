/*
 * Shows comment search results for one keyword as a paged list with pull-to-refresh and load-more.
 * newInstance puts the keyword in the fragment arguments, and onCreate reads it back.
 * onViewCreated builds the list and adapter and asks a SearchModle for the page held in mStart.
 * Replies arrive in onResult or onError, which add the page to the adapter, advance mStart and
 * clear the loading and refresh indicators. onLoadMore and onRefresh send the request again, and
 * the haveMore and isloading flags shared by these callbacks guard it.
 */
package com.ralrivia.ui.module.search.result;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.ralrivia.R;
import com.ralrivia.bean.Comment;
import com.ralrivia.net.http.bean.HttpBaseModel;
import com.ralrivia.ui.module.search.ISearchModel;
import com.ralrivia.ui.module.search.SearchModle;
import com.ralrivia.utils.AutoUtils;

import java.util.List;

@Instrumented
public class SearchCommentFragment extends Fragment implements ISearchModel.SearchDetailModelCallback<Object>,
        RecyclerArrayAdapter.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener{

    /**
     * Bundle key that newInstance writes and onCreate reads.
     */
    private static final String KEY_SEARCH_KEYWORD = "key_search_keyword";
    private EasyRecyclerView rvComment;
    private LinearLayoutManager layoutManager;
    private SearchCommentAdapter mAdapter;
    private ISearchModel mModel;
    HttpBaseModel<List<Comment>> base ;
    List<Comment> data ;
    /**
     * Page number sent with the next request. It starts at 1 and goes up after each non-null
     * result, so the first load asks for page 1 and the first load-more asks for page 2.
     */
    private int mStart = 1;
    private String mKeyWord;
    /**
     * Stays false until the first result arrives, so a load-more trigger before then only stops
     * the footer.
     */
    private boolean haveMore = false;
    /**
     * Set when a load-more request is sent and cleared in onResult (for pages after the first) or
     * in onError. This keeps repeated scroll triggers from sending overlapping requests.
     */
    private boolean isloading = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is non-null only when the fragment was given arguments, as newInstance
        // does.
        mKeyWord = getArguments().getString(KEY_SEARCH_KEYWORD);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_game, container, false);
        AutoUtils.auto(view);
        return view;
    }

    private void initData(int mStart, String mKeyWord) {
        // A new model is built for each request, with this fragment as the callback and request
        // code 0, which onResult does not check.
        mModel = new SearchModle(getActivity());
        mModel.requestSearchCommentData(mKeyWord,"comment",mStart,this,0);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rvComment = (EasyRecyclerView) view.findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvComment.setLayoutManager(layoutManager);
        mAdapter = new SearchCommentAdapter(getActivity());
        rvComment.setAdapterWithProgress(mAdapter);
        mAdapter.setMore(R.layout.view_more, this);
        // The footer stops load-more when it appears, and tapping it turns load-more back on.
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
        // Showing or tapping the error footer both turn load-more back on, so the next scroll
        // tries again.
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
        rvComment.setRefreshListener(this);
        initData(mStart,mKeyWord);
    }

    @Override
    public void onResult(@NonNull Object result, int requestCode) {
        if(result != null){
            base = (HttpBaseModel)result;
            // Page 1 replaces the data list with the returned one, and later pages are appended to
            // it.
            if(mStart == 1){
                data = base.getData();
            }else{
                data.addAll(base.getData());
                isloading = false;
            }
            // mStart only goes up here, so after onError the same page number is requested again.
            mStart ++ ;
            // only the newly loaded page goes to the adapter
            mAdapter.addAll(base.getData());
            haveMore = true;
            mAdapter.notifyDataSetChanged();
            showRefreshing(false);
        }else{
            // A null result stops the footer without changing mStart.
            mAdapter.stopMore();
        }
    }
    public void showRefreshing(boolean refreshing){
        rvComment.setRefreshing(refreshing);
    }
    @Override
    public void onError(int errorCode, String msg, int requestCode) {
        // Clearing isloading lets the next onLoadMore send the request again with the unchanged
        // mStart.
        isloading = false;
        mAdapter.stopMore();
        showRefreshing(false);
    }

    @Override
    public void onRefresh() {
        // With mStart at 0, onResult takes the append branch because mStart is not 1, then moves
        // mStart to 1.
        mStart = 0;
        initData(mStart,mKeyWord);
    }

    @Override
    public void onLoadMore() {
        // Both flags must allow a request. Otherwise the footer is stopped so it does not keep
        // spinning.
        if (haveMore && !isloading) {
            showRefreshing(true);
            isloading = true;
            initData(mStart, mKeyWord);
        }
        else
        {
            mAdapter.stopMore();
        }
    }

    public static SearchCommentFragment newInstance(String keyword) {
        SearchCommentFragment fragment = new SearchCommentFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_SEARCH_KEYWORD, keyword);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * This override and the next three call the superclass first, then report the same event to
     * VdsAgent from the GrowingIO SDK.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        VdsAgent.onFragmentHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        VdsAgent.onFragmentPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        VdsAgent.onFragmentResume(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }


    /**
     * RecyclerArrayAdapter holds the items itself, which is why onResult passes only each new page
     * to addAll.
     */
    public class SearchCommentAdapter extends RecyclerArrayAdapter<Comment> {

        public SearchCommentAdapter(Context context) {
            super(context);
        }
        //ViewHolder
        @Override
        public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_comment_layout, parent, false);
            return new SearchCommentHolder(view);
        }
        public class SearchCommentHolder extends BaseViewHolder<Comment> {
            public View viewComment;
            public TextView tvProductName;
            public TextView tvComment;
            public TextView tvUserName;

            public SearchCommentHolder(View itemView) {
                super(itemView);
                viewComment = itemView;
                tvProductName = (TextView) itemView.findViewById(R.id.tv_product_name);
                tvComment = (TextView) itemView.findViewById(R.id.tv_comment);
                tvUserName = (TextView) itemView.findViewById(R.id.tv_user_name);
                // Each row gets the same AutoUtils.auto step that onCreateView applies to the
                // fragment root.
                AutoUtils.auto(itemView);
            }

            @Override
            public void setData(Comment comment) {
                // A null comment leaves whatever text the recycled row showed before.
                if(comment != null){
                    // The font tag makes Html.fromHtml color the nickname, and a fixed suffix
                    // follows it. A null nickname would appear as the text "null".
                    tvUserName.setText(Html.fromHtml("<font color='#FA854B'>"+comment.getNickname()+"</font>"+"评论了"));
                    tvComment.setText(comment.getContent());
                }
            }
        }
    }
}
