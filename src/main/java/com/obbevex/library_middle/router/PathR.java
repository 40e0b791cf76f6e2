/*
 * Groups ARouter path strings by feature in nested interfaces, whose fields are implicitly public
 * static final constants. Several groups are empty.
 */
package com.obbevex.library_middle.router;

/**
 * arouter路由路径
 */
public interface PathR {
    //订单服务
    interface ORDER {
        String ORDER_DETAILS = "/order/derails";
    }

    //供给服务
    interface SUPPLY {
        String ROUTE_NAVI = "/route/navi";
    }

    //消息服务
    interface MESSAGE {

    }

    //首页服务
    interface HOME {

    }

    //我的
    interface MINE {

    }

    //圈子
    interface CIRCLE {

    }

    //主页
    interface MAIN {
        String MAIN = "/app/main";
    }

    interface APP {
        //个人中心二维码
        String MODULE_ORDER_MINE_QR_CODE = "/app/mine_qr_code";
        String MODULE_ORDER_MINE_QR_CODE_RESULT = "/app/mine_qr_code_result";
    }
}
