/*
 * Turns a network config string of comma-separated "type:placement" pairs into NetworkEntry
 * objects added to an AdLoaderParameters.Builder. A string containing "||" is split into waterflow
 * queues, and each entry is added with its queue's position; otherwise all entries go into one
 * flat list. parseWithHook first lets the hook from SdkInitializer.config rewrite or cancel the
 * string, then calls parse. Sources whose type is in the builder's filter set, malformed pairs and
 * unknown types are skipped silently. Every entry carries the caller's timeout and a weight of -1.
 */
package org.galvalor.stark.netconfig;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.galvalor.stark.nativeads.AdLoaderParameters;
import org.galvalor.stark.nativeads.CustomEventType;
import org.galvalor.stark.nativeads.NetworkEntry;
import org.galvalor.stark.nativeads.adapter.AdmobAdType;

public final class NetworkConfigParser {

	/**
	 * Entry point without the hook; empty input adds nothing. For example "an:1,ab:2" goes to
	 * parseNormal as two flat entries, while "an:1||ab:2" goes to parseWaterflow as queues 0 and
	 * 1.
	 */
	public static void parse(AdLoaderParameters.Builder builder, String cfg, long timeout) {
		if (TextUtils.isEmpty(cfg)) {
			return;
		}
		// "||" separates waterflow queues; without it all sources go into one list
		if (TextUtils.isEmpty(cfg) || !cfg.contains("||")) {
			parseNormal(builder, cfg, timeout);
		} else {
			parseWaterflow(builder, cfg, timeout);
		}
	}

