package com.cydelor.selfiecam.edit;

/**
 * Opens the menu of the main-menu item just selected.
 */
class EditMenuSelectedListener implements MainMenuAdapter.SelectListener {
    final PicEditActivity activity;

    EditMenuSelectedListener(PicEditActivity picEditActivity) {
        this.activity = picEditActivity;
    }

    @Override
    public void onSelected(int oldMenu, int newMenu, int position) {
        activity.switchMenu(newMenu);
    }
}
