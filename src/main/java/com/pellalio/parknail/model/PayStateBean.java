/*
 * Adds a model object to BaseCodeBean's status and msg; model is null when the answer lacks it.
 */
package com.pellalio.parknail.model;

import com.pellalio.parknail.base.BaseCodeBean;

import java.io.Serializable;

/**
 * Campus card balance.
 */
public class PayStateBean extends BaseCodeBean {
    private Model model;

    public Model getModel() {
        return model;
    }

    /**
     * Static and Serializable; balan and useBalan are strings, parsed before any arithmetic.
     */
    public static class Model implements Serializable {
        private String balan;
        private String useBalan;

        public String getBalan() {
            return balan;
        }

        public String getUseBalan() {
            return useBalan;
        }
    }
}
