/*
 * Posts an app code to a version endpoint and compares the returned version string with the
 * installed versionName. Each outcome becomes a message on this Handler, so toasts and dialogs run
 * on the handler's thread. When the versions differ, a confirm dialog starts a background download
 * into external or private storage with a progress dialog. The download is then checked for the
 * same package name and signatures as the installed app before the system installer is launched.
 * appcode is static because the static download method names the file from it, so checkVersion
 * must run before any download.
 */
package com.valrerel.zft.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.valrerel.frame.BaseResult;
import com.valrerel.frame.HttpResponseInterface;
import com.valrerel.frame.HttpTool;
import com.valrerel.zft.R;
import com.valrerel.zft.model.UpdateInfo;
import com.valrerel.zft.view.ProView;
import com.valrerel.zft.view.UIAlertView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

public class VersionUpdate extends Handler implements HttpResponseInterface
{
    /**
     * When true, the no-update and request-failure toasts are suppressed. Parse and download
     * errors still show.
     */
    private boolean isSilent;
    /**
     * Shared by all instances, so the last checkVersion call decides the "<appcode>.apk" file
     * name.
     */
    private static String appcode;
    /**
     * Held weakly so a pending request or download does not keep the Context alive. Every use
     * re-reads it and bails out on null.
     */
    private WeakReference<Context> contextReference;

    public VersionUpdate(Context c)
    {
        contextReference = new WeakReference<Context>(c);
    }

    /**
     * @param isSilent
     *            是否静默检查
     */
    public void checkVersion(boolean isSilent, String appcode)
    {
        // Stored before the request because handleMessage reads isSilent and the download reads
        // appcode later.
        this.isSilent = isSilent;
        VersionUpdate.appcode = appcode;
        RequestParams params = new RequestParams();
        params.add("appcode", appcode);
        // The TypeToken makes HttpTool parse the body into BaseResult<UpdateInfo>. The result
        // comes back through onResponse or onFailure on this object.
        HttpTool.HttpPost(0, contextReference.get(), "http://api.example:9216/apps/getVersion", params, this, new TypeToken<BaseResult<UpdateInfo>>()
        {
        }.getType());
    }

    @Override
    public void onResponse(int resultCode, boolean resultStatus, Object result)
    {
        // Any null along the result-to-version chain throws here or below and lands in the catch.
        BaseResult<UpdateInfo> versionResult = (BaseResult<UpdateInfo>) result;
        try
        {
            // Exact string equality, so any differing version, older or newer, offers an update.
            // For example, server "1.2.0" against installed "1.2" shows the dialog.
            if (versionResult.getResult().getVersion().equals(getVersionName()))
            {// 版本不需要更新
                sendEmptyMessage(0x444555);
            }
            else
            {
                // The UpdateInfo travels in msg.obj to the 0x111222 case, the only case that reads
                // obj.
                Message msg = this.obtainMessage();
                msg.obj = versionResult.getResult();
                msg.what = 0x111222;
                this.sendMessage(msg);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Unlike onFailure, this error toast is shown even in silent mode.
            this.sendEmptyMessage(0x999999);
        }
    }

    @Override
    public void onFailure()
    {
        this.sendEmptyMessage(0x222333);
    }

    /**
     * Returns an empty string when the package lookup throws, so any non-empty server version then
     * differs and offers the update.
     */
    public String getVersionName()
    {
        String versionName = "";
        try
        {
            PackageManager packageManager = contextReference.get().getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(contextReference.get().getPackageName(), 0);
            versionName = packInfo.versionName;
        }
        catch (Exception e)
        {
        }
        return versionName;
    }

    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        // Messages can arrive after the Context is collected; they are dropped then.
        if (contextReference.get() == null)
        {
            return;
        }
        switch (msg.what)
        {
        case 0x222333:// 获取版本更新信息出错
            if (!isSilent)
            {
                Toast.makeText(contextReference.get().getApplicationContext(), R.string.vp_getserverinfo_error, Toast.LENGTH_SHORT).show();
            }
            break;
        case 0x333444:// 下载最新的版本有错
            Toast.makeText(contextReference.get().getApplicationContext(), R.string.vp_downnewversion_error, Toast.LENGTH_SHORT).show();
            break;
        case 0x444555:// 无需更新
            if (!isSilent)
            {
                Toast.makeText(contextReference.get().getApplicationContext(), R.string.vp_none_tip, Toast.LENGTH_SHORT).show();
            }
            break;
        case 0x999999:// 获取版本更新信息出错
            Toast.makeText(contextReference.get().getApplicationContext(), R.string.vp_getversion_error, Toast.LENGTH_SHORT).show();
            break;
        case 0x111222:
            UpdateInfo info = (UpdateInfo) msg.obj;
            showUpdataDialog(info);
            break;
        default:
            break;
        }
    }

