// Plain stand-in for Aliyun one-click login (com.mobile.auth.gatewayauth): a small replacement;
// the click of a view the app adds to the login page.
package com.mobile.auth.gatewayauth;

import android.content.Context;

public interface CustomInterface {
    void onClick(Context context);
}
