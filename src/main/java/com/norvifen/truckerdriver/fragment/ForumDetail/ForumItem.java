/*
 * Serializable holder for one forum post as the list shows it: the article and author objects,
 * display strings with defaults, forward, like and comment counts, friend and follow flags,
 * images, and web-link preview data. Values go in through setters and come back through getters,
 * with no checks beyond a few null defaults. getType works out the layout kind (image, video or
 * web) on each call from the release URL and the article's video.
 */
package com.norvifen.truckerdriver.fragment.ForumDetail;

import android.text.TextUtils;

import com.norvifen.truckerdriver.widget.image.ImageInfo;
import com.jalvalor.sdk.TKArticle;
import com.jalvalor.sdk.TKUser;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 论坛条目 Bean
 *
 */
public class ForumItem implements Serializable{

    //图片
    public static final int IMG = 0;
    //视频
    public static final int VIDEO = 1;
    /**
     * Kind for posts that have a non-empty release URL; IMG and VIDEO split the other posts by
     * whether the article has a video.
     */
    public static final int WEB=2;

    int type = IMG;
    TKArticle tkArticle;
	TKUser mUser;
	TKArticle.TKArticleType mTKArticleType;
	//任务id
	String taskId;
	/**
	 * 头像角标
	 */
	int itemPortraitLabel;
	//是否已经发送加好友请求
	boolean isAddFriend;
	//是否已经是好友
	boolean isFriends;
	String itemPortrait, 		// 头像
			itemName = "匿名", // 名字
			itemPubTime = "未知时间",// 发表时间
			itemProvince = "",// 所属城市
			itemContent = "";// 内容

	boolean follow = false;	// 是否关注
	int transmit, 			// 转发数量
		praiseNum, 			// 点赞数量
		commentNum;			// 评论数量

	boolean praise;		// 点赞
    /**
     * Starts as an empty string, so the getter returns non-null unless the setter is given null.
     */
    String itemAuthorObjectID="";  //用于判断是不是自己的朋友圈

	ArrayList<ImageInfo> itemPic;	// 照片
	String urlPreviewImgURL;
    String urlPreviewContent;
    String releaseURL;
    String currentAddr;//当前地点

	
	public void setTKArticleType(TKArticle.TKArticleType mTKArticleType)
	{
		this.mTKArticleType=mTKArticleType;
	}
	public TKArticle.TKArticleType getTKArticleType()
	{
		return mTKArticleType;
	}
	
	public void setTaskId(String taskId)
	{
		this.taskId=taskId;
	}
	public String getTaskId()
	{
		return taskId;
	}
	
	
	public void setIsAddFriend(boolean isAddFriend)
	{
		this.isAddFriend=isAddFriend;
	}
	public boolean getIsAddFriend()
	{
		return isAddFriend;
	}
	
	public void setTKUser(TKUser user)
	{
		mUser=user;
	}
	public TKUser getUser()
	{
		return mUser;
	}

    public String getUrlPreviewImgURL() {
        return urlPreviewImgURL;
    }

    public void setUrlPreviewImgURL(String urlPreviewImgURL) {
        this.urlPreviewImgURL = urlPreviewImgURL;
    }

    public void setIsFriend(boolean isFriend)
    {
        isFriends=isFriend;
    }
    public boolean isFriend()
    {
        return isFriends;
    }

    public void setCurrentAddr(String currentAddr)
    {
        this.currentAddr=currentAddr;
    }

    public String getCurrentAddr()
    {
        return currentAddr;
    }
	
	
	

    public String getUrlPreviewContent() {
        return urlPreviewContent;
    }

    public void setUrlPreviewContent(String urlPreviewContent) {
        this.urlPreviewContent = urlPreviewContent;
    }

    public String getReleaseURL() {
        return releaseURL;
    }

    public void setReleaseURL(String releaseURL) {
        this.releaseURL = releaseURL;
    }

    public TKArticle getTkArticle() {

        return tkArticle;
    }

    public void setTkArticle(TKArticle tkArticle) {
        this.tkArticle = tkArticle;
    }

