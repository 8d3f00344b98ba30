/*
 * Wraps the profile, inbox, medal and game endpoints of ProfileApi, plus one follow call on
 * SearchApi, as asynchronous Retrofit requests whose replies go to a UserInfoModelCallback. Each
 * public method builds its request through the RetrofitManager singleton, enqueues it, and in
 * onResponse checks that the response and body exist and that the body's code is 0. Only then does
 * it pass the whole HttpBaseModel to onResult, together with the caller's requestCode, so one
 * callback can tell concurrent requests apart. The methods differ in what they do with a non-zero
 * code: some forward it to onError, some show a toast through the stored Context, and some ignore
 * it. That Context is the only shared state.
 */
package com.ralrivia.ui.module.profile;

import android.content.Context;

import com.ralrivia.bean.DiscoverDetail;
import com.ralrivia.bean.Inbox;
import com.ralrivia.bean.Medal;
import com.ralrivia.bean.Message;
import com.ralrivia.bean.Profile;
import com.ralrivia.bean.ProfileTimeline;
import com.ralrivia.bean.SyncInfo;
import com.ralrivia.bean.User;
import com.ralrivia.bean.UserGame;
import com.ralrivia.net.http.RetrofitManager;
import com.ralrivia.net.http.api.ProfileApi;
import com.ralrivia.net.http.api.SearchApi;
import com.ralrivia.net.http.bean.HttpBaseModel;
import com.ralrivia.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Keeps no per-request state, so overlapping calls do not interfere; results arrive only through
 * the callback passed to each method, never as return values.
 */
public class ProfileModel implements IProfileModel {
  /**
   * Used only to show toasts for non-zero codes in fellowed, readInbox, getMedals, getUserName and
   * saveUserGame.
   */
  private Context mContext;

  public ProfileModel(Context context) {
    this.mContext = context;
  }

  /**
   * Requests one page of timeline entries for uid, passing page through unchanged. Only a body
   * with code 0 reaches the callback; a non-zero code or a missing body produces no call at all,
   * so a caller waiting on this requestCode hears nothing in those cases.
   */
  @Override
  public void getProfileTimeline(String uid,int page,final UserInfoModelCallback<Object> callback,final int requestCode) {
    RetrofitManager.getInstance().createReq(ProfileApi.class).getProfileTimeline(uid,page).enqueue(new Callback<HttpBaseModel<List<ProfileTimeline>>>() {
      @Override
      public void onResponse(Call<HttpBaseModel<List<ProfileTimeline>>> call, Response<HttpBaseModel<List<ProfileTimeline>>> response) {
        // Checking the response and the body before calling getCode() keeps an empty body from
        // throwing inside the Retrofit callback.
        if (null != response && null != response.body() && response.body().getCode() == 0) {
          callback.onResult(response.body(), requestCode);
        }
      }

      @Override
      public void onFailure(Call<HttpBaseModel<List<ProfileTimeline>>> call, Throwable t) {
      }
    });
  }

  /**
   * Uses the same success-only dispatch as getProfileTimeline, for the single profile of uid.
   */
  @Override
  public void getProfile(String uid, final UserInfoModelCallback<Object> callback,final int requestCode) {
    RetrofitManager.getInstance().createReq(ProfileApi.class).getProfile(uid).enqueue(new Callback<HttpBaseModel<Profile>>() {
      @Override
      public void onResponse(Call<HttpBaseModel<Profile>> call, Response<HttpBaseModel<Profile>> response) {
        if (null != response && null != response.body() && response.body().getCode() == 0) {
          callback.onResult(response.body(), requestCode);
        }
      }

      @Override
      public void onFailure(Call<HttpBaseModel<Profile>> call, Throwable t) {
      }
    });
  }

  /**
   * Uses the same success-only dispatch, for the sync information of uid; a rejected request
   * produces no callback.
   */
  @Override
  public void syncInfo(String uid, final UserInfoModelCallback<Object> callback, final int requestCode) {
    RetrofitManager.getInstance().createReq(ProfileApi.class).syncInfo(uid).enqueue(new Callback<HttpBaseModel<SyncInfo>>() {
      @Override
      public void onResponse(Call<HttpBaseModel<SyncInfo>> call, Response<HttpBaseModel<SyncInfo>> response) {
        if (null != response && null != response.body() && response.body().getCode() == 0) {
          callback.onResult(response.body(), requestCode);
        }
      }

      @Override
      public void onFailure(Call<HttpBaseModel<SyncInfo>> call, Throwable t) {
      }
    });
  }

