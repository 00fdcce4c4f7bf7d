/*
 * Records a short video with the legacy Camera API while the capture button is held, for at most
 * 15 seconds, and hands the file path to a registered listener. onViewCreated opens the camera and
 * registers for surface callbacks, and surfaceCreated then starts the preview. Pressing the button
 * hides the side controls, starts a countdown that drives the progress bar, and prepares and
 * starts a MediaRecorder on the camera. Either the countdown ending or the button's release, one
 * second later, stops the recording. The camera, the recorder and isRecording are shared by all
 * these callbacks.
 */
package me.velritix.dev.snap.record;

import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.io.IOException;

import me.velritix.dev.R;

public class Camera2VideoLegacyFragment extends Fragment
    implements ISnapCapture, SurfaceHolder.Callback2 {

  /**
   * The limit is in seconds; the countdown multiplies it by 1000, giving 15000 ms.
   */
  private static final int TOTAL_SNAP_DURATION = 15;
  private Camera camera;
  /**
   * isFront and currentCameraId change together: id 0 goes with the back camera and id 1 with the
   * front, and the flag picks the recording rotation.
   */
  private boolean isFront;
  private boolean isFlashOn;
  private int currentCameraId;

  @BindView(R.id.ib_flash) ImageButton ibFlash;
  @BindView(R.id.ib_flip) ImageButton ibFlip;
  @BindView(R.id.ib_close) ImageButton ibClose;
  @BindView(R.id.ib_capture) ImageButton ibCapture;
  @BindView(R.id.pg_capture) ProgressBar pgCapture;
  @BindView(R.id.sv_snap_record) SurfaceView surfaceView;
  private ProgressHandler progressHandler;

  /**
   * Set only after mediaRecorder.start succeeds and cleared by whichever stop path runs first, so
   * the recording is stopped and handed to the listener once.
   */
  private boolean isRecording;
  private MediaRecorder mediaRecorder;
  private String videoAbsolutePath;
  private CountDownTimer progressTimer;

  private final int PROGRESS_UPDATE = 1;
  private final int PROGRESS_RESET = 2;
  /**
   * Both stop paths call this listener without a null check, so it must be set through
   * setOnStopRecording before a recording ends.
   */
  OnStopRecordingListener onStopRecordingListener;

  @Override public void setOnStopRecording(OnStopRecordingListener onStopRecordingListener) {
    this.onStopRecordingListener = onStopRecordingListener;
  }

  @Override public void onPause() {
    super.onPause();
    // The recorder goes first because releasing it relocks the camera, which must still be open at
    // that point.
    releaseMediaRecorder();
    releaseCamera();
  }

  /**
   * Does nothing when no recorder exists, so it can be called more than once. Otherwise the
   * recorder is freed, and the camera that prepareRecorder unlocked for it is locked back to this
   * app.
   */
  private void releaseMediaRecorder() {
    if (mediaRecorder != null) {
      mediaRecorder.reset(); // clear recorder configuration
      mediaRecorder.release(); // release the recorder object
      mediaRecorder = null;
      camera.lock(); // lock camera for later use
    }
  }

  private void releaseCamera() {
    if (camera != null) {
      camera.release(); // release the camera for other applications
      camera = null;
    }
  }

  /**
   * Camera.open() with no id opens the first back-facing camera; a busy or absent camera yields
   * null instead of an exception.
   */
  private static Camera getCamInstance() {
    Camera cam = null;
    try {
      cam = Camera.open();
    } catch (Exception e) {
      e.printStackTrace(); // Camera is not available (in use or does not exist)
    }
    return cam;
  }

  private boolean checkCam() {
    // this device has a camera
    return getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
  }

  /**
   * The setters follow MediaRecorder's required order: the camera and video source before the
   * output format, the format before size, bit rate, frame rate and encoder, and all of them
   * before prepare. Another order throws IllegalStateException. The result is false on failure,
   * and the caller then does not start recording.
   */
  private boolean prepareRecorder(int mediaRecorderOrientation) {
    boolean prepared = true;
    try {
      mediaRecorder = new MediaRecorder();
      // The hint, 90 for the back camera and 270 for the front, is only stored as the file's
      // rotation; the frames themselves are not turned.
      mediaRecorder.setOrientationHint(mediaRecorderOrientation);
      // unlock the camera so it can be accessed by the media recorder
      camera.unlock();

      mediaRecorder.setCamera(camera);

      // Source
      mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
      mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);

      // Profile & Quality
      CamcorderProfile profile = CamcorderProfile.get(CamcorderProfile.QUALITY_720P);
      mediaRecorder.setVideoSize(profile.videoFrameWidth, profile.videoFrameHeight);
      // 4000000 bits per second is 4 Mbps.
      mediaRecorder.setVideoEncodingBitRate(4000000);
      mediaRecorder.setVideoFrameRate(30);
      mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);

      //Output
      videoAbsolutePath = getVideoFilePath(getActivity());
      mediaRecorder.setOutputFile(videoAbsolutePath);
      mediaRecorder.setPreviewDisplay(surfaceView.getHolder().getSurface());

      // Prepare configured MediaRecorder
      mediaRecorder.prepare();
    } catch (IOException e) {
      e.printStackTrace();
      // An IOException from prepare also releases the recorder, which locks the camera again.
      releaseMediaRecorder();
      prepared = false;
    } catch (IllegalStateException e) {
      e.printStackTrace();
      prepared = false;
    }
    return prepared;
  }

  public static Camera2VideoLegacyFragment newInstance() {
    return new Camera2VideoLegacyFragment();
  }

  @Override public void surfaceRedrawNeeded(SurfaceHolder surfaceHolder) {

  }

  /**
   * The preview starts once the surface exists, because the camera cannot draw before then. The
   * display is rotated 90° for portrait. A camera that a pause released is opened again, the back
   * one as at the start; without a camera there is no preview.
   */
  @Override public void surfaceCreated(SurfaceHolder surfaceHolder) {
    if (camera == null) {
      camera = getCamInstance();
      isFront = false;
      currentCameraId = 0;
    }
    if (camera == null) {
      return;
    }
    try {
      camera.setPreviewDisplay(surfaceHolder);
      camera.setDisplayOrientation(90);
      camera.startPreview();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  @Override public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

  }

  @Override public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

  }

  @Nullable @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.fragment_legacy_camera2_video, container, false);
    ButterKnife.bind(this, v);
    return v;
  }

  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // Capture Camera
    camera = getCamInstance();
    // Registering here makes surfaceCreated start the preview once the surface exists.
    surfaceView.getHolder().addCallback(this);

    /*
    LONG START RECORDING, OTHER STOP RECORDING
     */

    ibCapture.setOnTouchListener((v, motionEvent) -> {

      switch (motionEvent.getAction()) {

        // A press starts the countdown and the recording together; a press while already recording
        // changes nothing.
        case MotionEvent.ACTION_DOWN:

          if (!isRecording) {
            // Set new destination output
            videoAbsolutePath = getVideoFilePath(getActivity());

            // Hide track action
            ibFlip.setVisibility(View.GONE);
            ibClose.setVisibility(View.GONE);
            ibFlash.setVisibility(View.GONE);

            //Progress
            pgCapture.setVisibility(View.VISIBLE);
            ibCapture.setImageResource(R.drawable.red_circle);
            ibCapture.setAlpha(0.5F);
            progressHandler = new ProgressHandler();
            progressTimer =
                new CountDownTimer(TOTAL_SNAP_DURATION * 1000, 1) {
                  @Override public void onTick(long millisUntilFinished) {
                    Message msg = new Message();
                    msg.what = PROGRESS_UPDATE;
                    // Percent elapsed: with 9000 ms left of 15000, (15000 - 9000) / 15000.00 * 100
                    // = 40.
                    double progressValue =
                        ((TOTAL_SNAP_DURATION * 1000 - millisUntilFinished) / (TOTAL_SNAP_DURATION
                            * 1000.00)) * 100;
                    msg.arg1 = (int) progressValue;
                    // handleMessage is called directly, so the bar updates inside the tick and not
                    // through the message queue.
                    progressHandler.handleMessage(msg);
                  }

                  // When time runs out, the bar is set to full, the recording ends and the
                  // listener gets the path.
                  @Override public void onFinish() {
                    Message msg = new Message();
                    msg.arg1 = 100;
                    progressHandler.handleMessage(msg);
                    if (isRecording) {
                      mediaRecorder.stop();
                      // releasing the recorder also locks the camera again
                      releaseMediaRecorder();
                      isRecording = false;
                      onStopRecordingListener.onStopRecording(videoAbsolutePath);
                    }
                  }
                };
            progressTimer.start();

            // Record
            int recordOrientation;
            if (isFront) {
              recordOrientation = 270;
            } else {
              recordOrientation = 90;
            }
            // If preparing fails, the timer still runs but isRecording stays false, so neither
            // stop path calls the listener.
            if (prepareRecorder(recordOrientation)) {
              mediaRecorder.start();
              isRecording = true;
            }
          }
          break;

        case MotionEvent.ACTION_UP:

          // The stop waits one second after the finger lifts, so even a quick tap records about a
          // second of video.
          new Handler().postDelayed(() -> {
            // Cancelling stops further ticks and keeps onFinish from attempting a second stop.
            progressTimer.cancel();

            // Stop Record; a recording that the time limit already ended is not handed on again
            if (isRecording) {
              // stop recording and lock the camera again
              mediaRecorder.stop(); // stop the recording
              // The recorder is released, which relocks the camera so that preview and flip can
              // use it again.
              releaseMediaRecorder();
              isRecording = false;
              onStopRecordingListener.onStopRecording(videoAbsolutePath);
            }

            ibCapture.setImageResource(R.drawable.white_circle);
            ibCapture.setAlpha(1.0F);
          }, 1000);
          break;
      }

      // Returning false leaves the event unconsumed, so the button's own touch handling still
      // runs.
      return false;
    });

    ibFlash.setOnClickListener(v -> {
      // Flash switches between torch and off on the open camera; the flag and the icon follow the
      // state, and the preview restarts after the new parameters are applied.
      Camera.Parameters params = camera.getParameters();
      if (!isFlashOn) {
        params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        isFlashOn = true;
        ibFlash.setImageResource(R.drawable.ic_flashon);
      } else {
        params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        isFlashOn = false;
        ibFlash.setImageResource(R.drawable.ic_flashoff);
      }
      camera.setParameters(params);
      camera.startPreview();
    });

    ibClose.setOnClickListener(v -> getActivity().finish());

    // Flipping releases the current camera and opens the other id, 0 back or 1 front, then
    // reattaches the preview with the same 90 degree rotation; isFront later picks the recording
    // hint.
    ibFlip.setOnClickListener(v -> {
      camera.stopPreview();
      camera.release();
      if (currentCameraId == 0) {
        isFront = true;
        currentCameraId = 1;
      } else {
        isFront = false;
        currentCameraId = 0;
      }
      camera = Camera.open(currentCameraId);
      try {
        camera.setPreviewDisplay(surfaceView.getHolder());
        camera.setDisplayOrientation(90);
      } catch (IOException e) {
        e.printStackTrace();
      }

      camera.startPreview();
    });
  }

  /**
   * Names the file by the current time in milliseconds under the app's external files directory,
   * so each recording gets its own file unless two start in the same millisecond.
   */
  private String getVideoFilePath(Context context) {
    return context.getExternalFilesDir(null).getAbsolutePath()
        + "/"
        + System.currentTimeMillis()
        + ".mp4";
  }

  /**
   * Sets the bar's value for PROGRESS_UPDATE messages; any other code leaves the bar unchanged.
   */
  class ProgressHandler extends Handler {
    @Override public void handleMessage(Message msg) {
      super.handleMessage(msg);

      switch (msg.what) {
        // update progress bar
        case PROGRESS_UPDATE:
          pgCapture.setProgress(msg.arg1);
          break;
        case PROGRESS_RESET:
          break;
      }
    }
  }
}
