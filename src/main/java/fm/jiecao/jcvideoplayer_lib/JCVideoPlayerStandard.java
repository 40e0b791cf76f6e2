/*
 * Small replacement for the JiecaoVideoPlayer library (fm.jiecao.jcvideoplayer_lib): the
 * standard player, JCVideoPlayer with the title shown over the top of the video.
 */
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class JCVideoPlayerStandard extends JCVideoPlayer {
    private final TextView mTitle;

    public JCVideoPlayerStandard(Context context) {
        this(context, null);
    }

    public JCVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTitle = new TextView(context);
        mTitle.setTextColor(Color.WHITE);
        mTitle.setSingleLine();
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        mTitle.setPadding(pad, pad, pad, pad);
        addView(mTitle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    @Override
    public void setUp(String url, String title) {
        super.setUp(url, title);
        mTitle.setText(title);
    }
}
