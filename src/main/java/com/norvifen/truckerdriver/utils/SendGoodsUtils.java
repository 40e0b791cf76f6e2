/*
 * Keeps two most-recent-first histories for sending goods: map addresses and contacts. Both are
 * stored through SPUtils and cached in instance fields. Each save method first loads its list
 * through the matching getter, so it edits the cached list and then writes it back. Both lists are
 * cut to 15 entries, with the newest at index 0. The contact-name list is built from the contact
 * cache, and saveContacts sets it to null so it is rebuilt.
 */
package com.norvifen.truckerdriver.utils;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.norvifen.truckerdriver.bean.HistoryAddress;
import com.norvifen.truckerdriver.common.map.MapPosition;

import java.util.ArrayList;
import java.util.List;

public class SendGoodsUtils {
    private static final String KEY_HISTORYADDRESS = "key_historyaddress";
    private static final String KEY_CONTACTS = "key_contacts";

    private Context mContext;
    private List<String> mContactsList;
    private List<String> mContactsNameList;
    private List<HistoryAddress.HistoryAddressBean> mHistoryAddressList;

    public SendGoodsUtils(Context context) {
        this.mContext = context;
    }

    /**
     * 获取历史的地址列表
     */
    public List<HistoryAddress.HistoryAddressBean> getHistoryAddress() {

        // A null or empty cache counts as not loaded, so an empty history is read again from
        // preferences on every call. A null parse result becomes a new empty list, so callers
        // never get null.
        if(mHistoryAddressList==null||mHistoryAddressList.size()<=0){
            String historyJson = SPUtils.instance().getString(KEY_HISTORYADDRESS,"");
            HistoryAddress historyAddress = new HistoryAddress();
            historyAddress.parseHistortAddress(mContext,historyJson);
            if(historyAddress.getHistoryAddress()!=null){
                mHistoryAddressList = historyAddress.getHistoryAddress();
            }else{
                mHistoryAddressList = new ArrayList<>();
            }

        }
        return mHistoryAddressList;
    }

    /**
     * 保存历史的地址信息
     *
     *
     * @param addressBeans
     */
    public void saveHistoryAddress(MapPosition ... addressBeans) {
        boolean ismath = true;
        // The list is loaded before the null check, so the cache is filled even when nothing is
        // saved.
        List<HistoryAddress.HistoryAddressBean> addresslist = getHistoryAddress();
        if(addressBeans==null) return;
        for(int i=0;i<addressBeans.length;i++){
            MapPosition positionBean = addressBeans[i];
            for(int j=0;j<addresslist.size();j++){
                HistoryAddress.HistoryAddressBean addressBean = addresslist.get(j);
                // Addresses match only on exact coordinates, and Double.compare treats NaN as
                // equal to itself. Entries added earlier in the same call are compared too, so a
                // position passed twice is stored once.
                if(Double.compare(addressBean.getLatitude(),positionBean.latitude)==0&&Double.compare(addressBean.getLongitude(),positionBean.longitude)==0){
                    ismath = false;
                }else{
                    ismath = true;
                }
                if(!ismath){
                    break;
                }
            }
            if(ismath){
                addHistoryAddrBean(positionBean,addresslist);
            }
        }

        // Indices 0 to 14 (the newest 15) are kept. With 17 entries, index 16 and then index 15
        // are removed.
        if(addresslist.size()>=15){
            for(int i=addresslist.size()-1;i>=15;i--){
                addresslist.remove(i);
            }
        }

        Dlog.e("put key_history_address",JSON.toJSONString(addresslist));
        // The list is stored inside an object, under the key HistoryAddress.
        SPUtils.instance().putString(KEY_HISTORYADDRESS,"{\"HistoryAddress\":"+JSON.toJSONString(addresslist)+"}");

    }

    /**
     * Copies the position's fields into a new bean and inserts it at index 0, so the newest
     * address comes first. It changes the list passed in, which from saveHistoryAddress is the
     * cached list.
     */
    public void addHistoryAddrBean(MapPosition addressBean, List<HistoryAddress.HistoryAddressBean> addresslist) {
        HistoryAddress.HistoryAddressBean addrAddress = new HistoryAddress.HistoryAddressBean();
        addrAddress.setProvince(addressBean.province);
        addrAddress.setCity(addressBean.city);
        addrAddress.setDistrict(addressBean.district);
        addrAddress.setAddr(addressBean.addr);
        addrAddress.setLatitude(addressBean.latitude);
        addrAddress.setLongitude(addressBean.longitude);
        addrAddress.setDetailAddress(addressBean.detailAddress);
        addresslist.add(0,addrAddress);
    }

    /**
     * 保存联系人（名称+手机号）
     */
    public void saveContacts(String... contacts) {

        List<String> contactsList = getContacts();

        for (String name : contacts) {
            if (StringUtils.isBlank(name)) continue;
            if (contactsList.contains(name)) continue;
            // Blank entries and exact duplicates are skipped, and only entries longer than 11
            // characters are added, at the front. This matches the name-plus-phone layout that
            // getContactsNames cuts apart.
            if(name.length()>11){
                contactsList.add(0, name);
            }
        }
        if (contactsList.size() >= 15) {
            for (int i = contactsList.size() - 1; i >= 15; i--) {
                contactsList.remove(i);
            }
        }
        Dlog.e("mCcontactsList:", contactsList.size() + JSON.toJSONString(contactsList));
        SPUtils.instance().putStringArray(KEY_CONTACTS,contactsList.toArray(new String[contactsList.size()]));
        mContactsNameList = null;
    }

    /**
     * 获取历史联系人列表（名称+手机号）
     */
    public List<String> getContacts() {
        // An empty cache is read again, as for addresses. The stored array is copied into a new
        // mutable list so saveContacts can insert and remove entries.
        if (mContactsList != null && mContactsList.size() > 0) {
            // do nothing
        } else {
            mContactsList = new ArrayList<>();
            String[] contactsSet = SPUtils.instance().getStringArray(KEY_CONTACTS);
            if (contactsSet != null && contactsSet.length > 0) {
                int len = contactsSet.length;
                for (int i = 0; i < len; i++) {
                    mContactsList.add(contactsSet[i]);
                }
            }
        }
        Dlog.e("mContactsList ", JSON.toJSONString(mContactsList));
        return mContactsList;
    }

    /**
     * 获取历史联系人列表（名称）
     */
    public List<String> getContactsNames() {
        if (mContactsNameList != null && mContactsNameList.size() > 0) {
            // do nothing
        } else {
            List<String> list = getContacts();
            mContactsNameList = new ArrayList<>();
            int len = mContactsList.size();
            if (len > 0) {
                for (int i = 0; i < len; i++) {
                    String content = list.get(i);
                    // Removes the last 11 characters, which hold the phone part. "Li" followed by
                    // 11 characters gives "Li". An entry of exactly 11 characters gives an empty
                    // name, and shorter entries are skipped.
                    if (content.length() >= 11) {
                        mContactsNameList.add(content.substring(0, content.length() - 11));
                    }
                }
            }
        }
        Dlog.e("mContactsNameList ", JSON.toJSONString(mContactsNameList));
        return mContactsNameList;
    }
}
