/*
 * Carries nine float shape values to the engine as public fields, with no checks or methods of its
 * own.
 */
package com.cydelor.render.effect;

public class FacialShapeEffect extends Effect {
    public float shapeValue1;
    public float shapeValue2;
    public float shapeValue3;
    public float shapeValue4;
    public float shapeValue5;
    public float shapeValue6;
    public float shapeValue7;
    public float shapeValue8;
    public float shapeValue9;
}
