/*
 * Pushes each stored effect's values to the native player by switching on the effect's type and
 * casting it to the matching Effect subclass. Every helper except the magic mirror one checks for
 * a null effect first, and most also skip an effect whose isInvalid reports true. Most helpers
 * that load resource files do so only while dirty is set and then clear it, while strengths, brush
 * settings and transforms are sent on every apply. With attach false no helper makes any native
 * call, so detachAll causes no native work here.
 */
package com.cydelor.render.edit;

import android.content.Context;
import android.graphics.Rect;
import android.util.Log;

import com.cydelor.common.utils.Logger;
import com.cydelor.lurker.player.NativePlayer;
import com.cydelor.render.constant.EffectParam;
import com.cydelor.render.effect.AmbientEffect;
import com.cydelor.render.effect.BeautyParam2;
import com.cydelor.render.effect.BrightnessEffect;
import com.cydelor.render.effect.Effect;
import com.cydelor.render.effect.FaceTuneEffect;
import com.cydelor.render.effect.FacialShapeEffect;
import com.cydelor.render.effect.FilterEffect;
import com.cydelor.render.effect.GlitterEffect;
import com.cydelor.render.effect.HaloEffect;
import com.cydelor.render.effect.MagicMirrorEffect;
import com.cydelor.render.effect.MakeupEffect;
import com.cydelor.render.effect.SkinColorEffect;
import com.cydelor.render.effect.StickerEffect;

/**
 * 具体的RenderEngine，重写applyEffect方法，处理具体的特效。
 */
public final class CamEngine extends AbsRenderEngine {
    public CamEngine(Context context) {
        super(context);
    }

    @Override
    protected void applyEffect(EffectParam param, Effect effect, boolean attach) {
        // detachAll passes keys without a null check, so this guard covers it.
        if (param == null) {
            return;
        }
        // Each case casts to one Effect subclass, so the stored effect for a type must be of that
        // class, or the cast throws a ClassCastException; unlisted types fall to default and do
        // nothing.
        switch (param.type) {

            case 118:
                applyFacialShape(param.id, effect, attach);
                break;
            case 107:
                applyFilter(param.id, effect, attach);
                break;
            case 128:
                applyMakeup(param.id, effect, attach);
                break;
            case 113:
                applyGlitter(param.id, effect, attach);
                break;
            case 114:
                applyHalo(param.id, effect, attach);
                break;
            case 119:
                applySticker(param.id, effect, attach);
                break;
            case 112:
                applySkinColor(param.id, effect, attach);
                break;
            case 138:
                applyMagicMirror(param.id, effect, attach);
                break;
            case 116:
                applyBeauty(param.id, effect, attach);
                break;
            case 120:
                applyAmbient(param.id, effect, attach);
                break;
            case 132:
                applyBrightness(param.id, effect, attach);
                break;
            case 111:
                applyFaceTune(param.id, effect, attach);
                break;
            // Type 98 is accepted but has no native work.
            case 98:
                applyNoOp(param.id, attach);
                break;
            default:
                break;

        }
    }

    private void applyBrightness(int id, Effect effect, boolean attach) {
        if (effect == null) {
            return;
        }
        // The same validity rule as the other helpers, written as a nested test: only a valid
        // effect reaches the native call.
        if(!effect.isInvalid()) {
            BrightnessEffect brightnessEffect = (BrightnessEffect) effect;
            if(attach) {
                NativePlayer.setBrightNess(id, brightnessEffect.brightness);
            }
        }
    }

    private void applyFaceTune(int id, Effect effect, boolean attach) {
        if (effect == null) {
            return;
        }
        // Only a null effect is skipped here; no isInvalid check is made before the mode and
        // strength are sent.
        FaceTuneEffect tuneEffect = (FaceTuneEffect) effect;
        if (attach) {
            NativePlayer.setParamFaceTune(id, tuneEffect.mode, tuneEffect.strength);
        }
    }

    private void applyFacialShape(int id, Effect effect,boolean attach) {
        if(effect == null){
            return;
        }
        if(effect.isInvalid()){
            return;
        }
        FacialShapeEffect facialShapeEffect = (FacialShapeEffect) effect;
        if(attach){
            Logger.d("CamEngine","FacialShape param "+ " param: " + facialShapeEffect.toString());
            // The nine shape values are passed by position, so their order here decides which
            // native slot each one fills.
            NativePlayer.setParamGpuFacialShape(id, facialShapeEffect.shapeValue1, facialShapeEffect.shapeValue2,
                    facialShapeEffect.shapeValue3, facialShapeEffect.shapeValue4, facialShapeEffect.shapeValue5,
                    facialShapeEffect.shapeValue6,facialShapeEffect.shapeValue7,facialShapeEffect.shapeValue8,
                    facialShapeEffect.shapeValue9);
        }
    }

