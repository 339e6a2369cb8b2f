/*
 * Orders effect keys by ascending order and breaks ties by id, so two effects sharing an order
 * stay separate TreeMap entries; for example, order 1 with ids 5 and 3 puts id 3 first.
 */
package com.cydelor.render.edit;

import com.cydelor.render.constant.EffectParam;

import java.util.Comparator;

class EffectOrderComparator implements Comparator<EffectParam> {
    final AbsRenderEngine engine;

    EffectOrderComparator(AbsRenderEngine engine) {
        this.engine = engine;
    }

    @Override
    public int compare(EffectParam left, EffectParam right) {
        if (left.order == right.order) {
            //保持相同 order 的有序性
            return left.id - right.id;
        } else {
            //按照 优先级 升序
            return left.order - right.order;
        }
    }
}
