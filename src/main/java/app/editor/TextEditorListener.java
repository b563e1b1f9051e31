package app.editor;

import android.text.Layout;

/**
 * What the text panel changes on the text being edited.
 */
public interface TextEditorListener {
    void setTextColor(int color);

    void setStrokeColor(int color);

    void setStrokeWidth(int width);

    void setBackgroundColor(int color);

    void setBackgroundIndex(int index);

    void setShadowColor(int color);

    void setShadowX(int x);

    void setShadowY(int y);

    void setAlignment(Layout.Alignment alignment);

    void setOrientation(int orientation);
}
