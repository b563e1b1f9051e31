package app.editor;

public interface ActivityHolder {
}
