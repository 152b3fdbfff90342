/*
 * Static helpers for rotating image geometry and matching aspect ratios. computeTransform works
 * through the shared normalized square, getRotatedSize reduces angles to 0..359 before calling
 * isQuarterTurn, and isAspectRatioMatch compares ratios with a one-pixel tolerance.
 */
package app.geometry;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.Size;

import androidx.core.util.Preconditions;

public abstract class GeometryUtils {
    public static final RectF normalizedRect = new RectF(-1.0f, -1.0f, 1.0f, 1.0f);

    /**
     * Maps filledRect onto the -1..1 square, rotates about its center at the origin, optionally
     * negates x, then maps the square onto targetRect. Doing the rotation and flip in square space
     * keeps them centered.
     */
    public static Matrix computeTransform(RectF filledRect, RectF targetRect, int rotationDegrees, boolean flipOnVertical) {
        Matrix matrix = new Matrix();
        Matrix.ScaleToFit scaleToFit = Matrix.ScaleToFit.FILL;
        RectF unitRect = normalizedRect;
        matrix.setRectToRect(filledRect, unitRect, scaleToFit);
        matrix.postRotate(rotationDegrees);
        if (flipOnVertical) {
            matrix.postScale(-1.0f, 1.0f);
        }
        Matrix result = new Matrix();
        result.setRectToRect(unitRect, targetRect, scaleToFit);
        matrix.postConcat(result);
        return matrix;
    }

    /**
     * Accepts only 0, 90, 180 and 270; anything else, including 360 or -90, throws.
     */
    public static boolean isQuarterTurn(int degrees) {
        if (degrees == 90 || degrees == 270) {
            return true;
        }
        if (degrees != 0 && degrees != 180) {
            throw new IllegalArgumentException("Invalid rotation degrees: " + degrees);
        }
        return false;
    }

    public static boolean isAspectRatioMatch(Size size, boolean exact, Size target) {
        float maxRatio;
        float minRatio;
        if (exact) {
            maxRatio = (float) size.getWidth() / size.getHeight();
            minRatio = maxRatio;
        } else {
            // Allow one pixel of rounding in each dimension.
            maxRatio = (size.getWidth() + 1.0f) / (size.getHeight() - 1.0f);
            minRatio = (size.getWidth() - 1.0f) / (size.getHeight() + 1.0f);
        }
        // The target's range is always widened by one pixel, even when exact is set, and the sizes
        // match when the two ratio ranges overlap. For example, 1920x1080 spans about 1.775..1.780
        // and 16x9 spans 1.5..2.125.
        float targetMax = (target.getWidth() + 1.0f) / (target.getHeight() - 1.0f);
        return maxRatio >= (target.getWidth() - 1.0f) / (target.getHeight() + 1.0f) && targetMax >= minRatio;
    }

    public static Size getRotatedSize(Size size, int rotationDegrees) {
        boolean isMultipleOf90;
        if (rotationDegrees % 90 == 0) {
            isMultipleOf90 = true;
        } else {
            isMultipleOf90 = false;
        }
        Preconditions.checkArgument(isMultipleOf90, "Invalid rotation degrees: " + rotationDegrees);
        // Normalizes negative and large angles first, so -90 becomes 270 and 450 becomes 90, and
        // both swap width and height.
        if (isQuarterTurn((rotationDegrees % 360 + 360) % 360)) {
            return new Size(size.getHeight(), size.getWidth());
        }
        return size;
    }
}
