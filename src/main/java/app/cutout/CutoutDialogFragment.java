/*
 * Runs a full-screen dialog in which the user cuts a region out of a picture, wiring a drawing
 * view, a background view, a gesture layer, tool buttons, two seek bars and a horizontal shape
 * list together. On view creation it reads the arguments, rates the device into a performance
 * level from total RAM and the highest CPU core frequency, selects the smear-shut tool, then
 * starts ShapeLoadTask. That task parses the shape outlines and, when no bitmap was handed in,
 * decodes sourcePath at a size chosen from the picture size, performance level and screen width,
 * then passes both to the views on the main thread. Taps and seek-bar moves then change the tool
 * mode, brush size, offset, history and preview on cutoutView, and its save callback closes the
 * dialog.
 */
package app.cutout;


import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ar.selfie.beauty.camera.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestOptions;
import com.fenvaro.cutout.view.CutoutBgView;
import com.fenvaro.cutout.view.CutoutGestureFrameLayout;
import com.fenvaro.cutout.view.CutoutView;
import com.fenvaro.cutout.view.DetailView;

import androidx.core.graphics.PathParser;



import editor.adapters.ShapeAdapter;

import app.data.ShapeItem;

import utils.CpuInfo;
import app.util.DensityUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * Acts as the click, seek-bar, cutout-view and shape-list listener for its own views, so every
 * handler below branches on the view id or callback kind. The caller must set sourceBitmap or
 * sourcePath before the view is created, because onViewCreated and ShapeLoadTask read them there.
 */
