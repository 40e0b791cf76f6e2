/*
 * Small replacement for the MultiImageSelector library module (multi_image_selector), which no
 * registry serves: picks pictures from the device's media store, or takes one with the camera,
 * and returns their file paths. Extras: show_camera (boolean), max_select_count (int),
 * select_count_mode (0 single, 1 multiple), default_list (paths already chosen). Result extra:
 * select_result (ArrayList of paths).
 */
package multi_image_selector;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import multi_image_selector.utils.MutiChangeStatusbar;

/**
 * Builds its whole screen in code: a title bar with a done button over a three-column grid fed by
 * ImageAdapter. mImages holds every listed picture and mSelected the chosen paths; a grid position
 * maps into mImages shifted by one while the camera cell is shown.
 */
public class MultiImageSelectorActivity extends Activity {
    public static final String EXTRA_SHOW_CAMERA = "show_camera";
    public static final String EXTRA_SELECT_COUNT = "max_select_count";
    public static final String EXTRA_SELECT_MODE = "select_count_mode";
    public static final String EXTRA_DEFAULT_SELECTED_LIST = "default_list";
    public static final String EXTRA_RESULT = "select_result";
    public static final int MODE_SINGLE = 0;
    /**
     * Request code for the camera capture, checked in onActivityResult.
     */
    private static final int REQUEST_CAMERA = 100;
    private static final int REQUEST_PERMISSION = 101;
    private static final int THEME_COLOR = 0xFF2A2A2A;

    /**
     * Every path found by loadImages, in the order the grid shows them.
     */
    private final ArrayList<String> mImages = new ArrayList<>();
    /**
     * Replaced by a copy of default_list when one is given, so later picks do not change the list
     * read from the intent.
     */
    private ArrayList<String> mSelected = new ArrayList<>();
    private boolean mShowCamera;
    private boolean mSingle;
    private int mMaxCount;
    private TextView mDoneButton;
    private BaseAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MutiChangeStatusbar.setStatusBarcolor(this, THEME_COLOR);
        Intent intent = getIntent();
        // Without extras: camera shown, at most 9 pictures and multiple mode; any mode value other
        // than 0 means multiple.
        mShowCamera = intent.getBooleanExtra(EXTRA_SHOW_CAMERA, true);
        mMaxCount = intent.getIntExtra(EXTRA_SELECT_COUNT, 9);
        mSingle = intent.getIntExtra(EXTRA_SELECT_MODE, 1) == MODE_SINGLE;
        ArrayList<String> defaults = intent.getStringArrayListExtra(EXTRA_DEFAULT_SELECTED_LIST);
        if (defaults != null) mSelected = new ArrayList<>(defaults);

        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setBackgroundColor(THEME_COLOR);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView title = new TextView(this);
        title.setText("图片");
        title.setTextColor(Color.WHITE);
        title.setTextSize(18);
        title.setPadding(pad, pad, pad, pad);
        // Zero width with weight 1 lets the title take whatever space the done button leaves.
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        mDoneButton = new TextView(this);
        mDoneButton.setTextColor(Color.WHITE);
        mDoneButton.setPadding(pad, pad, pad, pad);
        mDoneButton.setOnClickListener(v -> finishWith(mSelected));
        // Single mode has no done button, since a tap on a picture finishes at once.
        mDoneButton.setVisibility(mSingle ? View.GONE : View.VISIBLE);
        bar.addView(mDoneButton);
        root.addView(bar);

        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        grid.setHorizontalSpacing(4);
        grid.setVerticalSpacing(4);
        mAdapter = new ImageAdapter();
        grid.setAdapter(mAdapter);
        grid.setOnItemClickListener((parent, view, position, id) -> onItemClick(position));
        // Zero height with weight 1 gives the grid all the height below the bar.
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        // Shows the starting count; e.g. two defaults and the default maximum give 完成(2/9).
        updateDoneButton();

