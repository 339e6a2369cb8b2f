/*
 * Declares an empty interface; RecorderProxy implements it.
 */
package app.recorder;

interface RecorderControl {
}
