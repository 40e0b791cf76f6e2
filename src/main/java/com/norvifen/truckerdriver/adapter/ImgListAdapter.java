/*
 * Shows images from a list of ImageInfo entries. Each stored URL is first passed to
 * OssUtils.dealUrl, and the address it returns is loaded into the cell with Glide. Load results
 * are written back into the shared ImageInfo list: the decoded width and height on success, or a
 * fixed dimension on failure. A tap sends that same list, the tapped position and the stored URL
 * to the preview screen with a shared-element transition. The context comes from the constructor
 * or, failing that, from the parent view on the first getView, and it must be an Activity for the
 * tap to work.
 */
package com.norvifen.truckerdriver.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.TApplication;
import com.norvifen.truckerdriver.activity.forums.PreviewImageActivity;
import com.norvifen.truckerdriver.widget.image.ImageBDInfo;
import com.norvifen.truckerdriver.widget.image.ImageInfo;
import com.jalvalor.sdk.callback.IOssCallBack;
import com.jalvalor.sdk.oss.OssUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ImgListAdapter extends BaseAdapter {
    /**
     * Cast to Activity when an image is tapped, so a non-Activity context fails at that point.
     */
    protected Context mContext;
    private List<ImageInfo> imgList;
    /**
     * Overwritten by every successful load, so it holds the size of the most recently loaded
     * image, not of any particular position.
     */
    private ImageBDInfo bdInfo = new ImageBDInfo();

    /**
     * A null list becomes an empty one so getCount and getItem never see null. A given list is
     * kept by reference, so the size updates written during loading are visible to the caller's
     * list.
     */
    public ImgListAdapter(Context context, List<ImageInfo> imgList) {
        this.mContext = context;
        if(imgList == null){
            this.imgList = new ArrayList<ImageInfo>();
        } else {
            this.imgList = imgList;
        }
    }

    /**
     * Leaves mContext unset; getView fills it from the parent view.
     */
    public ImgListAdapter(List<ImageInfo> imgList) {
        if(imgList == null){
            this.imgList = new ArrayList<ImageInfo>();
        } else {
            this.imgList = imgList;
        }
    }


    @Override
    public int getCount() {
        return imgList.size();
    }

    @Override
    public Object getItem(int position) {
        return imgList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            LayoutInflater inflater = (LayoutInflater) TApplication.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.fragment_forum_img_item, null);
        }
        if (mContext == null) {
            mContext = parent.getContext();
        }

        // The stored URL is kept as is for the preview intent; only the loader uses the address
        // returned by dealUrl.
        String info = imgList.get(position).url;
        final ImageView iv_image = ViewHolder.get(convertView, R.id.forum_sendmsg_img);
        // position and iv_image are captured per bind, so a late answer still writes sizes into
        // the entry for that position.
        OssUtils.instance().dealUrl(info, new IOssCallBack() {
            @Override
            public void oss(String res) {
                // The request is tied to the application context, not the screen, and the loading
                // image serves as both placeholder and error drawable.
                Glide.with(TApplication.getInstance())
                        .applyDefaultRequestOptions(new RequestOptions()
                                .placeholder(com.norvifen.truckerdriver.R.drawable.lcim_loading_image)
                                .error(com.norvifen.truckerdriver.R.drawable.lcim_loading_image))
                        .load(res)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                iv_image.setImageResource(R.drawable.icon_fail);
                                Resources resources = TApplication.getInstance().getResources();
                                if (resources != null) {
                                    // On failure the entry gets the fixed message_img_size in both
                                    // dimensions, so the preview still has a size to use.
                                    imgList.get(position).width = resources.getDimensionPixelSize(R.dimen.message_img_size);
                                    imgList.get(position).height = resources.getDimensionPixelSize(R.dimen.message_img_size);
                                }
                                // Returning true stops Glide from applying its error drawable
                                // over the failure icon.
                                return true;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                // The drawable is copied into a bitmap only to read its pixel
                                // size, which is stored in the entry and in bdInfo.
                                Bitmap image = drawableToBitmap(resource);
                                imgList.get(position).width = image.getWidth();
                                imgList.get(position).height = image.getHeight();
                                bdInfo.width = image.getWidth();
                                bdInfo.height = image.getHeight();
                                // Returning false lets Glide put the loaded drawable into iv_image
                                // itself.
                                return false;
                            }
                        })
                        .into(iv_image);
            }
        });

        iv_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 启动PreviewActivity
                Intent intent = new Intent(mContext, PreviewImageActivity.class);
                intent.putExtra("image_url", info);
                // The list and every ImageInfo in it must be Serializable for this extra to be
                // written into the intent.
                intent.putExtra("imageList",(Serializable) imgList);
                intent.putExtra("position",position);
                // 实现共享元素效果
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(((Activity) mContext),
                                iv_image, "share_image_name");
                // The transition name passed to makeSceneTransitionAnimation must match the one on
                // the preview screen's image for the shared-element animation to run.
                ActivityCompat.startActivity(((Activity) mContext), intent, options.toBundle());
            }
        });

        return convertView;
    }
    /**
     * Draws the drawable onto a new bitmap of its intrinsic size. Opaque drawables use RGB_565,
     * which needs half the memory of the ARGB_8888 used for anything with transparency. setBounds
     * changes the drawable's own bounds as a side effect.
     */
    public Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight(),drawable.getOpacity() !=PixelFormat.OPAQUE?Bitmap.Config.ARGB_8888 :Bitmap.Config.RGB_565);
        Canvas canvas =new Canvas(bitmap);
        drawable.setBounds(0,0,drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
