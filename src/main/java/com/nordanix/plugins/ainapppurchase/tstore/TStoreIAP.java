package com.nordanix.plugins.ainapppurchase.tstore;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.nordanix.plugins.ainapppurchase.AInAppPurchase;
import com.nordanix.plugins.ainapppurchase.IAPType;
import com.nordanix.plugins.ainapppurchase.common.ItemDescription;
import com.nordanix.plugins.ainapppurchase.common.ResultHandler;
import com.nordanix.plugins.ainapppurchase.utils.MiscUtils;
import com.nordanix.plugins.ainapppurchase.utils.PropertiesHelper;
import com.skplanet.dodo.IapPlugin;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * In-App Purchase implementation for T Store.
 * <p>
 * The {@code TSTORE_SKU_MAPPING} property is used to map between SKUs and
 * product IDs.
 */
public class TStoreIAP implements AInAppPurchase.IAP {
	/**
	 * Maximum number of product IDs to query at once
	 */
	private static final int MAX_PRODUCT_REQUESTS = 40;

	/**
	 * T Store plugin object
	 */
	private IapPlugin impl;
	
	/**
	 * Looper object used by the plugin. We keep it so we can kill it when we're
	 * done
	 */
	private Looper looper;
	
	/**
	 * Property helper object
	 */
	private PropertiesHelper props;
	
	/**
	 * Log object
	 */
	private final Logger log = Logger.getLogger(this.getClass().getName());
	
	/**
	 * Application key
	 */
	private String appKey;
	
	/**
	 * Mapping of SKUs to product IDs
	 */
	private Map<String, String> skuToIDMapping = new HashMap<String, String>();
	
	/**
	 * Mapping of product IDs to SKUs
	 */
	private Map<String, String> idToSKUMapping = new HashMap<String, String>();
	
	/**
	 * Key used to access the SKU mapping configuration in the properties file
	 */
	private static final String TSTORE_SKU_MAPPING_KEY = "TSTORE_SKU_MAPPING";
	
	/**
	 * Current T Store token counter
	 */
	private int currentToken;

	/**
	 * Items metadata
	 */
	private final Map<String, ItemDescription> items = 
			new HashMap<String, ItemDescription>();
	
	/**
	 * Owned items
	 */
	private final Map<String, String> ownedItems = 
			new HashMap<String, String>();
	
	/**
	 * Handler for purchase request responses and errors
	 */
	private class RequestPurchaseHandler
			implements ResultHandler<JSONResponse> {
		/**
		 * Log object
		 */
		private final Logger log = Logger.getLogger(this.getClass().getName());

		/**
		 * SKU of purchased item
		 */
		private final String sku;

		/**
		 * Type of purchased item
		 */
		private final IAPType type;

		/**
		 * Flags
		 */
		private final int flags;

		/**
		 * Constructor
		 * 
		 * @param sku
		 *            SKU of purchased item
		 * @param type
		 *            Type of purchased item
		 * @param flags
		 *            Internal flags
		 */
		public RequestPurchaseHandler(String sku, IAPType type, int flags) {
			List<String> skus = new ArrayList<String>();
			skus.add(sku);
			
			List<IAPType> types = new ArrayList<IAPType>();
			types.add(type);
			
			// adjustTypes works on parallel SKU and type lists, so the single SKU and type are
			// wrapped in one-element lists and only the first returned type is kept.
			types = MiscUtils.adjustTypes(props, skus, types);
			
			this.sku = sku;
			this.type = types.get(0);
			this.flags = flags;
		}

		@Override
		public void onResult(JSONResponse result) {
			// Only code 0 counts as success. Code 9100 is reported as a cancellation, and every
			// other code is reported as a failure that carries the store's message.
			switch (result.result().code()) {
			case 0: {
				String receipt = result.result().receipt();
				// The store transaction ID becomes the token, replacing any generated token for
				// this SKU. hasItem() then refuses new purchases of the SKU until consumeItem()
				// removes it.
				String token = setToken(sku, result.result().txID());
				AInAppPurchase.onReceiptPending(
						token, sku, null, receipt, null, type, flags);
				break;
			}

			case 9100:
				AInAppPurchase.onPurchaseCancelled(
						"Cancelled by user", sku, type, flags);
				break;
				
			default:
				AInAppPurchase.onPurchaseFailed(
						String.format(Locale.ENGLISH, "Failed request: \"%s\"",
								result.result().message()),
								sku, type, flags);
				break;
			}
		}

		@Override
		public void onError(Throwable t) {
			log.severe(t.toString());
			AInAppPurchase.onPurchaseFailed(t.getMessage(), sku, type, flags);
		}

		@Override
		public void onDone() {
		}
	}
	
