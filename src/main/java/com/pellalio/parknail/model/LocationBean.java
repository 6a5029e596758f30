package com.pellalio.parknail.model;

/**
 * The baselib LocationBean (same JSON names) under the name the app's screens use.
 */
public class LocationBean extends com.pellalio.baselib.bean.LocationBean {
}
