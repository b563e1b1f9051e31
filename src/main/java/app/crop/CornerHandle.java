/*
 * Keeps one touch handle per crop-rectangle corner, each with a square hit area centred on its
 * point. createCornerHandles builds four handles from a crop rect, keyed 0 top-left, 1 top-right,
 * 2 bottom-left, 3 bottom-right, and updateCornerHandles moves them when the rect changes; both go
 * through setPosition so posX, posY and bounds stay in step.
 */
package app.crop;

import android.content.res.Resources;
import android.graphics.RectF;

import ar.selfie.beauty.camera.R;

import collection.LayoutSource;

public final class CornerHandle {

	public final RectF bounds = new RectF();
	public final int corner;
	public final float radius;
	public float posX;
	public float posY;

	public CornerHandle(Resources res, int corner, float initX, float initY) {
		this.corner = corner;
		radius = res.getDimension(R.dimen.imgprocs_cropCornerThumbRadius);

		setPosition(initX, initY);
	}

	public static LayoutSource<CornerHandle> createCornerHandles(Resources res, RectF crop) {
		LayoutSource<CornerHandle> cornerHandles = new LayoutSource<>(10);

		CornerHandle topLeftHandle =
			new CornerHandle(res, 0, crop.left, crop.top);
		CornerHandle topRightHandle =
			new CornerHandle(res, 1, crop.right, crop.top);
		CornerHandle bottomLeftHandle =
			new CornerHandle(res, 2, crop.left, crop.bottom);
		CornerHandle bottomRightHandle =
			new CornerHandle(res, 3, crop.right, crop.bottom);

		cornerHandles.put(0, topLeftHandle);
		cornerHandles.put(1, topRightHandle);
		cornerHandles.put(2, bottomLeftHandle);
		cornerHandles.put(3, bottomRightHandle);

		return cornerHandles;
	}

	public static void updateCornerHandles(LayoutSource<CornerHandle> cornerHandles, RectF cropRect) {
		for (int i = 0; i < cornerHandles.size(); i++) {
			CornerHandle handle = cornerHandles.get(cornerHandles.keyAt(i));
			if (handle != null) {
				// Picks the corner from the handle's own corner field, not from its key; a handle
				// with any other corner value is left where it is.
				switch (handle.corner) {
					case 0:
						handle.setPosition(cropRect.left, cropRect.top);
						break;
					case 1:
						handle.setPosition(cropRect.right, cropRect.top);
						break;
					case 2:
						handle.setPosition(cropRect.left, cropRect.bottom);
						break;
					case 3:
						handle.setPosition(cropRect.right, cropRect.bottom);
						break;
				}
			}
		}
	}

	public void setPosition(float x, float y) {
		posX = x;
		posY = y;
		// The hit area spans twice the radius each way, so radius 10 at (100, 50) gives bounds
		// (80, 30, 120, 70).
		bounds.set(x - 2 * radius, y - 2 * radius, x + 2 * radius, y + 2 * radius);
	}

}
