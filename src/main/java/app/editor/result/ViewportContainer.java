package app.editor.result;

/**
 * Holds the output surface of a save: the size the final picture is rendered at.
 */
public class ViewportContainer {
    public ViewportSurface surface;

    public ViewportContainer(int width, int height) {
        surface = new ViewportSurface(width, height);
    }

    public static class ViewportSurface {
        public final int width;
        public final int height;

        public ViewportSurface(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
