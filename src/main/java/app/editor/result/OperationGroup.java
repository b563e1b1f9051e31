/*
 * Runs a list of edit operations one after another as one operation and sends each non-null result
 * to that operation's own owner on the main thread. Operations are added with addOperation before
 * execute runs. The group returns null, so results reach owners only through the posted callbacks.
 */
package app.editor.result;

import android.os.Handler;
import android.os.Looper;

import com.fenvaro.photos.imageprocs.ProcessingService;

import java.util.ArrayList;
import java.util.List;

import app.operation.EditOperation;

/**
 * Several requests run as one (the pictures of all elements of a layer); each result goes to its
 * own request's owner.
 */
public class OperationGroup extends EditOperation {
    public final EditorPhotoState state;
    public final List<EditOperation> operations = new ArrayList<>();

    public OperationGroup(EditorPhotoState state) {
        this.state = state;
    }

    public void addOperation(EditOperation operation) {
        operations.add(operation);
    }

    @Override
    public Object execute(ProcessingService service) throws Exception {
        Handler main = new Handler(Looper.getMainLooper());
        for (EditOperation operation : operations) {
            final Object result = operation.execute(service);
            // An operation with no owner falls back to its element when that element can take
            // results.
            if (operation.owner == null && operation.element instanceof RequestOwner) {
                operation.owner = (RequestOwner) operation.element;
            }
            final RequestOwner owner = operation.owner;
            if (result != null && owner != null) {
                main.post(() -> owner.onBitmapLoaded(result));
            }
        }
        return null;
    }
}
