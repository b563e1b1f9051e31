/*
 * Contract for a host that updates its view, is handed a Sticker, and shows or clears a fragment.
 */
package app.callbacks;

import androidx.fragment.app.Fragment;

import model.Sticker;

public interface FragmentHost {

    void updateView();

    void setListener(Sticker sticker);

    void clearFragment();

    void showFragment(Fragment fragment);
}
