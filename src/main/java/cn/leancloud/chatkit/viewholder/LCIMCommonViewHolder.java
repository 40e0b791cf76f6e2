package cn.leancloud.chatkit.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base of the chat lists' view holders: inflates the row layout and binds one item of type T.
 */
public abstract class LCIMCommonViewHolder<T> extends RecyclerView.ViewHolder {
    public LCIMCommonViewHolder(Context context, ViewGroup root, int layoutRes) {
        super(LayoutInflater.from(context).inflate(layoutRes, root, false));
    }

    public Context getContext() {
        return itemView.getContext();
    }

    public abstract void bindData(T t);
}