  /**
   * Reports a server refusal to the caller. With code 0 the body goes to onResult; otherwise its
   * code and msg go to onError with the same requestCode, so a reply with code 2 and msg "denied"
   * becomes onError(2, "denied", requestCode).
   */
  @Override
  public void getBookMarkData(String uid, final int page, final UserInfoModelCallback<Object> callback, final int requestCode) {
    RetrofitManager.getInstance().createReq(ProfileApi.class).getBookmarkReq(uid,page).enqueue(new Callback<HttpBaseModel<List<DiscoverDetail>>>() {
      @Override
      public void onResponse(Call<HttpBaseModel<List<DiscoverDetail>>> call, Response<HttpBaseModel<List<DiscoverDetail>>> response) {
        // A null body skips both callbacks, because only a parsed body carries a code to classify.
        if (null != response && null != response.body()) {
          if (response.body().getCode() == 0) {
            callback.onResult(response.body(), requestCode);
          }else {
            callback.onError(response.body().getCode(),response.body().getMsg(),requestCode);
          }
        }
      }

      @Override
      public void onFailure(Call<HttpBaseModel<List<DiscoverDetail>>> call, Throwable t) {
      }
    });
  }

  /**
   * Uses the same onResult/onError split as getBookMarkData, for one page of the user's diggs.
   */
  @Override
  public void getMyDiggsReq(String uid, int page, final UserInfoModelCallback<Object> callback, final int requestCode) {
    RetrofitManager.getInstance().createReq(ProfileApi.class).getMyDiggsReq(uid,page).enqueue(new Callback<HttpBaseModel<List<DiscoverDetail>>>() {
      @Override
      public void onResponse(Call<HttpBaseModel<List<DiscoverDetail>>> call, Response<HttpBaseModel<List<DiscoverDetail>>> response) {
        if (null != response && null != response.body()) {
          if (response.body().getCode() == 0) {
            callback.onResult(response.body(), requestCode);
          }else {
            callback.onError(response.body().getCode(),response.body().getMsg(),requestCode);
          }
        }
      }

      @Override
      public void onFailure(Call<HttpBaseModel<List<DiscoverDetail>>> call, Throwable t) {
      }
    });
  }

  /**
   * Uses the same onResult/onError split, for one page of the user's recommends.
   */
  @Override
  public void getMyRecommendsReq(String uid, int page, final UserInfoModelCallback<Object> callback, final int requestCode) {
    RetrofitManager.getInstance().createReq(ProfileApi.class).getMyRecommendsReq(uid,page).enqueue(new Callback<HttpBaseModel<List<DiscoverDetail>>>() {
      @Override
      public void onResponse(Call<HttpBaseModel<List<DiscoverDetail>>> call, Response<HttpBaseModel<List<DiscoverDetail>>> response) {
        if (null != response && null != response.body()) {
          if (response.body().getCode() == 0) {
            callback.onResult(response.body(), requestCode);
          }else {
            callback.onError(response.body().getCode(),response.body().getMsg(),requestCode);
          }
        }
      }

      @Override
      public void onFailure(Call<HttpBaseModel<List<DiscoverDetail>>> call, Throwable t) {
      }
    });
  }

  /**
   * Uses the same onResult/onError split, for one page of the user's play entries.
   */
  @Override
  public void getMyPlay(String uid, int page, final UserInfoModelCallback<Object> callback, final int requestCode) {
    RetrofitManager.getInstance().createReq(ProfileApi.class).getMyPlayReq(uid,page).enqueue(new Callback<HttpBaseModel<List<DiscoverDetail>>>() {
      @Override
      public void onResponse(Call<HttpBaseModel<List<DiscoverDetail>>> call, Response<HttpBaseModel<List<DiscoverDetail>>> response) {
        if (null != response && null != response.body()) {
          if (response.body().getCode() == 0) {
            callback.onResult(response.body(), requestCode);
          }else {
            callback.onError(response.body().getCode(),response.body().getMsg(),requestCode);
          }
        }
      }

      @Override
      public void onFailure(Call<HttpBaseModel<List<DiscoverDetail>>> call, Throwable t) {
      }
    });
  }

  /**
   * Forwards order to the request as given, without checking it; results are split between
   * onResult and onError as in getBookMarkData.
   */
  @Override
  public void getMyComments(String uid, int page, String order,final UserInfoModelCallback<Object> callback, final int requestCode) {
    RetrofitManager.getInstance().createReq(ProfileApi.class).getMyCommentsReq(uid,page, order).enqueue(new Callback<HttpBaseModel<List<DiscoverDetail>>>() {
      @Override
      public void onResponse(Call<HttpBaseModel<List<DiscoverDetail>>> call, Response<HttpBaseModel<List<DiscoverDetail>>> response) {
        if (null != response && null != response.body()) {
          if (response.body().getCode() == 0) {
            callback.onResult(response.body(),requestCode);
          }else {
            callback.onError(response.body().getCode(),response.body().getMsg(),requestCode);
          }
        }
      }

      @Override
      public void onFailure(Call<HttpBaseModel<List<DiscoverDetail>>> call, Throwable t) {
      }
    });
  }

