/*
 * Holds the server base URLs and the relative endpoint paths that DetailApi, HomeApi, ProfileApi
 * and SearchApi name in their @GET and @POST annotations. Every field is a static final String
 * literal, which makes it a compile-time constant. Java accepts only constant expressions as
 * annotation values, so turning any of these into a computed value would stop those interfaces
 * compiling. The paths carry no leading slash and both base URLs end in one, so each path resolves
 * as a child of whichever base URL the HTTP client is built with.
 */
package com.ralrivia.config;

/**
 * description: 网络配置
 */
public class NetConfig {

    /**
     * Production base URL. Resolving a path below against it appends the path after the trailing
     * slash, so LOGIN becomes this host followed by api/mobileLogin.
     */
    public final static String BASE_URL = "https://www.appserver.example/";

    /**
     * Test counterpart of BASE_URL that differs only in host name. Because every path below is
     * relative, the whole endpoint set moves to the test server when a client is built on this
     * base instead.
     */
    public final static String TEST_BASE_URL = "https://test.appserver.example/";
    /**
     * 新版本检测接口：
     */
    public final static String UPDATE_VERSION = "Public/apk/update.json";

    /**
     * 获取验证码
     */
    public static final String SENDREGISTERCODE = "api/sendRegisterCode";//发送注册验证码
    public static final String CHECKCODE = "api/checkCode";//验证验证码
    public static final String REGISTER = "api/register";//注册
    public static final String LOGIN = "api/mobileLogin";//登录


    /**
     * 重置密码
     */
    public static final String RESETPASSWORD = "api/resetPassword";//重置密码
    public static final String SENDRESETPASSWORDCODE = "api/sendResetPasswordCode";//重置密码,发送验证码


    /**
     * 绑定手机
     */
    public static final String SENDBINDMOBILECODE = "api/sendBindMobileCode";//绑定手机，发送验证码
    public static final String BINDMOBILE = "api/bindMobile";//绑定手机，执行绑定


    /**
     * 个人中心
     */

    public static final String GETPROFILE = "api/getProfile";//获取个人中心信息
    public static final String GETMEDALS = "api/getMedals";//获取我的勋章
    public static final String GETDOLIST = "api/getDoList";//获取做的事情列表
    public static final String GETMYPLAY = "api/getMyPlay";//获取我玩得游戏列表
    public static final String GETMYDIGGS = "api/getMyDiggs";//获取我的收藏列表
    public static final String GETMYCOMMENTS = "api/getMyComments";//获取我的评论列表
    public static final String GETMYRECOMMENDS = "api/getMyRecommends";//获取我的推荐列表
    /**
     * The path carries a New suffix that the constant name lacks. ProfileApi.getProfileTimeline
     * requests this path and pages it with the query parameter p.
     */
    public static final String GETPROFILETIMELINE = "api/getProfileTimelineNew";//获取个人时间线
    public static final String GETCOLLECTIONINFO = "api/getCollectionInfo";//获取专辑详情
    public static final String GETCHUCOMMENTINFO = "api/getChuCommentInfo";//获取deel评论列表
    /**
     * Used by DetailApi.saveChuComments, whose form fields are those of saveComments without
     * topic_id and vote_option.
     */
    public static final String SAVECHUCOMMENTS = "api/saveChuComments";//回复deel

    public static final String DELETECHUCOMMENT = "api/deleteChuComment";//删除deel
    public static final String MORECOLLECTION = "api/moreCollection";//更多专辑
    public static final String GAMETOPIC = "api/gameTopic";//游戏专题
    public static final String NEWGETCOMMENTS = "api/newGetComments";//回复


    public static final String BOOKMARK = "api/bookmark";//查看收藏
    public static final String ADD_BOOKMARK = "api/addBookmark";//添加收藏
    public static final String REMOVE_BOOKMARK = "api/removeBookmark";//移除收藏
    /**
     * The path is api/bookmarkList, not api/bookmark like BOOKMARK above.
     * ProfileApi.getBookmarkReq reaches it with a form POST carrying uid and p.
     */
    public static final String GETBOOKMARK = "api/bookmarkList";//获取收藏列表
    public static final String GETQINIUTOKEN = "api/getQiniuToken";//获取七牛token
    public static final String NEW_LIKE_COMMENT = "api/newLikeComment";//新点赞评论
    /**
     * Holds the same path as UN_LIKE_COMMENT on the next line. DetailApi.unLikeComment uses this
     * constant and removeCommentLikeReq uses the other, so both send identical requests, and
     * editing one value moves only one of the two methods.
     */
    public static final String UNLIKECOMMENT = "api/unlikeComment";//取消点赞
    public static final String UN_LIKE_COMMENT = "api/unlikeComment";//取消点赞
    public static final String REMOVE_LIKE = "api/removelike"; //取消点赞
    public static final String ADD_LIKE = "api/addlike"; //点赞
    public static final String GET_CONTENT = "api/getContent"; //新闻图片
    public static final String ADD_SUB = "api/addsub";     //订阅
    public static final String REMOVE_SUB = "api/removesub"; //取消订阅
    public static final String SUB_LIST = "api/subList"; //订阅列表
    /**
     * Requested by HomeApi.messageReq as a GET with no parameters, not by ProfileApi alongside the
     * other inbox paths.
     */
    public static final String INBOXBADGE = "api/inboxBadge";//站内信条数
    public static final String INBOXLIST = "api/inboxList";//最新站内信列表
    public static final String INBOXHISTORY = "api/inboxHistory";//历史站内信列表
    public static final String INBOX_ALL_HISTORY = "api/inboxAllHistory";//所有历史站内信列表
    public static final String READINBOX = "api/readInbox";//阅读站内信
    public static final String DELETECOMMENT = "api/deleteComment";//删除评论


