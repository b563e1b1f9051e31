/*
 * Supplies the host activity's default ViewModel factory; requireActivity throws if the fragment
 * is not attached when this is invoked.
 */
package app.gallery.detail

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class ViewModelFactoryProvider(val fragment: Fragment) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        return fragment.requireActivity().defaultViewModelProviderFactory
    }

}
