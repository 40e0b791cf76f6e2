/*
 * Holds one contact-list row: an SDK user, portrait and label drawables, a name, content text,
 * three flags and a friendship status. Its natural order is by the pinyin of the name, computed
 * once in the String constructor. setItemName does not recompute the pinyin, so a renamed item
 * keeps sorting by its old name. An item built from a Context has no pinyin at all.
 */
package com.norvifen.truckerdriver.bean;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.norvifen.truckerdriver.utils.PinYinUtil;
import com.norvifen.truckerdriver.utils.StringUtils;
import com.jalvalor.sdk.TKUser;

public class FriendsItem implements Comparable<FriendsItem> {
    public enum friendsStatus
    {
    	stranger,
    	sendRequest,
    	waitingAddmit,
    	friends,
    	self;
    }

    /**
     * Items with blank pinyin sort after the others and compare equal to each other. Only the
     * String constructor sets pinyin, so items built with the Context constructor always take this
     * branch and their relative order after sorting follows their input order.
     */
    @Override
	public int compareTo(FriendsItem other) {
		boolean blank = StringUtils.isBlank(pinyin), otherBlank = StringUtils.isBlank(other.pinyin);
		if(blank || otherBlank)
			return blank == otherBlank ? 0 : (blank ? 1 : -1);
		// A case-sensitive comparison by char value, so an uppercase letter sorts before any
		// lowercase one. For example, "Zhang" comes before "li" because 'Z' is 90 and 'l' is 108.
		return pinyin.compareTo(other.pinyin);
	}

    /**
     * Leaves the name empty and the pinyin null; the context is only stored in a field.
     */
    public FriendsItem(Context context) {
        super();
        mMcontext = context;
    }

    public FriendsItem(String name) {
        super();
        this.itemName = name;
        pinyin = PinYinUtil.getPinYin(this.itemName);
    }

    public TKUser getUser() {
        return user;
    }

    public void setUser(TKUser user) {
        this.user = user;
    }

    public Drawable getItemPortrait() {
        return itemPortrait;
    }

    public void setItemPortrait(Drawable itemPortrait) {
        this.itemPortrait = itemPortrait;
    }

    public Drawable getItemPortraitLabel() {
        return itemPortraitLabel;
    }

    public void setItemPortraitLabel(Drawable itemPortraitLabel) {
        this.itemPortraitLabel = itemPortraitLabel;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemContent() {
        return itemContent;
    }

    public void setItemContent(String itemContent) {
        this.itemContent = itemContent;
    }

    public boolean isFriends() {
        return isFriends;
    }

    public void setIsFriends(boolean isFriends) {
        this.isFriends = isFriends;
    }

    public boolean isDelConfirm() {
        return delConfirm;
    }

    public void setDelConfirm(boolean delConfirm) {
        this.delConfirm = delConfirm;
    }

    public boolean isFriendsRequest() {
        return isFriendsRequest;
    }

    public void setIsFriendsRequest(boolean isFriendsRequest) {
        this.isFriendsRequest = isFriendsRequest;
    }

    public friendsStatus getStatus() {
        return status;
    }

    public void setStatus(friendsStatus status) {
        this.status = status;
    }

    /**
     * These fields are package-private, so classes in this package can change them directly
     * without going through the setters.
     */
    TKUser user;
    Drawable itemPortrait = null;
    Drawable itemPortraitLabel = null;
    String itemName = "";
    String itemContent = "";
    boolean isFriends = false;
    boolean delConfirm = false;
    boolean isFriendsRequest = false;
    /**
     * Has no default, so getStatus returns null until setStatus runs or this public field is
     * assigned.
     */
    public friendsStatus status;
    private String pinyin;
    private Context mMcontext;
}