	/**
	 * Query store items handler
	 */
	private class QueryStoreItemsHandler
			implements ResultHandler<JSONResponse> {
		/**
		 * SKUs to fetch data for
		 */
		private final List<String> skus;

		/**
		 * Constructor
		 * 
		 * @param skus
		 *            SKUs to fetch data for
		 */
		public QueryStoreItemsHandler(List<String> skus) {
			this.skus = skus;
		}

		@Override
		public void onResult(JSONResponse result) {
			for (JSONResponse.Product p : result.result().products()) {
				String sku = idToSKUMapping.get(p.id());
				if (sku == null) {
					log.warning(String.format(
							"Unknown product ID %s - ignore", p.id()));
					continue;
				}

				String title = p.name();
				String description = null;
				String price = p.price();
				price = String.format(Locale.ENGLISH, "\u20a9%s", price);
				
				IAPType type = IAPType.UNKNOWN;
				String kind = p.kind();
				// Consumable maps to INAPPPURCHASE_UNMANAGED and non-consumable to
				// INAPPPURCHASE_MANAGED. Any other kind stays UNKNOWN.
				if (kind.equals("consumable")) {
					type = IAPType.INAPPPURCHASE_UNMANAGED;
				} else if (kind.equals("non-consumable")) {
					type = IAPType.INAPPPURCHASE_MANAGED;
				}

				ItemDescription id = new ItemDescription(sku, title,
						description, type, price);
				items.put(sku, id);
			}
		}

		@Override
		public void onError(Throwable t) {
			log.severe(t.toString());
			AInAppPurchase.onQueryStoreItemsResponseFailed(t.toString());
		}

		@Override
		public void onDone() {
			// Reports every originally requested SKU, including those dropped by convertSKUsToIDs
			// or ignored as unknown IDs. getType() returns UNKNOWN for those.
			AInAppPurchase.onQueryStoreItemsResponseSuccessful(skus);
		}
	}
	
	/**
	 * Handler for owned items query responses and errors
	 */
	private class QueryOwnedItemsHandler
			implements ResultHandler<JSONResponse> {
		/**
		 * Log object
		 */
		private final Logger log = Logger.getLogger(this.getClass().getName());
		
		/**
		 * List of all owned products so far
		 */
		private final List<JSONResponse.Product> products =
				new ArrayList<JSONResponse.Product>();

		/**
		 * Responses may arrive in several parts, so products are collected here and only evaluated
		 * in onDone.
		 */
		@Override
		public void onResult(JSONResponse result) {
			/*
			 * Store all products for later evaluation
			 */
			for (JSONResponse.Product p : result.result().products())
				products.add(p);
		}

		@Override
		public void onError(Throwable t) {
			StringWriter sw = new StringWriter();
			PrintWriter w = new PrintWriter(sw);
			w.println(t.toString());
			t.printStackTrace(w);
			w.flush();

			log.severe(sw.toString());
		}

		@Override
		public void onDone() {
			/*
			 * Build up a list of all owned items
			 */
			List<String> skus = new ArrayList<String>();
			List<IAPType> types = new ArrayList<IAPType>();
			for (JSONResponse.Product product : products) {
				// Products with a validity of 0 are not treated as owned.
				if (product.validity() == 0)
					continue;
				
				String sku = idToSKUMapping.get(product.id());
				if (sku == null) {
					log.warning(String.format(
							"Unknown product ID: \"%s\" - ignore", product.id()));
					continue;
				}

				skus.add(sku);
				
				// Both kinds map to INAPPPURCHASE here, unlike QueryStoreItemsHandler. Only
				// adjustTypes can give them a more specific type.
				String kind = product.kind();
				IAPType type = IAPType.UNKNOWN;
				if (kind.equals("consumable")) {
					type = IAPType.INAPPPURCHASE;
				} else if (kind.equals("non-consumable")) {
					type = IAPType.INAPPPURCHASE;
				}
				
				types.add(type);
			}
			
			types = MiscUtils.adjustTypes(props, skus, types);
			
			for (int i = 0, size = skus.size(); i < size; ++i) {
				String sku = skus.get(i);
				IAPType type = types.get(i);
				// generateToken reuses an existing entry, so repeated owned-item queries report
				// the same token for an SKU. This path passes flag 1, while purchases pass 0.
				String token = generateToken(sku);
				AInAppPurchase.onReceiptPending(
						token, sku, null, null, null, type, 1);
			}
		}
	}
	
