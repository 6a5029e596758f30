/*
 * Response bean with monthly OutputEntry rows under data, plus two totals, tax_sum and output_sum.
 */
package com.pellalio.parknail.model;

import com.pellalio.baselib.base.BaseBean;

import java.util.List;

public class CompanyOutputBean extends BaseBean {
    private List<OutputEntry> data;
    /**
     * The totals stay as the strings sent, while each OutputEntry holds float values.
     */
    private String tax_sum;
    private String output_sum;

    public List<OutputEntry> getData() {
        return data;
    }

    public void setData(List<OutputEntry> data) {
        this.data = data;
    }

    public String getTax_sum() {
        return tax_sum;
    }

    public void setTax_sum(String tax_sum) {
        this.tax_sum = tax_sum;
    }

    public String getOutput_sum() {
        return output_sum;
    }

    public void setOutput_sum(String output_sum) {
        this.output_sum = output_sum;
    }
}
