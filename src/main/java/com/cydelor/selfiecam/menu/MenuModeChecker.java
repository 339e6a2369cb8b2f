/*
 * Single-method check of whether an int menu mode is accepted.
 */
package com.cydelor.selfiecam.menu;

public interface MenuModeChecker {
    boolean checkMode(int mode);
}
