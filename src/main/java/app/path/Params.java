/*
 * Plain mutable holder for an x/y offset, a scale and an integer mode.
 */
package app.path;

public class Params {

	public float offsetX;
	public float offsetY;
	public float scale;
	public int mode;

	public Params(float offsetX, float offsetY, float scale, int mode) {
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.scale = scale;
		this.mode = mode;
	}
}
