package com.fenvaro.camera.fa.data

import com.squareup.moshi.JsonClass

/**
 * A sticker group of the adorns catalogue (table adorns_groups); children are its adorns as the
 * catalogue lists them, not stored in the row.
 */
@JsonClass(generateAdapter = true)
class AdornGroup @JvmOverloads constructor(
    val id: Long,
    val name: String?,
    val title: String?,
    val icon: String?,
    val priority: Int,
    val dateCreated: Long,
    val dateModified: Long,
    var children: List<Adorn>? = null
) {
    var removeLater: Boolean = false
}
