/*
 * Builds the list of conversations from LCIMConversationItemCache. Each refresh reads the cache's
 * sorted ids, turns each id into the open client's conversation object, and hands the whole list
 * to the adapter, showing the empty view when there are none. Refreshes happen on resume, on pull
 * to refresh, and on EventBus events for new messages, offline messages and connection changes. A
 * long-press event first deletes that conversation from the cache, then refreshes.
 */
package cn.leancloud.chatkit.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import cn.leancloud.im.v2.AVIMClient;
import cn.leancloud.im.v2.AVIMConversation;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * All conversations of the user, from the conversation cache, the latest first. A row opens the
 * conversation; a long press drops it from the list.
 */
public class LCIMConversationListFragment extends Fragment {
    private SwipeRefreshLayout refreshLayout;
    private LCIMCommonListAdapter<AVIMConversation> itemAdapter;
    private View emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lcim_conversation_list_fragment, container, false);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.fragment_conversation_srl_pullrefresh);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.fragment_conversation_srl_view);
        emptyView = view.findViewById(R.id.rl_empty_news);
        ((TextView) view.findViewById(R.id.tv_emptynews)).setText(R.string.lcim_now_empty_news);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                updateConversationList();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new LCIMRecycleViewDividerDecoration(getActivity(), LinearLayoutManager.VERTICAL, 1, R.color.color7));
        itemAdapter = new LCIMCommonListAdapter<>(LCIMGroupChatItemHolder.class);
        recyclerView.setAdapter(itemAdapter);
        // The fragment registers once the views exist and unregisters in onDestroyView. So events
        // arrive only while refreshLayout and the adapter are set up.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes on every return to the screen, so unread counts cleared by the chat screen are
        // shown.
        updateConversationList();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(LCIMIMTypeMessageEvent event) {
        updateConversationList();
    }

    public void onEventMainThread(LCIMOfflineMessageCountChangeEvent event) {
        updateConversationList();
    }

    public void onEventMainThread(LCIMConnectionChangeEvent event) {
        updateConversationList();
    }

    public void onEventMainThread(LCIMConversationItemLongClickEvent event) {
        if (event.conversation != null) {
            // Only the cache entry is deleted; nothing else is done to the conversation here.
            // Refreshing right after removes its row.
            LCIMConversationItemCache.getInstance().deleteConversation(event.conversation.getConversationId());
            updateConversationList();
        }
    }

    /**
     * Lists the cached conversations; before the IM client is open the list is empty.
     */
    private void updateConversationList() {
        List<AVIMConversation> conversations = new ArrayList<>();
        AVIMClient client = LCChatKit.getInstance().getClient();
        if (client != null) {
            // Each id becomes the client's own conversation object, so the rows show the
            // conversation as the client knows it.
            for (String id : LCIMConversationItemCache.getInstance().getSortedConversationList()) {
                conversations.add(client.getConversation(id));
            }
        }
        // The list is built synchronously from the cache, so the pull-to-refresh spinner stops
        // right away.
        refreshLayout.setRefreshing(false);
        emptyView.setVisibility(conversations.isEmpty() ? View.VISIBLE : View.GONE);
        itemAdapter.setDataList(conversations);
        itemAdapter.notifyDataSetChanged();
    }
}
