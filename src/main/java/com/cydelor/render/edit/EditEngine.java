/*
 * Sends each edit effect's settings to the native renderer and draws it, in one of two passes
 * picked by the sync flag. applyEffect takes an EffectParam whose type code picks a private
 * handler and whose id is used as the native tool id. In the sync pass most handlers push
 * parameters through NativePlayer and load resources only while the effect's resChanged flag is
 * set, then clear it. In the draw pass they select the tool with useTool and call gl_drawContent.
 * Taller and bulge work the other way: they return in the sync pass and set their parameters per
 * entry inside the draw pass.
 */
package com.cydelor.render.edit;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;

import com.cydelor.common.utils.Logger;
import com.cydelor.lurker.player.NativePlayer;
import com.cydelor.render.constant.EffectParam;
import com.cydelor.render.param.AmbientEffect;
import com.cydelor.render.param.BeautyParam2;
import com.cydelor.render.param.BrightnessEffect;
import com.cydelor.render.param.BulgeParam;
import com.cydelor.render.param.DeformParam;
import com.cydelor.render.param.DistortParam;
import com.cydelor.render.param.Effect;
import com.cydelor.render.param.FaceTuneEffect;
import com.cydelor.render.param.FacialShapeEffect;
import com.cydelor.render.param.FilterEffect;
import com.cydelor.render.param.GlitterEffect;
import com.cydelor.render.param.HaloEffect;
import com.cydelor.render.param.MakeupEffect;
import com.cydelor.render.param.MuscleParam;
import com.cydelor.render.param.SkinColorEffect;
import com.cydelor.render.param.StickerEffect;
import com.cydelor.render.param.TallerParam;
import com.cydelor.render.param.TransitionBlurParam;

import java.util.List;

/**
 * 该类是专门处理EditParam操作相关的
 */
public class EditEngine extends AbsRenderEngine {

    /**
     * Log tag shared by every Logger call in this class.
     */
    private static final String TAG = "EditEngine";

    public EditEngine(Context context) {
        super(context);
    }

    /**
     * 绘制工具
     */
    private void drawTool(int toolId, boolean sync) {
        // In the sync pass nothing is pushed for this tool type, so the draw pass only selects the
        // tool and draws with whatever native state it already holds.
        if (sync) {
            return;
        }
        NativePlayer.useTool(toolId);
        NativePlayer.gl_drawContent();
    }

    /**
     * Same steps as drawTool; the two are reached from different type codes in applyEffect.
     */
    private void drawToolOnly(int toolId,boolean sync) {
        if (sync) {
            return;
        }
        NativePlayer.useTool(toolId);
        NativePlayer.gl_drawContent();
    }

    //瘦脸
    private void applyDeform(int toolId, Effect param, boolean sync) {
        // A null param skips both passes, so in the draw pass this tool gets no draw call at all;
        // unlike most handlers there is no isInvalid check here.
        if (param == null) {
            return;
        }
        DeformParam deformParam = (DeformParam) param;
        if (sync){
            // deformParam.point must be non-null in the sync pass, since both this log line and
            // the native call read it.
            Logger.log(TAG, "deform param radius: " + deformParam.radius + " ,deform.point: " + deformParam.point.toString());
            // The point is passed to native code as separate x and y floats rather than as a
            // PointF.
            NativePlayer.setParamDeform(
                    toolId,
                    deformParam.enable,
                    deformParam.mode,
                    deformParam.type,
                    deformParam.radius,
                    deformParam.point.x,
                    deformParam.point.y
            );
        }else {
            NativePlayer.useTool(toolId);
            NativePlayer.gl_drawContent();
        }
    }

    //放大眼
    private void applyDistort(int toolId, Effect param, boolean sync) {
        if (param == null) {
            return;
        }
        DistortParam distort = (DistortParam) param;
        if (sync){
            // strength and faceData are pushed on every sync call; there is no change flag for
            // this effect.
            NativePlayer.setParamDistort(toolId, distort.strength, distort.faceData);
        }else {
            NativePlayer.useTool(toolId);
            NativePlayer.gl_drawContent();
        }
    }

    //美牙，美眼，祛黑眼圈
    private void applyFaceTune(int toolId, Effect param, boolean sync) {
        if (param == null) {
            return;
        }
        FaceTuneEffect faceTuneParam = (FaceTuneEffect) param;
        if (sync){
            // mode and strength are sent together on every sync call, so a change to either one
            // re-sends both.
            NativePlayer.setParamFaceTune(toolId, faceTuneParam.mode, faceTuneParam.strength);
        }else {
            NativePlayer.useTool(toolId);
            NativePlayer.gl_drawContent();
        }
    }

