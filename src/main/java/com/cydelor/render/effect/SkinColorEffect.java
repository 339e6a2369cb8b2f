/*
 * A halo effect under its own type, adding no fields or behaviour.
 */
package com.cydelor.render.effect;

public class SkinColorEffect extends HaloEffect {
}
