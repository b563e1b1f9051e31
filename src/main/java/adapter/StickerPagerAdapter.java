/*
 * Builds the pages of a sticker pager from the public groups list. Page 0 is a
 * StickerCustomFragment configured through style arguments, and each later page is a GroupFragment
 * that finds its group by name. A GroupFragment lists that group's downloaded stickers from
 * StickerViewModel in a four-column grid and, on a tap, passes the Sticker to the hosting activity
 * when it is a FragmentHost. Because getItemPosition answers POSITION_NONE, any
 * notifyDataSetChanged rebuilds every page from the current groups.
 */
package adapter;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fenvaro.lib.photos.mivarex.view.StickerRecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.callbacks.FragmentHost;
import app.mivarex.StickerCustomFragment;
import app.sticker.database.StickerViewModel;
import model.Sticker;
import model.StickerGroup;

/**
 * Pages of the sticker panel: page 0 the user-made stickers, then one page per downloaded group with its
 * stickers; a tap on a sticker hands it to the editor (FragmentHost.setListener).
 */
public class StickerPagerAdapter extends FragmentStatePagerAdapter {
    public List<StickerGroup> groups;
    public String themeName = "DEFAULT";
    public int tintColor = Color.BLACK;
    public int backgroundColor = Color.WHITE;

    public StickerPagerAdapter(FragmentManager manager) {
        // Only the visible page is resumed; the others are held at started at most.
        super(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public int getCount() {
        // The first entry of groups is counted as a page but never read, so groups [A, B] give the
        // custom page plus one page for B.
        return groups != null ? groups.size() : 0;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Every existing page is treated as gone on each data change, so pages are recreated and a
        // changed groups list leaves no stale pages.
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        Bundle args = new Bundle();
        Fragment fragment;
        if (position == 0) {
            fragment = new StickerCustomFragment();
            // Passed as arguments so that a page recreated by the fragment manager keeps the same
            // style.
            args.putString("key_type_style", themeName);
            args.putInt("key_dark_color", tintColor);
            args.putInt("key_bright_color", backgroundColor);
        } else {
            fragment = new GroupFragment();
            // Only the group's fileName is passed; the page looks up its own stickers.
            args.putString("groupName", groups.get(position).fileName);
        }
        fragment.setArguments(args);
        return fragment;
    }

    /** One downloaded group's stickers, four a row. */
    public static class GroupFragment extends Fragment {
        /**
         * Kept on the fragment and replaced wholesale on each database emission.
         */
        public final List<Sticker> stickers = new ArrayList<>();

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            StickerRecyclerView list = new StickerRecyclerView(inflater.getContext(), null);
            // Four columns, matching the quarter-width cells that the adapter below creates.
            list.setLayoutManager(new GridLayoutManager(inflater.getContext(), 4));
            return list;
        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            RecyclerView list = (RecyclerView) view;
            RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                @NonNull
                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                    AppCompatImageView image = new AppCompatImageView(parent.getContext());
                    // A quarter of the list width once it is laid out; before that the cell wraps
                    // its content.
                    int size = parent.getWidth() > 0 ? parent.getWidth() / 4 : ViewGroup.LayoutParams.WRAP_CONTENT;
                    image.setLayoutParams(new RecyclerView.LayoutParams(size, size));
                    RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(image) {
                    };
                    image.setOnClickListener(v -> {
                        int position = holder.getAdapterPosition();
                        // The position is read at tap time. Nothing happens if the activity is not
                        // a FragmentHost.
                        if (position != RecyclerView.NO_POSITION && getActivity() instanceof FragmentHost) {
                            ((FragmentHost) getActivity()).setListener(stickers.get(position));
                        }
                    });
                    return holder;
                }

                @Override
                public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                    // Tied to this fragment's lifecycle, so loads stop along with it.
                    Glide.with(GroupFragment.this).load(stickers.get(position).localPath).into((AppCompatImageView) holder.itemView);
                }

                @Override
                public int getItemCount() {
                    return stickers.size();
                }
            };
            list.setAdapter(adapter);
            // A fragment without arguments queries with a null group name.
            String groupName = getArguments() != null ? getArguments().getString("groupName") : null;
            // create builds a new StickerViewModel on every view creation rather than taking one
            // from a store.
            ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().getApplication())
                    .create(StickerViewModel.class).getStickers(groupName)
                    .observe(getViewLifecycleOwner(), groupStickers -> {
                        stickers.clear();
                        for (Sticker sticker : groupStickers) {
                            // Stickers that are not yet downloaded are left out, because the cells
                            // load only localPath.
                            if (sticker.downloaded) {
                                stickers.add(sticker);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    });
        }
    }
}
