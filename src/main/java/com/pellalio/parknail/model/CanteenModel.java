package com.pellalio.parknail.model;

/**
 * Only the declared type of a field of the canteen booking screen.
 */
public class CanteenModel {
}
