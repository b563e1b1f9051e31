/*
 * Shows the result of a save: a progress view, the saved picture or a failure image, a grid of
 * share targets and a banner ad, all themed by the host activity's background mode. onCreate fills
 * shareList with one target for each recognized app the package manager reports as installed, plus
 * an unconditional "More" entry, and builds the adapter that onViewCreated later binds, so the two
 * must run in that order. The saved content's location is held in the public savedUri field, which
 * showSavedImage, onShare, the play and zoom clicks and onSaveFailed all read. saveType picks
 * image or video handling, and onDestroyView releases the ad.
 */
package app.editor.ui2;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import app.editor.EditorActions;
import app.editor.EditorActions.BackgroundMode;
import app.editor.SaveView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.fenvaro.lib.photos.editor.activity.ZoomImageActivity;
import com.fenvaro.lib.photos.editor.widget.CircleProgressBar;
import com.fenvaro.lib.photos.editor.widget.MyGridLayoutManager;
import com.google.android.gms.ads.AdView;
import editor.adapters.ShareAdapter;
import editor.adapters.ShareAdapter.ShareListener;
import net.fenvaro.android.xmlparser.ads.AdsHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SaveFragment extends Fragment implements ShareListener, SaveView, View.OnClickListener {
   public AdView adView;
   public FrameLayout adContainer;
   public AppCompatImageView homeButton;
   public List<ShareTarget> shareList;
   public View maskView;
   public ImageView playButton;
   public CircleProgressBar progressBar;
   public RecyclerView shareListView;
   public ShareAdapter shareAdapter;
   public Uri savedUri;
   public String savingLabel;
   public TextView statusText;
   public int saveType;
   public ImageView savedImage;
   public ActivityOptions transitionOptions;
   public AppCompatImageView zoomIcon;
   public LinearLayout saveLayout;
   public EditorActions host;
   public AppCompatTextView shareText;
   public View leftLine;
   public View rightLine;
   public Toolbar toolbar;
   /**
    * Stays DEFAULT unless the activity implements EditorActions; DEFAULT leaves the layout's own
    * colors untouched.
    */
   public BackgroundMode styleMode = BackgroundMode.DEFAULT;
   /**
    * These defaults are replaced from resources only in WHITE mode; any other non-DEFAULT mode
    * applies them as they are in onViewCreated.
    */
   public int accentColor = -16777216;
   public int backgroundColor = -1;
   /**
    * Set by onSaveFailed; once it is true, tapping the saved image no longer opens the zoom view.
    */
   public boolean saveFailed = false;

   /**
    * Returns false when getContext() is null, and when the package manager has no entry for the name.
    */
   public final boolean isPackageInstalled(String packagename) {
      try {
         if (this.getContext() == null) {
            return false;
         } else {
            // No flags, so a package uninstalled but with its data kept does not count as installed.
            this.getContext().getPackageManager().getApplicationInfo(packagename, 0);
            return true;
         }
      } catch (PackageManager.NameNotFoundException e) {
         return false;
      }
   }

   @Override
   public void onAttach(Context context) {
      super.onAttach(context);
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // host stays null when the activity is not an EditorActions, which later turns off the home
      // button action and the theme lookup.
      FragmentActivity activity = this.getActivity();
      if (activity instanceof EditorActions) {
         this.host = (EditorActions) activity;
      }

      Resources resources = activity.getResources();
      this.shareList = new ArrayList<>();
      ShareTarget facebook;
      ShareTarget line;
      ShareTarget more;
      ShareTarget whatsapp;
      ShareTarget email;
      ShareTarget youtube = null;

      // Targets are added in this fixed order, and the grid shows them in this order. Each target
      // object is created even when its app is missing and it is not added.
      ShareTarget messenger = new ShareTarget(ar.selfie.beauty.camera.R.drawable.ic_share_messenger, "#00a3ff", ar.selfie.beauty.camera.R.string.editor_share_messenger, ar.selfie.beauty.camera.R.string.editor_share_packge_name_messenger);
      if (this.isPackageInstalled(resources.getString(ar.selfie.beauty.camera.R.string.editor_share_packge_name_messenger))) {
         this.shareList.add(messenger);
      }


      // saveType must be read here, before the video-only target check that depends on it.
      Bundle bundle = getArguments();
      if (bundle != null) {
         this.saveType = bundle.getInt("save_type", 0);
      }

      if (this.saveType == 1) {
         youtube = new ShareTarget(ar.selfie.beauty.camera.R.drawable.ic_share_youtube, "#e53824", ar.selfie.beauty.camera.R.string.editor_share_youtube, ar.selfie.beauty.camera.R.string.editor_share_packge_name_youtube);
         if (this.isPackageInstalled(resources.getString(ar.selfie.beauty.camera.R.string.editor_share_packge_name_youtube))) {
            this.shareList.add(youtube);
         }
      }

      facebook = new ShareTarget(ar.selfie.beauty.camera.R.drawable.ic_share_facebook, "#4267b2", ar.selfie.beauty.camera.R.string.editor_share_facebook, ar.selfie.beauty.camera.R.string.editor_share_packge_name_facebook);
      if (this.isPackageInstalled(resources.getString(ar.selfie.beauty.camera.R.string.editor_share_packge_name_facebook))) {
         this.shareList.add(facebook);
      }

      ShareTarget ins = new ShareTarget(ar.selfie.beauty.camera.R.drawable.ic_share_ins, "#e22c7e", ar.selfie.beauty.camera.R.string.editor_share_instagram, ar.selfie.beauty.camera.R.string.editor_share_packge_name_instagram);
      if (this.isPackageInstalled(resources.getString(ar.selfie.beauty.camera.R.string.editor_share_packge_name_instagram))) {
         this.shareList.add(ins);
      }

      whatsapp = new ShareTarget(ar.selfie.beauty.camera.R.drawable.ic_share_whatsapp, "#41e960", ar.selfie.beauty.camera.R.string.editor_share_whatsapp, ar.selfie.beauty.camera.R.string.editor_share_packge_name_whatsapp);
      if (this.isPackageInstalled(resources.getString(ar.selfie.beauty.camera.R.string.editor_share_packge_name_whatsapp))) {
         this.shareList.add(whatsapp);
      }

      line = new ShareTarget(ar.selfie.beauty.camera.R.drawable.ic_share_line, "#4ecd00", ar.selfie.beauty.camera.R.string.editor_share_line, ar.selfie.beauty.camera.R.string.editor_share_packge_name_line);
      if (this.isPackageInstalled(resources.getString(ar.selfie.beauty.camera.R.string.editor_share_packge_name_line))) {
         this.shareList.add(line);
      }

      email = new ShareTarget(ar.selfie.beauty.camera.R.drawable.ic_share_email, "#e12e39", ar.selfie.beauty.camera.R.string.editor_share_email, ar.selfie.beauty.camera.R.string.editor_share_packge_name_email);
      if (this.isPackageInstalled(resources.getString(ar.selfie.beauty.camera.R.string.editor_share_packge_name_email))) {
         this.shareList.add(email);
      }

      // A zero package-name resource marks the catch-all entry, for which onShare opens the system
      // chooser. It is always added, so the list is never empty.
      more = new ShareTarget(ar.selfie.beauty.camera.R.drawable.ic_share_more, "#787a7f", ar.selfie.beauty.camera.R.string.fenvaro_more_label, 0);
      this.shareList.add(more);
      this.shareAdapter = new ShareAdapter(activity, this.shareList);
      // The adapter reports taps back to this fragment through onShare.
      this.shareAdapter.shareListener = this;
      this.savingLabel = activity.getString(ar.selfie.beauty.camera.R.string.saving_image);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View root = inflater.inflate(ar.selfie.beauty.camera.R.layout.editor_fragment_save, container, false);
      // A clickable root takes any tap that reaches it, so taps do not pass through to views
      // behind the fragment.
      root.setOnClickListener(this);
      return root;
   }

   @Override
   public void onResume() {
      super.onResume();
      // zoomIcon is hidden when the zoom activity starts; showing it here brings it back after
      // returning from that activity.
      if (this.zoomIcon != null) {
         this.zoomIcon.setVisibility(View.VISIBLE);
      }
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      this.toolbar = view.findViewById(ar.selfie.beauty.camera.R.id.editor_save_toolBar);
      // Goes back through the activity when getActivity() is non-null, otherwise through a transaction on
      // getParentFragmentManager()'s manager.
      this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
         public void onClick(View v) {
            ComponentActivity activity = SaveFragment.this.getActivity();
            if (activity != null) {
               activity.onBackPressed();
            } else {
               FragmentManager manager = SaveFragment.this.getParentFragmentManager();
               androidx.fragment.app.FragmentTransaction transaction = manager.beginTransaction();
               transaction.remove(SaveFragment.this);
               transaction.commit();
            }

         }
      });
      this.shareListView = view.findViewById(ar.selfie.beauty.camera.R.id.editor_save_share_list);
      // Four columns per row. At most eight targets can be added, so the grid takes at most two
      // rows.
      MyGridLayoutManager layoutManager = new MyGridLayoutManager(this.getContext(), 4);
      this.shareListView.setLayoutManager(layoutManager);
      // With change animations off, an updated item is redrawn in place instead of cross-fading.
      androidx.recyclerview.widget.SimpleItemAnimator animator = (androidx.recyclerview.widget.SimpleItemAnimator) this.shareListView.getItemAnimator();
      animator.setSupportsChangeAnimations(false);
      this.shareListView.setAdapter(this.shareAdapter);
      this.statusText = view.findViewById(ar.selfie.beauty.camera.R.id.editor_save_text);
      this.progressBar = view.findViewById(ar.selfie.beauty.camera.R.id.editor_sava_progress);
      this.savedImage = view.findViewById(ar.selfie.beauty.camera.R.id.editor_saved_img);
      // Progress starts at 0%, and the progress bar's max of 100 matches this percentage scale.
      this.statusText.setText(this.savingLabel + " " + 0 + "%");
      this.playButton = view.findViewById(ar.selfie.beauty.camera.R.id.editor_save_video_play);
      this.playButton.setOnClickListener(this);
      this.progressBar.setMax(100);
      this.maskView = view.findViewById(ar.selfie.beauty.camera.R.id.editor_save_masking);
      this.homeButton = view.findViewById(ar.selfie.beauty.camera.R.id.editor_saved_home);
      this.homeButton.setOnClickListener(this);
      this.adContainer = view.findViewById(ar.selfie.beauty.camera.R.id.editor_bannerAd);
      AdsHelper adsHelper = AdsHelper.getInstance();
      // The returned banner is kept so onDestroyView can destroy it. requireContext throws if the
      // fragment is not attached.
      this.adView = adsHelper.loadBannerAd(this.requireContext(), this.adContainer, null);
      this.savedImage.setOnClickListener(this);
      this.zoomIcon = view.findViewById(ar.selfie.beauty.camera.R.id.iv_save_zoom_icon);
      this.saveLayout = view.findViewById(ar.selfie.beauty.camera.R.id.ll_save_fragment);
      this.shareText = view.findViewById(ar.selfie.beauty.camera.R.id.editor_save_share);
      this.leftLine = view.findViewById(ar.selfie.beauty.camera.R.id.editor_save_left_line);
      this.rightLine = view.findViewById(ar.selfie.beauty.camera.R.id.editor_save_right_line);
      // The mode is read once, when the view is created, so a later change in the host applies
      // only after the view is rebuilt.
      if (this.host != null) {
         this.styleMode = this.host.getAdjustState();
      }

      if (this.styleMode == BackgroundMode.WHITE) {
         this.accentColor = this.getResources().getColor(ar.selfie.beauty.camera.R.color.editor_white_mode_color);
         this.backgroundColor = this.getResources().getColor(ar.selfie.beauty.camera.R.color.editor_white);
      }

      // The adapter gets the same mode so the share items match the screen.
      this.shareAdapter.styleMode = this.styleMode;
      // In any mode other than DEFAULT, the navigation icon, home button, background, share text,
      // divider lines, mask, status text and progress bar are all recolored.
      if (this.styleMode != BackgroundMode.DEFAULT) {
         Drawable navigationIcon = this.toolbar.getNavigationIcon();
         if (navigationIcon != null) {
            // SRC_ATOP tints the icon's drawn pixels and keeps its shape and transparency.
            navigationIcon.setColorFilter(this.accentColor, PorterDuff.Mode.SRC_ATOP);
         }

         this.homeButton.setColorFilter(this.accentColor);
         this.saveLayout.setBackgroundColor(this.backgroundColor);
         this.shareText.setTextColor(this.getResources().getColor(ar.selfie.beauty.camera.R.color.editor_colorSaveShareView));
         int lineColor = this.getResources().getColor(ar.selfie.beauty.camera.R.color.editor_white_save_line_color);
         this.leftLine.setBackgroundColor(lineColor);
         this.rightLine.setBackgroundColor(lineColor);
         this.maskView.setBackgroundColor(this.accentColor);
         this.statusText.setTextColor(this.accentColor);
         this.progressBar.setPaintColor(this.getResources().getColor(ar.selfie.beauty.camera.R.color.editor_theme_color));
         this.progressBar.setDefaultColor(this.accentColor);
      }

   }

   /**
    * Marks the save as failed, hides the zoom icon and shows the failure image at size by size
    * pixels. When a file was written, it checks storage permission. With permission, it deletes
    * the file and the entry at savedUri, shows a failure toast and hands the path to the media
    * scanner with an empty callback. Without permission, it opens this app's settings page
    * instead.
    */
   public final void onSaveFailed(int size, File saved) {
      this.zoomIcon.setVisibility(View.INVISIBLE);
      this.saveFailed = true;
      RequestBuilder<Drawable> requestBuilder = Glide.with(this.getActivity()).load(ar.selfie.beauty.camera.R.drawable.ic_photo_save_failed).override(size, size).centerCrop();
      requestBuilder.into(this.savedImage);
      if (saved != null) {
         int writePerm = androidx.core.content.ContextCompat.checkSelfPermission(this.getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE");
         int readPerm = androidx.core.content.ContextCompat.checkSelfPermission(this.getActivity(), "android.permission.READ_EXTERNAL_STORAGE");
         boolean hasPermission = true;
         // Permission counts as missing only when both checks differ from 0, which is
         // PERMISSION_GRANTED. For example, write denied (-1) with read granted (0) leaves
         // hasPermission true.
         if (writePerm != 0 && readPerm != 0) {
            hasPermission = false;
         }

         Intent intent;
         if (!hasPermission) {
            // Without storage access, send the user to this app's settings page
            intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", this.getActivity().getApplicationContext().getPackageName(), null));
            this.startActivity(intent, null);
         }

         if (hasPermission) {
            // A SecurityException from either delete is shown as a toast, and the failure toast
            // and scan still run after it.
            try {
               saved.delete();
               if (this.requireContext().getContentResolver() != null) {
                  this.getActivity().getContentResolver().delete(savedUri, null, null);
               }
            } catch (SecurityException e) {
               Toast.makeText(this.getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            Toast.makeText(this.getActivity(), getResources().getString(ar.selfie.beauty.camera.R.string.fenvaro_save_video_failed_dlg_title), Toast.LENGTH_SHORT).show();
            MediaScannerConnection.OnScanCompletedListener scanCompletedListener = new MediaScannerConnection.OnScanCompletedListener() {
               @Override
               public void onScanCompleted(String path, Uri uri) {

               }
            };
            MediaScannerConnection.scanFile(getActivity(), new String[]{saved.getAbsolutePath()}, null, scanCompletedListener);
         }
      }
   }

   /**
    * Loads savedUri into the preview at size by size pixels, center-cropped. A thumbnail at 0.2 of
    * that size is drawn first, a placeholder shows while loading, and the failure image is used if
    * the load fails. It also shows the zoom icon again after onSaveFailed hid it.
    */
   public final void showSavedImage(int size) {
      this.zoomIcon.setVisibility(View.VISIBLE);
      RequestBuilder<Drawable> requestBuilder = Glide.with(this.getActivity()).load(savedUri).error(ar.selfie.beauty.camera.R.drawable.ic_photo_save_failed).placeholder(ar.selfie.beauty.camera.R.mipmap.icon_photo6).override(size, size).centerCrop().thumbnail(0.2F);
      requestBuilder.into(this.savedImage);
   }

   /**
    * Sends the saved picture (or video, by save type) to the chosen app; "More" lets the system
    * offer every app that takes it.
    */
   @Override
   public void onShare(ShareTarget target) {
      // Does nothing until savedUri is set, or once the fragment is detached.
      if (this.savedUri == null || this.getActivity() == null) {
         return;
      }
      Intent intent = new Intent(Intent.ACTION_SEND);
      intent.setType(this.saveType == 1 ? "video/*" : "image/*");
      intent.putExtra(Intent.EXTRA_STREAM, this.savedUri);
      // Grants the receiving app read access to the content URI it is given.
      intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
      // A non-zero package resource limits the intent to that one app. The "More" entry has 0, so
      // it is wrapped in a chooser that lists every app accepting the type.
      if (target.packageNameRes != 0) {
         intent.setPackage(this.getString(target.packageNameRes));
      } else {
         intent = Intent.createChooser(intent, null);
      }
      try {
         this.startActivity(intent);
      } catch (android.content.ActivityNotFoundException e) {
         Toast.makeText(this.getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
      }
   }

   @Override
   public void onClick(View v) {
      int id = v.getId();
      // Play sends an implicit intent whose action is this app's package name followed by a string
      // resource, so only activities that declare that exact action receive it.
      if (id == ar.selfie.beauty.camera.R.id.editor_save_video_play) {
         Context context = this.getContext();
         if (context != null && this.savedUri != null) {
            Intent intent = new Intent();
            String packageName = context.getPackageName();
            String videoAction = context.getString(ar.selfie.beauty.camera.R.string.editor_video_action);
            intent.setAction(packageName + videoAction);
            intent.putExtra("file_uri", this.savedUri);
            this.startActivity(intent, null);
         }
      } else if (id == ar.selfie.beauty.camera.R.id.editor_saved_home) {
         // Home passes the saved URI back to the host; without a host the tap does nothing.
         if (this.host != null) {
            this.host.setImageUri(this.savedUri);
         }
      } else if (id == ar.selfie.beauty.camera.R.id.editor_saved_img && !this.saveFailed && this.savedUri != null) {
         this.zoomIcon.setVisibility(View.INVISIBLE);
         this.transitionOptions = ActivityOptions.makeSceneTransitionAnimation(this.getActivity(), this.savedImage, "zoomImage");
         Intent intent = new Intent(this.getActivity(), ZoomImageActivity.class);
         intent.putExtra("savePath", this.savedUri.toString());
         intent.putExtra("key_style_type", this.styleMode.toString());
         this.startActivityForResult(intent, 1, this.transitionOptions.toBundle());
      }

   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      // The ad is destroyed and both references are dropped with the view, so a rebuilt view loads
      // a fresh banner in onViewCreated.
      if (this.adView != null) {
         this.adView.destroy();
         this.adView = null;
      }

      if (this.adContainer != null) {
         this.adContainer.removeAllViews();
         this.adContainer = null;
      }

   }

   /**
    * One share-grid entry: icon, label and package-name string resources plus a hex color string,
    * where a packageNameRes of 0 marks the chooser entry. As a non-static inner class, each
    * instance holds a reference to its fragment.
    */
   public class ShareTarget {
      public int iconRes;
      public String colorHex;
      public int labelRes;
      public int packageNameRes;

      public ShareTarget(int iconRes, String colorHex, int labelRes, int packageNameRes) {
         this.iconRes = iconRes;
         this.colorHex = colorHex;
         this.labelRes = labelRes;
         this.packageNameRes = packageNameRes;
      }
   }
}
