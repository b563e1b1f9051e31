package app.editor.ui2;

import android.text.TextUtils;

import androidx.lifecycle.Observer;

import java.util.List;

import app.data.ColorItem;

public class FilterItemObserver implements Observer<List<ColorItem>> {

    public final CutoutFragment fragment;
    public final String categoryId;

    public FilterItemObserver(CutoutFragment fragment, String categoryId) {
        this.fragment = fragment;
        this.categoryId = categoryId;
    }

    @Override
    public void onChanged(List<ColorItem> colorItems) {
        // An empty result adds nothing to colorItems.
        if (colorItems != null && colorItems.size() > 0) {
            final ColorItem colorFilter = new ColorItem();
            int i = this.fragment.selectedIndex;
            colorFilter.items = colorItems;
            colorFilter.category = this.categoryId;
            // Only the selected category gets colorValue as its checked index and fills bgAdapter.
            // Every other category gets -1, meaning none is checked.
            if (!TextUtils.isEmpty(colorFilter.category) && colorFilter.category.equals(this.fragment.selectedCategory)) {
                int colorValue = this.fragment.colorValue;
                colorFilter.checkedIndex = colorValue;
                this.fragment.bgAdapter.setColors(colorItems, colorValue);
            } else {
                colorFilter.checkedIndex = -1;
            }
            // Entries are appended in the order results arrive, not in category order.
            this.fragment.colorItems.add(colorFilter);
        }
    }
}
