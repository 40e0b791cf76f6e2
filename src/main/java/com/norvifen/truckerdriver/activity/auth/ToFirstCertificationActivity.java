/*
 * Hosts the trucker identity-verification form inside a single TruckerInfoAuthFragment. The
 * activity reads a verify flag and a tag from its launch intent, resets the shared AuthUtils state
 * and places the fragment in the container. State changes that arrive through IChangeState are
 * forwarded to that fragment. Activity results are pushed down to every attached fragment and all
 * their nested children. The toolbar arrow and the hardware back key both go through dealBack,
 * which uses the tag and a flag set by TruckerBackEvent to decide between finishing and calling
 * change(true) on the fragment.
 */
package com.norvifen.truckerdriver.activity.auth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.NewBaseActivity;
import com.norvifen.truckerdriver.common.eventbus.TruckerBackEvent;
import com.norvifen.truckerdriver.fragment.auth.TruckerInfoAuthFragment;
import com.norvifen.truckerdriver.fragment.auth.trucker.IChangeState;
import com.norvifen.truckerdriver.util.auth.AuthUtils;

import java.util.List;

public class ToFirstCertificationActivity extends NewBaseActivity implements IChangeState {
    /**
     * Intent extra keys shared by both start overloads and initViews; VerfiyFailedActivity
     * declares matching keys.
     */
    public static final String VERFIY_RESULT = "VERFIY_RESULT";
    public static final String VERFIY_TAG = "VERFIY_TAG";
    private TruckerInfoAuthFragment truckerInfoAuthFragment;
    private boolean verfiy;
    /**
     * Holds -1 when the intent carries no tag; only the value 0 lets flag decide what back does.
     */
    private int tag;
    //默认支持返回，true  判断
    private boolean flag=true;
    /**
     * 直接调起实名认证页子入口
     *
     * @param c
     */
    public static void start(Context c) {
        c.startActivity(new Intent(c, ToFirstCertificationActivity.class));
    }


    /**
     * Use this overload to pass the verify flag and the tag that dealBack later reads.
     */
    public static void start(Context c, boolean verfiy, int tag) {
        Intent intent = new Intent(c, ToFirstCertificationActivity.class);
        intent.putExtra(VERFIY_RESULT, verfiy);
        intent.putExtra(VERFIY_TAG, tag);
        c.startActivity(intent);
    }

    public ToFirstCertificationActivity() {
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityContentView(R.layout.activity_first_certification_to);
    }

    @Override
    public void findViews() {

    }


    @Override
    public void initViews() {
        getToolbar().findViewById(R.id.toolbar_line).setVisibility(View.GONE);
        // The plain start(Context) leaves both extras unset, so verfiy becomes false and tag
        // becomes -1, and back then always finishes.
        verfiy = getIntent().getBooleanExtra(VERFIY_RESULT, false);
        tag = getIntent().getIntExtra(VERFIY_TAG,-1);
        // Clears the shared auth state before the form is shown, so a new session starts empty.
        AuthUtils.ins().clearState();
        if(truckerInfoAuthFragment==null){
            truckerInfoAuthFragment = new TruckerInfoAuthFragment();
        }
        // Only a true value is pushed to the fragment; with false the fragment keeps its own
        // default.
        if(verfiy){
            truckerInfoAuthFragment.setVerfiy(true);
        }
        FragmentManager fm=getSupportFragmentManager();
        FragmentTransaction fragmentTransaction=fm.beginTransaction();
        getToolbar().setCenterText(R.string.trucker_auth_title).leftBack(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            dealBack();
            }
        });
        // replace swaps out any fragment already in fl_replace_auth, so only this form stays in
        // the container.
        fragmentTransaction.replace(R.id.fl_replace_auth,truckerInfoAuthFragment).commit();
    }

    @Override
    public void change(boolean is) {
        truckerInfoAuthFragment.change(is);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    @Override                                                                           
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The fragment list is re-read on each pass, and null entries are logged and skipped
        // rather than forwarded.
        for (int i = 0; i < fragmentManager.getFragments().size(); i++) {
                Fragment fragment = fragmentManager.getFragments().get(i);
                if (fragment == null) {
                    Log.w(TAG, "Activity result no fragment exists for index: 0x"
                            + Integer.toHexString(requestCode));
                } else {
                    handleResult(fragment, requestCode, resultCode, data);
                }
        }
    }

    /**
     * 递归调用，对所有子Fragment生效
     */
    private void handleResult(Fragment fragment, int requestCode, int resultCode, Intent data) {
            // Walks depth first: the parent receives the result before its children, and each
            // child repeats this for its own children.
            fragment.onActivityResult(requestCode, resultCode, data);
            List<Fragment> childFragment = fragment.getChildFragmentManager().getFragments();
            if (childFragment != null) {
                for (Fragment f : childFragment) {
                    if (f != null) {
                        handleResult(f, requestCode, resultCode, data);
                    }
                }
            }
        if(childFragment==null){
            Log.e(TAG,"childFragment==null");
        }
    }



    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Returning true consumes the key-up, so the activity's default back handling does not run
        // and dealBack alone decides.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP)) {
            dealBack();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
    /**
     * Stores the flag carried by a TruckerBackEvent; a null event leaves the current value
     * unchanged.
     */
    public void onEventMainThread(TruckerBackEvent event) {
        if (event != null) {
            flag = event.isFlag();
        }
    }

    /**
     * Examples: tag 2 finishes at once; tag 0 with flag false calls change(true) and keeps the
     * screen; tag 0 with flag true finishes.
     */
    private void  dealBack(){
        if(tag !=0){
            finish();
        }else{
            if(!flag){
                if(truckerInfoAuthFragment!=null){
                    truckerInfoAuthFragment.change(true);
                }else {
                    return;
                }

            }else{
                finish();
            }
        }
    }
}
