package com.cydelor.selfiecam.params.mode;

/**
 * Parameter group of the style menu; it holds no values yet.
 */
public class StyleParam {
}
