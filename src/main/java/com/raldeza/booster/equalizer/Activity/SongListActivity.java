/*
 * Song list screen: loads a banner ad, sets the shared Constant.songListOpen flag to true, and
 * shows songs through SongAdapter in a vertical RecyclerView; the back icon closes only this
 * screen.
 */
package com.raldeza.booster.equalizer.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.raldeza.booster.equalizer.Adapter.SongAdapter;
import com.raldeza.booster.equalizer.R;
import com.raldeza.booster.equalizer.Utils.Constant;

public class SongListActivity extends AppCompatActivity {

    ImageView imv_back;
    RecyclerView songListRecycler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_song_list);

        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        Constant.songListOpen = true;

        imv_back = findViewById(R.id.imv_back);
        songListRecycler = findViewById(R.id.songListRecycler);

        // A RecyclerView lays out nothing without a layout manager; LinearLayoutManager gives a
        // single vertical column.
        songListRecycler.setLayoutManager(new LinearLayoutManager(this));
        songListRecycler.setAdapter(new SongAdapter(this));


        imv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish closes this activity and returns to the one below it on the back stack.
                finish();
            }
        });
    }
}
