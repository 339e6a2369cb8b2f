package com.cydelor.selfiecam.params.tmp;

import java.util.Map;

/**
 * Saved form of BeautyParam, written and read with Gson.
 */
public class BeautyTmp {
    public int functionId;
    public Map<Integer, Integer> values;
}
