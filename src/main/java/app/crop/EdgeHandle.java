/*
 * Keeps one touch handle per crop-rectangle side, each a small rect centred on that side's
 * midpoint. createEdgeHandles builds four handles keyed 0 left, 1 top, 2 right, 3 bottom, and
 * coords holds each side's two endpoints. updateEdgeHandles passes new endpoints to setCoords,
 * which shifts the existing rect by how far the midpoint moved, so the size set in the constructor
 * is kept.
 */
package app.crop;

import android.content.res.Resources;
import android.graphics.RectF;

import ar.selfie.beauty.camera.R;

import collection.LayoutSource;

public final class EdgeHandle {

	public final RectF rect = new RectF();
	public final int edge;
	public float[] coords = new float[4];

	public EdgeHandle(Resources res, int edge, float initX0, float initY0, float initX1, float initY1) {
		this.edge = edge;
		coords[0] = initX0;
		coords[1] = initY0;
		coords[2] = initX1;
		coords[3] = initY1;
		final float edgeHandleWidth = res.getDimension(R.dimen.imgprocs_cropEdgeThumbWidth);
		final float edgeHandleHeight = res.getDimension(R.dimen.imgprocs_cropEdgeThumbHeight);

		float centerX;
		float centerY;
		float half;

		float left;
		float top;
		float right;
		float bottom;

		// Left and right sides get a rect edgeHandleWidth wide and edgeHandleHeight tall at the
		// side's midpoint; top and bottom sides swap the two dimensions.
		switch (edge) {
			case 0:
			case 2:
				half = edgeHandleWidth / 2f;
				centerX = initX0;
				centerY = (initY0 + initY1) / 2f;

				left = centerX - half;
				top = centerY - edgeHandleHeight / 2f;
				right = centerX + half;
				bottom = centerY + edgeHandleHeight / 2f;
				break;
			case 1:
			case 3:
				half = edgeHandleWidth / 2f;
				centerX = (initX0 + initX1) / 2f;
				centerY = initY0;

				left = centerX - edgeHandleHeight / 2f;
				top = centerY - half;
				right = centerX + edgeHandleHeight / 2f;
				bottom = centerY + half;
				break;
			// An unknown edge value leaves the rect empty at the origin.
			default:
				left = 0;
				top = 0;
				right = 0;
				bottom = 0;
				break;
		}

		rect.set(left, top, right, bottom);
	}

	public static LayoutSource<EdgeHandle> createEdgeHandles(Resources res, RectF cropRect) {
		LayoutSource<EdgeHandle> edgeHandles = new LayoutSource<>(4);

		EdgeHandle leftEdge =
			new EdgeHandle(res, 0, cropRect.left, cropRect.top, cropRect.left, cropRect.bottom);
		EdgeHandle topEdge =
			new EdgeHandle(res, 1, cropRect.left, cropRect.top, cropRect.right, cropRect.top);
		EdgeHandle rightEdge =
			new EdgeHandle(res, 2, cropRect.right, cropRect.top, cropRect.right, cropRect.bottom);
		EdgeHandle bottomEdge =
			new EdgeHandle(res, 3, cropRect.left, cropRect.bottom, cropRect.right, cropRect.bottom);

		edgeHandles.put(0, leftEdge);
		edgeHandles.put(1, topEdge);
		edgeHandles.put(2, rightEdge);
		edgeHandles.put(3, bottomEdge);

		return edgeHandles;
	}

	public static void updateEdgeHandles(LayoutSource<EdgeHandle> edgeHandles, RectF cropRect) {
		for (int i = 0; i < edgeHandles.size(); i++) {
			EdgeHandle handle = edgeHandles.get(edgeHandles.keyAt(i));
			if (handle != null) {
				// Uses the handle's edge field, not its key; a handle with any other edge value is
				// left untouched.
				switch (handle.edge) {
					case 0:
						handle.setCoords(cropRect.left, cropRect.top, cropRect.left, cropRect.bottom);
						break;
					case 1:
						handle.setCoords(cropRect.left, cropRect.top, cropRect.right, cropRect.top);
						break;
					case 2:
						handle.setCoords(cropRect.right, cropRect.top, cropRect.right, cropRect.bottom);
						break;
					case 3:
						handle.setCoords(cropRect.left, cropRect.bottom, cropRect.right, cropRect.bottom);
						break;
				}
			}
		}
	}

	public final void setCoords(float nx0, float ny0, float nx1, float ny1) {

		float centerX;
		float centerY;

		switch (edge) {
			case 0:
			case 2:
				// Offsets are measured against the old coords, so coords must be overwritten only
				// afterwards; a left side moving from (10,20)-(10,80) to (15,30)-(15,100) shifts
				// the rect by 5 in x and 15 in y.
				centerY = (ny0 + ny1) / 2f - (coords[1] + coords[3]) / 2f;
				centerX = nx0 - coords[0];
				rect.offset(centerX, centerY);
				break;
			case 1:
			case 3:
				centerX = (nx0 + nx1) / 2f - (coords[0] + coords[2]) / 2f;
				centerY = ny0 - coords[1];
				rect.offset(centerX, centerY);
				break;
		}


		// For an unknown edge the rect stays put, but coords still take the new endpoints.
		coords[0] = nx0;
		coords[1] = ny0;
		coords[2] = nx1;
		coords[3] = ny1;
	}
}
