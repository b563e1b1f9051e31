/*
 * Loads adorn groups from the view model's repository, then launches one coroutine per group in
 * the receiver scope to attach its adorns, each tagged with the group name; the list is returned
 * without waiting for them.
 */
package app.camera.ui3

import com.fenvaro.camera.fa.data.AdornGroup
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

fun CoroutineScope.fetchAdornGroups(viewModel: AdornViewModel): List<AdornGroup> {
    val groups = viewModel.repository.getAdornGroups()
    groups.forEach { group ->
        launch {
            val adorns = viewModel.repository.getAdornsByGroup(group.id)
            adorns.forEach { adorn ->
                adorn.groupName = group.name
            }
            group.children = adorns
        }
    }
    return groups
}
