/*
 * Runs downloads through the system DownloadManager for callers bound over IUpdateService: one
 * app-update APK plus any number of plain files. doDownload enqueues each request. A
 * ContentObserver on the downloads provider re-queries every tracked id on each change and
 * broadcasts percentages. The ACTION_DOWNLOAD_COMPLETE receiver turns finished ids into completion
 * broadcasts. The update id lives in mUpdateDownloadId and the plain ids in mDownloadIds, and both
 * are cleared as their downloads succeed. A finished update APK is passed straight to the system
 * installer, and installUpdate can open it again later from the path built out of the static
 * mUpdateModel.
 */
package com.norvifen.truckerdriver.update;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.norvifen.truckerdriver.IUpdateService;
import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.TApplication;
import com.norvifen.truckerdriver.utils.Dlog;
import com.norvifen.truckerdriver.utils.StringUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UpdateService extends Service {

    public static final String RECEIVER_UPDATE_ACTION_PROGRESS = "TruckerUpdateAction_Progress";
    public static final String RECEIVER_UPDATE_ACTION_COMPLETE = "TruckerUpdateAction_Complete";
    public static final String RECEIVER_DOWNLOAD_ACTION_PROGRESS = "TruckerDownloadAction_Progress";
    public static final String RECEIVER_DOWNLOAD_ACTION_COMPLETE = "TruckerDownloadAction_Complete";
    /**
     * Observed with descendants included, so a change to any single download row under this URI
     * triggers DownloadChangeObserver.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://downloads/my_downloads");
    /**
     * A float, so the percentage is computed in floating point before the int cast, e.g. 512 *
     * 100f / 2048 = 25.0, which becomes 25.
     */
    public static final float MAX_PROGRESS = 100f;
    public static final String KEY_PROGRESS = "key_progress";
    public static final String KEY_DOWNLOAD_ID = "key_download_id";
    public static final String KEY_DOWNLOAD_FILE_PATH = "key_download_file_path";

    public DownloadManager mDownloadManager;

    /**
     * Static so that the static nested UpdateReceiver can read forceUpgrade from it; only
     * startUpdate sets it, and installUpdate rebuilds the APK path from it.
     */
    private static UpdateModel mUpdateModel;

    /**
     * -1 means no update download is tracked; both update query paths return early on it, and it
     * is reset to -1 once the update download succeeds.
     */
    private long mUpdateDownloadId = -1;
    /**
     * Copy-on-write, so the observer and the download receiver can iterate while binder calls add
     * ids, and removeAll in queryDownloadComplete cannot break an iteration already in progress.
     */
    private List<Long> mDownloadIds = new CopyOnWriteArrayList<>();
    private DownloadChangeObserver mDownloadChangeObserver;

    private final IUpdateService.Stub mBinder = new IUpdateService.Stub() {
        @Override
        public long startUpdate(UpdateModel updateModel) throws RemoteException {
            return UpdateService.this.startUpdate(updateModel);
        }

        @Override
        public long downloadFile(String filename, String url) throws RemoteException {
            return UpdateService.this.downloadFile(filename, url);
        }

        @Override
        public boolean installUpdate() throws RemoteException {
            // Returns false before any startUpdate call or when no file sits at the public
            // /trucker/ path that getFilename names for the current model.
            if (isNewApkExist()) {
                installApk(getDownloadPath(getFilename(mUpdateModel)));
                return true;
            }
            return false;
        }
    };

    private BroadcastReceiver mUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Logs the finished id, or 0 when the broadcast carries none.
            Dlog.e("tag", intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0) + "");
            queryDownloadComplete(intent);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mDownloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        // Receives completion broadcasts for every download, not only this service's;
        // queryDownloadComplete matches them against the tracked ids.
        registerReceiver(mUpdateReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        // Built without a Handler, so onChange runs directly on whichever thread delivers the
        // provider notification.
        mDownloadChangeObserver = new DownloadChangeObserver(null);
        getContentResolver().registerContentObserver(CONTENT_URI, true, mDownloadChangeObserver);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Mirrors both registrations from onCreate, so neither the receiver nor the observer keeps
        // calling into the destroyed service.
        unregisterReceiver(mUpdateReceiver);
        getContentResolver().unregisterContentObserver(mDownloadChangeObserver);
    }

    /**
     * Returns -1 for a null model or a blank url. Otherwise any earlier update id is overwritten,
     * and that download stops being tracked.
     */
    private long startUpdate(UpdateModel updateModel) {

        if (!isUpdateInfoAvailable(updateModel)) {
            return -1;
        }

        mUpdateModel = updateModel;
        mUpdateDownloadId = doDownload(getFilename(updateModel), updateModel.url);
        return mUpdateDownloadId;
    }

    private long downloadFile(String filename, String url) {

        long downloadId = doDownload(filename, url);
        // The id stays in the list until queryDownloadComplete finds the download successful.
        mDownloadIds.add(downloadId);

        return downloadId;
    }

    private long doDownload(String filename, String url) {

        if (TextUtils.isEmpty(filename) || TextUtils.isEmpty(url)) {
            return -1;
        }

        // Deletes an earlier copy at the same path under the external storage root, which is also
        // where getDownloadPath and isNewApkExist look.
        String downloadPath = getDownloadPath(filename);
        File file = new File(downloadPath);
        if (file.exists()) {
            file.delete();
        }

        // Encodes path segments before parsing, so non-ASCII file names become %XX escapes that
        // DownloadManager can request.
        String encodeUrl = encodeGB(url);
        Uri resource = Uri.parse(encodeUrl);
        DownloadManager.Request request = new DownloadManager.Request(resource);
        // 设置允许使用的网络类型，这里是移动网络和Wi-Fi都可以
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        //不允许漫游状态下下载
        request.setAllowedOverRoaming(false);
        //设置文件类型
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        String mimeString = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(encodeUrl));
        request.setMimeType(mimeString);
        //在通知栏中显示
        request.setShowRunningNotification(true);
        request.setVisibleInDownloadsUi(true);

        //指定下载路径和下载文件名
        try {
            // setDestinationInExternalPublicDir can throw when the public directory is unusable;
            // the fallback keeps the same subfolder and file name under the app's own external
            // files directory.
            request.setDestinationInExternalPublicDir("/trucker/", filename);
        } catch (Exception e) {
            e.printStackTrace();
            request.setDestinationInExternalFilesDir(getApplicationContext(), "/trucker/", filename);
        }

        //设置通知栏的标题
        request.setTitle(TApplication.getInstance().getString(R.string.app_name));

        // The id returned here is the key for every later query and broadcast about this download.
        return getDownloadManager().enqueue(request);
    }

    public String encodeGB(String string) {
        //转换中文编码
        String[] split = string.split("/");
        for (int i = 1; i < split.length; i++) {
            // the path only: the host part (split[2]) keeps its port's ':'
            if (i > 2) try {
                split[i] = URLEncoder.encode(split[i], "GB2312");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            split[0] = split[0] + "/" + split[i];
        }
        // URLEncoder turns spaces into '+' and a literal '+' into %2B, so this replacement only
        // affects spaces, e.g. "a+b" becomes "a%20b".
        split[0] = split[0].replaceAll("\\+", "%20");
        return split[0];
    }

    private DownloadManager getDownloadManager() {
        // Lazily fetches the manager when onCreate has not set it yet, using the application
        // context.
        if (mDownloadManager == null) {
            mDownloadManager = (DownloadManager) TApplication.getInstance().getSystemService(Context.DOWNLOAD_SERVICE);
        }
        return mDownloadManager;
    }

    private boolean isUpdateInfoAvailable(UpdateModel updateModel) {
        return updateModel != null && !StringUtils.isBlank(updateModel.url);
    }

    private boolean isNewApkExist() {
        if (!isUpdateInfoAvailable(mUpdateModel))
            return false;
        // Requires a regular file, so a directory left at that path does not count as a downloaded
        // APK.
        File f = new File(getDownloadPath(getFilename(mUpdateModel)));
        return f.exists() && !f.isDirectory();
    }

    private String getDownloadPath(String filename) {
        return Environment.getExternalStorageDirectory() + "/trucker/" + filename;
    }

    private String getFilename(UpdateModel updateModel) {
        // A model with versionCode 12 and versionName "1.3.0" gives "trucker_12_1.3.0.apk".
        return "trucker_" + updateModel.versionCode + "_" + updateModel.versionName + ".apk";
    }

    /**
     * Runs on every provider change and queries the update download first, then each plain
     * download, one cursor per id.
     */
    private void queryDownloadProgress() {
        queryUpdateDownloadProgress();
        if (mDownloadIds != null) {
            for (Long downloadId : mDownloadIds) {
                if (downloadId != null) {
                    queryNormalDownloadProgress(downloadId);
                }
            }
        }
    }

    private void queryUpdateDownloadProgress() {

        DownloadManager.Query query = new DownloadManager.Query();
        long id = mUpdateDownloadId;
        Dlog.e("tag", "queryDownloadStatus id == " + id);
        if (-1 == id) {
            return;
        }
        query.setFilterById(id);
        Cursor cursor = mDownloadManager.query(query);
        if (cursor != null && cursor.moveToFirst()) {
            // 获取下载任务状态
            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            // Only running downloads report progress; pending, paused or failed rows send nothing.
            if (DownloadManager.STATUS_RUNNING == status) {
                int totalColumn = cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
                int currentColumn = cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
                int totalSize = cursor.getInt(totalColumn);
                int currentSize = cursor.getInt(currentColumn);
                Dlog.e("tag", "Downloaded " + currentSize + " / " + totalSize);
                // For example, 3 of 4 bytes gives (int) 75.0 = 75, sent with the progress action.
                sendUpdateDownloadBroadcast((int) (currentSize * MAX_PROGRESS / totalSize), false);
            }
        }
        if (cursor != null) cursor.close();
    }

    private void queryNormalDownloadProgress(long id) {

        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(id);
        Cursor cursor = mDownloadManager.query(query);
        if (cursor != null && cursor.moveToFirst()) {
            // 获取下载任务状态
            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            if (DownloadManager.STATUS_RUNNING == status) {
                int totalColumn = cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
                int currentColumn = cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
                int totalSize = cursor.getInt(totalColumn);
                int currentSize = cursor.getInt(currentColumn);
                Dlog.e("tag", "Downloaded " + currentSize + " / " + totalSize);
                sendNormalDownloadBroadcast((int) (currentSize * MAX_PROGRESS / totalSize), false, id, null);
            }
        }
        if (cursor != null) cursor.close();
    }

    /**
     * Any completion broadcast re-checks every plain id, not only the one it names, so a plain
     * download that has already succeeded is reported on the next broadcast for any id.
     */
    private void queryDownloadComplete(Intent intent) {
        if (intent == null)
            return;
        queryUpdateDownloadComplete(intent);
        List<Long> removeIds = new ArrayList<>();
        if (mDownloadIds != null) {
            for (Long downloadId : mDownloadIds) {
                if (downloadId != null) {
                    String downloadFilePath = getDownloadFilePath(downloadId);
                    if (!TextUtils.isEmpty(downloadFilePath)) {
                        removeIds.add(downloadId);
                        sendNormalDownloadBroadcast(100, true, downloadId, downloadFilePath);
                    }
                }
            }
        }
        // Removes the reported ids after the loop, so each plain download gets one completion
        // broadcast.
        mDownloadIds.removeAll(removeIds);
    }

    private void queryUpdateDownloadComplete(Intent intent) {
        // Acts only when the broadcast's id equals the tracked update id; a missing extra reads as
        // -1, which never matches a tracked id.
        if (intent == null || -1 == mUpdateDownloadId || mUpdateDownloadId != intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1))
            return;

        String filePath = getDownloadFilePath(mUpdateDownloadId);
        if (!TextUtils.isEmpty(filePath)) {
            sendUpdateDownloadBroadcast(100, true);
            // Clearing the id before installing stops later progress queries and repeated
            // completion handling for this download.
            mUpdateDownloadId = -1;
            installApk(filePath);
        }
    }

    /**
     * Returns a path only for a successful download and null in every other case, so callers treat
     * null as "not finished".
     */
    private String getDownloadFilePath(long id) {

        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(id);
        Cursor cursor = mDownloadManager.query(query);
        try {
        if (cursor != null && cursor.moveToFirst()) {
            // 获取下载任务状态
            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            if (DownloadManager.STATUS_SUCCESSFUL == status) {

                String uriString = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));

                //获取文件下载路径
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                    // On Marshmallow and older, the path is read from the local-filename column;
                    // newer versions derive it from the path of the local URI.
                    String filename = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
                    return filename;
                } else {
                    if (uriString != null) {
                        Uri uri = Uri.parse(uriString);
                        return uri.getPath();
                    }
                }
            }
        }
        } finally {
            if (cursor != null) cursor.close();
        }
        return null;
    }

    /**
     * 发送下载广播
     */
    private void sendUpdateDownloadBroadcast(int progress, boolean complete) {
        // Sends only the progress value; receivers take forceUpgrade from mUpdateModel, not from
        // this intent.
        Intent intent = new Intent(complete ? RECEIVER_UPDATE_ACTION_COMPLETE : RECEIVER_UPDATE_ACTION_PROGRESS);
        intent.putExtra(KEY_PROGRESS, progress);
        sendBroadcast(intent);
    }

    private void sendNormalDownloadBroadcast(int progress, boolean complete, long id, String filePath) {
        Intent intent = new Intent(complete ? RECEIVER_DOWNLOAD_ACTION_COMPLETE : RECEIVER_DOWNLOAD_ACTION_PROGRESS);
        intent.putExtra(KEY_PROGRESS, progress);
        intent.putExtra(KEY_DOWNLOAD_ID, id);
        // The file path extra is present only on completion broadcasts, because progress calls
        // pass null.
        if (!TextUtils.isEmpty(filePath)) {
            intent.putExtra(KEY_DOWNLOAD_FILE_PATH, filePath);
        }
        sendBroadcast(intent);
    }

    /**
     * 监听下载进度
     */
    class DownloadChangeObserver extends ContentObserver {

        public DownloadChangeObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            queryDownloadProgress();
        }
    }

    /**
     * 打开系统安装界面安装APK
     */
    private void installApk(String path) {
        // Blank paths are ignored, and any failure to start the installer is only logged, so
        // callers always return normally.
        if (StringUtils.isBlank(path)) {
            return;
        }
        try {
            Intent intent = getInstallAppIntent(this, new File(path));
            if (intent != null) {
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取安装App的意图
     */
    private static Intent getInstallAppIntent(Context context, final File file) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri contentUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".fileprovider", file);
                intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            } else {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            }
            return intent;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Listens for the update progress and completion actions only; the plain download actions go
     * to other receivers.
     */
    public static abstract class UpdateReceiver extends BroadcastReceiver {

        public void register(Context context) {

            IntentFilter filter = new IntentFilter();
            filter.addAction(RECEIVER_UPDATE_ACTION_PROGRESS);
            filter.addAction(RECEIVER_UPDATE_ACTION_COMPLETE);
            // Not exported, so only broadcasts sent from inside this app reach it.
            ContextCompat.registerReceiver(context, this, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }

        public void unregister(Context context) {

            context.unregisterReceiver(this);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            //显示下载进度
            if (RECEIVER_UPDATE_ACTION_PROGRESS.equals(intent.getAction())) {
                int progress = intent.getIntExtra(KEY_PROGRESS, 0);
                onUpdate(progress);
            } else if (RECEIVER_UPDATE_ACTION_COMPLETE.equals(intent.getAction())) {
                // Completion is ignored when no update model has been set in this process.
                if (mUpdateModel != null) {
                    onComplete(mUpdateModel.forceUpgrade);
                }
            }
        }

        public abstract void onUpdate(int progress);

        public abstract void onComplete(boolean forceUpgrade);
    }
}
