/*
 * Runs a live camera broadcast screen. It asks for camera and audio permissions, starts a local
 * preview, and lets the user pick an audience through fragments swapped into the content frame. It
 * then creates a room through the presenter and publishes the stream over RTSP with a chat
 * overlay. From onCreate, control passes through the permission check to
 * initRtspClientBeforeStart, which builds the Session. The start-live callback saves the room,
 * builds the RtspClient for it, and then starts the preview, the stream and the chat. Once the
 * session starts, the activity asks the server to record and fetches thumbnails every five seconds
 * for thirty seconds. The shared flags onAir and hasThumbnail decide what pause, exit and back do.
 */
package me.velritix.dev.broadcast.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.velritix.dev.MainActivity;
import me.velritix.dev.R;
import me.velritix.dev.adapter.ChatLegacyAdapter;
import me.velritix.dev.broadcast.BroadcastPresenter;
import me.velritix.dev.broadcast.BroadcastType;
import me.velritix.dev.broadcast.IBroadcastPresenter;
import me.velritix.dev.broadcast.IBroadcastView;
import me.velritix.dev.broadcast.adapter.BroadcastFriendGroup;
import me.velritix.dev.broadcast.adapter.BroadcastFriendGroupAdapter;
import me.velritix.dev.broadcast.adapter.BroadcastFriendSearchAdapter;
import me.velritix.dev.broadcast.adapter.BroadcastRecentFriendAdapter;
import me.velritix.dev.broadcast.adapter.BroadcastSelectedRecyclerAdapter;
import me.velritix.dev.models.MyInfoDAO;
import me.velritix.dev.models.UserInfo;
import me.velritix.dev.models.timeline.RecentlyShared;
import me.velritix.dev.models.timeline.Room;
import me.velritix.dev.net.ChatLegacyHelper;
import me.velritix.dev.util.BackPressEditText;

import net.majorkernelpanic.streaming.Session;
import net.majorkernelpanic.streaming.SessionBuilder;
import net.majorkernelpanic.streaming.audio.AudioQuality;
import net.majorkernelpanic.streaming.gl.SurfaceView;
import net.majorkernelpanic.streaming.rtsp.RtspClient;
import net.majorkernelpanic.streaming.video.VideoQuality;

import rx.Observable;
import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

