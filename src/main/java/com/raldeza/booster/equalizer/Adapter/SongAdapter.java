/*
 * Shows every song in the shared Constant.songList as a row, colouring the row whose name matches
 * the saved playing-song name with the accent colour and the rest grey. Tapping a row saves that
 * song's id, name, path, artist, duration and list position to shared preferences, resets its
 * saved last duration to 0 and finishes the hosting activity. Rows are built from item_song. The
 * holder keeps no view references, so each bind looks the views up again.
 */
package com.raldeza.booster.equalizer.Adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldeza.booster.equalizer.R;
import com.raldeza.booster.equalizer.Utils.Constant;
import com.raldeza.booster.equalizer.Utils.SharedPreferencesManager;

public class SongAdapter extends RecyclerView.Adapter<SongAdapter.SubAdapter> {

    /**
     * The activity is used for inflating, for colours, as the preferences context, and is finished
     * when a row is tapped.
     */
    private Activity activity;
    /**
     * These fields are overwritten on every bind, so they only ever hold the views of the most
     * recently bound row.
     */
    private TextView txt_name_song,txt_name_artist,text_time;
    private RelativeLayout content_item_view;

    public SongAdapter(Activity activity) {
        this.activity = activity;
    }

    @NonNull
    @Override
    public SubAdapter onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against the parent, without attaching, keeps the layout params of the item
        // layout's root.
        return new SubAdapter(LayoutInflater.from(activity).inflate(R.layout.item_song,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull SubAdapter holder, final int position) {

        // The views are looked up on each bind because SubAdapter stores no references to them.
        txt_name_song=holder.itemView.findViewById(R.id.txt_name_song);
        txt_name_artist=holder.itemView.findViewById(R.id.txt_name_artist);
        text_time=holder.itemView.findViewById(R.id.text_time);
        content_item_view=holder.itemView.findViewById(R.id.content_item_view);

        // Row data is read from Constant.songList at this position, the same list whose size
        // getItemCount returns.
        txt_name_song.setText(Constant.songList.get(position).getSongName());
        txt_name_artist.setText(Constant.songList.get(position).getSongArtist());

        text_time.setText(Constant.milliSecondsToTimer(Constant.songList.get(position).getDuration()));

        // The match is made on song name, not id, so every song sharing the saved name is
        // highlighted.
        if (SharedPreferencesManager.getValueStr(activity,Constant.playSongName).equals(Constant.songList.get(position).getSongName())){
            txt_name_song.setTextColor(activity.getResources().getColor(R.color.colorAccent));
            txt_name_artist.setTextColor(activity.getResources().getColor(R.color.colorAccent));
            text_time.setTextColor(activity.getResources().getColor(R.color.colorAccent));
        }else {
            txt_name_song.setTextColor(activity.getResources().getColor(R.color.grey_color_song));
            txt_name_artist.setTextColor(activity.getResources().getColor(R.color.grey_color));
            text_time.setTextColor(activity.getResources().getColor(R.color.grey_color));
        }

        // The listener captures this bind's position and reads the song at that index when
        // clicked, not at bind time.
        content_item_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferencesManager.setValueInt(activity,Constant.playSongId,Constant.songList.get(position).getId());
                SharedPreferencesManager.setValueStr(activity,Constant.playSongName,Constant.songList.get(position).getSongName());
                SharedPreferencesManager.setValueStr(activity,Constant.playSongPath,Constant.songList.get(position).getSongPath());
                SharedPreferencesManager.setValueStr(activity,Constant.playSongArtist,Constant.songList.get(position).getSongArtist());
                SharedPreferencesManager.setValueLong(activity,Constant.playSongDuration,Constant.songList.get(position).getDuration());
                // The new song's saved last duration starts at 0 rather than keeping the previous
                // song's value.
                SharedPreferencesManager.setValueLong(activity,Constant.playSongLastDuration,0);
                SharedPreferencesManager.setValueInt(activity,Constant.playSongPosition,position);

                activity.finish();
            }
        });
    }

    @Override
    public int getItemCount() {
        return Constant.songList.size();
    }

    /**
     * A bare holder: onBindViewHolder finds the row's views itself each time.
     */
    public class SubAdapter extends RecyclerView.ViewHolder {
        public SubAdapter(@NonNull View itemView) {
            super(itemView);
        }
    }
}
