/*
 * Single-method contract for handing an implementer a possibly null ContentResolver.
 */
package app.timeline

import android.content.ContentResolver

interface ContentResolverBinder {
    fun bind(resolver: ContentResolver?)
}
