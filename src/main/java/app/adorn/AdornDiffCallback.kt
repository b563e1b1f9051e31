/*
 * DiffUtil treats Adorns with equal ids as the same item, and as unchanged when dateModified
 * matches.
 */
package app.adorn

import androidx.recyclerview.widget.DiffUtil
import com.fenvaro.camera.fa.data.Adorn

class AdornDiffCallback : DiffUtil.ItemCallback<Adorn>() {

    override fun areItemsTheSame(oldItem: Adorn, newItem: Adorn) = oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: Adorn, newItem: Adorn) = oldItem.dateModified == newItem.dateModified
}
