package com.ralrivia.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.ralrivia.bean.MessageBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Small helpers shared by the screens: keyboard, versions, times (server times are in seconds),
 * message markup and saving pictures.
 */
public class Utility {
    /** A message marks its highlighted parts (names, titles) as {part}. */
    private static final Pattern HIGHLIGHT = Pattern.compile("\\{([^}]*)\\}");

    public static void openKeybord(EditText editText, Context context) {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void closeKeybord(EditText editText, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Compares dotted version names part by part: below 0 when remote is newer, 0 when equal.
     */
    public static int compareVer(String local, String remote) {
        String[] a = local.split("\\.");
        String[] b = remote.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? Integer.parseInt(a[i].trim()) : 0;
            int y = i < b.length ? Integer.parseInt(b[i].trim()) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    public static String delHTMLTag(String html) {
        return html.replaceAll("<[^>]*>", "").trim();
    }

    public static String getAppVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /** The day of a time in seconds, as yyyy-MM-dd. */
    public static String getDateTime(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(seconds * 1000));
    }

    /** How long ago a time in seconds was: 刚刚, N分钟前, N小时前, N天前, then the date. */
    public static String getCreateCommentTime(long seconds) {
        long ago = System.currentTimeMillis() / 1000 - seconds;
        if (ago < 60) {
            return "刚刚";
        } else if (ago < 3600) {
            return ago / 60 + "分钟前";
        } else if (ago < 86400) {
            return ago / 3600 + "小时前";
        } else if (ago < 86400 * 30) {
            return ago / 86400 + "天前";
        }
        return getDateTime(seconds);
    }

    public static String getIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm.getDeviceId();
            return id == null ? "" : id;
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * Splits a message into its highlighted parts (the list) and the plain text around them (the
     * array, one more entry than the list; the first is the text before the first part).
     */
    public static MessageBean parse(Context context, String content) {
        List<String> list = new ArrayList<>();
        Matcher matcher = HIGHLIGHT.matcher(content);
        while (matcher.find()) {
            list.add(matcher.group(1));
        }
        return new MessageBean(list, HIGHLIGHT.split(content, -1));
    }

    /** Downloads a GIF into the pictures folder. Runs off the main thread. */
    public static void saveGif(String url, Context context) {
        File file = pictureFile(".gif");
        try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            scan(context, file);
        } catch (Exception e) {
            Logger.e("Utility", "saveGif: " + e);
        }
    }

    /** Writes a bitmap into the pictures folder as a JPEG. */
    public static void saveImage(Bitmap bitmap, Context context) {
        File file = pictureFile(".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            scan(context, file);
        } catch (Exception e) {
            Logger.e("Utility", "saveImage: " + e);
        }
    }

    private static File pictureFile(String suffix) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        return new File(dir, "ralrivia_" + System.currentTimeMillis() + suffix);
    }

    private static void scan(Context context, File file) {
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }
}
