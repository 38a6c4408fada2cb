/*
 * Lists the .mp3 files in AppConstants.musicDir, sorted by name, and opens the tapped one in
 * VideoViewActivity for a result. An RESULT_OK from that screen re-reads the directory, so deleted
 * files drop out of the list, and the empty view shows when none remain.
 */
package bc.gn.app.video.mp3.converter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import bc.gn.app.video.mp3.converter.c.AppConstants;
import bc.gn.app.video.mp3.converter.view.VideoViewActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The album: the MP3s the app made, one row each. A tap plays one in VideoViewActivity, and the
 * list is read again when the player reports a delete.
 */
public class MyCreationActivity extends Activity {
    static final int PLAY_CREATION = 1;
    /**
     * Backs the adapter; a list position indexes straight into it.
     */
    private final List<String> names = new ArrayList<>();
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_my_creation);
        listView = findViewById(R.id.lvCreations);
        listView.setEmptyView(findViewById(R.id.tvEmpty));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MyCreationActivity.this, VideoViewActivity.class);
                // The full path is the directory string followed by the file name.
                intent.putExtra("videourl", AppConstants.musicDir + names.get(position));
                startActivityForResult(intent, PLAY_CREATION);
            }
        });
        loadCreations();
    }

    private void loadCreations() {
        names.clear();
        // list() gives null when the directory is missing or unreadable, which leaves the list
        // empty.
        String[] files = new File(AppConstants.musicDir).list();
        if (files != null) {
            for (String name : files) {
                // The match is case-sensitive, so a file ending in ".MP3" is left out.
                if (name.endsWith(".mp3")) {
                    names.add(name);
                }
            }
        }
        // Plain String order, so names starting with upper case sort before lower case.
        Collections.sort(names);
        // A fresh adapter on every load makes the view show the refreshed names.
        listView.setAdapter(new ArrayAdapter<>(this, R.layout.item_creation, names));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as backing out, keeps the current list.
        if (requestCode == PLAY_CREATION && resultCode == RESULT_OK) {
            loadCreations();
        }
    }
}
