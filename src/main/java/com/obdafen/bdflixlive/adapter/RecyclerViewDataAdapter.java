/*
 * Lays out home content as a vertical list of sections; each row holds a title, a see-all control
 * and a horizontal list filled by SectionItemAdapter. Binding a section row builds a new item
 * adapter for that section and sets see-all to route by content type and main category. Item taps
 * go through onItemClick, which routes by content type and the item's type key to the ActionClick
 * helpers. Both adapters read the caller's lists by reference, so changes appear only after the
 * caller notifies the adapter.
 */
package com.obdafen.bdflixlive.adapter;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obdafen.bdflixlive.R;
import com.obdafen.bdflixlive.model.ActionClick;
import com.obdafen.bdflixlive.model.SectionDataModel;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One row per section: its title, a "see all" control and its items in a horizontal list. Taps go
 * through ActionClick.
 */
public class RecyclerViewDataAdapter extends RecyclerView.Adapter<RecyclerViewDataAdapter.SectionHolder> {

    /**
     * The activity is handed to the item adapters and to ActionClick for navigation.
     */
    private final FragmentActivity activity;
    /**
     * The caller's list, held by reference; null is allowed and counts as no sections.
     */
    private final ArrayList<SectionDataModel> dataList;

    public RecyclerViewDataAdapter(FragmentActivity activity, ArrayList<SectionDataModel> dataList) {
        this.activity = activity;
        this.dataList = dataList;
    }

    @Override
    public SectionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SectionHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.section_row, parent, false));
    }

    @Override
    public void onBindViewHolder(SectionHolder holder, int position) {
        final SectionDataModel section = dataList.get(position);
        holder.title.setText(section.getHeaderTitle());
        // Building a new item adapter on every bind replaces the recycled row's old one, so a
        // reused row never shows another section's items.
        holder.items.setAdapter(new SectionItemAdapter(activity, section));
        holder.seeAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String main = section.getMainCategory();
                // Content type 2, continue watching, always opens the recent screen, whatever its
                // categories.
                if (section.getContentType() == 2) {
                    ActionClick.goToSeeRecentFragment(activity);
                } else if (main != null && !main.isEmpty()) {
                    ActionClick.goToMainCategoryFragment(activity, section.getHeaderTitle(), main);
                } else {
                    ActionClick.goToContentSeeAllFragment(activity, section.getHeaderTitle(), section.getCatCode(),
                            section.getTc(), section.getResolution());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    static class SectionHolder extends RecyclerView.ViewHolder {
        final TextView title, seeAll;
        final RecyclerView items;

        SectionHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.section_title);
            seeAll = (TextView) view.findViewById(R.id.section_see_all);
            items = (RecyclerView) view.findViewById(R.id.section_items);
            // The horizontal layout is set once per holder, since the holder and its inner list
            // are reused across sections.
            items.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false));
        }
    }

    /**
     * The items of one section (image and name; watched percent for continue watching). Also the
     * list of SeeRecentFragment.
     */
    public static class SectionItemAdapter extends RecyclerView.Adapter<SectionItemAdapter.ItemHolder> {

        private final FragmentActivity activity;
        private final SectionDataModel section;

        public SectionItemAdapter(FragmentActivity activity, SectionDataModel section) {
            this.activity = activity;
            this.section = section;
        }

        @Override
        public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.section_item, parent, false));
        }

        @Override
        public void onBindViewHolder(ItemHolder holder, int position) {
            // Each item is a map with keys ending in _list; a missing key gives null, which
            // setText shows as empty text.
            final HashMap<String, String> item = section.getSectionData().get(position);
            int type = section.getContentType();
            // Albums, type 6, are named by albumname_list; every other type by name_list.
            holder.name.setText(type == 6 ? item.get("albumname_list") : item.get("name_list"));
            // Only continue-watching rows show progress; other rows hide the bar, which also
            // clears a bar left visible on a recycled row.
            if (type == 2) {
                holder.progress.setVisibility(View.VISIBLE);
                String percent = item.get("percent_list");
                // percent_list must be an integer string or absent: "40" fills 40 on the bar and
                // null gives 0, while other text throws while binding.
                holder.progress.setProgress(percent == null ? 0 : Integer.parseInt(percent));
            } else {
                holder.progress.setVisibility(View.GONE);
            }
            // Promos, type 5, use url_list as the image; every other type uses image_list.
            String image = type == 5 ? item.get("url_list") : item.get("image_list");
            // no_img is shown while Glide loads the image into the recycled view.
            Glide.with(activity).load(image).placeholder(R.drawable.no_img).into(holder.image);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // item is final, so the listener acts on the map bound now; a later rebind
                    // sets a new listener.
                    onItemClick(item);
                }
            });
        }

        /**
         * By content type: 1 item and 4 slider video -> overview, 4 playlist -> playlist, 2 continue
         * watching -> play, 5 promo -> web page or promo banner, 6 album -> audio.
         */
        void onItemClick(HashMap<String, String> item) {
            // Branch order matters: a type 4 item whose type_list is playlist is tested before the
            // general 1-or-4 case, or it would open the overview. For example, type 4 with
            // type_list video reaches the overview branch. Types outside 1, 2, 4, 5 and 6 match no
            // branch, so the tap does nothing.
            int type = section.getContentType();
            if (type == 2) {
                ActionClick.requestForPlay(activity, item);
            } else if (type == 4 && "playlist".equals(item.get("type_list"))) {
                ActionClick.goToContentPlaylistFragment(activity, item.get("contentid_list"), item.get("catcode_list"),
                        item.get("image_list"), item.get("share_list"), item.get("name_list"));
            } else if (type == 1 || type == 4) {
                ActionClick.goToContentOverViewFragment(activity, item.get("contentid_list"), item.get("catcode_list"),
                        item.get("image_list"), String.valueOf(section.getResolution()));
            } else if (type == 5 && "web".equals(item.get("type_list"))) {
                ActionClick.goToBannerWebActivity(activity, item.get("url_list"), item.get("text_list"));
            } else if (type == 5) {
                ActionClick.goToPromoFragment(activity, item.get("url_list"), item.get("text_list"));
            } else if (type == 6) {
                // Album taps open the audio screen without passing the tapped album.
                ActionClick.goToAudioFragment(activity);
            }
        }

        @Override
        public int getItemCount() {
            // A null section list counts as empty.
            return section.getSectionData() == null ? 0 : section.getSectionData().size();
        }

        static class ItemHolder extends RecyclerView.ViewHolder {
            final ImageView image;
            final TextView name;
            final ProgressBar progress;

            ItemHolder(View view) {
                super(view);
                image = (ImageView) view.findViewById(R.id.item_image);
                name = (TextView) view.findViewById(R.id.item_name);
                progress = (ProgressBar) view.findViewById(R.id.item_progress);
            }
        }
    }
}
