/*
 * Drives the update UI around UpdateManager and UpdateService. register installs a listener that
 * shows an update prompt once checkUpdate reports, and registers a single UpdateReceiver that
 * feeds download progress into a shared progress dialog and then offers to install. The IUpdate
 * callback tells the caller whether the user accepted the update. Progress is applied only while
 * the dialog is showing, which happens only after showUpdateProgress is called. unRegister undoes
 * both registrations and should be given the same context that register used for the receiver.
 */
package com.norvifen.truckerdriver.update;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public class UpdateUtils {

    public interface IUpdate {
        void update(boolean ok);
    }

    private UpdateService.UpdateReceiver mUpdateReceiver;
    private ProgressDialog mDownloadingProgressDialog;

    public UpdateUtils() {
    }

    public void register(Context context, IUpdate iUpdate) {

        // The listener is set before checkUpdate, so the result of this check reaches the new
        // dialog logic.
        UpdateManager.instance().setOnUpdateListener(getOnUpdateListener(context, iUpdate));
        UpdateManager.instance().checkUpdate();

        // Guards against registering a second receiver when register is called again before
        // unRegister.
        if (mUpdateReceiver == null) {
            mUpdateReceiver = getUpdateReceiver(context);
            mUpdateReceiver.register(context);
        }
    }

    private UpdateManager.OnUpdateListener getOnUpdateListener(Context context, IUpdate update) {

        return new UpdateManager.OnUpdateListener() {
            @Override
            public void onCheckUpdate(boolean hasUpdate, boolean forceUpgrade, int updateType, String apkUrl) {

                // Nothing is shown when there is no update.
                if (hasUpdate) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    // The message shows the apkUrl text itself.
                    builder.setMessage(apkUrl)
                            .setTitle("版本更新")
                            .setPositiveButton(android.R.string.ok, ((dialog, which) -> {
                                // 1: 跳转网页下载，其余类型直接下载更新
                                switch (updateType) {
                                    case 0:
                                        update.update(true);
                                        break;
                                    // Type 1 opens a web page instead of reporting acceptance;
                                    // types 0 and any other value call update(true).
                                    case 1:
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setData(Uri.parse("https://www.downloads.example/download.html"));
                                        context.startActivity(intent);
                                        break;
                                    default:
                                        update.update(true);
                                        break;
                                }
                            }));
                    // A forced upgrade gets neither a cancel button nor back-key dismissal, so the
                    // only way out is accepting.
                    if (forceUpgrade) {
                        builder.setCancelable(false);
                    } else {
                        builder.setNegativeButton(android.R.string.cancel, ((dialog, which) -> {
                            update.update(false);
                        }));
                    }
                    builder.create()
                            .show();
                }
            }
        };
    }

    private UpdateService.UpdateReceiver getUpdateReceiver(Context context) {
        return new UpdateService.UpdateReceiver() {

            // Set on completion so that progress broadcasts arriving late cannot touch the
            // dismissed dialog.
            boolean isComplete = false;

            @Override
            public void onUpdate(int progress) {
                if (isComplete) {
                    return;
                }
                ProgressDialog progressDialog = getDownloadingProgressDialog(context);
                // Progress is dropped until showUpdateProgress has shown the dialog.
                if (progressDialog.isShowing()) {
                    progressDialog.setProgress(progress);
                }
            }

            @Override
            public void onComplete(boolean forceUpgrade) {
                isComplete = true;
                ProgressDialog progressDialog = getDownloadingProgressDialog(context);
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context)
                        .setTitle("安装更新")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // installUpdate returns true only when the APK was found and
                                // installation was started; a forced upgrade then ends the process
                                // with System.exit(0).
                                if (UpdateManager.instance().installUpdate()) {
                                    if (forceUpgrade) {
                                        System.exit(0);
                                    }
                                }
                            }
                        });
                if (forceUpgrade) {
                    builder.setCancelable(false);
                } else {
                    builder.setNegativeButton("取消", null);
                }
                builder.create()
                        .show();
            }
        };
    }

    public void showUpdateProgress(boolean forceUpdate, Context context) {
        ProgressDialog progressDialog = getDownloadingProgressDialog(context);
        // Non-forced updates let the user dismiss the progress dialog.
        progressDialog.setCancelable(!forceUpdate);
        progressDialog.show();
    }

    /**
     * Creates one dialog on the first call and keeps it bound to that first context afterward; a
     * maximum of 100 matches MAX_PROGRESS in UpdateService.
     */
    private synchronized ProgressDialog getDownloadingProgressDialog(Context context) {
        if (mDownloadingProgressDialog == null) {
            mDownloadingProgressDialog = new ProgressDialog(context);
            mDownloadingProgressDialog.setCancelable(false);
            mDownloadingProgressDialog.setMax(100);
            mDownloadingProgressDialog.setTitle("下载更新...");
            mDownloadingProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        }
        return mDownloadingProgressDialog;
    }

    public void unRegister(Context context) {
        // Replaces the listener with a no-op instead of clearing it, so a check that finishes
        // later shows no dialog.
        UpdateManager.instance().setOnUpdateListener(new UpdateManager.OnUpdateListener() {
            @Override
            public void onCheckUpdate(boolean hasUpdate, boolean forceUpgrade, int updateType, String apkUrl) {
            }
        });
        if (mUpdateReceiver != null) {
            mUpdateReceiver.unregister(context);
            mUpdateReceiver = null;
        }
    }
}
