/*
 * Composes and publishes a forum post from typed text or text shared in by another app, up to nine
 * pictures or one recorded video with its screenshot, an optional URL and an optional current
 * address. Incoming share intents, the album picker and the recorder all refill the same state:
 * mPhotoPaths, the grid list imgList with its blank "add" tile kept last, and the upload lists
 * articlePicList and articleVideo. On send, onRightTitleClick uploads the files through OssUtils
 * and adds their URLs to the TKArticle. It then posts SEND_ARICLE to a Handler so that sendArticle
 * publishes the post, broadcasts a RefreshForumMsgEvent and closes the screen. initImgList must
 * run before any addImageToAlbum, because each image is inserted just before the blank tile.
 */
package com.norvifen.truckerdriver.activity.forums;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.TApplication;
import com.norvifen.truckerdriver.activity.NewBaseActivity;
import com.norvifen.truckerdriver.adapter.ViewHolder;
import com.norvifen.truckerdriver.common.eventbus.RefreshForumMsgEvent;
import com.norvifen.truckerdriver.fragment.ForumDetail.ForumItemGridView;
import com.norvifen.truckerdriver.fragment.MenuDlgFragment;
import com.norvifen.truckerdriver.utils.ImageUtil;
import com.norvifen.truckerdriver.utils.MutiImageSelectorUtils;
import com.norvifen.truckerdriver.utils.ScreenUtils;
import com.norvifen.truckerdriver.utils.StringUtils;
import com.norvifen.truckerdriver.utils.ToastUtils;
import com.norvifen.truckerdriver.utils.Utils;
import com.norvifen.truckerdriver.utils.permission.PermissionUtils;
import com.norvifen.video.VideoRecordUtils;
import com.jalvalor.sdk.Dlog;
import com.jalvalor.sdk.TKArticle;
import com.jalvalor.sdk.callback.TKGetCallback;
import com.jalvalor.sdk.callback.TKResultCallback;
import com.jalvalor.sdk.oss.OssUtils;

import de.greenrobot.event.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import multi_image_selector.MultiImageSelectorActivity;

public class ForumSendMsgActivity extends NewBaseActivity {

    private final static int REQUEST_CODE_PICK_IMAGE = 0;
    private final static int REQUEST_CODE_CAPTURE_CAMEIA = 1;
    //启动录制界面的请求码
    private static int QUPAI_RECORD_REQUEST = 8;
    //获取当前地址的请求码
    private static final int CURRENTADDR = 100;
    //发送完成
    private static final int MSG_SEND_FINISH = 16;
    /**
     * sendText holds the post body; sendURL holds an optional link that is set on the article only
     * when its text is not the empty string.
     */
    private EditText sendText, sendURL;
    private ForumItemGridView imgGridView = null;
    private ImgListAdapter imgListAdapter = null;
    /**
     * Backing list for the grid, created lazily by getImgItem; the adapter stores and reads this
     * same field, so changes here show after notifyDataSetChanged.
     */
    private LinkedList<ImgItem> imgList;
    //图片缺省显示/
    private static String DEFAULT_IMG = "";
    /**
     * Local paths to upload; in video mode this holds only the screenshot path while articleVideo
     * holds the video path. Both lists are created in initViews.
     */
    private ArrayList<String> articlePicList = null;
    private ArrayList<String> articleVideo = null;
    private TKArticle article = null;
    /**
     * Message code that makes mHanlder call sendArticle.
     */
    private static final int SEND_ARICLE = 0x01;
    private String mAddr;
    private TextView mTvNowAddr;
    private ImageView mIvAddrIcon;
    private RelativeLayout mRLNowAddr;

    /**
     * Read from the "edit_place_holder" extra; when it is not blank it becomes the input hint and
     * switches the toolbar to the help-request title.
     */
    private String sendEditHint;