	/**
	 * Handles consumption and errors from the purchase network API
	 */
	private class ConsumeHandler implements
			ResultHandler<JSONResponse> {
		/**
		 * SKU to consume if the call is successful
		 */
		private final String sku;
		
		/**
		 * Constructor
		 * @param sku SKU to consume if the call is successful
		 */
		public ConsumeHandler(final String sku) {
			if (sku == null) throw new IllegalArgumentException("sku == null");
			this.sku = sku;
		}

		@Override
		public void onResult(JSONResponse result) {
		}

		@Override
		public void onError(Throwable t) {
			log.severe(t.toString());
		}

		@Override
		public void onDone() {
			// The owned entry is removed here in onDone. onResult ignores the response contents.
			consumeItem(sku);
		}
	}
	
	/**
	 * Set SKU mapping
	 * @param skuMapping SKU mapping
	 */
	private void setSKUMapping(
			final Map<String, String> skuMapping) {
		if (skuMapping == null)
			throw new IllegalArgumentException("skuMapping == null");
		
		// The reverse map is rebuilt from the forward map. If two SKUs share one ID, the SKU seen
		// last in iteration wins.
		Map<String, String> reverseMapping = new HashMap<String, String>();
		for (Map.Entry<String, String> entry: skuMapping.entrySet()) {
			reverseMapping.put(entry.getValue(), entry.getKey());
		}
		
		// The given map is stored as is, not copied.
		this.skuToIDMapping = skuMapping;
		this.idToSKUMapping = reverseMapping;
	}
	
	/**
	 * Load SKU mapping coming from the property file
	 */
	private void loadSKUMapping() {
		String raw = props.getProperty(TSTORE_SKU_MAPPING_KEY);
		if (raw == null) {
			String s = String.format(
					"No SKU mapping configured. " + 
					"Check %s property", TSTORE_SKU_MAPPING_KEY);
			log.warning(s);
			// With no property, both mappings stay empty and every SKU is treated as unknown.
			return;
		} 
		Map<String, String> map = new HashMap<String, String>();
		// Format is "sku;id|sku;id". For example, " Gold ; P01 |x" maps "gold" to "p01", and "x"
		// is logged and skipped. Lookups elsewhere use the SKU exactly as passed in, so callers
		// must supply lower-case SKUs to match.
		String pieces[] = raw.split("\\|");
		for (String piece: pieces) {
			String parts[] = piece.split(";");
			if (parts.length != 2) {
				String s = String.format(
						"Invalid entry \"%s\" in property %s",
						piece, TSTORE_SKU_MAPPING_KEY);
				log.warning(s);
				continue;
			}
			String key = parts[0].trim().toLowerCase(Locale.ENGLISH);
			String value = parts[1].trim().toLowerCase(Locale.ENGLISH);
			map.put(key, value);
		}
		
		setSKUMapping(map);
	}
	
	/**
	 * Convert a list of SKUs to a list of IDs
	 * @param skus SKUs to convert
	 * @return IDs (might be shorter if some SKUs don't have mapping)
	 */
	private List<String> convertSKUsToIDs(
			final List<String> skus) {
		List<String> output = new ArrayList<String>();
		for (String sku: skus) {
			String id = skuToIDMapping.get(sku);
			if (id == null) {
				log.warning(String.format(
						Locale.ENGLISH,
						"Unknown SKU \"%s\" - ignore", sku));
				continue;
			}
			output.add(id);
		}
		return output;
	}
	
	/**
	 * Consume item
	 * @param sku SKU of item to consume
	 */
	private void consumeItem(String sku) {
		synchronized (this) {
			ownedItems.remove(sku);
		}
	}
	
	/**
	 * Generate a token for a given SKU if one doesn't already exist
	 * 
	 * @param sku
	 *            SKU to generate token for
	 * @return An existing or new token
	 */
	private String generateToken(String sku) {
		String token;
		synchronized (this) {
			token = ownedItems.get(sku);
			if (token == null) {
				// Tokens run "FAKE_0", "FAKE_1", and so on. The counter only advances when a new
				// entry is created.
				token = String.format(Locale.ENGLISH, "FAKE_%d", currentToken);
				currentToken++;
				ownedItems.put(sku, token);
			}
		}
		return token;
	}
	
