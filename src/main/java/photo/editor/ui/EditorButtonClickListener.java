/*
 * Click listener that ends editing by calling exitEditor on the activity it was built with,
 * whatever view was clicked.
 */
package photo.editor.ui;

import android.view.View;

import com.fenvaro.lib.photos.editor.PhotoEditorActivity;

public class EditorButtonClickListener implements View.OnClickListener {
   public final PhotoEditorActivity activity;
   public EditorButtonClickListener(PhotoEditorActivity activity) {
      this.activity = activity;
   }
   @Override public void onClick(View view) {
      activity.exitEditor();
   }
}
