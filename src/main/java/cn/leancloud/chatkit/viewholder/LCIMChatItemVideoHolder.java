/*
 * Shows a video message bubble. initView inflates a side-specific layout that holds a
 * JCVideoPlayerStandard and sizes it once layout is done. bindData picks a playable source and
 * loads a thumbnail for it: the message's local file if it has one, otherwise a cached copy,
 * otherwise the remote URL with a background download. The per-holder AsyncVideoThumbLoader gets
 * the same path that is stored in the thumbnail view's tag.
 */
package cn.leancloud.chatkit.viewholder;

import android.content.Context;
import android.graphics.Point;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import cn.leancloud.chatkit.R;
import cn.leancloud.chatkit.cache.LCIMLocalCacheUtils;
import cn.leancloud.im.v2.messages.AVIMVideoMessage;

import com.norvifen.video.AsyncVideoThumbLoader;
import com.norvifen.video.Constants;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.io.File;

import multi_image_selector.utils.ScreenUtils;

public class LCIMChatItemVideoHolder extends LCIMChatItemHolder {
    public JCVideoPlayerStandard jcVideoPlayerStandard;
    public AsyncVideoThumbLoader asyncVideoThumbLoader;

    public LCIMChatItemVideoHolder(Context context, ViewGroup root, boolean isLeft) {
        super(context, root, isLeft);
        asyncVideoThumbLoader = new AsyncVideoThumbLoader(context);
    }

    @Override
    public void initView() {
        super.initView();
        if (isLeft) {
            conventLayout.addView(View.inflate(getContext(), R.layout.lcim_chat_item_left_video_layout, null));
        } else {
            conventLayout.addView(View.inflate(getContext(), R.layout.lcim_chat_item_right_video_layout, null));
        }

        jcVideoPlayerStandard = (JCVideoPlayerStandard) itemView.findViewById(R.id.video_player);
        // Posted so that it runs after the view is laid out and getWidth returns a real size.
        // Width is capped at three quarters of the screen; for example, a 1080-pixel screen gives
        // a cap of 810, so a player laid out 900 wide becomes 810. Height keeps the
        // DEFAULT_VIDEO_HEIGHT to DEFAULT_VIDEO_WIDTH ratio.
        jcVideoPlayerStandard.post(new Runnable() {
            public void run() {
                Point point = ScreenUtils.getScreenSize(getContext());
                int videoMaxWidth = point.x * 3 / 4;

                int width = Math.min(videoMaxWidth, jcVideoPlayerStandard.getWidth());
                ViewGroup.LayoutParams layoutParams = jcVideoPlayerStandard.getLayoutParams();
                layoutParams.width = width;
                layoutParams.height = width * Constants.DEFAULT_VIDEO_HEIGHT / Constants.DEFAULT_VIDEO_WIDTH;
                jcVideoPlayerStandard.setLayoutParams(layoutParams);
            }
        });


    }

    /**
     * Builds a cache path of the form <public dir>/chat/<messageId>.mp4 and creates the directory
     * first; the result of mkdirs is not checked.
     */
    public String getVideoLocalPath(AVIMVideoMessage msg) {
        File file = new File(Environment.getExternalStoragePublicDirectory("obbevex"), "chat");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getPath() + "/" + msg.getMessageId() + ".mp4";
    }

    @Override
    public void bindData(Object o) {
        super.bindData(o);
        if (o instanceof AVIMVideoMessage) {
            AVIMVideoMessage fileMessage = (AVIMVideoMessage) o;
            String videoPath = fileMessage.getLocalFilePath();
            // If the message has no local path and the cached file exists, the player uses the
            // file on disk. Otherwise it streams from the URL while downloading to the cache path,
            // so a later bind finds the file.
            if (TextUtils.isEmpty(videoPath)) {
                videoPath = getVideoLocalPath(fileMessage);
                File file = new File(videoPath);
                if (!file.exists()) {
                    String fileUrl = fileMessage.getFileUrl();
                    LCIMLocalCacheUtils.downloadFileAsync(fileMessage.getFileUrl(), videoPath);
                    jcVideoPlayerStandard.setUp(fileUrl, "");
                    videoPath = fileUrl;
                } else {
                    jcVideoPlayerStandard.setUp(videoPath, "");
                }
            } else {
                jcVideoPlayerStandard.setUp(videoPath, "");
            }

            // The tag records which path this thumbnail belongs to. The camera drawable is a
            // placeholder until the loader supplies a frame.
            jcVideoPlayerStandard.thumbImageView.setTag(videoPath);
            jcVideoPlayerStandard.thumbImageView.setImageResource(R.drawable.lcim_bottom_bar_camera_button_normal);

            asyncVideoThumbLoader.loadVideoThumb(jcVideoPlayerStandard.thumbImageView, videoPath);
        }
    }

}
