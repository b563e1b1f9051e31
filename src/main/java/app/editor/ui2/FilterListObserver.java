/*
 * Reacts to each new list of filter groups by handing it to the owning BackgroundFragment, then
 * resubscribing to per-group backgrounds. Every query subscribed on the previous change is
 * unsubscribed, and one DAO query per group is observed by a FilterListObserver2 tied to the
 * fragment's view lifecycle. A null list is ignored and leaves earlier subscriptions in place.
 */
package app.editor.ui2;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import entity.FilterItem;

import java.util.ArrayList;
import java.util.List;

public class FilterListObserver implements Observer<List<FilterItem>> {
    public final BackgroundFragment owner;
    /**
     * LiveData queries subscribed on the last change, kept only so the next change can remove
     * their observers.
     */
    private final List<LiveData> groupData = new ArrayList<>();

    public FilterListObserver(BackgroundFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onChanged(List<FilterItem> filterItems) {
        if (filterItems != null) {
            BackgroundFragment backgroundFragment = this.owner;
            backgroundFragment.backgroundItems = filterItems;
            backgroundFragment.tabAdapter.setItems(filterItems);

            // An index of -1 or one past the end, or a null item, leaves selectedBackgroundPath as
            // it was.
            if (backgroundFragment.selectedPosition >= 0 && backgroundFragment.selectedPosition < filterItems.size()
                    && filterItems.get(backgroundFragment.selectedPosition) != null) {
                backgroundFragment.selectedBackgroundPath = filterItems.get(backgroundFragment.selectedPosition).name;
            }

            // Each change replaces the observer per key; the previous ones are removed first. Each is
            // tied to the view lifecycle, so it is removed when the view is destroyed.
            for (LiveData data : groupData) {
                data.removeObservers(backgroundFragment.getViewLifecycleOwner());
            }
            groupData.clear();
            for (int i = 0; i < filterItems.size(); i++) {
                String groupName = filterItems.get(i).name;
                LiveData data = backgroundFragment.viewModel.getDao().getBackgroundsByGroup(groupName);
                data.observe(
                        backgroundFragment.getViewLifecycleOwner(), new FilterListObserver2(backgroundFragment, groupName)
                );
                groupData.add(data);
            }
        }
    }
}
