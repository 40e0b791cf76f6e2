/*
 * Maps a letter picked on a quick index bar to a scroll position. It walks the friend list in
 * order and scrolls the bound view to the first friend whose name's pinyin first character equals
 * that letter. It then passes the letter to an optional display listener. Each constructor binds
 * only one of the two views, a ListView or a SwipRecycleView.
 */
package com.norvifen.truckerdriver.listener;

import android.widget.ListView;

import com.norvifen.truckerdriver.bean.FriendsItem;
import com.norvifen.truckerdriver.utils.PinYinUtil;
import com.norvifen.truckerdriver.widget.QuickIndexView;
import com.norvifen.truckerdriver.widget.SwipRecycleView;

import java.util.List;

/**
 * 快速索引点击事件
 * **/
public class CustomOnLetterChangeListener implements QuickIndexView.OnLetterChangeListener {
	private List<FriendsItem> userList;
	private ListView mListView;
	private OnShowCurrentLetterListener mListener;
	private SwipRecycleView mSwipRecycleView;

	public CustomOnLetterChangeListener(List<FriendsItem> userList, ListView mListView) {
		this.userList = userList;
		this.mListView = mListView;
	}

	public CustomOnLetterChangeListener(List<FriendsItem> userList, SwipRecycleView mSwipRecycleView) {
		this.userList = userList;
		this.mSwipRecycleView = mSwipRecycleView;
	}

	@Override
	public void onLetterChange(String letter) {
		// The scan uses the first match in list order, so the view lands at the top of that
		// letter's run. If no name matches, nothing scrolls, but the letter is still reported to
		// the listener below.
		for (int i = 0; i < userList.size(); i++) {
			String pinYinFirstChar = PinYinUtil.getPinYinFirstChar(userList.get(i).getUser().getName());
			//查到匹配的第一个对象上，并结束遍历
			if(pinYinFirstChar.equals(letter)){
				if (mSwipRecycleView != null)
					mSwipRecycleView.smoothScrollToPosition(i);
				else if (mListView != null)
					mListView.smoothScrollToPosition(i);
				break;
			}
		}
		if (mListener != null)
			mListener.showLetter(letter);
	}

	public void setOnShowCurrentLetterListener(OnShowCurrentLetterListener mListener) {
		this.mListener = mListener;
	}

	public interface OnShowCurrentLetterListener {
		void showLetter(String currentLetter);
	}
}
