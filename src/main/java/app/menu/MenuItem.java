package app.menu;

import java.util.Map;

/**
 * One entry of the locker's menu (locker_menu.json): its order, action, icon, target and title
 * per language.
 */
public class MenuItem {
    public final int number;
    public final String action;
    public final String iconUrl;
    public final String actionUrl;
    public final Map<String, String> title;

    public MenuItem(int number, String action, String iconUrl, String actionUrl, Map<String, String> title) {
        this.number = number;
        this.action = action;
        this.iconUrl = iconUrl;
        this.actionUrl = actionUrl;
        this.title = title;
    }
}