    /**
     * 首页接口: 竞技、游戏信息、推荐信息、时间线
     */

    //推荐----精华
    public static final String GETESSENCE = "api/getEssence";
    //推荐----时间线
    public static final String TIMELINE = "api/timerecommend";
    //推荐----重新获取推荐
    public static final String RELOADRECOMMEND = "api/reloadRecommend";

    //发现----资讯列表
    public static final String GETCATEGORY = "api/getCategory";//分类列表页,
    /**
     * HomeApi.getArticlelistreq reads this path with category and page and decodes one Article
     * object, not a list.
     */
    public static final String GETARTICLELIST = "api/getArticleList";// 分类下面的资讯列表
    public static final String GETARTICLECOMMENTS = "api/getArticleComments";//资讯评论列表
    public static final String NEWSAVECOMMENT = "api/newSaveComment";//发表评论

    //发现---新游榜、今日推送、竞技
    public static final String GETCATEGORYLIST = "api/getCategoryList";
    public static final String NEWGAMELIST = "api/newGameList";//新游列表
    public static final String GETTESTLIST = "api/getTestList";//最新测试

    public static final String DAILYPUSH = "api/dailyPush";//今日推荐
    public static final String GETSERVERLIST = "api/getServerList";//最新开服

    //登录用户才显示的内容
    public static final String GETUSERPROFILE = "api/getUserProfile";//获取玩家信息
    public static final String GETUSERGAME = "api/getUserGame";//获取当前用户的玩的游戏标签
    public static final String SAVEUSERGAME = "api/saveUserGame";///保存当前用户的玩的游戏标签
    public static final String GETFEATURED = "api/getFeatured";//评论信息

    public static final String RECOMMEND = "api/recommend";//推荐
    public static final String GETCOMMENTS = "api/getComments";//获取评论列表
    public static final String LIKERECOMMEND = "api/likeRecommend";//推荐点赞
    public static final String UNLIKERECOMMEND = "api/unlikeRecommend";//推荐取消点赞
    public static final String DIGG = "api/digg";//收藏
    public static final String LIKECOMMENT = "api/likeComment";//评论点赞
    public static final String SAVECOMMENTS = "api/saveComments";//评论
    public static final String GETFUNLIST = "api/getFunList";//游戏资讯列表
    public static final String GETFUNCOMMENTS = "api/getFunComments";//资讯评论列表
    public static final String GETFUNDETAIL = "api/getFunDetail";//游戏资讯详情
    public static final String POSTFUN = "api/postFun";//发布资讯
    public static final String LIKEFUN = "api/likeFun";//点赞资讯
    public static final String UNLIKEFUN = "api/unlikeFun";//取消点赞资讯
    public static final String DISLIKEFUN = "api/dislikeFun";//点踩
    public static final String UNDISLIKEFUN = "api/undislikeFun";//取消点踩
    public static final String REPORTFUN = "api/reportFun";//举报
    /**
     * Two SearchApi methods post to this single path with the same cont, type and page fields.
     * Only the declared response type differs: a SearchDetail list or a Comment list.
     */
    public static final String SEARCH = "api/newSearch";

    public static final String FINDPASSWORD = "api/findPassword";//找回密码
    public final static String RESETPROFILE = "api/resetProfile";//修改个人中心信息
    public static final String ADDPLAY = "api/addPlay";//我也玩
    /**
     * The path is api/wall. HomeApi.getTopCommentsReq fetches it with an int index query
     * parameter.
     */
    public static final String TOPCOMMENTS = "api/wall";//评论墙
    public static final String TOPICRELEASE = "api/topicrelease";//专题发布
    public static final String REPORT = "api/report";//举报

    public static final String FELLOWED = "api/fellowed";//关注
    public static final String CHECKEVENT = "api/checkEvent";
    public static final String GETTOPS = "api/getTops";//大神榜
    public static final String TOPICLIST = "api/topicList";//专题查看
    public static final String OUTSIDELOGIN = "api/outsideLogin";//app跳转wab登录
    public static final String GETMYFELLOW = "api/getMyFellow";//大神主页-关注
    public static final String GETMYFELLOWER = "api/getMyFellower";//大神主页-关注我的
    public static final String USERRELEASE = "api/userrelease";//发布文章
    public static final String GETRECOMMEND = "api/getRecommend";//获取推荐列表更多的评论

    public static final String GETGAMEINFO = "api/getGameInfo";//获取游戏详情
    public static final String GETCOMMENTINFONEW = "api/getCommentInfoNew";//获取评论详情
    /**
     * Holds api/getCommentInfo. DetailApi.getCommentDetail requests GETCOMMENTINFONEW rather than
     * this constant.
     */
    public static final String GETCOMMENTDETAIL = "api/getCommentInfo";//获取评论详情


    /**
     * A complete URL rather than a relative path, so it names the production host directly and
     * stays the same if clients are built on TEST_BASE_URL.
     */
    public static final String USERAGREEMENT_URL = "https://www.appserver.example/other/userAgreement.html";

    public final static String BINDEXTRANET = "api/bindExtranet";//私有云地址绑定
    public final static String TOPCOLLECTIONS = "api/topCollections";//置顶专辑
    public final static String USERPORTRAIT = "api/userPortrait";//资料完善画像
    public final static String DAYDAY = "api/dayday";//签到
    public final static String GETHOTKEYS = "api/getHotKeys";//热词
    /**
     * A multi-segment path whose last segment is the literal text uid. ProfileApi.syncInfo also
     * appends uid as a query parameter, so uid 42 yields
     * api/init_user/check/yuwandianyy/uid?uid=42.
     */
    public final static String SYNCINFO = "api/init_user/check/yuwandianyy/uid";//同步信息

}