	/**
	 * Set the token of an item. If an item with the same SKU already existed,
	 * it is replaced by this one.
	 * 
	 * @param sku
	 *            SKU of item
	 * @param token
	 *            Token to set
	 * @return The token that was set
	 */
	private String setToken(String sku, String token) {
		synchronized (this) {
			ownedItems.put(sku, token);
		}
		return token;
	}
	
	/**
	 * Check if we already own a particular product
	 * 
	 * @param sku
	 *            SKU to check for
	 * @return {@code true} if we own it, {@code false} otherwise
	 */
	private boolean hasItem(String sku) {
		synchronized (this) {
			return ownedItems.containsKey(sku);
		}
	}
	
	@Override
	public void init(final Context context, String appKey, String dynprop) {
		if (log.isLoggable(Level.FINER)) {
			String s = String.format("init(context=%s, appKey=\"%s\", " + 
					"dynprop=\"%s\"", context, appKey, dynprop);
			log.finer(s);
		}
		
		if (context == null)
			throw new IllegalArgumentException("context == null");
		if (appKey == null)
			throw new IllegalArgumentException("appKey == null");
		
		this.appKey = appKey;
		
		File dynpropFile = null;
		if (dynprop != null) dynpropFile = new File(dynprop);
		props = new PropertiesHelper(context, dynpropFile);
		
		loadSKUMapping();

		// The plugin is created on its own thread with a prepared Looper. Looper.loop() blocks to
		// keep that thread alive until destroy() quits the looper.
		Thread t = new Thread("T Store looper") {
			@Override
			public void run() {
				Looper.prepare();
				looper = Looper.myLooper();

				try {
					impl = IapPlugin.getPlugin(context);
					AInAppPurchase.onBillingSupported(true);
					AInAppPurchase.onSubscriptionSupported(false);
					AInAppPurchase.onConnectionStatusChanged("success", true,
							null);
				} catch (Exception e) {
					AInAppPurchase.onConnectionStatusChanged("error", true,
							e.getMessage());
					// Cleans up the looper that was prepared above, because loop() is never
					// reached on failure.
					destroy();
					return;
				}

				Looper.loop();
			}
		};
		t.start();
	}
	
	@Override
	public void requestPurchase(final String sku, final IAPType type,
			String payload) {
		if (log.isLoggable(Level.FINER)) {
			String s = String.format(
					"requestPurchase(sku=\"%s\", type=%s, payload=\"%s\")",
					sku, type, payload);
			log.finer(s);
		}

		// Subscriptions are rejected up front, matching onSubscriptionSupported(false).
		if (type == IAPType.SUBSCRIPTION) {
			AInAppPurchase.onPurchaseFailed("Subscriptions are not supported",
					sku, type, 0);
			log.warning("Subscriptions are not supported");
			return;
		}
		
		// Checked before the SKU lookup, so an SKU still held in ownedItems is refused even if it
		// has no mapping. An entry stays until confirm() consumes it, and confirm() only consumes
		// INAPPPURCHASE_UNMANAGED items, so other types stay owned for the life of this object.
		if (hasItem(sku)) {
			String s = String.format(
					"Item \"%s\" already owned, If it's unmanaged, " + 
					"it must be confirmed first",
					sku);
			log.warning(s);
			AInAppPurchase.onPurchaseFailed("Already owned", sku, type, 0);
			return;
		}

		String productID = skuToIDMapping.get(sku);
		if (productID == null) {
			String s = String.format(
					"Unknown SKU \"%s\". Check %s property",
					sku, TSTORE_SKU_MAPPING_KEY);
			log.warning(s);
			AInAppPurchase.onPurchaseFailed("Unknown SKU", sku, type, 0);
			return;
		}
		
		RequestTask task = new RequestTask(new RequestTask.Requester() {
			@Override
			public String buildRequest(List<String> products) {
				// Exactly one product ID is added to this task, so only the first element is used.
				return String.format(
						Locale.ENGLISH,
						"appid=%s&product_id=%s&api_version=%d",
						appKey, products.get(0), 1);
			}

			@Override
			public Bundle sendRequest(String req,
					IapPlugin.RequestCallback callback) {
				return impl.sendPaymentRequest(req, callback);
			}

		}, new RequestPurchaseHandler(sku, type, 0), 
			"TStoreIAP.requestPurchase");
		
		List<String> ids = new ArrayList<String>();
		ids.add(productID);
		task.addProducts(ids);
		
		task.run();
	}

