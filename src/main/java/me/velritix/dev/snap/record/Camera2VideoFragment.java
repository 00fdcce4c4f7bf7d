/*
 * Records a clip while the capture button is held. A press prepares a MediaRecorder that writes an
 * MP4 to the app's external files directory, then opens the first listed camera. Once the capture
 * session is configured, it sends a repeating record request into the recorder's surface and
 * starts the recorder. Letting go, the time limit and onPause all go through stopRecording. That
 * method tears down the recorder, session and camera and passes the file path to the listener.
 * Camera callbacks and the timer all run on the same handler.
 */
package me.velritix.dev.snap.record;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.util.Collections;

import me.velritix.dev.R;

/**
 * Records a snap with Camera2 and MediaRecorder while the capture button is held, for at most
 * TOTAL_SNAP_DURATION seconds, then hands the video's path to the OnStopRecordingListener.
 */
@TargetApi(21)
public class Camera2VideoFragment extends Fragment implements ISnapCapture {

    /**
     * In seconds; startSession multiplies it by 1000, so 15 becomes a 15000 ms timer.
     */
    static final int TOTAL_SNAP_DURATION = 15;

    private final Handler handler = new Handler();
    /**
     * Kept in a field so that stopRecording can cancel exactly this runnable with removeCallbacks.
     */
    private final Runnable timeUp = this::stopRecording;
    private OnStopRecordingListener onStopRecordingListener;
    private ImageButton ibCapture;
    private ProgressBar pgCapture;
    private CameraDevice cameraDevice;
    private CameraCaptureSession session;
    private MediaRecorder mediaRecorder;
    private String videoAbsolutePath;
    private boolean isRecording;

    public static Camera2VideoFragment newInstance() {
        return new Camera2VideoFragment();
    }

    @Override
    public void setOnStopRecording(OnStopRecordingListener l) {
        this.onStopRecordingListener = l;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_legacy_camera2_video, container, false);
        ibCapture = (ImageButton) v.findViewById(R.id.ib_capture);
        pgCapture = (ProgressBar) v.findViewById(R.id.pg_capture);
        v.findViewById(R.id.ib_close).setOnClickListener(view -> getActivity().finish());
        v.findViewById(R.id.ib_flip).setVisibility(View.GONE);
        v.findViewById(R.id.ib_flash).setVisibility(View.GONE);
        // Returning true consumes the touch, so ACTION_UP reaches this listener; any other action,
        // such as ACTION_CANCEL, starts or stops nothing here.
        ibCapture.setOnTouchListener((view, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                startRecording();
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                stopRecording();
            }
            return true;
        });
        return v;
    }

    private void startRecording() {
        // cameraDevice is set only in onOpened and cleared on stop, disconnect or error, so a
        // press while a camera is open, or while recording, does nothing.
        if (isRecording || cameraDevice != null) {
            return;
        }
        try {
            // Each recording gets its own file, named after the current time in milliseconds plus
            // ".mp4".
            videoAbsolutePath = getActivity().getExternalFilesDir(null).getAbsolutePath() + "/"
                    + System.currentTimeMillis() + ".mp4";
            // MediaRecorder needs its calls in state order: sources, then output format, then
            // file, encoding settings and encoders, then prepare. prepare must finish before
            // startSession asks for the surface.
            mediaRecorder = new MediaRecorder();
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setOutputFile(videoAbsolutePath);
            mediaRecorder.setVideoEncodingBitRate(2000000);
            mediaRecorder.setVideoFrameRate(30);
            // Records 1280x720 at 30 fps and 2,000,000 bit/s; the orientation hint tells players
            // to rotate the video by 90 degrees.
            mediaRecorder.setVideoSize(1280, 720);
            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setOrientationHint(90);
            mediaRecorder.prepare();

            CameraManager manager = (CameraManager) getActivity().getSystemService(Context.CAMERA_SERVICE);
            // Opens whichever camera the system lists first; the state callbacks are delivered on
            // handler.
            manager.openCamera(manager.getCameraIdList()[0], new CameraDevice.StateCallback() {
                @Override
                public void onOpened(CameraDevice camera) {
                    cameraDevice = camera;
                    startSession();
                }

                @Override
                public void onDisconnected(CameraDevice camera) {
                    camera.close();
                    cameraDevice = null;
                }

                @Override
                public void onError(CameraDevice camera, int error) {
                    camera.close();
                    cameraDevice = null;
                    showError();
                }
            }, handler);
            // The button turns red as soon as the camera is requested, before onConfigured has
            // actually started the recorder.
            ibCapture.setImageResource(R.drawable.red_circle);
            pgCapture.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            showError();
        }
    }

    private void startSession() {
        try {
            // The recorder's input surface is the session's only target, so frames go straight
            // into the MP4 without a preview.
            Surface recorderSurface = mediaRecorder.getSurface();
            cameraDevice.createCaptureSession(Collections.singletonList(recorderSurface),
                    new CameraCaptureSession.StateCallback() {
                        @Override
                        public void onConfigured(CameraCaptureSession captureSession) {
                            session = captureSession;
                            try {
                                CaptureRequest.Builder builder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_RECORD);
                                builder.addTarget(recorderSurface);
                                session.setRepeatingRequest(builder.build(), null, handler);
                                mediaRecorder.start();
                                isRecording = true;
                                // The timer is armed only once the recorder is running, so the
                                // limit counts from mediaRecorder.start and not from the press.
                                handler.postDelayed(timeUp, TOTAL_SNAP_DURATION * 1000);
                            } catch (CameraAccessException e) {
                                showError();
                            }
                        }

                        @Override
                        public void onConfigureFailed(CameraCaptureSession captureSession) {
                            showError();
                        }
                    }, handler);
        } catch (CameraAccessException e) {
            showError();
        }
    }

    /**
     * Ends the recording, when the button is let go or the time is up, and hands on the video.
     */
    private void stopRecording() {
        // Cancels the timer first, so letting go early does not trigger a second stop later. The
        // isRecording check then makes a call after stopping, or before onConfigured, do nothing.
        handler.removeCallbacks(timeUp);
        if (!isRecording) {
            return;
        }
        isRecording = false;
        mediaRecorder.stop();
        mediaRecorder.release();
        mediaRecorder = null;
        session.close();
        cameraDevice.close();
        cameraDevice = null;
        ibCapture.setImageResource(R.drawable.white_circle);
        pgCapture.setVisibility(View.INVISIBLE);
        // setOnStopRecording must have been called before this point; the path names the finished
        // MP4.
        onStopRecordingListener.onStopRecording(videoAbsolutePath);
    }

    private void showError() {
        Toast.makeText(getActivity(), "The camera can't record", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen ends any recording in progress and hands on the clip so far, just as
        // letting go would.
        stopRecording();
    }
}
