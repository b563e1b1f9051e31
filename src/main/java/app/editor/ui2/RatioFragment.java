/*
 * Shows the nine aspect ratios as a horizontal list of icons and reports a tapped ratio to the
 * host activity. onCreate takes the listeners and theme from the activity. onViewCreated builds
 * the list, restores a selection from the radioSelectPosition argument and applies the theme
 * background. The adapter and view holder share the selectedPosition and previousPosition fields,
 * so a tap can redraw both the newly selected and the formerly selected icon.
 */
package app.editor.ui2;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.editor.EditorActions;
import app.editor.EffectListener;
import app.editor.result.AspectRatio;

import ar.selfie.beauty.camera.R;

public class RatioFragment extends Fragment {

    /**
     * Set only when the host activity implements EffectListener; it then receives every tap
     * directly.
     */
    public EffectListener secondRatioListener;
    /**
     * Set only when the host activity implements EditorActions; it supplies the theme and the
     * style tool that also receives taps.
     */
    public EditorActions ratioListener;

    public RecyclerView ratioList;
    public RatioAdapter ratioAdapter;
    public RelativeLayout mainLayout;
    /**
     * The index in this array is the position sent to the listeners with each ratio, so reordering
     * it changes those positions.
     */
    public final AspectRatio[] ratios = {
            AspectRatio.OneToOne,
            AspectRatio.TwoToThree,
            AspectRatio.ThreeToTwo,
            AspectRatio.ThreeToFour,
            AspectRatio.FourToThree,
            AspectRatio.FourToFive,
            AspectRatio.FiveToFour,
            AspectRatio.NineToSixteen,
            AspectRatio.SixteenToNine
    };
    public EditorActions.BackgroundMode theme = EditorActions.BackgroundMode.DEFAULT;
    /**
     * Used only when the theme is not DEFAULT; it stays white unless the theme is WHITE.
     */
    public int backgroundColor = Color.WHITE;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);

        final FragmentActivity parentActivity = getActivity();
        // Either listener stays null when the activity lacks that interface, so every later use
        // checks for null.
        if (parentActivity instanceof EditorActions) {
            ratioListener = (EditorActions)parentActivity;
        }

        if (parentActivity instanceof EffectListener) {
            secondRatioListener = (EffectListener) parentActivity;
        }

        // Without an EditorActions host the theme stays DEFAULT and no background is applied.
        if (ratioListener != null) {
            theme = ratioListener.getAdjustState();
        }

        // Only WHITE changes the color; any other non-default theme still gets the background at
        // onViewCreated, but in plain Color.WHITE.
        if (theme == EditorActions.BackgroundMode.WHITE) {
            getResources().getColor(R.color.editor_white_mode_color);
            backgroundColor = getResources().getColor(R.color.editor_white);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.editor_fragment_ratio, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        ratioList = view.findViewById(R.id.editor_ratio_listView);
        mainLayout = view.findViewById(R.id.editor_ratio_main);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        ratioList.setLayoutManager(layoutManager);

        // The adapter holds a reference to the same ratios array.
        ratioAdapter = new RatioAdapter(getContext(), ratios);
        ratioList.setAdapter(ratioAdapter);

        final Bundle bundle = getArguments();
        // Without arguments selectedPosition stays -1 and no icon is drawn as selected.
        if (bundle != null) {
            final int radioSelectPosition = bundle.getInt("radioSelectPosition", 0);
            ratioAdapter.selectedPosition = radioSelectPosition;
            // Example: a radioSelectPosition of 3 rebinds item 3, ThreeToFour, with its selected
            // icon.
            ratioAdapter.notifyItemRangeChanged(radioSelectPosition, 1, null);
        }

        if (theme != EditorActions.BackgroundMode.DEFAULT) {
            mainLayout.setBackgroundColor(backgroundColor);
        }

    }

    public class RatioAdapter extends RecyclerView.Adapter {

        /**
         * -1 means nothing is selected; previousPosition holds the last position bound as
         * selected, so a tap can redraw it unselected.
         */
        public int selectedPosition = -1;
        public int previousPosition = -1;

        public final LayoutInflater inflater;
        public AspectRatio[] ratioItems;

        public RatioAdapter(Context context, AspectRatio[] items) {
            inflater = LayoutInflater.from(context);
            ratioItems = items;
        }

        @Override
        public int getItemCount() {
            return ratioItems != null ? ratioItems.length : 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View view = inflater.inflate(R.layout.editor_ratio_list_item, parent, false);
            return new RatioViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            RatioViewHolder ratioHolder = (RatioViewHolder) holder;
            AspectRatio item = ratioItems[position];

            // Binding the selected row records it as previousPosition, which the next tap uses to
            // clear it.
            if(selectedPosition == position){
                previousPosition = selectedPosition;
                ratioHolder.icon.setImageResource(item.resSelectIconId);
            } else {
                ratioHolder.icon.setImageResource(item.resIconId);
            }

        }

    }

    public class RatioViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public final ImageView icon;

        public RatioViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.editor_ratio_icon);
            icon.setOnClickListener(this);
            // Non-default themes get the white ripple background, set once when each holder is
            // created.
            if (theme != EditorActions.BackgroundMode.DEFAULT) {
                icon.setBackgroundResource(R.drawable.editor_radio_ripple_bg_white);
            }
        }

        @Override
        public void onClick(View view) {

            // NO_POSITION occurs while the item is being removed or before layout catches up, so
            // the tap is ignored.
            int position = getBindingAdapterPosition();
            if(position == RecyclerView.NO_POSITION)
                return;

            if (ratioAdapter != null){

                AspectRatio ratioValue = ratioAdapter.ratioItems[position];

                if (ratioListener != null){
                    // The style tool may be absent, in which case only secondRatioListener is
                    // told.
                    EffectListener effectListener = ratioListener.getStyleTool();
                    if (effectListener != null){
                        effectListener.applyEffect(position, ratioValue);
                    }
                }

                if (secondRatioListener != null) {
                    secondRatioListener.applyEffect(position, ratioValue);
                }

                // Example: with item 2 selected, tapping item 5 sets selectedPosition to 5 and
                // redraws 5 and then 2; previousPosition is still 2 here, because rebinding
                // happens later during layout.
                ratioAdapter.selectedPosition = position;
                ratioAdapter.notifyItemChanged(position);
                ratioAdapter.notifyItemChanged(ratioAdapter.previousPosition);
            }
        }
    }
}
