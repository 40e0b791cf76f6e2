package com.norvifen.truckerdriver.utils;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

import multi_image_selector.MultiImageSelectorActivity;

/**
 * Opens the image picker (with a camera entry) for an activity. The picked paths come back in
 * its onActivityResult under "select_result".
 */
public class MutiImageSelectorUtils {

    /** The request code of getImgFromAlbum(). */
    public static final int REQUEST_CODE_PICK_IMAGE = 0;

    private final Activity mActivity;
    private final ArrayList<String> mSelected;
    private final int mMaxCount;

    /**
     * @param selected the paths picked last time, shown as already selected
     * @param maxCount how many pictures may be picked
     */
    public MutiImageSelectorUtils(Activity activity, ArrayList<String> selected, int maxCount) {
        mActivity = activity;
        mSelected = selected;
        mMaxCount = maxCount;
    }

    public void getImgFromAlbum() {
        getImgFromAlbum(REQUEST_CODE_PICK_IMAGE);
    }

    public void getImgFromAlbum(int requestCode) {
        Intent intent = new Intent(mActivity, MultiImageSelectorActivity.class);
        intent.putExtra("show_camera", true);
        intent.putExtra("max_select_count", mMaxCount);
        intent.putExtra("select_count_mode", 1);
        if (mSelected != null && mSelected.size() > 0) {
            intent.putExtra("default_list", mSelected);
        }
        mActivity.startActivityForResult(intent, requestCode);
    }
}
