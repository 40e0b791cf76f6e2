/*
 * Models one freight order. It holds the goods owner and the trucker, each as an id and as an
 * object, along with the load and unload addresses, goods size and weight, price values, status,
 * payment and review flags, a template flag and a cancel reason. Gson annotations map the server's
 * createdAt/updatedAt keys onto its fields, and the class is Serializable. The owner and trucker
 * setters also copy the object's id into the matching id field, so the pair stays in step. created
 * sends the order through AVUser.updateObject once an owner id is set and reports the result on a
 * TKCallback, and saveInBackground just forwards to it.
 */
package com.jalvalor.sdk;

import com.google.gson.annotations.SerializedName;
import com.lzy.okgo.model.Response;
import com.jalvalor.sdk.callback.JsonCallback;
import com.jalvalor.sdk.callback.TKCallback;
import com.jalvalor.sdk.callback.TKGetCallback;
import com.jalvalor.sdk.callback.TKQueryCallback;

import java.io.Serializable;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Date;

/**
 * 呼叫订单
 */
public class TKTask implements Serializable {

    /**
     * The fixed serialVersionUID keeps serialized orders readable across builds as long as the
     * field layout stays compatible.
     */
    private static final long serialVersionUID = -1400157966183463379L;

    /**
     * A new TKTask starts in NEW because of the status field's initializer, and it stays there
     * until setStatus or deserialization changes it.
     */
    public enum TKTaskStatus {
        NEW,//未开始
        ACCEPT,//已接单
        PROCESS,//运输中
        CANCEL,//已取消
        DONE,//完成
        DELETE,//删除 不存在
        UNKNOWN,//未知
    }

    /**
     * ID
     */
    private String id;

    /*
     * 创建时间
     */
    @SerializedName("createdAt")
    private Date createAt;

    /*
     * 更新时间
     */
    @SerializedName("updatedAt")
    private Date updateAt;
    
    /**
     * 装货时间
     */
    private Date loadDate;

    /**
     * 创建订单的货主
     */
    private String ownerId;
    
    /**
     * 创建订单的货主
     */
    private TKGoodsOwner owner;

    /**
     * 创建订单的货主公司
     */
    private String companyName;

    /**
     * 起点
     */
    private TKAddress fromAddress;

    /**
     * 目的地
     */
    private TKAddress toAddress;

    /**
     * 任务的司机
     */
    private String truckerId;
    
    /**
     * 任务的司机
     */
    private TKTrucker trucker;
    
    /**
     * 订单状态
     */
    private TKTaskStatus status = TKTaskStatus.NEW;

    /**
     * 货物名称
     */
    private String goodsType;

    /**
     * 货物重量，单位是kg
     */
    private int goodsWeight;

    /**
     * 货物高度，单位是米
     */
    private int goodsHeight;

    /**
     * 货物宽度，单位是米
     */
    private int goodsWidth;

    /**
     * 货物长度，单位是米
     */
    private int goodsLength;

    /**
     * 使用车型
     */
    private String truckType;

    /**
     * 使用车的长度
     */
    private int truckLength;

    /**
     * 价格
     */
    private Number price;

    /**
     * 用户输出的文字，比如备注
     */
    private String remark;

    /**
     * 
     * 接单的人数
     */
    private int acceptCount;

    /**
     * 任务成交出价单价
     */
    private Number origPrice;

    /**
     * 开始运输的时间
     */
    private Date processDate;

    /**
     * 货主确认完成的时间
     */
    private Date finishDate;

    /**
     * 订单的保险订单
     */
    private TKInsuranceOrder insuranceOrder;

    /**
     * 货主是否支付运费完成
     */
    private boolean payed;

    /**
     * 货主是否评论
     */
    private boolean ownerCommented;

    /**
     * 司机是否评论
     */
    private boolean truckerCommented;

    /**
     * 货主支付期限，超过此期限不能继续向司机端显示
     */
    private Date forcePaytime;

    /**
     * 过期取消的原因
     */
    private TKCancelReason cancelReason;
    
    /**
     * 是否是保价单
     */
    private boolean guaranteed;
    