    //变形
    private void applyFacialShape(int toolId, Effect param, boolean sync) {
        // An invalid param is skipped in the sync pass and in the draw pass, so it neither updates
        // nor draws.
        if (param == null || param.isInvalid()) {
            return;
        }
        FacialShapeEffect facialParam = (FacialShapeEffect) param;
        if (sync){
            Logger.d(TAG, "FacialShape param  param: " + facialParam.toString());
            // Landmarks go with faceCount, and the native side is given the per-feature values
            // (cheek, chin, eye, nose, mouth) along with the overall strength.
            NativePlayer.setParamGpuFacialShape(
                    toolId,
                    facialParam.landmarks,
                    facialParam.faceCount,
                    facialParam.shapeType,
                    facialParam.strength,
                    facialParam.cheek,
                    facialParam.chin,
                    facialParam.eye,
                    facialParam.nose,
                    facialParam.mouth
            );
        }else {
            NativePlayer.useTool(toolId);
            NativePlayer.gl_drawContent();
        }
    }

    //滤镜
    private void applyFilter(int toolId, Effect param, boolean sync) {
        if (param == null || param.isInvalid()) {
            return;
        }
        FilterEffect filterParam = (FilterEffect) param;
        if (sync){
            Logger.d(TAG, "filter param res : " + filterParam.res + " encrypt: " + filterParam.encrypt);
            // The resource is loaded only while resChanged is set, and the flag is cleared right
            // after. For example, the first sync with a new res calls setResource and then
            // setFilterStrength; a later sync where only strength moved calls setFilterStrength
            // alone.
            if (filterParam.resChanged) {
                // The arguments 0 and true are the same in every setResource call in this class;
                // only the tool id, res and encrypt vary.
                NativePlayer.setResource(toolId, filterParam.res, 0, true, filterParam.encrypt);
                filterParam.resChanged = false;
            }
            NativePlayer.setFilterStrength(toolId, filterParam.strength);
        }else {
            NativePlayer.useTool(toolId);
            NativePlayer.gl_drawContent();
        }
    }

    // 美颜
    private void applyBeauty(int toolId, Effect param, boolean sync) {
        if (param == null || param.isInvalid()) {
            return;
        }
        BeautyParam2 beauty = (BeautyParam2) param;
        if (sync){
            Logger.d(TAG, "GPUBeauty param  param: " + beauty.toString());
            // Mode and level are pushed on every sync call for the GPU beauty tool.
            NativePlayer.setParamBeautyGPU(toolId, beauty.mode, beauty.level);
        }else {
            NativePlayer.useTool(toolId);
            NativePlayer.gl_drawContent();
        }
    }

    //美瞳
    private void applyGlitter(int toolId, Effect param, boolean sync) {
        if (param == null || param.isInvalid()) {
            return;
        }
        GlitterEffect glitterParam = (GlitterEffect) param;
        if (sync){
            Logger.d(TAG, "glitter param res : " + glitterParam.res + " encrypt: " + glitterParam.encrypt);
            Logger.d(TAG, "glitter param action: " + glitterParam.action + " size: " + glitterParam.size + " alpha: " + glitterParam.alpha + " centerX: " + glitterParam.centerX + " centerY: " + glitterParam.centerY);
            if (glitterParam.resChanged) {
                // The mask resource is set before the main resource, and both are skipped once
                // resChanged has been cleared.
                NativePlayer.setMaskResource(toolId, glitterParam.maskRes, 0);
                NativePlayer.setResource(toolId, glitterParam.res, 0, true, glitterParam.encrypt);
                glitterParam.resChanged = false;
            }
            //[action] [size] [alpha pos.x, pos.y]
            NativePlayer.setParamMaskBrush(toolId, glitterParam.brushMode, glitterParam.action, glitterParam.size, glitterParam.alpha, glitterParam.centerX, glitterParam.centerY);
            // Mask alpha is set separately from the brush alpha sent just above.
            NativePlayer.setMaskAlpha(toolId, glitterParam.maskAlpha);

            // Only the glitter tool receives rotate, ratio and scale; halo and skin colour share
            // the mask-brush steps without this transform.
            NativePlayer.setParamGlitter(toolId, glitterParam.rotate, glitterParam.ratio, glitterParam.scale);
        }else {
            NativePlayer.useTool(toolId);
            NativePlayer.gl_drawContent();
        }
    }

