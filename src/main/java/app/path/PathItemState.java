/*
 * Callbacks that set an item's visibility, checked state and integer mode.
 */
package app.path;

public interface PathItemState {

	public void setVisible(boolean isVisible);

	public void setChecked(boolean isChecked);

	public void setMode(int mode);

}
