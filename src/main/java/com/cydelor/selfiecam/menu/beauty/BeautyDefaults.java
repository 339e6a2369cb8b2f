package com.cydelor.selfiecam.menu.beauty;

import android.content.Context;
import android.util.SparseIntArray;

import androidx.annotation.NonNull;

import com.cydelor.selfiecam.R;

/**
 * Default progress per function id 1 to 11 for the camera preview and for the editor, plus the
 * name resource for each id.
 */
public class BeautyDefaults {

  /**
   * Default values for beautification in the camera preview
   */
  private static final SparseIntArray defaultValues;

  /**
   * Default values for beautification outside the camera preview
   */
  private static final SparseIntArray alternateValues;

  /**
   * Name ids for beautification functions
   */
  private static final SparseIntArray nameResIds;

  static {
    // Ids 7 to 10 default to 50 in both tables, which is the centre their displayed value is
    // measured from.
    defaultValues = new SparseIntArray();
    defaultValues.put(1, 60);
    defaultValues.put(2, 0);
    defaultValues.put(3, 50);
    defaultValues.put(4, 30);
    defaultValues.put(5, 20);
    defaultValues.put(6, 0);
    defaultValues.put(7, 50);
    defaultValues.put(8, 50);
    defaultValues.put(9, 50);
    defaultValues.put(10, 50);
    defaultValues.put(11, 0);

    alternateValues = new SparseIntArray();
    alternateValues.put(1, 0);
    alternateValues.put(2, 0);
    alternateValues.put(3, 0);
    alternateValues.put(4, 0);
    alternateValues.put(5, 0);
    alternateValues.put(6, 0);
    alternateValues.put(7, 50);
    alternateValues.put(8, 50);
    alternateValues.put(9, 50);
    alternateValues.put(10, 50);
    alternateValues.put(11, 0);

    nameResIds = new SparseIntArray();
    nameResIds.put(1, R.string.beauty_function_skinsmooth);
    nameResIds.put(2, R.string.beauty_function_skincolor);
    nameResIds.put(3, R.string.beauty_function_facelifting);
    nameResIds.put(4, R.string.beauty_function_eyesize);
    nameResIds.put(5, R.string.beauty_function_cheekbone);
    nameResIds.put(6, R.string.beauty_function_chinsize);
    nameResIds.put(7, R.string.beauty_function_eyesangle);
    nameResIds.put(8, R.string.beauty_function_nosesize);
    nameResIds.put(9, R.string.beauty_function_eyespupil);
    nameResIds.put(10, R.string.beauty_function_eyesbrighten);
    nameResIds.put(11, R.string.tab_title_beauty);
  }

  /**
   * Convert value to fraction
   *
   * @param value percent value
   * @return value divided by 100
   */
  public static float toFraction(int value) {
    return value / 100f;
  }

  /**
   * Convert progress to the renderer's strength, the same fraction as toFraction
   */
  public static float toStrength(int value) {
    return toFraction(value);
  }

  /**
   * Get beauty function name
   */
  @NonNull
  public static String getFunctionName(Context context, int function) {
    // An unknown id reads 0 from the SparseIntArray and yields an empty name.
    final int functionResId = nameResIds.get(function);
    return functionResId > 0 ? context.getResources().getString(functionResId) : "";
  }

  /**
   * Get float default value for beautification function
   *
   * @param isPreview whether for preview or not
   * @param paramId id of default param
   */
  public static float getDefaultFloat(boolean isPreview, int paramId) {
    // For example, preview skin smoothing 60 gives 0.6f, and an unknown id gives -1 and so -0.01f.
    return toFraction(getDefaultValue(isPreview, paramId));
  }

  /**
   * Get default parameter value for beautification function
   *
   * @param isPreview whether for preview or not
   * @param paramId id of default param
   */
  public static int getDefaultValue(boolean isPreview, int paramId) {
    // Returns -1 for ids missing from the chosen table.
    return (isPreview ? defaultValues : alternateValues).get(paramId, -1);
  }

  public static SparseIntArray getDefaultValues() {
    return getValueTable(true);
  }

  /**
   * @param isPreview whether for preview or not
   * @return Table for preview or editor
   */
  public static SparseIntArray getValueTable(boolean isPreview) {
    return isPreview ? defaultValues : alternateValues;
  }

  /**
   * Check whether a function's progress is shown as is rather than centered on 50
   *
   * @param functionId Id of function to check
   * @return true for functions outside ids 7 to 10, false otherwise
   */
  public static boolean isLocalFunction(int functionId) {
    return functionId < 7 || functionId > 10;
  }
}
