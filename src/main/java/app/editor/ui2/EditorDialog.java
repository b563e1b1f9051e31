/*
 * Plain dialog whose only customization is opening with the editor's dialog style resource.
 */
package app.editor.ui2;

import android.app.Dialog;
import android.content.Context;

import ar.selfie.beauty.camera.R;

public class EditorDialog extends Dialog {

    public EditorDialog(Context context) {
        super(context, R.style.EditorDialogTheme);
    }
}
