/*
 * Shows a money-transfer chat bubble. initView inflates the transfer layout into the base holder's
 * content area and sets a caption that depends on the side. bindData then fills in the amount and
 * the note from an AVIMAccountMessage. initView must run before bindData, because bindData writes
 * to the views that initView looks up.
 */
package cn.leancloud.chatkit.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.leancloud.chatkit.R;
import cn.leancloud.chatkit.custom.AVIMAccountMessage;
import cn.leancloud.im.v2.AVIMMessage;

public class LCIMChatItemAccountHolder extends LCIMChatItemHolder {
    private TextView contentView;
    private TextView mTvAccount;
    private TextView mTvRemind;
    private Context mContext;

    public LCIMChatItemAccountHolder(Context context, ViewGroup root, boolean isLeft) {
        super(context, root, isLeft);
        mContext = context;
    }

    public void initView() {
        super.initView();
        // Both sides inflate the same layout and find the same three views. Only the caption
        // differs: the left side uses the owner-transfer string and the right side uses the accept
        // string.
        if (isLeft) {
            conventLayout.addView(View.inflate(getContext(), R.layout.lcim_layout_transfer_account, null));
            contentView = (TextView) itemView.findViewById(R.id.transfer_account_info_tv);
            mTvAccount = (TextView) itemView.findViewById(R.id.transfer_account_money);
            mTvRemind = (TextView) itemView.findViewById(R.id.transfer_account_remind_tv);

            contentView.setText(R.string.lcim_owner_transfer_account);

        } else {
            conventLayout.addView(View.inflate(getContext(), R.layout.lcim_layout_transfer_account, null));
            contentView = (TextView) itemView.findViewById(R.id.transfer_account_info_tv);
            mTvAccount = (TextView) itemView.findViewById(R.id.transfer_account_money);
            mTvRemind = (TextView) itemView.findViewById(R.id.transfer_account_remind_tv);

            contentView.setText(R.string.lcim_accept_transfer_account);
        }
    }

    @Override
    public void bindData(Object o) {
        super.bindData(o);
        // The cast throws ClassCastException if the item is not an AVIMMessage. Other message
        // types leave the views untouched, so a reused holder keeps its previous amount and note.
        AVIMMessage message = (AVIMMessage) o;
        if (message instanceof AVIMAccountMessage) {
            AVIMAccountMessage accountMessage = (AVIMAccountMessage) message;
            mTvAccount.setText(mContext.getString(R.string.lcim_transfer_account_num, accountMessage.getAccount()));
            // TextUtils.isEmpty treats null and "" the same way, so a missing note shows the
            // default reminder string.
            mTvRemind.setText(TextUtils.isEmpty(accountMessage.getRemind()) ? mContext.getResources().getString(R.string.lcim_transfer_account_remind) :
                    accountMessage.getRemind());
        }
    }
}
