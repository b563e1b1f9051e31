/*
 * Draws one adorn cell inside a constraint layout by driving the Compose runtime directly. It
 * checks the changed flags, resets the layout scope and creates two references. It draws a 40dp
 * icon centred in the parent and, if the adorn is not downloaded, adds a 13dp badge or spinner
 * centred on the icon's bottom-right corner. The icon is loaded by Coil from a URL built from
 * groupName and icon. Replaceable groups open and close in matched pairs, and each skip path hands
 * control back with skipToGroupEnd.
 */
package app.camera.ui2

import android.text.TextUtils
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstraintLayoutScope
import ar.selfie.beauty.camera.R
import coil.compose.ImagePainter
import coil.compose.LocalImageLoader
import coil.compose.rememberImagePainter
import coil.request.ImageRequest
import com.fenvaro.camera.fa.data.Adorn

class AdornItemContent(
    val scope: ConstraintLayoutScope,
    val outerChanged: Int,
    val remeasureRequesterState: MutableState<*>,
    val item: Adorn,
) : Function2<Composer, Int, Unit> {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Composer, changed: Int) {
        // Skips recomposition when nothing changed and the composer allows it.
        if (changed and 11 xor 2 != 0 || composer.skipping.not()) {
            // Called before createRefs so that each composition pass rebuilds its references from
            // a cleared scope.
            scope.reset()
            val layoutScope = scope
            // Flags whether the layout scope changed since the last composition.
            var layoutChanged = outerChanged shr 3 and 112 or 8
            if (layoutChanged and 14 == 0) {
                layoutChanged = layoutChanged or if (composer.changed(layoutScope)) 4 else 2
            }
            // The drawing block runs unless the masked flags equal 18 and the composer is
            // skipping; in that case skipToGroupEnd below keeps the previous output.
            if (layoutChanged and 91 xor 18 != 0 || composer.skipping.not()) {
                // iconRef positions the image and anchorRef positions the badge or spinner;
                // anchorRef is created even when neither is drawn.
                val (iconRef, anchorRef) = layoutScope.createRefs()
                val iconModifier = with(layoutScope) {
                    Modifier
                        .size(40.dp)
                        .constrainAs(iconRef, IconTopConstraint)
                }
                // A null groupName gives a null model, which the request's fallback image covers.
                // Otherwise a groupName of "hats" and an icon of "a.png" give the fixed base
                // followed by "hats/icons/a.png".
                val iconModel = if (item.groupName == null) {
                    null
                } else {
                    StringBuilder("https://assets.example/adorns/").apply {
                        append(item.groupName)
                        append("/icons/")
                        append(item.icon)
                    }.toString()
                }
                // Two replaceable groups wrap the painter setup and close in reverse order at the
                // two endReplaceableGroup calls; every start must have its matching end.
                composer.startReplaceableGroup(604400049)
                val onExecute = ImagePainter.ExecuteCallback.Default
                val imageLoader = LocalImageLoader.current
                composer.startReplaceableGroup(604401387)
                // The same mipmap is shown while loading, after a failed load and when the model
                // is null.
                val placeholderId = R.mipmap.home_ic_photo
                val request = ImageRequest.Builder(LocalContext.current).apply {
                    data(iconModel)
                    crossfade(true)
                    placeholder(placeholderId)
                    error(placeholderId)
                    fallback(placeholderId)
                }.build()
                // The painter is remembered across recompositions instead of being created again
                // on each pass.
                val painter = rememberImagePainter(request, imageLoader, onExecute)
                composer.endReplaceableGroup()
                composer.endReplaceableGroup()
                Image(
                    painter = painter,
                    contentDescription = item.title,
                    modifier = iconModifier,
                )
                // A downloaded adorn shows only the icon. Otherwise a null or empty requestUUID
                // shows the download badge, and any other value shows a spinner.
                if (item.downloaded.not()) {
                    if (TextUtils.isEmpty(item.requestUUID)) {
                        // Each branch has its own group key, so switching between badge and
                        // spinner replaces one group with the other.
                        composer.startReplaceableGroup(-252845521)
                        val modifier = with(layoutScope) {
                            Modifier
                                .size(13.dp)
                                .constrainAs(
                                    anchorRef,
                                    run {
                                        // This is a hand-written remember keyed on iconRef. A new
                                        // DownloadIconConstraint is built on first composition,
                                        // when the slot holds Composer.Empty, or when iconRef
                                        // differs from the stored one; otherwise the stored value
                                        // is reused. The cast is needed because rememberedValue
                                        // returns Any?.
                                        composer.startReplaceableGroup(-3686930)
                                        val iconChanged = composer.changed(iconRef)
                                        var result = composer.rememberedValue()
                                        if (iconChanged || result == Composer.Empty) {
                                            result = DownloadIconConstraint(iconRef)
                                            composer.updateRememberedValue(result)
                                        }
                                        composer.endReplaceableGroup()
                                        result
                                    } as Function1<ConstrainScope, Unit>
                                )
                        }
                        Image(
                            painter = painterResource(R.mipmap.sticker_ic_download),
                            contentDescription = "download icon",
                            modifier = modifier,
                        )
                        composer.endReplaceableGroup()
                    } else {
                        composer.startReplaceableGroup(-252844923)
                        val modifier = with(layoutScope) {
                            Modifier
                                .size(13.dp)
                                .constrainAs(
                                    anchorRef,
                                    run {
                                        // This uses the same keyed caching as the download branch,
                                        // but stores a RemoteIconConstraint.
                                        composer.startReplaceableGroup(-3686930)
                                        val iconChanged = composer.changed(iconRef)
                                        var result = composer.rememberedValue()
                                        if (iconChanged || result == Composer.Empty) {
                                            result = RemoteIconConstraint(iconRef)
                                            composer.updateRememberedValue(result)
                                        }
                                        composer.endReplaceableGroup()
                                        result
                                    } as Function1<ConstrainScope, Unit>
                                )
                        }
                        CircularProgressIndicator(
                            modifier = modifier,
                            color = Color.White,
                            strokeWidth = 2.dp,
                        )
                        composer.endReplaceableGroup()
                    }
                }
            } else {
                // The flags report no change and the composer is skipping, so the previously
                // emitted content stays.
                composer.skipToGroupEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
