/*
 * Base class for the wallet fragments. It requires the host activity to implement
 * BackHandledInterface and registers each fragment with it on start, so the host knows which
 * fragment is current. Navigation goes through the showFragment overloads, which all replace the
 * content of this fragment's own container.
 */
package com.norvifen.truckerdriver.activity.wallet;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.fragment.NewBaseFragment;
import com.norvifen.truckerdriver.utils.Utils;

public abstract class BaseSupportFragment extends NewBaseFragment{

	/**
	 * A back-handling interface for Activity.
	 */
	public interface BackHandledInterface {
		void setSelectedFragment(BaseSupportFragment selectedFragment);
	}

	protected BackHandledInterface mBackHandledInterface;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fails fast in onCreate when the host lacks the interface, since onStart relies on it.
		if (!(getActivity() instanceof BackHandledInterface)) {
			throw new ClassCastException(
					"Hosting Activity must implement BackHandledInterface");
		} else {
				mBackHandledInterface = (BackHandledInterface) getActivity();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Mark this fragment as the selected Fragment.
		if (mBackHandledInterface != null)
			mBackHandledInterface.setSelectedFragment(this);
	}

	@Override
	public void showFragment(Fragment fragment, String tag) {
		showFragment(fragment, false, tag);
	}

	@Override
	public  void showFragment(Fragment fragment, boolean addToBackStack, String tag ) {
		// The argument order differs from the target method's. The caller's addToBackStack becomes
		// popBackStack, while addToBackStack and animate are both passed as true.
		showFragment(fragment,true, true, addToBackStack,tag);
	}

	@Override
	protected void showFragment(Fragment fragment, boolean addToBackStack,
			boolean animate, boolean popBackStack, String tag ) {
		if (fragment == null) {
			return;
		}
		FragmentManager fm = getFragmentManager();
		if (fm == null) {
			return;
		}
		// This fragment's container id, so the new fragment replaces it in place.
		int id = getId();
		if (popBackStack) {
			// Popping happens immediately, before the replace transaction is built.
			fm.popBackStackImmediate();
		}
		FragmentTransaction ft = fm.beginTransaction();
		if (animate) {
			ft.setCustomAnimations(R.anim.slide_left_in, 0, 0,
					R.anim.slide_right_out);
		}
		ft.replace(id, fragment, tag);
		if (addToBackStack) {
			ft.addToBackStack(null);
		}
		ft.commit();
	}

	/**
	 * 初始化tabhost的一个选项卡
	 */
	protected void initTabView(View view, int imageResId, int stringResId) {
		ImageView item_iv = view.findViewById(R.id.item_iv);
		TextView item_tv = view.findViewById(R.id.item_tv);
		item_iv.setImageResource(imageResId);
		item_tv.setText(stringResId);
	}

	@Override
	public void onBackClick() {
		super.onBackClick();
		Utils.hideSoftwaredisk(getActivity());
	}

	/**
	 * 当按下手机返回键的时候，Fragment可以实现此方法，拦截返回事件
	 *
	 * @return true：拦截
	 * false：不拦截
	 */
	protected boolean onBackPressed() {
		// The default does not intercept; subclasses return true to consume the back press.
		return false;
	}

}
