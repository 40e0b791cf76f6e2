/*
 * Dispatches a user's role to the matching handler on an OnUserRoleListener. A non-anonymous user
 * triggers the login handler first and then at most one role handler, while an anonymous user
 * triggers only the anonymous handler.
 */
package com.norvifen.truckerdriver.utils;

import com.norvifen.truckerdriver.listener.OnUserRoleListener;
import com.jalvalor.sdk.TKUser;

public class UserRoleUtils {

    public static void setOnUserRoleListener(TKUser user,OnUserRoleListener listener){
        if (listener == null || user == null)return;
        TKUser.TKRole role = user.getRole();
        if (role != TKUser.TKRole.ANONYMOUS){
            listener.invokeByType(listener.isLoginListener,user);
            if (role == TKUser.TKRole.GOODSOWNER){
                listener.invokeByType(listener.isOwnerListener,user);
            }else if (role == TKUser.TKRole.TRUCKER){
                listener.invokeByType(listener.isTruckerListener,user);
            }else if (role == TKUser.TKRole.MERCHANT){
                listener.invokeByType(listener.isMerchantListener,user);
            }else if (role == TKUser.TKRole.NORMUSER){
                listener.invokeByType(listener.isNormUserListener,user);
            }else if (role == TKUser.TKRole.TRUCK_OWNER){
                // TRUCK_OWNER and FLEET_CAPTAIN share the trucker handler with TRUCKER. A role
                // outside these checks gets only the login call.
                listener.invokeByType(listener.isTruckerListener,user);
            }else if (role == TKUser.TKRole.FLEET_CAPTAIN){
                listener.invokeByType(listener.isTruckerListener,user);
            }
        }else {
            listener.invokeByType(listener.isAnonymousListener,user);
        }
    }
}
