/*
 * Fills a privacy dialog list with two kinds of row. Type 1 rows show the item's text. Type 2 rows
 * show two fixed resource strings whose last eight characters are clickable spans: one opens the
 * user agreement and the other the protection policy.
 */
package com.norvifen.truckerdriver.adapter;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.bean.NewFunctionItem;
import com.norvifen.truckerdriver.config.Config;
import com.norvifen.truckerdriver.listener.MyClickableSpan;
import com.norvifen.truckerdriver.listener.ProtectClickableSpan;

import java.util.List;

public class PrivacyDialogAdapter extends BaseMultiItemQuickAdapter<NewFunctionItem, BaseViewHolder> {

    public PrivacyDialogAdapter( List<NewFunctionItem> data) {
        super(data);
        // These type numbers must match the values NewFunctionItem reports as its item type, or
        // the rows get no layout.
        addItemType(1, R.layout.layout_new_function_item1);
        addItemType(2, R.layout.layout_privacy_item2);
    }

    @Override
    protected void convert(BaseViewHolder helper, NewFunctionItem item) {
        int viewType = helper.getItemViewType();
        switch (viewType) {
            case 1 :
                helper.setText(R.id.tv_content, item.getItemContent());
                break;
            case 2:
                showAuthRule(helper);
                break;
            // Rows of any other type are left unbound.
            default:
                break;
        }

    }

    /**
     * Ignores the item; all text comes from string resources and the URLs from Config.
     */
    private void showAuthRule(BaseViewHolder helper) {
        TextView tv = helper.getView(R.id.owner_auth_rule);
        String str = mContext.getResources().getString(R.string.first_owner_auth_rule);
        SpannableString sp = new SpannableString(str);
        MyClickableSpan clickableSpan = new MyClickableSpan(mContext, Config.getUserProtocol());
        // The span covers the last 8 characters: a 20-character string gets a span from 12 to 20.
        // A string shorter than 8 characters gives a negative start, and setSpan rejects it.
        sp.setSpan(clickableSpan, str.length() - 8,str.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        // setText replaces any text the view already holds, so rebinding does not repeat it.
        tv.setText(sp);
        // Without LinkMovementMethod the text view does not pass taps to the clickable span.
        tv.setMovementMethod(LinkMovementMethod.getInstance());

        TextView tv1 = helper.getView(R.id.owner_privacy_policy);
        String str1 = mContext.getResources().getString(R.string.privacy_policy);
        SpannableString sp1 = new SpannableString(str1);
        ProtectClickableSpan clickableSpan1 = new ProtectClickableSpan(mContext, Config.getProtectProtocol());
        sp1.setSpan(clickableSpan1, str1.length()-8,str1.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tv1.setText(sp1);
        tv1.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
