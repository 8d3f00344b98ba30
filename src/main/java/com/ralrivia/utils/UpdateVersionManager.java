/*
 * Compares the installed version with the server's, asks the user to upgrade, downloads the
 * package and launches the installer. checkUpdateInfo reads the version name and queries the
 * update endpoint. A negative comparison leads through showNoticeDialog and a confirm dialog to
 * downloadAction, which posts a progress notification and starts DownloadTread. That thread writes
 * a temporary file and messages mHandler, which updates or cancels the notification and finally
 * calls installApk. savePath and mNotificationManager are shared across threads, and the context
 * must be an Activity because the dialog path casts it.
 */
package com.ralrivia.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;

import com.ralrivia.R;
import com.ralrivia.bean.UpdateVersionsModel;
import com.ralrivia.net.http.RetrofitManager;
import com.ralrivia.net.http.api.HomeApi;
import com.ralrivia.net.http.bean.HttpBaseModel;
import com.ralrivia.ui.module.main.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import retrofit2.Call;
import retrofit2.Response;

public class UpdateVersionManager {
    Context mContext;
    String mVersion;
    Notification.Builder mBuilder;
    NotificationManager mNotificationManager;
    PendingIntent mContentIntent;
    /* 下载中 */
    static final int DOWN_UPDATE = 1;
    /* 下载结束 */
    static final int DOWN_OVER = 2;
    /**
     * Final package name; downloads first go to this name plus .tmp and are renamed when the
     * stream ends.
     */
    static final String SAVE_FILE_NAME = "yuwanrdian.apk";
    /**
     * Set by the download thread and read later by installApk on the handler's thread; empty until
     * a download starts.
     */
    String savePath = "";
    UpdateVersionsModel mUpdateModel;
    /**
     * Single notification id, so each progress notify replaces the previous one and cancel removes
     * it.
     */
    private static final int ID_NOTIFY = 1;
    public UpdateVersionManager(Context context) {
        mContext = context;
        mBuilder = new Notification.Builder(mContext);
    }