    /**
     * 司机的竞价
     */
    private Number bidPrice;
    

    /**
     * 任务的组成方式
     */
	public enum TKTaskType {
    	/**
    	 * 一个任务只有一个装货地点和一个卸货地点
    	 */
    	SINGLE,

    	/**
    	 * 一个任务可以包括多个装货、卸货地点
    	 */
    	MULTI
    };

    /**
     * 任务的组成
     */
    private TKTaskType taskType = TKTaskType.SINGLE;

    /**
     * 是否是模板
     */
    private boolean isTemplate;
    

    /**
     * 枚举，分类为不同的货物，不能修改
     */
	public enum TKTaskGoodsType {
    	/**
    	 * Each constant carries a fixed Chinese label that getDes reads back. For example,
    	 * COAL.getDes() returns the label passed in its constructor call.
    	 */
    	TEXTILE("轻纺"),//轻纺  
    	SPORT("文体"),//文体  
    	COMMODITY("日用品"),//日用品  
    	WOOD_PRODUCT("木制品"),//木制品
    	PAPER_PRODUCT("纸制品"),//纸制品
    	METAL("金属"),//金属  
    	COAL("煤炭") ,//煤炭  
    	MINERAL("矿石") ,//矿石  
    	BUILDING_MATERIAL("建材") ,//建材  
    	ELECTRONICS("电器") ,//电器 仪器
    	NORMAL_CHEMICAL("化学物品"),//化学物品
    	GLASS("易碎品"),//易碎品/洁净品
    	STONE("石材"),//石材/岩材
    	DANGEROUS_CHEMICAL("危险品"),//危险化学品
    	STEEL("钢材"),//钢材
    	AGRICULTURAL_PRODUCT("农副产品"),
    	OTHER("其它");//其它
    	
    	/**
    	 * This value is set once by the constructor and never changes afterwards, because no
    	 * setter exists.
    	 */
    	private String des;
    	/**
    	 * Enum constructors are implicitly private, so each constant's label is passed here
    	 * exactly once, when the enum class loads.
    	 */
    	private TKTaskGoodsType(String des){
    		this.des = des;
    	}
    	public String getDes() {
			return des;
		}
    }

    public boolean isTruckerCommented() {
        return truckerCommented;
    }

    public boolean isOwnerCommented() {
        return ownerCommented;
    }

    public TKCancelReason getCancelReason() {
        return cancelReason;
    }

    public Date getForcePaytime() {
        return forcePaytime;
    }
    
    public boolean isGuaranteed() {
		return guaranteed;
	}

	public void setGuaranteed(boolean guaranteed) {
		this.guaranteed = guaranteed;
	}

	public Number getBidPrice() {
		return bidPrice;
	}

	public void setBidPrice(Number bidPrice) {
		this.bidPrice = bidPrice;
	}

	/**
	 * Prices are held as Number, so callers read them with intValue or doubleValue as needed. They
	 * are null until set or deserialized.
	 */
	public Number getOrigPrice() {
        return origPrice;
    }

    public Date getProcessDate() {
        return processDate;
    }

    public Date getFinishDate() {
        return finishDate;
    }

    /**
     * Boolean flags default to false. An order read from JSON without payed, ownerCommented or
     * truckerCommented therefore reports none of them as done.
     */
    public boolean isPayed() {
        return payed;
    }

    /**
     * The order's id is exposed as getObjectId rather than getId. There is no setter for it here,
     * so it is filled by deserialization or stays null on a locally built order.
     */
    public String getObjectId() {
        return id;
    }

    public Date getUpdateAt() {
        return updateAt;
    }

    public void setUpdateAt(Date updateAt) {
        this.updateAt = updateAt;
    }

    public Date getCreateAt() {
        return createAt;
    }

    public void setCreateAt(Date createAt) {
        this.createAt = createAt;
    }

    /**
     * Returns NEW on a fresh instance because of the field's default.
     */
    public TKTaskStatus getStatus() {
        return status;
    }

    public TKAddress getFromAddress() {
        return fromAddress;
    }

