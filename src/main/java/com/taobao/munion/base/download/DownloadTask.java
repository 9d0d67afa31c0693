/*
 * Downloads one URL into a folder under the app's files directory, on a new thread started by
 * start(). The setters must run before start(), since run() reads them from that other thread.
 * run() requests each start URL, copies the body to a file named after the URL's last path
 * segment, then requests the success or the failed URLs. With showProgress set it also posts a
 * notification for each new percentage and for the result.
 */
package com.taobao.munion.base.download;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.taobao.munion.base.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 在后台把 url 下载到应用目录下的 dirName 中：开始时请求开始的上报地址，结束后请求对应结果（成功或失败）的上报地址。
 * setShowProgress(true) 时以通知显示进度。
 */
public class DownloadTask implements Runnable {

    private final Context context;
    private final String dirName;
    private final String url;
    private String title;
    private boolean showProgress;
    /**
     * Empty arrays by default, so a report for an unset list does nothing.
     */
    private String[] startUrls = new String[0];
    private String[] successUrls = new String[0];
    private String[] cancelUrls = new String[0];
    private String[] failedUrls = new String[0];
    private String[] pauseUrls = new String[0];

    public DownloadTask(Context context, String dirName, String url) {
        // Keeping the application context means a running download does not hold an Activity.
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
        this.dirName = dirName;
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    public void setStartUrls(String[] startUrls) {
        this.startUrls = startUrls;
    }

    public void setSuccessUrls(String[] successUrls) {
        this.successUrls = successUrls;
    }

    public void setCancelUrls(String[] cancelUrls) {
        this.cancelUrls = cancelUrls;
    }

    public void setFailedUrls(String[] failedUrls) {
        this.failedUrls = failedUrls;
    }

    public void setPauseUrls(String[] pauseUrls) {
        this.pauseUrls = pauseUrls;
    }

    public void start() {
        new Thread(this, "munion-download").start();
    }

    @Override
    public void run() {
        boolean ok = false;
        report(startUrls);
        try {
            File dir = new File(context.getFilesDir(), dirName);
            dir.mkdirs();
            String name = Uri.parse(url).getLastPathSegment();
            // A URL with no path segment is saved as "download", and an existing file with the
            // same name is overwritten.
            File target = new File(dir, name == null ? "download" : name);
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            try {
                // A non-200 status throws nothing but leaves ok false, so the failed URLs are
                // reported.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    int total = conn.getContentLength();
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(target);
                    byte[] buf = new byte[8192];
                    long done = 0;
                    int shown = -1;
                    for (int n; (n = in.read(buf)) > 0;) {
                        out.write(buf, 0, n);
                        done += n;
                        // Example: total 2,000,000 bytes and done 500,000 gives 25. An unknown
                        // length (-1) keeps percent at 0, and the check below posts only when the
                        // percentage changes.
                        int percent = total > 0 ? (int) (done * 100 / total) : 0;
                        if (percent != shown) {
                            notifyProgress(percent);
                            shown = percent;
                        }
                    }
                    out.close();
                    in.close();
                    ok = true;
                }
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            Log.e(e, "download %s", url);
        }
        // The final update shows 100 on success, or the failed text through -1.
        notifyProgress(ok ? 100 : -1);
        report(ok ? successUrls : failedUrls);
    }

    private void report(String[] urls) {
        for (String report : urls) {
            try {
                // Reading the response code is what sends the request, and the body is not read.
                // Each URL has its own try, so one failure does not stop the rest.
                HttpURLConnection conn = (HttpURLConnection) new URL(report).openConnection();
                conn.getResponseCode();
                conn.disconnect();
            } catch (Exception e) {
                Log.e(e, "report %s", report);
            }
        }
    }

    /**
     * percent 为 -1 表示下载失败。
     */
    private void notifyProgress(int percent) {
        if (!showProgress) {
            return;
        }
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // From Android O a notification needs a channel. dirName serves as both channel id and
        // name, and re-creating an existing channel does not add another.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel(dirName, dirName,
                    NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(context, dirName);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(android.R.drawable.stat_sys_download).setContentTitle(title);
        if (percent < 0) {
            builder.setContentText("failed");
        } else {
            builder.setProgress(100, percent, false);
        }
        // The id comes from url.hashCode(), so each update replaces the same notification rather
        // than stacking new ones.
        nm.notify(url.hashCode(), builder.build());
    }
}
