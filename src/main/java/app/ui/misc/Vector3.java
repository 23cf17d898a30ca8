/*
 * Mutable 3D float vector with a static dot product and in-place normalization.
 */
package app.ui.misc;

public final class Vector3 {
 public float x;
 public float y;
 public float z;
 public Vector3(final float x, final float y, final float z) {
  this.x = x;
  this.y = y;
  this.z = z;
 }
 public static float dot (final Vector3 v1, final Vector3 v2) {
  return v1.x * v2.x + v1.y * v2.y + v1.z * v2.z;
 }
 public static void normalize(final Vector3 v) {
  // The length is the square root of the vector's dot with itself, so (3,4,0) has length 5 and
  // normalizes to (0.6,0.8,0).
  final float length = (float) Math.sqrt(dot(v, v));
  if (length == 0.0f) {
   // a zero vector becomes the unit x axis
   v.y = 0;
   v.x = 1.0f;
   v.z = 0;
  }
  else {
   v.z = v.z / length;
   v.y = v.y / length;
   v.x = v.x / length;
  }
 }
 /**
  * Leaves all three components at 0.
  */
 public Vector3() {}
}
