package com.norvifen.truckerdriver.utils;

import android.os.CountDownTimer;
import android.text.InputFilter;
import android.text.method.DigitsKeyListener;
import android.widget.Button;
import android.widget.EditText;

/**
 * Checks of the phone, code and password fields, each toasting the first problem it finds, and
 * the countdown of a "get code" button.
 */
public final class CheckVerifyUtils {

    private CheckVerifyUtils() {
    }

    private static boolean fail(String message) {
        ToastUtils.getInstance().showShortToast(message);
        return false;
    }

    public static boolean checkPhone(String phone) {
        if (StringUtils.isBlank(phone)) {
            return fail("请输入手机号");
        }
        if (!RegexUtils.isPhoneNumber(phone)) {
            return fail("请输入正确的手机号");
        }
        return true;
    }

    /** The code must be exactly length characters long. */
    public static boolean checkVerifyCode(String code, int length) {
        if (StringUtils.isBlank(code)) {
            return fail("请输入验证码");
        }
        if (code.length() != length) {
            return fail("请输入" + length + "位验证码");
        }
        return true;
    }

    /** The password must have min to max characters and equal its confirmation. */
    public static boolean checkPassword(String password, String confirm, int min, int max) {
        if (StringUtils.isBlank(password)) {
            return fail("请输入密码");
        }
        if (password.length() < min || password.length() > max) {
            return fail("密码长度为" + min + "-" + max + "位");
        }
        if (!password.equals(confirm)) {
            return fail("两次输入的密码不一致");
        }
        return true;
    }

    /** Limits an ID card field to 18 characters of digits and X. */
    public static void setInputViewIdCard(EditText editText) {
        editText.setKeyListener(DigitsKeyListener.getInstance("0123456789Xx"));
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18), new InputFilter.AllCaps()});
    }

    /**
     * A countdown of seconds for the button: once started it disables the button and shows
     * "重新获取(Ns)"; at the end it enables it again with the text it had before.
     */
    public static CountDownTimer resetCountDownTimer(int seconds, final Button button) {
        final CharSequence text = button.getText();
        return new CountDownTimer(seconds * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                button.setEnabled(false);
                button.setText(String.format("重新获取(%ds)", millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                button.setEnabled(true);
                button.setText(text);
            }
        };
    }
}