        // From Android 13 on, reading pictures needs READ_MEDIA_IMAGES instead of the storage read
        // permission.
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
        // Before Android 6 permissions are granted at install, so the pictures load at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{permission}, REQUEST_PERMISSION);
        } else {
            loadImages();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // On a denial the grid keeps only the camera cell, if shown; only the first result is
        // checked, as only one permission is asked for.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadImages();
        }
    }

    /** The media store's pictures that still exist as files, newest first. */
    private void loadImages() {
        mImages.clear();
        // Asks only for the file path column, newest first by time added; try-with-resources
        // closes the cursor.
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows with a null path or a file that no longer exists are skipped.
                if (path != null && new File(path).exists()) mImages.add(path);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    private void onItemClick(int position) {
        // The camera cell is position 0 only while it is shown.
        if (mShowCamera && position == 0) {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
            return;
        }
        // getItem undoes the camera offset, so this is a picture path.
        String path = (String) mAdapter.getItem(position);
        if (mSingle) {
            ArrayList<String> result = new ArrayList<>();
            result.add(path);
            finishWith(result);
        } else if (mSelected.contains(path)) {
            // A second tap on a chosen picture unchooses it.
            mSelected.remove(path);
        } else if (mSelected.size() >= mMaxCount) {
            // At the limit a new pick is refused; e.g. with max 9 and nine chosen, a tenth tap
            // only shows the toast.
            Toast.makeText(this, "最多选择" + mMaxCount + "张图片", Toast.LENGTH_SHORT).show();
        } else {
            mSelected.add(path);
        }
        updateDoneButton();
        // Redraws the grid so the check marks follow mSelected.
        mAdapter.notifyDataSetChanged();
    }

    private void updateDoneButton() {
        mDoneButton.setText("完成(" + mSelected.size() + "/" + mMaxCount + ")");
    }

    /** A camera shot is saved as a JPEG file and returned with the pictures already chosen. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other requests, a cancelled capture and a result without extras.
        if (requestCode != REQUEST_CAMERA || resultCode != RESULT_OK || data == null || data.getExtras() == null) {
            return;
        }
        // Without an output file given, the camera app returns its picture as a Bitmap in the data
        // extra.
        Object shot = data.getExtras().get("data");
        if (!(shot instanceof Bitmap)) return;
        // Saved in the external cache when there is one, otherwise in the internal cache; the
        // milliseconds keep file names apart.
        File file = new File(getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir(),
                "IMG_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            ((Bitmap) shot).compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Toast.makeText(this, "保存照片失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // In single mode the shot is the whole result; in multiple mode it is added after the
        // pictures already chosen.
        ArrayList<String> result = mSingle ? new ArrayList<>() : new ArrayList<>(mSelected);
        result.add(file.getAbsolutePath());
        finishWith(result);
    }

    /**
     * Returns RESULT_OK with the given paths, which can be empty when done is pressed with nothing
     * chosen.
     */
    private void finishWith(ArrayList<String> paths) {
        Intent data = new Intent();
        data.putStringArrayListExtra(EXTRA_RESULT, paths);
        setResult(RESULT_OK, data);
        finish();
    }

    /** Square cells: the camera cell first when shown, then the pictures with their check marks. */
    private class ImageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // One extra cell for the camera when it is shown.
            return mImages.size() + (mShowCamera ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            // Null for the camera cell, otherwise the index shifted back; e.g. with the camera
            // shown, position 3 is mImages[2].
            return mShowCamera && position == 0 ? null : mImages.get(mShowCamera ? position - 1 : position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context context = parent.getContext();
            // A new cell on each call; its onMeasure passes the width spec as the height too, so
            // every cell is a square as wide as its column.
            FrameLayout cell = new FrameLayout(context) {
                @Override
                protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                    super.onMeasure(widthMeasureSpec, widthMeasureSpec);
                }
            };
            String path = (String) getItem(position);
            // A null item means the camera cell.
            if (path == null) {
                TextView camera = new TextView(context);
                camera.setText("拍照");
                camera.setGravity(Gravity.CENTER);
                camera.setTextColor(Color.WHITE);
                camera.setBackgroundColor(Color.DKGRAY);
                cell.addView(camera, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return cell;
            }
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setBackgroundColor(Color.LTGRAY);
            cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Glide loads and scales the file off the main thread.
            Glide.with(context).load(new File(path)).into(image);
            if (!mSingle) {
                boolean checked = mSelected.contains(path);
                TextView check = new TextView(context);
                check.setText(checked ? "✓" : "");
                check.setGravity(Gravity.CENTER);
                check.setTextColor(Color.WHITE);
                check.setBackgroundColor(checked ? 0xFFE02020 : 0x80000000);
                int size = (int) (24 * context.getResources().getDisplayMetrics().density);
                cell.addView(check, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END));
                // Chosen pictures are also darkened, besides the red check box.
                if (checked) image.setColorFilter(0x55000000);
            }
            return cell;
        }
    }
}
