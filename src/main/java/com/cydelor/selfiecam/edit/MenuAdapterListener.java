/*
 * Holds a MainMenuAdapter and implements AdapterListener, an interface that declares no methods.
 */
package com.cydelor.selfiecam.edit;

class MenuAdapterListener implements MainMenuAdapter.AdapterListener {
    final MainMenuAdapter adapter;

    MenuAdapterListener(MainMenuAdapter mainMenuAdapter) {
        this.adapter = mainMenuAdapter;
    }
}
