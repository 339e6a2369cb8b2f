package com.cydelor.render.param;

/**
 * The engine's face info, under the name the edit side imports.
 */
public class FaceInfo extends com.cydelor.render.face.FaceInfo {
}
