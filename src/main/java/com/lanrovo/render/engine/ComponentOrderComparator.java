/*
 * Sorts BaseComponents in ascending getOrder value, which sets the sequence in which
 * RenderPipeline runs its components on each frame.
 */
package com.lanrovo.render.engine;

import com.lanrovo.render.engine.component.BaseComponent;

import java.util.Comparator;

class ComponentOrderComparator implements Comparator<BaseComponent> {
    final RenderPipeline pipeline;

    ComponentOrderComparator(RenderPipeline pipeline) {
        this.pipeline = pipeline;
    }

    @Override
    public int compare(BaseComponent a, BaseComponent b) {
        return a.getOrder() - b.getOrder();
    }
}
