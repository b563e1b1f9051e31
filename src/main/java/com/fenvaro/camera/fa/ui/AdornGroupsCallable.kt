package com.fenvaro.camera.fa.ui

import app.camera.ui3.AdornViewModel
import com.fenvaro.camera.fa.data.AdornGroup
import java.util.concurrent.Callable

/**
 * Loads the adorn groups with their adorns (each adorn told its group's name), for the sticker
 * panel's LiveData; Room runs it again whenever the adorn tables change.
 */
class AdornGroupsCallable(private val viewModel: AdornViewModel) : Callable<List<AdornGroup>> {
    override fun call(): List<AdornGroup> {
        val groups = viewModel.repository.getAdornGroups() ?: emptyList()
        groups.forEach { group ->
            val adorns = viewModel.repository.getAdornsByGroup(group.id) ?: emptyList()
            adorns.forEach { adorn -> adorn.groupName = group.name }
            group.children = adorns
        }
        return groups
    }
}