  /**
   * Requests one page of users linked to uid through getMyFellowReq, with the onResult/onError
   * split.
   */
  @Override
  public void getMyFellow(String uid, int page, final UserInfoModelCallback<Object> callback, final int requestCode) {
    RetrofitManager.getInstance().createReq(ProfileApi.class).getMyFellowReq(uid,page).enqueue(new Callback<HttpBaseModel<List<User>>>() {
      @Override
      public void onResponse(Call<HttpBaseModel<List<User>>> call, Response<HttpBaseModel<List<User>>> response) {
        if (null != response && null != response.body()) {
          if (response.body().getCode() == 0) {
            callback.onResult(response.body(), requestCode);
          }else {
            callback.onError(response.body().getCode(),response.body().getMsg(),requestCode);
          }
        }
      }

      @Override
      public void onFailure(Call<HttpBaseModel<List<User>>> call, Throwable t) {
      }
    });
  }

  /**
   * Calls SearchApi rather than ProfileApi and reads a raw HttpBaseModel, since only the code and
   * message are used. A non-zero code is shown as a short toast through mContext instead of
   * reaching onError, so the caller is told only about success.
   */
  @Override
  public void fellowed(String type, String toUid, final UserInfoModelCallback<Object> callback, final int requestCode) {
    RetrofitManager.getInstance().createReq(SearchApi.class).fellowed(type, toUid).enqueue(new Callback<HttpBaseModel>() {
      @Override
      public void onResponse(Call<HttpBaseModel> call, Response<HttpBaseModel> response) {
        if (null != response && null != response.body()) {
          if (response.body().getCode() == 0) {
            callback.onResult(response.body(),requestCode);
          }else {
            // The toast joins the code and the message with a comma: code 3 with msg "fail" shows
            // "3, fail".
            ToastUtils.toastShort(mContext, response.body().getCode() + ", " + response.body().getMsg());
          }
        }
      }

      @Override
      public void onFailure(Call<HttpBaseModel> call, Throwable t) {
      }
    });
  }

  /**
   * Mirrors getMyFellow for getMyFellowerReq, with the same onResult/onError split.
   */
  @Override
  public void getMyFellower(String uid, int page, final UserInfoModelCallback<Object> callback, final int requestCode) {
    RetrofitManager.getInstance().createReq(ProfileApi.class).getMyFellowerReq(uid,page).enqueue(new Callback<HttpBaseModel<List<User>>>() {
      @Override
      public void onResponse(Call<HttpBaseModel<List<User>>> call, Response<HttpBaseModel<List<User>>> response) {
        if (null != response && null != response.body()) {
          if (response.body().getCode() == 0) {
            callback.onResult(response.body(), requestCode);
          }else {
            callback.onError(response.body().getCode(),response.body().getMsg(),requestCode);
          }
        }
      }

      @Override
      public void onFailure(Call<HttpBaseModel<List<User>>> call, Throwable t) {
      }
    });
  }

  /**
   * Takes no uid, so the request itself must identify the user; a non-zero code produces no
   * callback.
   */
  @Override
  public void inboxList(final UserInfoModelCallback<Object> callback, final int requestCode) {
    RetrofitManager.getInstance().createReq(ProfileApi.class).getMessage().enqueue(new Callback<HttpBaseModel<List<Message>>>() {
      @Override
      public void onResponse(Call<HttpBaseModel<List<Message>>> call, Response<HttpBaseModel<List<Message>>> response) {
        if (null != response && null != response.body() && response.body().getCode() == 0) {
          callback.onResult(response.body(),requestCode);
        }
      }

      @Override
      public void onFailure(Call<HttpBaseModel<List<Message>>> call, Throwable t) {
      }
    });
  }

  /**
   * Uses the same success-only dispatch as inboxList, returning Inbox entries instead of Message
   * entries.
   */
  @Override
  public void inboxAllHistory(final UserInfoModelCallback<Object> callback, final int requestCode) {
    RetrofitManager.getInstance().createReq(ProfileApi.class).inboxAllHistory().enqueue(new Callback<HttpBaseModel<List<Inbox>>>() {
      @Override
      public void onResponse(Call<HttpBaseModel<List<Inbox>>> call, Response<HttpBaseModel<List<Inbox>>> response) {
        if (null != response && null != response.body() && response.body().getCode() == 0) {
            callback.onResult(response.body(),requestCode);
        }
      }

      @Override
      public void onFailure(Call<HttpBaseModel<List<Inbox>>> call, Throwable t) {
      }
    });
  }


