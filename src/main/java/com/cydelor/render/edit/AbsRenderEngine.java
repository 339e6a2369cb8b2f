/*
 * Keeps a table of native render effects in a TreeMap sorted by order and then id, where each key
 * is an EffectParam holding a caller id, a native tool and an order. addEffect creates the native
 * tool, stores a factory-built Effect and runs type-specific native setup. Callers then replace
 * the Effect with setEffect, re-sort it with setEffectValue, and push values to native code with
 * updateEffect or applyAll. Lookups by id scan the keys, since the map is not sorted by id. The
 * actual native work is done by applyEffect, which CamEngine overrides.
 */
package com.cydelor.render.edit;

import android.content.Context;

import com.cydelor.common.utils.Logger;
import com.cydelor.lurker.player.NativePlayer;
import com.cydelor.render.constant.EffectParam;
import com.cydelor.render.effect.Effect;
import com.cydelor.render.effect.EffectFactory;
import com.cydelor.render.sticker.StickerManager;

import java.util.Collection;
import java.util.Set;
import java.util.TreeMap;

public class AbsRenderEngine {
    protected Context context;

    protected boolean enabled = false;

    protected StickerManager stickerManager;

    /**
     * Sorted by EffectOrderComparator, so applyAll and detachAll visit effects by ascending order,
     * with ties broken by id.
     */
    private TreeMap<EffectParam, Effect> effects;

    protected int mode = 2;

    protected int width;

    protected int height;


    AbsRenderEngine(Context context) {
        this.context = context;
        effects = new TreeMap<>(new EffectOrderComparator(this));
        stickerManager = new StickerManager(context);
    }

    private int createTool(int tag) {
        return NativePlayer.createTool(tag);
    }

    /**
     * Only replaces the Effect of an id already registered by addEffect; an unknown id is ignored,
     * and putting on the existing key keeps its place in the order.
     */
    public void setEffect(int tag, Effect effect) {
        EffectParam param = findParam(tag);
        if (param != null) {
            effects.put(param, effect);
        }
    }

    public void setParam(int tag, com.cydelor.render.param.Effect param) {
        setEffect(tag, param);
    }

    /**
     * The cast is unchecked, so asking for the wrong subtype fails with a ClassCastException at
     * the caller's assignment, not here.
     */
    public <T extends Effect> T getEffect(int tag){
        EffectParam param = findParam(tag);
        if (param == null) {
            return null;
        }

        return (T) effects.get(param);
    }

    public void release() {
        stickerManager.release();
    }

    /**
     * Runs the onPrepare hook, which is empty in this class, before the sticker manager is
     * destroyed.
     */
    public void destroy() {
        onPrepare();
        stickerManager.destroy();
    }

    /**
     * Setting dirty makes the next apply reload each effect's resource files, since CamEngine
     * loads resources only while dirty is set.
     */
    public void markAllDirty() {
        if (effects.isEmpty()) {
            return;
        }

        Collection<Effect> allEffects = effects.values();
        for (Effect effect : allEffects) {
            if (effect != null) {
                effect.dirty = true;
            }
        }
    }

    public void applyAll() {
        for (EffectParam param : effects.keySet()) {
            if (param == null) continue;
            applyEffect(param, effects.get(param), true);
        }
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void detachAll() {
        for (EffectParam param : effects.keySet()) {
            // Passes attach false for every stored effect, in map order.
            applyEffect(param, effects.get(param), false);
        }
    }


    public int addEffect(int tag, int order) {
        // A non-positive tag creates nothing and returns 0, so 0 signals a rejected tag.
        if (tag <= 0) return 0;

        // The native tool is created first, and its result and the caller's order go into the new
        // key.
        EffectParam param = new EffectParam(tag, createTool(tag), order);

        Effect effect = EffectFactory.create(param.type);
        effects.put(param, effect);
        // Native setup runs after the entry is stored; the returned id is what findParam later
        // matches.
        setupEffect(param);
        return param.id;
    }

    /**
     * 更新 EffectParam 中 order 参数
     */
    public void setEffectValue(int id, int value) {
        EffectParam param = findParam(id);
        if (param != null) {
            // Re-keyed, since the map is sorted by order.
            Effect effect = effects.remove(param);
            // The remove must come before the order is changed, because TreeMap finds the entry
            // using the old order; changing it in place would leave the key in the wrong slot. For
            // example, moving an effect from order 5 to 1 makes it sort before all order-3
            // effects.
            param.order = value;
            effects.put(param, effect);
        }
    }

    public void updateEffect(int id) {
        EffectParam param = findParam(id);
        if (param == null) {
            return;
        }
        Logger.d("AbsRenderEngine","updateEffectParam id "+ param.toString());
        // Re-applies one effect with attach true, for example after its fields were changed
        // through getEffect.
        applyEffect(param, effects.get(param), true);
    }

    /**
     * 处理某个效果特效
     *
     * @param attach true 处理效果 false 取消处理效果
     */
    protected void applyEffect(EffectParam param, Effect effect, boolean attach) {
        throw null;
    }

    /**
     * 设置渲染模式
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public StickerManager getStickerManager() {
        return stickerManager;
    }

    /**
     * Matches param.id by a linear scan, because the map's order comes from order and id, not id
     * alone; returns null when nothing matches.
     */
    protected EffectParam findParam(int tag) {
        Set<EffectParam> keySet = effects.keySet();

        for (EffectParam param : keySet) {
            if (param.id == tag) {
                return param;
            }
        }

        return null;
    }

    /**
     * Native setup depends on the type: 119 gets the sticker manager's callback for this id, 116
     * registers a handle with a bundled image path, and 118 and 128 register a handle with no
     * path. Other types need no setup here.
     */
    private void setupEffect(EffectParam param) {
        if (param.type == 119) {
            NativePlayer.setStkCallback(param.id, stickerManager.getCallback(param.id));
        } else if (param.type == 116) {
            NativePlayer.registerHandle(param.id, context, "gpubeauty/white.png", true);
        } else if(param.type == 118 || param.type == 128){
            NativePlayer.registerHandle(param.id, context, null, false);
        }
    }

    public void setToolStep(int index, boolean step) {
        // An index of 0, the value addEffect returns for a rejected tag, is never sent to native
        // code.
        if (index != 0) {
            NativePlayer.setToolStep(index, step);
        }

    }

    public void setMaskAlpha(int id, float alpha) {
        // Same guard as setToolStep: an id of 0 is skipped.
        if (id != 0) {
            NativePlayer.setMaskAlpha(id, alpha);
        }
    }

    public void setEnabled(boolean enable) {
        this.enabled = enable;
    }

    public void onPrepare() {
    }
}