    /**
     * Paths of the current picture selection, handed back to the picker so the previous choice is
     * preselected.
     */
    private ArrayList<String> mPhotoPaths = new ArrayList<>();
    /**
     * This is static, so the limit is shared by every instance of this activity. It is reset to 9
     * when the activity is created, becomes 9 after an album pick and 1 after a video recording,
     * and it drives both the grid size and the picker's selection limit.
     */
    private static int MaxImage = 9;
    private String msgType = "image";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityContentView(R.layout.layout_forum_sendmsg);

        Intent intent = getIntent();
        // MaxImage is static, so a value of 1 left by a video recording in an earlier instance
        // would otherwise still cap this one.
        MaxImage = 9;
        handleIntent(intent);

    }

    private void handleIntent(Intent intent) {
        String action = intent.getAction();
        String type = intent.getType();

        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if ("text/plain".equals(type)) {
                handleSendText(intent); // Handle text being sent
            } else if (type.startsWith("image/")) {
                handleSendText(intent);
                handleSendImage(intent);
            }
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
            if (type.startsWith("image/")) {
                handleSendMultipleImages(intent); // Handle multiple images being sent
            }
        }
    }

    /**
     * Replaces the current input with EXTRA_TEXT, doing nothing when the extra is absent or the
     * input view has not been found yet.
     */
    void handleSendText(Intent intent) {
        String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
        if (sharedText != null) {
			// Update UI to reflect text being shared
            if (sendText != null) {
                sendText.setText(sharedText);
            }
        }
    }

    void handleSendImage(Intent intent) {
        Uri imageUri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (imageUri != null) {
			String filePath = ImageUtil.getRealFilePath(this, imageUri);
            // An image that resolves into the app's own data directory, or to no path at all, is
            // ignored, so nothing from private storage is shown or uploaded.
            if (isAppPrivateFile(filePath)) {
                return;
            }
			// Update UI to reflect image being shared
            mPhotoPaths = new ArrayList<String>();
            mPhotoPaths.add(filePath);
            // Reset the grid to just the blank tile before re-adding images, so positions in
            // imgList and articlePicList match index for index.
            initImgList();

            articlePicList.clear();
            Iterator iterator = mPhotoPaths.iterator();

            while (iterator.hasNext()) {
                String path = (String) iterator.next();
                // Each path goes into the grid and the upload list in the same order; the delete
                // button relies on that match.
                addImageToAlbum((Bitmap) null, path);

                try {
                    articlePicList.add(path);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            imgListAdapter.notifyDataSetChanged();

        }
    }

    void handleSendMultipleImages(Intent intent) {
        ArrayList<Uri> imageUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        if (imageUris != null && !imageUris.isEmpty()) {
			// Update UI to reflect multiple images being shared
            mPhotoPaths = new ArrayList<>();
            // At most MaxImage entries are looked at, and private files are dropped after that
            // cap. For example, 12 shared images with MaxImage 9 and two private files among the
            // first nine leave 7 images.
            int maxCount = Math.min(imageUris.size(), MaxImage) ;
            for (int i = 0 ;i < maxCount ;i++){
                Uri uri = imageUris.get(i) ;
                String filePath = ImageUtil.getRealFilePath(this,uri);
                if (isAppPrivateFile(filePath)) {
                    continue;
                }
                mPhotoPaths.add(filePath);
            }

            initImgList();

            articlePicList.clear();
            Iterator iterator = mPhotoPaths.iterator();

            while (iterator.hasNext()) {
                String path = (String) iterator.next();
                addImageToAlbum((Bitmap) null, path);

                try {
                    articlePicList.add(path);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            imgListAdapter.notifyDataSetChanged();

        }
    }

    /**
     * Resolves both paths with getCanonicalPath so ".." segments and symlinks cannot hide a file
     * inside this app's own data directory. An empty path returns true here. A path that cannot
     * be resolved returns true, so callers skip it.
     */
    private boolean isAppPrivateFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return true;
        }
        try {
            String path = new File(filePath).getCanonicalPath();
            String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
            // The separator is appended so a sibling such as "/d/appx/f" is not taken as inside
            // "/d/app"; the directory itself also counts as inside.
            return path.equals(dataDir) || path.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            return true;
        }
    }

    /**
     * Chooses hint and title by whether sendEditHint is blank; the cancel subtitle runs
     * onBackClick and the right-hand send text runs onRightTitleClick.
     */
    private void changTopBar() {
        sendText.setHint(StringUtils.isBlank(sendEditHint) ? getResources().getString(R.string.share_life) : sendEditHint);
        getToolbar().setNavigationIcon(null)
                .setSubtitle(getString(R.string.fragment_transmit_cancel), 14.0F, view -> onBackClick())
                .setCenterText(getString(StringUtils.isBlank(sendEditHint) ? R.string.fragment_sendmsg_title : R.string.fragment_requesthelp_title))
                .setRightText(getString(R.string.fragment_transmit_send), view -> onRightTitleClick());
    }

    @Override
    public void findViews() {
        imgGridView = findViewById(R.id.forum_sendmsg_image_gridview);
        sendText = findViewById(R.id.forum_sendmsg_input);
        sendText.requestFocus();
        sendURL = findViewById(R.id.forum_sendmsg_url);

        // getImgItem must create imgList before initImgList, which calls clear on it; the adapter
        // and the activity then share that one list.
        imgListAdapter = new ImgListAdapter(getImgItem());
        imgGridView.setAdapter(imgListAdapter);

        // Puts the single blank tile in place, so an empty grid shows one tap target.
        this.initImgList();
        imgListAdapter.notifyDataSetChanged();

        mRLNowAddr = findViewById(R.id.forum_sendmsg_rl_show_addr);
        mTvNowAddr = findViewById(R.id.forum_sendmsg_now_addr);
        mIvAddrIcon = findViewById(R.id.forum_sendmsg_addr_icon);

    }

    private void initImgList() {
        imgList.clear();
        ImgItem imgItem = new ImgItem();
        // An empty storeLocation marks this as the blank "add" tile; getView tests exactly that to
        // choose between the add tile and an image tile.
        imgItem.storeLocation = this.DEFAULT_IMG;
        imgItem.sendmsgImage = BitmapFactory.decodeResource(getResources(),
                R.drawable.forum_sendmsg_blank);

        imgList.add(imgItem);
    }

    private Boolean showURL = false;

    @Override
    public void initViews() {
        // The article and both upload lists are created here, so the send and result paths depend
        // on this having run. The address row starts hidden, and tapping it opens
        // CurrentAddrActivity with the CURRENTADDR request code.
        sendEditHint = getIntent().getStringExtra("edit_place_holder");
        changTopBar();
        article = new TKArticle();
        articlePicList = new ArrayList();
        articleVideo = new ArrayList();
        mRLNowAddr.setVisibility(View.GONE);
        mRLNowAddr.setOnClickListener(v -> {
            Intent intent = new Intent(ForumSendMsgActivity.this, CurrentAddrActivity.class);
            startActivityForResult(intent, CURRENTADDR);
        });
    }

    /**
     * Sends in one of three ways: a video with its screenshot, pictures only, or text only. Each
     * way ends by posting SEND_ARICLE, and the upload ways post it only after the upload succeeds.
     */
    public void onRightTitleClick() {


        String strText = sendText.getText().toString().trim();
        // Refuses to send when the trimmed text is blank, nothing is queued for upload and the
        // grid holds only the blank tile; for example, input "   " with no images shows the toast.
        if (StringUtils.isBlank(strText) && articlePicList.isEmpty() && imgList.size() <= 1) {
            Toast.makeText(getApplicationContext(), R.string.not_send_empty_text, Toast.LENGTH_SHORT).show();
            return;
        }

        // 首先上传图片

        showLoadingDialog();

        // The URL is not trimmed; only an exactly empty string is skipped.
        String strURL = sendURL.getText().toString();
        if (!strURL.equals("")) {
            article.setUrl(strURL);
        }

        // With a video queued, blank text falls back to the send_video string. Files are uploaded
        // only when both a screenshot and a video path exist; otherwise the article is published
        // without media.
        if (articleVideo.size() > 0) {
            article.setText(StringUtils.isBlank(strText) ? getString(R.string.send_video) : strText);
            if (articlePicList != null && articlePicList.size() > 0 && articleVideo != null && articleVideo.size() > 0) {

                // Upload order is the screenshot first, then the video.
                ArrayList<String> files = new ArrayList<>();
                files.add(articlePicList.get(0));
                files.add(articleVideo.get(0));

                postVideo(files, new TKResultCallback<List<String>>() {
                    @Override
                    public void onSuccess(List<String> mStrings) {
                        String picFile = articlePicList.get(0);
                        // The URL is built by passing only the part after the last "/" of the
                        // local path to getOssUrl; for example "/sdcard/a/b.jpg" gives "b.jpg".
                        picFile = picFile.substring(picFile.lastIndexOf("/") + 1);
                        String picUrl = OssUtils.instance().getOssUrl(picFile);
                        article.addPicture(picUrl);

                        String videoFile = articleVideo.get(0);
                        videoFile = videoFile.substring(videoFile.lastIndexOf("/") + 1);
                        String videoUrl = OssUtils.instance().getOssUrl(videoFile);
                        article.setVideo(videoUrl);

                        Dlog.d(TAG, videoFile + "-->" + picFile);
                        // The lists are cleared once their URLs are on the article, before
                        // publishing is queued.
                        articlePicList.clear();
                        articleVideo.clear();
                        mHanlder.sendEmptyMessage(SEND_ARICLE);
                    }

                    @Override
                    public void onFail(String e) {
                        // On upload failure the lists stay filled, so pressing send again uploads
                        // the same files again.
                        hideLoadingDialog();
                        showToast(e);
                    }
                });

            } else {
                mHanlder.sendEmptyMessage(SEND_ARICLE);
            }
        } else if (articlePicList.size() > 0) {
            article.setText(StringUtils.isBlank(strText) ? getString(R.string.send_picture) : strText);
            postPictures(articlePicList, new TKResultCallback<List<String>>() {
                @Override
                public void onSuccess(List<String> mStrings) {
                    // Every queued picture becomes a URL in selection order, built from its bare
                    // file name as in the video branch.
                    for (int i = 0; i <= articlePicList.size() - 1; i++) {
                        String file = articlePicList.get(i);
                        file = file.substring(file.lastIndexOf("/") + 1);
                        String url = OssUtils.instance().getOssUrl(file);
                        article.addPicture(url);
                    }
                    articlePicList.clear();
                    mHanlder.sendEmptyMessage(SEND_ARICLE);
                }

                @Override
                public void onFail(String e) {
                    hideLoadingDialog();
                    showToast(e);
                }
            });
        } else {
            // Text-only post; a blank text leaves the article's text untouched.
            if (!StringUtils.isBlank(strText)) {
                article.setText(strText);
            }
            mHanlder.sendEmptyMessage(SEND_ARICLE);
        }
    }

    /**
     * Built with the no-argument Handler on the thread that creates the activity, so sendArticle
     * runs on that thread even when an upload callback arrives on another one.
     */
    private Handler mHanlder = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == SEND_ARICLE) {
                sendArticle();
            }
        }
    };


    /**
     * On success the returned article is carried in a RefreshForumMsgEvent for subscribers, and
     * the screen finishes; on failure the loading dialog closes and the screen stays open with its
     * content.
     */
    public void sendArticle() {
        article.sendPublicStatus(new TKGetCallback<TKArticle>() {
            @Override
            public void onSuccess(TKArticle article) {
                showToast(R.string.send_massage_success);
                hideLoadingDialog();
                RefreshForumMsgEvent mEvent = new RefreshForumMsgEvent();
                mEvent.mTKArticle = article;
                EventBus.getDefault().post(mEvent);
                articlePicList.clear();
                finish();
            }

            @Override
            public void onFail(String reason) {
                hideLoadingDialog();
                showToast(reason);
            }
        });
    }

    /**
     * postPictures and postVideo both hand the whole list to OssUtils.uploadFiles with the same
     * trailing flag; the callback receives the result.
     */
    public void postPictures(ArrayList<String> fileList, TKResultCallback<List<String>> callback) {
        OssUtils.instance().uploadFiles(getApplicationContext(), fileList, callback, true);
    }

    public void postVideo(ArrayList<String> fileList, TKResultCallback<List<String>> callback) {
        OssUtils.instance().uploadFiles(getApplicationContext(), fileList, callback, true);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Creates imgList on first use and returns the same instance on every later call.
     */
    private LinkedList<ImgItem> getImgItem() {
        if (imgList == null) {
            imgList = new LinkedList<ImgItem>();
        }
        return imgList;
    }

    /**
     * storeLocation is empty only for the blank tile; image tiles carry the delete-icon bitmap in
     * imageDelete, and sendmsgImage is filled only on the blank tile.
     */
    private class ImgItem {
        Bitmap sendmsgImage = null;
        Bitmap imageDelete = null;
        String storeLocation = "";
    }

    private class ImgListAdapter extends BaseAdapter {

        /**
         * Caps the item count at MaxImage, which can hide the blank tile. With 9 images plus the
         * blank tile, 10 items become 9, so no add tile shows; after a video, the screenshot plus
         * the blank tile give 2 items capped to 1.
         */
        @Override
        public int getCount() {
            int count = 0;
            if (!(imgList.size() < MaxImage)) {
                count = MaxImage;
            } else {
                count = imgList.size();
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            return imgList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Assigns the outer imgList field itself, so the adapter and the activity always work on
         * one list.
         */
        ImgListAdapter(LinkedList<ImgItem> linkedList) {
            if (linkedList == null) {
                imgList = new LinkedList<ImgItem>();
            } else {
                imgList = linkedList;
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) TApplication.getInstance().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.fragment_forum_sendmsg_img_item, null);
            } else {
                view = convertView;
            }

            ImgItem sendmsgImage = imgList.get(position);

            ImageView msgImage = (ImageView) ViewHolder.get(view, R.id.forum_sendmsg_img);
            ImageView delImage = (ImageView) ViewHolder.get(view, R.id.forum_sendmsg_imgdelete_btn);
            if (!TextUtils.isEmpty(sendmsgImage.storeLocation)) {

                // The image file is decoded and scaled down by getBitmap every time the tile is
                // bound.
                msgImage.setImageBitmap(getBitmap(sendmsgImage.storeLocation));
                msgImage.setOnClickListener(null);
                delImage.setImageBitmap(sendmsgImage.imageDelete);
                delImage.setVisibility(View.VISIBLE);
                // Removes the same position from imgList, from mPhotoPaths when it is non-empty
                // (it is empty after a video), and from articlePicList. The position is captured
                // when the view is bound.
                delImage.setOnClickListener(v -> {
                    imgList.remove(position);
                    if (mPhotoPaths.size() > 0) {
                        mPhotoPaths.remove(position);
                    }

                    articlePicList.remove(position);

                    notifyDataSetChanged();
                });
            } else {
                msgImage.setImageBitmap(BitmapFactory
                        .decodeResource(getResources(), R.drawable.forum_sendmsg_blank));
                // Tapping the blank tile opens the photo/video menu.
                msgImage.setOnClickListener(v -> showDailog());
                delImage.setVisibility(View.GONE);
            }

            return view;
        }
    }

    /**
     * Hides the keyboard, then shows a menu: photo goes through requestPermission to the picker,
     * video opens the recorder, and the cancel item has no listener.
     */
    public void showDailog() {
        Utils.hideSoftwaredisk(this);
        MenuDlgFragment f = MenuDlgFragment.newInstance(4, 8, false, false, false, true);
        f.addMenuItem(new MenuDlgFragment.MenuItem(f, getString(R.string.photo), new MenuDlgFragment.OnMenuClickListener(f) {
            @Override
            public void onMenuClick() {
                ForumSendMsgActivity.this.requestPermission();
            }
        }).setMarginBottom(ScreenUtils.dpToPxInt(this, 4)));

        f.addMenuItem(new MenuDlgFragment.MenuItem(f, getString(R.string.video), new MenuDlgFragment.OnMenuClickListener(f) {
            @Override
            public void onMenuClick() {
                ForumSendMsgActivity.this.startRecordActivity();
            }
        }));

        f.addMenuItem(new MenuDlgFragment.MenuItem(f, getString(R.string.photo_video_cancel), null));
        f.show(getSupportFragmentManager(), "menu");
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK is ignored, including a cancelled address pick.
        if (resultCode != RESULT_OK)
            return;

        if (requestCode == REQUEST_CODE_PICK_IMAGE) {
            MaxImage = 9;
            // The assignment happens inside the test, so mPhotoPaths takes the "select_result"
            // value even when it is null, and the grid is left unchanged in that case.
            if (data != null && (mPhotoPaths = data.getStringArrayListExtra("select_result")) != null) {
                initImgList();

                articlePicList.clear();
                Iterator iterator = mPhotoPaths.iterator();

                while (iterator.hasNext()) {
                    String path = (String) iterator.next();
                    addImageToAlbum((Bitmap) null, path);

                    try {
                        articlePicList.add(path);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                imgListAdapter.notifyDataSetChanged();
            }
        } else if (requestCode == QUPAI_RECORD_REQUEST) {
            // After a recording only one item is allowed, which limits the grid and any later
            // picker to one.
            MaxImage = 1;
            processVideo(data);
        } else if (requestCode == CURRENTADDR) {
            // A non-empty address fills the label and uses the "now" icon; an empty one restores
            // the default label and icon. Either way the article's position name becomes mAddr.
            Bundle bundle = data.getExtras();
            mAddr = bundle.getString("nowaddress");
            if (!TextUtils.isEmpty(mAddr)) {
                mTvNowAddr.setText(mAddr);
                article.setPositionName(mAddr);
                mIvAddrIcon.setImageDrawable(getResources().getDrawable(R.drawable.forum_sendmsg_now_icon));
            } else {
                mTvNowAddr.setText(R.string.tab_current_addr);
                article.setPositionName(mAddr);
                mIvAddrIcon.setImageDrawable(getResources().getDrawable(R.drawable.now_addr_icon));
            }
        }
    }

    /**
     * Leaves the grid with the screenshot plus the blank tile and each upload list with exactly
     * one entry; mPhotoPaths is emptied, so the picker gets no preselection later.
     */
    private void processVideo(Intent data) {
        String screenShot = data.getStringExtra("video_screenshot");
        String videoPath = data.getStringExtra("video_uri");
        initImgList();
        mPhotoPaths = new ArrayList<>();
        addImageToAlbum((Bitmap) null, screenShot);

        try {
            articlePicList.clear();
            articleVideo.clear();
            articlePicList.add(screenShot);
            articleVideo.add(videoPath);
        } catch (Exception e) {
            e.printStackTrace();
        }

        imgListAdapter.notifyDataSetChanged();
    }

    /**
     * 启动短视频录制功能
     */
    private void startRecordActivity() {
        VideoRecordUtils.startRecordActivity(this,QUPAI_RECORD_REQUEST);
    }

    /**
     * Get image from album
     */
    void getImgFromAlbum() {
        // The picker shows a camera entry, allows up to MaxImage selections and preselects the
        // last choice; its result comes back to onActivityResult under REQUEST_CODE_PICK_IMAGE.
        Intent intent = new Intent(this, MultiImageSelectorActivity.class);
        intent.putExtra("show_camera", true);
        intent.putExtra("max_select_count", MaxImage);
        intent.putExtra("select_count_mode", 1);
        if (mPhotoPaths != null && mPhotoPaths.size() > 0) {
            // 上次选择的图片
            intent.putExtra("default_list", mPhotoPaths);
        }
        startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
    }

    private Bitmap getBitmap(String imgPath) {
        Bitmap bitmap = null;

        BitmapFactory.Options opts = new BitmapFactory.Options();
        // First pass reads only the dimensions; the returned bitmap is discarded.
        opts.inJustDecodeBounds = true; // 读取原始大小
        bitmap = BitmapFactory.decodeFile(imgPath, opts);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int picSize =
                this.getResources().getDimensionPixelSize(R.dimen.message_img_size);
        // Each side is divided by the tile size and rounded up, and the larger ratio becomes the
        // sample size, but only when both ratios exceed 1. For example, 4000x3000 with a 200 px
        // tile gives 20 and 15, so inSampleSize is 20; a 150 px tall image gives a height ratio of
        // 1 and is decoded at full size.
        int outHeight = (int) Math.ceil(opts.outHeight / (float) picSize);
        int outWidth = (int) Math.ceil(opts.outWidth / (float) picSize);
        if (outHeight > 1 && outWidth > 1) {
            if (outHeight > outWidth) {
                opts.inSampleSize = outHeight;
            } else {
                opts.inSampleSize = outWidth;
            }
        }
        opts.inJustDecodeBounds = false;
        try {
            // A failed decode is printed and null is returned.
            bitmap = BitmapFactory.decodeFile(imgPath, opts);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Inserts at size-1 to keep the blank tile last; the list must be non-empty, which initImgList
     * guarantees, otherwise the index would be -1.
     */
    void addImageToAlbum(Bitmap bitmap, String imgPath) {
        ImgItem imgItem = new ImgItem();
        imgItem.storeLocation = imgPath;
        imgItem.imageDelete = BitmapFactory.decodeResource(getResources(),
                R.drawable.forum_sendmsg_imgdelete);

        imgList.add(imgList.size() - 1, imgItem);
    }

    /**
     * 通过选择图片的路径，得到图片文件的Byte[]
     */
    private byte[] getByteFroPicFile(String fileSrc) throws Exception {
        // Starts at JPEG quality 90 and, while the output exceeds 100 KB, retries at 80, 70 and 60
        // before stopping. So there are at most four compressions and the result can still exceed
        // 100 KB; on any exception the bytes written so far are returned, possibly none.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            Bitmap bitmap = ImageUtil.loadBitmap(fileSrc, ScreenUtils.getScreenWidth(this), ScreenUtils.getScreenHeight(this));
            int quality = 90;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality,
                    byteArrayOutputStream);
            // 超过100KB时逐步降低质量压缩，最低到60
            while (byteArrayOutputStream.toByteArray().length > 100 * 1024 && quality > 60) {
                byteArrayOutputStream.reset();
                quality -= 10;
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, byteArrayOutputStream);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return byteArrayOutputStream.toByteArray();
    }

    private byte[] getByteFroVideoFile(String fileSrc) throws Exception {
        File file = new File(fileSrc);

        BufferedInputStream in = new BufferedInputStream(new FileInputStream(file));
        // The buffer is sized to file.length() cast to int, and the file is read with a single
        // read call.
        byte[] bytes = new byte[(int) file.length()];
        in.read(bytes);
        in.close();
        return bytes;
    }

    private boolean hasPermission() {
        // True only when both the read and write storage permissions are held.
        boolean has = PermissionUtils.hasPermission(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE});
        return has;
    }

    private void requestPermission() {
        // With permission the picker opens with the current paths and MaxImage. Without it, the
        // user is asked; a grant calls this method again, which then takes the first branch, while
        // a denial or an error shows a toast.
        if (hasPermission()) {
            MutiImageSelectorUtils selectorUtils = new MutiImageSelectorUtils(this,mPhotoPaths,MaxImage) ;
            selectorUtils.getImgFromAlbum();

        } else {
            PermissionUtils.requestPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe(hasPermission -> {
                        // The answer can arrive after the screen has begun finishing, and then it
                        // is dropped.
                        if (isFinishing()) return;
                        if (hasPermission) {
                            requestPermission();
                        } else {
                            ToastUtils.getInstance().showShortToast("使用此功能需开启读写权限");
                        }
                    }, throwable -> ToastUtils.getInstance().showShortToast("使用此功能需开启读写权限"));
        }
    }
}