	@Override
	public void confirm(String token, String sku, IAPType type) {
		if (log.isLoggable(Level.FINER)) {
			String s = String.format(
					Locale.ENGLISH,
					"confirm(token=\"%s\", sku=\"%s\", type=%s)",
					token, sku, type);
			log.finer(s);
		}
		
		// Only INAPPPURCHASE_UNMANAGED items are consumed on the store. Others are left in
		// ownedItems.
		if (type != IAPType.INAPPPURCHASE_UNMANAGED) {
			if (log.isLoggable(Level.FINEST))
				log.finest("Not consumable - ignore");
			return;
		}
		
		String product = skuToIDMapping.get(sku);
		if (product == null) {
			String s = String.format(
					Locale.ENGLISH, 
					"Failed to map SKU \"%s\" to ID - ignore", sku);
			log.warning(s);
			return;
		}
		
		List<String> products = new ArrayList<String>();
		products.add(product);

		RequestTask task = new RequestTask(new RequestTask.Requester() {
			@Override
			public String buildRequest(List<String> products) {
				return RequestUtils.buildRequest(appKey,
						"change_product_properties", "subtract_points",
						products);
			}

			@Override
			public Bundle sendRequest(String req,
					IapPlugin.RequestCallback callback) {
				return impl.sendCommandRequest(req, callback);
			}
		}, new ConsumeHandler(sku), "TStoreIAP.confirm");
		task.addProducts(products);
		
		task.run();
	}

	@Override
	public void destroy() {
		if (log.isLoggable(Level.FINER))
			log.finer("destroy()");

		// Both fields are cleared, so repeated calls do nothing further.
		if (impl != null) {
			impl.exit();
			impl = null;
		}

		if (looper != null) {
			looper.quit();
			looper = null;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void queryOwnedItems() {
		if (log.isLoggable(Level.FINER))
			log.finer("queryOwnedItems()");
		
		RequestTask task = new RequestTask(new RequestTask.Requester() {
			@Override
			public String buildRequest(List<String> products) {
				return RequestUtils.buildRequest(appKey,
						"request_purchase_history", products);
			}

			@Override
			public Bundle sendRequest(String req,
					IapPlugin.RequestCallback callback) {
				return impl.sendCommandRequest(req, callback);
			}		
		}, new QueryOwnedItemsHandler(), "TStoreIAP.queryOwnedItems");
		task.addProducts(null);
		
		task.run();
	}

	@Override
	public void queryStoreItems(String[] skus) {
		if (log.isLoggable(Level.FINER))
			log.finer("queryStoreItems(<skus>)");

		if (skus == null)
			throw new IllegalArgumentException("skus == null");
		
		// The original array is wrapped, not copied, and the full list is handed to the handler
		// for the success callback.
		final List<String> originalSKUs = Arrays.asList(skus);
		List<String> products = convertSKUsToIDs(originalSKUs);
		
		RequestTask task = new RequestTask(new RequestTask.Requester() {
			@Override
			public String buildRequest(List<String> products) {
				return RequestUtils.buildRequest(
						appKey, "request_product_info", products);
			}

			@Override
			public Bundle sendRequest(final String req, 
					IapPlugin.RequestCallback callback) {
				return impl.sendCommandRequest(req, callback);
			}
		}, new QueryStoreItemsHandler(originalSKUs), 
			"TStoreIAP.queryStoreItems");

		/*
		 * Break up the list into smaller chunks, each of size at most
		 * MAX_PRODUCT_REQUESTS
		 */
		for (int i = 0; i < products.size(); i += MAX_PRODUCT_REQUESTS) {
			task.addProducts(products.subList(i, 
					Math.min(i + MAX_PRODUCT_REQUESTS, products.size())));
		}
		
		task.run();
	}

	@Override
	public IAPType getType(String sku) {
		// Returns UNKNOWN until queryStoreItems has filled items for this SKU. The other getters
		// return null in the same case.
		ItemDescription item = items.get(sku);
		if (item != null)
			return item.type();
		
		return IAPType.UNKNOWN;
	}

	@Override
	public String getTitle(String sku) {
		ItemDescription item = items.get(sku);
		if (item != null)
			return item.title();
		return null;
	}

	@Override
	public String getDescription(String sku) {
		ItemDescription item = items.get(sku);
		if (item != null)
			return item.description();
		return null;
	}

	@Override
	public String getPrice(String sku) {
		ItemDescription item = items.get(sku);
		if (item != null)
			return item.price();
		return null;
	}
}
