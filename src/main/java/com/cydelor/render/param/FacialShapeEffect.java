/*
 * Carries face landmarks and per-feature shaping values to the edit engine; each setter writes one
 * field directly with no range check, and toString prints only some of the fields.
 */
package com.cydelor.render.param;

public class FacialShapeEffect extends Effect {
    public float[][] landmarks;
    public int faceCount;
    public int shapeType;
    public float strength;
    public float cheek;
    public float chin;
    public float eye;
    public float nose;
    public float mouth;
    public float eyeAngle;
    public float pupil;
    public float eyeBrighten;
    public float eyebrow;

    /**
     * Face lifting is stored in strength, not in a field of its own.
     */
    public void setFaceLifting(float value) {
        strength = value;
    }

    public void setEyeSize(float value) {
        eye = value;
    }

    public void setCheekbone(float value) {
        cheek = value;
    }

    public void setChinSize(float value) {
        chin = value;
    }

    public void setEyeAngle(float value) {
        eyeAngle = value;
    }

    public void setNoseSize(float value) {
        nose = value;
    }

    public void setPupil(float value) {
        pupil = value;
    }

    public void setEyeBrighten(float value) {
        eyeBrighten = value;
    }

    public void setEyebrow(float value) {
        eyebrow = value;
    }

    @Override
    public String toString() {
        // Shape type, mouth, eye angle, pupil, brighten and eyebrow values are left out of this
        // printout.
        return "FacialShapeEffect{faces=" + faceCount + ", lifting=" + strength + ", eye=" + eye
                + ", cheek=" + cheek + ", chin=" + chin + ", nose=" + nose + "}";
    }
}
