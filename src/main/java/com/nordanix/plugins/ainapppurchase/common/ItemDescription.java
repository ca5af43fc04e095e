/*
 * Immutable value for one store item: all five fields are set once by the constructor, and the
 * accessors return title, description, type and price exactly as given, nulls included.
 */
package com.nordanix.plugins.ainapppurchase.common;

import com.nordanix.plugins.ainapppurchase.IAPType;

/**
 * Store metadata of one item
 */
public class ItemDescription {
	private final String sku;
	private final String title;
	private final String description;
	private final IAPType type;
	private final String price;

	public ItemDescription(String sku, String title, String description,
			IAPType type, String price) {
		this.sku = sku;
		this.title = title;
		this.description = description;
		this.type = type;
		this.price = price;
	}

	public String title() {
		return title;
	}

	public String description() {
		return description;
	}

	public IAPType type() {
		return type;
	}

	public String price() {
		return price;
	}
}
