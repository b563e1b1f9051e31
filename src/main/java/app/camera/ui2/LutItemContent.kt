package app.camera.ui2

import android.text.TextUtils
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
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
import com.fenvaro.photos.lutres.LutFilter

/**
 * Draws one filter cell: a rounded icon of Dimens.filterIconSize and, while the filter is not
 * downloaded, a 13 dp badge in its top-end corner.
 */
class LutItemContent(
    val scope: ConstraintLayoutScope,
    val outerChanged: Int,
    val remeasureRequesterState: MutableState<*>,
    val cornerSize: Float,
    val item: LutFilter,
    val outerComposer: Composer,
) : Function2<Composer, Int, Unit> {

    /**
     * rememberedValue returns Any?, so casting the stored value to a constraint lambda is
     * unchecked.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Composer, changed: Int) {
        // Skips recomposition when nothing changed and the composer allows it.
        if (changed and 11 xor 2 != 0 || composer.skipping.not()) {
            // Clears earlier references before createRefs, so each pass reuses the same ref ids.
            scope.reset()
            val layoutScope = scope
            // Flags whether the layout scope changed since the last composition.
            var layoutChanged = outerChanged shr 3 and 112 or 8
            if (layoutChanged and 14 == 0) {
                layoutChanged = layoutChanged or if (composer.changed(layoutScope)) 4 else 2
            }
            if (layoutChanged and 91 xor 18 != 0 || composer.skipping.not()) {
                val (iconRef, anchorRef) = layoutScope.createRefs()
                val iconModifier = with(layoutScope) {
                    // Clipping is applied before sizing, so the rounded corners follow the final
                    // icon bounds. cornerSize sets both shape arguments.
                    Modifier
                        .clip(RoundedCornerShape(cornerSize, cornerSize))
                        .size(Dimens.filterIconSize)
                        .constrainAs(iconRef, EmptyLutConstraint)
                }
                // The request sets no placeholder, error or fallback drawable, so a loading,
                // failed or null icon draws nothing.
                val iconModel = item.iconPath
                // These two groups must close in reverse order before the image is drawn.
                // Unbalanced calls break the slot structure.
                composer.startReplaceableGroup(604400049)
                val onExecute = ImagePainter.ExecuteCallback.Default
                val imageLoader = LocalImageLoader.current
                composer.startReplaceableGroup(604401387)
                val request = ImageRequest.Builder(LocalContext.current).apply {
                    data(iconModel)
                }.build()
                // The painter is remembered in this slot, so recomposition does not create a new
                // painter.
                val painter = rememberImagePainter(request, imageLoader, onExecute)
                composer.endReplaceableGroup()
                composer.endReplaceableGroup()
                Image(
                    painter = painter,
                    contentDescription = item.name,
                    modifier = iconModifier,
                )
                // This group opens and closes on outerComposer, not composer. Both calls must stay
                // on the same composer and wrap the whole badge block.
                outerComposer.startReplaceableGroup(-1938953868)
                if (item.isDownloaded.not()) {
                    // A download icon appears only for remote filters with no request UUID. Every
                    // other undownloaded filter, including non-remote ones, gets a spinner.
                    if (item.isRemoted && TextUtils.isEmpty(item.requestUUID)) {
                        // Each branch uses its own group key, so switching between icon and
                        // spinner replaces the slot.
                        composer.startReplaceableGroup(8325630)
                        val modifier = with(layoutScope) {
                            Modifier
                                .size(13.dp)
                                .constrainAs(
                                    anchorRef,
                                    run {
                                        // The constraint is rebuilt only when iconRef changes or
                                        // nothing is stored yet, keeping it stable across
                                        // recompositions.
                                        composer.startReplaceableGroup(-3686930)
                                        val iconChanged = composer.changed(iconRef)
                                        var result = composer.rememberedValue()
                                        if (iconChanged || result == Composer.Empty) {
                                            result = LutDownloadIconConstraint(iconRef)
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
                        composer.startReplaceableGroup(8326233)
                        val modifier = with(layoutScope) {
                            Modifier
                                .size(13.dp)
                                .constrainAs(
                                    anchorRef,
                                    run {
                                        composer.startReplaceableGroup(-3686930)
                                        val iconChanged = composer.changed(iconRef)
                                        var result = composer.rememberedValue()
                                        if (iconChanged || result == Composer.Empty) {
                                            result = LutRemoteIconConstraint(iconRef)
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
                outerComposer.endReplaceableGroup()
            } else {
                composer.skipToGroupEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
