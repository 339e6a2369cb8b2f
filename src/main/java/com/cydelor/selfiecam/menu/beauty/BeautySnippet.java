/*
 * Writes beauty strengths into two entries of a shared RenderParams list: a BeautyParam2 skin node
 * and a FacialShapeEffect shape node. The constructor looks both up once, by findIndex(116) and
 * findIndex(118), and keeps their indexes. After fields change, renderParams.update is called with
 * the index of the changed node. Function ids 1 and 2 map to skin fields and ids 3 to 11 to shape
 * setters. resetDefaults writes every function's value from BeautyDefaults.
 */
package com.cydelor.selfiecam.menu.beauty;

import com.crashlytics.android.Crashlytics;
import com.cydelor.common.utils.Logger;
import com.cydelor.render.param.BeautyParam2;
import com.cydelor.render.param.FacialShapeEffect;
import com.cydelor.selfiecam.camera.render.RenderParams;

/**
 * util for beautification
 *
 */
public class BeautySnippet {

    /**
     * Renderer parameters
     */
    private final RenderParams renderParams;

    /**
     * Index of beauty params
     */
    private final int skinIndex;

    /**
     * Node holding skin beauty values
     */
    private final BeautyParam2 skinNode;

    /**
     * Index of shape params
     */
    private final int shapeIndex;

    /**
     * Node holding shape values
     */
    private final FacialShapeEffect shapeNode;

    public BeautySnippet(RenderParams renderParams) {
        this.renderParams = renderParams;
        this.skinIndex = renderParams.findIndex(116);
        // The cast requires the entry at skinIndex to be a BeautyParam2; any other type throws
        // ClassCastException here.
        this.skinNode = (BeautyParam2) renderParams.getParam(skinIndex);

        this.shapeIndex = renderParams.findIndex(118);
        this.shapeNode = (FacialShapeEffect) renderParams.getParam(shapeIndex);

        // A missing shape node is only logged with its index; construction still completes,
        // leaving shapeNode null for later calls.
        if(null == shapeNode) {
            Crashlytics.log("shape=" + shapeIndex);
        }
    }

    /**
     * Only ids 1 and 2 change a skin field and update skinIndex; any other id returns without an
     * update.
     */
    private void setSkinValue(int functionId, float value) {
        switch (functionId) {
            case 1:
                skinNode.smoothStrength = value;
                break;

            case 2:
                skinNode.colorStrength = value;
                break;

            default:
                return;
        }

        renderParams.update(skinIndex);
    }

    /**
     * Set beauty value
     * @param functionId Id of beautify functions
     * @param value Value of the function
     */
    public void setFunctionValue(int functionId, float value) {
        boolean successful = true;
        switch (functionId) {
            case 1:
            case 2:
                // successful stays true for these ids, so after setSkinValue has updated
                // skinIndex, shapeIndex is also updated below.
                setSkinValue(functionId, value);
                break;

            case 3:
                shapeNode.setFaceLifting(value);
                break;

            case 4:
                shapeNode.setEyeSize(value);
                break;

            case 5:
                shapeNode.setCheekbone(value);
                break;

            case 6:
                shapeNode.setChinSize(value);
                break;

            case 7:
                shapeNode.setEyeAngle(value);
                break;

            case 8:
                shapeNode.setNoseSize(value);
                break;

            case 9:
                shapeNode.setPupil(value);
                break;

            case 10:
                shapeNode.setEyeBrighten(value);
                break;

            case 11:
                shapeNode.setEyebrow(value);
                break;

            default:
                // Unknown ids are logged and set successful to false, so no update follows.
                Logger.e("BeautySnippet", "Function not found. function id=" + functionId);
                successful = false;
        }

        if(successful) {
            renderParams.update(shapeIndex);
        }

    }

    /**
     * Reset default beauty values
     * @param isPreview Whether for camera or not
     */
    public void resetDefaults(boolean isPreview) {

        // Each value is the table percent divided by 100. For face lifting (3) in preview, 50
        // becomes 0.5f; outside preview the value is 0f.
        shapeNode.setFaceLifting(BeautyDefaults.getDefaultFloat(isPreview, 3));
        shapeNode.setEyeSize(BeautyDefaults.getDefaultFloat(isPreview, 4));
        shapeNode.setCheekbone(BeautyDefaults.getDefaultFloat(isPreview, 5));
        shapeNode.setChinSize(BeautyDefaults.getDefaultFloat(isPreview, 6));
        shapeNode.setEyeAngle(BeautyDefaults.getDefaultFloat(isPreview, 7));
        shapeNode.setNoseSize(BeautyDefaults.getDefaultFloat(isPreview, 8));
        shapeNode.setPupil(BeautyDefaults.getDefaultFloat(isPreview, 9));
        shapeNode.setEyeBrighten(BeautyDefaults.getDefaultFloat(isPreview, 10));
        shapeNode.setEyebrow(BeautyDefaults.getDefaultFloat(isPreview, 11));
        // Every shape field is set before the single update, so the node is pushed once rather
        // than nine times.
        renderParams.update(shapeIndex);

        skinNode.smoothStrength = BeautyDefaults.getDefaultFloat(isPreview, 1);
        skinNode.colorStrength = BeautyDefaults.getDefaultFloat(isPreview, 2);
        renderParams.update(skinIndex);
    }
}
