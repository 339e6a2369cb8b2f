/*
 * Holds an immutable pair of a camera2 capture request key and its value. Both are rejected when
 * null at construction, so equals, hashCode and toString can dereference them without checks.
 */
package androidx.camera.core;

import android.hardware.camera2.CaptureRequest;

final class AutoValue_CaptureRequestParameter<T> extends CaptureRequestParameter<T> {

  private final CaptureRequest.Key<T> key;
  private final T value;

  /**
   * The key is checked before the value, so when both are null the exception names the key.
   */
  AutoValue_CaptureRequestParameter(
      CaptureRequest.Key<T> key,
      T value) {
    if (key == null) {
      throw new NullPointerException("Null key");
    }
    this.key = key;
    if (value == null) {
      throw new NullPointerException("Null value");
    }
    this.value = value;
  }

  @Override
  public CaptureRequest.Key<T> getKey() {
    return key;
  }

  @Override
  public T getValue() {
    return value;
  }

  @SuppressWarnings("MissingOverride")
  @Override
  public String toString() {
    return "CaptureRequestParameter{"
        + "key=" + key
        + ", value=" + value
        + "}";
  }

  @SuppressWarnings("MissingOverride")
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Any CaptureRequestParameter can match, not only this class, because the comparison goes
    // through its getters.
    if (o instanceof CaptureRequestParameter) {
      CaptureRequestParameter<?> that = (CaptureRequestParameter<?>) o;
      return (this.key.equals(that.getKey()))
           && (this.value.equals(that.getValue()));
    }
    return false;
  }

  @SuppressWarnings("MissingOverride")
  @Override
  public int hashCode() {
    // Starts at 1, then for each field multiplies by 1000003 and XORs in that field's hash, key
    // first. Equal key and value therefore always give equal hashes, as equals requires.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= key.hashCode();
    h$ *= 1000003;
    h$ ^= value.hashCode();
    return h$;
  }

}
