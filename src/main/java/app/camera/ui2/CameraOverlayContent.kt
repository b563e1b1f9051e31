package app.camera.ui2

import android.view.TextureView
import a0.Modifiers
import a7.AspectRatioModifiers
import app.camera.ui.CaptureMode
import i2.CompositionProvider
import app.camera.prefs.WrapPreferenceDataStore
import app.util2.Composer
import app.util2.MutableState
import app.util2.State
import l2.ConstrainScope
import l2.ConstraintScope
import lj.FloatRef
import app.camera.ui3.CameraUiViewModel
import app.di.MiscUtils
import v0.Modifier
import y.SizeModifiers

class CameraOverlayContent(
  val scope: ConstraintScope,
  val changed: Int,
  val remeasureRequesterState: MutableState<Boolean>,
  val scaledHeightDp: FloatRef,
  val isGuideLineShow: State<Boolean>?,
  val aspectRatio: Float,
  val cameraUiVM: CameraUiViewModel,
  val takePhotoShotModeState: MutableState<Boolean>,
  val prefsDataStore: WrapPreferenceDataStore?,
  val onCameraFlashModeStateClicked: (Boolean) -> Unit,
  val onTouchShotModeStateClicked: (Boolean) -> Unit,
  val onCameraVideoStateClicked: (Boolean) -> Unit,
  val focusState: FocusController,
  val onChangeExposureCompensation: (Float)->Unit,
  val dirty1: Int,
  val stListener: TextureView.SurfaceTextureListener,
  val bottomState: InputEditorActionListener,
  val onBottomStateChanged: (Boolean) -> Unit,
  val isTouchShot: State<Boolean>,
  val onStartVideoWithPremision: (Boolean) -> Unit,
  val onFocusSingleTap: (Float, Float) -> Unit,
  val recordingStateDelegate: State<Boolean>,
) : (Composer, Int) -> Unit
 {
    // Needed for the casts of remembered values back to constraint lambdas below.
    @Suppress("UNCHECKED_CAST")
    override fun invoke(
        it: Composer,
        unchanged1: Int
    ) {
        var changed1 = unchanged1
        // The body runs unless the composer is skipping and the low flag bits show no change. In
        // that case it jumps to the group end.
        if (changed1 and 0b1011 xor 0b0010 != 0 || !it.isSkipping()) {
            scope.reset()
            // skip check of the layout content
            val contentDirty = changed shr 3 and 0x70 or 8
            // contentDirty always has bit 8 set. If its 0xe bits are empty, 4 or 2 is added
            // depending on whether the scope changed. For example, changed = 0 gives 8, then 10;
            // 10 and 0x5b xor 0x12 = 0x18, so the content still runs.
            if ((if (contentDirty and 0xe == 0) contentDirty or (if (it.changed(scope)) 4 else 2) else contentDirty) and 0x5b xor 0x12 == 0 && it.isSkipping()) {
                it.skipToGroupEnd()
            } else {
                // Five refs are taken in a fixed order. Every later element is constrained against
                // the first, the camera view.
                val (prevCaLayout, preGuideLineLayout,
                     preTakePhotoMode, preFocusViewRef, preExposureViewRef) = scope.createRefs()

                //CameraView
                val cameraViewModifier = scope.constrainAs(
                    Modifiers.withCallback(SizeModifiers.height(SizeModifiers.fillMaxWidth(Modifier.Companion, 0F, 1),
                        scaledHeightDp.element), null, EmptyOffsetCallback, 1
                ), prevCaLayout, EmptyConstraintBlock)
                // The TextureView is hosted here, and the listener receives its surface texture
                // events.
                CompositionProvider.hostView(TextureViewFactory, cameraViewModifier,
                    SurfaceTextureListenerSetter(stListener), it, 6,0)

                //guide preview layer
                it.startReplaceableGroup(1697167743)
                // A null state counts as hidden. The replaceable group must still be ended on both
                // paths.
                if (isGuideLineShow?.value == true) {
                    val guidePreviewBase = SizeModifiers.fillMaxWidth(
                        AspectRatioModifiers.aspectRatio(Modifier.Companion,
                            aspectRatio,false
                        ), 0F, 1)
                    // Each start/end pair must match so the remembered slot stays in the same
                    // position across recompositions.
                    it.startReplaceableGroup(-3686930)
                    val guideInvalid = it.changed(prevCaLayout)
                    var guideConstraints = it.rememberedValue()
                    // The constraint lambda is rebuilt only when the camera ref changed or nothing
                    // is remembered yet. Otherwise the cached lambda is reused.
                    if (guideInvalid || guideConstraints === Composer.Companion.Empty) {
                        guideConstraints = ConstrainFirstEdgeToCameraView(prevCaLayout)
                        it.updateRememberedValue(guideConstraints)
                    }
                    it.endReplaceableGroup()
                    // The cast holds because only the branch above ever stores into this slot.
                    val guidePreviewModifier = scope.constrainAs(guidePreviewBase, preGuideLineLayout,
                        guideConstraints as (ConstrainScope) -> Unit)
                    viewFinderBar(guidePreviewModifier,it,0)
                }
                it.endReplaceableGroup()
                // Photo is used until the live data emits a value.
                val captureModeLiveData = MiscUtils.rememberLiveDataState(
                    cameraUiVM.captureModeObservable, CaptureMode.Photo, it)
                it.startReplaceableGroup(1697168252)
                if (takePhotoShotModeState.value) {
                    // A missing store or missing key both read as "0", meaning no timer. A
                    // non-numeric stored value makes toInt throw NumberFormatException.
                    val timerSelection =
                        (prefsDataStore?.getString("pref_camera_timer_key",
                        "0"
                    ) ?: "0").toInt()

                    if(timerSelection!=0){
                        val countDownBase = SizeModifiers.fillMaxWidth(AspectRatioModifiers.aspectRatio(Modifier.Companion,
                            aspectRatio, false), 0F, 1)
                        it.startReplaceableGroup(-3686930)
                        val countDownInvalid = it.changed(prevCaLayout)
                        var countDownConstraints = it.rememberedValue()
                        if (countDownInvalid || countDownConstraints === Composer.Companion.Empty) {
                            countDownConstraints = ConstrainSecondEdgeToCameraView(prevCaLayout)
                            it.updateRememberedValue(countDownConstraints)
                        }
                        it.endReplaceableGroup()
                        val countDownModifier = scope.constrainAs(countDownBase, preTakePhotoMode,
                            countDownConstraints as (ConstrainScope) -> Unit)
                        countdownShutter(countDownModifier,timerSelection,    onCameraFlashModeStateClicked,takePhotoShotModeState,
                            cameraUiVM,
                            onTouchShotModeStateClicked,
                            onCameraVideoStateClicked,it,32768,0)
                    }else{
                        // With no timer, the flash, touch-shot and video callbacks are called with
                        // true, video only in video mode. The flag is then cleared so the next
                        // recomposition skips this branch.
                        onCameraFlashModeStateClicked.invoke(true)
                        if(captureModeLiveData.value == CaptureMode.Video){onCameraVideoStateClicked.invoke(true)}
                        onTouchShotModeStateClicked.invoke(true)
                        takePhotoShotModeState.value  =false
                    }
                }
                it.endReplaceableGroup()
                //聚焦布局
                val focusviewBase = SizeModifiers.fillMaxHeight(SizeModifiers.fillMaxWidth(AspectRatioModifiers.aspectRatio(Modifier.Companion, aspectRatio, false), 0F, 1),
                    0F, 1)
                it.startReplaceableGroup(-3686930)
                val focusInvalid = it.changed(prevCaLayout)
                var focusConstraints = it.rememberedValue()
                if (focusInvalid || focusConstraints === Composer.Companion.Empty) {
                    focusConstraints = ConstrainThirdEdgeToCameraView(prevCaLayout)
                    it.updateRememberedValue(focusConstraints)
                }
                it.endReplaceableGroup()
                val focusviewModifier = scope.constrainAs(focusviewBase, preFocusViewRef,
                    focusConstraints as (ConstrainScope) -> Unit)
                FocusUiAndBrightSliderView(focusviewModifier,
                    focusState,
                    FocusTapHandler(
                        bottomState,
                        onBottomStateChanged, isTouchShot,
                        onStartVideoWithPremision,
                        onFocusSingleTap, cameraUiVM, recordingStateDelegate
                    ),
                    it, 64, 0)
                val exposureBase = SizeModifiers.fillMaxHeight(SizeModifiers.fillMaxWidth(AspectRatioModifiers.aspectRatio(Modifier.Companion,
                        aspectRatio,false),0F, 1),0F, 1)
                it.startReplaceableGroup(-3686930)
                val exposureInvalid = it.changed(prevCaLayout)
                var exposureConstraints = it.rememberedValue()
                if (exposureInvalid || exposureConstraints === Composer.Companion.Empty) {
                    exposureConstraints = ConstrainFourthEdgeToCameraView(prevCaLayout)
                    it.updateRememberedValue(exposureConstraints)
                }
                it.endReplaceableGroup()
                val exposureModifier = scope.constrainAs(exposureBase, preExposureViewRef,
                    exposureConstraints as (ConstrainScope) -> Unit)
                // This takes bits 25 to 27 of dirty1 into the 0x70 slot. For example, dirty1 = 1
                // shl 25 passes 0x10.
                BrightSliderView(exposureModifier, onChangeExposureCompensation,it,dirty1 shr 21 and 0x70, 0)
            }
        } else {
            it.skipToGroupEnd()
        }
    }
}
