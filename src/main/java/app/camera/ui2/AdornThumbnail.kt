/*
 * Draws one adorn's thumbnail inside a ConstraintLayout. A 40 dp icon is loaded by Coil from a URL
 * made from the item's group and icon names. For an item not yet downloaded, a 13 dp badge is
 * anchored to the icon through a second reference: a download mark when requestUUID is null or
 * empty, otherwise a white progress spinner.
 */
package app.camera.ui2

import android.text.TextUtils
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayoutScope
import ar.selfie.beauty.camera.R
import coil.compose.ImagePainter
import coil.compose.LocalImageLoader
import coil.compose.rememberImagePainter
import coil.request.ImageRequest
import com.fenvaro.camera.fa.data.Adorn

@Composable
fun ConstraintLayoutScope.AdornThumbnail(item: Adorn) {
    // Two references: the icon, and the one slot that either badge takes.
    val (iconRef, anchorRef) = createRefs()
    val iconModifier = Modifier
        .size(40.dp)
        .constrainAs(iconRef, IconTopConstraint)
    // A null groupName leaves the request with null data, so Coil shows the fallback image.
    val iconModel = if (item.groupName == null) {
        null
    } else {
        // Base (a system property with a fixed default) + "/adorns/" + groupName + "/icons/" +
        // icon; groupName "g" and icon "a.png" give base/adorns/g/icons/a.png.
        StringBuilder(System.getProperty("base.assets.example", "https://assets.example") + "/adorns/").apply {
            append(item.groupName)
            append("/icons/")
            append(item.icon)
        }.toString()
    }
    // One resource serves as placeholder, error and fallback, so loading, a failed load and a
    // missing URL all look the same.
    val placeholderId = R.mipmap.home_ic_photo
    val request = ImageRequest.Builder(LocalContext.current).apply {
        data(iconModel)
        crossfade(true)
        placeholder(placeholderId)
        error(placeholderId)
        fallback(placeholderId)
    }.build()
    // The painter is remembered, so recomposition does not create a new painter.
    val painter = rememberImagePainter(request, LocalImageLoader.current, ImagePainter.ExecuteCallback.Default)
    Image(
        painter = painter,
        contentDescription = item.title,
        modifier = iconModifier,
    )
    if (item.downloaded.not()) {
        // TextUtils.isEmpty is true for both null and "", so either shows the download mark.
        if (TextUtils.isEmpty(item.requestUUID)) {
            // The constraint is rebuilt only when iconRef changes.
            val modifier = Modifier
                .size(13.dp)
                .constrainAs(anchorRef, remember(iconRef) { DownloadIconConstraint(iconRef) })
            Image(
                painter = painterResource(R.mipmap.sticker_ic_download),
                contentDescription = "download icon",
                modifier = modifier,
            )
        } else {
            val modifier = Modifier
                .size(13.dp)
                .constrainAs(anchorRef, remember(iconRef) { RemoteIconConstraint(iconRef) })
            CircularProgressIndicator(
                modifier = modifier,
                color = Color.White,
                strokeWidth = 2.dp,
            )
        }
    }
}
