/*
 * Sticker picker panel for an editor: a horizontal tab strip above a ViewPager, with one entry per
 * downloaded StickerGroup plus a synthetic "custom" group at index 0. A Room live query on
 * StickerGroup feeds both adapters, and tab clicks, page swipes and selectGroup keep the tab
 * highlight and the current page in step. The panel slides out of sight and back by translating
 * the pager and tab row by the pager's height, tracked by the expanded flag. The shop button
 * starts MivaRexActivity with request 2, whose returned group name is selected; request 1 turns a
 * returned image path into a Sticker for the host. Cancel and confirm hand control back to the
 * FragmentHost activity.
 */
package app.mivarex;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.fenvaro.lib.photos.mivarex.activity.MivaRexActivity;
import com.fenvaro.lib.photos.mivarex.view.StickerRecyclerView;

import java.util.List;

import adapter.StickerPagerAdapter;
import app.callbacks.FragmentHost;
import app.callbacks.RefreshCallback;
import app.sticker.database.ShopGroupsQuery;
import androidx.room.RoomSQLiteQuery;
import app.sticker.database.StickerDaoImpl;
import app.sticker.database.StickerViewModel;
import model.Sticker;
import model.StickerGroup;

public class StickerFragment extends Fragment implements View.OnClickListener, RefreshCallback {

    /**
     * Position of the synthetic "custom" group in both adapters; real groups start at index 1.
     */
    public static final int DEFAULT_INDEX = 0;
    public AppCompatTextView titleText;
    public AppCompatImageButton shopButton, cancelButton, confirmButton;
    public AppCompatImageView stretchButton;
    public ConstraintLayout bottomTab;
    public RelativeLayout tabLayout;
    public ViewPager viewPager;
    public RecyclerView tabList;
    public StickerPagerAdapter pagerAdapter;
    public StickerTabAdapter tabAdapter;
    /**
     * Read from arguments; false hides the stretch button.
     */
    public boolean stretchVisible = true;
    /**
     * True while the pager and tab row sit at rest; expandPanel slides them away and sets it
     * false, collapsePanel brings them back and sets it true.
     */
    public boolean expanded = true;
    /**
     * One list object shared by both adapters after each query result, with the custom group
     * inserted at DEFAULT_INDEX.
     */
    public List<StickerGroup> stickerGroups;
    /**
     * Any value other than "DEFAULT" turns on tinting with tintColor and backgroundColor; all
     * three are read in onViewCreated and by the tab adapter, so they must be set before the view
     * is created.
     */
    public String themeName = "DEFAULT";
    public int tintColor = Color.BLACK;
    public int backgroundColor = Color.WHITE;
    /**
     * Host activity when it implements FragmentHost, otherwise null; while null, picked photos and
     * the cancel and confirm clicks are ignored.
     */
    public FragmentHost listener;
    /**
     * Group to select once data is available; comes from arguments or the shop result and is
     * cleared by the observer after it is applied.
     */
    public String groupName;
    /**
     * Makes the default selection of index 1 happen only on the first result that arrives without
     * a requested group.
     */
    public boolean firstLoad = true;

    // 更新 “拉伸” icon
    public final void updateStretchIcon() {
        // Reads expanded, so callers flip the flag first and call this afterwards.
        if (stretchButton != null) {
            stretchButton.setImageResource(expanded ? ar.selfie.beauty.camera.R.mipmap.sticker_ic_1
                    : ar.selfie.beauty.camera.R.mipmap.editor_ic_2);
        }
    }