public class BroadcastActivity extends AppCompatActivity implements IBroadcastView,
        RtspClient.Callback, Session.Callback,
        SurfaceHolder.Callback {

    private static final String LogTag = "BroadcastActivity";
    private static final String FIREBASE_URL = "https://android-chat.firebaseio-demo.com";

    /**
     * Started in onSessionStarted and cancelled in onSessionStopped; it stays null if the session
     * never started.
     */
    private CountDownTimer thumbnailUploadTimer;
    /**
     * Built in initRtspClientBeforeStart; callers null-check it because it stays unset until the
     * permissions are granted.
     */
    private Session mSession;
    /**
     * Created only after the room is saved, so it is null before going live; stopStream and
     * switchCameraClick check for that.
     */
    private RtspClient mClient;
    private IBroadcastPresenter presenter;
    /**
     * Parsed from the launch intent, and replaced by an empty list when the extra yields null.
     */
    private List<UserInfo> friends;
    private ChatLegacyAdapter chatAdapter;
    private ChatLegacyHelper chatHelper;

    /**
     * Set once the room is saved and the stream started; it decides whether pause ends the stream
     * and what the back key does.
     */
    private boolean onAir;
    /**
     * Room name returned by the server with its quotes stripped; the chat, the RTSP path,
     * recording and thumbnails all use it.
     */
    private String _roomName;
    /**
     * Set by the first successful thumbnail download; once set, leaving shows the save fragment
     * instead of finishing at once.
     */
    private boolean hasThumbnail;

    /**
     * Assigned by ButterKnife.bind in onCreate; the fields must not be private so the binder can
     * write them.
     */
    @BindView(R.id.broadcast_fl_content)
    FrameLayout layoutContent;
    @BindView(R.id.broadcast_sv_cam)
    SurfaceView mSurfaceView;
    @BindView(R.id.broadcast_ll_control)
    LinearLayout llControl;
    @BindView(R.id.broadcast_ll_exit)
    LinearLayout llExitStream;
    @BindView(R.id.inputMsg)
    BackPressEditText inputText;
    @BindView(R.id.broadcast_ll_switch_cam)
    LinearLayout llSwitchCam;
    @BindView(R.id.messagesList)
    RecyclerView recycler;
    @BindView(R.id.tv_message_send)
    TextView tvPost;

    //UI Layout
    private BroadcastStreamSettingLayout streamSettingLayout;
    /**
     * Fragments swapped into broadcast_fl_content; each one is built once in onCreate and reused
     * afterwards.
     */
    private BroadcastSelectLayout selectLayout;
    private BroadcastStartLiveLayout startLiveLayout;
    private BroadcastExitLayout exitLayout;

    //Adapter
    private BroadcastFriendSearchAdapter friendSearchAdapter;
    private BroadcastFriendGroupAdapter friendGroupAdapter;
    private BroadcastSelectedRecyclerAdapter selectedAdapter;
    private BroadcastRecentFriendAdapter recentFriendGroupAdapter;

    ProgressDialog mProgressDialog;

    /**
     * Lets onRequestPermissionsResult tell the camera and audio request apart from any other
     * request.
     */
    final private int REQUEST_CODE_ASK_PERMISSIONS = 123;
    /**
     * Preview orientation in degrees, passed to the session when it is built and on each
     * startPreview.
     */
    private int angle = 90;
    /**
     * Wall-clock milliseconds; the timeline duration is endRecordTime minus startRecordTime.
     */
    private long startRecordTime = 0;
    private long endRecordTime = 0;
    /**
     * Chooses a private or public room in generateRoom and saveRoomInfo; the intent sets it first,
     * and each audience choice overwrites it.
     */
    private boolean isPrivate = true;
    /**
     * Set only when a recent group is picked, so that the new room reuses that group's room name.
     */
    private String previousRoomName;

    /**
     * Adds the permission to permissionsList when it isn't granted. It returns false only when the
     * permission isn't granted and no rationale should be shown; a granted permission returns true
     * and adds nothing.
     */
    @TargetApi(23)
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            // Check for Rationale Option
            if (!shouldShowRequestPermissionRationale(permission))
                return false;
        }
        return true;
    }

    /**
     * Builds the session at once when both permissions are held. Otherwise it requests them and
     * leaves the rest to onRequestPermissionsResult, showing a Yes/No dialog first when any
     * missing permission lacks the rationale flag.
     */
    @TargetApi(23)
    private void initRTSPBeforeStartWrapper() {
        //음성과 카메라 권한을 받아야한다.
        List<String> permissionsNeeded = new ArrayList<String>();

        final List<String> permissionsList = new ArrayList<String>();
        if (!addPermission(permissionsList, Manifest.permission.RECORD_AUDIO))
            permissionsNeeded.add("Record Audio");
        if (!addPermission(permissionsList, Manifest.permission.CAMERA))
            permissionsNeeded.add("Camera");
        // Example: audio is granted and the camera was never asked for. permissionsList then holds
        // CAMERA, addPermission returns false, permissionsNeeded holds "Camera", and the dialog
        // reads "You need to grant access to Camera".
        if (permissionsList.size() > 0) {
            if (permissionsNeeded.size() > 0) {
                // Need Rationale
                String message = "You need to grant access to " + permissionsNeeded.get(0);
                // Joins the remaining names with commas, so listing both gives "Record Audio,
                // Camera".
                for (int i = 1; i < permissionsNeeded.size(); i++)
                    message = message + ", " + permissionsNeeded.get(i);

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                alertDialogBuilder.setTitle(message);
                AlertDialog permissionDialog = alertDialogBuilder.
                        setMessage(message).
                        setPositiveButton("Yes", (dialog, which) -> {
                            requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
                                    REQUEST_CODE_ASK_PERMISSIONS);
                        }).
                        setNegativeButton("No", (dialog, which) -> {
                            // Declining requests nothing, so mSession stays null and the later
                            // preview calls skip it.
                            dialog.dismiss();
                        }).create();
                permissionDialog.show();
                return;
            }
            // Every missing permission has the rationale flag here, so the system prompt is shown
            // straight away.
            requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
                    REQUEST_CODE_ASK_PERMISSIONS);
            return;
        }
        // Both permissions are already held, so the session and preview start now.
        initRtspClientBeforeStart();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSIONS: {
                // Both permissions start as granted, so one missing from the results because it
                // was already held still counts as granted; the actual results then overwrite
                // these entries.
                Map<String, Integer> perms = new HashMap<>();
                // Initial
                perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.RECORD_AUDIO, PackageManager.PERMISSION_GRANTED);
                // Fill with results
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                // Check for CAMERA and RECORD_AUDIO
                if (perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                    // All Permissions Granted
                    initRtspClientBeforeStart();
                } else {
                    // Permission Denied
                    Toast.makeText(this, "Some Permission is Denied", Toast.LENGTH_SHORT)
                            .show();
                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    /**
     * Builds the on-air exit confirmation and hides the control bar as soon as the dialog is
     * built. OK stops the preview and stream and hides the chat, then either shows the save
     * fragment (when a thumbnail exists) or ends the stream through the presenter and finishes.
     * Cancel restores the control bar.
     */
    private AlertDialog generateEndStreamDialog() {
        hideControlLayout();
        AlertDialog.Builder alert = new AlertDialog.Builder(this)
                .setPositiveButton("OK", (dialog, which) -> {
                    stopPreview();
                    this.stopStream();
                    hideChat();
                    if (hasThumbnail) {
                        showTimelineSetting();
                    } else {
                        subscriptions.add(presenter.endStream().subscribe(new Subscriber<Void>() {
                            @Override
                            public void onCompleted() {
                                BroadcastActivity.this.finish();
                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onNext(Void aVoid) {

                            }
                        }));
                    }
                })
                .setNegativeButton("Cancel", (dialog, which) -> {
                    dialog.dismiss();
                    showControl();
                }).setMessage(R.string.exitBroadcast);
        return alert.create();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_broadcast);

        // Keeps the screen on while broadcasting; onPause clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Must run before any bound field is used below.
        ButterKnife.bind(this);
        presenter = new BroadcastPresenter(this);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        // Stacks the chat from the bottom so that new messages appear at the end of the list.
        manager.setStackFromEnd(true);
        recycler.setLayoutManager(manager);
        recycler.setHasFixedSize(true);

        // The control bar and chat stay hidden until a stream starts.
        hideControlLayout();
        hideChat();

        // Runtime permissions exist from API 23 on; older versions grant them at install, so the
        // session is built at once.
        if (Build.VERSION.SDK_INT >= 23)
            initRTSPBeforeStartWrapper();
        else
            initRtspClientBeforeStart();

        Intent intent = getIntent();
        if (intent != null) {
            isPrivate = intent.getBooleanExtra("isPrivate", false);
            Gson gson = new Gson();
            // UserInfo.getListType supplies the generic list type that Gson needs to parse the
            // JSON array.
            friends = gson.fromJson(intent.getStringExtra("friends"), UserInfo.getListType());
            if (friends == null) {
                friends = new ArrayList<>();
            }

            List<BroadcastFriendGroup> friendGroups = getFriendGroup(friends);
            friendGroupAdapter = new BroadcastFriendGroupAdapter(this);
            friendGroupAdapter.setFriendGroupList(friendGroups);
            friendSearchAdapter = new BroadcastFriendSearchAdapter(this, friends);
            selectedAdapter = new BroadcastSelectedRecyclerAdapter(this);
            recentFriendGroupAdapter = new BroadcastRecentFriendAdapter(this);
            // Subscribes right away; this works before the first onResume because the field
            // initializer already created subscriptions.
            setRecentFriends(getRecentFriendGroup());

            // The fragments must exist before showStreamSetting swaps the first one in.
            setStreamSettingLayout();
            setSelectLayout();
            setStartLiveLayout();
            setExitLayout();
            showStreamSetting();

            // Tapping the content frame toggles the control bar.
            layoutContent.setOnClickListener(view -> {
                if (llControl.getVisibility() == View.VISIBLE)
                    hideControlLayout();
                else
                    showControl();
            });
        }

        // Sends non-empty text through chatHelper, which setChatList creates once the room is
        // saved, and then empties the input.
        tvPost.setOnClickListener(view -> {
            if (!TextUtils.isEmpty(inputText.getText().toString())) {
                chatHelper.sendMessage(inputText.getText().toString());
                clearChat();
            }
        });

        // Returns true for every editor action, so the keyboard action is consumed even when
        // nothing is sent.
        inputText.setOnEditorActionListener((v, actionId, event) -> {
            if ((actionId == EditorInfo.IME_ACTION_SEND) && !TextUtils.isEmpty(inputText.getText().toString())) {
                chatHelper.sendMessage(v.getText().toString());
                clearChat();
            }
            return true;
        });
    }

    /**
     * The save fragment shown after a stream that has a thumbnail. Saving records the elapsed time
     * on the timeline; declining ends the stream first. Both paths return to MainActivity.
     */
    private void setExitLayout() {
        exitLayout = new BroadcastExitLayout();
        exitLayout.setOnSaveListener(isSave -> {
            if (isSave) {
                // The end time is taken again here, overwriting the one stopStream stored; for
                // example, a start of 10,000 and an end of 70,000 give 60,000 ms.
                endRecordTime = System.currentTimeMillis();
                presenter.saveTimeline(_roomName, endRecordTime - startRecordTime);
                moveToMainActivity();
            } else {
                subscriptions.add(presenter.endStream().subscribe(new Subscriber<Void>() {
                    @Override
                    public void onCompleted() {
                        moveToMainActivity();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Void aVoid) {

                    }
                }));
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Start-live handler. It hides the keyboard and brings the content frame forward as the tap
     * target for toggling controls, then saves the room. onNext stores the room name and sets up
     * the chat and RTSP client, and onCompleted then starts the preview, stream and chat, so the
     * client exists before startStream runs.
     */
    private void setStartLiveLayout() {
        startLiveLayout = new BroadcastStartLiveLayout();
        startLiveLayout.setSelectedAdapter(selectedAdapter);
        startLiveLayout.setOnStartClickListener((streamName, targetFriends) -> {
            hideKeyboard();
            showControl();
            this.layoutContent.bringToFront();
            this.layoutContent.setClickable(true);
            this.layoutContent.setFocusable(true);
            this.layoutContent.setFocusableInTouchMode(true);
            List<String> allowedUserIds = extractUserIds(targetFriends);
            saveRoomInfo(previousRoomName, streamName, allowedUserIds).subscribe(new Subscriber<Room>() {
                @Override
                public void onCompleted() {
                    onAir = true;
                    startPreview();
                    startStream();
                    showChat();
                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                }

                @Override
                public void onNext(Room room) {
                    _roomName = room.getRoomName();
                    // Strips double quotes from the server's name; for example, "abc" in quotes
                    // becomes abc.
                    _roomName = _roomName.replace("\"", "");
                    setChatList(_roomName);
                    initRtspClientAfterStart(_roomName);
                }
            });
        });
    }

    /**
     * Cancel returns to the setting fragment and empties the selection; Select marks the stream
     * private and moves on to the start-live fragment.
     */
    private void setSelectLayout() {
        selectLayout = new BroadcastSelectLayout();
        selectLayout.setSelectedAdapter(selectedAdapter);
        selectLayout.setSearchAdapter(friendSearchAdapter);
        selectLayout.setFriendGroupAdapter(friendGroupAdapter);
        selectLayout.setOnCancleClickListener(() -> {
            showStreamSetting();
            selectedAdapter.clear();
        });

        selectLayout.setOnSelectClickListener(() -> {
            isPrivate = true;
            startLiveLayout.setBroadcastType(BroadcastType.PARTIALLY_SELECTED);
            showStartLiveScreen();
        });
    }

    /**
     * All-friends marks every friend selected, adds them all to the selection and makes the stream
     * public; select-friends opens the select screen.
     */
    private void setStreamSettingLayout() {
        streamSettingLayout = new BroadcastStreamSettingLayout();
        streamSettingLayout.setRecentFriendAdapter(recentFriendGroupAdapter);
        streamSettingLayout.setOnAllFriendClickListener(() -> {
            this.isPrivate = false;
            for (UserInfo info : friends)
                info.setSelected(true);
            selectedAdapter.addUserInfo(friends);
            notifyAdapters();
            this.startLiveLayout.setBroadcastType(BroadcastType.ALL_FRIENDS);
            showStartLiveScreen();
        });
        streamSettingLayout.setOnSelectFriendClickListener(() -> {
            showSelectScreen();
        });
    }

    /**
     * Refreshes the three lists that show selection state, after any change to it.
     */
    private void notifyAdapters() {
        this.selectedAdapter.notifyDataSetChanged();
        this.friendGroupAdapter.notifyDataSetChanged();
        this.friendSearchAdapter.notifyDataSetChanged();
    }

    /**
     * Maps each friend to its getUserIdT value in order; an empty list gives an empty list.
     */
    private List<String> extractUserIds(List<UserInfo> targetFriends) {
        ArrayList<String> ids = new ArrayList<>();
        for (UserInfo userInfo : targetFriends)
            ids.add(userInfo.getUserIdT());
        return ids;
    }

    /**
     * Puts every friend in a single group named "Friends".
     */
    private List<BroadcastFriendGroup> getFriendGroup(List<UserInfo> friends) {
        ArrayList<BroadcastFriendGroup> friendGroups = new ArrayList<>();
        BroadcastFriendGroup normalFriend = new BroadcastFriendGroup();
        normalFriend.setName("Friends");
        normalFriend.setFriends(friends);
        friendGroups.add(normalFriend);

        return friendGroups;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null)
            presenter.destroy();
        if (chatHelper != null)
            chatHelper.clear();
        if (chatAdapter != null)
            chatAdapter.clear();
        // Cancels the presenter calls still pending in the current subscription set.
        if (!subscriptions.isUnsubscribed())
            subscriptions.unsubscribe();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        // The preview and stream stop on every pause; onResume restarts only the preview, and only
        // while not on air.
        stopPreview();
        stopStream();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        hideControlLayout();
        hideChat();
        // showTimelineSetting stops the preview itself and shows the save fragment only when a
        // thumbnail exists.
        if (onAir)
            showTimelineSetting();
        if (chatAdapter != null)
            chatAdapter.resetVoicePlayer();

        // Only a stream on air ends; before that, e.g. under the permission prompt, the screen stays.
        if (!onAir)
            return;
        // Ends the room on the server. Without a thumbnail the activity then finishes; with one,
        // the save fragment stays up for the user.
        subscriptions.add(presenter.endStream().subscribe(new Subscriber<Void>() {
            @Override
            public void onCompleted() {
                if (!hasThumbnail) {
                    BroadcastActivity.this.finish();
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Void aVoid) {

            }
        }));
    }

    /**
     * Shows the save fragment first when a thumbnail exists, then ends the stream. On completion,
     * a thumbnail leads to an exit chat message with the screen kept for saving; otherwise the
     * activity finishes.
     */
    @OnClick(R.id.broadcast_ll_exit)
    void onExitClick() {
        showTimelineSetting();
        subscriptions.add(presenter.endStream().subscribe(new Subscriber<Void>() {
            @Override
            public void onCompleted() {
                hideControlLayout();
                hideChat();
                if (hasThumbnail) {
                    if (chatHelper != null)
                        chatHelper.sendExitMessage(true);
                } else {
                    finish();
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Void aVoid) {

            }
        }));
    }

    /**
     * REORDER_TO_FRONT brings an existing MainActivity forward instead of stacking a new one, and
     * this activity then finishes.
     */
    private void moveToMainActivity() {
        Intent goBackIntent = new Intent(this, MainActivity.class);
        goBackIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(goBackIntent);
        finish();
    }

    /**
     * The binder wires this handler to both the switch button and the camera surface.
     */
    @OnClick({R.id.broadcast_ll_switch_cam, R.id.broadcast_surface})
    void onSwitchCamClick() {
        switchCameraClick();
    }


    private void showChat() {
        recycler.setVisibility(View.VISIBLE);
        // screenView isn't a bound field, so it is looked up on every call.
        ButterKnife.findById(this, R.id.screenView).setVisibility(View.VISIBLE);
    }

    /**
     * Creates the room's chat helper with the current user's id, attaches its adapter and sends
     * the entry message. It must run before the send button or the IME send action is used.
     */
    private void setChatList(String roomName) {
        chatHelper = new ChatLegacyHelper(BroadcastActivity.this, roomName, MyInfoDAO.getInstance().getMyUserInfo().getUserIdT());
        chatAdapter = chatHelper.initChatAdapter(true);
        recycler.setAdapter(chatAdapter);
        chatHelper.sendEnterMessage();

        // Scrolls to the newest message on each change; for example, 5 items scroll to position 4,
        // and an empty list skips the scroll.
        chatHelper.setOnDataChagedListener(() -> {
            int itemCount = chatAdapter.getItemCount();
            if (itemCount > 0)
                recycler.smoothScrollToPosition(itemCount - 1);
        });

        // Pan mode shifts the window to keep the focused input above the keyboard, instead of
        // resizing the layout.
        inputText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            }
        });
    }

    /**
     * Builds the session from the shared SessionBuilder with AAC audio, H.264 video, the display
     * size and the orientation angle, and starts the preview. The RTSP client publishes this same
     * session later.
     */
    void initRtspClientBeforeStart() {
        // Configures the SessionBuilder
        mSurfaceView.setAspectRatioMode(SurfaceView.ASPECT_RATIO_PREVIEW);
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        // The display size in pixels becomes the requested video size; for example, 1080 by 1920
        // gives width 1080 and height 1920.
        display.getSize(size);
        final int width = size.x;
        final int height = size.y;
        mSession = SessionBuilder.getInstance()
                .setContext(getApplicationContext())
                .setAudioEncoder(SessionBuilder.AUDIO_AAC)
                .setAudioQuality(AudioQuality.DEFAULT_AUDIO_QUALITY)
                .setVideoEncoder(SessionBuilder.VIDEO_H264)
                .setWidth(width)
                .setHeight(height)
                .setSurfaceView(mSurfaceView)
                .setCallback(this)
                .setPreviewOrientation(angle)
                .setVideoQuality(VideoQuality.HD_VIDEO_QUALITY)
                .build();
        //Starts the preview
        mSession.startPreview();
    }

    // Configures the RTSP client for the room's stream
    private void initRtspClientAfterStart(String roomName) {
        // Configures the RtspClient
        mClient = new RtspClient();
        // The client publishes the session built earlier, so initRtspClientBeforeStart must
        // already have run.
        mClient.setSession(mSession);
        mClient.setTransportMode(RtspClient.TRANSPORT_UDP);

        String REGEX = "rtsp://(.+):(\\d+)/(.+)";
        Pattern rtspUrl = Pattern.compile(REGEX);
        Matcher matcher = rtspUrl.matcher(getString(R.string.wowza_server_url) + "ch" + roomName);
        // find must succeed before the groups can be read; all three groups come from this one
        // match.
        matcher.find();

        String ip = matcher.group(1);
        String port = matcher.group(2);
        String path = matcher.group(3);

        mClient.setCredentials(getString(R.string.wowza_publisher_username), getString(R.string.wowza_publisher_password));
        mClient.setServerAddress(ip, Integer.parseInt(port));
        // The regex leaves the slash out of the path, so it is added back here.
        mClient.setStreamPath("/" + path);
        mClient.setCallback(this);
    }

    private void startPreview() {
        if (mSession != null) {
            // The orientation is reapplied before each start.
            mSession.setPreviewOrientation(angle);
            //Starts the preview
            mSession.startPreview();
        }
    }

    private void stopPreview() {
        if (mSession != null) {
            mSession.stopPreview();
        }
    }

    private void stopStream() {
        if (mClient != null) {
            mClient.stopStream();
        }
        // The end time is recorded even when no client exists.
        endRecordTime = System.currentTimeMillis();
    }

    private void startStream() {
        if (mClient != null) {
            mClient.startStream();
        }
        // The start time is recorded even when no client exists; setExitLayout uses it for the
        // saved duration.
        startRecordTime = System.currentTimeMillis();
    }

    @Override
    public void onBitrateUpdate(long bitrate) {
    }

    @Override
    public void onSessionError(int reason, int streamType, Exception e) {
        if (e != null) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRtspUpdate(int message, Exception exception) {
        // Compares raw message codes: 1 shows a connection-lost toast, 3 prints the exception, and
        // every other code is ignored.
        switch (message) {
            case 1:
                Toast.makeText(this, "Connection Lost ", Toast.LENGTH_SHORT).show();
                break;
            case 3:
                exception.printStackTrace();
                break;
            default:
                break;
        }
    }


    @Override
    public void onPreviewStarted() {

    }

    @Override
    public void onSessionConfigured() {

    }

    @Override
    public void onSessionStarted() {
        // Once the session is publishing, asks the server to record the room's stream. It then
        // fetches a thumbnail every 5 seconds over 30 seconds, and each success sets hasThumbnail
        // and uploads the file.
        startWowzaStreamWithUrl(_roomName);

        thumbnailUploadTimer = new CountDownTimer(30000, 5000) {
            @Override
            public void onTick(long millisUntilFinished) {
                retrieveThumbnail(new FileAsyncHttpResponseHandler(BroadcastActivity.this) {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                        System.out.print(throwable.toString());
                    }

                    @Override
                    public void onSuccess(int i, Header[] headers, File file) {
                        // Once set, the flag stays true, so exits lead to the save fragment from
                        // then on.
                        hasThumbnail = true;
                        presenter.uploadThumbnailToServer(file, _roomName);
                    }
                });
            }

            @Override
            public void onFinish() {

            }
        }.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Stops the session when the preview surface is destroyed.
        if (mSession != null) {
            mSession.stop();
        }
    }

    @Override
    public void onSessionStopped() {
        // Stops thumbnail polling; the timer is null if the session never started.
        if (thumbnailUploadTimer != null)
            thumbnailUploadTimer.cancel();
    }

    /**
     * Builds the room, reuses a recent group's room name when one was picked, and sets the user's
     * status to the title. It returns the presenter's private or public start call according to
     * isPrivate, and the caller subscribes to it.
     */
    private Observable<Room> saveRoomInfo(String previousRoomName, String streamName, List<String> allowedUserId) {
        Room room = generateRoom(streamName, allowedUserId);
        if (!TextUtils.isEmpty(previousRoomName))
            room.setRoomName(previousRoomName);

        updateStatusMessage(room);
        return isPrivate ? presenter.startPrivateStream(room, allowedUserId) : presenter.startPublicStream(room);
    }

    /**
     * Writes the stream title into the local user's status message and stores the user back.
     */
    private void updateStatusMessage(Room room) {
        UserInfo userInfo = MyInfoDAO.getInstance().getMyUserInfo();
        userInfo.setStatusMessage(room.getTitle());
        MyInfoDAO.getInstance().setMyUserInfo(userInfo);
    }

    /**
     * Private rooms carry the allowed user ids and public rooms carry no list; the record time is
     * the moment of creation in milliseconds.
     */
    @NonNull
    private Room generateRoom(String broadcastTitle, List<String> allowedUserId) {
        Room room = new Room();
        room.setTitle(broadcastTitle);
        room.setOwner(MyInfoDAO.getInstance().getMyUserInfo());
        room.setStatus("live");
        room.setRecordTime(System.currentTimeMillis());
        if (isPrivate) {
            room.setType("private");
            room.setAllowedList(allowedUserId);
        } else {
            room.setType("public");
        }
        return room;
    }


    /**
     * Builds the thumbnail request for stream "ch" plus the room name as a 780x1280 JPEG; for
     * example, room abc gives streamname=chabc.
     */
    private String getThumbnailUrl() {
        String thumbnailUrl = "http://";
        thumbnailUrl = thumbnailUrl.concat(getString(R.string.wowza_server_record_url))
                .concat("transcoderthumbnail?application=live")
                .concat("&streamname=ch");
        thumbnailUrl = thumbnailUrl.concat(_roomName)
                .concat("&format=jpg")
                .concat("&size=780x1280");

        return thumbnailUrl;
    }

    /**
     * Uses a new client per call; the file handler saves the response body to a file before its
     * callbacks run.
     */
    private void retrieveThumbnail(FileAsyncHttpResponseHandler fileAsyncHttpResponseHandler) {
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        asyncHttpClient.post(getThumbnailUrl(), fileAsyncHttpResponseHandler);
    }

    /**
     * Builds the start-recording URL with the publisher credentials in its user-info part. For
     * example, room abc records stream chabc into chabc.mp4.
     */
    private String generateRecordURL(String roomName) {
        String recordURL = "http://";
        recordURL = recordURL.concat(getString(R.string.wowza_publisher_username))
                .concat(":");
        recordURL = recordURL.concat(getString(R.string.wowza_publisher_password))
                .concat("@");
        recordURL = recordURL.concat(getString(R.string.wowza_server_record_url))
                .concat("livestreamrecord?app=live")
                .concat("&streamname=ch")
                .concat(roomName)
                .concat("&action=")
                .concat("startRecording")
                .concat("&outputFile=ch");
        recordURL = recordURL.concat(roomName + ".mp4");

        return recordURL;
    }

    private void startWowzaStreamWithUrl(String roomName) {
        //WOWZA RECORD//
        String recordURL = generateRecordURL(roomName);

        // Sends a GET with the user id and the state as query parameters; the response is only
        // printed.
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        asyncHttpClient.get(recordURL, generateParams(), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                System.out.println(response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                System.out.println(errorResponse);
            }
        });
    }

    /**
     * Query parameters for the record request: the current user's id and the startRecording state.
     */
    private RequestParams generateParams() {
        RequestParams params = new RequestParams();
        params.put("user_id", MyInfoDAO.getInstance().getMyUserInfo().getUserIdT());
        params.put("state", "startRecording");
        return params;
    }


    /**
     * Switches the camera only while the client is streaming; before going live, taps do nothing.
     */
    private void switchCameraClick() {
        if (mClient != null && mClient.isStreaming()) {
            if (mSession != null)
                mSession.switchCamera();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (presenter != null)
            presenter.resume();
        // Each resume starts a new subscription set, and onDestroy unsubscribes only the set that
        // is current then.
        subscriptions = new CompositeSubscription();
        // The preview that a pause stopped comes back while not yet on air.
        if (!onAir)
            startPreview();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;

        // Handles only the first back event of a press. On air, it asks whether to end the stream.
        // On the setting fragment, it returns to MainActivity. Elsewhere it clears every
        // selection, returns to the setting fragment and reloads the recent groups.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (onAir) {
                showExitDialog();
            } else {
                if (this.streamSettingLayout.isVisible()) {
                    Intent goBackIntent = new Intent(this, MainActivity.class);
                    goBackIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(goBackIntent);
                    finish();
                } else {
                    for (UserInfo info : friends)
                        info.setSelected(false);
                    this.selectedAdapter.clear();
                    notifyAdapters();
                    showStreamSetting();
                    setRecentFriends(getRecentFriendGroup());
                }
            }
            // Back is marked handled in every case, so super.onKeyDown is skipped for it.
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * Fills the recent adapter when the groups arrive and rebinds both click listeners to that
     * result. Clicking a group starts a private stream with its members and room name; expanding
     * one copies its members into the selection and opens the select screen.
     */
    private void setRecentFriends(Observable<List<BroadcastFriendGroup>> friendGroups) {
        subscriptions.add(friendGroups.subscribe(broadcastFriendGroups -> {
            this.recentFriendGroupAdapter.setFriendGroups(broadcastFriendGroups);
            this.recentFriendGroupAdapter.notifyDataSetChanged();
            this.recentFriendGroupAdapter.setOnGroupClickListener((roomName, childs) -> {
                isPrivate = true;
                previousRoomName = roomName;
                this.selectedAdapter.addUserInfo(childs);
                notifyAdapters();
                this.startLiveLayout.setBroadcastType(BroadcastType.SELECT_RECENT_GROUP);
                showStartLiveScreen();
            });

            streamSettingLayout.setOnRecentlyGroupClickListener((groupPosition, isExpanded) -> {
                if (isExpanded) {
                    // groupPosition indexes the same list delivered with these listeners, which is
                    // the list the adapter shows.
                    List<UserInfo> selectedFriends = broadcastFriendGroups.get(groupPosition).getFriends();
                    this.selectedAdapter.addUserInfo(selectedFriends);
                    notifyAdapters();
                    showSelectScreen();
                }
            });
        }));
    }

    @Override
    public void showStreamSetting() {
        // commitAllowingStateLoss lets the swap run even after state is saved, for example from
        // callbacks that arrive during a pause.
        getFragmentManager().beginTransaction().replace(R.id.broadcast_fl_content, streamSettingLayout)
                .commitAllowingStateLoss();
    }

    @Override
    public void showSelectScreen() {
        getFragmentManager().beginTransaction().replace(R.id.broadcast_fl_content, selectLayout)
                .commitAllowingStateLoss();
    }

    @Override
    public void showStartLiveScreen() {
        getFragmentManager().beginTransaction().replace(R.id.broadcast_fl_content, startLiveLayout)
                .commitAllowingStateLoss();
    }

    @Override
    public void showTimelineSetting() {
        // The preview always stops here, but the save fragment appears only once a thumbnail
        // exists.
        stopPreview();
        if (hasThumbnail) {
            getFragmentManager().beginTransaction().replace(R.id.broadcast_fl_content, exitLayout)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void showControl() {
        this.llControl.setVisibility(View.VISIBLE);
    }

    @Override
    public void showExitDialog() {
        AlertDialog dialog = generateEndStreamDialog();
        dialog.show();
    }

    @Override
    public void hideControlLayout() {
        this.llControl.setVisibility(View.GONE);
    }

    @Override
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        // Find the currently focused view, so we can grab the correct window token from it.
        View view = getCurrentFocus();
        // If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null)
            view = new View(this);

        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void hideChat() {
        // INVISIBLE keeps the views' layout space, unlike GONE.
        recycler.setVisibility(View.INVISIBLE);
        ButterKnife.findById(this, R.id.screenView).setVisibility(View.INVISIBLE);
    }

    @Override
    public void clearChat() {
        inputText.setText("");
    }

    /**
     * Wraps the presenter's recently shared list, calling it again on each subscribe. Each entry
     * becomes a group named by its size, holding its friends and room name; for example, three
     * friends give "Recent 3 Friends".
     */
    public Observable<List<BroadcastFriendGroup>> getRecentFriendGroup() {
        return Observable.create(new Observable.OnSubscribe<List<BroadcastFriendGroup>>() {
            @Override
            public void call(Subscriber<? super List<BroadcastFriendGroup>> subscriber) {
                presenter.getRecentlySharedList()
                        .subscribe(new Subscriber<List<RecentlyShared>>() {
                            @Override
                            public void onCompleted() {
                                // Completion is passed through to the outer subscriber.
                                subscriber.onCompleted();
                                subscriber.unsubscribe();
                            }

                            @Override
                            public void onError(Throwable e) {
                                Observable.error(e);
                            }

                            @Override
                            public void onNext(List<RecentlyShared> recentlyShareds) {
                                ArrayList<BroadcastFriendGroup> recentFriendGroups = new ArrayList<>();
                                BroadcastFriendGroup recentGroup = null;
                                for (RecentlyShared sharedGroup : recentlyShareds) {
                                    recentGroup = new BroadcastFriendGroup();
                                    recentGroup.setName("Recent " + sharedGroup.getFriendList().size() + " Friends");
                                    recentGroup.setFriends(sharedGroup.getFriendList());
                                    recentGroup.setRoomName(sharedGroup.getRoomName());
                                    recentFriendGroups.add(recentGroup);
                                }
                                subscriber.onNext(recentFriendGroups);
                            }
                        });
            }
        });
    }

    /**
     * Created with the instance, so onCreate can add to it before the first onResume replaces it.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

}
