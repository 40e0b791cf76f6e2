/*
 * Shows a post's image URLs as circular thumbnails and opens a preview screen when one is tapped.
 * Either constructor holds the given list by reference and replaces null with an empty list. The
 * one-argument constructor leaves the context unset, so getView takes it from the parent view on
 * its first call. A tap starts PreviewImageActivity with the tapped URL, the whole list and the
 * position, using a shared-element transition from the thumbnail.
 */
package com.norvifen.truckerdriver.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.TApplication;
import com.norvifen.truckerdriver.activity.forums.PreviewImageActivity;
import com.norvifen.truckerdriver.utils.GlideUtils;
import com.norvifen.truckerdriver.widget.image.ImageBDInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ForumImgListAdapter extends BaseAdapter {
    protected Context mContext;

    private List<String> imgList;

    private ImageBDInfo bdInfo = new ImageBDInfo();

    public ForumImgListAdapter(Context context, List<String> imgList) {
        this.mContext = context;
        if (imgList == null)
            this.imgList = new ArrayList<>();
        else
            this.imgList = imgList;
    }


    public ForumImgListAdapter(List<String> datas) {
        if (datas == null)
            this.imgList = new ArrayList<>();
        else
            this.imgList = datas;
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // The click handler below casts this context to Activity, so whichever context is used
        // must be an Activity.
        if (mContext == null)
            mContext = parent.getContext();

        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) TApplication.getInstance()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.fragment_forum_img_item, null);
        }

        final String item = imgList.get(position);

        final ImageView iv_image = ViewHolder.get(view, R.id.forum_sendmsg_img);

        GlideUtils.getInstance().showImageCircle(mContext, imgList.get(position), iv_image, R.drawable.lcim_loading_image);

        iv_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PreviewImageActivity.class);
                intent.putExtra("image_url", item);
                // The list is cast to Serializable for the extra, so the list passed to the
                // constructor must be a serializable implementation such as ArrayList.
                intent.putExtra("imageList", (Serializable) imgList);
                intent.putExtra("position", position);
                // The thumbnail is the shared element under the name share_image_name; the preview
                // screen must use the same transition name for the animation to link the two
                // views.
                ActivityOptionsCompat compat = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity)mContext, iv_image, "share_image_name");
                ActivityCompat.startActivity((Activity)mContext, intent, compat.toBundle());
            }
        });

        return view;
    }
}
