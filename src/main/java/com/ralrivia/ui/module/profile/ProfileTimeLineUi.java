/*
 * Builds a user profile screen: a header with the user's avatar, stats, colour tags and follow
 * button sits above a paged list of that user's timeline entries. The constructor finds views in
 * the activity window, creates the list adapter with this object as its header, and wires the
 * load-more, no-more, error and refresh callbacks. The controller hands data back through setData,
 * which fills the header from a Profile, appends a page of timeline entries, or, when given null,
 * fills the header from the stored current user. Reaching the list end calls onLoadMore, which
 * asks the controller for page mStart; when that page arrives through setData, mStart advances and
 * the loading flag clears. Header clicks go to the controller or start other screens, and each
 * timeline row opens a screen chosen by its topic type.
 */
package com.ralrivia.ui.module.profile;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.ralrivia.R;
import com.ralrivia.bean.Profile;
import com.ralrivia.bean.ProfileTimeline;
import com.ralrivia.net.http.RetrofitManager;
import com.ralrivia.net.http.api.SearchApi;
import com.ralrivia.net.http.bean.HttpBaseModel;
import com.ralrivia.net.image.CircleGifDraweeView;
import com.ralrivia.net.image.FrescoLoader;
import com.ralrivia.storage.UserManager;
import com.ralrivia.ui.module.GameTopicListActivity;
import com.ralrivia.ui.module.detail.ChuDetailActivity;
import com.ralrivia.ui.module.detail.CollectionDetailActivity;
import com.ralrivia.ui.module.detail.GameDetailActivity;
import com.ralrivia.ui.module.detail.TopicDetailActivity;
import com.ralrivia.ui.module.detail.TopicListActivity;
import com.ralrivia.ui.module.fun.FunDetailActivity;
import com.ralrivia.ui.module.recommend.CollectionListActivity;
import com.ralrivia.ui.module.register.RegisterActivity;
import com.ralrivia.ui.module.setting.SettingActivity;
import com.ralrivia.utils.AutoUtils;
import com.ralrivia.utils.DisplayUtils;
import com.ralrivia.utils.ToastUtils;
import com.ralrivia.utils.Utility;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the adapter's header ItemView, the pull-to-refresh listener, the load-more listener
 * and the click handler for the title bar and header views, so all of those callbacks share the
 * fields below.
 */
