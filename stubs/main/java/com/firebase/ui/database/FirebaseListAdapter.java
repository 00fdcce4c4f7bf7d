package com.firebase.ui.database;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for FirebaseUI's list adapter, here only so ChatAdapter compiles: the children of a
 * reference in key order, one row each.
 */
public abstract class FirebaseListAdapter<T> extends BaseAdapter {

    private final Activity activity;
    private final int modelLayout;
    private final List<T> items = new ArrayList<T>();

    public FirebaseListAdapter(Activity activity, final Class<T> modelClass, int modelLayout, DatabaseReference ref) {
        this.activity = activity;
        this.modelLayout = modelLayout;
        ref.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                items.clear();
                for (DataSnapshot child : snapshot.getChildren()) {
                    items.add(child.getValue(modelClass));
                }
                notifyDataSetChanged();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row's position here, unlike FirebaseUI, which derives it from the child's
        // key, so ids shift when rows are inserted above.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = activity.getLayoutInflater().inflate(modelLayout, parent, false);
        }
        populateView(view, getItem(position), position);
        return view;
    }

    protected abstract void populateView(View view, T model, int position);
}
