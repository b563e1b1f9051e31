/*
 * Keeps the owning BackgroundFragment's list of background groups current as each group's list
 * arrives. It wraps the list in a ColorItem named by filterKey and, if that key is the fragment's
 * selected path, restores the page selection and refreshes the background adapter.
 */
package app.editor.ui2;

import entity.Background;
import android.text.TextUtils;

import androidx.lifecycle.Observer;

import java.util.List;

import app.data.ColorItem;

public class FilterListObserver2 implements Observer<List<Background>> {

    public final BackgroundFragment owner;

    public final String filterKey;

    public FilterListObserver2(BackgroundFragment owner, String key) {
        this.owner = owner;
        this.filterKey = key;
    }

    @Override
    public void onChanged(List<Background> strings) {
        // A null or empty list leaves the fragment untouched.
        if (strings != null && strings.size() > 0) {
            ColorItem item = new ColorItem();
            item.items = strings;
            item.groupName = filterKey;
            if (!TextUtils.isEmpty(filterKey) && filterKey.equals(owner.selectedBackgroundPath)) {
                item.selectedPosition = owner.pageSelectPosition;
                owner.backgroundAdapter.setItems(strings, owner.pageSelectPosition);
            } else {
                // -1 marks a group with no selected entry.
                item.selectedPosition = -1;
            }
            // A new key is appended; a repeated key replaces its earlier item.
            for (int j = 0; j < owner.colorItems.size(); j++) {
                if (TextUtils.equals(owner.colorItems.get(j).groupName, filterKey)) {
                    owner.colorItems.set(j, item);
                    return;
                }
            }
            owner.colorItems.add(item);
        }
    }
}
