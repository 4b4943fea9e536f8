/*
 * Keeps process-wide static state: app id and key strings, plus category and item lists that
 * screens share instead of passing them around.
 */
package com.symeza.android.view;

import com.symeza.android.model.CategoriesModel;
import com.symeza.android.model.CategoryItem;

import java.util.ArrayList;
import java.util.List;

public class SharedData {
    public static String idValue="YOUR_APP_ID";
    public static String keyValue="YOUR_APP_SECRET";
    /**
     * Each list starts empty rather than null, so readers can iterate before any data arrives. Any
     * code may change or replace these lists.
     */
    public static List<CategoriesModel> categories = new ArrayList<CategoriesModel>();
    // dynamic category data
    public static List<CategoryItem> recentItems = new ArrayList<CategoryItem>();
    public static List<CategoryItem> popularItems = new ArrayList<CategoryItem>();
    public static List<CategoryItem> randomItems = new ArrayList<CategoryItem>();
    public static List<CategoryItem> selectedCategoryItems = new ArrayList<CategoryItem>();
    public static List<CategoryItem> searchItems = new ArrayList<CategoryItem>();
}
