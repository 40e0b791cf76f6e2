/*
 * Shows a file message bubble whose name view posts an LCIMFileItemClickEvent on the EventBus when
 * tapped. bindData also starts downloading sent files into the public Downloads directory.
 * isInsideDirectory guards that download so that the file name cannot place the file outside that
 * directory.
 */
package cn.leancloud.chatkit.viewholder;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.leancloud.chatkit.R;
import cn.leancloud.chatkit.cache.LCIMLocalCacheUtils;
import cn.leancloud.chatkit.event.LCIMFileItemClickEvent;
import cn.leancloud.im.v2.messages.AVIMFileMessage;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;

public class LCIMFileItemHolder extends LCIMChatItemHolder {
  protected TextView fileNameView;
  /**
   * Shared by all instances and computed once, in the first initView, as 60% of screen width; for
   * example, 1080 pixels gives 648.
   */
  private static double itemMaxWidth;
  private static int itemMinWidth = 100;

  public LCIMFileItemHolder(Context context, ViewGroup root, boolean isLeft) {
    super(context, root, isLeft);
  }

  @Override
  public void initView() {
    super.initView();
    if (isLeft) {
      conventLayout.addView(View.inflate(getContext(), R.layout.lcim_chat_item_left_file_layout, null));
    } else {
      conventLayout.addView(View.inflate(getContext(), R.layout.lcim_chat_item_right_file_layout, null));
    }
    fileNameView = (TextView) itemView.findViewById(R.id.chat_item_file_view);
    fileNameView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        LCIMFileItemClickEvent event = new LCIMFileItemClickEvent();
        // Reads the holder's message field at tap time, so the event carries whichever message was
        // bound last.
        event.message = LCIMFileItemHolder.this.message;
        EventBus.getDefault().post(event);
      }
    });
    if (itemMaxWidth <= 0) {
      DisplayMetrics screenWidthMetrics = itemView.getResources().getDisplayMetrics();
      itemMaxWidth = (screenWidthMetrics.widthPixels) * 0.6;
    }
  }

  @Override
  public void bindData(Object o) {
    super.bindData(o);
    if (o instanceof AVIMFileMessage) {
      AVIMFileMessage fileMessage = (AVIMFileMessage) o;
      String fileName = fileMessage.getText();
      fileNameView.setText(fileName);
      // Only messages that have an id go down the download branch.
      if (TextUtils.isEmpty(fileMessage.getMessageId())) {
        String localPath = (String) fileMessage.getFile().get("local_path");
      } else {
        // 文件会被下载到 Download 目录
        final File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // The file name comes from the message text, so the path is checked after joining. A
        // download starts on every bind of such a message.
        final String path = downloadDir + "/" + fileMessage.getText();
        if (isInsideDirectory(downloadDir, new File(path))) {
          LCIMLocalCacheUtils.downloadFile(fileMessage.getFileUrl(), path, false, new LCIMLocalCacheUtils.DownLoadCallback() {
            @Override
            public void done(Exception e) {
              super.done(e);
              if (e != null) {
                Log.d("xxx", path + " " + new File(path).exists());
              }
            }
          });
        }
      }
    }
  }

  /**
   * Both paths are canonicalised, so ".." and symlinks are resolved; for example,
   * "Download/../a.txt" resolves outside Download and returns false. The trailing separator stops
   * a sibling such as "Download2" from matching. Any IOException counts as outside.
   */
  private static boolean isInsideDirectory(File dir, File file) {
    try {
      String dirPath = dir.getCanonicalPath() + File.separator;
      return file.getCanonicalPath().startsWith(dirPath);
    } catch (IOException e) {
      return false;
    }
  }
}