    public void setFromAddress(TKAddress fromAddress) {
        this.fromAddress = fromAddress;
    }

    public TKAddress getToAddress() {
        return toAddress;
    }

    public void setToAddress(TKAddress toAddress) {
        this.toAddress = toAddress;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public Date getLoadDate() {
        return loadDate;
    }

    public void setLoadDate(Date loadDate) {
        this.loadDate = loadDate;
    }

    public String getTruckerId() {
        return truckerId;
    }

    public void setTruckerId(String truckerId) {
        this.truckerId = truckerId;
    }

    public String getTruckType() {
        return truckType;
    }

    public void setTruckType(String truckType) {
        this.truckType = truckType;
    }

    public int getTruckLength() {
        return truckLength;
    }

    public void setTruckLength(int truckLength) {
        this.truckLength = truckLength;
    }

    public String getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(String goodsType) {
        this.goodsType = goodsType;
    }

    public int getGoodsWeight() {
        return goodsWeight;
    }

    public void setGoodsWeight(int goodsWeight) {
        this.goodsWeight = goodsWeight;
    }

    public int getGoodsHeight() {
        return goodsHeight;
    }

    /**
     * Dimensions are whole metres held in an int, so a value like 2.5 must be rounded by the
     * caller before it can be set.
     */
    public void setGoodsHeight(int goodsHeight) {
        this.goodsHeight = goodsHeight;
    }

    public int getGoodsWidth() {
        return goodsWidth;
    }

    public void setGoodsWidth(int goodsWidth) {
        this.goodsWidth = goodsWidth;
    }

    public int getGoodsLength() {
        return goodsLength;
    }

    public void setGoodsLength(int goodsLength) {
        this.goodsLength = goodsLength;
    }

    public Number getPrice() {
        return price;
    }

    public void setPrice(Number price) {
        this.price = price;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public TKGoodsOwner getOwner() {
        return owner;
    }

    public void setOwner(TKGoodsOwner owner) {
        // Also copies owner.getObjectId() into ownerId, which created checks before sending. The
        // owner passed in must therefore be non-null.
        this.owner = owner;
        setOwnerId(owner.getObjectId());
    }

    public TKTrucker getTrucker() {
        return trucker;
    }

    public void setTrucker(TKTrucker trucker) {
        // Like setOwner, this keeps truckerId equal to the trucker object's id, so the argument
        // must be non-null.
        this.trucker = trucker;
        setTruckerId(trucker.getObjectId());
    }

    /**
     * This count has a getter and a setter but is not computed here. It holds whatever value was
     * set or deserialized.
     */
    public int getAcceptCount() {
        return acceptCount;
    }

    public TKInsuranceOrder getInsuranceOrder() {
        return insuranceOrder;
    }

    /**
     * Defaults to SINGLE unless set, so an order with several loading or unloading points must
     * call setTaskType(MULTI).
     */
    public TKTaskType getTaskType() {
        return taskType;
    }

    public void setTaskType(TKTaskType taskType) {
        this.taskType = taskType;
    }

    /**
     * This is a plain assignment with no transition check, so any status is accepted, including a
     * move from DONE back to NEW.
     */
    public void setStatus(TKTaskStatus status) {
        this.status = status;
    }

    public void setProcessDate(Date processDate) {
        this.processDate = processDate;
    }

    public void setFinishDate(Date finishDate) {
        this.finishDate = finishDate;
    }

    public void setOrigPrice(Number origPrice) {
        this.origPrice = origPrice;
    }

    public void setAcceptCount(int acceptCount) {
        this.acceptCount = acceptCount;
    }

    public void setInsuranceOrder(TKInsuranceOrder insuranceOrder) {
        this.insuranceOrder = insuranceOrder;
    }

    public void setPayed(boolean payed) {
        this.payed = payed;
    }

    public void setForcePaytime(Date forcePaytime) {
        this.forcePaytime = forcePaytime;
    }

    public void setCancelReason(TKCancelReason cancelReason) {
        this.cancelReason = cancelReason;
    }

    public void setTruckerCommented(boolean truckerCommented) {
        this.truckerCommented = truckerCommented;
    }

    public void setOwnerCommented(boolean ownerCommented) {
        this.ownerCommented = ownerCommented;
    }


    /**
     * 保存订单
     * @deprecated 请使用 {@link #created(TKCallback)}
     */
    @Deprecated
    public void saveInBackground(final TKCallback callback){
    	// Kept for older callers, it behaves exactly like created, including the owner-id check.
    	created(callback);
    }
    
    /**
     * 创建订单
     */
    public void created(final TKCallback callback){
    	// An order without an owner id is rejected up front: the callback gets a failure text and
    	// no request is sent. setOwner or setOwnerId must run first.
    	if ( ownerId == null ) {
    		callback.onFail("未设置货主");
    		return;
    	}
    	// Passes this order, the caller's callback and the handler below to AVUser.updateObject.
    	// The handler turns the reply into onSuccess or a failure text.
    	AVUser.updateObject(this, callback,
                new JsonCallback<TKResponse<TKTask>>() {
                    @Override
                    public void onSuccess(Response<TKResponse<TKTask>> response) {
                        // Inside the anonymous handler, this refers to the handler object, not the
                        // task or the reply. The response body is not read on success.
                        Dlog.d("xxxx:" + this);
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onError(Response<TKResponse<TKTask>> response) {
                        // The exception message is logged before the null-callback check, so this
                        // line runs even when no callback is given.
                        Dlog.d("xxxx:" + response.getException().getMessage());
						if (callback != null) {
						    Throwable e = response.getException();
                            // Unknown host and refused connection share one message, and a socket
                            // timeout has its own. Every other exception, HTTP errors included,
                            // forwards its own message as is.
                            if (e instanceof UnknownHostException
                                    || e instanceof ConnectException) {
                                callback.onFail("网络连接异常");
                            } else if (e instanceof SocketTimeoutException) {
                                callback.onFail("网络连接超时");
                            } else {
                                callback.onFail(response.getException().getMessage());
                            }
                        }
                    }
                });

    }
    
    
    /**
     * 删除订单
     */
    public void destroy(final TKCallback callback){
    	
    }

    
    /**
     * 通过ID加载单个订单的详细信息
     */
    public static void getTaskById(String objectId,TKGetCallback<TKTask> callback){
    	
    }

    
    /**
     * 货主作废自己发布的订单
     */
    public void cancel(final TKCallback callback){

    }
    

    
    /**
     * 将订单设为模板
     */
    public void setAsTemplate(final TKCallback callback) {
    	
    }
    
    
    /**
     * 取消订单的模板设置
     */
    public void deleteAsTemplate(final TKCallback callback) {
    	
    }

    /**
     * 司机接单
     */
    public void accept(final TKCallback callback){

    }

    public void accept(Number bidPrice, final TKCallback callback){

    }
    
    /**
     * 取消接单
     */
    public void unAccept(final TKCallback callback){

    }
    
    /**
     * 司机完成订单
     */
    public void finish(final TKCallback callback){

    }
    
    /**
     * 获取接单司机列表
     */
    public void getAcceptUsers(TKQueryCallback<TKAccept> callback){

    }
    
    /**
     * 
     * 竞价修改价格
     */
    public void modifyPrice(Number price,TKCallback callback){

    }
    
    
    /**
     * 获取运输单列表(锁定运力信息) 
     */
    public void getTransports(int page, int pageSize, TKQueryCallback<TKTransport> callback){

    }
    
    
    /**
     * 司机获取自己接过的单的取消原因
     */
    public void getCancelRecord(TKQueryCallback<TKCancelReason> callback){
    	
    }
    
    
    /**
     * 获取订单运单数量 
     */
    public void countTransports(TKGetCallback<Integer> callback){

    }
    
    
    /**
     * 是否是模板
     */
    public boolean isTemplate(){
    	return isTemplate;
    }
    
    /**
     * 设置为模板
     */
    public void setTemplate(boolean isTemplate){
    	// This is a local flag only: it changes the in-memory value and sends nothing to the
    	// server.
    	this.isTemplate = isTemplate;
    }

}
