/*
 * Shows the signed-in user's notification inbox as a paged list with a header block above it.
 * onCreate sets up the list's load-more, no-more and error footers, then asks ProfileModel for
 * history page mStart under request code 4. onResult appends each page to the adapter; on the
 * first page only it also requests the inbox list under code 3, whose entries replace a
 * placeholder header with one row per entry. Reaching the list end calls onLoadMore, which
 * requests the next page while the haveMore and isloading flags allow it. Leaving through the back
 * icon or back key marks the inbox read, posts an event and finishes.
 */
package com.ralrivia.ui.module.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.umeng.analytics.MobclickAgent;
import com.ralrivia.R;
import com.ralrivia.bean.Message;
import com.ralrivia.bean.MessageBean;
import com.ralrivia.net.http.bean.HttpBaseModel;
import com.ralrivia.ui.module.detail.CollectionDetailActivity;
import com.ralrivia.ui.module.detail.TopicDetailActivity;
import com.ralrivia.ui.module.home.ProfileMessageEvent;
import com.ralrivia.utils.AutoUtils;
import com.ralrivia.utils.Utility;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Serves as its own model callback, back-icon click listener, load-more listener and refresh
 * listener, so every reply and user action lands in this one object.
 */
public class MessageActivity extends AppCompatActivity implements IProfileModel.UserInfoModelCallback, View.OnClickListener,
        RecyclerArrayAdapter.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    private IProfileModel mModel;
    private TextView tvTitle;
    private ImageView ibBack;
    private EasyRecyclerView rvMessage;
    private MessageAdapter mAdapter;
    private LinearLayoutManager layoutManager;
    /**
     * Index of the next history page to request. It starts at 0 and goes up by one after each
     * successful page, so 0 also marks the first reply.
     */
    private int mStart;
    /**
     * Becomes true once any page has arrived; onLoadMore will not fetch before that.
     */
    private boolean haveMore = false;
    /**
     * Set while a later page is in flight so repeated load-more triggers do not request the same
     * page twice; cleared when that page arrives.
     */
    private boolean isloading = false;

    /**
     * Starts the screen with no extras; everything it shows is fetched after onCreate.
     */
    public static void launch(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, MessageActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        AutoUtils.auto(this);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText("我的通知");
        ibBack = (ImageView) findViewById(R.id.ib_back);
        ibBack.setOnClickListener(this);
        rvMessage = (EasyRecyclerView) findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvMessage.setLayoutManager(layoutManager);
        mAdapter = new MessageAdapter(this);
        rvMessage.setAdapter(mAdapter);
        // The more footer calls onLoadMore on this activity when the end of the list comes into
        // view.
        mAdapter.setMore(R.layout.view_more, this);
        // Showing the no-more footer stops further load-more calls, and tapping it resumes them so
        // the user can try again.
        mAdapter.setNoMore(R.layout.view_nomore, new RecyclerArrayAdapter.OnNoMoreListener() {
            @Override
            public void onNoMoreShow() {
                // 显示没有更多
                mAdapter.stopMore();
            }
            @Override
            public void onNoMoreClick() {
                mAdapter.resumeMore();
            }
        });
        // Both showing and tapping the error footer resume load-more, so a failed page can be
        // retried by scrolling or by tapping.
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
        // ProfileModel calls back into onResult or onError with the request code that was passed
        // to each call.
        mModel = new ProfileModel(this);
        // mStart is still 0 here, so this fetches the first page and onResult takes its first-page
        // branch.
        initData(mStart);
    }

    private void initData(int start) {
        // Request code 4 routes the reply to the matching case in onResult.
        mModel.inboxHistory(start, this, 4);
    }

    /**
     * Last history reply received. Case 3 declares a local of the same name, which hides this
     * field inside that case.
     */
    HttpBaseModel<List<Message>> base;
    /**
     * Holds the latest page. On the first reply it is the reply's own list; on later replies it is
     * emptied and refilled with the new page before being appended to the adapter.
     */
    List<Message> data;

    @Override
    public void onResult(@NonNull Object result, int requestCode) {
        // Dispatches on the request code given when the call was made: 4 for history pages, 3 for
        // the inbox list shown in the header.
        switch (requestCode) {
            case 4:
                if (result != null) {
                    base = ((HttpBaseModel<List<Message>>) result);
                    // Empties the previous page so only the new page's items are appended, because
                    // the adapter already holds the earlier ones. For example, a first page of 10
                    // and a second page of 10 leave data with 10 items and the adapter with 20.
                    if (data != null && !data.isEmpty()) {
                        data.clear();
                    }
                    // First page only: the inbox list request goes out here, and the placeholder
                    // header is added so the list has a header before that reply arrives.
                    if (mStart == 0) {
                        mModel.inboxList(this, 3);
                        data = base.getData();
                        header = new Header();
                        mAdapter.addHeader(header);
                    } else {
                        data.addAll(base.getData());
                        isloading = false;
                    }
                    // Advances the page index only when a reply arrives, so after a null reply the
                    // same page is requested again.
                    mStart++;
                    mAdapter.addAll(data);
                    haveMore = true;
                    mAdapter.notifyDataSetChanged();
                    showRefreshing(false);
                } else {
                    // A null reply stops load-more instead of advancing the page.
                    mAdapter.stopMore();
                }
                break;
            case 3:
                // The header closure below captures this reply's list through final locals.
                final HttpBaseModel<List<Message>> base = ((HttpBaseModel<List<Message>>) result);
                final List<Message> list = base.getData();
                // An empty or missing inbox list leaves the placeholder header in place.
                if (list != null && !list.isEmpty()) {
                    // Swaps the placeholder for a header that lists each inbox entry. The removal
                    // uses the header field set by the first history reply.
                    mAdapter.removeHeader(header);
                    mAdapter.addHeader(new RecyclerArrayAdapter.ItemView() {
                        @Override
                        public View onCreateView(ViewGroup parent) {
                            View view = LayoutInflater.from(MessageActivity.this).inflate(R.layout.item_message_date_layout, parent, false);
                            AutoUtils.auto(view);
                            return view;
                        }

                        @Override
                        public void onBindView(View headerView) {
                            // onBindView can run again whenever the header is rebound. isShow
                            // makes the rows go into ll_box_list only once, since each run would
                            // otherwise append another full set. isShow is never reset, so the
                            // rows come from the first list only.
                            if (!isShow) {
                                isShow = true;
                                LinearLayout llBoxList = (LinearLayout) headerView.findViewById(R.id.ll_box_list);
                                // Inflates one row per inbox entry and adds it to the header's
                                // container before filling its fields.
                                for (int i = 0; i < list.size(); i++) {
                                    View view = LayoutInflater.from(MessageActivity.this).inflate(R.layout.item_message_layout, llBoxList, false);
                                    AutoUtils.auto(view);
                                    llBoxList.addView(view);
                                    TextView tvMessage = (TextView) view.findViewById(R.id.tv_message);
                                    TextView tvTime = (TextView) view.findViewById(R.id.tv_time);
                                    ImageView ivSplit = (ImageView) view.findViewById(R.id.iv_message_split);
                                    final Message data = list.get(i);
                                    // create_time is parsed as a long and then formatted by
                                    // Utility.
                                    tvTime.setText(Utility.getCreateCommentTime(Long.valueOf(data.getCreate_time())));
                                    // Comment and like entries are built from the content that
                                    // Utility parses into a list of highlighted parts and an array
                                    // of plain parts. List entries are wrapped in the blue font
                                    // tag, and array entries follow starting at index 1.
                                    if (data.getType().equals("comment") || data.getType().equals("like")) {
                                        MessageBean bean = Utility.parse(MessageActivity.this, data.getContent());
                                        // For from_type "fun", only the first highlighted part and
                                        // array[1] appear.
                                        if (data.getFrom_type().equals("fun")) {
                                            tvMessage.setText(Html.fromHtml("<font color='#73a7d7'>" + bean.getList().get(0)+" </font>" + bean.getArray()[1] + "<font color='#73a7d7'>"));
                                        } else {
                                            // With two or more highlighted parts the text reads
                                            // list[0], array[1], list[1], array[2]; otherwise it
                                            // reads list[0] then array[1].
                                            if (bean.getList().size() >= 2) {
                                                tvMessage.setText(Html.fromHtml("<font color='#73a7d7'>" + bean.getList().get(0) + " </font>" + bean.getArray()[1] + "<font color='#73a7d7'>" + bean.getList().get(1) + "</font>" + bean.getArray()[2]));
                                            } else {
                                                tvMessage.setText(Html.fromHtml("<font color='#73a7d7'>" + bean.getList().get(0) + " </font>" + bean.getArray()[1]));
                                            }
                                        }
                                    } else if (data.getType().equals("medal")) {
                                        MessageBean bean = Utility.parse(MessageActivity.this, data.getContent());
                                        // Medal text starts with array[0], then the highlighted
                                        // list[0], then array[1].
                                        tvMessage.setText(Html.fromHtml(bean.getArray()[0] + "<font color='#73a7d7'>" + bean.getList().get(0) + "</font>" + bean.getArray()[1]));
                                    } else if (data.getType().equals("follow")) {
                                        MessageBean bean = Utility.parse(MessageActivity.this, data.getContent());
                                        tvMessage.setText(Html.fromHtml("<font color='#73a7d7'>" + bean.getList().get(0) + " </font>" + bean.getArray()[1]));
                                    }
                                    // Picks each row's background by position so the group gets
                                    // rounded ends. A single row uses the bottom-rounded shape;
                                    // three rows get the top, middle and bottom shapes in that
                                    // order.
                                    if (list.size() == 1) {
                                        ivSplit.setBackgroundResource(R.drawable.shape_corner_home_bottom_button);
                                    } else {
                                        if (i == 0) {
                                            ivSplit.setBackgroundResource(R.drawable.shape_corner_message_top_button);
                                        } else if (i == list.size() - 1) {
                                            ivSplit.setBackgroundResource(R.drawable.shape_corner_message_button);
                                        } else {
                                            ivSplit.setBackgroundResource(R.drawable.shape_corner_message_middle_button);
                                        }
                                    }
                                    // Each row's listener captures its own final entry. Medal rows
                                    // open the medal screen with false and the entry's item_id,
                                    // and follow rows open that user's profile by item_id.
                                    view.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (data.getType().equals("comment") || data.getType().equals("like")) {
                                                if (!TextUtils.isEmpty(data.getFrom_type())) {
                                                }
                                            } else if (data.getType().equals("medal")) {
                                                //奖章
                                                ProfileMedalActivity.launch(MessageActivity.this, false, data.getItem_id());
                                            } else if (data.getType().equals("follow")) {
                                                //关注
                                                ProfileActivity.launch(MessageActivity.this, data.getItem_id());
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    });
                }
                break;
        }
    }

    /**
     * Adapter for the history entries. Each row uses the same item layout as the header rows but
     * takes the grey-edged background shapes.
     */
    public class MessageAdapter extends RecyclerArrayAdapter<Message> {

        public MessageAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
            // Every view type gets the same layout, so all history rows look alike.
            View messageDate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_layout, parent, false);
            ProfileItemHolder holder = new ProfileItemHolder(messageDate);
            return holder;
        }

        /**
         * Looks up the row's views once per holder, so setData only has to fill in text,
         * background and listener.
         */
        public class ProfileItemHolder extends BaseViewHolder<Message> {
            public TextView tvMessage;
            public TextView tvTime;
            public ImageView ivSplit;
            public View viewEvaluate;

            public ProfileItemHolder(View view) {
                super(view);
                viewEvaluate = view;
                tvTime = (TextView) view.findViewById(R.id.tv_time);
                tvMessage = (TextView) view.findViewById(R.id.tv_message);
                ivSplit = (ImageView) view.findViewById(R.id.iv_message_split);
                AutoUtils.auto(view);
            }

            /**
             * Fills a row from one entry using the same type rules as the header rows, except that
             * medal text is joined as plain text without the blue font markup.
             */
            @Override
            public void setData(final Message data) {
                super.setData(data);
                tvTime.setText(Utility.getCreateCommentTime(Long.valueOf(data.getCreate_time())));
                if (data.getType().equals("comment") || data.getType().equals("like")) {
                    MessageBean bean = Utility.parse(MessageActivity.this, data.getContent());
                    if (data.getFrom_type().equals("fun")) {
                        tvMessage.setText(Html.fromHtml("<font color='#73a7d7'>" + bean.getList().get(0) + " </font>" + bean.getArray()[1] + "<font color='#73a7d7'>"));
                    } else {
                        if (bean.getList().size() >= 2) {
                            tvMessage.setText(Html.fromHtml("<font color='#73a7d7'>" + bean.getList().get(0) + " </font>" + bean.getArray()[1] + "<font color='#73a7d7'>" + bean.getList().get(1) + "</font>" + bean.getArray()[2]));
                        } else {
                            tvMessage.setText(Html.fromHtml("<font color='#73a7d7'>" + bean.getList().get(0) + " </font>" + bean.getArray()[1]));
                        }
                    }
                } else if (data.getType().equals("medal")) {
                    MessageBean bean = Utility.parse(MessageActivity.this, data.getContent());
                    tvMessage.setText(bean.getArray()[0] + bean.getList().get(0) + bean.getArray()[1]);
                } else if (data.getType().equals("follow")) {
                    MessageBean bean = Utility.parse(MessageActivity.this, data.getContent());
                    tvMessage.setText(Html.fromHtml("<font color='#73a7d7'>" + bean.getList().get(0) + " </font>" + bean.getArray()[1]));
                }
                // The position comes from the adapter's data. Index 0 takes the top shape, the
                // last index takes the bottom shape, and anything else takes the middle shape. A
                // one-item list matches index 0 first, so it gets the top shape.
                if (mAdapter.getPosition(data) == 0) {
                    ivSplit.setBackgroundResource(R.drawable.shape_corner_message_top_cccccc_button);
                } else if (mAdapter.getPosition(data) == getAllData().size() - 1) {
                    ivSplit.setBackgroundResource(R.drawable.shape_corner_message_cccccc_button);
                } else {
                    ivSplit.setBackgroundResource(R.drawable.shape_corner_message_middle_cccccc_button);
                }
                // Comment and like rows open a topic or collection detail screen by from_id when
                // from_type is "topic" or "collection". Follow rows open the sender's profile by
                // item_id.
                viewEvaluate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (data.getType().equals("comment") || data.getType().equals("like")) {
                            if (!TextUtils.isEmpty(data.getFrom_type())) {
                                if (data.getFrom_type().equals("topic")) {
                                    TopicDetailActivity.launch(MessageActivity.this, data.getFrom_id(), data.getFrom_type(), "");
                                } else if (data.getFrom_type().equals("collection")) {
                                    CollectionDetailActivity.launch(MessageActivity.this, data.getFrom_id(), data.getFrom_type(), "");
                                }
                            }
                        } else if (data.getType().equals("follow")) {
                            //关注
                            ProfileActivity.launch(MessageActivity.this, data.getItem_id());
                        }
                    }
                });
            }
        }

    }

    /**
     * Placeholder header, added with the first history page and replaced once a non-empty inbox
     * list arrives.
     */
    Header header;
    /**
     * Guards the row building in the replacement header; see its onBindView.
     */
    private boolean isShow;
    /**
     * Inflates a fixed header layout and binds nothing, so it shows no data of its own.
     */
    class Header implements RecyclerArrayAdapter.ItemView{
        @Override
        public View onCreateView(ViewGroup parent) {
            View view = LayoutInflater.from(MessageActivity.this).inflate(R.layout.item_message_header_layout, parent, false);
            AutoUtils.auto(view);
            return view;
        }

        @Override
        public void onBindView(View headerView) {

        }
    }

    /**
     * Drives the recycler's own refresh indicator. It is called with false after each reply or
     * error.
     */
    public void showRefreshing(boolean show) {
        rvMessage.setRefreshing(show);
    }

    /**
     * Any failed request, whatever its code, stops load-more and hides the refresh indicator.
     */
    @Override
    public void onError(int errorCode, String errorMesg, int requestCode) {
        mAdapter.stopMore();
        showRefreshing(false);
    }

    @Override
    public void onClick(View v) {
        // The back icon takes the same exit path as the back key.
        onBackListener();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Acts only on the key-down event, then still hands the event on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            onBackListener();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void onBackListener() {
        // Marks the inbox read under request code 0, which no case in onResult handles, so the
        // reply is not used. The screen finishes without waiting for it.
        mModel.readInbox(this, 0);
        // Posts a ProfileMessageEvent carrying false on the default EventBus for its subscribers.
        EventBus.getDefault().post(new ProfileMessageEvent(false));
        finish();
    }

    @Override
    public void onRefresh() {
        // Pull to refresh does not reload anything; it only hides the indicator again.
        showRefreshing(false);
    }

    @Override
    public void onLoadMore() {
        // Requests the next page only after a first page has arrived and no later page is in
        // flight. Otherwise it stops the more footer.
        if (haveMore && !isloading) {
            showRefreshing(true);
            isloading = true;
            initData(mStart);
        } else {
            mAdapter.stopMore();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with onPause so Umeng analytics can time how long this screen is shown.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
