/*
 * Watches the SMS store after READ_SMS is granted and takes a verification code from the newest
 * inbox message. The code goes to an OnValidateCodeListener. register creates a Handler and a
 * ContentObserver that share it. On each change the observer queries the inbox, applies the
 * optional sender and signature filters set by the chained setters, and posts the first matching
 * digit run to the handler, which calls the listener. unregister removes the observer and clears
 * every reference.
 */
package com.norvifen.truckerdriver.utils;

import android.Manifest;
import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.norvifen.truckerdriver.utils.permission.PermissionUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsValidateCodeUtils {

    private static final int MSG_RECEIVED_CODE = 1;
    private Activity mContext;
    private String mValidateName = "";
    private String mAddress = "";
    /**
     * The default code pattern is the first run of 4 to 6 digits. In "12345678", find() gives
     * "123456".
     */
    private String mRegex_address = "\\d{4,6}";
    /**
     * Matches a signature between 【 and 】. Group 0 includes the brackets.
     */
    private String mRegex_validateName = "【(([\\u4e00-\\u9fa5]+|\\S+|[\\u4e00-\\u9fa5]+)|([\\u4e00-\\u9fa5]+|\\w+)|([\\u4e00-\\u9fa5]+\\w+)|(\\w+[\\u4e00-\\u9fa5]+))】";
    private Handler mHandler;
    private OnValidateCodeListener mOnValidateCodeListener;
    private SmsObserver1 mObserver;
    public SmsValidateCodeUtils(Activity context) {
        this.mContext = context;
    }

    public SmsValidateCodeUtils setOnValidateCodeListener(OnValidateCodeListener onValidateCodeListener) {
        this.mOnValidateCodeListener = onValidateCodeListener;
        return this;
    }

    public SmsValidateCodeUtils register() {
        // The no-argument Handler binds to the looper of the calling thread. register must
        // therefore run on a thread with a looper, and change callbacks and listener calls are
        // delivered there.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_RECEIVED_CODE){
                    String validateCode = (String) msg.obj;
                   Dlog.e("mHandler ", "validate code received");
                    if (mOnValidateCodeListener != null){
                        mOnValidateCodeListener.resultValidateCode(validateCode);
                        Dlog.e("resultValidateCode ", "validate code delivered");
                    }
                }

            }
        };

        Uri SMS_CONTENT = Uri.parse("content://sms");
        //注册短信变化监听
        mObserver = new SmsObserver1(mHandler);
        // The observer is registered only after permission is granted, and only while the activity
        // is not finishing. If permission is denied or the request errors, no observer is
        // registered and no code is ever delivered.
        PermissionUtils.requestPermissions(mContext, Manifest.permission.READ_SMS).subscribeOn(AndroidSchedulers.mainThread()).subscribe(
                granted -> {
                    if (mContext == null || mContext.isFinishing()) return;
                    if (granted) {
                        mContext.getContentResolver().registerContentObserver(SMS_CONTENT, true, mObserver);
                    }
                }, error -> {

                }
        );
        return this;
    }

    public void unregister() {
        try {
            // The check on mContext makes a second call do nothing. Clearing the fields releases
            // the activity, handler and listener.
            if (mContext != null) {
                mContext.getContentResolver().unregisterContentObserver(mObserver);
                mContext = null;
                mHandler = null;
                mObserver = null;
                mOnValidateCodeListener = null;
            }
        } catch (Exception e) {
            System.out.println(e.toString());
        }
    }

    private class SmsObserver1 extends ContentObserver {

        public SmsObserver1(Handler handler) {
            super(handler);
        }

        //当短信变化时执行
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            // After unregister, mContext is null, so a late notification is ignored.
            if (mContext == null){
                com.jalvalor.sdk.Dlog.d("SmsValidateCodeUtils invoke #onChange() mContext is null.");
                return;
            }
            Dlog.e("DEBUG", "SMS has changed!");
            Dlog.e("DEBUG", uri.toString());

            //raw 的变化不处理
            if (uri.toString().equals("content://sms/raw")) {
                return;
            }

            //查询收件箱
            Uri inboxUri = Uri.parse("content://sms/inbox");
            //按时间倒序排序短信数据库
            Cursor c = mContext.getContentResolver().query(inboxUri, null, null, null, "date desc");
            if (c != null) {
                if (c.moveToFirst()) {

                    //获取发件人
                    String address = c.getString(c.getColumnIndex("address"));
                    //获取短信内容
                    String body = c.getString(c.getColumnIndex("body"));
                    Dlog.e("DEBUG", "发件人为：" + address);
                    String tempaddress = "";
                    String validateName = "";
                    Dlog.e("address ","".equals(mAddress) + " : " + mAddress);
                    // An empty mAddress accepts any sender. Otherwise the sender must match it
                    // exactly.
                    if(!"".equals(mAddress)){
                        if (!address.equals(mAddress)) {
                            c.close();
                            return;
                        }
                    }
                    tempaddress = address;
                    Dlog.e("tempaddress ", " : " + tempaddress);
                    Dlog.e("validateName"," : " + mValidateName);
                    // When a signature is set, the first bracketed part of the body must contain
                    // it. With mValidateName "Foo", a body starting "【Foo】" passes. A body with no
                    // brackets leaves validateName empty and is rejected.
                    if(!"".equals(mValidateName)){
                        Pattern p_validateName  =  Pattern.compile(mRegex_validateName);
                        Matcher m_validateName  = p_validateName.matcher(body);
                        if(m_validateName.find()){
                            validateName = m_validateName.group(0);
                            Dlog.e("DEBUG", "name is " + validateName);
                        }
                        Dlog.e("validateName"," : " + mValidateName);
                        //判断短信签名，避免验证别人的短信码
                        if (!validateName.contains(mValidateName)) {
                            c.close();
                            return;
                        }
                    }
                    // Patterns are compiled on every change, so setters called after register take
                    // effect from the next message.
                    Pattern p_address  =  Pattern.compile(mRegex_address);
                    Matcher m_address  = p_address.matcher(body);
                    if( m_address.find() ){
                        String code = m_address.group(0);
                        Dlog.e("DEBUG", "code found");
                        mHandler.obtainMessage(MSG_RECEIVED_CODE, code).sendToTarget();
                    }
                }
                c.close();
            }
        }
    }

    /**
     * Receives the extracted code on the thread of the Handler created in register.
     */
    public interface OnValidateCodeListener {
        void resultValidateCode(String code);
    }

    public String getmValidateName() {
        return mValidateName;
    }

    public SmsValidateCodeUtils setmValidateName(String mValidateName) {
        this.mValidateName = mValidateName;
        return this;
    }

    public String getmRegex_address() {
        return mRegex_address;
    }

    public SmsValidateCodeUtils setmRegex_address(String mRegex_address) {
        this.mRegex_address = mRegex_address;
        return this;
    }

    public String getmRegex_validateName() {
        return mRegex_validateName;
    }

    public SmsValidateCodeUtils setmRegex_validateName(String mRegex_validateName) {
        this.mRegex_validateName = mRegex_validateName;
        return this;
    }

    public String getmAddress() {
        return mAddress;
    }

    public SmsValidateCodeUtils setmAddress(String mAddress) {
        this.mAddress = mAddress;
        return this;
    }
}
