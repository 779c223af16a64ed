/*
 * Turns native ad types into ids and short codes, and parses simple "key:value" lists. A
 * MOPUB_NATIVE ad whose mediated network is AdMob or Facebook is reported as that network.
 * isBlocked builds both the id and the code and checks them against a comma-separated block list
 * from remote config. The remaining helpers parse rank lists and convert or compare Direction
 * values.
 */
package app.ads;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import config.remote.LockerRemoteConfig;
import app.slide.SlideDirectionUtils.Direction;
import org.galvalor.stark.nativeads.CustomEventType;
import org.galvalor.stark.nativeads.NativeAd;

/**
 * Utility functions related to native ad.
 */
public final class NativeAdUtils {

    /**
     * Get mobpoid type id which take network into consideration.
     */
    public static String getMediationTypeId(CustomEventType type, NativeAd nativeAd) {
        // A null type gives "", unlike getEffectiveTypeId, which gives null.
        if (null == type) {
            return "";
        }

        String typeId = type.mId;
        if (type == CustomEventType.MOPUB_NATIVE && null != nativeAd) {
            CustomEventType networkType = nativeAd.getMediationEventType();
            if (CustomEventType.ADMOB_NATIVE == networkType || CustomEventType.FACEBOOK_NATIVE == networkType) {
                typeId = nativeAd.getMediationEventType().mId;
            }
        }

        return typeId;
    }

    /**
     * Returns a short description for type.
     */
    public static String getTypeCode(CustomEventType type, NativeAd nativeAd) {
        // Any type without a case keeps "ukn", while UNKNOWN gives an empty code.
        String typeCode = "ukn";
        switch (type) {
            case ADMOB_NATIVE:
                typeCode = "ad";
                break;
            case ATHENE_OFFER:
                typeCode = "ath";
                break;
            case BAT_NATIVE:
                typeCode = "bat";
                break;
            case FACEBOOK_NATIVE:
                typeCode = "fb";
                break;
            case MOPUB_NATIVE:
                typeCode = "mp";
                // The code follows the mediated network only for AdMob and Facebook; other
                // networks keep "mp".
                if (null != nativeAd) {
                    CustomEventType aggNwkType = nativeAd.getMediationEventType();
                    if (aggNwkType == CustomEventType.ADMOB_NATIVE) {
                        typeCode = "ad";
                    } else if (aggNwkType == CustomEventType.FACEBOOK_NATIVE) {
                        typeCode = "fb";
                    }
                }
                break;
            case MY_TARGET_NATIVE:
                typeCode = "my";
                break;
            case APP_LOVIN_NATIVE:
                typeCode = "al";
                break;
            case FAMILY_APP_RECOMMEND:
            case FAMILY_APP_UNION:
            case UNION_OFFER:
            case UNION_RECOMMEND_NATIVE:
                typeCode = "un";
                break;
            case UNKNOWN:
                typeCode = "";
                break;
            default:
                break;

        }
        return typeCode;
    }

    /**
     * Check if the ad's network type is in the block list.
     */
    public static boolean isBlocked(Context context, CustomEventType type, NativeAd ad) {
        boolean isBlocked = false;
        // A null context, a null type or UNKNOWN is never treated as blocked.
        if (null == context || null == type || type == CustomEventType.UNKNOWN) {
            return isBlocked;
        }
        String typeId = NativeAdUtils.getMediationTypeId(type, ad);
        // The trailing comma makes a match need the entry followed by a comma in the list. For
        // example, the list "fb,al," contains "fb,".
        typeId = typeId + ",";
        String typeCode = NativeAdUtils.getTypeCode(type, ad);
        typeCode = typeCode + ",";
        LockerRemoteConfig remoteConfig = LockerRemoteConfig.getInstance(context);


        String localConfig = remoteConfig.get("cg.asoe.blk.list");
        // The local value for "cg.asoe.blk.list" is the default for the remote lookup, and a null
        // result becomes "".
        String blockList = remoteConfig.remoteConfig.getString(remoteConfig.appContext, "uPnGFmZ", localConfig);
        if (blockList == null) {
            blockList = "";
        }


        if (!TextUtils.isEmpty(blockList) && (blockList.contains(typeId) || blockList.contains(typeCode))) {
            isBlocked = true;
        }
        return isBlocked;
    }

    /**
     * get effective type id.
     */
    public static String getEffectiveTypeId(CustomEventType type, NativeAd ad) {
        String id = null;
        // Null or UNKNOWN types give null. Otherwise the id follows the same AdMob or Facebook
        // mediation rule as getMediationTypeId.
        if (type != null && type != CustomEventType.UNKNOWN) {
            id = type.mId;
            if (type == CustomEventType.MOPUB_NATIVE && null != ad) {
                CustomEventType networkType = ad.getMediationEventType();
                if (CustomEventType.ADMOB_NATIVE == networkType || CustomEventType.FACEBOOK_NATIVE == networkType) {
                    id = ad.getMediationEventType().mId;
                }
            }
        }
        return id;
    }


    public static Map parseCustomMap(String customMap) {
        Map rankMap = null;
        try {
            // An empty input gives null rather than an empty map.
            if (TextUtils.isEmpty(customMap)) {
                return null;
            }
            rankMap = new HashMap<>();
            String[] customs = customMap.split(",");
            for (String custom : customs) {
                // Only pairs that split into exactly two parts are kept, and a rank that fails to
                // parse is stored as -1. For example, "fb:2,ad:x,al" gives {fb=2, ad=-1}. A
                // repeated key keeps its last value.
                String[] nodes = custom.split(":");
                if (nodes.length == 2) {
                    int rank = -1;
                    try {
                        rank = Integer.parseInt(nodes[1]);
                    } catch (Exception ignore) {
                    }
                    rankMap.put(nodes[0], rank);
                }
            }

        } catch (Exception ex) {
            // keep whatever was parsed so far
        }
        return rankMap;
    }

    public static int getRankFromList(String customMap, String key, String localKey) {
        int def = 4;
        // && binds tighter than ||, so 4 is returned when the list is empty or when both keys are
        // empty.
        if (TextUtils.isEmpty(customMap) || TextUtils.isEmpty(key) && TextUtils.isEmpty(localKey)) {
            return def;
        }
        try {
            // Only the whole string is trimmed, so a space after a comma becomes part of the next
            // key. For example, with "fb:2,ad:1" and key "ad", the result is 1.
            String[] customs = customMap.trim().split(",");
            if (customs.length > 0) {
                for (String custom : customs) {
                    try {
                        String[] nodes = custom.split(":");
                        if (nodes[0].equals(key) || nodes[0].equals(localKey)) {
                            return Integer.parseInt(nodes[1]);
                        }
                    } catch (Exception e) {

                    }
                }
            }
        } catch (Exception e) {

        }
        return def;
    }

    /**
     * 1, 2 and 3 map to RIGHT, LEFT and BOTH, and every other value gives NONE.
     */
    public static Direction toDirection(int x) {
        Direction direction = Direction.NONE;
        switch (x) {
            case 1:
                direction = Direction.RIGHT;
                break;
            case 2:
                direction = Direction.LEFT;
                break;
            case 3:
                direction = Direction.BOTH;
                break;
            default:
                break;
        }
        return direction;
    }

    public static boolean matchesDirection(Direction target, Direction to) {
        // A BOTH target matches any direction, and a NONE target never matches. Otherwise the two
        // must be equal, so a null target matches only a null direction.
        if (target != null && target == Direction.BOTH) {
            return true;
        }

        return target != Direction.NONE && target == to;
    }

}
