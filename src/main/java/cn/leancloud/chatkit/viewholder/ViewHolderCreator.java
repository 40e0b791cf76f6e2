package cn.leancloud.chatkit.viewholder;

import android.view.ViewGroup;

/**
 * Builds the view holders of a list; a holder class offers one as its static HOLDER_CREATOR.
 */
public interface ViewHolderCreator<VH extends LCIMCommonViewHolder> {
    VH createByViewGroupAndType(ViewGroup parent, int viewType);
}
