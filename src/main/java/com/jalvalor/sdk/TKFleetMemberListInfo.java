/*
 * Serializable container that holds a fleet's member list together with the leader, who is kept as
 * a separate TKFleetMember.
 */
package com.jalvalor.sdk;

import java.io.Serializable;
import java.util.List;

/**
 * 包含车队长的司机列表
 */

public class TKFleetMemberListInfo implements Serializable {
    private static final long serialVersionUID = 5546829829884061718L;
    /**
     * Whether this list also contains the leader held in fleetLeader is not decided anywhere in
     * this class.
     */
    private List<TKFleetMember> data;
    // 车队长
    private TKFleetMember fleetLeader;

    public List<TKFleetMember> getData() {
        return data;
    }

    public void setData(List<TKFleetMember> data) {
        this.data = data;
    }

    public TKFleetMember getFleetLeader() {
        return fleetLeader;
    }

    public void setFleetLeader(TKFleetMember fleetLeader) {
        this.fleetLeader = fleetLeader;
    }
}
