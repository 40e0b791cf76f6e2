/*
 * Runs one audio or video call over an RTC channel. onCreate reads the channel, conversation and
 * flags from the intent built by getIntent; the caller then announces the call, and joinChannel
 * creates the engine, attaches the local preview for video calls and joins. When another user
 * joins, their video is attached. When they go offline, or a close event for this channel arrives,
 * endedByPeer is set and the screen finishes. onDestroy sends the end message only if this side
 * ended the call, then leaves the channel and destroys the engine.
 */
package cn.leancloud.chatkit.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.leancloud.chatkit.LCChatKit;
import cn.leancloud.chatkit.R;
import cn.leancloud.chatkit.custom.AVIMVideoChatMessage;
import cn.leancloud.chatkit.event.LICMCloseVideoChatEvent;
import cn.leancloud.chatkit.utils.LCIMLogUtils;
import cn.leancloud.im.v2.AVIMClient;
import cn.leancloud.im.v2.AVIMException;
import cn.leancloud.im.v2.callback.AVIMConversationCallback;

import com.norvifen.agora.KRtcEngine;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

/**
 * The video call screen of one channel, in a conversation. The caller announces the call there
 * with an AVIMVideoChatMessage (state on); whichever side leaves the screen first tells the other
 * with one in state off, and a LICMCloseVideoChatEvent for the channel closes the screen.
 */
public class LCIMVideoChatViewActivity extends LCIMBaseActivity {
    /** While false, incoming calls are refused instead of opening this screen. */
    public static boolean videoChatEnable = true;
    /**
     * These are the extra keys; getIntent writes them and onCreate reads the same ones.
     */
    private static final String EXTRA_CHANNEL = "video_channel";
    private static final String EXTRA_CALLER = "is_caller";
    private static final String EXTRA_VIDEO = "is_video";
    private static final String EXTRA_CONVERSATION = "conversation_id";
    private String channel;
    private String conversationId;
    private boolean isVideo;
    /**
     * Set when the peer ended the call, so onDestroy does not send an off message for a call the
     * other side already closed.
     */
    private boolean endedByPeer;
    private RtcEngine rtcEngine;
    private TextView statusView;
    private FrameLayout localView;
    private FrameLayout remoteView;

    public static Intent getIntent(Context context, String channel, boolean isCaller, boolean isVideo, String conversationId) {
        return new Intent(context, LCIMVideoChatViewActivity.class)
                .putExtra(EXTRA_CHANNEL, channel)
                .putExtra(EXTRA_CALLER, isCaller)
                .putExtra(EXTRA_VIDEO, isVideo)
                .putExtra(EXTRA_CONVERSATION, conversationId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        channel = getIntent().getStringExtra(EXTRA_CHANNEL);
        conversationId = getIntent().getStringExtra(EXTRA_CONVERSATION);
        // If the extra is absent, the call defaults to video.
        isVideo = getIntent().getBooleanExtra(EXTRA_VIDEO, true);
        setActivityContentView(R.layout.lcim_video_chat_activity);
        // The caller flag defaults to false, so an intent without it joins as the callee and
        // announces nothing.
        if (getIntent().getBooleanExtra(EXTRA_CALLER, false)) {
            // The announcement is sent before joining. It needs an open client and a conversation
            // id; without them nothing is sent, but the channel is still joined.
            sendCallMessage(true);
        }
        joinChannel();
    }

    @Override
    public void findViews() {
        statusView = (TextView) findViewById(R.id.lcim_video_status);
        localView = (FrameLayout) findViewById(R.id.lcim_video_local);
        remoteView = (FrameLayout) findViewById(R.id.lcim_video_remote);
    }

    @Override
    public void initViews() {
        statusView.setText(R.string.lcim_video_chat_waiting);
        findViewById(R.id.lcim_video_hang_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hanging up only finishes the screen; onDestroy sends the end message and leaves
                // the channel.
                finish();
            }
        });
    }

    private void joinChannel() {
        try {
            // A failure to create the engine is logged and leaves rtcEngine null. Nothing is
            // joined then, and the status keeps the waiting text.
            rtcEngine = KRtcEngine.create(this, getString(R.string.lcim_agora_app_id), new IRtcEngineEventHandler() {
                @Override
                public void onUserJoined(final int uid, int elapsed) {
                    // Engine callbacks are moved to the UI thread before they touch views.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            statusView.setText(R.string.lcim_video_chat_connected);
                            if (isVideo) {
                                SurfaceView view = RtcEngine.CreateRendererView(LCIMVideoChatViewActivity.this);
                                remoteView.addView(view);
                                // The renderer is bound to the joining user's uid. Each joining
                                // user adds another renderer to remoteView.
                                rtcEngine.setupRemoteVideo(new VideoCanvas(view, VideoCanvas.RENDER_MODE_HIDDEN, uid));
                            }
                        }
                    });
                }

                @Override
                public void onUserOffline(int uid, int reason) {
                    // Any remote user going offline ends the call here without sending an off
                    // message.
                    endedByPeer = true;
                    finish();
                }
            });
        } catch (Exception e) {
            LCIMLogUtils.logException(e);
        }
        if (rtcEngine == null) {
            return;
        }
        // For video calls, video is enabled and the local preview is attached before joining, so
        // the preview shows from the start. Audio calls skip both.
        if (isVideo) {
            rtcEngine.enableVideo();
            SurfaceView view = RtcEngine.CreateRendererView(this);
            localView.addView(view);
            rtcEngine.setupLocalVideo(new VideoCanvas(view, VideoCanvas.RENDER_MODE_HIDDEN, 0));
        }
        // Joins with no token and uid 0, which lets the engine assign the uid.
        rtcEngine.joinChannel(null, channel, "", 0);
    }

    /**
     * true sends the start text, announcing the call; false sends the end text, ending it. A
     * failed send is only logged.
     */
    private void sendCallMessage(boolean videoChatState) {
        AVIMClient client = LCChatKit.getInstance().getClient();
        if (client == null || conversationId == null) {
            return;
        }
        AVIMVideoChatMessage message = new AVIMVideoChatMessage();
        message.setVideoChannel(channel);
        message.setVideoChatState(videoChatState);
        message.setText(getString(videoChatState ? R.string.lcim_video_chat_start : R.string.lcim_video_chat_end));
        client.getConversation(conversationId).sendMessage(message, new AVIMConversationCallback() {
            @Override
            public void done(AVIMException e) {
                if (e != null) {
                    LCIMLogUtils.logException(e);
                }
            }
        });
    }

    public void onEventMainThread(LICMCloseVideoChatEvent event) {
        // Close events for other channels are ignored.
        if (channel != null && channel.equals(event.getVideoChatChannel())) {
            endedByPeer = true;
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Only the side that leaves first sends the off message, so each call ends with at most
        // one such message from this screen.
        if (!endedByPeer) {
            sendCallMessage(false);
        }
        if (rtcEngine != null) {
            // The engine leaves the channel before it is destroyed, and only when it was created.
            rtcEngine.leaveChannel();
            KRtcEngine.destroy();
        }
        super.onDestroy();
    }
}
