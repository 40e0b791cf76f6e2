/*
 * Wraps an SDK fleet member with a selection flag. Because the class is Serializable, serializing
 * it also needs the wrapped member to be serializable. The fixed serialVersionUID keeps older
 * serialized forms readable while it stays unchanged.
 */
package com.norvifen.truckerdriver.bean;

import com.jalvalor.sdk.TKFleetMember;

import java.io.Serializable;

public class FleetMember implements Serializable {
    private static final long serialVersionUID = -627992649438194333L;
    private TKFleetMember tkFleetMember;
    private boolean isSelect;
    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public TKFleetMember getTkFleetMember() {
        return tkFleetMember;
    }

    public void setTkFleetMember(TKFleetMember tkFleetMember) {
        this.tkFleetMember = tkFleetMember;
    }
}
