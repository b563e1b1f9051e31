package app.editor.ui2;

public class BrushFragment {
}
