/*
 * Shows the photo just taken or picked and lets the user either retake it or submit it. The host
 * passes the path list in through setPhoto before the fragment is shown. onResume resolves the
 * first path through OssUtils and loads the result with Glide. Back hands control to the camera
 * page through IChangeF. Confirm passes the auth type and paths to CaptureConfirmUtils, whose
 * callbacks either finish the activity, return a TKAuthRequestBean as the activity result, or go
 * back to the camera page.
 */
package com.norvifen.truckerdriver.activity.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.point.AuthBuriedPoint;
import com.norvifen.truckerdriver.utils.camera.CaptureConfirmUtils;
import com.jalvalor.sdk.TKAuthRequestBean;
import com.jalvalor.sdk.callback.IOssCallBack;
import com.jalvalor.sdk.oss.OssUtils;

import java.util.ArrayList;

/**
 * 显示图片页面
 */
public class CaptureConfirmFragment extends Fragment implements View.OnClickListener {

    /**
     * Set by the host through setPhoto and may stay null; in that case nothing is loaded and the
     * confirm action passes null on.
     */
    private ArrayList<String> mResults;
    private ImageView ivPhoto;

    private TextView tvBack;

    private TextView tvOk;

    private int mAuthType;

    private IChangeF iChangeF;


    /**
     * Minimum gap in milliseconds between handled clicks.
     */
    private static final int FAST_CLICK_DELAY_TIME = 1000;
    private long lastClickTime = 0;

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The host must implement IChangeF, otherwise this cast throws ClassCastException.
        iChangeF = (IChangeF) activity;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_capture_confirm, container, false);
    }

    private void findView(View view) {
        ivPhoto = view.findViewById(R.id.iv_photo);
        tvBack = view.findViewById(R.id.tv_back);
        tvOk = view.findViewById(R.id.tv_ok);
        tvBack.setOnClickListener(this);
        tvOk.setOnClickListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        resolveArgs();
        findView(view);
    }

    private void resolveArgs() {
        // The auth type comes from the activity's intent rather than the fragment arguments, and
        // defaults to 0.
        mAuthType = getActivity().getIntent().getIntExtra(CaptureActivity.KEY_TYPE, 0);
    }

    public void setPhoto(ArrayList<String> mResults) {
        this.mResults = mResults;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the first path is shown, even if the list holds more.
        if (mResults != null && mResults.size() > 0) {
            OssUtils.instance().dealOriginalUrl(mResults.get(0), new IOssCallBack() {
                @Override
                public void oss(String url) {
                    // The callback may arrive after the activity is gone, and Glide.with rejects a
                    // destroyed activity, so the load is skipped.
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    Glide.with(getActivity())
                            .load(url)
                            .listener(new RequestListener<Drawable>() {
                                // Both callbacks return false, so Glide still applies its own
                                // success or error handling to ivPhoto.
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    return false;
                                }
                            })
                            .into(ivPhoto);
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks within one second of the last handled one are ignored. Example: with clicks at
        // 5000 ms and 5600 ms, only the first is handled, since 600 < 1000. Ignored clicks do not
        // move lastClickTime.
        if (System.currentTimeMillis() - lastClickTime < FAST_CLICK_DELAY_TIME) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        int id = view.getId();
        if (id == R.id.tv_back) {
            // A null list makes the activity cancel the camera fragment before showing it again.
            iChangeF.change(true, null);
        }else if(id == R.id.tv_ok){
            AuthBuriedPoint.ins().setConfirmClickNum();
            // The callbacks use getActivity() directly, so they expect the fragment to still be
            // attached when usePhoto reports back.
            CaptureConfirmUtils.ins().usePhoto(getActivity(),mAuthType , mResults, new CaptureConfirmUtils.IPhotoCallBack() {
                @Override
                public void finish() {
                    AuthBuriedPoint.ins().setEndT(getActivity(),mAuthType);
                    getActivity().finish();
                }

                @Override
                public void backBean(TKAuthRequestBean tkAuthRequestBean) {
                    AuthBuriedPoint.ins().setEndT(getActivity(),mAuthType);
                    toBack(tkAuthRequestBean);
                }

                @Override
                public void changeFragmeng() {
                    iChangeF.change(true, null);
                }
            });
        }
    }


    private void toBack(TKAuthRequestBean tkAuthRequestBean) {
        Intent data = new Intent();
        // The bean is returned under select_result with RESULT_OK; setResult has to come before
        // finish for the caller to receive it.
        data.putExtra("select_result", tkAuthRequestBean);
        data.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getActivity().setResult(Activity.RESULT_OK, data);
        finish();
    }

    private void finish() {
        // Skips the call when the fragment is already detached.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
