/*
 * Host page for the order list: it hides the base toolbar, sizes a status-bar spacer, then shows
 * or adds a PersonalOrderFragment in the activity's fragment manager under one tag so that only
 * one copy exists.
 */
package com.norvifen.truckerdriver.fragment;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.gyf.barlibrary.ImmersionBar;
import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.fragment.order.PersonalOrderFragment;

public class DriverOrderFragment extends NewBaseFragment {
    public static final String TOOLBAR_KEY = "toolbar_key";
    String TAG = "PersonalOrderFragment";
    private View baseStatusBar;

    @Override
    public void initContentView() {
        setContentView(R.layout.fragment_driver_order);
    }

    @Override
    protected void findView(View baseView) {
           // The base setContentView calls findView before initView, so the spacer is looked up
           // here before initView sizes it.
           getToolbar().hide();
        baseStatusBar = baseView.findViewById(com.norvifen.jntrucker.R.id.base_status_bar);
    }
    @Override
    protected void initView(View baseView) {
        // The spacer's height is set to the status bar height in pixels, pushing the page content
        // below the status bar.
        baseStatusBar.getLayoutParams().height = ImmersionBar.getStatusBarHeight(getActivity());
        FragmentManager fm = getActivity().getSupportFragmentManager();

        Fragment instead = fm.findFragmentByTag(TAG);
        // A fragment already added under TAG is only shown again; otherwise a new one goes into
        // fl_content and is recorded on the back stack under TAG.
        if (instead != null && instead.isAdded()) {
            fm.beginTransaction().show(instead).commit();
        } else {
            //1.防止出现同名Fragment重复添加的情况
            if (instead != null) {
                fm.beginTransaction().remove(instead).commit();
            }
            instead = new PersonalOrderFragment();
             fm.beginTransaction().add(R.id.fl_content, instead, TAG).addToBackStack(TAG).commit();
        }
    }

}
