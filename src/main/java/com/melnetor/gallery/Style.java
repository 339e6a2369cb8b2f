/*
 * The four styles an IStyleController reports through getStyle.
 */
package com.melnetor.gallery;

public enum Style {
    SINGLE, MULTI, EDIT, DEL
}
