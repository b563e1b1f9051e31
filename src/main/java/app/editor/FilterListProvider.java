/*
 * Supplies the editor's filter list. buildFilterItems turns pairs of a filter class and its
 * parameters into EditResult entries. The provider also exposes the selected image URIs and pooled
 * bitmaps, and through ActivityHolder it gives access to an activity.
 */
package app.editor;

import android.net.Uri;

import app.bitmap.PooledBitmap;
import app.editor.result.EditResult;
import app.filter.FilterParams;
import app.util.ClassFilterPair;

import com.fenvaro.photos.imagefilters.ImageFilter;

import java.util.List;

public interface FilterListProvider extends ActivityHolder {

    List<EditResult> buildFilterItems(List<ClassFilterPair<Class<? extends ImageFilter>, ? extends FilterParams>> selectedParams, boolean prioritizeOriginal);

    List<Uri> getSelectedUris();

    List<PooledBitmap> getItems();
}