    public String getItemAuthorObjectID() {
        return itemAuthorObjectID;
    }

    public void setItemAuthorObjectID(String itemAuthorObjectID) {
        this.itemAuthorObjectID = itemAuthorObjectID;
    }

    /**
     * Creates and stores an empty list on the first call, so this never returns null. Later calls
     * return that same list, and images added to it stay in the item.
     */
    public ArrayList<ImageInfo> getItemPic() {
        if(itemPic==null){
            itemPic=new ArrayList<>();
        }
        return itemPic;
    }

    public void setItemPic(ArrayList<ImageInfo> itemPic) {
        this.itemPic = itemPic;
    }

	/**
	 * Replaces the stored list with the argument, or with a new empty list when the argument is
	 * null, and returns that same list. For example, passing null leaves getItemPic() returning an
	 * empty, non-null list.
	 */
	public ArrayList<ImageInfo> getItemPic(ArrayList<ImageInfo> my_itemPic) {
    	if(my_itemPic==null)
    	{
    		my_itemPic=new ArrayList<ImageInfo>();
    	}
    	itemPic= my_itemPic;
		return my_itemPic;

    }




	public void setItemPortraitLabel(int resPotraitID)
	{
		itemPortraitLabel=resPotraitID;
	}


    public String getItemName() {
        return itemName;
    }
    
    /**
     * A null name falls back to the same default as the field initializer, so getItemName never
     * returns null. The other string setters store null as given, which replaces their defaults.
     */
    public void setItemName(String itemName) {
        if (null != itemName) {
            this.itemName = itemName;
        } else {
            this.itemName = "匿名";
        }
    }
	
	public String getItemPubTime() {
		return itemPubTime;
	}

	public void setItemPubTime(String itemPubTime)
	{
		this.itemPubTime=itemPubTime;
	}
	
	public String getItemProvince() {
		return itemProvince;
	}

	public void setItemProvince(String itemProvince)
	{
		this.itemProvince=itemProvince;
	}


	public String getItemContent() {
		return itemContent;
	}

	public void setItemContent(String newContent)
	{
		itemContent=newContent;
	}

	public boolean isFollow() {
		return follow;
	}

	public void setFollow(boolean follow) {
		this.follow = follow;
	}

	public int getTransmit() {
		return transmit;
	}

	public void setTransmit(int transmit) {
		this.transmit = transmit;
	}

	public boolean isPraise() {
		return praise;
	}

	public void setPraise(boolean praise) {
		this.praise = praise;
	}

	public int getPraiseNum() {
		return praiseNum;
	}

	public void setPraiseNum(int praiseNum) {
		this.praiseNum = praiseNum;
	}

	public int getCommentNum() {
		return commentNum;
	}
	
	public void setCommentNum(int commentNum)
	{
		this.commentNum=commentNum;
	}

	
	public String getItemPortrait()
	{
		return itemPortrait;
	}
	public void setItemPortrait(String url)
	{
		itemPortrait=url;
	}


    /**
     * A non-empty release URL gives WEB (2). Otherwise a null article video gives IMG (0) and any
     * video gives VIDEO (1); for example, a null release URL with a video present returns 1.
     * TextUtils.isEmpty treats null and "" alike. When the release URL is empty, tkArticle must
     * already be set, because its video is read.
     */
    public int getType() {
        if(TextUtils.isEmpty(getReleaseURL())){
            if(getTkArticle().getVideo()==null){
                return 0;
            }else{
                return 1;
            }
        }else {
            return 2;
        }
    }

    /**
     * Covers only name, portrait, publish time and content, so counts, flags and images are left
     * out of the text.
     */
    @Override
    public String toString() {
        StringBuilder sb=new StringBuilder();
        sb.append("itemName:"+itemName+",");
        sb.append("itemPortrait:"+itemPortrait+",");
        sb.append("itemPubTime"+itemPubTime+",");
        sb.append("itemContent"+itemContent);
        return sb.toString();
    }
}
