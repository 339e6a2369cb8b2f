/*
 * Wraps an AsyncEngine as a Callable whose call returns the result of execute and passes on any
 * exception it throws.
 */
package com.cydelor.render.async;

import java.util.concurrent.Callable;

class StickerLoader implements Callable {

    final AsyncEngine engine;

    StickerLoader(AsyncEngine engine) {
        this.engine = engine;
    }

    @Override
    public Object call() throws Exception {
        return engine.execute();
    }

}
