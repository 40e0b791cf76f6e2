/*
 * Lists group chat members from a ChatInfo list, one row each with avatar and name, and reports
 * taps through a listener set after construction. The list is kept by reference, not copied. Each
 * row shows the name and URL stored on its ChatInfo, or asks the profile cache when either is
 * missing. Row views come from lcim_group_chat_list_item, so its ids must match those MemberHolder
 * looks up.
 */
package cn.leancloud.chatkit.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.leancloud.chatkit.R;
import cn.leancloud.chatkit.bean.ChatInfo;
import cn.leancloud.chatkit.utils.LCIMReflectUserUtils;
import cn.leancloud.chatkit.utils.LCIMUserUilts;
import cn.leancloud.chatkit.view.LCIMCircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The members of a group chat, one row each (avatar and name); tapping a row reports that
 * member's id.
 */
public class LCIMGroupChatListAdapter extends RecyclerView.Adapter<LCIMGroupChatListAdapter.MemberHolder> {
    private final Context context;
    private final List<ChatInfo> members;
    /**
     * Null until setOnItemClickLintener is called; taps made before that are ignored.
     */
    private onRecycleViewItemClickLintener itemClickListener;

    public interface onRecycleViewItemClickLintener {
        void onItemClick(View view, String toPeerId);
    }

    public LCIMGroupChatListAdapter(Context context, List<ChatInfo> members) {
        this.context = context;
        // A null list is treated as a chat with no members, so getItemCount returns 0.
        this.members = members == null ? new ArrayList<ChatInfo>() : members;
    }

    public void setOnItemClickLintener(onRecycleViewItemClickLintener listener) {
        itemClickListener = listener;
    }

    @Override
    public MemberHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MemberHolder(LayoutInflater.from(context).inflate(R.layout.lcim_group_chat_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MemberHolder holder, int position) {
        final ChatInfo member = members.get(position);
        // Without a name or avatar the member's profile is looked up by id.
        if (TextUtils.isEmpty(member.getName()) || TextUtils.isEmpty(member.getUrl())) {
            // The profile cache fills both views in its callback, which may arrive after this
            // method returns if the user has to be fetched.
            LCIMReflectUserUtils.setUserInfo(context, member.getId(), holder.nameView, holder.avatarView);
        } else {
            holder.nameView.setText(member.getName());
            LCIMUserUilts.displayAvatar(holder.avatarView, member.getUrl());
        }
        // A new listener is set on every bind, replacing the one left by the row's previous
        // member, so a recycled row reports the member it shows now.
        holder.rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(view, member.getId());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return members.size();
    }

    static class MemberHolder extends RecyclerView.ViewHolder {
        final LCIMCircleImageView avatarView;
        final TextView nameView;
        final View rowView;

        /**
         * All three ids must exist in the inflated layout.
         */
        MemberHolder(View itemView) {
            super(itemView);
            avatarView = (LCIMCircleImageView) itemView.findViewById(R.id.conversation_item_iv_avatar);
            nameView = (TextView) itemView.findViewById(R.id.conversation_item_tv_name);
            rowView = itemView.findViewById(R.id.conversation_item_rl);
        }
    }
}
