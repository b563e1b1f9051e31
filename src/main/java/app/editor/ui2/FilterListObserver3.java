/*
 * Handles each non-empty category list. It stores the list in the fragment, feeds the head adapter
 * and sets currentGroup from selectedIndex. It then starts one background query per category, each
 * observed by a FilterItemObserver. groupData keeps the observed LiveData so the next update can
 * detach them first.
 */
package app.editor.ui2;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import java.util.ArrayList;
import java.util.List;

import entity.FilterItem;

public class FilterListObserver3 implements Observer<List<FilterItem>> {
    public final CutoutFragment fragment;
    private final List<LiveData> groupData = new ArrayList<>();

    public FilterListObserver3(CutoutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(List<FilterItem> filterItems) {
        if (filterItems != null && filterItems.size() > 0) {
            fragment.filterItems = filterItems;
            fragment.headAdapter.setItems(filterItems);
            // An out-of-range index or a null entry leaves currentGroup unchanged; for example,
            // index 3 with 2 items keeps the old group.
            if (fragment.selectedIndex >= 0 && fragment.selectedIndex < filterItems.size()
                    && filterItems.get(fragment.selectedIndex) != null) {
                // Set before the observers are attached, because FilterItemObserver compares
                // against currentGroup when its data arrives.
                fragment.currentGroup = filterItems.get(fragment.selectedIndex).name;
            }
            int i = 0;
            // Each call replaces the FilterItemObserver per category (the previous ones are removed
            // first), with fragment.getViewLifecycleOwner() as the lifecycle owner.
            for (LiveData data : groupData) {
                // removeObservers with an owner detaches every observer that owner registered on
                // that LiveData, not only the FilterItemObserver added here.
                data.removeObservers(fragment.getViewLifecycleOwner());
            }
            groupData.clear();
            while (i < filterItems.size()) {
                String groupName = filterItems.get(i).name;
                LiveData data = fragment.viewModel.getDao().getBackgroundsByGroup(groupName);
                data.observe(fragment.getViewLifecycleOwner(), new FilterItemObserver(fragment, groupName));
                groupData.add(data);
                i++;
            }
        }
    }
}