public class ProfileTimeLineUi implements IProfileUi,View.OnClickListener,
        RecyclerArrayAdapter.ItemView, SwipeRefreshLayout.OnRefreshListener,
        RecyclerArrayAdapter.OnLoadMoreListener {

    ProfileAdapter mProfileAdapter;
    private View mRootView;
    ImageView   ibBack;
    TextView    tvTitle;
    EasyRecyclerView recyclerView;
    private IProfileController mController;
    private LinearLayoutManager layoutManager;
    private Activity mActivity;
    CircleGifDraweeView ivAvatar;
    TextView             tvFollow;
    TextView             tvUserName;
    TextView             tvProfileFollowCount;
    TextView             tvProfileLevel;
    TextView             tvProfileMedalCount;
    TextView             tvProfileFans;
    TextView             tvProfileFansCount;
    TextView             tvRegisterTime;
    LinearLayout         llProfileColor;
    TextView             tvExcerpt;
    LinearLayout         llProfileMedal;
    LinearLayout         llProfileFollow;
    LinearLayout         llProfileFans;
    SimpleDraweeView ivCover;
    private Profile mProfile;
    private String  mUid;

    /**
     * Number of timeline pages received so far, passed to the controller as the next page to
     * fetch; 0 means the next page is the first, which replaces data rather than extending it.
     */
    private int                     mStart;
    /**
     * Holds only the page most recently handled by setData, because it is emptied before each new
     * page is added.
     */
    List<ProfileTimeline> data;
    HttpBaseModel<List<ProfileTimeline>>base;
    /**
     * Set by onLoadMore and cleared when a later page arrives, so a second load-more during a
     * fetch does not request the same page twice.
     */
    private boolean isloading=false;
    /**
     * Stays false until the first page arrives; until then onLoadMore just stops the load-more
     * footer.
     */
    private boolean haveMore =false;
    private ImageView ivSetting;

    public ProfileTimeLineUi(Activity activity, IProfileController controller) {
        this.mActivity = activity;
        this.mController = controller;
        // Views are looked up in the whole window's decor view, so these ids must exist in the
        // activity's layout rather than in a single fragment.
        this.mRootView = activity.getWindow().getDecorView();
        ibBack = ButterKnife.findById(mRootView, R.id.ib_back);
        ivSetting = ButterKnife.findById(mRootView, R.id.iv_setting);
        ivSetting.setVisibility(View.VISIBLE);
        ivSetting.setOnClickListener(this);

        tvTitle = ButterKnife.findById(mRootView, R.id.tv_title);
        recyclerView = ButterKnife.findById(mRootView, R.id.recycler);
        layoutManager=new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        mProfileAdapter = new ProfileAdapter(mActivity);
        // Registers this object as the list header, so the adapter calls onCreateView and
        // onBindView below to build and fill the profile header.
        mProfileAdapter.addHeader(this);

        mProfileAdapter.setMore(R.layout.view_more, this);
        // When the no-more footer appears, loading stops; tapping it resumes loading, which calls
        // onLoadMore again.
        mProfileAdapter.setNoMore(R.layout.view_nomore, new RecyclerArrayAdapter.OnNoMoreListener() {
            @Override
            public void onNoMoreShow() {
                mProfileAdapter.stopMore();
            }

            @Override
            public void onNoMoreClick() {
                mProfileAdapter.resumeMore();
            }
        });
        recyclerView.setAdapterWithProgress(mProfileAdapter);
        // Both showing and tapping the error footer resume loading, so a failed page is retried
        // through onLoadMore.
        mProfileAdapter.setError(R.layout.view_error, new RecyclerArrayAdapter.OnErrorListener() {
            @Override
            public void onErrorShow() {
                mProfileAdapter.resumeMore();
            }

            @Override
            public void onErrorClick() {
                mProfileAdapter.resumeMore();
            }
        });
        recyclerView.setRefreshListener(this);
         ibBack.setOnClickListener(this);
        // loading() has an empty body, so this call currently has no effect.
        loading();
    }
    @Override
    public View onCreateView(ViewGroup parent) {
        // Inflated with a null parent, so the header's root layout params are not taken from the
        // list.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.item_profile_header, null);
        AutoUtils.auto(view);
        return view;
    }

    @Override
    public void onBindView(View headerView) {
        ivAvatar = ButterKnife.findById(headerView, R.id.iv_profile_avatar);
        ivAvatar.setOnClickListener(this);
        tvFollow = ButterKnife.findById(headerView, R.id.tv_follow);
        tvFollow.setOnClickListener(this);
        tvUserName = ButterKnife.findById(headerView, R.id.tv_user_name);
        tvProfileLevel = ButterKnife.findById(headerView, R.id.tv_profile_level);
        tvProfileMedalCount = ButterKnife.findById(headerView, R.id.tv_profile_medal_count);
        tvProfileFollowCount = ButterKnife.findById(headerView, R.id.tv_profile_follow_count);
        tvProfileFansCount = ButterKnife.findById(headerView, R.id.tv_profile_fans_count);
        tvProfileFans = ButterKnife.findById(headerView, R.id.tv_profile_fans);
        tvRegisterTime = ButterKnife.findById(headerView, R.id.tv_register_time);
        llProfileColor = ButterKnife.findById(headerView, R.id.ll_profile_color);
        llProfileMedal = ButterKnife.findById(headerView, R.id.ll_profile_medal);
        llProfileFollow = ButterKnife.findById(headerView, R.id.ll_profile_follow);
        llProfileFans = ButterKnife.findById(headerView, R.id.ll_profile_fans);
        tvExcerpt = ButterKnife.findById(headerView, R.id.tv_excerpt);
        ivCover = ButterKnife.findById(headerView, R.id.iv_profile_cover);
        // The avatar overlaps the cover by a negative top margin chosen by screen width: exactly
        // 1080 uses -120 or -113 depending on vertical dpi, 720 uses -74, under 720 uses -60, over
        // 1080 uses -150. Widths strictly between 720 and 1080 keep the layout's margin.
        if(DisplayUtils.getScreenWidth()==1080){
            float ydpi=mActivity.getResources().getDisplayMetrics().ydpi;
            if(ydpi>=420){
                setMargins(ivAvatar,50,-120,0,0);
            }else{
                setMargins(ivAvatar,50,-113,0,0);
            }
        }else if (DisplayUtils.getScreenWidth()==720){
            setMargins(ivAvatar,50,-74,0,0);
        }else if (DisplayUtils.getScreenWidth()<720){
            setMargins(ivAvatar,50,-60,0,0);
        }else if (DisplayUtils.getScreenWidth()>1080){
            setMargins(ivAvatar,50,-150,0,0);
        }
        // If setData ran before the header existed, it returned early after saving mProfile and
        // mUid; this replays it. The empty user name check stops the replay on later rebinds once
        // the name is shown.
        if (mProfile != null && TextUtils.isEmpty(tvUserName.getText())) {
            setData(mProfile, mUid);
        }
    }
    /**
     * Only changes margins when the view's layout params support them; otherwise the call does
     * nothing. requestLayout makes the new margins take effect.
     */
    public void setMargins (View v, int l, int t, int r, int b) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }


    @Override
    public void onLoadMore() {
        // Fetches only after the first page has arrived and no fetch is in progress; otherwise the
        // footer is stopped so it does not keep firing.
        if(haveMore&&!isloading){
        // The swipe spinner doubles as the load-more indicator; setData hides it once the page is
        // added.
        showRefreshing(true);
        isloading=true;
        mController.onRefresh(mStart);}
        else{
            mProfileAdapter.stopMore();
        }
    }

    /**
     * 显示和隐藏下拉刷新动画
     *
     * @param show true 显示 下拉刷新动画，  false 隐藏 下拉刷新动画
     */
    public void showRefreshing(boolean show) {
        recyclerView.setRefreshing(show);

    }

    @Override
    public void setData(Object object,final String uid) {
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText("用户中心");
        if (object != null) {
            if (object instanceof Profile) {
                Profile profile = (Profile) object;
                mProfile= (Profile) object;
                if (mProfile == null) return;
                mUid=uid;
                // The profile may come before the header is bound; onBindView shows it then.
                if (tvExcerpt == null) return;
                tvExcerpt.setText(mProfile.getExcerpt());
                tvUserName.setText(mProfile.getNickname());
                // reg_time must hold a number string, since Long.valueOf throws
                // NumberFormatException for anything else, including null or an empty string.
                tvRegisterTime.setText(Utility.getDateTime(Long.valueOf(mProfile.getReg_time())) + " " + "入驻");
                // uid must not be null. Shows a third-person fans label when viewing another user
                // and a first-person one on the current user's own profile.
                tvProfileFans.setText(!uid.equals(UserManager.getInstance().getUserId()) ? "关注他的" : "关注我的");
                tvProfileFansCount.setText( mProfile.getFollower());
                llProfileFans.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The first argument is true when the profile belongs to someone other
                        // than the logged-in user; the string tells the controller which list to
                        // open, here the fans list.
                        mController.onFollowListener(!uid.equals(UserManager.getInstance().getUserId()),uid,"fans");
                    }
                });
                tvProfileFollowCount.setText(mProfile.getFollowing());
                llProfileFollow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mController.onFollowListener(!uid.equals(UserManager.getInstance().getUserId()),uid,"follower");
                    }
                });
                tvProfileLevel.setText(mProfile.getLevel_title());
                tvProfileMedalCount.setText(String.valueOf(mProfile.getSub()));
                llProfileMedal.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mController.onMedelListener(!uid.equals(UserManager.getInstance().getUserId()),uid);
                    }
                });
                FrescoLoader.loadUrl(mProfile.getAvatar() + "?imageView2/5/w/140/h/140").
                        placeholderImage(R.drawable.avatar_default).into(ivAvatar);
                FrescoLoader.showUrlBlur(ivCover, mProfile.getAvatar(), 10, 6);
                // The follow button is only shown on other users' profiles. The uid is stored as a
                // tag so onClick can read it back, and the label follows fellow_type: 1 shows
                // followed, 3 shows mutual follow, other values keep the layout's text.
                if (!uid.equals(UserManager.getInstance().getUserId())) {
                    tvFollow.setVisibility(View.VISIBLE);
                    tvFollow.setTag(R.string.key_tag_object,uid);
                    if(profile.getFellow_type()==1){
                        tvFollow.setText("已关注");
                    }else if(profile.getFellow_type()==3){
                        tvFollow.setText("已互关");
                    }
                }
                if(profile.getColor()!=null&&!profile.getColor().isEmpty()){
                    // Clearing first keeps repeated setData calls from stacking duplicate colour
                    // chips.
                    llProfileColor.removeAllViews();
                    for( int i=0;i<profile.getColor().size();i++){
                        View icon= LayoutInflater.from(llProfileColor.getContext()).inflate(R.layout.item_profile_color_layout,llProfileColor,false);
                        AutoUtils.auto(icon);
                        GradientDrawable drawable = new GradientDrawable();//创建drawable
                        drawable.setCornerRadius(8);
                        // Each colour entry must contain a '#'; the text after the first '#'
                        // becomes the RGB part. For example "#ff6600" splits into "" and "ff6600",
                        // giving "#80ff6600", the same colour at half opacity.
                        String  colorvalue[]=profile.getColor().get(i).split("#");
                        String color="#80"+colorvalue[1];
                        drawable.setColor(Color.parseColor(color));
                        llProfileColor.addView(icon);
                        icon.setBackgroundDrawable(drawable);
                    }
                }
            }else {
                // Any non-Profile object is assumed to be a timeline page; another type here would
                // throw ClassCastException.
                base = (HttpBaseModel<List<ProfileTimeline>>)object;
                if (base!= null) {
                    // Emptying data before adding means only the newly received page is appended
                    // to the adapter. For example, after page 0 with 10 items, page 1 with 5 items
                    // leaves data holding those 5, and the adapter grows by 5.
                    if(data!=null&&!data.isEmpty()){
                        data.clear();
                    }
                    if(mStart==0){
                        data=base.getData();
                    }else{
                        data.addAll(base.getData());
                        isloading=false;
                    }
                    // Advancing the counter here means the next onLoadMore requests the following
                    // page. haveMore becomes true, which enables onLoadMore from now on.
                    mStart++;
                    mProfileAdapter.addAll(data);
                    haveMore=true;
                    mProfileAdapter.notifyDataSetChanged();
                    showRefreshing(false);
                }
                else{
                    mProfileAdapter.stopMore();
                }
            }
        } else {
            tvExcerpt.setText(UserManager.getInstance().getUserDesc());
            tvUserName.setText(UserManager.getInstance().getNickName());
            FrescoLoader.loadUrl(UserManager.getInstance().getUserAvatar() + "?imageView2/5/w/140/h/140").
                    placeholderImage(R.drawable.avatar_default).into(ivAvatar);
            FrescoLoader.showUrlBlur(ivCover, UserManager.getInstance().getUserAvatar(), 10, 6);
        }
    }
    @Override
    public void loading() {
    }

    @Override
    public void hideloading() {
    }

    @Override
    public void onClick(View v) {
    // Handles the back and settings buttons in the title bar, plus the avatar and follow button in
    // the header.
    switch (v.getId()){
        case R.id.ib_back:
            mController.onBackListener();
            break;
        case R.id.iv_setting:
            SettingActivity.launch(mActivity);
            break;
        case R.id.iv_profile_avatar:
            // Opening the profile editor is only allowed for a logged-in user viewing their own
            // profile, meaning the stored user id is non-empty and equals mUid.
            if(TextUtils.isEmpty(UserManager.getInstance().getUserId())){
                return;
            }else {
                 if(!UserManager.getInstance().getUserId().equals(mUid)){
                     return;
                 }
                mController.onPrefectListener();
            }
            break;
        case  R.id.tv_follow:
            // The uid tag is only set by setData on other users' profiles, so an empty tag means
            // the click is ignored.
            final String uid= (String) v.getTag(R.string.key_tag_object);
            if(!TextUtils.isEmpty(uid)){
                final TextView btnFllow=(TextView)v;
                if(UserManager.getInstance().isLogin()){
                    // The label is flipped before the request is sent, and the request reads the
                    // new label. A label of "+ 关注" becomes followed and sends "add". A followed or
                    // mutual label becomes "+ 关注" and sends "remove".
                    if(btnFllow.getText().equals("+ 关注")){
                        tvFollow.setText("已关注");
                    }else{
                        tvFollow.setText("+ 关注");
                    }
                    RetrofitManager.getInstance().createReq(SearchApi.class)
                            .fellowed(tvFollow.getText().equals("+ 关注")?"remove":"add",uid)
                            .enqueue(new Callback<HttpBaseModel>() {
                                @Override
                                public void onResponse(Call<HttpBaseModel> call, Response<HttpBaseModel> response) {
                                    // A toast with the server message is shown only when the
                                    // response body has code 0.
                                    if(response!=null&&response.body()!=null&&response.body().getCode()==0){
                                        ToastUtils.toastShort(v.getContext(), response.body().getMsg());
                                    }
                                }
                                @Override
                                public void onFailure(Call<HttpBaseModel> call, Throwable t) {
                                }
                            });
                }else{
                    // A user who is not logged in is sent to registration instead of following.
                    RegisterActivity.launch(mActivity);
                }
            }
        break;
    }
    }

    @Override
    public void onRefresh() {
        showRefreshing(false);
    }

    /**
     * Adapter for the timeline rows. Each row is a ProfileHolder that binds one ProfileTimeline
     * entry.
     */
    private class ProfileAdapter extends RecyclerArrayAdapter<ProfileTimeline> {
        public ProfileAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
            View  item= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_profile_item_layout,parent,false);
            return new ProfileHolder(item);
        }

        public class ProfileHolder extends BaseViewHolder<ProfileTimeline> {
            private CircleGifDraweeView ivAvatar;
            private CircleGifDraweeView ivGameCover;
            private TextView tvGameName;
            private TextView tvGameDesc;
            private TextView tvDesc;
            private TextView tvUserName;
            private TextView tvGame;
            private TextView tvCommentTime;
            private RelativeLayout rlProfileTimeline;
            private View profileTimeLineSplit;
            public ProfileHolder(View view) {
                super(view);
                ivAvatar = ButterKnife.findById(view, R.id.iv_avatar);
                ivGameCover = ButterKnife.findById(view, R.id.iv_game_cover);
                tvGameName = ButterKnife.findById(view, R.id.tv_product_name);
                tvGameDesc = ButterKnife.findById(view, R.id.tv_product_desc);
                tvDesc = ButterKnife.findById(view, R.id.tv_desc);
                tvUserName = ButterKnife.findById(view, R.id.tv_user_name);
                tvGame = ButterKnife.findById(view, R.id.tv_game);
                tvCommentTime = ButterKnife.findById(view, R.id.tv_comment_time);
                rlProfileTimeline = ButterKnife.findById(view, R.id.rl_profile_timeline);
                profileTimeLineSplit = ButterKnife.findById(view, R.id.profile_timeline_split);
                AutoUtils.auto(view);
            }

            /**
             * Rows are recycled, so the topic card is shown or hidden on every bind to match the
             * current entry.
             */
            @Override
            public void setData(final ProfileTimeline timeLine) {
                 if(timeLine!=null){
                     if(timeLine.getTopic()!=null){
                         rlProfileTimeline.setVisibility(View.VISIBLE);
                         profileTimeLineSplit.setVisibility(View.VISIBLE);
                         if(!TextUtils.isEmpty(timeLine.getTopic().getCover())){
                             FrescoLoader.loadUrl(timeLine.getTopic().getCover()+"?imageView2/5/w/80/h/80").into(ivGameCover);
                         }else{
                             FrescoLoader.loadDrawableRes(R.drawable.avatar_default).into(ivGameCover);
                         }
                         GradientDrawable drawable = new GradientDrawable();//创建drawable
                         // The eight values are x/y radius pairs for the top-left, top-right,
                         // bottom-right and bottom-left corners, so only the two right-hand
                         // corners are rounded.
                         drawable.setCornerRadii(new float[]{0, 0, 8, 8, 8, 8, 0, 0});
                         // The topic colour must contain a '#'. Prefixing "0D" as the alpha makes
                         // the card background a faint, nearly transparent tint of that colour.
                         String  colorvalue[]=timeLine.getTopic().getColor().split("#");
                         String color="#0D"+colorvalue[1];
                         drawable.setColor(Color.parseColor(color));
                         rlProfileTimeline.setBackgroundDrawable(drawable);
                         rlProfileTimeline.setOnClickListener(new View.OnClickListener() {
                             @Override
                             public void onClick(View v) {
                                 // Opens a detail or list screen chosen by the topic type string.
                                 // A type matching none of the eight cases makes the click do
                                 // nothing.
                                 if(timeLine.getTopic().getType().equals("chu")){
                                     ChuDetailActivity.launch(mActivity,timeLine.getTopic().getId(),"chu",timeLine.getTopic().getTitle());
                                 }else if(timeLine.getTopic().getType().equals("topic")) {
                                     TopicDetailActivity.launch(mActivity, timeLine.getTopic().getId(), "topic"
                                             , timeLine.getTopic().getTitle());
                                 } else if(timeLine.getTopic().getType().equals("collection")) {
                                     CollectionDetailActivity.launch(mActivity,timeLine.getTopic().getId(),timeLine.getTopic().getType()
                                             ,timeLine.getTopic().getTitle());
                                 }else if(timeLine.getTopic().getType().equals("game")) {
                                     GameDetailActivity.launch(mActivity,timeLine.getTopic().getId(),timeLine.getTopic().getType()
                                             ,timeLine.getTopic().getTitle());
                                 }else if(timeLine.getTopic().getType().equals("fun")){
                                     FunDetailActivity.launch(mActivity,timeLine.getTopic().getId(),timeLine.getTopic().getType()
                                             ,timeLine.getTopic().getTitle());
                                 }else if(timeLine.getTopic().getType().equals("huati")){
                                     GameTopicListActivity.launch(mActivity,timeLine.getTopic().getId());
                                 } else if(timeLine.getTopic().getType().equals("collectionList")){
                                     CollectionListActivity.launch(mActivity);
                                 } else if(timeLine.getTopic().getType().equals("topicList")){
                                     TopicListActivity.launch(mActivity);
                                 }
                             }
                         });
                         tvGameName.setText(timeLine.getTopic().getTitle());
                         // The topic content is trimmed so leading or trailing whitespace does not
                         // show in the card; it must not be null.
                         tvGameDesc.setText(timeLine.getTopic().getContent().trim());
                         // An entry with a comment id reads as having commented in the topic's
                         // discussion area; otherwise it reads as having recommended the topic. In
                         // both cases the title is coloured with an HTML font tag.
                         if(!TextUtils.isEmpty(timeLine.getComment_id())){
                             tvGame.setText(Html.fromHtml("在 " + "<font color='#f59d8d'>" + timeLine.getTopic().getTitle()+ "</font>" +" 讨论区内发布了评论"));
                         }else{
                             tvGame.setText(Html.fromHtml("推荐了 " + "<font color='#f59d8d'>" + timeLine.getTopic().getTitle()+ "</font>"));
                         }
                     }else{
                         rlProfileTimeline.setVisibility(View.GONE);
                         profileTimeLineSplit.setVisibility(View.GONE);
                     }
                     FrescoLoader.loadUrl(timeLine.getAvatar() + "?imageView2/5/w/80/h/80").placeholderImage(R.drawable.avatar_default).into(ivAvatar);
                     tvUserName.setText(timeLine.getNickname());
                     // Prefixes "@name：" only when a target author name is present and pid is not
                     // "0"; in that case pid must not be null.
                     if (!TextUtils.isEmpty(timeLine.getTo_author_name())&&!timeLine.getPid().equals("0")){
                         tvDesc.setText("@"+timeLine.getTo_author_name()+"："+timeLine.getContent());
                     }else{
                         tvDesc.setText(timeLine.getContent());
                     }
                     // The create time is parsed as a long only when present; a non-numeric value
                     // would throw NumberFormatException.
                     if(!TextUtils.isEmpty(timeLine.getCreate_time())){
                         tvCommentTime.setText(Utility.getCreateCommentTime(Long.valueOf(timeLine.getCreate_time())));
                     }
                 }
            }
        }

    }

}
