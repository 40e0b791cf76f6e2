/*
 * Composite title bar that inflates layout_top_bar into itself and exposes five children: back
 * icon, left text, center title, right text and right icon. Callers pick a layout with setTopbar
 * or setTopbarByImage, whose type constants decide which children show, then restyle through the
 * theme methods and the chained setters. Every child click passes through one shared listener that
 * forwards to an optional OnTopBarClickListener; with none set, clicks do nothing. The getters
 * return the child views themselves, so callers can change them beyond what the presets set.
 */
package com.norvifen.truckerdriver.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvifen.truckerdriver.R;

public class TopBar extends RelativeLayout {

    /**
     * Values 1 to 7 are read only by setTopbar; setTopbarByImage falls to its default case for
     * them and changes nothing.
     */
    public static final int TOPBAR_TYPE_CENTERTITLE = 1;
    public static final int TOPBAR_TYPE_BACK_CENTERTITLE = 2;
    public static final int TOPBAR_TYPE_BACK_CENTERTITLE_RIGHT = 3;
    public static final int TOPBAR_TYPE_BACK_LEFT_CENTER_RIGHT = 4;
    public static final int TOPBAR_TYPE_HIDE = 5; // 隐藏
    public static final int TOPBAR_TYPE_CENTERTITLE_RIGHT = 6; // 中间和右侧
    public static final int TOPBAR_TYPE_LEFT_CENTER_RIGHT = 7; // 左，中，右

    /**
     * Read only by setTopbarByImage; setTopbar does nothing for these two values.
     */
    public static final int TOPBAR_TYPE_CENTER_RIGHT_PIC = 11;
    public static final int TOPBAR_TYPE_BACK_CENTERTITLE_RIGHT_PIC = 12;

    private TextView tvRight;
    private ImageView ivRight;

    private TextView tvLeftTitle;
    private TextView tvCenterTitle;

    /**
     * The same context given to the super constructor, kept for the string-resource setTopbar
     * overload to resolve ids.
     */
    private Context mContext;

    private ImageView ivBack;

    public TopBar(Context context) {
        super(context);
        this.mContext = context;

        init(null, 0);
    }

    public TopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;

