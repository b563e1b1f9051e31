/*
 * Stores one category's backgrounds as a ColorItem in the fragment's colorItems. Null or empty
 * lists are ignored. When the category is the fragment's current group, the list is also pushed to
 * the background adapter with colorValue as the selection; otherwise the entry gets
 * selectedPosition -1.
 */
package app.editor.ui2;

import entity.Background;
import android.text.TextUtils;

import androidx.lifecycle.Observer;

import java.util.List;

import app.data.ColorItem;

public class FilterItemObserver implements Observer<List<Background>> {

    public final CutoutFragment fragment;
    /**
     * Group name this observer's results belong to; it becomes the ColorItem's groupName and is
     * matched against currentGroup.
     */
    public final String categoryId;

    public FilterItemObserver(CutoutFragment fragment, String categoryId) {
        this.fragment = fragment;
        this.categoryId = categoryId;
    }

    @Override
    public void onChanged(List<Background> colorItems) {
        if (colorItems != null && colorItems.size() > 0) {
            final ColorItem colorFilter = new ColorItem();
            colorFilter.items = colorItems;
            colorFilter.groupName = this.categoryId;
            if (!TextUtils.isEmpty(colorFilter.groupName) && colorFilter.groupName.equals(this.fragment.currentGroup)) {
                // colorValue is used directly as the selected position, both in the entry and in
                // the adapter.
                int colorValue = this.fragment.colorValue;
                colorFilter.selectedPosition = colorValue;
                this.fragment.bgAdapter.setItems(colorItems, colorValue);
            } else {
                colorFilter.selectedPosition = -1;
            }
            // New categories are appended in the order results arrive, not in category order; a repeated category replaces its entry.
            for (int j = 0; j < this.fragment.colorItems.size(); j++) {
                Object existing = this.fragment.colorItems.get(j);
                if (existing instanceof ColorItem && TextUtils.equals(((ColorItem) existing).groupName, colorFilter.groupName)) {
                    this.fragment.colorItems.set(j, colorFilter);
                    // Only the first entry with the same group name is replaced; returning here
                    // skips the append.
                    return;
                }
            }
            this.fragment.colorItems.add(colorFilter);
        }
    }
}
