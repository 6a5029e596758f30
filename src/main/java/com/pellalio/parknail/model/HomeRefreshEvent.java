/*
 * Empty EventBus message that DataResponseBodyConverter posts after a forced logout.
 */
package com.pellalio.parknail.model;

public class HomeRefreshEvent {}