    private void applyFilter(int id, Effect effect, boolean attach) {
        if (effect == null) {
            return;
        }
        if(effect.isInvalid()){
            return;
        }
        FilterEffect filterEffect = (FilterEffect) effect;
        if(attach) {
            Logger.d("CamEngine","filter param res : "+filterEffect.resPath+" encrypt: " + filterEffect.encrypt);
            // The resource is reloaded only while dirty, for example after markAllDirty; clearing
            // the flag means later applies only send the strength.
            if (filterEffect.dirty) {
                NativePlayer.setResource(id, filterEffect.resPath, 0, true,filterEffect.encrypt);
                filterEffect.dirty = false;
            }

            NativePlayer.setFilterStrength(id, filterEffect.strength);
            // resPath must be non-null here, since contains is called on it unconditionally. The
            // test is a case-sensitive substring match: "filters/GoldLeaf" gets setParamBling with
            // 50 and 0, but "filters/goldleaf" does not.
            if (filterEffect.resPath.contains("Gold") || filterEffect.resPath.contains("Multi") || filterEffect.resPath.contains("Origin")) {
                NativePlayer.setParamBling(id, 50, 0);
            }
        }

    }



    private void applyBeauty(int id, Effect effect, boolean attach) {
        if (effect == null) {
            return;
        }
        if(effect.isInvalid()){
            return;
        }
        BeautyParam2 beautyEffect = (BeautyParam2) effect;
        if(attach) {
            Logger.d("CamEngine","GPUBeauty param "+ " param: " + beautyEffect.toString());
            NativePlayer.setParamBeautyGPU(id, beautyEffect.mode, beautyEffect.strength);
        }
    }

    private void applyGlitter(int id, Effect effect, boolean attach) {
        if (effect == null) {
            return;
        }
        if(effect.isInvalid()){
            return;
        }
        GlitterEffect glitterEffect = (GlitterEffect) effect;
        if(attach) {
            Logger.d("CamEngine","glitter param res : "+glitterEffect.resPath+" encrypt: " + glitterEffect.encrypt);
            Logger.d("CamEngine","glitter param action: "+glitterEffect.action+" size: "+glitterEffect.size+
                    " alpha: "+glitterEffect.alpha+ " centerX: "+glitterEffect.centerX+" centerY: "+glitterEffect.centerY);
            // The mask image is set before the main resource, and both are reloaded together only
            // while dirty.
            if (glitterEffect.dirty) {
                NativePlayer.setMaskResource(id, glitterEffect.maskPath,0);
                NativePlayer.setResource(id, glitterEffect.resPath, 0, true,glitterEffect.encrypt);
                glitterEffect.dirty = false;
            }

            // Brush position, size and alpha, the mask alpha and the three glitter values are sent
            // on every apply, even when nothing is reloaded.
            NativePlayer.setParamMaskBrush(id, glitterEffect.brushType, glitterEffect.action, glitterEffect.size,
                    glitterEffect.alpha,glitterEffect.centerX,glitterEffect.centerY);
            NativePlayer.setMaskAlpha(id,glitterEffect.maskAlpha);
            NativePlayer.setParamGlitter(id, glitterEffect.glitterParam1, glitterEffect.glitterParam2, glitterEffect.glitterParam3);
        }
    }

    private void applyHalo(int id, Effect effect, boolean attach) {
        if (effect == null) {
            return;
        }
        if(effect.isInvalid()){
            return;
        }
        HaloEffect haloEffect = (HaloEffect) effect;
        if(attach) {
            Logger.d("CamEngine","halo param res : "+haloEffect.resPath+" encrypt: " + haloEffect.encrypt);
            Logger.d("CamEngine","halo param action: "+haloEffect.action+" size: "+haloEffect.size+
                    " alpha: "+haloEffect.alpha+ " centerX: "+haloEffect.centerX+" centerY: "+haloEffect.centerY);
            // Same reload rule as glitter: mask first, then the main resource, only while dirty.
            if (haloEffect.dirty) {
                NativePlayer.setMaskResource(id, haloEffect.maskPath,0);
                NativePlayer.setResource(id, haloEffect.resPath, 0, true,haloEffect.encrypt);
                haloEffect.dirty = false;
            }
            // Brush and mask alpha go out on every apply; unlike glitter, no extra effect values
            // follow.
            NativePlayer.setParamMaskBrush(id, haloEffect.brushType, haloEffect.action, haloEffect.size,
                    haloEffect.alpha,haloEffect.centerX,haloEffect.centerY);
            NativePlayer.setMaskAlpha(id,haloEffect.maskAlpha);
        }
    }
    private void applyAmbient(int id, Effect effect, boolean attach) {
        if (effect == null) {
            return;
        }
        if(effect.isInvalid()){
            return;
        }
        AmbientEffect ambientEffect = (AmbientEffect) effect;
        if(attach) {
            Logger.d("CamEngine","ambient param res : "+ambientEffect.resPath+" encrypt: " + ambientEffect.encrypt);
            Logger.d("CamEngine","ambient param rotate: "+ambientEffect.rotate+" scale: "+ambientEffect.scale+
                    " transX: "+ambientEffect.transX+ " transY: "+ambientEffect.transY);
            // The resource is reloaded only while dirty; the rotate, scale and translation values
            // below are sent every time.
            if (ambientEffect.dirty) {
                NativePlayer.setResource(id, ambientEffect.resPath, 0, true, ambientEffect.encrypt);
                ambientEffect.dirty = false;
            }

            NativePlayer.setParamAmbience(id, ambientEffect.rotate, ambientEffect.scale, ambientEffect.transX,
                    ambientEffect.transY);
        }
    }


