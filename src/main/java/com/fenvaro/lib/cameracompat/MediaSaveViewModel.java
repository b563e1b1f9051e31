/*
 * Saves pictures and videos through futures whose work and callbacks both run on one sequential
 * executor, and keeps a LiveData pointing at the newest picture or video in the folder named by
 * pictureSaveDir. Each save method wraps a task in CallbackToFutureAdapter, and a CallbackAdapter
 * turns the outcome into one UriCallback call, using null for failure. Content observers on the
 * image and video collections call refreshRecentlyUri, which queries MediaStore on a private
 * HandlerThread and passes the winner to updateRecentlyUri. That method, synchronized on the view
 * model, compares the winner with cacheRecentlyUri and posts to recentlyUri only when the cached
 * Uri should be replaced.
 */
package com.fenvaro.lib.cameracompat;

import android.Manifest;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import executor.SequentialExecutor;

import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Responsible for saving the results of media capture (pictures and videos) and
 * communicating the Uri for the most recently captured result media back to
 * the UI layer.
 */
public final class MediaSaveViewModel extends AndroidViewModel {
    /**
     * Wraps the single-thread service so that save tasks and their callbacks run one after another
     * in submission order, off the main thread.
     */
    public final Executor executor;
    /**
     * Holds the value pictureSaveDir had when cacheRecentlyUri was last replaced; a later change
     * of pictureSaveDir makes the next candidate win.
     */
    public String cacheRecentlySaveDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Camera";
    /**
     * The last Uri posted to recentlyUri; volatile so that reads from any thread see the latest
     * value written inside updateRecentlyUri.
     */
    public volatile Uri cacheRecentlyUri;
    /**
     * Written with postValue because updates come from the handler thread, not the main thread.
     */
    public final MutableLiveData<Uri> recentlyUri = new MutableLiveData<>();
    /**
     * Sentinel with id -1 used when no media is found: refreshRecentlyUri starts from it,
     * isRecentlyUriNewer treats it as newer than anything, and a cached sentinel counts as empty.
     */
    public final Uri unsetUri = Uri.parse("content://media/external/images/media/-1");
    /**
     * Column order matters: refreshRecentlyUri reads _ID at index 0, DATE_TAKEN at 1 and
     * DATE_MODIFIED at 2.
     */
    public final static String PROJECTION[] = {BaseColumns._ID,
            MediaStore.Images.Media.DATE_TAKEN,
            MediaStore.Images.Media.DATE_MODIFIED,
            MediaStore.Images.Media.DATA};
    /**
     * Codes 2 and 4 mark single image and video items under external_primary, which
     * updateRecentlyUri ignores.
     */
    public final UriMatcher uriMatcher;
    /**
     * Folder whose bucket hash selects the rows in refreshRecentlyUri; while it is null, a refresh
     * yields unsetUri.
     */
    public String pictureSaveDir;
    public final Context context;
    public final ContentResolver contentResolver;
    private final ExecutorService executorService;
    private final ContentObserver contentObserverImag;
    private final ContentObserver contentObserverVideo;
    private final HandlerThread handlerThread;