    // 眼部光效
    private void applyHalo(int toolId, Effect param, boolean sync) {
        if (param == null || param.isInvalid()) {
            return;
        }
        HaloEffect haloParam = (HaloEffect) param;
        if (sync){
            Logger.d(TAG, "halo param res : " + haloParam.res + " encrypt: " + haloParam.encrypt);
            Logger.d(TAG, "halo param action: " + haloParam.action + " size: " + haloParam.size + " alpha: " + haloParam.alpha + " centerX: " + haloParam.centerX + " centerY: " + haloParam.centerY);
            if (haloParam.resChanged) {
                // Same mask-then-resource order as applyGlitter, guarded by the same one-shot
                // resChanged flag.
                NativePlayer.setMaskResource(toolId, haloParam.maskRes, 0);
                NativePlayer.setResource(toolId, haloParam.res, 0, true, haloParam.encrypt);
                haloParam.resChanged = false;
            }
            //[action] [size] [alpha pos.x, pos.y]
            NativePlayer.setParamMaskBrush(toolId, haloParam.brushMode, haloParam.action, haloParam.size, haloParam.alpha, haloParam.centerX, haloParam.centerY);
            NativePlayer.setMaskAlpha(toolId, haloParam.maskAlpha);
        }else {
            NativePlayer.useTool(toolId);
            NativePlayer.gl_drawContent();
        }
    }

    //美妆
    private void applyMakeup(int toolId, Effect param, boolean sync) {
        if (param == null || param.isInvalid()) {
            return;
        }
        MakeupEffect makeupParam = (MakeupEffect) param;
        if (sync){
            Logger.d(TAG, "doMakeup param  param: " + makeupParam.toString());
            // The whole chain of layers is pushed in one go; resChanged and encrypt are handed to
            // every layer's native call.
            applyMakeupLayer(toolId, makeupParam.getMakeupLayer(), makeupParam.resChanged, makeupParam.encrypt);
        }else {
            NativePlayer.useTool(toolId);
            NativePlayer.gl_drawContent();
        }
    }

    // 肌肉效果
    private void applyMuscle(int toolId, Effect param, boolean sync) {
        // Like applyDeform, only null is checked here, not isInvalid.
        if (param == null) {
            return;
        }
        MuscleParam muscleParam = (MuscleParam) param;

        if (sync){
            Logger.d(TAG, "muscle param : " + muscleParam.toString());
            if (sync && muscleParam.resChanged) {
                NativePlayer.setResource(toolId, muscleParam.res, 0, true, muscleParam.encrypt);
                muscleParam.resChanged = false;
            }
            // The value comes from MuscleParam.getFitnessValue and is sent on every sync call,
            // whether or not the resource changed.
            NativePlayer.setParamFitness(toolId, muscleParam.type, muscleParam.getFitnessValue());
        }else {
            NativePlayer.useTool(toolId);
            NativePlayer.gl_drawContent();
        }
    }

    //肌肤换色
    private void applySkinColor(int toolId, Effect param, boolean sync) {
        if (param == null || param.isInvalid()) {
            return;
        }
        SkinColorEffect skinParam = (SkinColorEffect) param;
        if (sync){
            Logger.d(TAG, "skinColor param res : " + skinParam.res + " encrypt: " + skinParam.encrypt);
            Logger.d(TAG, "skinColor param action: " + skinParam.action + " size: " + skinParam.size + " alpha: " + skinParam.alpha + " centerX: " + skinParam.centerX + " centerY: " + skinParam.centerY);

            // Mask and main resource are replaced together only while resChanged is set; the flag
            // is then cleared so later brush strokes reuse them.
            if (skinParam.resChanged) {
                NativePlayer.setMaskResource(toolId, skinParam.maskRes, 0);
                NativePlayer.setResource(toolId, skinParam.res, 0, true, skinParam.encrypt);
                skinParam.resChanged = false;
            }

            // Every sync call sends the current brush state and mask alpha for the tool.
            NativePlayer.setParamMaskBrush(toolId, skinParam.brushMode, skinParam.action, skinParam.size, skinParam.alpha, skinParam.centerX, skinParam.centerY);
            NativePlayer.setMaskAlpha(toolId, skinParam.maskAlpha);
        }else {
            NativePlayer.useTool(toolId);
            NativePlayer.gl_drawContent();
        }
    }

