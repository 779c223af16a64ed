/*
 * Works out ad strategy strings and slide directions for the normal locker (type 1) and the
 * charging locker (type 0). getStrategyForPlacement maps a placement to a locker type, and
 * loadStrategy reads that type's slide strategy from LockerAdProp, removing each bracketed
 * direction part. If that value is empty, loadStrategy falls back to a remote config lookup.
 * findDirection reads the same slide strategy, finds the entry for one ad id and picks a Direction
 * from its bracket, weighted by a percentage. directionMap is shared public static state that
 * getOrRemoveDirection reads from or removes from.
 */
package app.ads;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Random;
import java.util.regex.PatternSyntaxException;

import app.config.LockerAdProp;
import app.placement.AdPlacement;
import app.slide.SlideDirectionUtils.Direction;
import org.galvalor.config.StarkConfigUtils;

/**
 * utility class to get AD strategy for various loacker modes.
 */
public final class AdStrategyUtils {
    /**
     * Get strategy for ad placement.
     */
    public static String getStrategyForPlacement(Context context, AdPlacement placement) {
        // Starts as "" so a null context, a null placement or any other placement returns an empty
        // string, while loadStrategy itself may return null.
        String strategy = "";
        if (null != context && null != placement) {
            switch (placement) {
                case LOCKER_AD:
                    strategy = loadStrategy(context, 1);
                    break;
                case CHARGING_LOCKER_AD:
                    strategy = loadStrategy(context, 0);
                    break;
                default:
                    break;
            }
        }

        return strategy;
    }

    /**
     * Get or remove direction in memory cache.
     *
     * @param key    The key for mapping.
     * @param remove True if remove from memory cache, other wise false.
     */
    public static Direction getOrRemoveDirection(String key, boolean remove) {
        Direction result = null;
        // An empty key or a null map gives null without touching the map.
        if (!TextUtils.isEmpty(key) && null != directionMap) {
            if (remove) {
                result = directionMap.remove(key);
            } else {
                result = directionMap.get(key);
            }
        }

        return result;
    }

    private static String loadStrategy(Context context, int lockerType) {
        String strategy = LockerAdProp.getInstance(context).getSlideStrategy(lockerType);
        // An empty slide strategy skips the bracket stripping and goes to the config lookup below.
        if (!TextUtils.isEmpty(strategy)) {
            try {
                // strip the bracketed direction parts of each entry
                return strategy.replaceAll("\\[.*?,", ",").replaceAll("\\[.*?]", "");
            } catch (PatternSyntaxException ignored) {
            } catch (Throwable t) {
                throw t;
            }
        }

        // if no usable prop value, read from remote config.
        LockerAdProp prop = LockerAdProp.getInstance(context);
        String bucket;
        String remoteStrategy = null;
        // Each locker type reads a local strategy string with "" as its default, then passes it as
        // the default to the remote lookup under that type's bucket and name. Any other type
        // leaves remoteStrategy null.
        switch (lockerType) {
            case 0:
                bucket = "RHjz3kt";
                remoteStrategy = StarkConfigUtils.getSourceStrategyString(prop, "charginglocker.ad.strategy.charginglocker", "");
                remoteStrategy = prop.remoteConfig.getSourceStrategyString(prop.context, bucket, "iHrDNA4", remoteStrategy);
                break;
            case 1:
                bucket = "qgsqKF";
                remoteStrategy = StarkConfigUtils.getSourceStrategyString(prop, "charginglocker.ad.strategy.locker", "");
                remoteStrategy = prop.remoteConfig.getSourceStrategyString(prop.context, bucket, "VH5f2em", remoteStrategy);
                break;
            default:
                break;
        }

        return remoteStrategy;
    }

    /**
     * Nothing in this class assigns it, so getOrRemoveDirection returns null while it is null.
     */
    public static HashMap<String, Direction> directionMap;

    /**
     * get intelligent direction from strategy string.
     * strategy example:    0:266733309[30-N-R], 3:266766635[90-L]
     *
     * @param context   The context.
     * @param mode      The locker mode.
     * @param adId      The ad id.
     */
    public static Direction findDirection(Context context, int mode, String adId) {
        Direction direction = null;
        String strategy = LockerAdProp.getInstance(context).getSlideStrategy(mode);
        // The whole strategy must contain adId before any parsing is done. Every parse failure is
        // caught below and leaves the result null.
        if (!TextUtils.isEmpty(strategy) && strategy.contains(adId)) {
            try {
                String[] adStr = strategy.split(",");

                // The first entry that contains adId as a substring is used.
                for (String str : adStr) {
                    if (str.contains(adId)) {
                        // An entry containing adId needs a "[" part, else indexing [1] throws
                        // and the result stays null.
                        String tDirectionStr = str.split("\\[")[1].replace("]", "").trim();
                        if (!TextUtils.isEmpty(tDirectionStr)) {
                            // The bracket holds a percentage, a default letter and an optional
                            // second letter. For example, "30-N-R" gives NONE when the roll is
                            // below 30 (30 of the 100 values from 0 to 99) and RIGHT otherwise.
                            String[] nodes = tDirectionStr.split("-");
                            if (nodes.length >= 2 && nodes.length <= 3) {
                                String probability = nodes[0];
                                String defDirection = nodes[1];
                                String expDirection = nodes.length == 3 ? nodes[2] : "";
                                int per = Integer.parseInt(probability);
                                int perGen = new Random().nextInt(100);
                                // With only two nodes, as in "90-L", a roll of 90 or more leaves
                                // an empty direction, so the result stays null.
                                String finalDirection = expDirection;
                                if (perGen < per) {
                                    finalDirection = defDirection;
                                }
                                if (!TextUtils.isEmpty(finalDirection)) {
                                    // Letters map L, R, B and N to LEFT, RIGHT, BOTH and NONE. Any
                                    // other letter gives -1, which matches no case below, so the
                                    // result stays null.
                                    int x;
                                    switch (finalDirection) {
                                        case "L":
                                            x = 0;
                                            break;
                                        case "R":
                                            x = 1;
                                            break;
                                        case "B":
                                            x = 2;
                                            break;
                                        case "N":
                                            x = 3;
                                            break;
                                        default:
                                            x = -1;
                                            break;
                                    }
                                    switch (x) {
                                        case 0:
                                            direction = Direction.LEFT;
                                            break;
                                        case 1:
                                            direction = Direction.RIGHT;
                                            break;
                                        case 2:
                                            direction = Direction.BOTH;
                                            break;
                                        case 3:
                                            direction = Direction.NONE;
                                            break;
                                    }
                                }
                            }
                        }
                        // The search stops at the first matching entry, even when it yielded no
                        // direction.
                        break;
                    }
                }
            } catch (PatternSyntaxException ignored) {
            } catch (NumberFormatException e) {
            } catch (ArrayIndexOutOfBoundsException e) {
            }
        }
        return direction;
    }

}
