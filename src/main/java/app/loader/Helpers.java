/*
 * Stateless static helpers for small index arrays, offset and index scaling, string concatenation,
 * and merging two MessageProto values.
 */
package app.loader;

import input.InputEditorActionListener;
import proto.MessageProto;

public final class Helpers {

	public static int[] newIndexArray() {
		return util.IndexArrays.create(3);
	}

	public static int[] newIndexArrayCopy() {
		return util.IndexArrays.create(3);
	}

	public static float computeOffset(float centerX, float photoHalfWidth, float baseHalfWidth, float scaleFactor) {
		// With centerX 0.5, photoHalfWidth 200, baseHalfWidth 300 and scale 2, this gives (300 -
		// 100) * 2 = 400.
		return (baseHalfWidth - centerX * photoHalfWidth) * scaleFactor;
	}

	public static int scaleIndex(int relPos, int totalSize, int scaledSize, int offset) {
		// Integer math multiplies before dividing, so 5 * 100 / 20 + 3 = 28, with truncation
		// applied only once.
		return relPos * totalSize / scaledSize + offset;
	}

	public static StringBuilder buildString(String procPath, int id, String cmdline, int size, String uid) {
		StringBuilder sb = new StringBuilder();

		sb.append(procPath).append(id).append(cmdline).append(size).append(uid);

		return sb;
	}

	public static StringBuilder logEvent(InputEditorActionListener editorActionListener,
	                              int from, String text, String hintMessage, String mHintMessageView) {
		editorActionListener.onEditorAction(from, text, hintMessage, mHintMessageView);
		// Forwards the arguments to the listener and returns a fresh empty builder, not one
		// holding the text.
		return new StringBuilder();
	}

	public static MessageProto mergeMessages(MessageProto mainMessage, MessageProto otherMessage) {
		MessageProto.Builder builder = MessageProto.newBuilder(mainMessage);
		// The result starts from mainMessage and then takes in otherMessage.
		builder.mergeFrom(otherMessage);
		return builder.build();
	}

	public static void appendAll(StringBuilder sb, String string, long baseDelay, String delayDescription) {
		sb.append(string)
			.append(baseDelay)
			.append(delayDescription);
	}

}
