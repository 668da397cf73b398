/*
 * Plain holder for one menu row, with a type from MenuType, an int icon, a title and a
 * description.
 */
package model;

public class MenuItem {
    public MenuType type;
    public int icon;
    public String title;
    public String description;

    public MenuItem(MenuType type, int icon, String title, String description) {
        this.type = type;
        this.icon = icon;
        this.title = title;
        this.description = description;
    }

    public enum MenuType {Setting, NewUpdate, Logout}
}
