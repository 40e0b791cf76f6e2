package com.norvifen.truckerdriver.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * Activity跳转相关工具类
 */
public class ActivityRouterUtils {
	/**
	 * 启动页面
	 * @param context
	 * @param actName Activity名称
	 */
	public static void startActivity(Context context, String actName) {
		// Any failure, including an unknown class name, is only printed. Nothing starts, and the
		// caller gets no error.
		try {
			startActivity(context, Class.forName(actName));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 启动页面
	 * @param context
	 * @param actName Activity名称
	 * @param flags 启动标志
	 */
	public static void startActivity(Context context, String actName, int flags) {
		try {
			startActivity(context, Class.forName(actName), flags);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 启动页面
	 * @param context
	 * @param actName Activity名称
	 * @param bundle
	 */
	public static void startActivity(Context context, String actName,
									 Bundle bundle) {
		try {
			startActivity(context, Class.forName(actName), bundle);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 启动页面
	 * @param context
	 * @param actName Activity名称
	 * @param bundle
	 * @param flags
	 */
	public static void startActivity(Context context, String actName,
									 Bundle bundle, int flags) {
		try {
			startActivity(context, Class.forName(actName), bundle,
					flags);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 启动页面
	 * @param context
	 * @param clazz Activity的class名称
	 */
	public static void startActivity(Context context, Class<?> clazz) {
		// A null bundle means the intent carries no extras.
		startActivity(context, clazz, null);
	}

	/**
	 * 启动页面
	 * @param context
	 * @param clazz Activity的class名称
	 * @param flags 启动标志
	 */
	public static void startActivity(Context context, Class<?> clazz, int flags) {
		startActivity(context, clazz, null, flags);
	}

	/**
	 * 启动页面并接受返回值
	 * @param activity
	 * @param actName Activity名称
	 * @param requestCode
	 */
	public static void startActivityForResult(Activity activity,
											  String actName, int requestCode) {
		startActivityForResult(activity, actName, null, requestCode);
	}

	/**
	 * 启动页面并接受返回值
	 * @param activity
	 * @param actName Activity名称
	 * @param bundle
	 * @param requestCode
	 */
	public static void startActivityForResult(Activity activity,
											  String actName, Bundle bundle, int requestCode) {
		try {
			startActivityForResult(activity, Class.forName(actName), bundle,
					requestCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 启动页面并接受返回值
	 * @param activity
	 * @param clazz Activity的class名称
	 * @param requestCode
	 */
	public static void startActivityForResult(Activity activity,
											  Class<?> clazz, int requestCode) {
		startActivityForResult(activity, clazz, null, requestCode);
	}

	/**
	 * 启动页面并接受返回值
	 * @param activity
	 * @param clazz Activity的class名称
	 * @param bundle
	 * @param requestCode
	 */
	public static void startActivityForResult(Activity activity,
											  Class<?> clazz, Bundle bundle, int requestCode) {
		Intent intent = new Intent();
		intent.setClass(activity, clazz);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * 启动页面
	 * @param context
	 * @param clazz Activity的class名称
	 * @param bundle
	 */
	public static void startActivity(Context context, Class<?> clazz,
									 Bundle bundle) {
		Intent intent = new Intent();
		intent.setClass(context, clazz);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		// Starting an activity from a non-Activity context, such as the application, fails without
		// FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * 启动页面
	 * @param activity
	 * @param actName Activity名称
	 * @param intent
	 */
	public static void startActivity(Activity activity, String actName, Intent intent) {
		try {
			Intent newIntent = new Intent();
			newIntent.setClass(activity, Class.forName(actName));
			// Only the action, type and extras are copied. The source intent's data, flags and
			// component are not carried over.
			if (!TextUtils.isEmpty(intent.getAction())) {
				newIntent.setAction(intent.getAction());
			}
			if (!TextUtils.isEmpty(intent.getType())) {
				newIntent.setType(intent.getType());
			}
			if (intent.getExtras() != null) {
				newIntent.putExtras(intent.getExtras());
			}
			if (!(activity instanceof Activity)) {
				newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			activity.startActivity(newIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 启动页面
	 * @param context
	 * @param clazz Activity的class名称
	 * @param bundle
	 * @param flags 启动标志
	 */
	public static void startActivity(Context context, Class<?> clazz,
									 Bundle bundle, int flags) {
		Intent intent = new Intent();
		intent.setClass(context, clazz);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		// Caller flags are added on top of NEW_TASK, not in place of it.
		intent.addFlags(flags);
		context.startActivity(intent);
	}
}
