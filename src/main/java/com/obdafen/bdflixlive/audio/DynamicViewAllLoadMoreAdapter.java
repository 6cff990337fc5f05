/*
 * Adapts a list of song maps to rows that show name_list and artist_list, reusing recycled rows;
 * positions double as item ids.
 */
package com.obdafen.bdflixlive.audio;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdafen.bdflixlive.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Song rows (name and artist) of the audio lists.
 */
public class DynamicViewAllLoadMoreAdapter extends BaseAdapter {

    private final Context context;
    /**
     * The caller's list, held by reference, so the caller must notify the adapter after changing
     * it; it must not be null, since getCount reads its size.
     */
    private final ArrayList<HashMap<String, String>> songs;

    public DynamicViewAllLoadMoreAdapter(Context context, ArrayList<HashMap<String, String>> songs) {
        this.context = context;
        this.songs = songs;
    }

    @Override
    public int getCount() {
        return songs.size();
    }

    @Override
    public Object getItem(int position) {
        return songs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when items before it are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.song_row, parent, false);
        ((TextView) row.findViewById(R.id.song_name)).setText(songs.get(position).get("name_list"));
        ((TextView) row.findViewById(R.id.song_artist)).setText(songs.get(position).get("artist_list"));
        return row;
    }
}
