/*
 * Shows the "game" results of a keyword search as a paged, pull-to-refresh list. The keyword
 * travels in the fragment arguments, and once the view exists the first page is requested through
 * the search model with this fragment as callback. onResult appends each page to the adapter and
 * advances the page counter, and the load-more footer calls onLoadMore for the next page. The
 * inner adapter picks one of two holders per item from the item's type; one holder also sends like
 * and unlike requests and opens profile and detail screens.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.ralrivia.R;
import com.ralrivia.bean.SearchDetail;
import com.ralrivia.net.http.RetrofitManager;
import com.ralrivia.net.http.api.DetailApi;
import com.ralrivia.net.http.bean.HttpBaseModel;
import com.ralrivia.net.image.CircleGifDraweeView;
import com.ralrivia.net.image.FrescoLoader;
import com.ralrivia.storage.UserManager;
import com.ralrivia.ui.module.GameTopicListActivity;
import com.ralrivia.ui.module.detail.GameDetailActivity;
import com.ralrivia.ui.module.discover.SpaceItemDecoration;
import com.ralrivia.ui.module.profile.ProfileActivity;
import com.ralrivia.ui.module.register.RegisterActivity;
import com.ralrivia.ui.module.search.ISearchModel;
import com.ralrivia.ui.module.search.SearchModle;
import com.ralrivia.utils.AutoUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchGameFragment extends Fragment implements ISearchModel.SearchDetailModelCallback<Object>,RecyclerArrayAdapter.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener{

    /**
     * Last response passed to onResult, kept only between the cast and the read of its list.
     */
    HttpBaseModel<List<SearchDetail>> base;
    /**
     * Holds just the most recent page: onResult empties it before filling it, and that page is
     * what gets appended to the adapter.
     */
    List<SearchDetail> data;
    private EasyRecyclerView rvEvaluate;
    private SearchGameAdapter mAdapter;
    private LinearLayoutManager layoutManager;
    private ISearchModel mModel;
    private String mKeyWord;
    /**
     * Page number for the next request: 1 for the first page, raised by one after every successful
     * result, so the first load-more asks for page 2.
     */
    private int mStart = 1;
    /**
     * Set after the first page arrives; onLoadMore fetches nothing until then.
     */
    private boolean haveMore = false;
    /**
     * True while a load-more request is in flight, so a second footer trigger cannot send the same
     * page twice; onResult and onError clear it.
     */
    private boolean isloading = false;
    private static final String KEY_SEARCH_KEYWORD = "key_search_keyword";

    /**
     * Puts the keyword into the argument bundle, where onCreate reads it back. The fragment
     * therefore expects to be created here, and the keyword also survives the fragment being
     * recreated.
     */
    public static SearchGameFragment newInstance(String keyWord){
        SearchGameFragment fragment = new SearchGameFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_SEARCH_KEYWORD, keyWord);
        fragment.setArguments(bundle);
        return fragment;
    }

    public SearchGameFragment(){
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mKeyWord = getArguments().getString(KEY_SEARCH_KEYWORD);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_game,container,false);
        AutoUtils.auto(view);
        return view;
    }

    /**
     * Builds a fresh model on each call and asks it for results of kind "game" at the given page,
     * with request type 0 and this fragment receiving onResult or onError.
     */
    private void initData(int start, String keyWord){
        mModel = new SearchModle(getActivity());
        mModel.requestSearchData(keyWord,"game",start,this,0);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter and its footers are attached before the first request at the end of this
        // method, because onResult writes into mAdapter.
        rvEvaluate = (EasyRecyclerView)view.findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvEvaluate.setLayoutManager(layoutManager);
        mAdapter = new SearchGameAdapter(getActivity());
        rvEvaluate.setAdapter(mAdapter);
        // Showing the "more" footer calls onLoadMore on this fragment.
        mAdapter.setMore(R.layout.view_more, this);
        rvEvaluate.setEmptyView(R.layout.view_empty);
        // When the no-more footer shows, automatic loading stops; tapping it resumes loading,
        // which calls onLoadMore again.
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
        // Both showing and tapping the error footer resume loading, so a failed page is requested
        // again with the same mStart.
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
        rvEvaluate.setRefreshListener(this);
        int verticalSpacing = getActivity().getResources()
                .getDimensionPixelSize(R.dimen.activity_vertical_margin);
        rvEvaluate.addItemDecoration(new SpaceItemDecoration(verticalSpacing, "vertical"));
        // Starts with page 1, the initial value of mStart.
        initData(mStart,mKeyWord);
    }

    @Override
    public void onResult(@NonNull Object result, int type) {
        if (result != null) {
            base = (HttpBaseModel<List<SearchDetail>>) result;
            // Emptying the list before this page is stored means only the new page is appended
            // below; items already shown stay in the adapter.
            if (data!=null&&!data.isEmpty()){
                data.clear();
            }
            // On page 1 the response's own list becomes data. On later pages the new items are
            // copied into the emptied list, and the in-flight flag is cleared.
            if (mStart==1){
                data = ((HttpBaseModel<List<SearchDetail>>) base).getData();
            }else{
                data.addAll(base.getData());
                isloading = false;
            }
            // Raised only after a successful page, so after a failure the same page is requested
            // again.
            mStart++;
            mAdapter.addAll(data);
            // Lets onLoadMore fetch further pages from now on.
            haveMore = true;
            mAdapter.notifyDataSetChanged();
            showRefreshing(false);
        }else{
            mAdapter.stopMore();
        }
    }

    public void showRefreshing(boolean show) {
        rvEvaluate.setRefreshing(show);
    }

    @Override
    public void onError(int errorType, String msg, int type) {
        isloading = false;
        mAdapter.stopMore();
        showRefreshing(false);
    }

    @Override
    public void onRefresh() {
        showRefreshing(false);
    }

    @Override
    public void onLoadMore() {
        if (haveMore&&!isloading) {
            showRefreshing(true);
            isloading = true;
            initData(mStart,mKeyWord);
        }else{
            mAdapter.stopMore();
        }
    }

    public class SearchGameAdapter extends RecyclerArrayAdapter<SearchDetail> {
        private static final int ITEM_GAME = 1;
        private static final int ITEM_PLAY = 2;
        public SearchGameAdapter(Context context) {
            super(context);
        }

        @Override
        public int getViewType(int position) {
            // Items whose type is exactly "game" get the topic-style row; every other type, and
            // any item without a type, gets the game-summary row. A null item or type would throw
            // here.
            if (getAllData().get(position).getChu().getType().equals("game")) {
                return ITEM_GAME;
            }else {
                return ITEM_PLAY;
            }
        }

        @Override
        public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
            BaseViewHolder holder = null;
            View view;
            switch (viewType) {
                case ITEM_GAME:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_chu_layout, parent, false);
                    holder = new GameHolder(view);
                    break;
                case ITEM_PLAY:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_game_layout, parent, false);
                    holder = new PlayHolder(view);
                    break;
            }
            return holder;
        }

        /**
         * Binds a topic-style row: title with tag, text, counts, like button, author avatar and
         * cover. Taps open the like request, the author's profile or the detail screen.
         */
        public class GameHolder extends BaseViewHolder<SearchDetail> {

            private View view;
            private CircleGifDraweeView ivTopicAvatar;
            private SimpleDraweeView ivTopicCover;

            private TextView tvTopicTitle;
            private TextView tvTopicDesc;
            private TextView tvTopicUser;
            private TextView tvDateTime;

            private TextView tvCommentCount;

            private TextView tvLikeCount;
            private ImageButton ibLike;

            public GameHolder(View view) {
                super(view);
                this.view = view;
                ivTopicAvatar = (CircleGifDraweeView) ButterKnife.findById(view, R.id.iv_avatar);
                ivTopicCover = (SimpleDraweeView) ButterKnife.findById(view, R.id.iv_topic_cover);
                tvTopicTitle = (TextView) ButterKnife.findById(view, R.id.tv_topic_title);
                tvTopicDesc = (TextView) ButterKnife.findById(view, R.id.tv_topic_desc);
                tvTopicUser = (TextView) ButterKnife.findById(view, R.id.tv_user_name);
                tvDateTime = (TextView) ButterKnife.findById(view, R.id.tv_date);
                tvCommentCount = (TextView) ButterKnife.findById(view, R.id.tv_comment_count);
                tvLikeCount = (TextView) ButterKnife.findById(view, R.id.tv_like_count);
                ibLike = (ImageButton) ButterKnife.findById(view, R.id.ib_like);
                AutoUtils.auto(view);
            }

            @Override
            public void setData(SearchDetail data) {
                // Rows whose item has no content object are left as they were, showing whatever
                // they were last bound to.
                if (data != null && data.getChu() != null) {
                    final SearchDetail.Chu chu = data.getChu();
                    if (chu != null) {
                        tvDateTime.setText(chu.getDatetime());
                        // The title hides only when both tag and title are empty. For tag "abc"
                        // and title "xyz" it reads "#abc# xyz", a tag alone gives "#abc#", and a
                        // title alone is shown as is.
                        if(TextUtils.isEmpty(chu.getTitle())&&TextUtils.isEmpty(chu.getTag())){
                            tvTopicTitle.setVisibility(View.GONE);
                        }else {
                            tvTopicTitle.setVisibility(View.VISIBLE);
                            if(!TextUtils.isEmpty(chu.getTag())) {
                                if (!TextUtils.isEmpty(chu.getTitle())) {
                                    tvTopicTitle.setText("#" + chu.getTag() + "#" + " " + chu.getTitle());
                                } else {
                                    tvTopicTitle.setText("#" + chu.getTag() + "#");
                                }
                            }else{
                                tvTopicTitle.setText(chu.getTitle());
                            }
                        }
                        if (!TextUtils.isEmpty(chu.getContent())) {
                            tvTopicDesc.setVisibility(View.VISIBLE);
                            tvTopicDesc.setText(chu.getContent());
                        } else {
                            tvTopicDesc.setVisibility(View.GONE);
                        }
                        // Comment and like counts that are empty or "0" show as blank text rather
                        // than "0".
                        if (!TextUtils.isEmpty(chu.getComment())&&!chu.getComment().equals("0")) {
                            tvCommentCount.setText(chu.getComment());
                        }else {
                            tvCommentCount.setText("");
                        }
                        ibLike.setSelected(chu.isHas_digg());
                        if (!TextUtils.isEmpty(chu.getGood())&&!chu.getGood().equals("0")) {
                            tvLikeCount.setText(chu.getGood());
                        }else {
                            tvLikeCount.setText("");
                        }
                        // The like state and count change on screen at once, before either request
                        // answers, and neither callback changes them afterwards.
                        ibLike.setOnClickListener(new View.OnClickListener() {
                            // The starting count is read once, when the row is bound; for a good
                            // value of "12" it starts at 12. A value that is not a whole number
                            // makes Integer.valueOf throw during binding.
                            int count = Integer.valueOf(!TextUtils.isEmpty(chu.getGood())?chu.getGood():"0");
                            @Override
                            public void onClick(View view) {
                                // Users who are not logged in are sent to registration and the
                                // like state is left unchanged.
                                if(UserManager.getInstance().isLogin()) {
                                    // The new selected state decides the request: selected sends
                                    // addLikeReq, unselected sends removeLikeReq, both for this
                                    // item's type and id.
                                    ibLike.setSelected(!ibLike.isSelected());
                                    if (ibLike.isSelected()) {
                                        RetrofitManager.getInstance().createReq(DetailApi.class)
                                                .addLikeReq(chu.getType(), chu.getId())
                                                .enqueue(new Callback<HttpBaseModel>() {
                                                    @Override
                                                    public void onResponse(Call<HttpBaseModel> call, Response<HttpBaseModel> response) {
                                                        if (response != null && response.body() != null && response.body().getCode() == 0) {

                                                        }
                                                    }

                                                    @Override
                                                    public void onFailure(Call<HttpBaseModel> call, Throwable t) {

                                                    }
                                                });
                                    } else {
                                        RetrofitManager.getInstance().createReq(DetailApi.class)
                                                .removeLikeReq(chu.getType(), chu.getId())
                                                .enqueue(new Callback<HttpBaseModel>() {
                                                    @Override
                                                    public void onResponse(Call<HttpBaseModel> call, Response<HttpBaseModel> response) {
                                                        if (response != null && response.body() != null && response.body().getCode() == 0) {

                                                        }
                                                    }

                                                    @Override
                                                    public void onFailure(Call<HttpBaseModel> call, Throwable t) {

                                                    }
                                                });
                                    }
                                    // Shows the count moved by one in the direction of the new
                                    // state: with 12 it shows 13 after a like and 12 again after
                                    // an unlike. It never goes below 0.
                                    if (ibLike.isSelected()) {
                                        count++;
                                    } else if (count > 0) {
                                        count--;
                                    }
                                    tvLikeCount.setText(String.valueOf(count));
                                }else {
                                    RegisterActivity.launch(getContext());
                                }
                            }
                        });
                        tvTopicUser.setText(chu.getNickname());
                        ivTopicAvatar.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The avatar opens a profile only for a non-empty uid other than
                                // "-1".
                                if (!TextUtils.isEmpty(chu.getUid())&&!chu.getUid().equals("-1")){
                                    ProfileActivity.launch(getActivity(),chu.getUid());
                                }
                            }
                        });
                        // The cover is hidden when the item has no cover URL; otherwise it loads
                        // with the default avatar as placeholder.
                        if (!TextUtils.isEmpty(chu.getCover())) {
                            ivTopicCover.setVisibility(View.VISIBLE);
                            FrescoLoader.loadUrl(chu.getCover())
                                    .placeholderImage(R.drawable.avatar_default)
                                    .into(ivTopicCover);
                        } else {
                            ivTopicCover.setVisibility(View.GONE);
                        }
                        // A fixed query suffix is appended to the avatar URL before loading; with
                        // no avatar URL the default avatar drawable is shown instead.
                        if (!TextUtils.isEmpty(chu.getAvatar())) {
                            FrescoLoader.loadUrl(chu.getAvatar()+"?imageView2/5/w/140/h/140")
                                    .placeholderImage(R.drawable.avatar_default)
                                    .into(ivTopicAvatar);
                        } else {
                            FrescoLoader.loadDrawableRes(R.drawable.avatar_default)
                                    .into(ivTopicAvatar);
                        }
                        // A tap on the row opens the detail screen with this item's id, type and
                        // title.
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                GameDetailActivity.launch(getActivity(),
                                        chu.getId(),
                                        chu.getType(),
                                        chu.getTitle());
                            }
                        });
                    }

                }
            }
        }

        /**
         * Binds the game-summary row used for every non-"game" item: name, description and logo. A
         * tap opens the topic list for that item's id.
         */
        public class PlayHolder extends BaseViewHolder<SearchDetail> {
            public View viewGame;
            public TextView tvGameName;
            public TextView tvGameContent;
            public ImageView ivCover;
            public TextView tvSubscribe;
            public PlayHolder(View view) {
                super(view);
                viewGame = view;
                tvGameName = (TextView) view.findViewById(R.id.tv_topic_title);
                tvGameContent = (TextView) view.findViewById(R.id.tv_topic_content);
                ivCover = (ImageView) view.findViewById(R.id.iv_topic_cover);
                tvSubscribe = (TextView)view.findViewById(R.id.tv_subscribe);
                AutoUtils.auto(view);
            }

            @Override
            public void setData(SearchDetail data) {
                // The row is bound only when the item has content; otherwise it keeps its earlier
                // contents and click handler.
                if (data != null && data.getChu() != null) {
                    tvGameName.setText(data.getChu().getDisplay_name());
                    tvGameContent.setText(data.getChu().getAbout());
                    // Glide is tied to the hosting activity, with the default avatar shown until
                    // the logo loads.
                    Glide.with(getActivity())
                            .load(data.getChu().getLogo())
                            .placeholder(R.drawable.avatar_default)
                            .into(ivCover);
                    viewGame.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GameTopicListActivity.launch(getActivity(), data.getChu().getId());
                        }
                    });
                }
            }
        }
    }
}
