/*
 * Describes one game entry: its name, its icon, its URL, its free plays, the hours needed to
 * recover them, and its rank rules. loadFromProp fills an H5 entry from H5GameProp keyed by game
 * type, while SLOT_GAME builds a native entry of type 0 whose name and icon come from app
 * resources looked up by name.
 */
package org.ellalor.credit.game;

import android.content.Context;

import org.ellalor.account.core.contract.NotProguard;

public class GameImp {
    @NotProguard
    public String iconUrl;
    @NotProguard
    public String name;
    @NotProguard
    public String gameUrl;
    @NotProguard
    public int recoverTime; //恢复免费次数小时数
    @NotProguard
    public int freeCount;  //每天免费次数
    @NotProguard
    public boolean enable;

    @NotProguard
    public Integer iconResId;

    @NotProguard
    public String rankRules;
    @NotProguard
    public int gameType;

    @NotProguard
    public boolean isH5Game = true;

    @NotProguard
    public String initParams;

    /**
     * Every value is read from H5GameProp for the given gameType, and iconResId stays null for
     * these entries.
     */
    public static GameImp loadFromProp(Context context, int gameType) {
        H5GameProp gameProp = H5GameProp.getInstance(context);
        GameImp imp = new GameImp();
        imp.gameType = gameType;
        imp.enable = gameProp.isEnable(gameType);
        imp.freeCount = gameProp.getFreeCount(gameType);
        imp.gameUrl = gameProp.getGameUrl(gameType);
        imp.iconUrl = gameProp.getIconUrl(gameType);
        imp.initParams = gameProp.getGameInitParams(gameType);
        imp.name = gameProp.getName(gameType);
        imp.recoverTime = gameProp.getRecoverTime(gameType);
        imp.rankRules = gameProp.getRankRules(gameType);

        imp.isH5Game = true;

        return imp;
    }

    /**
     * Fields set before a failing lookup keep their values: if the credit_slot string is missing,
     * the entry comes back with a null name, gameType 0 and isH5Game still true.
     */
    @NotProguard
    public static GameImp SLOT_GAME(Context context) {
        GameImp imp = new GameImp();
        try {
            imp.name = getResString(context, "credit_slot");
            imp.gameType = 0;
            imp.isH5Game = false;
            // getIdentifier returns 0 instead of throwing when the drawable is absent, so
            // iconResId can end up as 0.
            imp.iconResId = context.getResources()
                    .getIdentifier("lucky_appicon", "drawable", context.getPackageName());
        } catch (Exception e) {
            //do nothing
        }
        return imp;
    }

    /**
     * An unknown name gives id 0, and getString(0) then throws, which is caught in SLOT_GAME.
     */
    private static String getResString(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return context.getResources().getString(id);
    }
}
