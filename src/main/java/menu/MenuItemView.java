/*
 * Contract for a view bound to one menu item through initialize.
 */
package menu;

public interface MenuItemView {

    MenuItemImpl getItemData();

    void initialize(MenuItemImpl itemData);
}
