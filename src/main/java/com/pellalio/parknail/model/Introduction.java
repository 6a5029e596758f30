/*
 * Decoded summary in which every figure, from power to humidity, arrives as a String to be shown
 * as given or parsed for math.
 */
package com.pellalio.parknail.model;

import com.pellalio.baselib.base.BaseBean;

/**
 * Summary block of a chart page; status 0 is a fault.
 */
public class Introduction extends BaseBean {
    /**
     * An int, so a missing status key decodes to 0, the same as a fault.
     */
    private int status;
    private String power;
    private String power_sum;
    private String output;
    private String tax;
    private String temperature;
    private String humidity;
    private String textInfo;

    public int getStatus() {
        return status;
    }

    public String getPower() {
        return power;
    }

    public String getPower_sum() {
        return power_sum;
    }

    public String getOutput() {
        return output;
    }

    public String getTax() {
        return tax;
    }

    public String getTemperature() {
        return temperature;
    }

    public String getHumidity() {
        return humidity;
    }

    public String getTextInfo() {
        return textInfo;
    }
}
