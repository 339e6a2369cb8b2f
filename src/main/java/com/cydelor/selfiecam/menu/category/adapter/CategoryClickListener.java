/*
 * Holds one category row's item and sends taps on that row to the adapter's onCategoryClicked,
 * which applies the enabled check.
 */
package com.cydelor.selfiecam.menu.category.adapter;

import android.view.View;

import com.cydelor.selfiecam.menu.category.CategoryItem;

class CategoryClickListener implements View.OnClickListener {
    final CategoryAdapter adapter;
    final CategoryItem item;

    CategoryClickListener(CategoryAdapter adapter, CategoryItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        adapter.onCategoryClicked(item);
    }
}
