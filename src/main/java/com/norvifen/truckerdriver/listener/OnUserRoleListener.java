/*
 * Holds up to six user-role callbacks, each set through a setter that returns this so they can be
 * chained. invokeByType dispatches a user object to whichever callback matches the runtime type of
 * the object passed in. A caller passes one of the public fields and the matching method receives
 * the user. A field left null makes the call do nothing.
 */
package com.norvifen.truckerdriver.listener;

import com.jalvalor.sdk.TKUser;

public class OnUserRoleListener {

	public OnIsMerchantListener isMerchantListener;
	public OnIsNormUserListener isNormUserListener;
	public OnIsAnonymousListener isAnonymousListener;
	public OnIsLoginListener isLoginListener;
	public OnIsOwnerListener isOwnerListener;
	public OnIsTruckerListener isTruckerListener;

	public OnUserRoleListener() {
	}
	
	public OnUserRoleListener setOnIsLoginListener(OnIsLoginListener listener){
		this.isLoginListener = listener;
		return this;
	}
	
	
	public OnUserRoleListener setOnIsOwnerListener(OnIsOwnerListener listener){
		this.isOwnerListener = listener;
		return this;
	}
	
	
	public OnUserRoleListener setOnIsTruckerListener(OnIsTruckerListener listener){
		this.isTruckerListener = listener;
		return this;
	}

	public OnUserRoleListener setOnIsMerchantListener(OnIsMerchantListener listener) {
		this.isMerchantListener = listener;
		return this;
	}

	public OnUserRoleListener setOnIsNormUseListener(OnIsNormUserListener listener) {
		this.isNormUserListener = listener;
		return this;
	}

	public OnUserRoleListener setOnIsAnonymousListener(OnIsAnonymousListener listener) {
		this.isAnonymousListener = listener;
		return this;
	}

	/**
	 * Type checks run in a fixed order and stop at the first match, so an object implementing
	 * several of these interfaces gets only the earliest one. For example, an object that is both
	 * OnIsLoginListener and OnIsOwnerListener receives only isLogin. An object implementing none
	 * of them is ignored.
	 */
	public void invokeByType(Object object, TKUser tkUser) {
		if (object == null)
			return;
		else if (object instanceof OnIsLoginListener)
			((OnIsLoginListener) object).isLogin(tkUser);
		else if (object instanceof OnIsOwnerListener)
			((OnIsOwnerListener) object).isOwner(tkUser);
		else if (object instanceof OnIsTruckerListener)
			((OnIsTruckerListener) object).isTrucker(tkUser);
		else if (object instanceof OnIsMerchantListener)
			((OnIsMerchantListener) object).isMerchant(tkUser);
		else if (object instanceof OnIsNormUserListener)
			((OnIsNormUserListener) object).isNormUser(tkUser);
		else if (object instanceof OnIsAnonymousListener)
			((OnIsAnonymousListener) object).isAnonymous(tkUser);
	}

	/**
	 * 是否登录检查
	 */
	public interface OnIsLoginListener {
		void isLogin(TKUser tkUser);
	}
	
	
	/**
	 * 是否认证车主
	 */
	public interface OnIsOwnerListener {
		void isOwner(TKUser tkUser);
	}
	
	/**
	 * 是否认证司机
	 */
	public interface OnIsTruckerListener {
		void isTrucker(TKUser tkUser);
	}


	public interface OnIsMerchantListener {
		void isMerchant(TKUser tkUser);
	}

	public interface OnIsNormUserListener {
		void isNormUser(TKUser tkUser);
	}

	public interface OnIsAnonymousListener {
		void isAnonymous(TKUser tkUser);
	}

}
