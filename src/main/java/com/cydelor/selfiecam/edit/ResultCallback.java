/*
 * Receives one result value; PicEditActivity passes it a bitmap copy or null.
 */
package com.cydelor.selfiecam.edit;

public interface ResultCallback<T> {

    void accept(T t);

}
