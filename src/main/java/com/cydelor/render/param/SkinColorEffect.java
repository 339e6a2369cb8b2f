/*
 * A halo effect under its own type, adding no fields or behaviour.
 */
package com.cydelor.render.param;

public class SkinColorEffect extends HaloEffect {
}
