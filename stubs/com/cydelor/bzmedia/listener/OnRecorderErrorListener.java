// Stand-in for the bzmedia recorder error listener type the render views hand to the encoder.
package com.cydelor.bzmedia.listener;

public interface OnRecorderErrorListener {
}
