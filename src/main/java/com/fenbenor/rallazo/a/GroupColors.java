/*
 * Picks the small drawable icon for a group shape. Each of the five handled Shape constants has
 * its own icon, and any other constant throws IllegalStateException.
 */
package com.fenbenor.rallazo.a;

import com.fenbenor.rallazo.R;
import com.fenbenor.speaker.profile.Shape;

public final class GroupColors {
  public static int getIconResource(Shape shape) {
    switch (shape) {
      case HEXAGON:
        return R.drawable.ic_group_hexagon_sm;
      case TRIANGLE:
        return R.drawable.ic_group_triangle_sm;
      case SQUARE:
        return R.drawable.ic_group_square_sm;
      case CIRCLE:
        return R.drawable.ic_group_circle_sm;
      case DIAMOND:
        return R.drawable.ic_group_diamond_sm;
      default:
        throw new IllegalStateException("Dev error: unrecognized group type: " + shape);
    }
  }
}
