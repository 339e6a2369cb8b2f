/*
 * Holds a list of float arrays, null until assigned, with no checks of its own.
 */
package com.cydelor.render.param;

import java.util.List;

public class BulgeParam extends Effect {
    public List<float[]> bulgeList;
}