    /**
     * 显示版本更新dialog
     */
    protected void showUpdataDialog(final UpdateInfo info)
    {
        // The dialog needs a live Context, so a collected one skips the prompt silently.
        if (contextReference.get() == null)
        {
            return;
        }
        final UIAlertView view = new UIAlertView(contextReference.get(), "版本升级", String.format("%s%s%s", "发现新版本",
                info.getVersion(), "，是否更新？"), "取消", "确定");
        view.setClicklistener(new UIAlertView.ClickListenerInterface()
        {

            @Override
            public void doRight()
            {
                // The dialog is dismissed before the download starts, so the progress dialog
                // replaces it.
                view.dismiss();
                downLoadApk(info);
            }

            @Override
            public void doLeft()
            {
                view.dismiss();
            }
        });
        view.show();
    }

    /**
     * 下载apk
     * 
     * @param info
     */
    protected void downLoadApk(final UpdateInfo info)
    {
        if (contextReference.get() == null)
        {
            return;
        }
        // The progress dialog is shown before the thread starts. The thread dismisses it on
        // success, on signature mismatch and on any exception.
        final ProView proView = new ProView(contextReference.get());
        proView.show();
        new Thread()
        {
            public void run()
            {
                try
                {
                    // Can return null when the private-storage branch fails; isSignedLikeInstalled
                    // treats null as a mismatch.
                    File file = getFileFromServer(info.getFilePath(), proView.getProgressBar(),
                            contextReference.get());
                    // Delays the check and install by three seconds after the file is written.
                    sleep(3000);
                    if (!isSignedLikeInstalled(file))
                    {
                        // The error toast is posted through the handler because this code runs on
                        // the worker thread.
                        VersionUpdate.this.sendEmptyMessage(0x333444);
                        proView.dismiss();
                        return;
                    }
                    installApk(file);
                    // 结束掉进度条对话框
                    proView.dismiss();
                }
                catch (Exception e)
                {
                    VersionUpdate.this.sendEmptyMessage(0x333444);
                    proView.dismiss();
                }
            }
        }.start();
    }

    /**
     * Returns true only when the archive parses, declares this app's package name, and its
     * signature array equals the installed one element by element and in order. A null Context, a
     * null file or any exception gives false.
     */
    private boolean isSignedLikeInstalled(File file)
    {
        Context c = contextReference.get();
        if (c == null || file == null)
        {
            return false;
        }
        try
        {
            PackageManager pm = c.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || !c.getPackageName().equals(archive.packageName))
            {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(c.getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null && Arrays.equals(archive.signatures, installed.signatures);
        }
        catch (Exception e)
        {
            return false;
        }
    }

    /**
     * 安装apk
     */
    protected void installApk(File file)
    {
        if (contextReference.get() == null)
        {
            return;
        }
        // 通过Intent安装APK文件
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // A file Uri with the APK MIME type hands the file to the system package installer.
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        contextReference.get().startActivity(intent);
    }

    /**
     * 从服务器端下载最新的版本
     * 
     * @param path
     * @param pd
     * @return
     * @throws Exception
     */
    @SuppressLint(
    { "WorldReadableFiles" })
    public static File getFileFromServer(String path, ProgressBar pd, Context c) throws Exception
    {
        // 如果相等的话表示当前的sdcard挂载在手机上并且是可用的
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            URL url = new URL(path);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            // A 2,500,000-byte APK gives max 2441, and the loop below climbs to the same value. An
            // unknown length (-1) integer-divides to 0.
            pd.setMax(conn.getContentLength() / 1024);
            InputStream is = conn.getInputStream();
            File file = new File(Environment.getExternalStorageDirectory(), appcode + ".apk");
            FileOutputStream fos = new FileOutputStream(file);
            BufferedInputStream bis = new BufferedInputStream(is);
            byte[] buffer = new byte[1024];
            int len;
            int total = 0;
            // Reads up to 1 KiB per pass until read returns -1, updating progress after each
            // chunk.
            while ((len = bis.read(buffer)) != -1)
            {
                fos.write(buffer, 0, len);
                total += len;
                pd.setProgress(total / 1024);
            }
            fos.close();
            bis.close();
            is.close();
            return file;
        }
        else
        {
            URL url = new URL(path);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            pd.setMax(conn.getContentLength());
            InputStream is = conn.getInputStream();
            File file = null;
            try
            {
                // World-readable mode lets processes other than this app read the private file.
                FileOutputStream outStream = c.openFileOutput(appcode + ".apk", Context.MODE_WORLD_READABLE);
                byte[] data = new byte[1024];
                int total = 0, temp;
                while ((temp = is.read(data)) != -1)
                {
                    outStream.write(data, 0, temp);
                    total += temp;
                    pd.setProgress(total);
                }
                outStream.flush();
                outStream.close();
                is.close();
                // The File for the private name is resolved only after a full write. If the write
                // throws, file stays null and null is returned.
                file = c.getFileStreamPath(appcode + ".apk");
            }
            catch (Exception e)
            {
            }
            return file;
        }
    }
}