    //贴纸
    private void applySticker(int toolId, Effect param, boolean sync) {
        if (param == null || param.isInvalid()) {
            return;
        }
        StickerEffect stickerParam = (StickerEffect) param;
        if (sync){
            Logger.d(TAG, "sticker param  param: " + stickerParam.toString());
            // Sticker has two independent change flags; when neither is set, a sync call makes no
            // native call apart from logging.
            if (stickerParam.resChanged) {
                NativePlayer.setResource(toolId, stickerParam.res, 0, true, stickerParam.encrypt);
                stickerParam.resChanged = false;
            }
            if (stickerParam.playStateChanged) {
                // The play state is sent once per change and the flag is reset, so repeated syncs
                // do not keep toggling playback.
                NativePlayer.setStkPlayPause(toolId, stickerParam.playState);
                stickerParam.playStateChanged = false;
            }
        }else {
            NativePlayer.useTool(toolId);
            NativePlayer.gl_drawContent();
        }
    }

    //挑肩膀
    private void applyTaller(int toolId, Effect param, boolean sync) {
        // Nothing happens in the sync pass; all taller parameters are applied during the draw
        // pass.
        if (sync || param == null) {
            return;
        }
        TallerParam tallerParam = (TallerParam) param;
        List<float[]> tallers = tallerParam.tallerList;
        if (tallers == null || tallers.isEmpty()) {
            // With no entries the content is still drawn once, but without a useTool call for this
            // tool.
            NativePlayer.gl_drawContent();
            return;
        }
        // Each entry selects the tool, sets its three values and draws, so N entries give N draw
        // calls. Two entries give two draws, each with its own parameters. Every array must hold
        // at least three floats.
        for (float[] taller : tallerParam.tallerList) {
            Logger.log(TAG, "taller param : " + taller[0] + " , " + taller[1] + " , " + taller[2]);
            NativePlayer.useTool(toolId);
            NativePlayer.setParamTaller(toolId, taller[0], taller[1], taller[2]);
            NativePlayer.gl_drawContent();
        }
    }

    //转场模糊
    private void applyTransitionBlur(int toolId, Effect param, boolean sync) {
        if (param == null || param.isInvalid()) {
            return;
        }
        TransitionBlurParam blurParam = (TransitionBlurParam) param;
        if (sync){
            Logger.d(TAG, "transblur param  param: " + blurParam.toString());
            // Blur is shrunk only when ratio is above 1. For example, ratio 2 gives scale 0.5, so
            // blurX 10 is sent as 5. Ratio 0.5 leaves scale at 1 and the blur unchanged.
            float scale = 1.0f;
            if (blurParam.ratio > 1.0f) {
                scale = 1.0f / blurParam.ratio;
            }
            // The centre point is split into x and y, and only the two blur values are scaled;
            // angle and strength pass through unchanged.
            NativePlayer.setParamTransition(
                    toolId, blurParam.mode, blurParam.direction, blurParam.center.x, blurParam.center.y, blurParam.angle,
                    (blurParam.blurX * scale), (blurParam.blurY * scale), blurParam.strength
            );
        }else {
            NativePlayer.useTool(toolId);
            NativePlayer.gl_drawContent();
        }
    }

    //分发处理
    @Override
    protected void applyEffect(EffectParam cfg, com.cydelor.render.effect.Effect effect, boolean sync) {
        // A null config is ignored in both passes.
        if (cfg == null) {
            return;
        }
        // The incoming object is only used if it is also a render.param.Effect; otherwise the
        // handlers receive null and return early. Types 98 and 106 are the exception, because they
        // ignore the param.
        Effect param = effect instanceof Effect ? (Effect) effect : null;
        // Type codes map to handlers; 117 and 133 share deform, and 124, 125 and 126 share
        // transition blur. Unlisted codes fall to default and do nothing.
        switch (cfg.type) {
            case 98:
                drawToolOnly(cfg.id,sync);
                break;
            case 106:
                drawTool(cfg.id,sync);
                break;
            case 105:
                applyTaller(cfg.id, param,sync);
                break;
            case 117:
            case 133:
                applyDeform(cfg.id, param,sync);
                break;
            case 108: //凸起效果 大肚腩...
                applyBulge(cfg.id, param ,sync);
                break;
            case 109: //大眼
                applyDistort(cfg.id, param,sync);
                break;
            case 111: //美牙，美眼，祛黑眼圈
                applyFaceTune(cfg.id, param,sync);
                break;
            case 112: //改变皮肤颜色
                applySkinColor(cfg.id, param,sync);
                break;
            case 104:/*肌肉效果*/
                applyMuscle(cfg.id, param,sync);
                break;
            case 107: /*滤镜*/
                applyFilter(cfg.id, param,sync);
                break;
            case 113://美瞳
                applyGlitter(cfg.id, param,sync);
                break;
            case 114: //眼部光效
                applyHalo(cfg.id, param,sync);
                break;
            case 120://氛围
                applyAmbient(cfg.id, param,sync);
                break;
            case 124:
                applyTransitionBlur(cfg.id, param,sync);
                break;
            case 125:
                applyTransitionBlur(cfg.id, param,sync);
                break;
            case 126:
                applyTransitionBlur(cfg.id, param,sync);
                break;
            case 116: //美颜
                applyBeauty(cfg.id, param,sync);
                break;
            case 118: //变形
                applyFacialShape(cfg.id, param,sync);
                break;
            case 119: //贴纸
                applySticker(cfg.id, param,sync);
                break;
            case 128: //美妆
                applyMakeup(cfg.id, param,sync);
                break;
            case 132: //调节亮度
                applyBrightness(cfg.id, param,sync);
                break;
            default:
                break;
        }
    }

