/*
 * Shows a horizontal strip of crop presets, each an icon with a label. onCreate fills the
 * nine-entry preset list and works out the item width. onViewCreated attaches a horizontal
 * LinearLayoutManager and a PresetAdapter over that same list. The adapter sizes each inflated
 * item to itemWidth and binds its string and drawable resources; since itemWidth is set in
 * onCreate, it is ready before any view holder is created.
 */
package app.crop;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ar.selfie.beauty.camera.R;

public class CropPresetFragment extends Fragment {
	public List<CropPreset> presets;

	public RecyclerView presetList;
	public int itemWidth;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		WindowManager wm = (WindowManager) requireContext().getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		// A fifth of the screen width, so five items fill the strip; on a 1080-pixel-wide screen
		// each item is 216 pixels.
		itemWidth = metrics.widthPixels / 5;

		presets = new ArrayList<CropPreset>();

		CropPreset original = new CropPreset(0, R.string.fit_original, R.drawable.ic_crop_origin);
		CropPreset free = new CropPreset(0, R.string.imgprocs_cropFree, R.drawable.ic_crop_free);
		CropPreset dinA = new CropPreset(0, R.string.imgprocs_cropDin, R.drawable.ic_crop_din);
		CropPreset square = new CropPreset(0, R.string.imgprocs_cropSquare, R.drawable.ic_crop_square);
		CropPreset landscape =
			new CropPreset(0, R.string.imgprocs_cropLandscape, R.drawable.ic_crop_landscape);
		CropPreset classic = new CropPreset(0, R.string.imgprocs_crop32, R.drawable.ic_crop32);
		CropPreset tv = new CropPreset(0, R.string.imgprocs_crop54, R.drawable.ic_crop54);
		CropPreset movie = new CropPreset(0, R.string.imgprocs_crop75, R.drawable.ic_crop75);
		CropPreset hd = new CropPreset(0, R.string.imgprocs_crop169, R.drawable.ic_crop169);
		// The adapter shows presets in this insertion order, so position 0 is original and
		// position 8 is hd.
		presets.add(original);
		presets.add(free);
		presets.add(dinA);
		presets.add(square);
		presets.add(landscape);
		presets.add(classic);
		presets.add(tv);
		presets.add(movie);
		presets.add(hd);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.imgprocs_fragment_crop_preset, container, false);
	}

	@Override
	public void onViewCreated(View rootView, Bundle savedInstanceState) {
		presetList = (RecyclerView) rootView.findViewById(R.id.imgprocs_cropPresetRecyclerView);

		presetList.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false));
		// The adapter holds the same list instance as the fragment, not a separate one.
		PresetAdapter adapter = new PresetAdapter(requireContext(), presets);
		presetList.setAdapter(adapter);
	}

	/**
	 * Pairs a label string resource id with an icon drawable resource id for one list item.
	 */
	public final class CropPreset {

		public final int iconRes;
		public final int labelRes;

		public CropPreset(int id, int labelRes, int iconRes) {
			this.iconRes = iconRes;
			this.labelRes = labelRes;
		}
	}

	/**
	 * Looks up the label and icon views once per inflated item and registers itself as that item's
	 * click listener.
	 */
	public class PresetViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		public ImageView icon;
		public TextView label;

		public PresetViewHolder(View v) {
			super(v);

			label = (TextView) v.findViewById(R.id.imgprocs_cropPresetItemText);
			icon = (ImageView) v.findViewById(R.id.imgprocs_cropPresetItemIcon);
			v.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			getAdapterPosition();
		}
	}

	public class PresetAdapter extends RecyclerView.Adapter {

		public final LayoutInflater inflater;
		public final List<CropPreset> presets;

		public PresetAdapter(Context context, List<CropPreset> presets) {
			inflater = LayoutInflater.from(context);
			this.presets = presets;
		}

		@Override
		public int getItemCount() {
			// A null list yields an empty strip instead of an exception.
			return presets != null ? presets.size() : 0;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			// The cast holds because onCreateViewHolder only ever creates PresetViewHolder
			// instances.
			PresetViewHolder h = (PresetViewHolder) holder;
			CropPreset p = presets.get(position);
			h.label.setText(p.labelRes);
			h.icon.setImageResource(p.iconRes);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
			View v = inflater.inflate(R.layout.imgprocs_item_crop_preset, viewGroup, false);
			// Overrides the inflated layout width so every item is exactly itemWidth pixels wide.
			v.getLayoutParams().width = itemWidth;
			return new PresetViewHolder(v);
		}
	}
}
