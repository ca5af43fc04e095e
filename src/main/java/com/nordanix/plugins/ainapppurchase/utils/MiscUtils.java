/*
 * Parses the SKU_TYPE_MAPPING property into a SKU-to-type map on each call and uses it to replace
 * only the generic types in a copy of the given list, leaving the inputs unchanged. skus must hold
 * at least as many entries as types, matched by index.
 */
package com.nordanix.plugins.ainapppurchase.utils;

import com.nordanix.plugins.ainapppurchase.IAPType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Logger;

public class MiscUtils {
	/**
	 * Key of the "sku;type|sku;type" property that gives SKUs their specific
	 * type
	 */
	private static final String SKU_TYPE_MAPPING_KEY = "SKU_TYPE_MAPPING";

	private static final Logger log = Logger.getLogger(MiscUtils.class.getName());

	/**
	 * Give each generic type (INAPPPURCHASE or UNKNOWN) the type that the
	 * {@code SKU_TYPE_MAPPING} property names for its SKU
	 * 
	 * @param props
	 *            Properties
	 * @param skus
	 *            SKUs
	 * @param types
	 *            Types of the SKUs, in the same order
	 * @return The adjusted types, in the same order
	 */
	public static List<IAPType> adjustTypes(PropertiesHelper props,
			List<String> skus, List<IAPType> types) {
		Map<String, IAPType> mapping = new HashMap<String, IAPType>();
		// For example "gold;INAPPPURCHASE_UNMANAGED|sword;SUBSCRIPTION"; a missing property leaves
		// the map empty and the types as given.
		String raw = props.getProperty(SKU_TYPE_MAPPING_KEY);
		if (raw != null) {
			for (String piece : raw.split("\\|")) {
				String parts[] = piece.split(";");
				try {
					if (parts.length != 2)
						throw new IllegalArgumentException(piece);
					// Keys are trimmed and lower-cased with Locale.ENGLISH so the result does not
					// depend on the device locale; a later entry for the same SKU replaces an
					// earlier one. A piece that does not split into two parts, or names an unknown
					// type, is logged and skipped.
					mapping.put(parts[0].trim().toLowerCase(Locale.ENGLISH),
							IAPType.valueOf(parts[1].trim()));
				} catch (IllegalArgumentException e) {
					log.warning(String.format(
							"Invalid entry \"%s\" in property %s",
							piece, SKU_TYPE_MAPPING_KEY));
				}
			}
		}

		List<IAPType> output = new ArrayList<IAPType>(types);
		for (int i = 0, size = output.size(); i < size; ++i) {
			IAPType type = output.get(i);
			IAPType specific = mapping.get(skus.get(i));
			// With that mapping, sword typed INAPPPURCHASE becomes SUBSCRIPTION, while sword typed
			// INAPPPURCHASE_MANAGED keeps its type.
			if (specific != null && (type == IAPType.INAPPPURCHASE
					|| type == IAPType.UNKNOWN))
				output.set(i, specific);
		}
		return output;
	}
}
