/*
 * Callback told when a menu closes or a submenu opens.
 */
package menu;

public interface MenuPresenterCallback {

    void onCloseMenu(MenuBuilder menuBuilder, boolean allMenusAreClosing);

    boolean onOpenSubMenu(MenuBuilder menuBuilder);
}