    public final void expandPanel() {
        if (viewPager != null) {
            // Animates from 0 to the pager's height over 500 ms, e.g. a 600 px tall pager moves
            // both views 600 px down. expanded changes at once, not when the animation ends;
            // tabLayout must already be set.
            ValueAnimator animator = ValueAnimator.ofFloat(0, 1.0f * viewPager.getHeight());
            animator.setDuration(500);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animator.getAnimatedValue();
                    viewPager.setTranslationY(value);
                    tabLayout.setTranslationY(value);
                }
            });
            animator.start();
            expanded = false;
        }
    }

    public final void collapsePanel() {
        if (viewPager != null) {
            // Always starts from the full pager height, whatever the current translation, and ends
            // at 0.
            ValueAnimator animator = ValueAnimator.ofFloat(1.0f * viewPager.getHeight(), 0);
            animator.setDuration(500);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animator.getAnimatedValue();
                    viewPager.setTranslationY(value);
                    tabLayout.setTranslationY(value);
                }
            });
            animator.start();
            expanded = true;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results carrying data are handled.
        if (resultCode != Activity.RESULT_OK || data == null) return;

        // 选择相册
        if (requestCode == 1) {
            // Only the first picked path is used; the sticker is marked type 2 with that path as
            // localPath and handed to the host through setListener.
            List<String> paths = data.getStringArrayListExtra("key-select-paths");
            if (paths != null && !paths.isEmpty()) {
                String path = paths.get(0);
                Sticker sticker = new Sticker(0, "sticker", path);
                sticker.type = 2;
                sticker.localPath = path;

                if (listener != null) {
                    listener.setListener(sticker);
                }
            }
        } else if (requestCode == 2) {// 下载贴图
            // The name is also kept in groupName, so the next observer run selects it again and
            // then clears it.
            groupName = data.getStringExtra("key-group-name");
            selectGroup(groupName);
        }
    }

    /**
     * Linear search on fileName where the first match wins. With no match the index stays 1, the
     * first real group after the custom one, e.g. a name absent from a list of five selects
     * position 1. stickerGroups is only set inside the observer, which also creates tabAdapter, so
     * a non-null list means both pager and tab adapter exist.
     */
    public final void selectGroup(String name) {
        if (stickerGroups != null && name != null) {
            // 找不到时默认选中第一个已下载的组
            int index = 1;
            for (int i = 0; i < stickerGroups.size(); i++) {
                StickerGroup group = stickerGroups.get(i);
                if (name.equals(group.fileName)) {
                    index = i;
                    break;
                }
            }
            viewPager.setCurrentItem(index, false);
            tabAdapter.setSelected(index);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Defaults: stretch button visible, no requested group.
            stretchVisible = arguments.getBoolean("key-stretch-image-visible", true);
            groupName = arguments.getString("key-group-name");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(ar.selfie.beauty.camera.R.layout.sticker_fragment_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        shopButton = view.findViewById(ar.selfie.beauty.camera.R.id.sticker_shop);
        shopButton.setOnClickListener(this);
        cancelButton = view.findViewById(ar.selfie.beauty.camera.R.id.sticker_cancel);
        cancelButton.setOnClickListener(this);
        confirmButton = view.findViewById(ar.selfie.beauty.camera.R.id.sticker_confirm);
        confirmButton.setOnClickListener(this);
        tabLayout = view.findViewById(ar.selfie.beauty.camera.R.id.sticker_tab_layout);
        titleText = view.findViewById(ar.selfie.beauty.camera.R.id.editor_sticker_title);
        bottomTab = view.findViewById(ar.selfie.beauty.camera.R.id.editor_sticker_bottom_tab);

        tabList = view.findViewById(ar.selfie.beauty.camera.R.id.sticker_tab_list);
        stretchButton = view.findViewById(ar.selfie.beauty.camera.R.id.sticker_stretch);
        stretchButton.setOnClickListener(this);

        StickerRecyclerView recyclerView = view.findViewById(ar.selfie.beauty.camera.R.id.sticker_custom_recycler);

        if (!stretchVisible) {
            stretchButton.setVisibility(View.GONE);
        }
        viewPager = view.findViewById(ar.selfie.beauty.camera.R.id.sticker_view_pager);

        // Swiping to a page scrolls the tab strip to it and moves the highlight.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (tabList != null) {
                    tabList.smoothScrollToPosition(position);
                }
                if (tabAdapter != null) {
                    tabAdapter.setSelected(position);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The child fragment manager makes the page fragments owned by this fragment.
        pagerAdapter = new StickerPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        // Change animations are off so notifyItemChanged on a highlight switch redraws the row
        // without a cross-fade; the cast relies on the animator being a SimpleItemAnimator.
        RecyclerView.ItemAnimator itemAnimator = tabList.getItemAnimator();
        if (itemAnimator != null) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        tabList.setLayoutManager(manager);

        Activity activity = getActivity();
        if (activity != null) {
            if (activity instanceof FragmentHost) {
                listener = (FragmentHost) activity;
            }
            // As in the shop screen, create makes a new StickerViewModel per call.
            ViewModelProvider.AndroidViewModelFactory factory = ViewModelProvider.AndroidViewModelFactory.getInstance(activity.getApplication());
            StickerViewModel stickerViewModel = factory.create(StickerViewModel.class);
            StickerDaoImpl dao = (StickerDaoImpl) stickerViewModel.getDatabase();
            // 看看已经下载的 sticker 列表
            RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM StickerGroup WHERE downloaded = 1 ORDER BY type , position, downloadTime DESC", 0);
            // Only downloaded groups, ordered by type, then position, then newest download first;
            // the live data re-runs the query on every StickerGroup change.
            dao.__db.getInvalidationTracker().createLiveData(new String[]{"StickerGroup"}, false, new ShopGroupsQuery(dao, query)).observe(getViewLifecycleOwner(), new Observer<List<StickerGroup>>() {
                @Override
                public void onChanged(List<StickerGroup> stickerGroupList) {
                    if (stickerGroupList != null) {
                        // 构建“自定义”组
                        StickerGroup customGroup = new StickerGroup(-1, null, "custom");
                        // The result list is changed in place by inserting the custom group at
                        // index 0, so three downloaded groups become four tabs and four pages.
                        stickerGroups = stickerGroupList;
                        stickerGroups.add(DEFAULT_INDEX, customGroup);
                        pagerAdapter.groups = stickerGroups;
                        pagerAdapter.notifyDataSetChanged();
                        Context context = getContext();
                        // The tab adapter needs the list, so it is created on the first result;
                        // later results swap in the new list and redraw.
                        if (tabAdapter == null) {
                            tabAdapter = new StickerTabAdapter(context, Glide.with(StickerFragment.this), stickerGroups);
                            tabList.setAdapter(tabAdapter);
                        } else {
                            tabAdapter.groups = stickerGroups;
                            tabAdapter.notifyDataSetChanged();
                        }
                        // The first result without a requested group opens position 1, the first
                        // downloaded group. A requested name is applied once and then cleared, so
                        // later table updates keep the current selection.
                        if (firstLoad && TextUtils.isEmpty(groupName)) {
                            firstLoad = false;
                            viewPager.setCurrentItem(1, false);
                            tabAdapter.setSelected(1);
                        } else if (groupName != null) {
                            selectGroup(groupName);
                            groupName = null;
                            firstLoad = false;
                        }
                    }
                }
            });
        }

        // Only non-default themes are tinted: buttons and title take tintColor and
        // backgroundColor, while the tab row, pager, bottom bar and tab list get the fixed white
        // resource colour.
        if (!"DEFAULT".equals(themeName)) {
            Resources resources = getResources();
            int white = resources.getColor(ar.selfie.beauty.camera.R.color.sticker_default_white_bg);
            confirmButton.setColorFilter(tintColor);
            cancelButton.setColorFilter(tintColor);
            shopButton.setColorFilter(tintColor);

            shopButton.setBackgroundColor(backgroundColor);
            titleText.setTextColor(tintColor);
            stretchButton.setBackgroundColor(backgroundColor);
            stretchButton.setColorFilter(tintColor);
            tabLayout.setBackgroundColor(white);
            viewPager.setBackgroundColor(white);
            bottomTab.setBackgroundColor(white);
            tabList.setBackgroundColor(white);
        }
        // Copied to the pager adapter for every theme, including "DEFAULT".
        pagerAdapter.themeName = themeName;
        pagerAdapter.tintColor = tintColor;
        pagerAdapter.backgroundColor = backgroundColor;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ar.selfie.beauty.camera.R.id.sticker_shop) {
            Context context = getContext();
            if (context != null) {
                Intent intent = new Intent(context, MivaRexActivity.class);
                // Request code 2 is the one onActivityResult treats as the shop returning a group
                // name.
                startActivityForResult(intent, 2, null);
            }
        } else if (id == ar.selfie.beauty.camera.R.id.sticker_stretch) {
            // expanded true means the panel is showing, so the click slides it away; otherwise it
            // comes back. The icon is updated after the flag changes.
            if (expanded) {
                expandPanel();
            } else {
                collapsePanel();
            }
            updateStretchIcon();
        } else if (id == ar.selfie.beauty.camera.R.id.sticker_cancel) {
            // Cancel calls updateView before showFragment, while confirm calls clearFragment
            // before it.
            if (listener != null) {
                listener.updateView();
                listener.showFragment(StickerFragment.this);
            }
        } else if (id == ar.selfie.beauty.camera.R.id.sticker_confirm) {
            if (listener != null) {
                listener.clearFragment();
                listener.showFragment(StickerFragment.this);
            }
        }
    }

    @Override
    public void onRefresh() {
        if (expanded) {
            expanded = false;
            updateStretchIcon();
            expandPanel();
        }
    }

    /**
     * Adapter for the tab strip; as an inner class it reads the fragment's theme, colours,
     * tabList, viewPager and expanded state directly.
     */
    @SuppressLint({"NonConstantResourceId", "NotifyDataSetChanged"})
    public class StickerTabAdapter extends RecyclerView.Adapter<StickerTabAdapter.TabViewHolder> {

        public LayoutInflater inflater;
        public Context context;
        public List<StickerGroup> groups;
        // Starts at 1 to match the first page the observer opens.
        public int selectedIndex;
        // Base request with circle crop, placeholder and no disk cache; each bind clones it so
        // loads do not share one builder.
        public RequestBuilder<?> glideRequest;

        public StickerTabAdapter(Context context, RequestManager requestManager, List<StickerGroup> groups) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.groups = groups;
            RequestBuilder<?> request = requestManager
                    .asDrawable()
                    .placeholder(ar.selfie.beauty.camera.R.mipmap.icon_photo6)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .apply(RequestOptions.circleCropTransform());
            this.glideRequest = request;
            this.selectedIndex = DEFAULT_INDEX + 1;
        }

        public void setSelected(int position) {
            // Redraws the old and new rows when the position changes, and also whenever the
            // position is below the last index. With five tabs, selecting 4 while 4 is selected
            // does nothing, while re-selecting 2 still refreshes.
            if (selectedIndex != position || position < getItemCount() - 1) {
                int lastSelect = selectedIndex;
                selectedIndex = position;
                notifyItemChanged(lastSelect);
                notifyItemChanged(selectedIndex);
            }
        }

        @Override
        public int getItemCount() {
            return groups != null ? groups.size() : 0;
        }

        @Override
        public void onBindViewHolder(@NonNull TabViewHolder holder, int position) {
            // Row 0 shows the photo button instead of an icon. For other rows, iconType 1 builds
            // the address from the "base.cdn.example" system property plus "/stickers/" and
            // iconUrl, iconType 0 loads iconUrl as given, and any other type starts no load.
            if (position != -1 && groups != null) {
                if (position == DEFAULT_INDEX) {
                    holder.photoButton.setVisibility(View.VISIBLE);
                } else {
                    holder.photoButton.setVisibility(View.GONE);
                    StickerGroup group = groups.get(position);
                    if (group != null) {
                        int iconType = group.iconType;
                        if (iconType == 1) {
                            glideRequest.clone().load(System.getProperty("base.cdn.example", "https://cdn.example") + "/stickers/" + group.iconUrl).into(holder.image);
                        } else if (iconType == 0) {
                            glideRequest.clone().load(group.iconUrl).into(holder.image);
                        }
                    }
                }
                // Default theme uses the tab select and no-select colours; other themes use white
                // for the selected row and the navigation bar colour for the rest.
                if ("DEFAULT".equals(getFragment().themeName)) {
                    if (selectedIndex == position) {
                        holder.photoButton.setBackgroundColor(
                                getFragment().getResources().getColor(ar.selfie.beauty.camera.R.color.sticker_color_tab_select_bg));
                        holder.itemLayout.setBackgroundColor(ContextCompat.getColor(
                                context, ar.selfie.beauty.camera.R.color.sticker_color_tab_select_bg));
                    } else {
                        holder.photoButton.setBackgroundColor(
                                getFragment().getResources().getColor(ar.selfie.beauty.camera.R.color.sticker_color_tab_no_select_bg));
                        holder.itemLayout.setBackgroundColor(ContextCompat.getColor(
                                context, ar.selfie.beauty.camera.R.color.sticker_color_tab_no_select_bg));
                    }
                } else {
                    if (selectedIndex == position) {
                        holder.photoButton.setBackgroundColor(
                                getFragment().getResources().getColor(ar.selfie.beauty.camera.R.color.sticker_default_white_bg));
                        holder.itemLayout.setBackgroundColor(ContextCompat.getColor(
                                context, ar.selfie.beauty.camera.R.color.sticker_default_white_bg));
                    } else {
                        holder.photoButton.setBackgroundColor(getFragment().getResources().getColor(
                                ar.selfie.beauty.camera.R.color.sticker_navigation_bar_color_white));
                        holder.itemLayout.setBackgroundColor(ContextCompat.getColor(
                                context, ar.selfie.beauty.camera.R.color.sticker_navigation_bar_color_white));
                    }
                }
            }
        }

        @NonNull
        @Override
        public TabViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = inflater.inflate(ar.selfie.beauty.camera.R.layout.sticker_tab_item, parent, false);
            return new TabViewHolder(itemView);
        }

        private StickerFragment getFragment() {
            return StickerFragment.this;
        }

        @SuppressLint("NonConstantResourceId")
        public class TabViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public AppCompatImageView image;
            public RelativeLayout itemLayout;
            public AppCompatImageButton photoButton;

            public TabViewHolder(@NonNull View itemView) {
                super(itemView);
                image = itemView.findViewById(ar.selfie.beauty.camera.R.id.sticker_tab_item_img);
                itemLayout = itemView.findViewById(ar.selfie.beauty.camera.R.id.sticker_tab_item_layout);
                photoButton = itemView.findViewById(ar.selfie.beauty.camera.R.id.sticker_tab_item_photo);
                itemView.setOnClickListener(this);
                photoButton.setOnClickListener(this);
                // For non-default themes the photo button is tinted once when the row is created,
                // not on every bind.
                if (!"DEFAULT".equals(themeName)) {
                    photoButton.setColorFilter(tintColor);
                    itemLayout.setBackgroundColor(backgroundColor);
                }
            }

            @Override
            public void onClick(View v) {
                // A click on a different tab moves the highlight and animates the pager to the
                // matching page; any click with a valid position also brings a hidden panel back.
                int position = getAdapterPosition();
                tabList.scrollToPosition(position);
                if (position != -1) {
                    int lastIndex = StickerTabAdapter.this.selectedIndex;
                    if (lastIndex != position) {
                        StickerTabAdapter.this.selectedIndex = position;
                        StickerTabAdapter.this.notifyItemChanged(lastIndex);
                        StickerTabAdapter.this.notifyItemChanged(StickerTabAdapter.this.selectedIndex);
                        if (viewPager != null) {
                            viewPager.setCurrentItem(position, true);
                        }
                    }
                    if (!expanded) {
                        expanded = true;
                        updateStretchIcon();
                        collapsePanel();
                    }
                }

            }
        }
    }
}
