/*
 * Shows the end-of-broadcast screen as a fragment with a timeline checkbox, a row that toggles it,
 * and share and exit controls. onCreateView inflates the layout, binds the view fields and wires
 * the clicks, and onDestroyView unbinds them. setOnSaveListener must be called before share or
 * exit is clicked, because both handlers call the listener directly.
 */
package me.velritix.dev.broadcast.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import me.velritix.dev.R;

public class BroadcastExitLayout extends Fragment {

    @BindView(R.id.broadcast_btn_exit_end) ImageView ivExit;
    @BindView(R.id.broadcast_btn_share_to_timeline) Button btnShareTimeline;
    @BindView(R.id.broadcast_ll_save_timeline) LinearLayout llSaveTimelineCheck;
    @BindView(R.id.broadcast_cb_timelineyn) CheckBox timeLineYn;
    private OnSaveListener onSaveListener;
    private Unbinder unbinder;

    public void setOnSaveListener(OnSaveListener onSaveListener) {
        this.onSaveListener = onSaveListener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_broadcast_exit, container, false);
        unbinder = ButterKnife.bind(this, view);

        // A tap anywhere in the row flips the checkbox, so checked becomes unchecked and unchecked
        // becomes checked.
        llSaveTimelineCheck.setOnClickListener(v -> {
            if (timeLineYn.isChecked()) {
                timeLineYn.setChecked(false);
            } else {
                timeLineYn.setChecked(true);
            }
        });

        // Reports the checkbox state at the moment of the click.
        btnShareTimeline.setOnClickListener(v -> onSaveListener.onSaveListener(timeLineYn.isChecked()));

        // Sends the same value as share, so the listener receives only the checked state, not
        // which control was pressed.
        ivExit.setOnClickListener(v -> onSaveListener.onSaveListener(timeLineYn.isChecked()));

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the four bound fields; a second call without a new onCreateView throws.
        unbinder.unbind();
    }

    /**
     * Callback that receives whether the timeline checkbox is checked.
     */
    interface OnSaveListener {
        public void onSaveListener(boolean timelineYn);
    }

}
