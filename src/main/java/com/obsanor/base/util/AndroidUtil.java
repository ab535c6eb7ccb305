/*
 * Stateless Android helpers for popup placement, formatting epoch seconds, package lookups,
 * connectivity, copying files and assets, unit conversion, URL matching and extraction, APK
 * install intents, time and money formatting, the clipboard and a loose email check. Many helpers
 * catch exceptions and return an empty string, null, false or -1 instead of throwing. The only
 * mutable shared state is sStatusBarHeight, a cache that getScreenStatusBarHeight fills lazily. On
 * Android O and later, installApk opens the permission screen through requestPkgInstallPermission
 * and returns false when install permission is missing.
 */
package com.obsanor.base.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Html;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.text.HtmlCompat;

import com.ixnobex.library.base.CommonEnv;
import com.obsanor.base.RunTime;
import com.obsanor.base.qmui.QMUIDisplayHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AndroidUtil{

    /**
     * Status bar height in pixels. 0 means not yet measured; getScreenStatusBarHeight fills it.
     */
    public static int             sStatusBarHeight;
    /**
     * matchURLEx matches on any occurrence of these substrings, so an ordinary word such as
     * "become" counts as a URL because it contains com.
     */
    public final static String[]  keyArray         = {"http", "www", "com", ".mobi", ".net", ".in"};
    /**
     * Single-column projection for the MediaStore file-path column.
     */
    public final static String[]  MEDIA_DATA_COLUMN = {MediaStore.MediaColumns.DATA};

    /**
     * Shows the popup below popAnchor, centred on it horizontally: x is half the anchor width
     * minus half the popup width, so a 200px anchor and a 100px popup give x = 50. The empty
     * BitmapDrawable background is what lets outside touches dismiss the popup.
     */
    public static PopupWindow ShowPopupWindow(View popAnchor, View view, int width, int height) {
        PopupWindow popupWindow = new PopupWindow(view, width, height);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAsDropDown(popAnchor, popAnchor.getWidth() / 2 - popupWindow.getWidth() / 2, 0);
        return popupWindow;
    }

    /**
     * Uses the same centred placement as ShowPopupWindow, placed 15px further down.
     */
    public static PopupWindow ShowPopupWindow2(View popAnchor, View view, int width, int height) {
        PopupWindow popupWindow = new PopupWindow(view, width, height);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAsDropDown(popAnchor, popAnchor.getWidth() / 2 - popupWindow.getWidth() / 2, 15);
        return popupWindow;
    }

    /**
     * Aligns the popup with the anchor's left edge (x = 0) and applies only the caller's vertical
     * offset offests. Unlike the two methods above, it does not centre the popup horizontally.
     */
    public static PopupWindow ShowPopupWindowEx(View popAnchor, View view, int width, int height, int offests) {
        PopupWindow popupWindow = new PopupWindow(view, width, height);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        int offest = popAnchor.getWidth() / 2 - popupWindow.getWidth() / 2;
        popupWindow.showAsDropDown(popAnchor, 0, offests);
        return popupWindow;
    }

    /**
     * Parses the string as epoch seconds and passes it to the long overload. Null or non-numeric
     * input gives an empty string.
     */
    public static String TimeStamp2Date(String timestamp) {
        try {
            Long longs = Long.valueOf(timestamp);
            return TimeStamp2Date(longs);
        } catch(Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * String form of TimeStamp2DateTime(long). Parse failures give an empty string.
     */
    public static String TimeStamp2DateTime(String timestamp) {
        try {
            Long longs = Long.valueOf(timestamp);
            return TimeStamp2DateTime(longs);
        } catch(Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Takes epoch seconds and multiplies by 1000 to get the milliseconds Date expects. The result
     * is formatted as month/year in the default time zone, so 0 gives 01/1970 in UTC.
     */
    public static String TimeStamp2Date(long tt) {
        String times = "";
        tt = tt * 1000L;
        try {
            SimpleDateFormat format = new SimpleDateFormat("MM/yyyy");
            Date date = new Date(tt);
            times = format.format(date);
        } catch(Exception e) {
            e.printStackTrace();
        }
        return times;
    }

    /**
     * Uses the same seconds-to-milliseconds conversion with a full date and 24-hour time, so 0
     * gives 1970-01-01 00:00:00 in UTC.
     */
    public static String TimeStamp2DateTime(long tt) {
        String times = "";
        tt = tt * 1000L;
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = new Date(tt);
            times = format.format(date);
        } catch(Exception e) {
            e.printStackTrace();
        }
        return times;
    }

    /**
     * True only when PackageManager resolves the package. An empty name or any lookup failure
     * gives false.
     */
    public static boolean checkApkInstall(Context context, String strPackageName) {
        if(TextUtils.isEmpty(strPackageName)) {
            return false;
        } else {
            try {
                PackageInfo packageInfo = getAppLocalPackageInfo(context, strPackageName);
                return packageInfo != null;
            } catch(Exception e) {
                return false;
            }
        }
    }

    public static boolean isInstallWhatsapp(Context context) {
        return checkApkInstall(context, "com.whatsapp");
    }

    public static boolean isInstallGpMarket(Context context) {
        return checkApkInstall(context, "com.android.vending");
    }

    public static PackageInfo isInstallYouTube(Context context) {
        return getAppLocalPackageInfo(context, "com.google.android.youtube");
    }

    /**
     * Answers the same question as checkApkInstall by scanning every installed package name
     * instead of looking the package up directly.
     */
    private boolean checkAppInstalled(Context context, String pkgName) {
        if(TextUtils.isEmpty(pkgName)) {
            return false;
        } else {
            List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(0);
            if(packageInfos != null && !packageInfos.isEmpty()) {
                for(int i = 0; i < packageInfos.size(); ++i) {
                    String packageName = packageInfos.get(i).packageName;
                    if(pkgName.equals(packageName)) {
                        return true;
                    }
                }
            }

            return false;
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for unknown packages. That and any other
     * exception map to null, so null means the package is not installed or could not be read.
     */
    public static PackageInfo getAppLocalPackageInfo(Context context, String pkgName) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageInfo(pkgName, 0);
            if(info != null) {
                return info;
            }
        } catch(Exception e) {
            return null;
        }
        return null;
    }

    /**
     * MATCH_UNINSTALLED_PACKAGES also finds packages that were uninstalled with their data kept,
     * so this can return true where checkApkInstall returns false.
     */
    public static boolean checkApkExist(Context context, String packageName) {
        if(TextUtils.isEmpty(packageName))
            return false;
        try {
            context.getPackageManager().getApplicationInfo(packageName, PackageManager.MATCH_UNINSTALLED_PACKAGES);
            return true;
        } catch(Exception e) {
            return false;
        }
    }

    /**
     * True only when an active network exists and reports itself available. It does not test
     * whether that network reaches the internet.
     */
    public static boolean haveConnection(Context context) {
        ConnectivityManager cm = null;
        try {
            cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        } catch(Exception e) {
            LogUtil.e(e);
        }
        if(cm == null) return false;
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if(activeNetwork == null) {
            return false;
        }
        if(!activeNetwork.isAvailable()) {
            return false;
        }
        return true;
    }

    /**
     * Copies in 1 KB chunks and creates or truncates newPath. It returns 0 on success and -1 on
     * any exception, and the finally block closes both streams either way.
     */
    public static int copyFile(String oldPath, String newPath) {
        InputStream inStream = null;
        FileOutputStream fs = null;
        int i = 0;
        try {
            int byteread = 0;
            inStream = new FileInputStream(oldPath);
            fs = new FileOutputStream(newPath);
            byte[] buffer = new byte[1024];
            while((byteread = inStream.read(buffer)) > 0) {
                fs.write(buffer, 0, byteread);
            }
        } catch(Exception e) {
            i = -1;
            e.printStackTrace();
        } finally {
            FileUtil.closeQuietly(fs, inStream);
        }
        return i;
    }

    /**
     * Parses a byte count and shows megabytes to one decimal, so "1572864" gives 1.5MB.
     * Non-numeric input, or a value outside int range, gives 0MB.
     */
    public static String byteToMB(String byteStr) {
        try {
            Integer b = Integer.valueOf(byteStr);
            float kb = b / 1024f;
            float mb = kb / 1024f;
            return AndroidUtil.floatFormat(mb) + "MB";
        } catch(Exception e) {

        }

        return "0MB";
    }

    /**
     * Multiplies by scaledDensity, which includes the user's font scale, then adds 0.5. The result
     * stays a float and is not truncated.
     */
    public static float spToPx(float spValue, Context context) {
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return spValue * fontScale + 0.5f;
    }

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel: 10dp at density 2.75 gives 27.5
     * + 0.5 = 28.
     */
    public static int dpToPx(float dpValue, Context context) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Always prints one decimal and at least one integer digit, using the default locale's
     * separator: 0.04 gives 0.0 and 1234.56 gives 1234.6.
     */
    public static String floatFormat(float f) {
        DecimalFormat decimalFormat = new DecimalFormat("##0.0");
        return decimalFormat.format(f);
    }

    /**
     * Returns the last subBeginIndex characters, so ("abcdef", 2) gives "ef". A string no longer
     * than that count comes back unchanged. A negative count also returns str unchanged, because
     * the substring exception is swallowed.
     */
    public static String subLastString(String str, int subBeginIndex) {
        if(TextUtils.isEmpty(str) || str.length() <= subBeginIndex) {
            return str;
        } else {
            try {
                str = str.substring(str.length() - subBeginIndex, str.length());
            } catch(IndexOutOfBoundsException e) {
            }
            return str;
        }
    }

    public static String getPath(String url) {
        if(TextUtils.isEmpty(url)) {
            return null;
        }

        if(url.startsWith("file://") && url.length() > 7) {
            return Uri.decode(url.substring(7));
        }

        return Uri.decode(url);
    }

    /**
     * Edits the window's existing flags and sets or clears only the translucent-status bit. The
     * change takes effect only when the attributes are written back.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void setTranslucentStatus(Activity activity, boolean on) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if(on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    public static String getName(String url) {
        final String t = getPath(url);
        if(t != null) {
            return new File(t).getName();
        }
        return null;
    }

    /**
     * Reads the whole asset and appends \r\n after every line, so a non-empty result always ends
     * in a line break and an empty asset gives "". Any read error gives null.
     */
    public static String getFromAssets(Context context, String fileName) {
        InputStreamReader inputReader = null;
        BufferedReader bufReader = null;
        try {
            String Result = "";
            inputReader = new InputStreamReader(context.getResources().getAssets().open(fileName));
            bufReader = new BufferedReader(inputReader);
            String line = "";
            while((line = bufReader.readLine()) != null) {
                Result += line;
                Result += "\r\n";
            }
            return Result;
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            FileUtil.closeQuietly(bufReader, inputReader);
        }
        return null;
    }

    /**
     * There is no null guard here, unlike LoadingDialog.checkAct, so a null activity throws.
     */
    public static boolean checkActivityValid(Activity activity) {
        if(!activity.isFinishing() && !activity.isDestroyed()) {
            return true;
        }
        return false;
    }

    /**
     * Empty or null input returns null, not an empty Spanned. Compact mode separates block
     * elements with single newlines.
     */
    public static Spanned fromHtml(String str) {
        if(TextUtils.isEmpty(str)) {
            return null;
        }
        return HtmlCompat.fromHtml(str, HtmlCompat.FROM_HTML_MODE_COMPACT);
    }

    /**
     * Each img tag's src goes through the getter below, so src must be a drawable resource id.
     * Images are scaled to the sizeDimenRes height.
     */
    public static Spanned fromHtmlWithImg(String str, int sizeDimenRes) {
        if(TextUtils.isEmpty(str)) {
            return null;
        }
        return HtmlCompat.fromHtml(str, HtmlCompat.FROM_HTML_MODE_COMPACT, getImageGetterInstance(sizeDimenRes), null);
    }

    /**
     * Creates a new getter on each call. It resolves resources through CommonEnv's context, not a
     * caller-supplied one.
     */
    public static Html.ImageGetter getImageGetterInstance(final int sizeDimenRes) {

        return new Html.ImageGetter() {

            @Override
            public Drawable getDrawable(String source) {
                Drawable drawable = null;
                try {
                    // sizeDimenRes is a dimension resource id. The image height is set to that
                    // dimension and the width is scaled to keep the aspect ratio. A 40x20 drawable
                    // with a 30px dimension gets bounds 60x30. source must be a decimal drawable
                    // resource id; anything else gives null.
                    int tmp = (int) CommonEnv.getContext().getResources().getDimension(sizeDimenRes);
                    int rid = Integer.parseInt(source);
                    drawable = ContextCompat.getDrawable(CommonEnv.getContext(), rid);
                    if(drawable == null) {
                        return null;
                    }
                    int width = drawable.getIntrinsicWidth();
                    double w = 0.0d;
                    w += width;
                    double h = drawable.getIntrinsicHeight();
                    int realWitdh = (int) (w / h * tmp);
                    drawable.setBounds(0, 0, realWitdh, tmp);
                } catch(Exception e) {
                    LogUtil.e(e);
                    return null;
                }
                return drawable;
            }
        };
    }

    /**
     * This check is case-sensitive and has no null guard, so a null url throws.
     */
    public static boolean matchURLEx(String url) {
        for(int i = 0; i < keyArray.length; i++) {
            if(url.contains(keyArray[i])) {
                return true;
            }
        }

        return false;
    }

    /**
     * Lowercases the input, then requires the whole string to match: 2 to 256 host-like
     * characters, a dot with a 2-4 letter suffix, an optional port and an optional path.
     * example.com/a matches, but "hello world" fails because neither character class allows a
     * space.
     */
    public static boolean matchURL(String url) {
        if(url == null) {
            return false;
        }

        try {
            url = url.toLowerCase(Locale.ROOT);
            String regex = "([-a-zA-Z0-9^\\p{L}\\p{C}\\u00a1-\\uffff@:%_\\+.~#?&//=]{2,256}){1}(\\.[a-z]{2,4}){1}(\\:[0-9]*)?"
                    + "(\\/[-a-zA-Z0-9\\u00a1-\\uffff\\(\\)@:%,_\\+.~#?&//=]*)?"
                    + "([-a-zA-Z0-9\\(\\)@:%,_\\+.~#?&//=]*)?";
            Pattern patt = Pattern.compile(regex);
            Matcher matcher = patt.matcher(url);
            return matcher.matches();
        } catch(Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 通过正则表达式从输入文本中提取最后一个url
     *
     * @param url 输入的文本
     * @return 找到的最后一个url，没有则返回 null
     */
    public static String getURL(String url) {
        String real = null;
        try {
            String str = "(https?|ftp|file)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]";
            Pattern pattern = Pattern.compile(str);
            Matcher matcher = pattern.matcher(url);
            String mark;
            while(matcher.find()) {
                mark = url.substring(matcher.start(), matcher.end());
                real = mark;
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return real;
    }

    /**
     * Caches only a positive height. A zero or negative lookup is not stored, so it runs again
     * next time, and a negative value is returned as 0.
     */
    public static int getScreenStatusBarHeight(Context context) {
        if(sStatusBarHeight > 0) {
            return sStatusBarHeight;
        }
        sStatusBarHeight = QMUIDisplayHelper.getStatusBarHeight(context);
        return Math.max(sStatusBarHeight, 0);
    }

    public static boolean installApk(Context context, String filePath, int requestCode, String fprovider) {
        try {
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(
                        Uri.fromFile(new File(filePath)),
                        "application/vnd.android.package-archive")
                                                              .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            } else {
                if(!AndroidUtil.isBuildOverO()) {
                    Uri contentUri = FileProvider.getUriForFile(context, fprovider + ".fileProvider", new File(filePath));
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                    context.startActivity(intent);
                    return true;
                } else {
                    if(!context.getPackageManager().canRequestPackageInstalls()) {
                        requestPkgInstallPermission(context, requestCode);
                    } else {
                        Uri contentUri = FileProvider.getUriForFile(context, fprovider + ".fileProvider", new File(filePath));
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                        context.startActivity(intent);
                        return true;
                    }
                }
            }
        } catch(Exception e) {
            LogUtil.e(e);
        }
        return false;
    }

    /**
     * True for O itself as well as later releases.
     */
    public static boolean isBuildOverO() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }


    /**
     * Only an Activity can receive a result, so any other context does nothing. The package: URI
     * opens the unknown-sources setting for this app, and requestCode comes back in the activity's
     * onActivityResult.
     */
    public static void requestPkgInstallPermission(Context ctx, int requestCode) {
        if(ctx instanceof Activity) {
            Uri packageURI = Uri.parse(new StringBuilder("package:").append(ctx.getPackageName()).toString());
            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
            ((Activity) ctx).startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Formats seconds as HH:MM:SS: 125 gives 00:02:05 and 3725 gives 01:02:05, since minute = 62,
     * hour = 1, minute % 60 = 2 and second = 3725 - 3600 - 120 = 5. Zero or negative input gives
     * 00:00:00. Anything of 100 hours or more is capped at 99:59:59.
     */
    public static String secToTime(long time) {
        String timeStr = null;
        long hour = 0;
        long minute = 0;
        long second = 0;
        if(time <= 0)
            return "00:00:00";
        else {
            minute = time / 60;
            if(minute < 60) {
                second = time % 60;
                timeStr = new StringBuilder("00:").append(unitFormat(minute))
                                       .append(":")
                                       .append(unitFormat(second))
                                       .toString();
            } else {
                hour = minute / 60;
                if(hour > 99)
                    return "99:59:59";
                minute = minute % 60;
                second = time - hour * 3600 - minute * 60;
                timeStr = unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second);
            }
        }
        return timeStr;
    }

    /**
     * Zero-pads only 0-9 to two digits, so 7 gives 07. Negative and larger values print unchanged,
     * so 123 gives 123.
     */
    public static String unitFormat(long i) {
        String retStr = null;
        if(i >= 0 && i < 10)
            retStr = new StringBuilder("0").append(Long.toString(i)).toString();
        else
            retStr = "" + i;
        return retStr;
    }

    /**
     * Groups thousands and keeps up to two decimals, dropping trailing zeros, in default-locale
     * symbols: 1234567.891 gives 1,234,567.89 and 5.10 gives 5.1. Null or non-numeric input gives
     * an empty string.
     */
    public static String moneyFormat(String dou) {
        if(dou != null) {
            try {
                DecimalFormat nf = new DecimalFormat(",###.##");
                return nf.format(Double.parseDouble(dou));
            } catch(NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Same rounding as moneyFormat but without grouping, so 1234.5 gives 1234.5.
     */
    public static String moneyFormatNoDou(String dou) {
        if(dou != null) {
            try {
                DecimalFormat nf = new DecimalFormat("###.##");
                return nf.format(Double.parseDouble(dou));
            } catch(NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Does nothing for empty text. It reaches the clipboard through RunTime's application context,
     * with the fixed label "Label".
     */
    public static void setPrimaryClip(String strMsg) {
        if(!TextUtils.isEmpty(strMsg)) {
            ClipboardManager clipboard = (ClipboardManager) RunTime.getInstance().getAppContext()
                                                                   .getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Label", strMsg);
            clipboard.setPrimaryClip(clip);
        }
    }

    /**
     * Always shows exactly two decimals with DecimalFormat's default half-even rounding, so 3
     * gives 3.00 and 0.125 gives 0.12.
     */
    public static String moneyFormat2Dou(String dou) {
        if(dou != null) {
            try {
                DecimalFormat nf = new DecimalFormat("0.00");
                return nf.format(Double.parseDouble(dou));
            } catch(NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Sets the paint's fake-bold flag instead of swapping the typeface, then requests a redraw.
     * Any failure is ignored.
     */
    public static void setTextBold(TextView textview, boolean isBold) {
        if(textview != null) {
            try {
                TextPaint textPaint = textview.getPaint();
                if(textPaint != null)
                    textPaint.setFakeBoldText(isBold);
                textview.postInvalidate();
            } catch(Throwable th) {

            }
        }
    }

    public static boolean isEmail(String strEmail) {
        boolean isEmail = false;

        try {
            if(strEmail.isEmpty()) {
                return isEmail;
            }

            if(!strEmail.contains("@")) {
                return isEmail;
            }

            String[] strArr = strEmail.split("@");
            if(strArr.length > 2) {
                return isEmail;
            }

            if(strArr[0].length() <= 0) {
                return isEmail;
            }

            if(strArr[1].length() <= 0) {
                return isEmail;
            }

            isEmail = true;
        } catch(Exception e) {
            LogUtil.e(e);
        }

        return isEmail;
    }
}
