package com.cydelor.render.effect;

/**
 * Creates the empty effect that belongs to an effect type. Types without an effect give null.
 */
public final class EffectFactory {
    private EffectFactory() {
    }

    public static Effect create(int type) {
        switch (type) {
            case 107:
                return new FilterEffect();
            case 111:
                return new FaceTuneEffect();
            case 112:
                return new SkinColorEffect();
            case 113:
                return new GlitterEffect();
            case 114:
                return new HaloEffect();
            case 116:
                return new BeautyParam2();
            case 118:
                return new FacialShapeEffect();
            case 119:
                return new StickerEffect();
            case 120:
                return new AmbientEffect();
            case 128:
                return new MakeupEffect();
            case 132:
                return new BrightnessEffect();
            case 138:
                return new MagicMirrorEffect();
            default:
                return null;
        }
    }
}
