/*
 * Runs the camera page: a CameraKitView preview with a document outline picked by the host's type
 * index. It gets one photo, either by taking it or by picking it from the album. A taken image is
 * decoded and saved to a file off the main thread. The path list is then handed back on the main
 * thread through IChangeF.change(false, ...), so the host shows the confirm page. The fragment
 * forwards its lifecycle calls to the camera view and plays a voice prompt once after each
 * setFirst(true).
 */
package com.norvifen.truckerdriver.activity.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.camerakit.CameraKitView;
import com.cjt2325.cameralibrary.util.FileUtil;
import com.obbevex.library_middle.utils.SoundPoolUtils;
import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.point.AuthBuriedPoint;

import java.util.ArrayList;

import multi_image_selector.MultiImageSelectorActivity;

/**
 * 相机分页面
 */

public class CaptureKitFragment extends Fragment implements View.OnClickListener{

    public static final String TAG = "CaptureFragment";

    CameraKitView mCameraView;

    View mCapture;

    ImageView mMaskView;

    TextView mAlbum;

    private int mAuthType;

    /**
     * Holds the chosen path. It is replaced by the album result, or cleared and refilled after a
     * capture.
     */
    private ArrayList<String> mResults = new ArrayList<>();



    /**
     * When true, the next onResume plays the prompt sound and resets this to false; the host sets
     * it back to true each time it returns to this page.
     */
    private boolean first = true;

    public void setFirst(boolean first) {
        this.first = first;
    }

    /**
     * Indexed by the host's getType result, so its eight entries must keep the same order as the
     * activity's title and example arrays.
     */
    private final int [] mMaskDrawables = new int[]{
            R.drawable.bg_mask_type_01,
            R.drawable.bg_mask_type_02,
            R.drawable.bg_mask_type_03,
            R.drawable.bg_mask_type_04,
            R.drawable.bg_mask_type_05,
            R.drawable.bg_mask_type_06,
            R.drawable.bg_mask_type_07,
            R.drawable.bg_mask_type_08
    };

    private IChangeF iChangeF;

    ImageView ivPhotoArea;

    /**
     * Index 0 to 7 from CaptureActivity.getType, used both to choose the layout and to pick the
     * outline drawable.
     */
    private int type;
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Throws ClassCastException unless the host implements IChangeF.
        iChangeF = (IChangeF) activity;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The host must be a CaptureActivity. This call also resets the activity's placeholder
        // views, as getType always does.
        CaptureActivity captureActivity = (CaptureActivity) getActivity();
        type = captureActivity.getType();
        // Index 7, the vertical transport permit, gets a vertical layout, with a separate variant
        // above SDK P (Android 10 and up); every other type uses the horizontal layout.
        if (type == 7) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                return inflater.inflate(R.layout.fragment_capture_kit_auth_q, container, false);
            } else {
                return inflater.inflate(R.layout.fragment_capture_kit_auth_v, container, false);
            }
        } else {
            return inflater.inflate(R.layout.fragment_capture_kit_auth_h, container, false);
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        resolveArgs();
        findViews(view);
        initViews();
    }

    private void resolveArgs() {
        // Reads the same key as CaptureActivity.KEY_TYPE; the value also serves as the album
        // request code.
        mAuthType = getActivity().getIntent().getIntExtra("auth_type",0);
    }

    private void findViews(View view) {
        mCameraView = view.findViewById(R.id.camera);
        mCapture = view.findViewById(R.id.iv_capture);
        mMaskView = view.findViewById(R.id.iv_mask);
        ivPhotoArea = view.findViewById(R.id.iv_photo_area);
        mAlbum = view.findViewById(R.id.tv_album);
    }

    private void initViews() {
        mCapture.setOnClickListener(this);
        mAlbum.setOnClickListener(this);
        ivPhotoArea.setBackgroundResource(mMaskDrawables[type]);
    }

    private static final int FAST_CLICK_DELAY_TIME = 1000;
    private long lastClickTime = 0;
    @Override
    public void onClick(View view) {
        // Same one-second click debounce as the confirm page.
        if(System.currentTimeMillis() - lastClickTime < FAST_CLICK_DELAY_TIME){
            return;
        }
        lastClickTime = System.currentTimeMillis();
        int id = view.getId();
        if (id == R.id.iv_capture) {
            // 拍照
            doCapture();
        } else if (id == R.id.tv_album) {
            // 打开相册
            openAlbum();
        }
    }

    /**
     * 拍照
     */
    private void doCapture() {
        AuthBuriedPoint.ins().setCaptureClickNum();
        // CameraKit delivers the captured bytes to this callback; decoding and saving run on a new
        // thread so the main thread is not blocked.
        mCameraView.captureImage(new CameraKitView.ImageCallback() {
            @Override
            public void onImage(final CameraKitView cameraKitView, final byte[] capturedImage) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        byte[] data = capturedImage;
                        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                        // Saves into FileUtil's KCamera directory and gets back the file path.
                        final String filePath = FileUtil.saveBitmap("KCamera", bitmap);
                        // mResults and the fragment switch are touched only on the main thread, so
                        // the result is posted back to the main looper.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // Cleared first so the list holds only the newest photo.
                                mResults.clear();
                                mResults.add(filePath);
                                returnResults();
                            }
                        });
                    }
                });
                thread.start();
            }

        });
    }

    public void cancel() {
        if(mCameraView == null){

        }
    }

    private void finish() {
        if(getActivity() != null){
            getActivity().finish();
        }
    }

    /**
     * 跳转到相册
     */
    private void openAlbum() {
        AuthBuriedPoint.ins().setAlbumClickNum();
        Intent intent = new Intent(getActivity(), MultiImageSelectorActivity.class);
        // Single selection, with a camera entry in the picker; the picked result comes back to
        // onActivityResult.
        intent.putExtra("show_camera", true);
        intent.putExtra("max_select_count", 1);
        intent.putExtra("select_count_mode", 0);
        // The auth type is the request code, and onActivityResult does not check it.
        startActivityForResult(intent, mAuthType);
    }

    @Override
    public void onStart() {
        super.onStart();
        // CameraKitView needs these lifecycle calls forwarded to it to open and release the
        // camera.
        mCameraView.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        mCameraView.onResume();
        if(first){
            // Plays once per return to the camera page, not on every resume.
            SoundPoolUtils.getInstance().play(getActivity(),R.raw.bugscaner_tts_auido,0);
            first = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mCameraView.onPause();
        // Stops the prompt when the page goes to the background.
        SoundPoolUtils.getInstance().stop();
    }

    @Override
    public void onStop() {
        mCameraView.onStop();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick leaves the current list and page unchanged.
        if(resultCode != Activity.RESULT_OK){
            return;
        }
        // 相册选完。
        if (data != null) {
            // The picker returns its paths under select_result; the field now points to that list
            // instead of the old one.
            mResults = data.getStringArrayListExtra("select_result");
            returnResults();
        }
    }
    
    private void returnResults() {
        // Skips the switch when the fragment is detached, since the posted capture result may
        // arrive late.
        if(getActivity() != null){
            iChangeF.change(false, mResults);
        }
    }

}