    public MediaSaveViewModel(@NonNull Application application) {
        super(application);
        executorService = Executors.newSingleThreadExecutor();
        executor = new SequentialExecutor(executorService);
        // A null Handler means onChange arrives on a binder thread; refreshRecentlyUri only posts
        // work to the handler, so that thread is not held.
        contentObserverImag = new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange, @Nullable Uri uri) {
                super.onChange(selfChange, uri);
                refreshRecentlyUri();
            }
        };
        contentObserverVideo = new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange, @Nullable Uri uri) {
                super.onChange(selfChange, uri);
                refreshRecentlyUri();
            }
        };
        context =  application.getApplicationContext();
        contentResolver = application.getContentResolver();
        // notifyForDescendants is true, so changes to single item Uris under each collection also
        // trigger a refresh.
        contentResolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                true, contentObserverImag);
        contentResolver.registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                true, contentObserverVideo);
        handlerThread = new HandlerThread("MediaSaveViewModel");
        // The thread is started before getLooper, which returns null for a thread that is not
        // alive.
        handlerThread.start();
        handler = new RunnableHandler(handlerThread.getLooper());
        // Any Uri not listed gives NO_MATCH, and '#' matches a numeric id segment.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("media", "/external", 0);
        uriMatcher.addURI("media", "/external/images/media/#", 1);
        uriMatcher.addURI("media", "/external_primary/images/media/#", 2);
        uriMatcher.addURI("media", "/external/images/media", 5);
        uriMatcher.addURI("media", "/external_primary/images/media", 5);
        uriMatcher.addURI("media", "/external/video/media/#", 3);
        uriMatcher.addURI("media", "/external_primary/video/media/#", 4);
        uriMatcher.addURI("media", "/external/video/media", 6);
        uriMatcher.addURI("media", "/external_primary/video/media", 6);

    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Observers are removed first so that no new refresh is posted while the handler thread
        // winds down. Pending refresh messages are then dropped, quitSafely lets the current one
        // finish, and shutdown stops the save service from accepting new tasks.
        contentResolver.unregisterContentObserver(contentObserverImag);
        contentResolver.unregisterContentObserver(contentObserverVideo);
        handler.removeCallbacksAndMessages(null);
        handlerThread.quitSafely();
        executorService.shutdown();
    }

    /**
     * getFuture calls attachCompleter at once, so the save is already queued when this method
     * returns.
     */
    public void saveBitmap(Bitmap bitmap, String dirPath, String filename, long dateTaken, Location loc, int orientation,
                            UriCallback callback, ContentResolver resolver, String format) {
        // The location is not passed on to the save task.
        ListenableFuture<Uri> future = CallbackToFutureAdapter.getFuture(new BitmapSaveTask(this, resolver, dirPath, filename, dateTaken, null, orientation, bitmap, format));
        // The adapter runs on the same sequential executor, so the UriCallback runs on the save
        // thread after the save runnable has ended.
        FutureCallback<Uri> callbackAdapter = new CallbackAdapter<>(callback);
        Futures.addCallback(future, callbackAdapter, executor);
    }


    /**
     * Saves a captured photo into the camera folder, named after the capture time.
     */
    public void savePhoto(Bitmap bitmap, ContentResolver resolver, UriCallback callback) {
        // One timestamp drives both the file name and dateTaken so the two agree; orientation 0
        // and format "jpeg" are fixed.
        long now = System.currentTimeMillis();
        saveBitmap(bitmap, CameraMediaUtils.cameraDirPath, utils.JpegNameGenerator.INSTANCE.createJpegName(now, false),
                now, null, 0, callback, resolver, "jpeg");
    }

    /**
     * values must carry a DATA path. The insert runnable moves the recorded file there and adds
     * size and duration to this same ContentValues object.
     */
    public void saveVideo(String videoFilePath, long duration, ContentValues values, UriCallback callback, ContentResolver resolver) {
        ListenableFuture<Uri> future = CallbackToFutureAdapter.getFuture(new VideoInsertTask(this, values, videoFilePath, duration, resolver));
        FutureCallback<Uri> callbackAdapter = new CallbackAdapter<>(callback);
        Futures.addCallback(future, callbackAdapter, executor);
    }


    /**
     * Finishes a row whose file was written elsewhere by filling in its size and duration and
     * clearing IS_PENDING. An empty or unreadable file removes the row, and the callback gets
     * null.
     */
    public void updateVideoMetadata(Uri uri, ContentResolver resolver, UriCallback callback) {
        ListenableFuture<Uri> future = CallbackToFutureAdapter.getFuture(new VideoMetadataTask(this, uri, resolver));
        FutureCallback<Uri> callbackAdapter = new CallbackAdapter<>(callback);
        Futures.addCallback(future, callbackAdapter, executor);
    }
    /**
     * Locale.ROOT keeps the lowercasing the same under every default locale, so "DCIM/Camera" and
     * "dcim/camera" give the same hash; refreshRecentlyUri compares the result with bucket_id as a
     * decimal string.
     */
    public final int bucketHash(String relativePath) {
        return relativePath.toLowerCase(Locale.ROOT).hashCode();
    }

    // The UI only needs to be informed of the newest item so that it can display a
    // thumbnail, so only communicate our newly saved image into the LiveData if it
    // is newer than what's already shown by the UI.
    public static void updateRecentlyUri(MediaSaveViewModel mediaSaveViewModel, Uri newRecentlyUri) {
        // The lock makes each check-then-replace below atomic for any thread calling with the same
        // view model.
        synchronized (mediaSaveViewModel) {
            if (mediaSaveViewModel.cacheRecentlyUri != null) {
                Log.e("MediaSaveViewModel2", "mCacheRecentlyUri=" + mediaSaveViewModel.cacheRecentlyUri + "  recentlyUri=" + newRecentlyUri +
                        "  mCacheRecentlySaveDir=" + mediaSaveViewModel.cacheRecentlySaveDir + "  mPictureSaveDir=" + mediaSaveViewModel.pictureSaveDir);
            }
            // Single items under external_primary are dropped; the Uris built by
            // refreshRecentlyUri use the external collections, so they pass this check.
            if (mediaSaveViewModel.uriMatcher.match(newRecentlyUri) == 2 || mediaSaveViewModel.uriMatcher.match(newRecentlyUri) == 4) {
                return;
            }
            // With nothing cached yet, or only the sentinel, the candidate is taken as it is, even
            // when the candidate is the sentinel itself.
            if (mediaSaveViewModel.cacheRecentlyUri == null || mediaSaveViewModel.cacheRecentlyUri.equals(mediaSaveViewModel.unsetUri)) {
                mediaSaveViewModel.cacheRecentlySaveDir = mediaSaveViewModel.pictureSaveDir;
                mediaSaveViewModel.cacheRecentlyUri = newRecentlyUri;
                mediaSaveViewModel.recentlyUri.postValue(mediaSaveViewModel.cacheRecentlyUri);
                return;
            }
            boolean isExists = false;
            try {
                // Opening the cached Uri for reading is the existence test; any failure, such as a
                // deleted row, counts as missing, and the candidate replaces it.
                AssetFileDescriptor afd = mediaSaveViewModel.contentResolver.openAssetFileDescriptor(mediaSaveViewModel.cacheRecentlyUri, "r");
                if (afd != null) {
                    afd.close();
                    isExists = true;
                }
            } catch (Exception e) {
                isExists = false;
                e.printStackTrace();
            }
            if (isExists == false) {
                mediaSaveViewModel.cacheRecentlySaveDir = mediaSaveViewModel.pictureSaveDir;
                mediaSaveViewModel.cacheRecentlyUri = newRecentlyUri;
                mediaSaveViewModel.recentlyUri.postValue(mediaSaveViewModel.cacheRecentlyUri);
                return;
            }
            // If pictureSaveDir changed since the cache was set, the cached item belongs to
            // another folder, so the candidate wins without any date checks.
            if (mediaSaveViewModel.cacheRecentlySaveDir != null && !mediaSaveViewModel.cacheRecentlySaveDir.equals(mediaSaveViewModel.pictureSaveDir)) {
                mediaSaveViewModel.cacheRecentlySaveDir = mediaSaveViewModel.pictureSaveDir;
                mediaSaveViewModel.cacheRecentlyUri = newRecentlyUri;
                mediaSaveViewModel.recentlyUri.postValue(mediaSaveViewModel.cacheRecentlyUri);
                return;
            }
            boolean isTrashed = false;
            // Under scoped storage, a trashed cached item is replaced even when it is newer than
            // the candidate.
            if (mediaSaveViewModel.cacheRecentlyUri != null && CameraMediaUtils.useScopedStorage) {
                Cursor cursor = mediaSaveViewModel.context.getContentResolver().query(mediaSaveViewModel.cacheRecentlyUri, new String[]{MediaStore.MediaColumns.IS_TRASHED}, null, null, null);
                try {
                    if (cursor.moveToNext()) {
                        isTrashed = (cursor.getInt(0) == 1);
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
            // Otherwise the candidate must be strictly newer by isRecentlyUriNewer; on a tie the
            // cached Uri stays and nothing is posted.
            if (isTrashed == true || mediaSaveViewModel.isRecentlyUriNewer(newRecentlyUri)) {
                mediaSaveViewModel.cacheRecentlySaveDir = mediaSaveViewModel.pictureSaveDir;
                mediaSaveViewModel.cacheRecentlyUri = newRecentlyUri;
                mediaSaveViewModel.recentlyUri.postValue(mediaSaveViewModel.cacheRecentlyUri);
            }
        }
    }

    /**
     * Coalesces requests: pending work on the handler is cleared before one query job is queued,
     * so a burst of observer callbacks leads to a single query.
     */
    public final void refreshRecentlyUri() {
        handler.removeCallbacksAndMessages(null);
        handler.obtainMessage(1, new Runnable() {
            @Override
            public void run() {
                // Without READ_EXTERNAL_STORAGE nothing is queried, and recentlyUri keeps its
                // value.
                boolean hasPermission = context != null && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                // Do not query if we don't have permission
                if (!hasPermission) {
                    return;
                }
                // Stays unsetUri when pictureSaveDir is null or neither query finds a row, and it
                // can then replace the cached Uri.
                Uri newUri = unsetUri;
                // Request latest uri from MediaStore if pictureSaveDir is not null.
                if (pictureSaveDir != null) {
                    int imageId = 0;
                    long imageDateTaken = 0;
                    long imageDateModified = 0;
                    int videoId = 0;
                    long videoDateTaken = 0;
                    long videoDateModified = 0;
                    boolean isPicture=false;//媒体文件存取在此路径下是否是图片
                    boolean isVideo=false;//媒体文件存取在此路径下是否是视频
                    // bucket_id must equal the hash of pictureSaveDir. With
                    // scoped storage, trashed rows are also excluded.
                    String SELECTION = "bucket_id = ?";
                    if(CameraMediaUtils.useScopedStorage) {
                        SELECTION =  "bucket_id = ? AND is_trashed = ?";
                    }
                    String[] SELECTION_ARGS=null;
                    if(!CameraMediaUtils.useScopedStorage) {
                        SELECTION_ARGS = new String[]{String.valueOf(bucketHash(pictureSaveDir))};
                    }else {
                        SELECTION_ARGS = new String[]{String.valueOf(bucketHash(pictureSaveDir)),"0"};
                    }
                    // Sorts newest first. It uses datetaken when that is positive; otherwise it
                    // uses date_modified scaled by a power of ten chosen by its digit count, so
                    // the value lines up with thirteen-digit numbers. For example, date_modified
                    // 1234567890 has ten digits, falls in the 1000000000 band and becomes
                    // 1234567890000. Values below 10, or with thirteen or more digits, are used
                    // unchanged, and ties fall back to the larger _id.
                    String sortOrder = " case when datetaken > 0 then datetaken else (case " +
                            "when (date_modified >= 10 and date_modified < 100) then date_modified * 100000000000 " +
                            "      when (date_modified >= 100 and date_modified < 1000) then date_modified * 10000000000 " +
                            "      when (date_modified >= 1000 and date_modified < 10000) then date_modified * 1000000000 " +
                            "      when (date_modified >= 10000 and date_modified < 100000) then date_modified * 100000000 " +
                            "      when (date_modified >= 100000 and date_modified < 1000000) then date_modified * 10000000 " +
                            "      when (date_modified >= 1000000 and date_modified < 10000000) then date_modified * 1000000 " +
                            "      when (date_modified >= 10000000 and date_modified < 100000000) then date_modified * 100000 " +
                            "      when (date_modified >= 100000000 and date_modified < 1000000000) then date_modified * 10000 " +
                            "      when (date_modified >= 1000000000 and date_modified < 10000000000) then date_modified * 1000 " +
                            "      when (date_modified >= 10000000000 and date_modified < 100000000000) then date_modified * 100 " +
                            "      when (date_modified >= 100000000000 and date_modified < 1000000000000) then date_modified * 10 " +
                            "      else date_modified end)   end  desc" +
                            " ,_id desc";
                    // Only the first row is read, which is the newest image in the bucket; a null
                    // cursor or an empty result leaves isPicture false.
                    Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION,
                            SELECTION, SELECTION_ARGS, sortOrder);
                    try (Cursor c = cursor) {
                        if (c != null && c.moveToFirst()) {
                            imageId = c.getInt(0);
                            imageDateTaken = c.getLong(1);
                            imageDateModified = c.getLong(2);
                            isPicture=true;
                        }
                    }
                    // Runs the same selection and order against the video collection.
                    cursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, PROJECTION,
                            SELECTION, SELECTION_ARGS, sortOrder);
                    try (Cursor c = cursor) {
                        if (c != null && c.moveToFirst()) {
                            videoId = c.getInt(0);
                            videoDateTaken = c.getLong(1);
                            videoDateModified = c.getLong(2);
                            isVideo=true;
                        }
                    }
                    // When both kinds are found, positive date_taken values on both sides decide,
                    // with ties going to the larger id and an equal id to the image. Otherwise the
                    // raw date_modified values decide and the image wins ties. For example, an
                    // image date_taken of 0 against a video date_taken of 5000 falls back to
                    // date_modified.
                    if(isPicture&&isVideo) {
                        if (imageDateTaken > 0 && videoDateTaken > 0) {
                            if (imageDateTaken > videoDateTaken) {
                                newUri = Uri.withAppendedPath(
                                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
                            } else if (imageDateTaken < videoDateTaken) {
                                newUri = Uri.withAppendedPath(
                                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI, String.valueOf(videoId));
                            } else {
                                if (imageId >= videoId) {
                                    newUri = Uri.withAppendedPath(
                                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
                                } else {
                                    newUri = Uri.withAppendedPath(
                                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI, String.valueOf(videoId));
                                }
                            }
                        } else {
                            if (imageDateModified >= videoDateModified) {
                                newUri = Uri.withAppendedPath(
                                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));

                            } else {
                                newUri = Uri.withAppendedPath(
                                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI, String.valueOf(videoId));
                            }
                        }
                    }else if(isPicture) {
                        newUri = Uri.withAppendedPath(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
                    }else if(isVideo) {
                        newUri = Uri.withAppendedPath(
                                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, String.valueOf(videoId));
                    }
                }
                if(newUri==null) {
                    return;
                }
                // Runs on the handler thread; updateRecentlyUri decides whether recentlyUri is
                // posted.
                updateRecentlyUri(MediaSaveViewModel.this, newUri);
            }
        }).sendToTarget();
        handler.sendEmptyMessage(2);
    }

    public final RunnableHandler handler;

    /**
     * Runs the Runnable carried in msg.obj for what 1 on the looper's thread; any other what, or
     * an obj that is not a Runnable, does nothing.
     */
    public static class RunnableHandler extends Handler {
        public RunnableHandler(@NonNull Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                Object object = msg.obj;
                if (object instanceof Runnable) {
                    ((Runnable) object).run();
                }
            }
        }
    }

    /**
     * Compares the candidate and cached rows by date_taken when both are positive and by
     * date_modified otherwise, and returns true only if the candidate is strictly later. A row
     * that cannot be read keeps zeros, and any exception returns false, so the cache is kept.
     * cacheRecentlyUri must be non-null here; updateRecentlyUri checks that before calling.
     */
    public final boolean isRecentlyUriNewer(Uri recentlyUri) {
        try {
            // unsetUri as the candidate counts as newer, so finding nothing in the folder can
            // replace a cached item.
            if (recentlyUri.equals(unsetUri)) {
                return true;
            }
            long cacheRecentlyDateTaken = 0;
            long cacheRecentlyDateModify = 0;
            long recentlyDateTaken = 0;
            long recentlyDateModify = 0;

            Cursor cursor = context.getContentResolver().query(cacheRecentlyUri, new String[]{MediaStore.MediaColumns.DATE_TAKEN, MediaStore.MediaColumns.DATE_MODIFIED}, null, null, null);
            try (Cursor c = cursor) {
                if (c != null && c.moveToNext()) {
                    cacheRecentlyDateTaken = c.getLong(0);
                    cacheRecentlyDateModify = c.getLong(1);
                }
            }
            cursor = context.getContentResolver().query(recentlyUri, new String[]{MediaStore.MediaColumns.DATE_TAKEN, MediaStore.MediaColumns.DATE_MODIFIED}, null, null, null);
            try (Cursor c = cursor) {
                if (c != null && c.moveToNext()) {
                    recentlyDateTaken = c.getLong(0);
                    recentlyDateModify = c.getLong(1);
                }
            }
            Log.e("MediaSaveViewModel2", "cacheRecentlyDateTaken=" + cacheRecentlyDateTaken + "  recentlyDateTaken=" + recentlyDateTaken + "  " +
                    "cacheRecentlyDateModify=" + cacheRecentlyDateModify + "  recentlyDateModify=" + recentlyDateModify);
            if (cacheRecentlyDateTaken > 0 && recentlyDateTaken > 0) {
                return cacheRecentlyDateTaken < recentlyDateTaken;
            } else {
                return cacheRecentlyDateModify < recentlyDateModify;
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Receives the saved Uri, or null when the save produced no row or failed.
     */
    public interface UriCallback {
        void onResult(Uri uri);
    }

    /**
     * Maps both future outcomes onto one UriCallback call. A failure is reported as null, the same
     * value a save without a row gives, and a null callback is skipped.
     */
    public class CallbackAdapter<V extends Uri> implements FutureCallback<V> {
        public final UriCallback callback;

        public CallbackAdapter(UriCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(V result) {
            if (callback != null) {
                callback.onResult(result);
            }
        }

        @Override
        public void onFailure(Throwable t) {
            if (callback != null) {
                callback.onResult(null);
            }
        }

    }
}
