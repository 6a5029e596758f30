/*
 * BaseBean response holding the current LocationBean and a list of PositionBen entries; neither
 * field is defaulted, so both stay null until set.
 */
package com.pellalio.parknail.model;

import com.pellalio.baselib.base.BaseBean;
import com.pellalio.baselib.bean.LocationBean;

import java.util.List;

public class PositionListBean extends BaseBean {

    private LocationBean current;

    private List<PositionBen> data;


    public LocationBean getCurrent() {
        return current;
    }

    public void setCurrent(LocationBean current) {
        this.current = current;
    }

    public List<PositionBen> getData() {
        return data;
    }

    public void setData(List<PositionBen> data) {
        this.data = data;
    }
}
