/*
 * Keeps one process-wide menu list in a static field, shared by every caller without locking.
 * Callers fill it with addAll, createItem or createMenuItems, usually after clearList, and screens
 * then read labels, icons and items by position, so list order decides which icon and item an
 * index maps to.
 */
package br.com.taldera.monetize.whitelabel.core.widgets;

import br.com.taldera.monetize.whitelabel.core.util.GenericScreen;
import br.com.taldera.monetize.whitelabel.sdk.models.content.MenuContent;
import br.com.taldera.monetize.whitelabel.sdk.utils.Util;

import java.util.ArrayList;
import java.util.List;

public final class MenuManager {

  public static final String  INDEX = "index";
  private static final List<MenuContent> menuItemList = new ArrayList<MenuContent>();

  public static void setMenuType(List<MenuContent> pMenuItemList, int type){
    // A null or empty list is ignored rather than failing.
    if(pMenuItemList == null || pMenuItemList.isEmpty()){
      return;
    }

    for (MenuContent menuItem : pMenuItemList) {
      menuItem.setType(type);
    }
  }

  public static void addAll(List<MenuContent> pMenu){
    menuItemList.addAll(pMenu);
  }

  public static void clearList(){
    menuItemList.clear();
  }

  public static boolean menuIsEmpty(){
    return menuItemList.isEmpty();
  }

  public static void createItem(String name, int type){
    MenuContent item = new MenuContent();
    item.setLabel(name);
    item.setType(type);
    menuItemList.add(item);
  }

  public static String[] getMenuLabels(){
    List<String> labels = new ArrayList<>();
    for(MenuContent menuItem : menuItemList){
      labels.add(menuItem.getLabel());
    }
    return labels.toArray(new String[]{});
  }

  public static Integer[] getMenuIcons(){
    List<Integer> icons = new ArrayList<>();
    // The icon name uses the position in the whole list, link items included: with a link at 0,
    // the next item gets "menu_item_icon_1".
    for(int i = 0; i < menuItemList.size(); i++){
      // a link item has its own icon
      if(menuItemList.get(i).getType() == GenericScreen.SCREEN_TYPE_WEBVIEW){
        icons.add(Util.getResourceIdByString("menu_item_icon_link"));
      } else {
        icons.add(Util.getResourceIdByString("menu_item_icon_" + i));
      }

    }
    return icons.toArray(new Integer[]{});
  }

  public static void createMenuItems(String[] items, String[] types){
    // items and types are parallel arrays; types must be at least as long as items, and each entry
    // must parse as an int or Integer.valueOf throws NumberFormatException.
    for(int i = 0; i < items.length; i++){
      MenuContent menuItem = new MenuContent();
      menuItem.setLabel(items[i]);
      menuItem.setType(Integer.valueOf(types[i]));
      menuItemList.add(menuItem);
    }
  }

  public static MenuContent getMenuByIndex(int index){
    return menuItemList.get(index);
  }

}