public class CutoutDialogFragment extends DialogFragment
        implements View.OnClickListener, DetailView.CutoutViewListener, SeekBar.OnSeekBarChangeListener, ShapeAdapter.OnShapeClickListener {

    public CutoutView cutoutView;
    public CutoutGestureFrameLayout gestureLayout;
    public AppCompatImageButton cancelButton;
    public AppCompatImageView resetButton;
    public AppCompatImageView shapeButton;
    public AppCompatImageView lastButton;
    public AppCompatImageButton okButton;
    public AppCompatImageView nextButton;
    public AppCompatImageView rubberButton;
    public AppCompatImageView smearButton;
    public CutoutBgView bgView;
    public RecyclerView shapeRecycler;
    public ShapeAdapter shapeAdapter;
    public AppCompatImageView smearShutButton;
    public AppCompatSeekBar paintSeekBar;
    public AppCompatSeekBar offsetSeekBar;
    public LinearLayout adjustLayout;
    public LinearLayout offsetLayout;
    public ProgressBar loadingBar;
    /**
     * When set before the view is created, it is shown at once and ShapeLoadTask skips decoding;
     * otherwise the task fills it from sourcePath.
     */
    public Bitmap sourceBitmap;
    public String sourcePath;
    /**
     * History code read by updateHistoryButtons: 1 enables only redo, 2 only undo, 3 neither, and
     * any other value both. It starts at 3, so both history buttons begin disabled.
     */
    public int historyState = 3;
    /**
     * Set when the OK button starts a save and cleared again in onCutoutSaved.
     */
    public boolean saving = false;
    /**
     * Read from the "SaveType" argument and passed straight to cutoutView.
     */
    public int saveType = 0;
    public String saveName;
    /**
     * Replaced in onViewCreated by a value from 0 to 2 before ShapeLoadTask runs, where it steers
     * the decode size.
     */
    public int performanceLevel = 3;
    public AppCompatImageView previewButton;
    public Callback callback;

    /**
     * Filled from the EXIF tags of sourcePath; they stay 0 when the tags are absent or unreadable,
     * and that selects the 1080 size class.
     */
    public int imageWidth;
    public int imageHeight;
    /**
     * Screen width in pixels, set in onViewCreated before ShapeLoadTask starts, because the task
     * uses it as its default decode size.
     */
    public int screenWidth;
    /**
     * Read from the "SaveSticker" argument; true makes ShapeLoadTask allow decode sizes up to
     * 1920, false caps them at 1080.
     */
    public boolean saveSticker = true;
    /**
     * Tool code sent to cutoutView: 0 smear-shut, 1 smear, 2 shape, 3 eraser.
     */
    public int operateMode = 0;

    /**
     * Index into mShapes of the outline the shape tool applies; the shape button reuses it when
     * the tool is chosen again.
     */
    public int selectedShapeIndex = 0;

    public List<ShapeItem> mShapes = new ArrayList<>();
    /**
     * Thumbnail for each shape, matched by index to the path strings of the cutout_shape array, so
     * that array may hold at most as many entries as this one.
     */
    public int[] mShapeDrawables = {
            R.drawable.ic_cutout_shape1, R.drawable.ic_cutout_shape2, R.drawable.ic_cutout_shape3,
            R.drawable.ic_cutout_shape4, R.drawable.ic_cutout_shape5, R.drawable.ic_cutout_shape6,
            R.drawable.ic_cutout_shape7, R.drawable.ic_cutout_shape8, R.drawable.ic_cutout_shape9,
            R.drawable.ic_cutout_shape10, R.drawable.ic_cutout_shape11, R.drawable.ic_cutout_shape12};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A frameless style keeps the dialog from adding its own frame around the full-screen
        // layout.
        setStyle(STYLE_NO_FRAME, R.style.Dialog_FullScreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_fragment_cutout, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window exists only once the dialog has started, so the sizing is done here rather
        // than in onCreate.
        Window window = getDialog().getWindow();
        if (window != null) {
            View decorView = window.getDecorView();
            // Remove the default Dialog padding
            decorView.setPadding(0, 0, 0, 0);
            // Set the background color
            Drawable background = new ColorDrawable(Color.WHITE);
            window.setBackgroundDrawable(background);
            WindowManager.LayoutParams lp = window.getAttributes();
            // Matching the parent in both directions, with the padding removed above, makes the
            // dialog cover the whole screen.
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            // Custom slide animation
            lp.gravity = Gravity.BOTTOM;
            // The input-method animation slides the dialog in from the bottom edge, to match the
            // bottom gravity.
            lp.windowAnimations = android.R.style.Animation_InputMethod;
            window.setAttributes(lp);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Without arguments the defaults stay in place: save type 0, a null save name and sticker
        // saving on.
        if (args != null) {
            saveType = args.getInt("SaveType", 0);
            saveName = args.getString("SaveName", "");
            saveSticker = args.getBoolean("SaveSticker", true);
        }

        cutoutView = (CutoutView) view.findViewById(R.id.cutout);
        gestureLayout = (CutoutGestureFrameLayout) view.findViewById(R.id.cutout_gesture);
        cancelButton = (AppCompatImageButton) view.findViewById(R.id.cutoutCancel);
        smearButton = (AppCompatImageView) view.findViewById(R.id.cutout_smear);
        shapeButton = (AppCompatImageView) view.findViewById(R.id.cutout_shape);
        rubberButton = (AppCompatImageView) view.findViewById(R.id.cutout_rubber);
        okButton = (AppCompatImageButton) view.findViewById(R.id.cutoutOk);
        bgView = (CutoutBgView) view.findViewById(R.id.cutout_bg);
        paintSeekBar = (AppCompatSeekBar) view.findViewById(R.id.cutout_seekBar);
        lastButton = (AppCompatImageView) view.findViewById(R.id.cutout_last);
        nextButton = (AppCompatImageView) view.findViewById(R.id.cutout_next);
        previewButton = (AppCompatImageView) view.findViewById(R.id.cutout_preview);
        shapeRecycler = (RecyclerView) view.findViewById(R.id.cutout_recycler);
        adjustLayout = (LinearLayout) view.findViewById(R.id.ll_cutout_adjust);
        loadingBar = (ProgressBar) view.findViewById(R.id.cutout_loading);
        smearShutButton = (AppCompatImageView) view.findViewById(R.id.cutout_smear_shut);
        resetButton = (AppCompatImageView) view.findViewById(R.id.cutout_reset);
        offsetLayout = (LinearLayout) view.findViewById(R.id.ll_cutout_offset);
        AppCompatTextView offsetText = (AppCompatTextView) view.findViewById(R.id.editor_cutout_offset_size);
        offsetSeekBar = (AppCompatSeekBar) view.findViewById(R.id.cutout_offset_seekBar);

        cancelButton.setOnClickListener(this);
        smearShutButton.setOnClickListener(this);
        smearButton.setOnClickListener(this);
        shapeButton.setOnClickListener(this);
        rubberButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        // The fragment also receives cutoutView callbacks, among them onCutoutSaved, which ends a
        // save.
        cutoutView.setCutoutViewListener(this);
        paintSeekBar.setOnSeekBarChangeListener(this);
        offsetSeekBar.setOnSeekBarChangeListener(this);
        lastButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        previewButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);

        // Let the gesture layout fill its parent
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) gestureLayout.getLayoutParams();
        params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        gestureLayout.setLayoutParams(params);

        // Automatic performance level judgment
        Context context = getContext();
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(info);
        // totalMem is in bytes, so this yields MiB. For example, 3700 MiB is above 3000 and at
        // most 4000, which gives memoryLevel 2.
        long totalMemory = info.totalMem / (1024 * 1024);
        int memoryLevel;
        if (totalMemory <= 2000) {
            memoryLevel = 0;
        } else if (totalMemory <= 3000) {
            memoryLevel = 1;
        } else if (totalMemory <= 4000) {
            memoryLevel = 2;
        } else if (totalMemory <= 6000) {
            memoryLevel = 3;
        } else {
            memoryLevel = 4;
        }

        String cpuHardware = null;
        int cpuLevel = 0;
        // Get hardware name
        try (FileReader fr = new FileReader("/proc/cpuinfo");
             BufferedReader br = new BufferedReader(fr)) {
            String text = "";
            String newLine = "";
            // Keep the last line of the file
            while ((newLine = br.readLine()) != null) {
                text = newLine;
            }
            if (text.contains("Hardware")) {
                cpuHardware = (text.split(":\\s+", 2))[1];
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (cpuHardware == null) {
            cpuHardware = Build.HARDWARE;
        }
        // Get CPU Ghz
        int maxFreq = -1;
        int maxCore = 0;
        try {
            // Each pass counts the cores again and reads the maximum frequency of core maxCore,
            // stopping once maxCore reaches the count. If counting fails the count is -1, and the
            // loop ends at once with no frequency read.
            while (true) {
                // Count the CPU cores
                int numberOfCPUs;
                try {
                    // A result of -1 means the file gave no count, so the next source is tried:
                    // first the possible list, then the present list, then the number of matching
                    // entries in the cpu directory.
                    numberOfCPUs = CpuInfo.readCoreCount("/sys/devices/system/cpu/possible");
                    if (numberOfCPUs == -1) {
                        numberOfCPUs = CpuInfo.readCoreCount("/sys/devices/system/cpu/present");
                    }
                    if (numberOfCPUs == -1) {
                        numberOfCPUs = new File("/sys/devices/system/cpu/").listFiles(CpuInfo.CPU_FILE_FILTER).length;
                    }
                } catch (SecurityException | NullPointerException e) {
                    numberOfCPUs = -1;
                }
                if (maxCore >= numberOfCPUs) {
                    break;
                }
                // cpuinfo_max_freq holds the core's highest frequency in kHz as ASCII digits. Only
                // the leading digits of the read bytes are parsed, so the trailing newline is
                // dropped.
                String filename = "/sys/devices/system/cpu/cpu" + maxCore + "/cpufreq/cpuinfo_max_freq";
                File cpuInfoMaxFreqFile = new File(filename);
                if (cpuInfoMaxFreqFile.exists() && cpuInfoMaxFreqFile.canRead()) {
                    byte[] buffer = new byte[128];
                    FileInputStream stream = new FileInputStream(cpuInfoMaxFreqFile);
                    try {
                        stream.read(buffer);
                        int endIndex = 0;
                        while (Character.isDigit(buffer[endIndex])&& endIndex < 128) {
                            endIndex++;
                        }
                        String digits = new String(buffer, 0, endIndex);
                        Integer freqBound = Integer.parseInt(digits);
                        // Keeps the highest value over all cores, since cores can have different
                        // top speeds.
                        if (freqBound > maxFreq)
                            maxFreq = freqBound;
                    } catch (java.lang.NumberFormatException nfe) {
                    } finally {
                        stream.close();
                    }
                }
                maxCore++;
            }
            // When no core file could be read, the "cpu MHz" entry of /proc/cpuinfo is used,
            // multiplied by 1000 so it is in kHz like the sysfs values.
            if (maxFreq == -1) {
                FileInputStream stream = new FileInputStream("/proc/cpuinfo");
                int freqBound;
                try {
                    freqBound = CpuInfo.readIntValue("cpu MHz", stream) * 1000;
                    if (freqBound > maxFreq)
                        maxFreq = freqBound;
                } finally {
                    stream.close();
                }
            }
        } catch (IOException e) {
            maxFreq = -1;
        }
        // Converts kHz to MHz. For example, 2400000 kHz becomes 2400 MHz and gives cpuLevel 2. A
        // failed read leaves -1, which integer division turns into 0 and so cpuLevel 0.
        maxFreq /= 1000; //Mhz
        if (maxFreq <= 1600) {
            cpuLevel = 0;
        } else if (maxFreq <= 2000) {
            cpuLevel = 1;
        } else if (maxFreq <= 2500) {
            cpuLevel = 2;
        } else {
            cpuLevel = 3;
        }
        // Low RAM or a slow CPU forces level 0, and level 2 needs at least 4000 MiB together with
        // a CPU above 2000 MHz. For example, memoryLevel 3 with cpuLevel 1 gives 1, and every pair
        // of levels ends in 0, 1 or 2.
        if (memoryLevel == 0 || memoryLevel == 1 || cpuLevel == 0) {
            performanceLevel = 0;
        } else if (memoryLevel == 2 && cpuLevel >= 1) {
            performanceLevel = 1;
        } else if (memoryLevel > 2) {
            if (cpuLevel > 1) {
                performanceLevel = 2;
            } else {
                performanceLevel = 1;
            }
        }

        // Shape thumbnails are center-cropped and then given 20-pixel rounded corners, in that
        // order.
        RequestOptions requestOptions = new RequestOptions().transform(
                new MultiTransformation<>(new CenterCrop(), new RoundedCorners(20)));
        RequestBuilder<Drawable> thumbRequest = Glide.with(this)
                .asDrawable()
                .apply(requestOptions);

        shapeAdapter = new ShapeAdapter(getContext(), thumbRequest);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),
            LinearLayoutManager.HORIZONTAL, false);
        shapeRecycler.setLayoutManager(layoutManager);
        shapeRecycler.setAdapter(shapeAdapter);
        shapeAdapter.listener = this;

        cutoutView.setSaveType(saveType);
        // A bitmap handed in by the caller is shown at once. The ratio is width over height, so
        // 1080x1440 gives 0.75.
        if (sourceBitmap != null) {
            float radio = sourceBitmap.getWidth() * 1.0f / sourceBitmap.getHeight();
            cutoutView.setBitmapRadio(radio);
            cutoutView.setBitmap(sourceBitmap);
            bgView.setBitmapRadio(radio);
            bgView.setBitmap(sourceBitmap);
        }
        cutoutView.setSaveName(saveName);

        // The brush size is the seek-bar progress plus 10, so progress 0 still gives a size of 10.
        // onProgressChanged uses the same offset.
        int paintSize = paintSeekBar.getProgress() + 10;
        cutoutView.setPaintSize(paintSize);

        smearButton.setSelected(true);

        // Gestures start off, so touches draw rather than move the image until preview turns them
        // on.
        gestureLayout.setCanOperate(false);
        gestureLayout.reset();

        cutoutView.setDrawMode(true);
        cutoutView.setCutoutPreview(false);

        // Sets up the same state as tapping the smear-shut button: mode 0, brush seek bar
        // disabled, offset bar raised 17.5 dp, shape list hidden.
        setViewBottomMargin(offsetLayout, 17.5f);

        paintSeekBar.setEnabled(false);

        smearShutButton.setSelected(true);
        smearButton.setSelected(false);
        shapeButton.setSelected(false);
        rubberButton.setSelected(false);

        shapeRecycler.setVisibility(View.INVISIBLE);
        adjustLayout.setVisibility(View.GONE);
        offsetLayout.setVisibility(View.VISIBLE);

        updateHistoryButtons();

        tintSeekBar(paintSeekBar);
        tintSeekBar(offsetSeekBar);

        // Stays visible until ShapeLoadTask's onPostExecute hides it.
        loadingBar.setVisibility(View.VISIBLE);

        Bitmap bg = BitmapFactory.decodeResource(getResources(), R.drawable.editor_cutout_bg);
        bgView.setCutoutBackgroundBitmap(bg);

        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;

        // Must run last, because the task reads performanceLevel, screenWidth and the saveSticker
        // argument set above.
        new ShapeLoadTask().execute();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Every branch except cancel and reset does nothing until cutoutView reports ready.
        if (id == R.id.cutoutCancel) {
            // Cancel
            dismiss();
        } else if (id == R.id.cutoutOk) {
            // Ok
            if (!cutoutView.ready) {
                return;
            }
            saving = true;
            loadingBar.setVisibility(View.VISIBLE);
            cutoutView.setSave(true);
            // A cutout task is started only when taskState is 0. The save flag set just before
            // tells cutoutView to write the result, which ends in onCutoutSaved.
            if (cutoutView.taskState == 0) {
                cutoutView.new CutoutTask().execute(new String[0]);
            }
        } else if (id == R.id.cutout_smear_shut) {
            if (!cutoutView.ready) {
                return;
            }
            // Smear-shut mode hides the brush-size row, so the offset row moves up by 17.5 dp to
            // fill the gap. The smear and eraser branches set the margin back to 0.
            setViewBottomMargin(offsetLayout, 17.5f);

            shapeRecycler.setVisibility(View.INVISIBLE);
            adjustLayout.setVisibility(View.GONE);
            offsetLayout.setVisibility(View.VISIBLE);

            operateMode = 0;

            paintSeekBar.setEnabled(false);

            smearShutButton.setSelected(true);
            rubberButton.setSelected(false);
            smearButton.setSelected(false);
            shapeButton.setSelected(false);

            cutoutView.setDrawMode(true);
            cutoutView.setCutoutPreview(false);
            previewButton.setSelected(false);
            cutoutView.setOperateMode(operateMode);
            // Each tool change leaves preview and gesture mode, so the next touch draws on the
            // picture.
            stopGestureOperate();
        } else if (id == R.id.cutout_smear) {
            // Smear
            if (!cutoutView.ready) {
                return;
            }
            setViewBottomMargin(offsetLayout, 0);
            operateMode = 1;

            shapeRecycler.setVisibility(View.INVISIBLE);
            adjustLayout.setVisibility(View.VISIBLE);
            offsetLayout.setVisibility(View.VISIBLE);

            paintSeekBar.setEnabled(true);

            smearShutButton.setSelected(false);
            rubberButton.setSelected(false);
            smearButton.setSelected(true);
            shapeButton.setSelected(false);

            cutoutView.setDrawMode(true);
            cutoutView.setCutoutPreview(false);
            previewButton.setSelected(false);

            cutoutView.setOperateMode(operateMode);
            stopGestureOperate();
        } else if (id == R.id.cutout_shape) {
            // Shape
            if (!cutoutView.ready) {
                return;
            }
            operateMode = 2;

            shapeRecycler.setVisibility(View.VISIBLE);
            adjustLayout.setVisibility(View.GONE);
            offsetLayout.setVisibility(View.GONE);

            smearShutButton.setSelected(false);
            rubberButton.setSelected(false);
            smearButton.setSelected(false);
            shapeButton.setSelected(true);
            previewButton.setSelected(false);

            cutoutView.setOperateMode(operateMode);
            stopGestureOperate();

            // Reapplies the last chosen outline. If the shapes have not loaded yet, the list is
            // empty and no path is set.
            if (mShapes != null && selectedShapeIndex < mShapes.size()) {
                cutoutView.setShapePath(mShapes.get(selectedShapeIndex).path);
            }
        } else if (id == R.id.cutout_rubber) {
            // Eraser
            if (!cutoutView.ready) {
                return;
            }
            setViewBottomMargin(offsetLayout, 0);
            operateMode = 3;

            shapeRecycler.setVisibility(View.INVISIBLE);
            adjustLayout.setVisibility(View.VISIBLE);
            offsetLayout.setVisibility(View.VISIBLE);

            paintSeekBar.setEnabled(true);

            smearShutButton.setSelected(false);
            smearButton.setSelected(false);

            cutoutView.setDrawMode(true);
            cutoutView.setCutoutPreview(false);
            previewButton.setSelected(false);

            shapeButton.setSelected(false);
            rubberButton.setSelected(true);

            cutoutView.setOperateMode(operateMode);
            stopGestureOperate();
        } else if (id == R.id.cutout_last) {
            if (!cutoutView.ready) {
                return;
            }
            // undo returns the new history code, which decides which of the two history buttons
            // stay enabled.
            historyState = cutoutView.undo();
            updateHistoryButtons();
            cutoutView.setDrawMode(true);
            cutoutView.setCutoutPreview(false);
            previewButton.setSelected(false);
            stopGestureOperate();
        } else if (id == R.id.cutout_next) {
            if (!cutoutView.ready) {
                return;
            }
            historyState = cutoutView.redo();
            updateHistoryButtons();
            cutoutView.setDrawMode(true);
            cutoutView.setCutoutPreview(false);
            previewButton.setSelected(false);
            stopGestureOperate();
        } else if (id == R.id.cutout_preview) {
            if (!cutoutView.ready) {
                return;
            }
            // The selected state of the preview button holds the toggle. Turning preview on lets
            // the gesture layout move the image and runs a cutout task, but only when taskState is
            // 0.
            if (previewButton.isSelected()) {
                previewButton.setSelected(false);
                cutoutView.setCutoutPreview(false);
                cutoutView.setDrawMode(true);
                stopGestureOperate();
            } else {
                previewButton.setSelected(true);
                gestureLayout.setCanOperate(true);

                loadingBar.setVisibility(View.VISIBLE);
                if (cutoutView.taskState == 0) {
                    cutoutView.new CutoutTask().execute(new String[0]);
                }
            }
        } else if (id == R.id.cutout_reset) {
            // Reset runs even before cutoutView is ready, and it disables both history buttons
            // directly instead of going through historyState.
            lastButton.setEnabled(false);
            nextButton.setEnabled(false);
            previewButton.setSelected(false);

            stopGestureOperate();

            cutoutView.edited = false;
            cutoutView.operateCount = 0;
            cutoutView.needRefresh = true;

            cutoutView.drawPath.reset();
            cutoutView.clipPath.reset();

            // Both history lists are cleared under the lock on undoList, so neither is changed
            // halfway through a clear made from another thread holding that lock.
            synchronized (cutoutView.undoList) {
                cutoutView.undoList.clear();
                cutoutView.redoList.clear();
            }

            cutoutView.transform.reset();

            // Returns the image to its first size and removes any move, undoing the zoom and pan
            // set in preview.
            cutoutView.curWidth = cutoutView.initWidth;
            cutoutView.curHeight = cutoutView.initHeight;
            cutoutView.transX = 0;
            cutoutView.transY = 0;

            cutoutView.invalidate();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The brush size follows the bar while dragging, and the point is shown so the user sees
        // the size. onStopTrackingTouch hides it again.
        if (seekBar.getId() == R.id.cutout_seekBar) {
            cutoutView.setShowPoint(true);
            cutoutView.setPaintSize(progress + 10);
            cutoutView.invalidate();
        } else if (seekBar.getId() == R.id.cutout_offset_seekBar) {
            cutoutView.setShowPoint(true);
            // The bar is read as negative dp, so progress 20 means an offset of -20 dp, converted
            // to pixels for cutoutView.
            int offset = -seekBar.getProgress();
            cutoutView.setOffset(DensityUtils.dpToPx(getContext(), offset));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The offset is applied once more when the drag ends. getContext() is checked first
        // because the conversion needs a context.
        if (seekBar.getId() == R.id.cutout_offset_seekBar && getContext() != null) {
            cutoutView.setShowPoint(false);
            int offset = -seekBar.getProgress();
            cutoutView.setOffset(DensityUtils.dpToPx(getContext(), offset));
        } else if (seekBar.getId() == R.id.cutout_seekBar) {
            cutoutView.setShowPoint(false);
            cutoutView.invalidate();
        }
    }

    /**
     * Clear the selected shape
     */
    public void resetShapeSelection(int pos) {
        ShapeAdapter adapter = shapeAdapter;
        if (adapter != null) {
            // Stores the old selection as previousPosition, sets no selection, then refreshes the
            // old row and the position -1.
            int lastPosition = adapter.previousPosition = adapter.selectedPosition;
            adapter.selectedPosition = -1;
            adapter.refreshItem(lastPosition);
            adapter.refreshItem(adapter.selectedPosition);
        }
    }

    /**
     * Stop gesture operation and reset the gesture layout
     */
    public final void stopGestureOperate() {
        // Does nothing unless gestures are on. Otherwise it turns them off and resets the gesture
        // layout.
        if (gestureLayout.canOperate) {
            gestureLayout.setCanOperate(false);
            gestureLayout.reset();
        }
    }

    public final void tintSeekBar(SeekBar seekBar) {
        Drawable thumb = seekBar.getThumb();
        if (thumb != null) {
            // SRC_ATOP paints white only where the drawable is already drawn, so the thumb and
            // track keep their shapes.
            thumb.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        }
        Drawable progressDrawable = seekBar.getProgressDrawable();
        if (progressDrawable != null) {
            progressDrawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        }
    }

    public final void updateHistoryButtons() {
        if (historyState == 2) {
            nextButton.setEnabled(false);
            lastButton.setEnabled(true);
        } else if (historyState == 1) {
            nextButton.setEnabled(true);
            lastButton.setEnabled(false);
        } else if (historyState == 3) {
            lastButton.setEnabled(false);
            nextButton.setEnabled(false);
        } else {
            lastButton.setEnabled(true);
            nextButton.setEnabled(true);
        }
    }

    public final void setViewBottomMargin(View view, float bottom) {
        // The view's parent must be a ConstraintLayout, or this cast fails. The margin is given in
        // dp and converted to pixels.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) view.getLayoutParams();
        params.bottomMargin = DensityUtils.dpToPx(getContext(), bottom);
        view.setLayoutParams(params);
    }

    /**
     * Does the slow work on a background thread and hands the results to the fragment's views in
     * onPostExecute on the main thread. Shapes are collected in a private list first, so mShapes
     * and the adapter change only on the main thread.
     */
    public class ShapeLoadTask extends AsyncTask<String, Void, Bitmap> {
        private final List<ShapeItem> loadedShapes = new ArrayList<>();

        @Override
        public Bitmap doInBackground(String[] params) {
            String[] svgArray = getResources().getStringArray(R.array.cutout_shape);
            for (int i = 0; i < svgArray.length; i++) {
                // Each string in the cutout_shape array is SVG path data and becomes a Path. Entry
                // i gets thumbnail mShapeDrawables[i].
                Path path = PathParser.createPathFromPathData(svgArray[i]);
                ShapeItem shape = new ShapeItem();
                shape.path = path;
                shape.drawableRes = mShapeDrawables[i];
                loadedShapes.add(shape);
            }
            Bitmap bitmap = null;
            // Decoding is skipped when the caller already supplied a bitmap, and then null is
            // returned. Shapes load in both cases.
            if (sourceBitmap == null) {
                String path = null;
                if (!TextUtils.isEmpty(sourcePath)) {
                    path = sourcePath;
                }
                if (!TextUtils.isEmpty(path)) {
                    // Read the width and height of the picture
                    try {
                        // Only the header is read here, to learn the picture size. A missing tag
                        // gives null, which Integer.valueOf rejects with NumberFormatException,
                        // and that is caught so the size stays 0.
                        ExifInterface exifInterface = new ExifInterface(path);
                        // Width
                        imageWidth = Integer.valueOf(exifInterface.getAttribute(ExifInterface.TAG_IMAGE_WIDTH));
                        // Height
                        imageHeight = Integer.valueOf(exifInterface.getAttribute(ExifInterface.TAG_IMAGE_LENGTH));
                    } catch (IOException | NumberFormatException e) {
                        e.printStackTrace();
                    }

                    // Fields are copied into locals once, and the rest of the computation uses
                    // only the copies.
                    int width = imageWidth;
                    int height = imageHeight;
                    int level = performanceLevel;
                    int screen = screenWidth;
                    boolean save = saveSticker;

                    // Pick the original size class from the picture size
                    int originalSize = 3000;
                    // Buckets the longer side. For example, 4000x3000 gives 3000, 1600x1200 gives
                    // 1440, and 700x500 gives 720. An unknown size gives 1080.
                    if (width > 0 && height > 0) {
                        int max = Math.max(width, height);
                        if (max < 720) {
                            originalSize = 720;
                        } else if (max < 1080) {
                            originalSize = 1080;
                        } else if (max < 1920) {
                            originalSize = 1440;
                        } else if (max < 3000) {
                            originalSize = 1920;
                        }
                    } else {
                        originalSize = 1080;
                    }

                    // Pick the decode size from the performance level and screen width
                    int mainSize = screen;
                    // With sticker saving on, a level-1 device and a picture above 1080 decode at
                    // 1080. Otherwise 1920 is used unless the device is level 0 with a picture
                    // larger than the screen, which keeps the screen width. For example, level 0,
                    // screen 1080 and size 1440 give 1080.
                    if (save) {
                        if (level == 1 && originalSize > 1080) {
                            mainSize = 1080;
                        } else if (level != 0 || originalSize <= screen) {
                            mainSize = 1920;
                        }
                    } else {
                        // Without sticker saving, the same rule picks the picture's size class
                        // instead of 1920, then caps it at 1080. For example, level 2 and size 720
                        // give 720, while size 1920 is cut to 1080.
                        if (level == 1 && originalSize > 1080) {
                            mainSize = 1080;
                        } else if (level != 0 || originalSize <= screen) {
                            mainSize = originalSize;
                        }
                        if (mainSize > 1080) {
                            mainSize = 1080;
                        }
                    }

                    RequestOptions sourceOptions = new RequestOptions();
                    RequestBuilder<Bitmap> bitmapRequestBuilder = Glide.with(getContext())
                        .asBitmap()
                        .apply(sourceOptions);
                    // override with fitCenter scales the picture to fit inside a mainSize square
                    // and keeps its proportions. For example, mainSize 1080 turns 4000x3000 into
                    // 1080x810.
                    RequestOptions options = new RequestOptions()
                        .override(mainSize, mainSize)
                        .fitCenter();
                    FutureTarget<Bitmap> target = bitmapRequestBuilder
                        .load(path)
                        .apply(options)
                        .submit();
                    try {
                        // Blocks until Glide finishes, which is allowed only because this runs off
                        // the main thread. Any failure leaves bitmap null, and the views then keep
                        // no picture.
                        bitmap = target.get();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

            }
            return bitmap;
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            loadingBar.setVisibility(View.GONE);
            if (mShapes != null) {
                // Replaces the old contents in place rather than swapping lists. Both mShapes and
                // the adapter's items get the parsed shapes in their original order.
                mShapes.clear();
                mShapes.addAll(loadedShapes);
                shapeAdapter.items.clear();
                shapeAdapter.items.addAll(mShapes);
                shapeAdapter.notifyDataSetChanged();
            }
            // A null result, because a bitmap was supplied or decoding failed, leaves sourceBitmap
            // and the views as they were.
            if (bitmap != null) {
                sourceBitmap = bitmap;
                float radio = sourceBitmap.getWidth() * 1.0f / sourceBitmap.getHeight();
                cutoutView.setBitmapRadio(radio);
                cutoutView.setBitmap(sourceBitmap);
                bgView.setBitmapRadio(radio);
                bgView.setBitmap(sourceBitmap);
            }
        }
    }

    public interface Callback {
    }


    /** A shape was tapped: the cutout keeps what lies inside it. */
    @Override
    public void onShapeClick(int position) {
        // Ignores positions outside the loaded list and taps made before cutoutView is ready, so
        // an early tap cannot index an empty list.
        if (position < 0 || position >= mShapes.size() || !cutoutView.ready) {
            return;
        }
        selectedShapeIndex = position;
        // Tapping a shape switches to shape mode even when the shape button was not pressed. The
        // button highlights are left unchanged.
        operateMode = 2;
        cutoutView.setOperateMode(operateMode);
        cutoutView.setShapePath(mShapes.get(position).path);
    }

    /** The cutout was written as a sticker: the dialog closes. */
    @Override
    public void onCutoutSaved(String path) {
        saving = false;
        loadingBar.setVisibility(View.GONE);
        // Closes only while the fragment is still attached. The state-loss variant lets the dialog
        // close even if the host has already saved its state.
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }
}
