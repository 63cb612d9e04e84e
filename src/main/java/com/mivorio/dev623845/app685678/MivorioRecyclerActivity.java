/*
 * Builds the screen list. After the base onCreate has set the layout, this class sets up the
 * toolbar and gives the recycler a ColumnGridLayoutManager that starts from two columns. It also
 * gives the recycler an adapter over getActivityClasses(). Each tile's text comes from that
 * activity's manifest label, and a tap goes through Navigator.
 */
package com.mivorio.dev623845.app685678;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Lists the screens named in getActivityClasses() as a grid of tiles, each titled with that
 * activity's label. A tap starts the screen.
 */
public abstract class MivorioRecyclerActivity extends MivorioActivity {
    protected DetachingRecyclerView recyclerView;

    @Override
    protected void setLayout() {
        setContentView(R.layout.dashboard_main);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs after super.onCreate because the action bar and the recycler only exist once
        // setLayout has run.
        initToolbar();
        recyclerView = findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new ColumnGridLayoutManager(this, 2));
        recyclerView.setAdapter(new ScreenAdapter(getActivityClasses()));
    }

    private final class ScreenAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final String[] classNames;

        ScreenAdapter(String[] activityClasses) {
            classNames = new String[activityClasses.length];
            for (int i = 0; i < activityClasses.length; i++) {
                // The entries are relative, so Gallery108213 becomes
                // com.mivorio.dev623845.app685678.Gallery108213.
                classNames[i] = getPackageName() + "." + activityClasses[i];
            }
        }

        @Override
        public int getItemCount() {
            return classNames.length;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View tile = LayoutInflater.from(parent.getContext()).inflate(R.layout.dashboard_tile, parent, false);
            // RecyclerView.ViewHolder is abstract, hence the empty subclass.
            return new RecyclerView.ViewHolder(tile) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final String className = classNames[position];
            // The root of the tile layout must be a TextView, or this cast fails.
            TextView tile = (TextView) holder.itemView;
            try {
                PackageManager pm = getPackageManager();
                // loadLabel gives the activity's label, falling back to the application's. An
                // activity missing from the manifest throws, and the tile then shows its full
                // class name.
                tile.setText(pm.getActivityInfo(new ComponentName(getPackageName(), className), 0).loadLabel(pm));
            } catch (PackageManager.NameNotFoundException e) {
                tile.setText(className);
            }
            // The listener is replaced on every bind, so a recycled tile opens the screen it now
            // shows.
            tile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Navigator.startActivity(MivorioRecyclerActivity.this, new Intent().setClassName(MivorioRecyclerActivity.this, className));
                }
            });
        }
    }
}
