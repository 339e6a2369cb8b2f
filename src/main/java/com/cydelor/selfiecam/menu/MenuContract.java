/*
 * Empty interface that MenuBase implements; it declares no methods.
 */
package com.cydelor.selfiecam.menu;

public interface MenuContract {
}
