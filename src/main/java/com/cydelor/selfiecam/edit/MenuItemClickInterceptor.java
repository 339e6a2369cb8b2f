package com.cydelor.selfiecam.edit;

/**
 * Lets the main menu change its selection only while the editor is open.
 */
class MenuItemClickInterceptor implements MainMenuAdapter.SelectInterceptor {
    final PicEditActivity activity;

    MenuItemClickInterceptor(PicEditActivity picEditActivity) {
        this.activity = picEditActivity;
    }

    @Override
    public boolean shouldSelect(int menuId) {
        return !activity.isFinishing();
    }
}