  /**
   * Sends type as an int to filter the history; as with the other inbox reads, only code 0 reaches
   * the callback.
   */
  @Override
  public void inboxHistory(int type, final UserInfoModelCallback<Object> callback, final int requestCode) {
    RetrofitManager.getInstance().createReq(ProfileApi.class).getInboxHistory(type).enqueue(new Callback<HttpBaseModel<List<Message>>>() {
      @Override
      public void onResponse(Call<HttpBaseModel<List<Message>>> call, Response<HttpBaseModel<List<Message>>> response) {
        if (null != response && null != response.body() && response.body().getCode() == 0) {
           callback.onResult(response.body(),requestCode );
        }
      }

      @Override
      public void onFailure(Call<HttpBaseModel<List<Message>>> call, Throwable t) {
      }
    });
  }

  /**
   * A non-zero code becomes a toast rather than an onError call, as in fellowed.
   */
  @Override
  public void readInbox(final UserInfoModelCallback<Object> callback, final int requestCode) {
    RetrofitManager.getInstance().createReq(ProfileApi.class).readInbox().enqueue(new Callback<HttpBaseModel>() {
      @Override
      public void onResponse(Call<HttpBaseModel> call, Response<HttpBaseModel> response) {
        if (null != response && null != response.body()) {
            if (response.body().getCode() == 0) {
              callback.onResult(response.body(),requestCode);
            }else {
              ToastUtils.toastShort(mContext,response.body().getCode() + ", " + response.body().getMsg());
            }
        }
      }

      @Override
      public void onFailure(Call<HttpBaseModel> call, Throwable t) {
      }
    });
  }



  /**
   * Requests one page of medals for uid; a non-zero code is toasted through mContext instead of
   * reaching the caller.
   */
  @Override
  public void getMedals(String uid, final int page, final UserInfoModelCallback<Object> callback, final int requestCode) {
    RetrofitManager.getInstance().createReq(ProfileApi.class).getMedal(uid,page).enqueue(new Callback<HttpBaseModel<List<Medal>>>() {
      @Override
      public void onResponse(Call<HttpBaseModel<List<Medal>>> call, Response<HttpBaseModel<List<Medal>>> response) {
        if (null != response && null != response.body()) {
            if (response.body().getCode() == 0) {
              callback.onResult(response.body(),requestCode);
            }else {
              ToastUtils.toastShort(mContext,response.body().getCode() + ", " + response.body().getMsg());
            }
        }
      }

      @Override
      public void onFailure(Call<HttpBaseModel<List<Medal>>> call, Throwable t) {
      }
    });
  }

  /**
   * Fetches the UserGame list through getUserGame; failures are reported only as a toast.
   */
  @Override
  public void getUserName(final UserInfoModelCallback<Object> callback, final int requestCode) {
    RetrofitManager.getInstance().createReq(ProfileApi.class).getUserGame().enqueue(new Callback<HttpBaseModel<List<UserGame>>>() {
      @Override
      public void onResponse(Call<HttpBaseModel<List<UserGame>>> call, Response<HttpBaseModel<List<UserGame>>> response) {
        if (null != response && null != response.body()) {
            if (response.body().getCode() == 0) {
              callback.onResult(response.body(),requestCode);
            }else {
              ToastUtils.toastShort(mContext,response.body().getCode() + ", " + response.body().getMsg());
            }
        }
      }

      @Override
      public void onFailure(Call<HttpBaseModel<List<UserGame>>> call, Throwable t) {
      }
    });
  }


  /**
   * Sends the chosen game ids to the server after removing duplicates; success goes to onResult,
   * and a non-zero code is toasted.
   */
  @Override
  public void saveUserGame(List<Integer> ids, final UserInfoModelCallback<Object> callback, final int requestCode) {
    // A null or empty list returns before any request is made and the callback is never called, so
    // a caller must not wait for a result in that case.
    if(null == ids ||  ids.isEmpty()) {
      return;
    }
    // Passing the ids through a HashSet removes duplicates but also drops the input order: [5, 2,
    // 5] becomes a two-element list holding 2 and 5 in whatever order the set iterates.
    List<Integer> listWithoutDup = new ArrayList<>(new HashSet<>(ids));

    final Integer[] array = new Integer[listWithoutDup.size()];
    for (int i = 0; i < listWithoutDup.size(); i++) {
      array[i] = listWithoutDup.get(i);
    }

    // The request carries the deduplicated list, not the original ids.
    RetrofitManager.getInstance().createReq(ProfileApi.class).saveUserGame(listWithoutDup).enqueue(new Callback<HttpBaseModel>() {
      @Override
      public void onResponse(Call<HttpBaseModel> call, Response<HttpBaseModel> response) {
        if (null !=response && null != response.body()) {

          if(response.body().getCode() ==0) {
            callback.onResult(response.body(), requestCode);
          }else {
            ToastUtils.toastShort(mContext,response.body().getCode() + ", " + response.body().getMsg());
          }
        }
      }

      @Override
      public void onFailure(Call<HttpBaseModel> call, Throwable t) {
      }
    });
  }


}
