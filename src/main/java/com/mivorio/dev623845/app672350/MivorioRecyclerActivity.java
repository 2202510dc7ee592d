/*
 * A dashboard screen: its layout holds a grid with one text tile for each listed screen other than
 * this one, and a tap opens that screen through openScreen. The grid is built in onCreate, after
 * the base class has set the layout and created the ads helper. Each tile's label comes from
 * getScreenLabel, so it matches the drawer's wording.
 */
package com.mivorio.dev623845.app672350;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen whose layout is a grid with one tile for each of the other screens.
 */
public abstract class MivorioRecyclerActivity extends MivorioActivity {

    protected String[] getActivityNames() {
        return getClassNames();
    }

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.dashboard);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must follow super.onCreate, which sets the dashboard layout that this method searches
        // for the grid and the drawer.
        initializeViews();
    }

    @Override
    protected void initializeViews() {
        super.initializeViews();

        final List<String> names = new ArrayList<String>();

        for (String name : getActivityNames()) {
            // getLocalClassName is the class name relative to the package, the same form the list
            // entries use; with two entries, one of them naming this activity, one tile remains,
            // as DashboardTest shows.
            if (!name.equals(getLocalClassName()))
                names.add(name);
        }

        RecyclerView grid = findViewById(R.id.recycler_view);
        // Two is only the starting column count; DashboardTest shows the layout manager choosing
        // more columns on a large screen.
        grid.setLayoutManager(new ColumnGridLayoutManager(this, 2));
        grid.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(getLayoutInflater().inflate(R.layout.dashboard_tile, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
                TextView tile = (TextView) holder.itemView;
                tile.setText(getScreenLabel(names.get(position)));
                tile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // names is filled once and never changed, so the bound position still
                        // names the same screen when the tile is clicked.
                        openScreen(names.get(position));
                    }
                });
            }

            @Override
            public int getItemCount() {
                return names.size();
            }
        });
    }
}
