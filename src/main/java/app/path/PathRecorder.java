package app.path;

import android.graphics.Path;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Extends default android {@link Path} class to be able to track and record every action
 * performed with the path and it's points, to be able to re-produce this path with the
 * same points.
 */
public class PathRecorder extends Path implements Serializable {

	private static final long serialVersionUID = -5974912367682897467L;

	/**
	 * Records calls in order. This list is what gets serialized, because the Path superclass is
	 * not Serializable and its native geometry is not written out.
	 */
	private ArrayList<PathAction> actions = new ArrayList<PathAction>();

	public interface PathAction {
		public enum ActionType {LINE_TO, MOVE_TO}

		ActionType getType();

		float getX();

		float getY();
	}

	public class LineToAction implements PathAction, Serializable {

		private static final long serialVersionUID = 8307137961494172589L;

		private float x;
		private float y;

		public LineToAction(float x, float y) {
			this.x = x;
			this.y = y;
		}

		@Override
		public ActionType getType() {
			return ActionType.LINE_TO;
		}

		@Override
		public float getX() {
			return x;
		}

		@Override
		public float getY() {
			return y;
		}
	}

	public class MoveToAction implements PathAction, Serializable {

		private static final long serialVersionUID = -7198142191254133295L;

		private float x;
		private float y;

		public MoveToAction(float x, float y) {
			this.x = x;
			this.y = y;
		}

		@Override
		public ActionType getType() {
			return ActionType.MOVE_TO;
		}

		@Override
		public float getX() {
			return x;
		}

		@Override
		public float getY() {
			return y;
		}
	}

	// Replays the recorded actions on the underlying path after deserialization
	private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
		s.defaultReadObject();
		// Replays through super so the replay draws the path without appending the same actions to
		// the list a second time.
		for(PathAction action : actions) {
			if(action.getType().equals(PathAction.ActionType.MOVE_TO)) {
				super.moveTo(action.getX(), action.getY());
			} else if(action.getType().equals(PathAction.ActionType.LINE_TO)) {
				super.lineTo(action.getX(), action.getY());
			}
		}
	}

	@Override
	public void lineTo(float x, float y) {
		// Only moveTo and lineTo are recorded, so replay rebuilds just these two kinds of call.
		actions.add(new LineToAction(x, y));
		super.lineTo(x, y);
	}

	@Override
	public void moveTo(float x, float y) {
		actions.add(new MoveToAction(x, y));
		super.moveTo(x, y);
	}
}
