/*
 * Shows a paged list of users fetched through ProfileModel.getMyFellow for the logged-in user,
 * with load-more, no-more and error footers from the EasyRecyclerView adapter. onViewCreated
 * builds the list and adapter and requests page mStart. Results come back through onResult, which
 * appends the page to the adapter and advances mStart, and onLoadMore requests the next page.
 * haveMore and isloading are shared between these callbacks so onLoadMore starts only one request
 * at a time. Each row shows a user's name, avatar and count, opens their profile on tap, and
 * toggles a follow button that calls fellowed with add or remove.
 */
package com.ralrivia.ui.module.profile;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.ralrivia.R;
import com.ralrivia.bean.User;
import com.ralrivia.net.http.bean.HttpBaseModel;
import com.ralrivia.net.image.FrescoLoader;
import com.ralrivia.storage.UserManager;
import com.ralrivia.ui.module.register.RegisterActivity;
import com.ralrivia.utils.AutoUtils;
import com.ralrivia.utils.ToastUtils;

import java.util.List;

public class FollowFragment extends Fragment implements IProfileModel.UserInfoModelCallback, RecyclerArrayAdapter.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {


    /**
     * Page index passed to getMyFellow; it starts at 0 and goes up by one for each successful page
     * result, so it names the next page to ask for.
     */
    private int mStart = 0;
    private HttpBaseModel<List<User>> base;
    /**
     * Holds only the most recently received page: onResult clears it before filling it, while the
     * adapter keeps the rows from every page.
     */
    private List<User> data;
    private SearchUserAdapter mAdapter;
    private IProfileModel mModel;
    private EasyRecyclerView rvEvaluate;
    /**
     * Set to true after the first successful page and never set back to false in this class;
     * onLoadMore needs it before asking for another page.
     */
    private boolean haveMore = false;
    /**
     * Set when a load-more request starts and cleared when its page arrives, so repeated footer
     * triggers don't send duplicate requests.
     */
    private boolean isloading = false;
    private LinearLayoutManager layoutManager;