    /**
     * The merge parameter is unused, so type 98 leaves native state unchanged whether attaching or
     * detaching.
     */
    private void applyNoOp(int id, boolean merge) {
    }


    private void applyMakeup(int id, Effect effect,boolean attach) {
        if (effect == null) {
            return;
        }
        if(effect.isInvalid()){
            return;
        }
            MakeupEffect makeupEffect = (MakeupEffect) effect;
            if (attach) {
                Logger.d("CamEngine","doMakeup param "+ " param: " + makeupEffect.toString());
                // The effect's dirty flag fills the isSkin argument and encrypt fills merge; dirty
                // is only read here, not cleared, so it keeps its value across applies.
                applyMakeupLayer(id,makeupEffect.getLayer(),makeupEffect.dirty,makeupEffect.encrypt);
            }
    }
    /**
     * Walks the layer list recursively and makes one setParamMakeup call per layer with the same
     * id, isSkin and merge. Layers A, B, C give three calls in that order, and the recursion depth
     * equals the list length. Every layer's rect must be non-null; the call receives its left,
     * top, width and height.
     */
    private void applyMakeupLayer(int id, MakeupEffect.MakeupLayer layer,boolean isSkin,boolean merge) {
        if(layer == null){
            return;
        }
        int index = layer.index;
        float intensity = layer.intensity;
        String path = layer.path;
        Rect rect = layer.rect;
        NativePlayer.setParamMakeup(id,index,intensity,path,isSkin,merge,rect.left,rect.top,rect.width(),layer.rect.height());

        // 依次处理链表中的下一层
        MakeupEffect.MakeupLayer next = layer.next;
        if(next != null){
            applyMakeupLayer(id,next,isSkin,merge);
        }
    }



    /**
     * Only the resource is sent, and only while dirty; the sticker callback for this id was
     * registered by setupEffect when the effect was added.
     */
    private void applySticker(int id, Effect effect, boolean attach) {
        if (effect == null) {
            return;
        }
        if(effect.isInvalid()){
            return;
        }
        StickerEffect stickerEffect = (StickerEffect) effect;
        if(attach) {
            Logger.d("CamEngine","sticker param " + " param: " + stickerEffect.toString());
            if (stickerEffect.dirty) {
                NativePlayer.setResource(id, stickerEffect.resPath,0,true ,stickerEffect.encrypt);
                stickerEffect.dirty = false;
            }
        }
    }

    private void applySkinColor(int id, Effect effect, boolean attach) {
        if (effect == null) {
            return;
        }
        if(effect.isInvalid()){
            return;
        }
        SkinColorEffect skinColorEffect = (SkinColorEffect) effect;
        if(attach) {
            Logger.d("CamEngine","skinColor param res : " + skinColorEffect.resPath + " encrypt: " + skinColorEffect.encrypt);
            Logger.d("CamEngine","skinColor param action: " + skinColorEffect.action + " size: " + skinColorEffect.size +
                    " alpha: " + skinColorEffect.alpha + " centerX: " + skinColorEffect.centerX + " centerY: " + skinColorEffect.centerY);
            // Same pattern as halo: mask and main resource reload while dirty, and brush and mask
            // alpha are sent every time.
            if (skinColorEffect.dirty) {
                NativePlayer.setMaskResource(id, skinColorEffect.maskPath, 0);
                NativePlayer.setResource(id, skinColorEffect.resPath, 0, true, skinColorEffect.encrypt);
                skinColorEffect.dirty = false;
            }
            NativePlayer.setParamMaskBrush(id, skinColorEffect.brushType, skinColorEffect.action, skinColorEffect.size,
                    skinColorEffect.alpha, skinColorEffect.centerX, skinColorEffect.centerY);
            NativePlayer.setMaskAlpha(id, skinColorEffect.maskAlpha);
        }
    }

    private void applyMagicMirror(int id, Effect effect, boolean attach) {
        // A detach returns before the cast, so the effect is only cast when attaching.
        if (!attach) {
            return;
        }
        else{
            // Casting null is allowed, so the null test after the cast still covers a missing
            // effect.
            MagicMirrorEffect magicMirrorEffect = (MagicMirrorEffect) effect;
            if(magicMirrorEffect == null || magicMirrorEffect.isInvalid()){
                return;
            }
            if(magicMirrorEffect.dirty){
                NativePlayer.setResource(id, magicMirrorEffect.resPath, 0, true,magicMirrorEffect.encrypt);
                // When dirty, each of the three mirrorParams arrays must have at least one
                // element, since the log reads index 0 of all of them.
                Log.d("CamEngine", "doMagicMirror: " + magicMirrorEffect.mirrorParams1[0]+", " + magicMirrorEffect.mirrorParams2[0] + ", " + magicMirrorEffect.mirrorParams3[0]);
                magicMirrorEffect.dirty = false;
            }
        }
    }




}
