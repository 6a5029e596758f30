/*
 * Declares an empty DeviceAdapter class with no base type or members.
 */
package com.pellalio.parknail.adapter

class DeviceAdapter