    /**
     * 创建一个新的实例 FollowFragment.
     *
     * @return the instance of FollowFragment
     */
    public static FollowFragment newInstance() {
        return new FollowFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_profile_comment, container, false);
        AutoUtils.auto(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rvEvaluate = (EasyRecyclerView) view.findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        rvEvaluate.setLayoutManager(layoutManager);

        mAdapter = new SearchUserAdapter(getContext());
        // Showing the load-more footer calls onLoadMore on this fragment.
        mAdapter.setMore(R.layout.view_more,this);

        // When the no-more footer appears the adapter stops load-more; tapping the footer resumes
        // it so the user can try again.
        mAdapter.setNoMore(R.layout.view_nomore,new RecyclerArrayAdapter.OnNoMoreListener() {
            @Override
            public void onNoMoreShow() {
                mAdapter.stopMore();
            }

            @Override
            public void onNoMoreClick() {
                mAdapter.resumeMore();

            }
        });
        // Both showing and tapping the error footer put the adapter back into its load-more state.
        mAdapter.setError(R.layout.view_error,new RecyclerArrayAdapter.OnErrorListener() {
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
        rvEvaluate.setAdapter(mAdapter);
        // The model must exist before initData runs, because initData calls it directly.
        mModel = new ProfileModel(getActivity());
        initData(mStart);
    }


    /**
     * Asks the model for one page of users for the current user id; the fragment is the callback,
     * and REQUEST_CODE_FOLLOW_DATA lets onResult pick out this response.
     */
    private void initData(int start) {
        mModel.getMyFellow(UserManager.getInstance().getUserId(),start, this, IProfileModel.REQUEST_CODE_FOLLOW_DATA);
    }


    @Override
    public void onResult(@NonNull Object result, int requestCode) {
        switch (requestCode) {
            case IProfileModel.REQUEST_CODE_FOLLOW_DATA:
                if (result != null) {
                    // The model delivers the response as an untyped Object; it is cast to the page
                    // wrapper whose getData holds the users.
                    base = (HttpBaseModel) result;
                    // data still holds the previous page here, and clearing it means only the new
                    // page is added below. Example: page 0 brings 10 users and mStart becomes 1;
                    // page 1 brings 10 more, data is cleared and refilled with those 10, and
                    // addAll appends them so the list shows 20.
                    if (data != null && !data.isEmpty()) {
                        data.clear();
                    }
                    if (mStart == 0) {
                        // After a pull-to-refresh page 0 comes again and replaces the rows shown.
                        mAdapter.clear();
                        isloading = false;
                        data = base.getData();
                    } else {
                        data.addAll(base.getData());
                        isloading = false;
                    }
                    mStart ++;
                    // Appends only the new page to the adapter's rows; together with the clear for
                    // page 0, the list holds page 0 followed by each later page in order.
                    mAdapter.addAll(data);
                    // Any successful page allows more load-more requests; the footer stops only
                    // when a null result or an error arrives.
                    haveMore = true;
                    mAdapter.notifyDataSetChanged();
                    showRefreshing(false);
                } else {
                    // A null result stops the load-more footer and leaves the list unchanged.
                    mAdapter.stopMore();
                }
                break;
        }
    }
    public void showRefreshing(final boolean refreshing) {
        rvEvaluate.setRefreshing(refreshing);
    }

    @Override
    public void onError(int errorCode, String errorMsg, int requestCode) {
        // Hides the refresh spinner and stops the footer; mAdapter is checked because it is only
        // created in onViewCreated.
        showRefreshing(false);
        if (mAdapter != null)
            mAdapter.stopMore();
    }

    @Override
    public void onRefresh() {
        // Resets paging so the next page result is treated as page 0 and replaces the rows, then
        // hides the spinner at once.
        mStart = 0;
        showRefreshing(false);
    }

    @Override
    public void onLoadMore() {
        // Requests only after a first page has arrived and while no other load-more request is
        // pending; otherwise the footer is stopped.
        if (haveMore && !isloading) {
            isloading = true;
            initData(mStart);
        } else {
            mAdapter.stopMore();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            //判断当前RecyclerView是否滚动到了最后一项
            int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            int totalItemCount = layoutManager.getItemCount();
            //判断是否还有数据，是否正在加载
            if (lastVisibleItem >= totalItemCount - 2 && dy > 0 && haveMore && !isloading) {
                showRefreshing(true);
                isloading = true;
                initData(mStart);
            }
        }
    };

    /**
     * Binds User rows using item_follow_layout, creating a SearchUserHolder for each row view.
     */
    public class SearchUserAdapter extends RecyclerArrayAdapter<User> {

        public SearchUserAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
            View openServerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_follow_layout, parent, false);
            return new SearchUserHolder(openServerView);
        }

        public class SearchUserHolder extends BaseViewHolder<User> {
            public TextView tvUserName;
            public TextView tvFans;
            public TextView tvFollow;
            public SimpleDraweeView ivCover;
            public View viewEvaluate;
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


            @Override
            public void setData(final User user) {
                if (user != null) {
                    tvUserName.setText(user.getNickname());
                    // tvFollow receives the fans_count string filled with getFellowed.
                    tvFollow.setText(getResources().getString(R.string.fans_count,user.getFellowed()));
                    // Appends a fixed query that names width and height 120 to the avatar URL
                    // before Fresco loads it.
                    FrescoLoader.loadUrl(user.getAvatar()+"?imageView2/5/w/120/h/120").into(ivCover);
                    viewEvaluate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ProfileActivity.launch(view.getContext(), user.getUid());
                        }
                    });
                    // The follow button is made visible only for users other than the current one;
                    // for the current user its visibility is left as the layout sets it.
                    if (!user.getUid().equals(UserManager.getInstance().getUserId())) {
                        btnFollow.setVisibility(View.VISIBLE);
                        // Only types 1 and 3 restyle the button, as followed in green and mutual
                        // in blue; any other type keeps the button's current text and style.
                        if (user.getFellow_type() == 1) {
                            btnFollow.setText("已关注");
                            btnFollow.setTextColor(getResources().getColor(R.color.color_76bc4e));
                            btnFollow.setBackground(getResources().getDrawable(R.drawable.shape_corner_is_follow_button));
                        } else if (user.getFellow_type() == 3) {
                            btnFollow.setText("已互关");
                            btnFollow.setTextColor(getResources().getColor(R.color.color_2898f0));
                            btnFollow.setBackground(getResources().getDrawable(R.drawable.shape_corner_mutual_follow_button));
                        }
                        btnFollow.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Users who are not logged in are sent to RegisterActivity
                                // instead.
                                if (UserManager.getInstance().isLogin()) {
                                    // The label is toggled first and the action is read from the
                                    // new label: a button showing 关注 becomes 已关注 and sends add,
                                    // and one showing 已关注 or 已互关 becomes 关注 and sends remove.
                                    if (btnFollow.getText().equals("关注")) {
                                        btnFollow.setText("已关注");
                                        btnFollow.setTextColor(getResources().getColor(R.color.color_76bc4e));
                                        btnFollow.setBackground(getResources().getDrawable(R.drawable.shape_corner_is_follow_button));
                                    } else {
                                        btnFollow.setText("关注");
                                        btnFollow.setTextColor(getResources().getColor(R.color.fa854b));
                                        btnFollow.setBackground(getResources().getDrawable(R.drawable.shape_corner_follow_button));
                                    }
                                    // Request code 2 is passed, but the reply goes to this
                                    // anonymous callback and not to the fragment's onResult; only
                                    // the server message is shown, as a toast.
                                    mModel.fellowed(btnFollow.getText().equals("关注") ? "remove" : "add", user.getUid(), new IProfileModel.UserInfoModelCallback<Object>() {
                                        @Override
                                        public void onResult(@NonNull Object result, int requestCode) {
                                            HttpBaseModel data = (HttpBaseModel) result;
                                            if (data != null)
                                                ToastUtils.toastShort(viewEvaluate.getContext(), data.getMsg());
                                        }

                                        @Override
                                        public void onError(int errorCode, String errorMsg, int requestCode) {

                                        }
                                    }, 2);

                                } else {
                                    RegisterActivity.launch(getActivity());
                                }
                            }
                        });
                    }
                }

            }
        }
    }
}