    public void checkUpdateInfo() {
        // Stays null if the package lookup fails, because the exception is swallowed and the
        // comparison then receives null.
        String version = null;
        try {
            PackageManager manager = mContext.getPackageManager();
            PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 0);
            version = info.versionName;
        } catch (Exception e) {
        }
        mVersion = version;
        RetrofitManager.getInstance().createReq(HomeApi.class).updateVersionReq()
        .enqueue(new retrofit2.Callback<HttpBaseModel<UpdateVersionsModel>>() {
			@Override
			public void onResponse(
					Call<HttpBaseModel<UpdateVersionsModel>> call,Response<HttpBaseModel<UpdateVersionsModel>> response) {      
                // Only a body with code 0 is handled; a missing response, a missing body or any
                // other code ends silently, as does a network failure.
                if (response != null && response.body() != null && (response.body().getCode() == 0)) {
                    UpdateVersionsModel model = response.body().getData();
                    String ver = model.getVersion();
                    // An empty or null server version stops here without prompting.
                    if (TextUtils.isEmpty(ver))
                        return;
                    // Only a negative comparison result opens the prompt; zero or positive does
                    // nothing.
                    int res = Utility.compareVer(mVersion, ver);
                    if (res < 0) {
                    	showNoticeDialog(model);
                    }
                }
            }
			@Override
			public void onFailure(Call<HttpBaseModel<UpdateVersionsModel>> call, Throwable t) {		
			}
		});

    }

    void showNoticeDialog(UpdateVersionsModel model) {
        // The cast means the context must be an Activity; a finishing Activity gets no dialog.
        if (mContext == null || ((Activity) mContext).isFinishing()) {
            return;
        }
        mUpdateModel = model;
        String download_url = model.getDownload_url();
        showAlertDialog(download_url);
    }

    private void showAlertDialog(final String downloadUrl) {
        // Confirming starts the download; the negative button only dismisses the dialog.
        AlertDialog.Builder build = getConfirmDialog(mContext, "升级最新版本?",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                                 downloadAction(downloadUrl);
                    }
                });
        build.show();
    }

    public static AlertDialog.Builder getConfirmDialog(Context context, String msg,
            DialogInterface.OnClickListener confirmListener) {
        AlertDialog.Builder dialog = getDialog(context);
        dialog.setMessage(Html.fromHtml(msg));
        dialog.setPositiveButton("确定", confirmListener);
        dialog.setNegativeButton("取消", null);
        return dialog;
    }

    public static AlertDialog.Builder getDialog(Context context) {
        AlertDialog.Builder build = new AlertDialog.Builder(context);
        return build;
    }
    private void downloadAction(String downloadUrl) {
        try {
            // Tapping the notification brings MainActivity forward, reusing it if it is already on
            // top.
            Intent notificationIntent = new Intent(mContext, MainActivity.class);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            mContentIntent = PendingIntent.getActivity(mContext,1,notificationIntent,PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(mContentIntent);
            mBuilder.setContentTitle(mContext.getString(R.string.downloading));
            mBuilder.setContentText("0%");
            mBuilder.setSmallIcon(android.R.drawable.stat_sys_download);
            Notification notification = null;
            // Notification.Builder.build exists from API 16; below that, notification stays null.
            if (Build.VERSION.SDK_INT >= 16){
                notification = mBuilder.build();
            }
            mNotificationManager = (NotificationManager) mContext
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // Shows 0% before the thread starts and sets mNotificationManager, which mHandler
            // needs for later updates.
            mNotificationManager.notify(ID_NOTIFY, notification);
            downloadApk(downloadUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void downloadApk(String url) {
        new DownloadTread(url).start();
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this manager, so
     * progress updates and install run there rather than on the download thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
                switch (msg.what) {
                case DOWN_UPDATE:
                    try {
                        int value = msg.arg1;
                        mBuilder.setContentIntent(mContentIntent);
                        mBuilder.setContentTitle(mContext.getString(R.string.downloading));
                        mBuilder.setContentText(value+"%");
                        Notification notification = null;
                        if (Build.VERSION.SDK_INT >= 16){
                            notification = mBuilder.build();
                        }
                        mNotificationManager.notify(ID_NOTIFY, notification);
                        // At 100 the notification is removed right after its last update.
                        if(value==100){
                            mNotificationManager.cancel(ID_NOTIFY);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case DOWN_OVER:
                    mNotificationManager.cancel(ID_NOTIFY);
                    installApk();
                    break;
                default:
                    break;
            }
        };
    };

    class DownloadTread extends Thread {
        String mUrl = null;
        public DownloadTread(String url) {
            mUrl = url;
        }

        public void run() {
            try {
                URL url = new URL(mUrl);
                String hostname = url.getHost();
                // Only hosts ending with this suffix are downloaded; any other host leaves the
                // thread without writing a file or sending messages.
                if(hostname.endsWith(".app-updates.example")){
                    HttpURLConnection conn = (HttpURLConnection) url
                            .openConnection();
                    conn.connect();
                    int length = conn.getContentLength();
                    InputStream is = conn.getInputStream();
                    // Uses the external storage path when mounted, otherwise the app's internal
                    // data directory; the result goes into the shared savePath that installApk
                    // reads.
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        savePath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/.cached/";
                    } else {
                        savePath = "/data/data/com.ralrivia";
                    }
                    File file = new File(savePath);
                    if (!file.exists()){
                        file.mkdirs();
                    }
                    // Writes to a .tmp file so a partial download does not take the final name
                    // that installApk looks for.
                    String apkFilePath = savePath+"/"+SAVE_FILE_NAME+".tmp";
                    File ApkFile = new File(apkFilePath);
                    if (!ApkFile.exists()){
                        ApkFile.createNewFile();
                    }
                    FileOutputStream fos = new FileOutputStream(ApkFile);
                    int count = 0;
                    byte buf[] = new byte[8096];
                    int numread;
                    // Starting at 0 makes the first read always send a progress message; after
                    // that, at most one is sent per second.
                    long time = 0;
                    do {
                        numread = is.read(buf);
                        count += numread;
                        // 进度通知最多每秒一次
                        if( (System.currentTimeMillis()-time ) >= 1000){
                            Message msg = mHandler.obtainMessage(DOWN_UPDATE);
                            // Percent of the reported content length: 4048000 of 8096000 bytes
                            // gives 50.
                            msg.arg1 = (count * 100 / length);
                            mHandler.sendMessage(msg);
                            time = System.currentTimeMillis();
                        }
                        if (numread <= 0) {
                            break;
                        }
                        fos.write(buf, 0, numread);
                    } while (numread != -1);
                    conn.disconnect();
                    is.close();
                    fos.close();

                     // 下载完，安装
                    if (numread <= 0){
                        ApkFile.renameTo(new File(savePath+"/"+SAVE_FILE_NAME));
                        mHandler.sendEmptyMessage(DOWN_OVER);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        };
    }

    private void installApk() {
        File apkfile = new File(savePath+"/"+SAVE_FILE_NAME);
        try {
            // Sets mode 777 on the file through a shell chmod; the process is started but not
            // waited for.
            String command = "chmod " + "777" + " " + apkfile.getAbsolutePath();
            Runtime runtime = Runtime.getRuntime();
            runtime.exec(command);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (!apkfile.exists())
            return;
        // Hands the file URI with the package-archive MIME type to whichever activity handles
        // ACTION_VIEW for it.
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
        mContext.startActivity(i);
    }

}
