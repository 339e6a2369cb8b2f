package com.cydelor.render.async;

/**
 * Work that StickerLoader runs as a Callable.
 */
public interface AsyncEngine {
    Object execute() throws Exception;
}