        init(attrs, 0);
    }

    public TopBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;

        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        // Inflating with this as root makes the layout's views children of the bar, which is why
        // the findViewById calls below find them.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_top_bar, this);

        tvLeftTitle = (TextView) findViewById(R.id.activity_base_topbar_tv_left);
        tvCenterTitle = (TextView) findViewById(R.id.activity_base_topbar_tv_center);

        ivBack = (ImageView) findViewById(R.id.activity_base_topbar_iv_back);

        tvRight = (TextView) findViewById(R.id.activity_base_topbar_tv_right);

        ivRight = (ImageView) findViewById(R.id.activity_base_topbar_iv_right);
        // Field initializers, including mTopBarClickListener, have already run before the
        // constructor calls init, so the listener attached here is not null.
        ivBack.setOnClickListener(mTopBarClickListener);
        tvLeftTitle.setOnClickListener(mTopBarClickListener);
        tvCenterTitle.setOnClickListener(mTopBarClickListener);
        ivRight.setOnClickListener(mTopBarClickListener);
        tvRight.setOnClickListener(mTopBarClickListener);
    }

    /**
     * Finishes the host only when the view's context is itself an Activity; with any other context
     * nothing happens.
     */
    protected void onBackClick() {
        Context context = getContext();
        if (context instanceof Activity) {
            Activity act = (Activity) context;
            act.finish();
        }
    }

    protected void onRightIconClick() {

    }

    protected void onRightTitleClick() {

    }

    public void setTopBarColor(int color) {
        this.setBackgroundColor(color);
    }

    public ImageView getIvBack() {
        return ivBack;
    }

    public TextView getTvLeft() {
        return tvLeftTitle;
    }

    public TextView getTvRight() {
        return tvRight;
    }

    public TextView getTvCenterTitle() {
        return tvCenterTitle;
    }

    public ImageView getIvRight() {
        return ivRight;
    }

    public void hide() {
        this.setVisibility(GONE);
    }

    public void show() {
        this.setVisibility(VISIBLE);
    }

    public void showBackButton() {
        ivBack.setVisibility(VISIBLE);
    }

    /**
     * INVISIBLE keeps the icon's space in the layout, whereas the type presets use GONE, which
     * frees it.
     */
    public void hideBackButton() {
        ivBack.setVisibility(INVISIBLE);
    }

    /**
     * Returns this for chaining; any type other than the two picture types leaves the bar
     * unchanged.
     */
    public TopBar setTopbarByImage(int type, int topbarColor, int titleRes,
            int rightImageRes) {
        switch (type) {
        case TOPBAR_TYPE_CENTER_RIGHT_PIC: {
            onTopbarTypeCenterRightpic(titleRes, rightImageRes);
        }
            break;

        case TOPBAR_TYPE_BACK_CENTERTITLE_RIGHT_PIC: {
            onTopbarTypeCenterRightpic(titleRes, rightImageRes);
            // The helper has just hidden the back icon, so this type differs from the plain
            // picture type only by showing it again.
            ivBack.setVisibility(VISIBLE);
        }
            break;
        default:
            break;
        }
        return this;
    }

    /**
     * Back icon and both side texts become INVISIBLE, keeping their space. The center title's
     * visibility is not touched, so after a preset that set it GONE the text changes but stays
     * hidden.
     */
    private void onTopbarTypeCenterRightpic(int titleRes, int rightImageRes) {
        tvLeftTitle.setVisibility(INVISIBLE);
        tvRight.setVisibility(INVISIBLE);
        ivBack.setVisibility(INVISIBLE);

        ivRight.setVisibility(VISIBLE);
        tvCenterTitle.setText(titleRes);
        ivRight.setImageResource(rightImageRes);
    }

    /**
     * Sets the back drawable and a background color resolved from resources, then runs the picture
     * preset with the second argument as center title text and the fourth as the right icon, and
     * shows the back icon again. The third argument goes to the center title's setTextColor as a
     * color value.
     */
    public void setTopbarByImageAndBg(int leftImageRes,
            int rightTextResource, int rightTextColorResource, int centerImageRes,
            int bgColor) {

        ivBack.setImageDrawable(getResources().getDrawable(leftImageRes));
        tvCenterTitle.setTextColor(rightTextColorResource);
        this.setBackgroundColor(getResources().getColor(bgColor));

        onTopbarTypeCenterRightpic(rightTextResource, centerImageRes);
        ivBack.setVisibility(VISIBLE);
    }

    /**
     * Resolves all three ids through mContext before delegating. Each must name a string resource,
     * because getString throws Resources.NotFoundException otherwise, even for a side that the
     * type hides.
     */
    public void setTopbar(int type, int leftStringRes, int centerRes, int rightStringRes) {
        setTopbar(type, mContext.getString(leftStringRes), mContext.getString(centerRes),
                mContext.getString(rightStringRes));
    }

    /**
     * Each visible type first resets back icon and all three texts to GONE and stores all three
     * texts, then shows its own subset, so text for hidden sides is still set. Example: type 6
     * leaves back icon and left text GONE and shows center and right. TOPBAR_TYPE_HIDE hides the
     * whole bar without touching the children, and only show() undoes it, because no type here
     * sets the bar VISIBLE.
     */
    public void setTopbar(int type, String left, String center, String right) {
        switch (type) {
        case TOPBAR_TYPE_CENTERTITLE: {
            onTopbarTypeDefaultStytle(left, center, right);
            tvCenterTitle.setVisibility(VISIBLE);
        }
            break;

        case TOPBAR_TYPE_BACK_LEFT_CENTER_RIGHT: {
            onTopbarTypeDefaultStytle(left, center, right);
            ivBack.setVisibility(VISIBLE);
            tvLeftTitle.setVisibility(VISIBLE);
            tvCenterTitle.setVisibility(VISIBLE);
            tvRight.setVisibility(VISIBLE);
        }
            break;

        case TOPBAR_TYPE_BACK_CENTERTITLE: {
            onTopbarTypeDefaultStytle(left, center, right);
            tvCenterTitle.setVisibility(VISIBLE);
            ivBack.setVisibility(VISIBLE);
        }
            break;

        case TOPBAR_TYPE_CENTERTITLE_RIGHT: {
            onTopbarTypeDefaultStytle(left, center, right);
            tvCenterTitle.setVisibility(VISIBLE);
            tvRight.setVisibility(VISIBLE);
        }
            break;

        case TOPBAR_TYPE_LEFT_CENTER_RIGHT: {
            onTopbarTypeDefaultStytle(left, center, right);
            tvLeftTitle.setVisibility(VISIBLE);
            tvCenterTitle.setVisibility(VISIBLE);
            tvRight.setVisibility(VISIBLE);
        }
            break;

        case TOPBAR_TYPE_BACK_CENTERTITLE_RIGHT: {
            onTopbarTypeDefaultStytle(left, center, right);
            ivBack.setVisibility(VISIBLE);
            tvCenterTitle.setVisibility(VISIBLE);
            tvRight.setVisibility(VISIBLE);
        }
            break;

        case TOPBAR_TYPE_HIDE: {
            this.setVisibility(GONE);
        }
            break;

        default:
            break;
        }
    }

    /**
     * The right text color changes only when autoLinkToTop is true; this overload leaves the left
     * text color alone. The first argument is passed to setTextColor directly, so it acts as a
     * color value.
     */
    public void setTopbarTheme(int textColorRes, int leftImageRes, int bgImageRes,
            boolean autoLinkToTop) {
        if (autoLinkToTop) {
            tvRight.setTextColor(textColorRes);
        }
        this.setBackgroundResource(bgImageRes);
        ivBack.setImageDrawable(getResources().getDrawable(leftImageRes));
        tvCenterTitle.setTextColor(textColorRes);
    }

    /**
     * The background comes from a color resource looked up through getResources; the text colors
     * use the first argument directly as a color value, with the right side again gated by
     * autoLinkToTop.
     */
    public void setTopbarTheme(int textColorRes, int bgColorRes, boolean autoLinkToTop) {
        if (autoLinkToTop) {
            tvRight.setTextColor(textColorRes);
        }
        this.setBackgroundColor(getResources().getColor(bgColorRes));
        tvLeftTitle.setTextColor(textColorRes);
        tvCenterTitle.setTextColor(textColorRes);
    }

    /**
     * Resetting every text view and the back icon to GONE first means nothing left visible by an
     * earlier type survives. The right icon is not reset here, so it keeps whatever state a
     * picture preset gave it.
     */
    private void onTopbarTypeDefaultStytle(String left, String center, String right) {

        ivBack.setVisibility(GONE);
        tvLeftTitle.setVisibility(GONE);
        tvCenterTitle.setVisibility(GONE);
        tvRight.setVisibility(GONE);

        tvLeftTitle.setText(left);

        tvCenterTitle.setText(center);

        tvRight.setText(right);
    }

    private OnTopBarClickListener mOnTopBarClickListener;

    /**
     * Dispatches by child id. The back icon and the left text both map to onBackClick; each branch
     * does nothing while no OnTopBarClickListener is set.
     */
    private OnClickListener mTopBarClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.activity_base_topbar_iv_back:
            case R.id.activity_base_topbar_tv_left: {
                if (mOnTopBarClickListener != null) {
                    mOnTopBarClickListener.onBackClick();
                }
            }
                break;

            case R.id.activity_base_topbar_tv_center: {
                if (mOnTopBarClickListener != null) {
                    mOnTopBarClickListener.onCenterTitleClick();
                }
            }
                break;

            case R.id.activity_base_topbar_tv_right: {
                if (mOnTopBarClickListener != null) {
                    mOnTopBarClickListener.onRightTitleClick();
                }
            }
                break;

            case R.id.activity_base_topbar_iv_right: {
                if (mOnTopBarClickListener != null) {
                    mOnTopBarClickListener.onRightIconClick();
                }
            }
                break;
            default:
                break;
            }
        }
    };

    /**
     * Replaces any earlier listener; passing null turns all click callbacks off.
     */
    public void setOnTopBarClickListener(OnTopBarClickListener mOnTopBarClickListener) {
        this.mOnTopBarClickListener = mOnTopBarClickListener;
    }

    /**
     * Implemented by the host to react to taps; the shared click listener calls exactly one of
     * these per tap, chosen by which child was touched.
     */
    public interface OnTopBarClickListener {

        public void onBackClick();

        public void onRightTitleClick();

        public void onRightIconClick();

        public void onCenterTitleClick();
    }

    /**
     * These setters return this so styling calls can chain, for example
     * setTvCenterTitleTextColor(c).setIvRightImageResource(id).
     */
    public TopBar setTvLeftTitleTextColor(int color) {
        this.tvLeftTitle.setTextColor(color);
        return this;
    }

    public TopBar setTvCenterTitleTextColor(int color) {
        this.tvCenterTitle.setTextColor(color);
        return this;
    }

    public TopBar setTvRightTextColor(int color) {
        this.tvRight.setTextColor(color);
        return this;
    }

    public TopBar setIvBackImageResource(int id) {
        this.ivBack.setImageResource(id);
        return this;
    }

    public TopBar setIvRightImageResource(int id) {
        this.ivRight.setImageResource(id);
        return this;
    }

    /**
     * Takes a resource id and returns the bar, so it can end a chain of the setters above.
     */
    public TopBar setBackground(int id) {
        super.setBackgroundResource(id);
        return this;
    }
}
