package com.norvifen.truckerdriver.common.umeng;

/**
 * Umeng analytics event ids.
 */
public final class UmengConstant {

    /** A home page navigation entry was tapped. */
    public static final String EVENT_HOME_PAGER_CLICK = "event_home_pager_click";
    /** A goods source in the list was tapped. */
    public static final String EVENT_LIST_TASK_CLICK = "event_list_task_click";

    private UmengConstant() {
    }
}
