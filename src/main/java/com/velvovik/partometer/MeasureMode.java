/*
 * Lists the measuring modes a view can report through getMode.
 */
package com.velvovik.partometer;

public enum MeasureMode {
  ROOT,
  LENGTH,
  FREEHAND,
  ANGLE,
  AREA,
  CIRCLE;
}
