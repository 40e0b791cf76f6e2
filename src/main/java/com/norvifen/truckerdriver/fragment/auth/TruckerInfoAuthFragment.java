/*
 * Holds two child authentication pages, one for the trucker and one for the truck, in one
 * placeholder and switches between them with hide and show transactions. initContentView sets the
 * layout and findView binds the tab labels and reject-reason views. initView reuses or creates
 * both pages, opens on the trucker page, and shows the stored verification failure message when
 * the verify flag is set. Each switch restyles the tab labels and posts a TruckerBackEvent with
 * the selected state on the default EventBus.
 */
package com.norvifen.truckerdriver.fragment.auth;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.common.eventbus.TruckerBackEvent;
import com.norvifen.truckerdriver.fragment.NewBaseFragment;
import com.norvifen.truckerdriver.fragment.auth.trucker.TruckAuthFragment;
import com.norvifen.truckerdriver.fragment.auth.trucker.TruckerAuthFragment;
import com.norvifen.truckerdriver.utils.camera.CaptureConfirmUtils;
import com.norvifen.truckerdriver.widget.NoPaddingTextView;
import com.jalvalor.sdk.TKUser;

import de.greenrobot.event.EventBus;

public class TruckerInfoAuthFragment extends NewBaseFragment {

    /**
     * Passed to both child pages when they are created, and decides whether the reject-reason row
     * is shown.
     */
    private boolean verfiy;
    public static final String VERFIY = "VERFIY";

    private TextView ivAuthProcess;
    private NoPaddingTextView tvRejectReason;
    private TextView tvTrucker;
    private TextView tvTruck;
    private TruckAuthFragment truckAuthFragment;
    private TruckerAuthFragment truckerAuthFragment;

    private RelativeLayout llRejectReason;


    @Override
    public void initContentView() {
        getToolbar().setVisibility(View.GONE);
        setContentView(R.layout.fragment_trucker_info_auth);
    }

    @Override
    protected void findView(View rootView) {
        super.findView(rootView);

        tvRejectReason = (NoPaddingTextView) rootView.findViewById(R.id.tv_reject_reason);
        llRejectReason = (RelativeLayout) rootView.findViewById(R.id.ll_reject_reason);
        ivAuthProcess = (TextView) rootView.findViewById(R.id.iv_auth_process);
        tvTrucker = (TextView) rootView.findViewById(R.id.tv_trucker);
        tvTruck = (TextView) rootView.findViewById(R.id.tv_truck);
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);

        CaptureConfirmUtils.ins().intiPicCount();

        // verfiy is read only here, so setVerfiy must be called before initView; later calls do
        // not reach the child pages.
        // Pages kept by the child manager from an earlier view are reused.
        truckerAuthFragment = (TruckerAuthFragment) getChildFragmentManager().findFragmentByTag(TruckerAuthFragment.class.getName());
        if(truckerAuthFragment == null){
            truckerAuthFragment = TruckerAuthFragment.newInstance(verfiy);
        }
        truckAuthFragment = (TruckAuthFragment) getChildFragmentManager().findFragmentByTag(TruckAuthFragment.class.getName());
        if(truckAuthFragment == null){
            truckAuthFragment = TruckAuthFragment.newInstance(verfiy);
        }

        // Opens on the trucker page; on the first run this also adds that page to the container.
        change(true);

        if(verfiy){
            llRejectReason.setVisibility(View.VISIBLE);
            // A null or empty failure message from the current user falls back to the
            // no_reject_reason string resource, so the row shows that text instead of nothing.
            if(TextUtils.isEmpty(TKUser.getCurrentUser().getVerifyFailError())){
                tvRejectReason.setCustomText(getString(R.string.no_reject_reason));
            }else {
                tvRejectReason.setCustomText(TKUser.getCurrentUser().getVerifyFailError());
            }

        }else {
            llRejectReason.setVisibility(View.GONE);
        }

    }

    /**
     * true selects the trucker page and false the truck page. The selected label is enabled and
     * bold, the other is disabled and normal, and ivAuthProcess is enabled only for the trucker
     * page. Both child pages must already exist, so call this only after initView.
     */
    public void change(boolean state) {
        ivAuthProcess.setEnabled(state);
        tvTrucker.setEnabled(state);
        tvTrucker.setTypeface(Typeface.defaultFromStyle(state ? Typeface.BOLD : Typeface.NORMAL));
        tvTruck.setEnabled(!state);
        tvTruck.setTypeface(Typeface.defaultFromStyle(!state ? Typeface.BOLD : Typeface.NORMAL));
        if(state){
            switchFragment(truckerAuthFragment);
        }else{
            switchFragment(truckAuthFragment);
        }
        // Posted on every call, including the first one from initView, so subscribers learn the
        // current page each time it is set.
        EventBus.getDefault().post(new TruckerBackEvent(state));
    }

    private void switchFragment(Fragment fragment) {
        // Uses this fragment's child manager, so the fragment must be attached when this runs.
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Adds a page only once, tagged with its class name; initView looks up that tag to reuse
        // the pages when the view is rebuilt.
        if(!fragment.isAdded()){
            transaction.add(R.id.fl_place_holder, fragment, fragment.getClass().getName());
        }
        // Hides both pages and then shows the target in the same transaction, so exactly one page
        // is visible after it runs. commit runs later on the main thread and throws if state has
        // already been saved.
        hideFraments(transaction);
        transaction.show(fragment).commit();
    }

    private void hideFraments(FragmentTransaction transaction) {
        transaction.hide(truckerAuthFragment);
        transaction.hide(truckAuthFragment);
    }


    public void setVerfiy(boolean verfiy) {
        this.verfiy = verfiy;
    }
}
