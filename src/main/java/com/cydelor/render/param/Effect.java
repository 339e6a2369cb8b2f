package com.cydelor.render.param;

/**
 * Root of the edit engine's effects. It is an engine effect too, so the engine keeps both kinds in
 * one table.
 */
public abstract class Effect extends com.cydelor.render.effect.Effect {
}
