/*
 * Small replacement for the JiecaoVideoPlayer library (fm.jiecao.jcvideoplayer_lib), whose served
 * builds have another API and their own R: a view that plays a video address or file through the
 * platform MediaPlayer on a TextureView built in code. One video plays at a time.
 */
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;

public class JCVideoPlayer extends FrameLayout implements TextureView.SurfaceTextureListener {
    private static JCVideoPlayer sPlaying;
    /** The video's still, shown until it plays and again when it ends. */
    public ImageView thumbImageView;
    protected final TextView mStartButton;
    protected String mUrl;
    private final TextureView mTextureView;
    private MediaPlayer mMediaPlayer;
    private Surface mSurface;

    public JCVideoPlayer(Context context) {
        this(context, null);
    }

    public JCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        mTextureView = new TextureView(context);
        mTextureView.setSurfaceTextureListener(this);
        addView(mTextureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        thumbImageView = new ImageView(context);
        thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(thumbImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        mStartButton = new TextView(context);
        mStartButton.setText("▶");
        mStartButton.setTextColor(Color.WHITE);
        mStartButton.setTextSize(20);
        mStartButton.setGravity(Gravity.CENTER);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(0x80000000);
        mStartButton.setBackground(circle);
        mStartButton.setOnClickListener(v -> startVideo());
        addView(mStartButton, new LayoutParams(size, size, Gravity.CENTER));
        setOnClickListener(v -> {
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
                mStartButton.setVisibility(VISIBLE);
            }
        });
    }

    /** The address or file path of the video, and its title. */
    public void setUp(String url, String title) {
        if (sPlaying == this) {
            releaseAllVideos();
        }
        mUrl = url;
    }

    /** Plays from the start, or goes on after a pause; any other playing video is stopped. */
    public void startVideo() {
        if (mMediaPlayer != null) {
            mMediaPlayer.start();
            mStartButton.setVisibility(GONE);
            return;
        }
        if (mUrl == null || mUrl.isEmpty()) return;
        releaseAllVideos();
        sPlaying = this;
        mMediaPlayer = new MediaPlayer();
        try {
            mMediaPlayer.setDataSource(mUrl);
        } catch (IOException | RuntimeException e) {
            release();
            return;
        }
        if (mSurface != null) mMediaPlayer.setSurface(mSurface);
        mMediaPlayer.setOnPreparedListener(MediaPlayer::start);
        mMediaPlayer.setOnVideoSizeChangedListener((mp, width, height) -> fitVideo(width, height));
        mMediaPlayer.setOnCompletionListener(mp -> release());
        mMediaPlayer.setOnErrorListener((mp, what, extra) -> {
            release();
            return true;
        });
        mMediaPlayer.prepareAsync();
        thumbImageView.setVisibility(GONE);
        mStartButton.setVisibility(GONE);
    }

    /** Keeps the video's aspect ratio inside this view. */
    private void fitVideo(int width, int height) {
        if (width <= 0 || height <= 0 || getWidth() <= 0) return;
        float scale = Math.min((float) getWidth() / width, (float) getHeight() / height);
        mTextureView.setLayoutParams(new LayoutParams((int) (width * scale), (int) (height * scale), Gravity.CENTER));
    }

    /** Stops and frees the player, showing the still and the start button again. */
    protected void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if (sPlaying == this) sPlaying = null;
        thumbImageView.setVisibility(VISIBLE);
        mStartButton.setVisibility(VISIBLE);
    }

    /** Stops whichever video is playing. */
    public static void releaseAllVideos() {
        if (sPlaying != null) {
            sPlaying.release();
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        mSurface = new Surface(surfaceTexture);
        if (mMediaPlayer != null) mMediaPlayer.setSurface(mSurface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (mMediaPlayer != null) mMediaPlayer.setSurface(null);
        mSurface.release();
        mSurface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
