/*
 * An empty final class in this package, with no members.
 */
package com.zaldenex.plmnh;

public final class DeviceUtil$$ExternalSyntheticApiModelOutline0 {
}
