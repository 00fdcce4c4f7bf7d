/*
 * Shows one snap as a pager page: its message, its sender's picture and nickname, an exit button
 * and the video. The snap and its list index come from the arguments in onCreate. Only the page at
 * index 0 loads its video when its view is created. Other pages load only when play() is called,
 * which also shows a loading dialog. The video is fetched through the app's HttpProxyCacheServer
 * URL. onPrepared hides the dialog and starts playback, and onCompletion reports the page index to
 * the listener set from outside.
 */
package me.velritix.dev.snap.watch;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.bumptech.glide.Glide;
import com.danikula.videocache.HttpProxyCacheServer;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.ui.widget.EMVideoView;

import de.hdodenhof.circleimageview.CircleImageView;

import me.velritix.dev.R;
import me.velritix.dev.app.MyApplication;
import me.velritix.dev.models.Snap;

public class SnapVideoFragment extends Fragment implements OnPreparedListener, OnCompletionListener {

    /**
     * onCompletion calls this listener without a null check, so it must be set before any video of
     * this page finishes.
     */
    public void setOnSnapCompleteListener(OnSnapCompleteListener onSnapCompleteListener) {
        this.onSnapCompleteListener = onSnapCompleteListener;
    }

    @Override
    public void onCompletion() {
        // Reports this page's list position, not a snap id.
        onSnapCompleteListener.onComplete(idx);
    }

    interface OnSnapCompleteListener {
        void onComplete(int idx);
    }

    private OnSnapCompleteListener onSnapCompleteListener;
    private static final int PROGRESS = 0x1;


    @BindView(R.id.tv_snap_msg)
    TextView tvSnapMsg;
    @BindView(R.id.fl_snap_msg)
    FrameLayout flSnapMsg;
    @BindView(R.id.ib_exit)
    ImageButton ibExit;
    @BindView(R.id.cv_profile)
    CircleImageView cvProfile;
    @BindView(R.id.tv_nickname)
    TextView tvNickName;
    @BindView(R.id.em_snap_watch)
    EMVideoView videoView;
    private Snap snap;
    private int idx;

    private ACProgressFlower dialog;

    /**
     * Snap and index travel in the arguments bundle, which the fragment keeps when it is
     * recreated; onCreate requires both.
     */
    public static SnapVideoFragment newInstance(Snap snap, int idx) {
        SnapVideoFragment snapVideoFragment = new SnapVideoFragment();
        Bundle args = new Bundle();
        args.putParcelable("snap", snap);
        args.putInt("idx", idx);
        snapVideoFragment.setArguments(args);
        return snapVideoFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        snap = getArguments().getParcelable("snap");
        idx = getArguments().getInt("idx");
    }

    private void showLoadingBar() {
        // One dialog per page, shown again on each play, so none is left behind.
        if (dialog == null)
            dialog = new ACProgressFlower.Builder(getContext())
                    .direction(100)
                    .themeColor(Color.WHITE)
                    .fadeColor(Color.DKGRAY).build();
        // A failed show is only logged, so play() still goes on to load the video.
        try {
            dialog.show();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * hide keeps the dialog object so showLoadingBar can show it again.
     */
    private void hideLoadingBar() {
        if(dialog != null) {
            dialog.hide();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // hide then cancel ends the dialog when the page is destroyed.
        if(dialog != null) {
            dialog.hide();
            dialog.cancel();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_snap_watch, container, false);
        ButterKnife.bind(this, v);

        String snapMsg = snap.getMsg();

        // Only the first page starts loading at once, and without the loading dialog; every other
        // page waits for play().
        if (idx == 0) {
            setupVideoView(snap.getUrl());
        }

        // isEmpty treats both null and "" as no message; INVISIBLE hides the frame but keeps its
        // layout space.
        if (!TextUtils.isEmpty(snapMsg)) {
            tvSnapMsg.setText(snap.getMsg());
        } else {
            flSnapMsg.setVisibility(View.INVISIBLE);
        }
        ibExit.setOnClickListener(view -> {
            getActivity().finish();
        });
        // Glide.with(getActivity()) ties this image load to the activity's lifecycle.
        Glide.with(getActivity()).load(snap.getProfilePicUrl()).centerCrop().into(cvProfile);
        tvNickName.setText(snap.getNickName());
        return v;
    }

    /**
     * Registers this fragment for the prepared and completion events, then plays the proxy's URL
     * instead of the original, so the cache server serves the stream.
     */
    private void setupVideoView(String path) {
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        HttpProxyCacheServer proxy = MyApplication.getProxy(getContext());
        String proxyUrl = proxy.getProxyUrl(path);
        videoView.setVideoURI(Uri.parse(proxyUrl));
    }

    //EMVideo functionality
    @Override
    public void onPrepared() {
        // hideLoadingBar tolerates a missing dialog, which is the case for the first page started
        // from onCreateView.
        hideLoadingBar();
        videoView.start();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void stop() {
        // videoView is null until onCreateView has bound the views, so an early stop does nothing.
        if (videoView != null) videoView.pause();
    }

    /**
     * Setting the URI again prepares the video anew, so onPrepared starts playback from the start
     * and hides the dialog.
     */
    public void play() {
        showLoadingBar();
        setupVideoView(snap.getUrl());
    }
}
