package app.editor;

public interface CurveViewHolder {
}
