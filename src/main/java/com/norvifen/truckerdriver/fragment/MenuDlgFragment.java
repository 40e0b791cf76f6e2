/*
 * Full-screen blurred dialog that lists tappable menu rows. newInstance stores the blur settings
 * in the arguments, onAttach copies them into fields, and the overridden is/get methods pass those
 * fields to the blur base class. Callers add MenuItem objects with addMenuItem before the dialog
 * is built; onCreateDialog inflates the layout and initMenuItem turns each item into a row, while
 * a tap on the layout root dismisses the dialog. OnMenuClickListener runs its onMenuClick hook and
 * then dismisses.
 */
package com.norvifen.truckerdriver.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.TApplication;

import fr.tvbarthel.lib.blurdialogfragment.BlurDialogEngine;
import fr.tvbarthel.lib.blurdialogfragment.SupportBlurDialogFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class MenuDlgFragment extends fr.tvbarthel.lib.blurdialogfragment.SupportBlurDialogFragment {
    private static final String BUNDLE_KEY_BLUR_RADIUS = "bundle_key_blur_radius";
    private static final String BUNDLE_KEY_DOWN_SCALE_FACTOR = "bundle_key_down_scale_factor";
    private static final String BUNDLE_KEY_DIMMING = "bundle_key_dimming_effect";
    private static final String BUNDLE_KEY_DEBUG = "bundle_key_debug_effect";
    private static final String BUNDLE_KEY_BLURRED_ACTION_BAR = "bundle_key_blurred_action_bar";
    private static final String BUNDLE_KEY_USE_RENDERSCRIPT = "bundle_key_use_renderscript";
    /**
     * Computed once when the class initializes, from the application's resources, and used as each
     * MenuItem's default bottom margin in pixels.
     */
    private final static int MENU_ITEM_MARGIN_BOTTOM = TApplication.getInstance().getResources().getDimensionPixelOffset(R.dimen.activity_horizontal_margin);

    /**
     * Tiny helper to customize blurred background fragment.
     * <p/>
     */

    public static MenuDlgFragment newInstance(int blurRadius, float downScaleFactor, boolean dimmingEffect, boolean debug,
                                              boolean actionBarBackground, boolean renderScript) {
        // The settings go into the arguments bundle rather than fields so they survive the
        // fragment being recreated; onAttach reads them back.
        MenuDlgFragment blurDialogFragment = new MenuDlgFragment();

        Bundle args = new Bundle();
        args.putInt(BUNDLE_KEY_BLUR_RADIUS, blurRadius);
        args.putFloat(BUNDLE_KEY_DOWN_SCALE_FACTOR, downScaleFactor);
        args.putBoolean(BUNDLE_KEY_DIMMING, dimmingEffect);
        args.putBoolean(BUNDLE_KEY_DEBUG, debug);
        args.putBoolean(BUNDLE_KEY_BLURRED_ACTION_BAR, actionBarBackground);
        args.putBoolean(BUNDLE_KEY_USE_RENDERSCRIPT, renderScript);

        blurDialogFragment.setArguments(args);
        return blurDialogFragment;
    }

    private LinearLayout mMenuItemContainer;

    private List<MenuItem> mItemList = new ArrayList<>();
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);


        // Needs the bundle written by newInstance.
        Bundle args = getArguments();
        mRadius = args.getInt(BUNDLE_KEY_BLUR_RADIUS);
        mDownScaleFactor = args.getFloat(BUNDLE_KEY_DOWN_SCALE_FACTOR);
        mDimming = args.getBoolean(BUNDLE_KEY_DIMMING);
        mDebug = args.getBoolean(BUNDLE_KEY_DEBUG);
        mBlurredActionBar = args.getBoolean(BUNDLE_KEY_BLURRED_ACTION_BAR);
        mUseRenderScript = args.getBoolean(BUNDLE_KEY_USE_RENDERSCRIPT);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reflection reaches the base class's private blur engine and switches RenderScript off,
        // whatever renderScript value was passed; a missing field or a null engine throws, the
        // exception is printed and creation continues.
        try {
            Field mBlurEngine = SupportBlurDialogFragment.class.getDeclaredField("mBlurEngine");
            if(mBlurEngine != null) {
                mBlurEngine.setAccessible(true);
                BlurDialogEngine engine = (BlurDialogEngine) mBlurEngine.get(this);
                engine.setUseRenderScript(false);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The fullscreen no-title theme makes the dialog cover the whole screen.
        setStyle(SupportBlurDialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {



        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MenuDialog);

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_menu, null);
        // Any tap that reaches the root view, such as one outside the rows, closes the menu; each
        // row has its own listener.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MenuDlgFragment.this.dismiss();
            }
        });
        mMenuItemContainer = (LinearLayout) view.findViewById(R.id.ll_menu_item_container);
        // Clears whatever the layout put in the container, so it holds only the rows built from
        // mItemList.
        mMenuItemContainer.removeAllViews();
        // Rows are built only here, so items added after the dialog has been created do not appear
        // until it is built again.
        initMenuItem();
        builder.setView(view);

        return builder.create();
    }

    @Override
    protected boolean isDebugEnable() {
        return mDebug;
    }

    @Override
    protected boolean isDimmingEnable() {
        return mDimming;
    }

    @Override
    protected boolean isActionBarBlurred() {
        return mBlurredActionBar;
    }

    @Override
    protected float getDownScaleFactor() {
        return mDownScaleFactor;
    }

    @Override
    protected int getBlurRadius() {
        return mRadius;
    }

    @Override
    protected boolean isRenderScriptEnable() {
        return mUseRenderScript;
    }

    private int mRadius;

    private float mDownScaleFactor;

    private boolean mDimming;

    private boolean mDebug;

    private boolean mBlurredActionBar;

    private boolean mUseRenderScript;

    /**
     * Null items are ignored, and the list is recreated if it is null; synchronized so concurrent
     * adds do not interleave.
     */
    public synchronized void addMenuItem(MenuItem item) {
        if (item == null) return;
        if (mItemList == null) {
            mItemList = new ArrayList<>();
        }
        mItemList.add(item);
    }

    private void initMenuItem() {
        // Nothing is built when no items were added or the container was not found.
        if (mItemList == null || mItemList.size() < 1) return;
        if (mMenuItemContainer == null) return;
        for (MenuItem item : mItemList) {
            // A null entry ends the loop, so items after it get no row.
            if (item == null) return;
            // Inflated with no parent, so the row's layout params are set by hand: full width,
            // wrapped height, and the item's bottom margin, which defaults to
            // activity_horizontal_margin in pixels.
            View itemView = LayoutInflater.from(TApplication.getInstance()).inflate(R.layout.layout_menu_item, null);
            itemView.setOnClickListener(item.getOnClickListener());
            TextView tv = (TextView) itemView.findViewById(R.id.tv_menu_item);
            if (tv != null) {
                tv.setText(item.getTitle());
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, item.marginBottom);

            itemView.setLayoutParams(params);
            mMenuItemContainer.addView(itemView);
        }

    }

    /**
     * One menu row: a title, a click listener and a bottom margin. A null listener is replaced by
     * a plain OnMenuClickListener, so tapping the row still closes the dialog.
     */
    public static class MenuItem {
        public MenuItem(MenuDlgFragment fragment, String title, OnMenuClickListener listener) {
            mFragment = fragment;
            mTitle = title;
            mOnClickListener = listener == null ? new OnMenuClickListener(mFragment) : listener;
        }

        private OnMenuClickListener mOnClickListener;
        private String mTitle;
        private MenuDlgFragment mFragment;

        public View.OnClickListener getOnClickListener() {
            return mOnClickListener;
        }

        public String getTitle() {
            return mTitle;
        }

        private int marginBottom = MENU_ITEM_MARGIN_BOTTOM;

        /**
         * Value in pixels; returns this so the call can be chained onto construction.
         */
        public MenuItem setMarginBottom(int value) {
            marginBottom = value;
            return this;
        }
    }

    public static class OnMenuClickListener implements View.OnClickListener {
        public OnMenuClickListener(MenuDlgFragment fragment) {
            mFragment = fragment;
        }

        private MenuDlgFragment mFragment;

        /**
         * Final, so subclasses change behaviour only through onMenuClick, and the dismiss always
         * follows it.
         */
        @Override
        public final void onClick(View v) {
            onMenuClick();
            mFragment.dismiss();
        }

        /**
         * Empty by default; override it to act on the tap before the dialog closes.
         */
        public void onMenuClick() {

        }
    }


}
