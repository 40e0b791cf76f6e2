/*
 * Sets a status bar color by finding a helper class by name at runtime and invoking its
 * compat(Activity, int) method through reflection, so this package needs no compile-time link to
 * it.
 */
package multi_image_selector.utils;

import android.app.Activity;

import java.lang.reflect.Method;

public class MutiChangeStatusbar {
    /**
     * 修改多图片选择控件状态栏
     * @param activity
     * @param backgroundColor
     */
    public static void setStatusBarcolor(Activity activity,int backgroundColor) {
        try {
            String classPath = "com.norvifen.truckerdriver.utils.StatusBarCompat";
            Class<?> statusBarClass = Class.forName(classPath);
            Method test = statusBarClass.getMethod("compat",Activity.class,int.class);
            test.invoke(new MutiChangeStatusbar(), activity, backgroundColor);// 第一个参数为实例。
        } catch (Exception e) {
            // Any failure, such as the class or method being absent, is printed and swallowed, so
            // callers get no error signal.
            e.printStackTrace();
        }
    }
}
