/*
 * Bundles the callbacks of an add-friend flow (start, already-friends check, request-already-sent
 * check, agree, success, failure and end) behind plain getters and setters that return this. A
 * caller fetches a callback with its getter and hands it to invokeByType together with a flag and
 * an error message. The method calls the one callback whose type matches and ignores any arguments
 * that callback does not take.
 */
package com.norvifen.truckerdriver.listener;

/**
 * 添加好友监听
 */
public class UserAddFriendListener {
	/**
	 * Every callback is optional, and one left null is simply skipped by invokeByType.
	 */
	private OnIsFriendListener onIsFriendListener;
	private OnHasSendAddRequestListener onHasSendAddRequestListener;
	private OnAgreeFriendListener onAgreeFriendListener;
	private OnAddFriedSuccessListener onAddFriedSuccessListener;
	private OnFailListener onFailListener;
	private OnEndListener onEndListener;
	private OnStartListener onStartListener;

	public UserAddFriendListener() {
	}

	public OnStartListener getOnStartListener() {
		return onStartListener;
	}

	/**
	 * Each setter returns this, so all callbacks can be set in one chained expression after the
	 * empty constructor.
	 */
	public UserAddFriendListener setOnStartListener(OnStartListener listener) {
		this.onStartListener = listener;
		return this;
	}


	public OnIsFriendListener getOnIsFriendListener() {
		return onIsFriendListener;
	}

	public UserAddFriendListener setOnIsFriendListener(OnIsFriendListener listener) {
		this.onIsFriendListener = listener;
		return this;
	}

	public OnHasSendAddRequestListener getOnHasSendAddRequestListener() {
		return onHasSendAddRequestListener;
	}

	public UserAddFriendListener setOnHasSendAddRequestListener(OnHasSendAddRequestListener listener) {
		this.onHasSendAddRequestListener = listener;
		return this;
	}

	public OnAgreeFriendListener getOnAgreeFriendListener() {
		return onAgreeFriendListener;
	}

	public UserAddFriendListener setOnAgreeFriendListener(OnAgreeFriendListener listener) {
		this.onAgreeFriendListener = listener;
		return this;
	}

	public OnAddFriedSuccessListener getOnAddFriedSuccessListener() {
		return onAddFriedSuccessListener;
	}

	public UserAddFriendListener setOnAddFriedSuccessListener(OnAddFriedSuccessListener listener) {
		this.onAddFriedSuccessListener = listener;
		return this;
	}

	public OnFailListener getOnFailListener() {
		return onFailListener;
	}

	public UserAddFriendListener setOnFailListener(OnFailListener listener) {
		this.onFailListener = listener;
		return this;
	}



	public OnEndListener getOnEndListener() {
		return onEndListener;
	}

	public UserAddFriendListener setOnEndListener(OnEndListener listener) {
		this.onEndListener = listener;
		return this;
	}

	/**
	 * Type checks run in a fixed order and stop at the first match. For example, an object
	 * implementing both OnStartListener and OnEndListener runs only onStart. isBoolean reaches
	 * only the two check callbacks and errorMsg only onFail. A null object does nothing.
	 */
	public void invokeByType(Object object, boolean isBoolean, String errorMsg) {
		if (object == null)
			return;
		else if (object instanceof OnStartListener)
			((OnStartListener) object).onStart();
		else if(object instanceof OnIsFriendListener)
			((OnIsFriendListener) object).onIsFriend(isBoolean);
		else if(object instanceof OnHasSendAddRequestListener)
			((OnHasSendAddRequestListener) object).onHasSendAddRequest(isBoolean);
		else if(object instanceof OnAgreeFriendListener)
			((OnAgreeFriendListener) object).onAgreeFriend();
		else if(object instanceof OnAddFriedSuccessListener)
			((OnAddFriedSuccessListener) object).onAddFriendSuccess();
		else if(object instanceof OnFailListener)
			((OnFailListener) object).onFail(errorMsg);
		else if(object instanceof OnEndListener)
			((OnEndListener) object).onEnd();
	}



	public interface OnStartListener {
		void onStart();
	}

	public interface OnIsFriendListener {
		void onIsFriend(boolean isBoolean);
	}

	public interface OnHasSendAddRequestListener {
		void onHasSendAddRequest(boolean hasSendRequest);
	}

	public interface OnAgreeFriendListener {
		void onAgreeFriend();
	}

	public interface OnAddFriedSuccessListener {
		void onAddFriendSuccess();
	}

	public interface OnFailListener {
		void onFail(String errorMsg);
	}

	public interface OnEndListener {
		void onEnd();
	}
}
