/*
 * Shows every pack received in the starting intent as a two-line list row and opens the preview
 * for the tapped pack. Each row is a map whose "name" and "publisher" keys the SimpleAdapter binds
 * to text1 and text2. Rows are built in the order of stickerPacks, so a tapped position indexes
 * straight back into that list.
 */
package com.elnolix.was_eff;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.elnolix.was_eff.whatsapp.StickerPack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the packs handed on as "sticker_pack_list"; a tap opens that pack's preview.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        final ArrayList<StickerPack> stickerPacks = getIntent().getParcelableArrayListExtra("sticker_pack_list");
        List<Map<String, String>> rows = new ArrayList<>();
        for (StickerPack stickerPack : stickerPacks) {
            Map<String, String> row = new HashMap<>();
            row.put("name", stickerPack.name);
            row.put("publisher", stickerPack.publisher);
            rows.add(row);
        }

        ListView packList = findViewById(R.id.pack_list);
        packList.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[]{"name", "publisher"}, new int[]{android.R.id.text1, android.R.id.text2}));
        packList.setOnItemClickListener((parent, view, position, id) -> {
            Intent showPack = new Intent(this, PreviewActivity.class);
            // The pack is passed as a Parcelable extra. Position 1 picks the second pack, since
            // rows keep the order of stickerPacks.
            showPack.putExtra("sticker_pack", stickerPacks.get(position));
            startActivity(showPack);
        });
    }
}