	/**
	 * Adds each recognized source through addNativeNetwork in the order it appears in the string.
	 * Duplicates are not dropped here: "an:1,an:1" passes two entries to the builder.
	 */
	private static void parseNormal(AdLoaderParameters.Builder builder, String cfg, long timeout) {
		if (TextUtils.isEmpty(cfg)) {
			return;
		}
		String sources[] = cfg.split(",");
		if (sources == null || sources.length <= 0) {
			return;
		}
		for (String source : sources) {
			if (TextUtils.isEmpty(source)) {
				continue;
			}
			// Only a pair with exactly one colon is used; "an:1:2" and "an" are both skipped.
			String item[] = source.split(":");
			if (item == null || item.length != 2) {
				continue;
			}
			String adType = item[0];
			String placementId = item[1];
			// Emptiness is checked before trimming, so " :x" passes here, trims to an empty type,
			// matches no branch below and is dropped.
			if (TextUtils.isEmpty(adType) || TextUtils.isEmpty(placementId)) {
				continue;
			}
			// The type is lowercased so "AN" matches "an"; the filter check sees this normalized
			// form, so the filter set must hold lowercase keys to take effect.
			adType = adType.toLowerCase().trim();
			placementId = placementId.trim();
			if (isFilteredSource(builder, adType)) {
				continue;
			}
			// Each branch builds the same extras (placement_id, native_timeout_duration from the
			// caller, network_weight -1) with entry weight -1.0F; only the event type differs. A
			// type matching no branch adds nothing.
			if ("an".equals(adType)) {
				Map<String, Object> localExtras = new HashMap<>();
				localExtras.put("placement_id", placementId);
				localExtras.put("native_timeout_duration", timeout);
				localExtras.put("network_weight", -1);
				builder.addNativeNetwork(new NetworkEntry(CustomEventType.FACEBOOK_NATIVE, -1.0F, localExtras));
			} else if ("ab".equals(adType)) {
				// ab, abc and aba all map to ADMOB_NATIVE and differ only in the admob_native_type
				// extra.
				addAdmobNativeNetwork(builder, placementId, timeout, AdmobAdType.ALL);
			} else if ("abc".equals(adType)) {
				addAdmobNativeNetwork(builder, placementId, timeout, AdmobAdType.CONTENT_AD);
			} else if ("aba".equals(adType)) {
				addAdmobNativeNetwork(builder, placementId, timeout, AdmobAdType.INSTALL_AD);
			} else if ("un".equals(adType) || "unc".equals(adType) || "unr".equals(adType)) {
				// placement is "entryId[-subtype[-position]]"
				String union[] = placementId.split("-");
				if (union != null && union.length > 0) {
					try {
						// Example: "un:12-3-4" gives entry 12, subtype 3, position 4; "un:12"
						// gives 12 with the defaults 1 and 0. A non-numeric part such as "12-x"
						// throws NumberFormatException, caught below, so only this source is
						// skipped.
						int union_entry_id = Integer.valueOf(union[0]);
						int union_subtype = 1;
						int union_position = 0;
						if (union.length > 1) {
							union_subtype = Integer.valueOf(union[1]);
						}
						if (union.length > 2) {
							union_position = Integer.valueOf(union[2]);
						}
						Map<String, Object> localExtras = new HashMap<>();
						localExtras.put("union_entry_id", union_entry_id);
						localExtras.put("union_subtype", union_subtype);
						localExtras.put("union_position", union_position);
						localExtras.put("native_timeout_duration", timeout);
						localExtras.put("network_weight", -1);
						// "un" maps to UNION_OFFER, while "unc" and "unr" both map to
						// UNION_RECOMMEND_NATIVE.
						NetworkEntry networkEntry = ("un".equals(adType))
								? new NetworkEntry(CustomEventType.UNION_OFFER, -1.0F, localExtras)
								: new NetworkEntry(CustomEventType.UNION_RECOMMEND_NATIVE, -1.0F, localExtras);
						builder.addNativeNetwork(networkEntry);

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else if ("ta".equals(adType)) {
				Map<String, Object> localExtras = new HashMap<>();
				localExtras.put("placement_id", placementId);
				localExtras.put("native_timeout_duration", timeout);
				localExtras.put("network_weight", -1);
				builder.addNativeNetwork(new NetworkEntry(CustomEventType.MY_TARGET_NATIVE, -1.0F, localExtras));
			} else if ("al".equals(adType)) {
				Map<String, Object> localExtras = new HashMap<>();
				localExtras.put("placement_id", placementId);
				localExtras.put("native_timeout_duration", timeout);
				localExtras.put("network_weight", -1);
				builder.addNativeNetwork(new NetworkEntry(CustomEventType.APP_LOVIN_NATIVE, -1.0F, localExtras));
			} else if ("ath".equals(adType)) {
				Map<String, Object> localExtras = new HashMap<>();
				localExtras.put("placement_id", placementId);
				localExtras.put("native_timeout_duration", timeout);
				localExtras.put("network_weight", -1);
				builder.addNativeNetwork(new NetworkEntry(CustomEventType.ATHENE_OFFER, -1.0F, localExtras));
			} else if ("pu".equals(adType)) {
				Map<String, Object> localExtras = new HashMap<>();
				localExtras.put("placement_id", placementId);
				localExtras.put("native_timeout_duration", timeout);
				localExtras.put("network_weight", -1);
				builder.addNativeNetwork(new NetworkEntry(CustomEventType.PUB_NATIVE, -1.0F, localExtras));
			} else if ("mp".equals(adType)) {
				Map<String, Object> localExtras = new HashMap<>();
				localExtras.put("placement_id", placementId);
				localExtras.put("native_timeout_duration", timeout);
				localExtras.put("network_weight", -1);
				builder.addNativeNetwork(new NetworkEntry(CustomEventType.MOPUB_NATIVE, -1.0F, localExtras));
			} else if ("bat".equals(adType)) {
				Map<String, Object> localExtras = new HashMap<>();
				localExtras.put("placement_id", placementId);
				localExtras.put("native_timeout_duration", timeout);
				localExtras.put("network_weight", -1);
				builder.addNativeNetwork(new NetworkEntry(CustomEventType.BAT_NATIVE, -1.0F, localExtras));
			} else if ("abn".equals(adType)) {
				Map<String, Object> localExtras = new HashMap<>();
				localExtras.put("placement_id", placementId);
				localExtras.put("native_timeout_duration", timeout);
				localExtras.put("network_weight", -1);
				builder.addNativeNetwork(new NetworkEntry(CustomEventType.ADMOB_BANNER, -1.0F, localExtras));
			} else if ("abnm".equals(adType)) {
				Map<String, Object> localExtras = new HashMap<>();
				localExtras.put("placement_id", placementId);
				localExtras.put("native_timeout_duration", timeout);
				localExtras.put("network_weight", -1);
				builder.addNativeNetwork(new NetworkEntry(CustomEventType.ADMOB_BANNER_MB, -1.0F, localExtras));
			} else if ("mob".equals(adType)) {
				Map<String, Object> localExtras = new HashMap<>();
				localExtras.put("placement_id", placementId);
				localExtras.put("native_timeout_duration", timeout);
				localExtras.put("network_weight", -1);
				builder.addNativeNetwork(new NetworkEntry(CustomEventType.MOBPOWER_NATIVE, -1.0F, localExtras));
			}else if ("inm".equals(adType)) {
				Map<String, Object> localExtras = new HashMap<>();
				localExtras.put("placement_id", placementId);
				localExtras.put("native_timeout_duration", timeout);
				localExtras.put("network_weight", -1);
				builder.addNativeNetwork(new NetworkEntry(CustomEventType.INMOBI_NATIVE, -1.0F, localExtras));
			}else if ("inb".equals(adType)) {
				Map<String, Object> localExtras = new HashMap<>();
				localExtras.put("placement_id", placementId);
				localExtras.put("native_timeout_duration", timeout);
				localExtras.put("network_weight", -1);
				builder.addNativeNetwork(new NetworkEntry(CustomEventType.INMOBI_BANNER, -1.0F, localExtras));
			}else if ("amtn".equals(adType)) {
				Map<String, Object> localExtras = new HashMap<>();
				localExtras.put("placement_id", placementId);
				localExtras.put("native_timeout_duration", timeout);
				localExtras.put("network_weight", -1);
				builder.addNativeNetwork(new NetworkEntry(CustomEventType.APP_MONET_BANNER, -1.0F, localExtras));
			}
		}

	}

	/**
	 * Handles the same types and extras as parseNormal, but each entry is added through
	 * addWaterflowNativeNetwork with the index of the queue it came from.
	 */
	private static void parseWaterflow(AdLoaderParameters.Builder builder, String cfg, long timeout) {
		if (TextUtils.isEmpty(cfg)) {
			return;
		}
		// The pipes are escaped because split takes a regex, where a bare "|" means alternation.
		// "an:1||||ta:3" yields "an:1", "" and "ta:3"; a trailing "||" adds no queue, since split
		// drops trailing empty strings.
		String queues[] = cfg.split("\\|\\|");
		if (queues == null || queues.length <= 0) {
			return;
		}
		// index is the position in the split array, not a count of non-empty queues, so in the
		// example above ta lands in queue 2 even though queue 1 is skipped.
		for (int index = 0; index < queues.length; index++) {
			String queue = queues[index];
			if (TextUtils.isEmpty(queue)) {
				continue;
			}
			String sources[] = queue.split(",");
			if (sources == null || sources.length <= 0) {
				continue;
			}
			for (String source : sources) {
				if (TextUtils.isEmpty(source)) {
					continue;
				}
				String item[] = source.split(":");
				if (item == null || item.length != 2) {
					continue;
				}
				String adType = item[0];
				String placementId = item[1];
				if (TextUtils.isEmpty(adType) || TextUtils.isEmpty(placementId)) {
					if ("inm".equals(adType)) {
						Map<String, Object> localExtras = new HashMap<>();
						localExtras.put("placement_id", placementId);
						localExtras.put("native_timeout_duration", timeout);
						localExtras.put("network_weight", -1);
						builder.addNativeNetwork(new NetworkEntry(CustomEventType.INMOBI_NATIVE, -1.0F, localExtras));
					}
					continue;
				}
				// Same normalization as parseNormal: the type is lowercased and trimmed, the
				// placement only trimmed.
				adType = adType.toLowerCase().trim();
				placementId = placementId.trim();
				if (isFilteredSource(builder, adType)) {
					continue;
				}
				if ("an".equals(adType)) {
					Map<String, Object> localExtras = new HashMap<>();
					localExtras.put("placement_id", placementId);
					localExtras.put("native_timeout_duration", timeout);
					localExtras.put("network_weight", -1);
					builder.addWaterflowNativeNetwork(new NetworkEntry(CustomEventType.FACEBOOK_NATIVE, -1.0F, localExtras)
							, index);
				} else if ("ab".equals(adType)) {
					addWaterflowAdmobNetwork(builder, index, placementId, timeout, AdmobAdType.ALL);
				} else if ("abc".equals(adType)) {
					addWaterflowAdmobNetwork(builder, index, placementId, timeout, AdmobAdType.CONTENT_AD);
				} else if ("aba".equals(adType)) {
					addWaterflowAdmobNetwork(builder, index, placementId, timeout, AdmobAdType.INSTALL_AD);
				} else if ("un".equals(adType) || "unc".equals(adType) || "unr".equals(adType)) {
					// placement is "entryId[-subtype[-position]]"
					String union[] = placementId.split("-");
					if (union != null && union.length > 0) {
						try {
							int union_entry_id = Integer.valueOf(union[0]);
							int union_subtype = 1;
							int union_position = 0;
							if (union.length > 1) {
								union_subtype = Integer.valueOf(union[1]);
							}
							if (union.length > 2) {
								union_position = Integer.valueOf(union[2]);
							}
							Map<String, Object> localExtras = new HashMap<>();
							localExtras.put("union_entry_id", union_entry_id);
							localExtras.put("union_subtype", union_subtype);
							localExtras.put("union_position", union_position);
							localExtras.put("native_timeout_duration", timeout);
							localExtras.put("network_weight", -1);
							NetworkEntry networkEntry = ("un".equals(adType))
									? new NetworkEntry(CustomEventType.UNION_OFFER, -1.0F, localExtras)
									: new NetworkEntry(CustomEventType.UNION_RECOMMEND_NATIVE, -1.0F, localExtras);
							builder.addWaterflowNativeNetwork(networkEntry, index);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else if ("ta".equals(adType)) {
					Map<String, Object> localExtras = new HashMap<>();
					localExtras.put("placement_id", placementId);
					localExtras.put("native_timeout_duration", timeout);
					localExtras.put("network_weight", -1);
					builder.addWaterflowNativeNetwork(new NetworkEntry(CustomEventType.MY_TARGET_NATIVE, -1.0F, localExtras)
							, index);
				} else if ("al".equals(adType)) {
					Map<String, Object> localExtras = new HashMap<>();
					localExtras.put("placement_id", placementId);
					localExtras.put("native_timeout_duration", timeout);
					localExtras.put("network_weight", -1);
					builder.addWaterflowNativeNetwork(new NetworkEntry(CustomEventType.APP_LOVIN_NATIVE, -1.0F, localExtras)
							, index);
				} else if ("ath".equals(adType)) {
					Map<String, Object> localExtras = new HashMap<>();
					localExtras.put("placement_id", placementId);
					localExtras.put("native_timeout_duration", timeout);
					localExtras.put("network_weight", -1);
					builder.addWaterflowNativeNetwork(new NetworkEntry(CustomEventType.ATHENE_OFFER, -1.0F, localExtras)
							, index);
				} else if ("pu".equals(adType)) {
					Map<String, Object> localExtras = new HashMap<>();
					localExtras.put("placement_id", placementId);
					localExtras.put("native_timeout_duration", timeout);
					localExtras.put("network_weight", -1);
					builder.addWaterflowNativeNetwork(new NetworkEntry(CustomEventType.PUB_NATIVE, -1.0F, localExtras)
							, index);
				} else if ("mp".equals(adType)) {
					Map<String, Object> localExtras = new HashMap<>();
					localExtras.put("placement_id", placementId);
					localExtras.put("native_timeout_duration", timeout);
					localExtras.put("network_weight", -1);
					builder.addWaterflowNativeNetwork(new NetworkEntry(CustomEventType.MOPUB_NATIVE, -1.0F, localExtras)
							, index);
				} else if ("bat".equals(adType)) {
					Map<String, Object> localExtras = new HashMap<>();
					localExtras.put("placement_id", placementId);
					localExtras.put("native_timeout_duration", timeout);
					localExtras.put("network_weight", -1);
					builder.addWaterflowNativeNetwork(new NetworkEntry(CustomEventType.BAT_NATIVE, -1.0F, localExtras)
							, index);
				} else if ("abn".equals(adType)) {
					Map<String, Object> localExtras = new HashMap<>();
					localExtras.put("placement_id", placementId);
					localExtras.put("native_timeout_duration", timeout);
					localExtras.put("network_weight", -1);
					builder.addWaterflowNativeNetwork(new NetworkEntry(CustomEventType.ADMOB_BANNER, -1.0F, localExtras)
							, index);
				} else if ("mob".equals(adType)) {
					Map<String, Object> localExtras = new HashMap<>();
					localExtras.put("placement_id", placementId);
					localExtras.put("native_timeout_duration", timeout);
					localExtras.put("network_weight", -1);
					builder.addWaterflowNativeNetwork(new NetworkEntry(CustomEventType.MOBPOWER_NATIVE, -1.0F, localExtras)
							, index);
				} else if ("abnm".equals(adType)) {
					Map<String, Object> localExtras = new HashMap<>();
					localExtras.put("placement_id", placementId);
					localExtras.put("native_timeout_duration", timeout);
					localExtras.put("network_weight", -1);
					builder.addWaterflowNativeNetwork(new NetworkEntry(CustomEventType.ADMOB_BANNER_MB, -1.0F, localExtras)
							, index);
				} else if ("inm".equals(adType) || "inb".equals(adType)) {
					Map<String, Object> localExtras = new HashMap<>();
					localExtras.put("placement_id", placementId);
					localExtras.put("native_timeout_duration", timeout);
					localExtras.put("network_weight", -1);
					builder.addWaterflowNativeNetwork(new NetworkEntry("inm".equals(adType) ? CustomEventType.INMOBI_NATIVE
							: CustomEventType.INMOBI_BANNER, -1.0F, localExtras), index);
				}else if ("amtn".equals(adType)) {
					Map<String, Object> localExtras = new HashMap<>();
					localExtras.put("placement_id", placementId);
					localExtras.put("native_timeout_duration", timeout);
					localExtras.put("network_weight", -1);
					builder.addWaterflowNativeNetwork(new NetworkEntry(CustomEventType.APP_MONET_BANNER, -1.0F, localExtras)
							, index);
				}
			}
		}
	}

	/**
	 * Applies the hook, when SdkInitializer.config has one, before parsing. The hook receives the
	 * builder, the original string and the timeout; a null result ends the call with nothing
	 * parsed, and any other result is parsed in place of cfg.
	 */
	public static void parseWithHook(AdLoaderParameters.Builder builder, String cfg, long timeout) {
		if (TextUtils.isEmpty(cfg)) {
			return;
		}
		// When config is set, its settings must be non-null, or reading hook throws
		// NullPointerException.
		if (SdkInitializer.config != null && SdkInitializer.config.settings.hook != null) {
			String newCfg = SdkInitializer.config.settings.hook.resolveNetworks(builder, cfg, timeout);
			if (newCfg == null) {
				return;
			}
			cfg = newCfg;
		}
		NetworkConfigParser.parse(builder, cfg, timeout);
	}

	/**
	 * A null or empty filter set excludes nothing; otherwise a type is excluded when the set
	 * contains it exactly.
	 */
	private static boolean isFilteredSource(AdLoaderParameters.Builder builder, String adType) {
		if (builder.mFilterAdSources != null && builder.mFilterAdSources.size() > 0) {
			return builder.mFilterAdSources.contains(adType);
		}
		return false;
	}

	/**
	 * Builds one flat ADMOB_NATIVE entry; adType goes into the admob_native_type extra beside the
	 * usual placement, timeout and weight values.
	 */
	private static void addAdmobNativeNetwork(AdLoaderParameters.Builder builder, String placementId, long timeout, AdmobAdType adType) {
		Map<String, Object> localExtras = new HashMap<>();
		localExtras.put("placement_id", placementId);
		localExtras.put("native_timeout_duration", timeout);
		localExtras.put("network_weight", -1);
		localExtras.put("admob_native_type", adType);
		builder.addNativeNetwork(new NetworkEntry(CustomEventType.ADMOB_NATIVE, -1.0F, localExtras));
	}

	/**
	 * Same extras as addAdmobNativeNetwork, but the entry goes to waterflow queue index.
	 */
	private static void addWaterflowAdmobNetwork(AdLoaderParameters.Builder builder, int index, String placementId, long timeout, AdmobAdType adType) {
		Map<String, Object> localExtras = new HashMap<>();
		localExtras.put("placement_id", placementId);
		localExtras.put("native_timeout_duration", timeout);
		localExtras.put("network_weight", -1);
		localExtras.put("admob_native_type", adType);
		builder.addWaterflowNativeNetwork(new NetworkEntry(CustomEventType.ADMOB_NATIVE, -1.0F, localExtras), index);
	}
}
