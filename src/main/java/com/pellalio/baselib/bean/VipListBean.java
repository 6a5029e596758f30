/*
 * Wraps a list of VipBean entries under data, with a toString for logging.
 */
package com.pellalio.baselib.bean;

import com.pellalio.baselib.base.BaseBean;

import java.util.List;

public class VipListBean extends BaseBean {

    /**
     * data : [{"name":"高级会员","sign":"VIP11","indate":365,"amount":23,"area":35,"picture":""},{"name":"vip会员","sign":"VIP11","indate":365,"amount":22,"area":23,"picture":""}]
     */

    private List<VipBean> data;

    public List<VipBean> getData() {
        return data;
    }

    public void setData(List<VipBean> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Uses the list's own toString, which prints each VipBean through its toString, or the
        // word null when data is unset.
        return "VipListBean{" +
                "data=" + data +
                '}';
    }
}
