/*
 * Each constant's name is a string the game exchanges with AInAppPurchase, so renaming one changes
 * what the game must send and will receive.
 */
package com.nordanix.plugins.ainapppurchase;

/**
 * Type of an in-app purchase item. INAPPPURCHASE is the generic type that a
 * store gives when it doesn't tell managed and unmanaged items apart.
 */
public enum IAPType {
	UNKNOWN,
	INAPPPURCHASE,
	INAPPPURCHASE_MANAGED,
	INAPPPURCHASE_UNMANAGED,
	SUBSCRIPTION
}
