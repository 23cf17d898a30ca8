/*
 * Contract for an object that builds views for a MenuBuilder, reacts to submenu selection and menu
 * closing, and expands or collapses items.
 */
package menu;

import android.content.Context;

public interface MenuPresenter {

    void onCloseMenu(MenuBuilder menu, boolean closeRequested);

    boolean onSubMenuSelected(SubMenuBuilder subMenu);

    void setCallback(MenuPresenterCallback cb);

    void initForMenu(Context context, MenuBuilder menu);

    void updateMenuView();

    boolean flagActionItems();

    boolean expandItem(MenuItemImpl item);

    boolean collapseItem(MenuItemImpl item);
}
