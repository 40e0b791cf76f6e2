/*
 * Settings screen with a list of sub-pages and a logout action. initViews shows logout only for
 * users who are not anonymous, builds the rows with initData and binds them to a CommonAdapter.
 * Tapping a row opens the activity class stored in that row's Item. The password-manager row
 * appears only when the current user has a non-blank object ID, while the about row is always
 * present and always last.
 */
package com.norvifen.truckerdriver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.login.LoginManager;
import com.norvifen.truckerdriver.adapter.CommonAdapter;
import com.norvifen.truckerdriver.adapter.CommonViewHolder;
import com.norvifen.truckerdriver.utils.StringUtils;
import com.norvifen.truckerdriver.widget.dialog.NoTitleDialog;
import com.jalvalor.sdk.TKUser;

import java.util.ArrayList;

public class SettingsActivity extends NewBaseActivity {

    private ListView mListView;
    private TextView mLogoutLayout;
    private FrameLayout tvCheckForUpdates;
    /**
     * Rows in display order; built by initData and read by both the click listener and the
     * adapter.
     */
    private ArrayList<Item> mItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityContentView(R.layout.activity_settings);
        getToolbar()
                .setToolbarLineVisibility(false)
                .setCenterText(getString(R.string.settings_center))
                .setCenterTextBold()
                .leftBack(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
    }


    @Override
    public void findViews() {
        mListView = (ListView) findViewById(R.id.lv_listview);
        mLogoutLayout =  (TextView) findViewById(R.id.activity_settings_logout);
        tvCheckForUpdates = (FrameLayout) findViewById(R.id.tv_check_for_updates);
    }

    @Override
    public void initViews() {
        if (TKUser.getCurrentUser().getRole() == TKUser.TKRole.ANONYMOUS) {
            mLogoutLayout.setVisibility(View.GONE);
        } else {
            mLogoutLayout.setVisibility(View.VISIBLE);
        }
        mLogoutLayout.setOnClickListener(v -> setLogout());

        // Has to run before the click listener and the adapter read mItems.
        initData();
        mListView.setOnItemClickListener((parent, view, position, id) -> {
            // The list position indexes mItems directly, so rows and list entries must stay in the
            // same order.
            Intent intent = new Intent(SettingsActivity.this, mItems.get(position).className);
            startActivity(intent);
        });


        mListView.setAdapter(new CommonAdapter<Item>(this, mItems, R.layout.common_item_text_iv) {
            @Override
            public void convert(CommonViewHolder holder, Item data, int position) {
                holder.setText(R.id.tv_title, getString(data.resTextId));
                // Every row except the last gets a bottom divider; with two rows only the first
                // one does.
                if (position != (mItems.size()-1)) {
                    holder.getView(R.id.tv_title).setBackgroundResource(R.drawable.common_item_bg_line_bottom);
                }
            }
        });
    }

    private void initData() {
        mItems = new  ArrayList<>();

        TKUser tkUser = TKUser.getCurrentUser();
        // A blank object ID drops the password row, leaving About as the only entry.
        if (!StringUtils.isBlank(tkUser.getObjectId())) {
            mItems.add(new Item(R.string.passwprd_manager,PasswordManagerActivity.class));
        }
        mItems.add(new Item(R.string.settings_about,AboutUsActivity.class));
    }

    private void setLogout() {
        NoTitleDialog dialog = new NoTitleDialog(this);
        // Logout happens only after the user confirms in the dialog; dismissing it leaves the
        // session as it is.
        dialog.setMessage(R.string.set_confirm_logout)
                .setConfirmTextColor(R.color.trucker_red)
                .setConfirmButton(R.string.btn_confirm, (dialog1, which) -> LoginManager.getInstance().logout(SettingsActivity.this)).show();
    }



    /**
     * One list row: a string resource for its title and the activity class that a tap on it
     * starts.
     */
    private class Item{
        Item(int resTextId , Class cls){
            this.resTextId = resTextId;
            className = cls;
        }
        public int resTextId;
        public Class className;
    }
}
