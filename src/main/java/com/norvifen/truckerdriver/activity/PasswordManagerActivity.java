/*
 * Lists the password-change entries, each with a title resource and the activity to open on tap.
 * Both entries appear only when the current user has a non-blank objectId; otherwise the list
 * stays empty.
 */
package com.norvifen.truckerdriver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.adapter.CommonAdapter;
import com.norvifen.truckerdriver.adapter.CommonViewHolder;
import com.norvifen.truckerdriver.utils.StringUtils;
import com.jalvalor.sdk.TKUser;

import java.util.ArrayList;
import java.util.List;

public class PasswordManagerActivity extends NewBaseActivity {
    private ListView     mListView;
    private List<Item>   mItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityContentView(R.layout.activity_password_manager);
        getToolbar().setCenterText(R.string.passwprd_manager);
    }

    @Override
    public void findViews() {
        mListView = (ListView) findViewById(R.id.listview);
    }

    @Override
    public void initViews() {
        initData();
        // The tapped position indexes mItems, the same list the adapter shows, and opens that
        // entry's activity class.
        mListView.setOnItemClickListener((parent, view, position, id) -> startActivity(new Intent(PasswordManagerActivity.this, mItems.get(position).clazz)));
        mListView.setAdapter(new CommonAdapter<Item>(this, mItems, R.layout.common_item_text_iv) {
            @Override
            public void convert(CommonViewHolder holder, Item item, int position) {
                holder.setText(R.id.tv_title, getString(item.resTextId));
                // Every row except the last gets the bottom divider background.
                if(position != mItems.size() - 1)
                    holder.getView(R.id.tv_title).setBackgroundResource(R.drawable.common_item_bg_line_bottom);
            }
        });
    }

    private void initData() {
        mItems = new ArrayList<>();
        // With a blank objectId the list is empty, so the screen shows no rows.
        if (!StringUtils.isBlank(TKUser.getCurrentUser().getObjectId())) {
            mItems.add(new Item(R.string.revise_transfer_password, SetPaymentPasswordActivity.class));
            mItems.add(new Item(R.string.revise_login_password, ModifyLoginPasswordActivity.class));
        }
    }

    /**
     * Pairs a string resource for the row title with the activity class started on tap.
     */
    private class Item {
        Item(int resTextId, Class clazz) {
            this.resTextId = resTextId;
            this.clazz = clazz;
        }
        private int resTextId;
        private Class clazz;
    }
}
