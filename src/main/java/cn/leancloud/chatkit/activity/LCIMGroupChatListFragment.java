/*
 * Shows the cached conversations that have more than two members, in the cache's sorted order. The
 * list is rebuilt on resume, on pull-to-refresh, and on EventBus events for typed messages,
 * offline-count changes, connection changes and long-clicks. The fragment registers in
 * onCreateView and unregisters in onDestroyView, so events only reach it while its views exist. An
 * empty-state view replaces the list when nothing qualifies.
 */
package cn.leancloud.chatkit.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.leancloud.chatkit.LCChatKit;
import cn.leancloud.chatkit.R;
import cn.leancloud.chatkit.adapter.LCIMCommonListAdapter;
import cn.leancloud.chatkit.cache.LCIMConversationItemCache;
import cn.leancloud.chatkit.event.LCIMConnectionChangeEvent;
import cn.leancloud.chatkit.event.LCIMConversationItemLongClickEvent;
import cn.leancloud.chatkit.event.LCIMIMTypeMessageEvent;
import cn.leancloud.chatkit.event.LCIMOfflineMessageCountChangeEvent;
import cn.leancloud.chatkit.view.LCIMRecycleViewDividerDecoration;
import cn.leancloud.chatkit.viewholder.LCIMGroupChatItemHolder;
import cn.leancloud.im.v2.AVIMConversation;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 群聊会话列表，只显示成员数大于2的会话
 */
public class LCIMGroupChatListFragment extends Fragment {
    protected SwipeRefreshLayout refreshLayout;
    protected RecyclerView recyclerView;
    protected LCIMCommonListAdapter<AVIMConversation> itemAdapter;
    protected LinearLayoutManager layoutManager;
    private RelativeLayout mRlEmptyView;
    private TextView mTvEmpty;
    private TextView mTvChatNumber;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lcim_conversation_list_fragment, container, false);
        refreshLayout =
                (SwipeRefreshLayout) view.findViewById(R.id.fragment_conversation_srl_pullrefresh);

        recyclerView =
                (RecyclerView) view.findViewById(R.id.fragment_conversation_srl_view);
        mRlEmptyView = (RelativeLayout) view.findViewById(R.id.rl_empty_news);
        mTvEmpty = (TextView) view.findViewById(R.id.tv_emptynews);
        // The spinner shows from creation until the first rebuild in onResume turns it off.
        refreshLayout.setRefreshing(true);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                updateConversationList();
            }
        });

        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(
                new LCIMRecycleViewDividerDecoration(getActivity(), LinearLayoutManager.VERTICAL, 1,
                        R.color.color7));

        // The adapter is given the holder class and creates holders of that type to bind each
        // conversation.
        itemAdapter = new LCIMCommonListAdapter<>(LCIMGroupChatItemHolder.class);
        recyclerView.setAdapter(itemAdapter);

        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateConversationList();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }


    public void onEvent(LCIMIMTypeMessageEvent event) {
        updateConversationList();
    }

    /**
     * A long-click deletes the conversation from the local item cache and then rebuilds the list,
     * so the row disappears.
     */
    public void onEvent(LCIMConversationItemLongClickEvent event) {
        if (null != event.conversation) {
            final String conversationId = event.conversation.getConversationId();
            LCIMConversationItemCache.getInstance().deleteConversation(conversationId);
            updateConversationList();
        }
    }

    /**
     * Rebuilds the whole list from cached ids on every call, so every trigger gives the same
     * result for the same cache. If the client is null, no conversations are added and the empty
     * view shows.
     */
    private void updateConversationList() {
        List<String> conversations =
                LCIMConversationItemCache.getInstance().getSortedConversationList();
        List<AVIMConversation> newConversations = new ArrayList<>();
        if (LCChatKit.getInstance().getClient() != null) {
            for (String con : conversations) {
                // More than two members is required. For example, a chat with members [a, b] is
                // skipped, while one with [a, b, c] is listed.
                if (LCChatKit.getInstance().getClient().getConversation(con).getMembers().size() > 2) {
                    newConversations.add(LCChatKit.getInstance().getClient().getConversation(con));
                }

            }
        }
        refreshLayout.setRefreshing(false);
        // The empty view shows only when no conversation passed the filter, such as when the cache
        // is empty or every cached chat has two or fewer members.
        mRlEmptyView.setVisibility(newConversations.size() >= 1 ? View.GONE : View.VISIBLE);
        mTvEmpty.setText(R.string.lcim_now_empty_news);
        itemAdapter.setDataList(newConversations);
        itemAdapter.notifyDataSetChanged();
    }


    public void onEvent(LCIMOfflineMessageCountChangeEvent event) {
        updateConversationList();
    }


    public void onEvent(LCIMConnectionChangeEvent event) {
        updateConversationList();
    }

}