    private void applyBrightness(int toolId, Effect param,boolean sync) {
        if (param == null || param.isInvalid()) {
            return;
        }
        BrightnessEffect brightnessEffect = (BrightnessEffect) param;
        // In the draw pass the tool is selected and then gl_drawContent is called.
        if (sync){
            Logger.d(TAG, "doBrightNess param  param: " + brightnessEffect.toString());
            // Brightness is the only value pushed, on every sync call for this tool.
            NativePlayer.setBrightNess(toolId, brightnessEffect.brightness);
        }else {
            NativePlayer.useTool(toolId);
            NativePlayer.gl_drawContent();
        }
    }

    //大肚腩,丰胸,大屁股...
    private void applyBulge(int toolId, Effect param, boolean sync) {
        // Mirrors applyTaller: nothing happens in the sync pass, and parameters are set per entry
        // while drawing.
        if (sync || param == null) {
            return;
        }
        BulgeParam bulgeParam = (BulgeParam) param;
        List<float[]> bulges = bulgeParam.bulgeList;
        if (bulges == null || bulges.isEmpty()) {
            // No entries still produce a single draw, without selecting this tool first.
            NativePlayer.gl_drawContent();
            return;
        }
        // One useTool, setParamBulge and draw per entry; each array must hold at least four
        // floats, and three entries give three draw calls.
        for (float[] bulge : bulgeParam.bulgeList) {
            NativePlayer.useTool(toolId);
            NativePlayer.setParamBulge(toolId, bulge[0], bulge[1], bulge[2], bulge[3]);
            NativePlayer.gl_drawContent();
        }
    }

    //氛围效果
    private void applyAmbient(int toolId, Effect param,boolean sync) {
        // Only null is rejected here; an invalid ambient effect is still pushed and drawn.
        if (param == null) {
            return;
        }
        AmbientEffect ambientParam = (AmbientEffect) param;
        if (sync){
            Logger.d(TAG, "ambient param res : " + ambientParam.res + " encrypt: " + ambientParam.encrypt);
            Logger.d(TAG, "ambient param rotate: " + ambientParam.rotate + " scale: " + ambientParam.scale
                    + " transX: " + ambientParam.transX + " transY: " + ambientParam.transY);
            // The resource is reloaded once per change and the flag is then cleared; the transform
            // below is sent on every sync call.
            if (ambientParam.resChanged) {
                NativePlayer.setResource(toolId, ambientParam.res, 0, true, ambientParam.encrypt);
                ambientParam.resChanged = false;
            }
            NativePlayer.setParamAmbience(toolId, ambientParam.rotate, ambientParam.scale,
                    ambientParam.transX, ambientParam.transY);
        }else {
            NativePlayer.useTool(toolId);
            NativePlayer.gl_drawContent();
        }
    }

    // 逐层设置美妆参数，链表中的下一层递归处理
    private void applyMakeupLayer(int toolId, MakeupEffect.MakeupLayer makeupLayer, boolean preview, boolean privated) {
        // A null layer ends the chain, so an effect with no layers makes no native call.
        if (makeupLayer == null) {
            return;
        }
        // layer.rect must be non-null; its left, top, width and height are sent as four separate
        // values.
        NativePlayer.setParamMakeup(toolId, makeupLayer.type, makeupLayer.strength,
                makeupLayer.path, preview, privated, makeupLayer.rect.left, makeupLayer.rect.top,
                makeupLayer.rect.width(), makeupLayer.rect.height());
        // Recursion follows next until it is null, so the layers are sent in chain order. For
        // example, a chain of three layers gives three setParamMakeup calls, and the stack depth
        // equals the chain length.
        MakeupEffect.MakeupLayer subLayer = makeupLayer.next;
        if (subLayer != null) {
            applyMakeupLayer(toolId, subLayer, preview, privated);
        }
    }
}
