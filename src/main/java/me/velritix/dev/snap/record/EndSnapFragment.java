/*
 * Shows the end screen after a recording. It replays the video from the path given to newInstance
 * in a loop, lets the user type an optional caption, and reports retake, send and save taps to
 * listeners set from within the package. onCreateView inflates the layout, binds views with
 * ButterKnife and wires the caption editor. onViewCreated then wires the buttons and starts
 * playback, and onDestroyView releases the bindings. Send passes the text shown in tvSnapMsg,
 * which changes only when the user confirms a caption with the Done action.
 */
package me.velritix.dev.snap.record;

import android.app.Fragment;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import me.velritix.dev.R;

public class EndSnapFragment extends Fragment {

    @BindView(R.id.tv_retake)
    TextView tvRetake;

    @BindView(R.id.ib_snap_send)
    ImageButton ibSnapSend;

    @BindView(R.id.ib_snap_save)
    ImageButton ibSnapSave;

    @BindView(R.id.vv_replay)
    VideoView vvReplay;

    @BindView(R.id.tv_snap_msg_open)
    TextView tvSnapMsgOpen;
    @BindView(R.id.tv_snap_msg)
    TextView tvSnapMsg;

    @BindView(R.id.fl_snap_msg)
    FrameLayout flSnapMsg;
    @BindView(R.id.fl_snap_msg_wrapper)
    FrameLayout flSnapMsgWrapper;

    @BindView(R.id.edt_snap_msg)
    EditText edtSnapMsg;

    /**
     * Any listener may remain null, in which case its button tap does nothing.
     */
    private OnRetakeClickListener onRetakeClickListener;
    private OnSendClickListener onSendClickListener;
    private OnSaveClickListener onSaveClickListener;
    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_snap_end, container, false);

        // Must run before any bound field is used; the unbinder is kept so onDestroyView can clear
        // the fields.
        unbinder = ButterKnife.bind(this, v);

        // Focusing the editor triggers the focus listener below, which raises the keyboard, while
        // the editor frame is made visible.
        tvSnapMsgOpen.setOnClickListener(view -> {
            edtSnapMsg.requestFocus();
            flSnapMsg.setVisibility(View.VISIBLE);
        });

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        edtSnapMsg.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                // SHOW_FORCED toggles the keyboard on each focus gain; it is hidden explicitly
                // when Done is pressed.
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
        });

        edtSnapMsg.setOnEditorActionListener((textView, actionId, event) -> {
            // Only Done commits the caption: focus and keyboard go away, the editor frame is
            // hidden, and the text is copied into tvSnapMsg, whose wrapper is shown.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                edtSnapMsg.clearFocus();
                imm.hideSoftInputFromWindow(edtSnapMsg.getWindowToken(), 0);
                flSnapMsg.setVisibility(View.INVISIBLE);
                tvSnapMsg.setText(textView.getText().toString());
                flSnapMsgWrapper.setVisibility(View.VISIBLE);
            }

            // Returning false leaves the action unconsumed, so the default editor handling still
            // runs.
            return false;
        });

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the bound view fields are null, so no code may touch them until the view is
        // created again.
        unbinder.unbind();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        tvRetake.setOnClickListener(v -> {
            if(onRetakeClickListener != null)
                onRetakeClickListener.onRetakeClick();
        });

        ibSnapSend.setOnClickListener(v -> {
            // Sends the last confirmed caption, not unconfirmed text still in the editor.
            if(onSendClickListener != null)
                onSendClickListener.onSendClick(tvSnapMsg.getText().toString());
        });

        ibSnapSave.setOnClickListener(v -> {
            if (onSaveClickListener != null) {
                onSaveClickListener.onSaveClick();
            }
        });

        Bundle b = getArguments();
        // Fragments built through newInstance always carry this bundle; without it the video view
        // stays idle.
        if (b != null) {

            String videoPath = b.getString("videoPath");

            vvReplay.setVideoURI(Uri.parse(videoPath));
            // Loop the replay
            vvReplay.setOnCompletionListener(mediaPlayer -> {
                // Seeking to 0 before start makes each completion restart playback from the
                // beginning.
                vvReplay.seekTo(0);
                vvReplay.start();
            });

            vvReplay.start();
        }
    }

    void setOnRetakeListener(OnRetakeClickListener onRetakeClickListener){
        this.onRetakeClickListener = onRetakeClickListener;
    }

    void setOnSendClickListener(OnSendClickListener onSendClickListener){
        this.onSendClickListener = onSendClickListener;
    }

    void setOnSaveClickListener(OnSaveClickListener onSaveClickListener){
        this.onSaveClickListener = onSaveClickListener;
    }

    interface OnRetakeClickListener{
        void onRetakeClick();
    }

    interface OnSendClickListener {
        void onSendClick(String message);
    }

    interface OnSaveClickListener {
        void onSaveClick();
    }

    /**
     * The path goes into the arguments bundle under the key onViewCreated reads, so a fragment
     * recreated by the framework still finds it.
     */
    public static EndSnapFragment newInstance(String videoPath) {
        EndSnapFragment endSnapFragment = new EndSnapFragment();
        Bundle args = new Bundle();
        args.putString("videoPath", videoPath);
        endSnapFragment.setArguments(args);

        return endSnapFragment;
    }
}
