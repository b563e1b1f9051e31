/*
 * Draws one LUT filter cell inside a constraint layout. The icon is loaded from iconPath and
 * clipped with rounded top corners. For a filter that is not yet downloaded, a 13dp download badge
 * or a white spinner is added in the icon's top-right corner. The two overlay constraints are
 * remembered per iconRef, and the image painter is remembered too.
 */
package app.camera.ui2

import android.text.TextUtils
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayoutScope
import ar.selfie.beauty.camera.R
import coil.compose.ImagePainter
import coil.compose.LocalImageLoader
import coil.compose.rememberImagePainter
import coil.request.ImageRequest
import com.fenvaro.photos.lutres.LutFilter

class LutItemContent(
    val scope: ConstraintLayoutScope,
    val cornerSize: Dp,
    val item: LutFilter,
) {
    @Composable
    operator fun invoke() = with(scope) {
        val (iconRef, anchorRef) = createRefs()
        // Clipping is applied before sizing, so the rounded corners follow the final icon bounds.
        // cornerSize sets both top corners.
        val iconModifier = Modifier
            .clip(RoundedCornerShape(topStart = cornerSize, topEnd = cornerSize))
            .size(Dimens.filterIconSize)
            .constrainAs(iconRef, EmptyLutConstraint)
        // The request carries only iconPath; no placeholder, error or fallback image is set.
        val request = ImageRequest.Builder(LocalContext.current).apply {
            data(item.iconPath)
        }.build()
        // The painter is remembered, so recomposition does not create a new painter.
        val painter = rememberImagePainter(request, LocalImageLoader.current, ImagePainter.ExecuteCallback.Default)
        Image(
            painter = painter,
            contentDescription = item.name,
            modifier = iconModifier,
        )
        if (item.isDownloaded.not()) {
            // The badge needs a remote filter with a null or empty requestUUID. Every other
            // undownloaded case falls through to the spinner, including a local filter, since
            // isRemoted false with isDownloaded false still shows the spinner.
            if (item.isRemoted && TextUtils.isEmpty(item.requestUUID)) {
                // The constraint is rebuilt only when iconRef changes.
                val modifier = Modifier
                    .size(13.dp)
                    .constrainAs(anchorRef, remember(iconRef) { LutDownloadIconConstraint(iconRef) })
                Image(
                    painter = painterResource(R.mipmap.sticker_ic_download),
                    contentDescription = "download icon",
                    modifier = modifier,
                )
            } else {
                // The spinner takes the same 13dp size and top-right anchoring as the badge, but
                // uses its own constraint class.
                val modifier = Modifier
                    .size(13.dp)
                    .constrainAs(anchorRef, remember(iconRef) { LutRemoteIconConstraint(iconRef) })
                CircularProgressIndicator(
                    modifier = modifier,
                    color = Color.White,
                    strokeWidth = 2.dp,
                )
            }
        }
    }
}
