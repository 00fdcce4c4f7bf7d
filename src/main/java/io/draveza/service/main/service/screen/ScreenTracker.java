/*
 * Tracks which screen of an Android app is in front and turns activity changes, dialogs, ViewPager
 * pages, touches, keys, keyboard changes, crashes and background moves into action records queued
 * on the ActionBuffer singleton. Screen entries come from ScreenshotManager and are kept in
 * currentScreen. checkActivity and findViewGroup keep activityName, activityContext and rootView
 * pointing at the front window. A global-layout listener on that root drives layoutChange,
 * orientation changes and keyboard detection. Touches are hit-tested against rootView to find
 * listening views, which are recorded as objects of the current screen and may be captured as
 * bitmaps. Views added through addSecretView are excluded from object collection, and touches
 * inside them are recorded only with a flag.
 */
package io.draveza.service.main.service.screen;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import io.draveza.service.main.DeviceInfo;
import io.draveza.service.main.DravezaCore;
import io.draveza.service.main.util.CommonUtils;
import io.draveza.service.main.util.ErrorReporter;
import io.draveza.service.main.util.ViewReflector;
import io.draveza.service.main.util.ViewTreeWalker;
import io.draveza.service.main.d.ViewEventListener;
import io.draveza.service.main.e.EventRecord;
import io.draveza.service.main.e.ViewPagerRecord;
import io.draveza.service.main.model.ActionFlowModel;
import io.draveza.service.main.model.CrashModel;
import io.draveza.service.main.model.FlowObjectModel;
import io.draveza.service.main.model.ObjectModel;
import io.draveza.service.main.model.ScreenFlowModel;
import io.draveza.service.main.model.ValueModel;
import io.draveza.service.main.helper.ScreenshotManager;
import io.draveza.service.main.helper.Session2;
import io.draveza.service.main.helper.SessionManager;
import io.draveza.service.main.helper.WebViewManager;
import io.draveza.service.main.listener.AccessibilityDelegateWrapper;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * Screen Status Tracking Class
 */
public class ScreenTracker {

    /**
     * Set by addBackgroundEvent and cleared by onActivityScreen, so returning to the same activity
     * still records a fresh screen entry.
     */
    private boolean inBackground = false;
    /**
     * 1 while the soft keyboard is considered hidden and 0 while shown; the layout listener flips
     * it and reports each change through addKeyBoardEvent.
     */
    private int keyboardState = 1;
    /**
     * Height difference measured when the keyboard was last detected as shown; any later different
     * value while shown counts as the keyboard closing.
     */
    private int keyboardHeight = 0;
    private boolean webViewActive = false;

    private Handler handler;
    /**
     * Canonical class name of the last Activity seen by checkActivity; empty until the first
     * activity, which forces the first check to treat the context as new.
     */
    private String activityName = "";
    /**
     * True from an activity switch until the next global layout; while set, a user screen with the
     * same screen name replaces the activity's screen action instead of following it.
     */
    private boolean activityPending = false;

    /**
     * Screen to return to when the tracked dialog closes, read by dismissDialog.
     */
    private ScreenFlowModel previousScreen = null;
    private ScreenFlowModel currentScreen = null;
    /**
     * Candidate screen built by setUserScreen before it is compared with currentScreen.
     */
    private ScreenFlowModel pendingScreen = null;
    private TreeSet<Integer> ignoredViewIds;
    private List<View> trackedViews;
    private List<View> secretViews;
    /**
     * Decor view of the front activity or dialog; every hit test, object walk, screenshot and
     * layout listener works on it.
     */
    private ViewGroup rootView;
    private Context activityContext;
    private ArrayList<ViewPagerRecord> viewPagerInfos;

    private ViewPagerRecord viewPagerInfo;

    /**
     * Orientation of the last recorded screen, -1 before any; a different value in orientation
     * marks a rotation.
     */
    private int lastOrientation = -1;
    private int orientation = -1;

    /**
     * Dialog currently treated as the screen, set by showDialog and cleared by dismissDialog.
     */
    private Dialog dialog;

    private Context appContext;

    /**
     * Only allocates collections; rootView, activityName and currentScreen stay unset until an
     * activity or user screen is reported, so touch handling must not run before that.
     */
    public ScreenTracker(Context context,  Handler handler) {
        this.handler = handler;
        this.ignoredViewIds = new TreeSet<Integer>();
        this.trackedViews = new ArrayList<View>(20);
        this.secretViews = new ArrayList<View>(5);
        this.viewPagerInfos = new ArrayList<ViewPagerRecord>(5);
        this.appContext = context;
    }

    /**
     * Empties every per-session list, so secret views and ViewPager records must be registered
     * again after this, then queues action 4096 at the current action time.
     */
    public void resetState() {
        if (ignoredViewIds != null)
            ignoredViewIds.clear();
        if (trackedViews != null)
            trackedViews.clear();
        if (viewPagerInfos != null)
            viewPagerInfos.clear();
        if (secretViews != null)
            secretViews.clear();
        ActionBuffer.getInstance().addAction(new ActionFlowModel(4096,
                DeviceInfo.getInstance()
                        .getActionTime()));
    }

    public void addIgnoredViewId(int resId) {
        ignoredViewIds.add(resId);
    }

    /**
     * Treats a dialog as its own screen only when auto-dialog mode is on and ViewReflector yields
     * a non-empty name. The screen shown before it is kept in previousScreen for dismissDialog.
     * setUserScreen runs with the dialog's context so findViewGroup can switch rootView to the
     * dialog window before the layout listener is attached there.
     */
    public void showDialog(Dialog dialog) {
        try {
            if (DeviceInfo.getInstance().isAutoDialog()) {
                String dialogName = ViewReflector.getDialogMessageType(dialog);
                if (dialogName.length() > 0) {
                    previousScreen = currentScreen;
                    this.dialog = dialog;
                    setUserScreen(this.dialog.getContext(), dialogName, false);
                    addLayoutListener();
                }
            }
        } catch (Exception e) {
            ErrorReporter.logException("showDialog", e);
        }
    }

    /**
     * Records an activity screen. A new activity gets its screen from ScreenshotManager. The same
     * activity after a background move or a rotation gets a copy of the current screen rebuilt
     * with the new orientation. Anything else returns without recording, so repeated calls for one
     * activity add no duplicate entries.
     */
    public void onActivityScreen(Context context) {
        try {
            orientation = context.getApplicationContext().getResources().getConfiguration()
                    .orientation;
            if (checkActivity(context)) {
                // checkActivity has already refreshed rootView, activityName and activityPending
                // for the new activity at this point.
                currentScreen = ScreenshotManager.getInstance()
                        .getScreen(context, orientation);
            } else if (inBackground || (lastOrientation != -1 && orientation != lastOrientation)) {
                lastOrientation = orientation;
                currentScreen = ScreenshotManager.getInstance().createScreen(currentScreen.getScreenName(),
                        currentScreen.getTag(), lastOrientation, currentScreen.isSimple());
            } else {
                return;
            }
            // Stored after both recording branches so the next call and the layout listener
            // compare against the orientation of this screen.
            lastOrientation = orientation;

            // Action 4353 carries the screen and its own timestamp; setUserScreen may later remove
            // it by that same time while activityPending is set.
            ActionBuffer.getInstance().addAction(new ActionFlowModel(4353,
                    currentScreen.getTime(), currentScreen));
            DeviceInfo.getInstance().log(DeviceInfo.TYPE_SCREEN_CHANGE, currentScreen.getKey());

            inBackground = false;
            // A ViewPager registered earlier for this activity is restored, which immediately
            // replaces the activity screen with the page screen.
            ViewPagerRecord viewPager = findViewPagerInfo();
            if (viewPager != null) {
                setViewPager(viewPager);
            }
        } catch (Exception e) {
            ErrorReporter.logException("activityScreen", e);
        }
    }

    /**
     * Records a named screen inside the current activity or dialog. With isSimple the screen is
     * looked up by tag alone; otherwise it is built from activityName plus tag, so one tag used in
     * two activities gives two screens. A key equal to the current one, or a null lookup while a
     * screen exists, records nothing.
     */
    public void setUserScreen(Context context, String tag, boolean isSimple) {
        try {
            orientation = context.getApplicationContext().getResources().getConfiguration()
                    .orientation;
            // Called for its side effects only: it updates activityName, rootView and
            // activityPending when the context has changed, and the result is ignored here.
            checkActivity(context);
            if (isSimple) {
                pendingScreen = ScreenshotManager.getInstance().getScreenByName(tag,
                        orientation);
            } else {
                pendingScreen = ScreenshotManager.getInstance().createScreen(activityName,
                        tag, orientation, isSimple);
            }

            if (currentScreen != null && (pendingScreen == null || pendingScreen
                    .getKey().equals(currentScreen.getKey()))) {
                return;
            } else if (dialog != null && dialog.isShowing() && dialog
                    .getContext() != context) {
                previousScreen = pendingScreen;
            } else {
                // Example: an activity switch records screen "Main" and sets activityPending; if
                // setUserScreen then builds a screen also named "Main" before the first layout,
                // the activity's action is removed by its time and only the user screen remains.
                if (activityPending) {
                    if (currentScreen != null && TextUtils.equals(currentScreen.getScreenName(),
                            pendingScreen.getScreenName())) {
                        ActionBuffer.getInstance()
                                .removeAction(currentScreen.getTime());
                        activityPending = false;
                    } else if (currentScreen == null) {
                        activityPending = false;
                    }
                }
                lastOrientation = orientation;
                currentScreen = pendingScreen;
                ActionBuffer.getInstance()
                        .addAction(new ActionFlowModel(4353, DeviceInfo
                                .getInstance().getActionTime(), currentScreen));
                DeviceInfo.getInstance().log(DeviceInfo.TYPE_SCREEN_CHANGE,
                        currentScreen.getKey());
                // Runs right away so the new screen gets its size, object scan and screenshot
                // without waiting for another layout pass.
                layoutChange();
            }
        } catch (Exception e) {
            ErrorReporter.logException("setUserScreen", e);
        }
    }

    public void addTrackedView(View view) {
        trackedViews.add(view);
    }

    /**
     * Type 8193 starts a new touch and triggers a full hit test; every other type updates the
     * action already stored under the record's time.
     */
    public void handleTouchEvent(EventRecord record) {
        if (record.getType() == 8193) {
            this.addOnDownEvent(record);
        } else {
            ActionBuffer.getInstance().updateAction(record, record.getTime());
        }
    }

    /**
     * Records a touch at a given point with no object, through the empty-name path of
     * getObjectInfo.
     */
    public void handleTouchEventAt(final EventRecord record, final int x, final int y) {
        this.getObjectInfo(record, null, x, y, 0, 0, 0, 0);
    }

    /**
     * Accepts a ViewPager only for the current activity. The page-change listener is removed
     * before being added, so registering the same pager again never attaches it twice. The current
     * page then becomes a user screen.
     */
    public void setViewPager(ViewPagerRecord viewPagerInfo) {
        try {
            checkActivity(viewPagerInfo.getPager().getContext());
            if (viewPagerInfo.getActivityName().equals(activityName)) {
                if (this.viewPagerInfo != viewPagerInfo) {
                    this.viewPagerInfo = viewPagerInfo;
                    this.viewPagerInfo.getPager().removeOnPageChangeListener(pageChangeListener);
                    this.viewPagerInfo.getPager().addOnPageChangeListener(pageChangeListener);
                    addViewPager(viewPagerInfo);
                }

                String[] tags = this.viewPagerInfo.getPageNames();
                // Example: with page names {"Home","List","Detail"} and item 1 the tag is
                // "ViewPager-List"; with no names and item 4 it is "ViewPager-5", numbering pages
                // from 1.
                if (tags != null && tags.length > this.viewPagerInfo.getPager().getCurrentItem()) {
                    setUserScreen(this.viewPagerInfo.getPager().getContext(), "ViewPager-" + tags[this.viewPagerInfo.getPager().getCurrentItem()], false);
                } else {
                    setUserScreen(this.viewPagerInfo.getPager().getContext(), "ViewPager-" + (this.viewPagerInfo.getPager().getCurrentItem() + 1), false);
                }
            }
        } catch (Exception e) {
            ErrorReporter.logException("setViewPager", e);
        }
    }

    /**
     * Content events are dropped until the session is ready and a screen exists, so they always
     * belong to a screen.
     */
    public void addContentEvent(ObjectModel content) {
        try {
            if (SessionManager.getInstance().isReady() && currentScreen != null) {
                ActionBuffer.getInstance().addAction(new ActionFlowModel(20484, DeviceInfo.getInstance().getActionTime(), content));
                DeviceInfo.getInstance().log("CONTENT", content.getName() + " : " + content.getValue());
            }
        } catch (Exception e) {
            ErrorReporter.logException("addContentEvent", e);
        }
    }

    /**
     * A crash also runs appQuitEvent, which flushes the buffer and ends the session state.
     */
    public void addCrashEvent(CrashModel crash) {
        try {
            if (SessionManager.getInstance().isReady()) {
                ActionBuffer.getInstance().addAction(new ActionFlowModel(20485, crash));
                DeviceInfo.getInstance().log(DeviceInfo.TYPE_CRASH, crash.getErrorMessage());
                appQuitEvent();
            }
        } catch (Exception e) {
            ErrorReporter.logException("addCrashEvent", e);
        }
    }

    /**
     * Failures here are swallowed without reporting.
     */
    public void addErrorEvent(ValueModel error) {
        try {
            if (SessionManager.getInstance().isReady()) {
                ActionBuffer.getInstance().addAction(new ActionFlowModel(61440, DeviceInfo.getInstance().getActionTime(), error));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Key 0 records action 8200 and key 1 records 8199; any other value is reported as an error
     * and records nothing.
     */
    public void addKeyButtonEvent(Integer keyType) {
        try {
            if (SessionManager.getInstance().isReady() && currentScreen != null) {
                switch (keyType) {
                    case 0:
                        ActionBuffer.getInstance().addAction(new ActionFlowModel(8200,
                                DeviceInfo.getInstance().getActionTime()));
                        break;
                    case 1:
                        ActionBuffer.getInstance().addAction(new ActionFlowModel(8199,
                                DeviceInfo.getInstance().getActionTime()));
                        break;
                    default:
                        ErrorReporter.logException("STATS_TYPE",
                                new Exception("keyType : " + keyType));
                }
            }
        } catch (Exception e) {
            ErrorReporter.logException("setKeyButtonActionEvent", e);
        }
    }

    /**
     * Registers an element found inside a WebView once per name on the current screen; later calls
     * with the same name change nothing, including its image.
     */
    public void addObjectWebView(String objectName, int y, int x, int width, int height, String screenImage) {
        try {
            if (currentScreen.getElements().get(objectName) == null) {
                FlowObjectModel objectInfo = new FlowObjectModel(currentScreen.getKey(), objectName,
                        "WebViewObject", width, height, y, x);
                currentScreen.getElements().put(objectName, objectInfo);
                if (screenImage != null) {
                    // Keeps the text after the first comma, so "data:image/png;base64,AAAA" yields
                    // "AAAA"; without a comma indexOf gives -1 and the whole string is decoded.
                    screenImage = screenImage.substring(screenImage.indexOf(",") + 1);
                    byte[] decodeString = Base64.decode(screenImage.getBytes(), Base64.DEFAULT);
                    InputStream inputStream = new ByteArrayInputStream(decodeString);
                    BufferedInputStream bs = new BufferedInputStream(inputStream);
                    objectInfo.saveScreenshot(BitmapFactory.decodeStream(bs));
                    ScreenshotManager.getInstance().addObjScreenShot(objectInfo);
                }
            }
        } catch (Exception e) {
            ErrorReporter.logException("addObjectWebView", e);
        }
    }

    /**
     * Walks every view under rootView and registers each enabled view that has a listener and is
     * not inside a secret view. The root's screen position is passed so element positions are
     * stored relative to the root.
     */
    public void getObjectForScreen(final boolean isObjectImage) {
        try {
            if (currentScreen != null) {
                final ViewGroup root = rootView;
                final int[] location = new int[2];
                root.getLocationOnScreen(location);
                ViewTreeWalker treeWalker = ViewTreeWalker.wrap(new ViewTreeWalker.ViewVisitor() {
                    @Override
                    public void visit(View view) {
                        if (view.isEnabled() && hasTouchListener(view) && !isInSecretSpace(view)) {
                            getViewObjectInfo(view, location[0], location[1], currentScreen.getKey(), isObjectImage);
                        }
                    }
                });
                treeWalker.walk(root);
            }
        } catch (Exception e) {
            ErrorReporter.logException("getObjectForScreen", e);
        }
    }

    /**
     * With a non-empty name, records a touch on a WebView element and creates that element on the
     * current screen if it is new. The returned flag is true unless the element is new and
     * ScreenshotManager does not allow an object screenshot for it. Without a name, only the
     * coordinates are recorded.
     */
    public boolean getObjectInfo(EventRecord record, String objectName, int x, int y,
                                 int left, int top, int width, int height) {
        boolean result = true;
        try {
            if (objectName != null && !objectName.equals("")) {
                FlowObjectModel objectInfo = currentScreen.getElements().get(objectName);
                if (objectInfo == null) {
                    objectInfo = new FlowObjectModel(currentScreen.getKey(), objectName, "WebView",
                            width, height, top, left);
                    currentScreen.getElements().put(objectName, objectInfo);
                    result = isOutsideScreen(objectName);
                }
                ActionBuffer.getInstance()
                        .addAction(new ActionFlowModel(record, objectName, x, y));
            } else {
                ActionBuffer.getInstance()
                        .addAction(new ActionFlowModel(record, x, y));
                result = true;
            }
        } catch (Exception e) {
            ErrorReporter.logException("isGetObjectInfo", e);
        }
        return result;
    }

    // true when no object screenshot is allowed for this key on the current screen
    public boolean isOutsideScreen(String key) {
        return !ScreenshotManager.getInstance()
                .isObjScreenShotAllowed(currentScreen.getFullName(), key);
    }

    /**
     * Reads the launcher icon of this app's own package, stores it on DeviceInfo and posts message
     * 128 to the handler.
     */
    public void setOpenData() {
        try {
            int icon = appContext.getPackageManager().getApplicationInfo(
                    appContext.getPackageName(), PackageManager.GET_META_DATA).icon;
            Bitmap bm = BitmapFactory.decodeResource(appContext.getResources(), icon);
            DeviceInfo.getInstance().saveAppIcon(bm);
            handler.sendEmptyMessage(128);
        } catch (Exception e) {
            ErrorReporter.logException("setOpenData", e);
        }
    }

    /**
     * Secret views are compared by identity, so adding the same view twice keeps one entry.
     */
    public void addSecretView(View view) {
        try {
            if (!secretViews.isEmpty()) {
                for (int i = 0, size = secretViews.size(); i < size; i++) {
                    if (secretViews.get(i) == view) {
                        return;
                    }
                }
                secretViews.add(view);
            } else {
                secretViews.add(view);
            }
        } catch (Exception e) {
            ErrorReporter.logException("addSecretView", e);
        }

    }

    /**
     * Returns the object model for a touched view, creating and storing it on the current screen
     * if it is new and fully fits horizontally. x and y are the origin to subtract from the view's
     * screen position. A view inside a ListView is named after the list, and a view that yields no
     * name returns null.
     */
    private FlowObjectModel getViewObjectInfo(View view, int x, int y, String screenKey, boolean isObjectImage) {
        FlowObjectModel objectInfo = null;
        try {
            if (currentScreen == null)
                return null;
            if (view != null) {
                String eventName = "";
                View touchView = view;
                if (view.getParent() instanceof ListView) {
                    touchView = (View) view.getParent();
                }

                // Ids such as NO_ID or the small values listed have no resource name to use, so
                // such views are named only when no-id chasing is on.
                int viewId = touchView.getId();
                // ids without a usable resource name
                if (viewId == View.NO_ID || viewId == 0 || viewId == 1 || viewId == 2
                        || viewId == 5 || viewId == 7
                        || touchView.getResources() == null) {
                    if (DeviceInfo.getInstance().isNoIdChase())
                        eventName = this.getNoIdViewKey(touchView);
                } else {
                    eventName = null;
                    try {
                        eventName = touchView.getResources().getResourceName(viewId);
                    } catch (Exception e) {
                        // an id without a resource entry leaves the view unnamed
                    }
                }
                // List items share one name with the suffix "::ITEM", and the first child after
                // the headers stands in for the item when measuring and capturing.
                if (touchView instanceof ListView) {
                    if (!TextUtils.isEmpty(eventName)) {
                        eventName += "::ITEM";
                    }
                    int childCount = ((ListView)touchView).getCount();
                    int headerCount = ((ListView)touchView).getHeaderViewsCount();
                    if (childCount - headerCount > 0) {
                        view = ((ListView) touchView).getChildAt(headerCount);
                    }
                } else if (view.getClass().getSimpleName().contains("NavigationMenuItemView") && TextUtils.isEmpty(eventName)) {
                    eventName = ViewReflector.getMenuItemTitle(view);
                }
                if (TextUtils.isEmpty(eventName) || view == null) {
                    return null;
                }

                // Existing objects are never re-measured; only a new name leads to position and
                // size checks.
                objectInfo = currentScreen.getElements().get(eventName);
                if (objectInfo == null) {
                    int[] location = new int[2];
                    view.getLocationOnScreen(location);
                    // Example: a view at screen position (100, 263) under a root at (0, 63) is
                    // stored at x 100, y 200.
                    x = location[0] - x;
                    y = location[1] - y;

                    Rect rect = new Rect();
                    view.getLocalVisibleRect(rect);
                    int width = rect.width();
                    int height = rect.height();
                    String className = view.getClass().getSimpleName();
                    // The horizontal bound is the display width in portrait and the display
                    // height otherwise.
                    int size = (currentScreen.getOrientation() == Configuration.ORIENTATION_PORTRAIT ? DeviceInfo.getInstance().displayMetrics.widthPixels : DeviceInfo.getInstance().displayMetrics.heightPixels);

                    // Example: in portrait on a 1080-pixel-wide display, x 900 with width 200
                    // gives 1100 and the view is not stored. A screen change since the touch, seen
                    // as a different screenKey, also skips storing.
                    if (x > -1 && x + width <= size && view.getVisibility() == View.VISIBLE && width > 0 && height > 0 && screenKey.equals(currentScreen.getKey())) {
                        objectInfo = new FlowObjectModel(currentScreen.getKey(), eventName, className, width, height, y, x);
                        objectInfo.setHint(getObjectText(view));
                        captureObjectScreen(objectInfo, view, isObjectImage);
                        currentScreen.getElements().put(eventName, objectInfo);
                    }
                    // May be null when the view failed the checks, so callers must handle a
                    // missing object.
                    return objectInfo;
                } else if (isObjectImage) {
                    captureObjectScreen(objectInfo, view, isObjectImage);
                    return objectInfo;
                }
            }
            return objectInfo;
        } catch (Exception e) {
            ErrorReporter.logException("getViewObjectInfoModel", e);
            return objectInfo;
        }
    }

    /**
     * Captures a view when an object image is requested and none has been taken yet, or whenever
     * ScreenshotManager allows object shots for this element on the current screen. Only requested
     * captures set the taken flag, so allowed captures can repeat on each call.
     */
    private void captureObjectScreen(FlowObjectModel objectInfo, View view, boolean isObjectImage) {
        try {
            if ((!objectInfo.isScreenshotTaken() && isObjectImage)
                    || ScreenshotManager.getInstance().isObjScreenShotAllowed(currentScreen.getFullName(), objectInfo.getEventName())) {
                view.setDrawingCacheEnabled(true);
                Bitmap allowed = view.getDrawingCache();
                if (allowed != null) {
                    if (allowed.isRecycled()) {
                        ErrorReporter.logException("getObjectScreen", new Exception("isRecycled"));
                    } else {
                        // The drawing cache is copied first because it belongs to the view and may
                        // be rebuilt or freed.
                        Bitmap screenshot = Bitmap.createBitmap(allowed);
                        view.setDrawingCacheEnabled(false);
                        objectInfo.saveScreenshot(screenshot);
                        ScreenshotManager.getInstance().addObjScreenShot(objectInfo);
                        // The copy is recycled right after being saved and handed to the manager,
                        // so both calls must be done with the bitmap when they return.
                        screenshot.recycle();

                        if (isObjectImage) {
                            objectInfo.setScreenshotTaken(true);
                        }
                    }
                }
            }
        } catch (OutOfMemoryError e) {
            ErrorReporter.logException("getObjectScreen", new Exception("OutOfMemoryError"));
        } catch (Exception e) {
            ErrorReporter.logException("getObjectScreen2", e);
        }
    }

    /**
     * Skips a record equal to one already stored, so each pager is kept once.
     */
    private void addViewPager(ViewPagerRecord info) {
        try {
            for (ViewPagerRecord record : viewPagerInfos) {
                if (record.equals(info)) {
                    return;
                }
            }
            viewPagerInfos.add(info);
        } catch (Exception e) {
            ErrorReporter.logException("addViewPager", e);
        }
    }

    /**
     * Returns true when the context's class differs from the last activity name, or no name is
     * known yet, after refreshing rootView. Only an Activity updates the name and context, drops
     * secret views belonging to other contexts, re-attaches the layout listener and sets
     * activityPending; any other context still returns true without changing the name.
     */
    private boolean checkActivity(Context context) {
        boolean result = false;
        try {
            if (activityName.equals("") || !activityName.equals(context.getClass().getCanonicalName())) {
                findViewGroup(context);
                if (context instanceof Activity) {
                    activityName = context.getClass().getCanonicalName();
                    activityContext = context;
                    CommonUtils.removeViewsFromOtherContexts(context, secretViews);
                    addLayoutListener();
                    activityPending = true;
                }
                result = true;
            }
        } catch (Exception e) {
            ErrorReporter.logException("isCheckActivity", e);
        }
        return result;
    }

    /**
     * Points rootView at the activity's decor view, or at the dialog's window when the context is
     * that of the showing tracked dialog. Any other context is reported and leaves rootView as it
     * was.
     */
    private ViewGroup findViewGroup(Context context) {
        try {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                rootView = (ViewGroup) activity.getWindow().getDecorView();
                if (rootView == null) {
                    rootView = (ViewGroup) activity.findViewById(android.R.id.content)
                            .getRootView();
                }
            } else if (dialog != null && dialog.getContext() == context && dialog.isShowing()) {
                rootView = (ViewGroup) dialog.getWindow().getDecorView();
            } else {
                ErrorReporter.logException("getViewGroup", new Exception("not context : " + context.getClass().getCanonicalName()));
            }
        } catch (Exception e) {
            ErrorReporter.logException("getViewGroup", e);
        }
        return rootView;
    }

    private boolean isTabView(View view) {
        return view.getClass().getSimpleName().contains("TabView");
    }

    /**
     * getIndex and getCount serve as the touch x and y here, as in isInWebView; the first secret
     * view containing that point decides.
     */
    private boolean isSecretSpaceTouch(final EventRecord record) {
        try {
            if (!secretViews.isEmpty()) {
                for (int i = 0; i < secretViews.size(); i++) {
                    if (CommonUtils.isPointInView(record.getIndex(),
                            record.getCount(), secretViews.get(i))) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            ErrorReporter.logException("isSecretSpace2", e);
        }
        return false;
    }

    /**
     * True when the target is a secret view or lies anywhere in the subtree of one. A list
     * collects the match because the anonymous visitor can only change a final local through its
     * contents, and the loop stops at the first match.
     */
    private boolean isInSecretSpace(final View target) {
        try {
            final ArrayList<String> result = new ArrayList<String>();
            if (!secretViews.isEmpty()) {
                for (int i = 0; i < secretViews.size() && result.isEmpty(); i++) {
                    View view = secretViews.get(i);
                    if (view == target) {
                        result.add(String.valueOf(target.getId()));
                    } else if (view instanceof ViewGroup) {
                        ViewTreeWalker treeWalker = ViewTreeWalker
                                .wrap(new ViewTreeWalker.ViewVisitor() {
                                    @Override
                                    public void visit(View view) {
                                        if (target == view) {
                                            result.add(String.valueOf(target.getId()));
                                        }
                                    }
                                });
                        treeWalker.walk((ViewGroup) view);
                    }
                }
                if (result.size() > 0) {
                    return true;
                }
            }
        } catch (Exception e) {
            ErrorReporter.logException("isSecretSpace", e);
        }
        return false;
    }

    /**
     * Only consults WebViewManager while webViewActive is set; otherwise no touch counts as inside
     * a WebView.
     */
    private boolean isInWebView(EventRecord record) {
        try {
            if (webViewActive) {
                float x = record.getIndex();
                float y = record.getCount();
                return WebViewManager.getInstance().checkInPosition(x, y);
            }
        } catch (Exception e) {
            ErrorReporter.logException("checkWebView", e);
        }
        return false;
    }

    /**
     * Text of a TextView, including an EditText's content; other views get an empty hint.
     */
    private String getObjectText(View view) {
        String hint = "";
        try {
            if (view instanceof TextView) {
                hint = ((TextView) view).getText().toString();
            }
        } catch (Exception e) {
            ErrorReporter.logException("getObjectDetailInfo", e);
        }
        return hint;
    }

    /**
     * Builds a stable key for a view without an id. EditText is excluded from the first branch
     * because it is itself a TextView, and an EditText with an empty hint falls through to the tab
     * check. A non-empty key is prefixed with the hash of the current screen's full name, giving
     * for example "<hash>::TextView_Login", so equal texts on different screens do not collide.
     */
    private String getNoIdViewKey(View view) {
        String result = "";
        try {
            if (view instanceof TextView && !(view instanceof EditText)) {
                // A view without an id is keyed by its class and visible text, an editable field
                // by its hint. Image views get no key, and tabs are keyed by their index among
                // siblings.
                result = "TextView_" + ((TextView) view).getText().toString();
            } else if (view instanceof ImageView) {
                result = "";
            } else if (view instanceof EditText && !TextUtils.isEmpty(((EditText) view).getHint())) {
                result = "EditText_" + ((EditText) view).getHint().toString();
            } else if (view.getClass().getSimpleName().contains("TabView")) {
                ViewGroup parent = (ViewGroup) view.getParent();
                // Example: the third child of its parent gives "TabView_2", counting from 0.
                for (int i = 0, size = parent.getChildCount(); i < size; i++) {
                    View child = parent.getChildAt(i);
                    if (child == view) {
                        result = "TabView_" + i;
                    }
                }
            }
            if (result.length() > 0)
                result = currentScreen.getFullName().hashCode() + "::" + result;
        } catch (Exception e) {
            ErrorReporter.logException("getNoIdViewRandom", e);
        }
        return result;
    }

    /**
     * Decides whether a view counts as touchable. FitWindowsLinearLayout containers never count. A
     * list child counts when the list has any item listener, and edit fields and compound buttons
     * always count. Everything else, including list children of lists without item listeners,
     * falls back to ViewReflector's click-listener check.
     */
    private boolean hasTouchListener(View view) {
        try {
            if (view.getClass().getName().contains("FitWindowsLinearLayout")) {
                return false;
            } else {
                if (view.getParent() instanceof ListView) {
                    ListView listView = (ListView) view.getParent();
                    if (listView.getOnItemClickListener() != null
                            || listView.getOnItemSelectedListener() != null
                            || listView.getOnItemLongClickListener() != null) {
                        return true;
                    }
                } else if (view instanceof EditText || view instanceof CompoundButton) {
                    return true;
                }
                return ViewReflector.hasClickListener(view);
            }
        } catch (Exception e) {
            ErrorReporter.logException("getEventInObject", e);
            return false;
        }
    }

    /**
     * Returns the first stored ViewPager record for the current activity, or null.
     */
    private ViewPagerRecord findViewPagerInfo() {
        try {
            if (!viewPagerInfos.isEmpty()) {
                for (int i = 0, size = viewPagerInfos.size(); i < size; i++) {
                    if (viewPagerInfos.get(i).getActivityName().equals(activityName)) {
                        return viewPagerInfos.get(i);
                    }
                }
            }
        } catch (Exception e) {
            ErrorReporter.logException("initViewPager", e);
        }
        return null;
    }

    /**
     * Removing before adding keeps a single registration when the same root is passed more than
     * once; the removal method was renamed in API 16, hence the version switch.
     */
    private void addLayoutListener() {
        try {
            if (Build.VERSION.SDK_INT < 16) {
                rootView.getViewTreeObserver()
                        .removeGlobalOnLayoutListener(layoutListener);
            } else {
                rootView.getViewTreeObserver()
                        .removeOnGlobalLayoutListener(layoutListener);
            }
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        } catch (Exception e) {
            ErrorReporter.logException("addLayoutChange", e);
        }
    }

    /**
     * Handles the start of a touch. A touch inside an active WebView is left to the WebView path.
     * Otherwise every view under the point that is enabled and listening, or a tab view in no-id
     * mode, is collected. currentScreen must already be set, since its key is read before any
     * check.
     */
    public void addOnDownEvent(final EventRecord record) {
        final String screenKey = currentScreen.getKey();
        // Never filled, so the origin passed to getViewObjectInfo is (0, 0) and positions of new
        // objects stay in screen coordinates.
        final int[] location = new int[2];
        final ArrayList<View> result = new ArrayList<View>();
        if (isInWebView(record)) {
            return;
        }
        ViewTreeWalker treeWalker = ViewTreeWalker.wrap(new ViewTreeWalker.ViewVisitor() {
            @Override
            public void visit(View view) {
                try {
                    if (CommonUtils.isPointInView(record.getIndex(), record.getCount(), view)) {
                        if (view.isEnabled() && hasTouchListener(view)) {
                            result.add(view);
                        } else if (DeviceInfo.getInstance().isNoIdChase() && isTabView(view)) {
                            result.add(view);
                        }
                    }
                } catch (Exception e) {
                    ErrorReporter.logException("addOnDownEvent", e);
                }
            }
        });
        treeWalker.walk(rootView);
        try {
            // The secret check comes after the walk but takes priority: such touches are recorded
            // with the flag and no object.
            if (isSecretSpaceTouch(record)) {
                ActionBuffer.getInstance().addAction(new ActionFlowModel(record, true));
            } else if (result.isEmpty()) {
                ActionBuffer.getInstance().touchAction(record, null);
            } else {
                // On API 14 and above every hit view is handled; below that only the last
                // collected view is recorded, with no accessibility hook.
                if (Build.VERSION.SDK_INT >= 14) {
                    for (int i = 0; i < result.size(); i++) {
                        final View view = result.get(i);
                        FlowObjectModel objectInfo = getViewObjectInfo(view,
                                location[0], location[1], screenKey, false);
                        // A touch without an object is queued for each hit view before any object
                        // is attached.
                        ActionBuffer.getInstance().touchAction(record, null);
                        if (objectInfo != null) {
                            final View.AccessibilityDelegate delegate = ViewReflector
                                    .getAccessibilityDelegate(view);
                            // A wrapper already installed by an earlier touch is reused, only
                            // refreshed with the new record and object, so wrappers are not
                            // nested.
                            if (delegate != null
                                    && delegate instanceof AccessibilityDelegateWrapper) {
                                ((AccessibilityDelegateWrapper) delegate)
                                        .setEventInfo(record);
                                ((AccessibilityDelegateWrapper) delegate)
                                        .setTracker(objectInfo);
                            } else if (delegate == null) {
                                // With no delegate, a wrapper is installed that reports the object
                                // touch through the listener below. The listener sets the list
                                // position for list items, records the touch with the object, and
                                // puts the previous (null) delegate back, so each wrapper reports
                                // once.
                                view.setAccessibilityDelegate(
                                        new AccessibilityDelegateWrapper(delegate,
                                                record, objectInfo,
                                                new ViewEventListener() {

                                                    @Override
                                                    public void onViewEvent(
                                                            View eventView,
                                                            EventRecord record,
                                                            FlowObjectModel info,
                                                            int position) {
                                                        if (view
                                                                .getParent() instanceof ListView) {
                                                            info.setIndex(((ListView) view
                                                                    .getParent())
                                                                    .getPositionForView(view));
                                                        }
                                                        ActionBuffer
                                                                .getInstance()
                                                                .touchAction(
                                                                        record,
                                                                        info);
                                                        view.setAccessibilityDelegate(
                                                                delegate);
                                                        DeviceInfo
                                                                .getInstance()
                                                                .log(DeviceInfo.TYPE_OBJECT_CLICK,
                                                                        info.getEventName());
                                                    }
                                                }));
                            } else if (view instanceof EditText
                                    || ViewReflector.hasTouchListener(view)) {
                                ActionBuffer.getInstance()
                                        .touchAction(record, objectInfo);
                            }
                        }
                    }
                } else {
                    FlowObjectModel objectInfo = getViewObjectInfo(
                            result.get(result.size() - 1), location[0],
                            location[1], screenKey, false);
                    if (objectInfo != null) {
                        ActionBuffer.getInstance().addAction(
                                new ActionFlowModel(objectInfo, record));
                    }
                }
            }
        } catch (Exception e) {
            ErrorReporter.logException("addOnDownEvent2", e);
        }
    }

    /**
     * Key 0 records action 8201 and any other value 8202, matching keyboardState.
     */
    public void addKeyBoardEvent(Integer keyType) {
        try {
            if (SessionManager.getInstance().isReady() && currentScreen != null) {
                if (keyType.intValue() == 0) {   // keyboard shown
                    ActionBuffer.getInstance().addAction(
                            new ActionFlowModel(8201, DeviceInfo
                                    .getInstance().getActionTime()));
                } else {    // keyboard hidden
                    ActionBuffer.getInstance().addAction(new ActionFlowModel(
                            8202, DeviceInfo.getInstance()
                            .getActionTime()));
                }
            }
        } catch (Exception e) {
            ErrorReporter.logException("setKeyBoardActionEvent", e);
        }
    }

    /**
     * Captures the whole root window at most once per mark: the screen must be allowed by
     * ScreenshotManager and tryMark(force) must succeed. The capture runs 1000 ms later on the
     * view's thread so the new screen has time to draw.
     */
    public void getScreenShot(boolean force) {
        try {
            if (currentScreen != null) {
                final String screenKey = currentScreen.getKey();
                if (ScreenshotManager.getInstance().isScreenShotAllowed(screenKey) && currentScreen.tryMark(force)) {
                    final ViewGroup root = rootView;
                    if (root != null) {
                        root.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    root.setDrawingCacheEnabled(true);
                                    Bitmap allowedScreenShot = root.getDrawingCache();
                                    if (allowedScreenShot != null) {
                                        Bitmap screenshot = Bitmap.createBitmap(allowedScreenShot);
                                        root.setDrawingCacheEnabled(false);
                                        // The key is compared again because the screen may have
                                        // changed during the delay; a stale capture is dropped and
                                        // not saved on the newer screen.
                                        if (screenshot != null && currentScreen.getKey()
                                                .equals(screenKey)) {
                                            currentScreen.saveScreenshot(screenshot);
                                            ScreenshotManager.getInstance()
                                                    .addScreenShot(currentScreen);
                                            screenshot.recycle();
                                        }
                                    }
                                } catch (OutOfMemoryError e) {
                                    ErrorReporter.logException("getScreenShot1",
                                            new Exception(e.getMessage()));
                                } catch (NullPointerException e) {
                                    ErrorReporter.logException("getScreenShot2", e);
                                }
                            }
                        }, 1000);
                    }
                }
            }
        } catch (Exception e) {
            ErrorReporter.logException("getScreenShot3", e);
        }
    }

    /**
     * Ends the session: a pending error entry is recorded as action 61440, the buffer is flushed,
     * message 121 goes to the handler and the core state becomes 2. It records nothing before the
     * session is ready or while no screen exists.
     */
    public void appQuitEvent() {
        try {
            if (SessionManager.getInstance().isReady() && currentScreen != null) {
                ValueModel errorInfo = ErrorReporter.popErrorTable();
                if (errorInfo != null) {
                    ActionBuffer.getInstance().addAction(new ActionFlowModel(61440, DeviceInfo.getInstance().getActionTime(), errorInfo));
                }

                ActionBuffer.getInstance().flush();

                handler.sendEmptyMessage(121);
                DravezaCore.setState(2);
                DeviceInfo.getInstance().log(DeviceInfo.TYPE_SCREEN_CHANGE, "quit");
            }
        } catch (Exception e) {
            ErrorReporter.logException("appQuitEvent", e);
        }
    }

    /**
     * Writes an end marker for the last stored session and returns it; the result is null if
     * fetching the session failed.
     */
    public Session2 forceAppQuitCheck() {
        Session2 lastSession = null;
        try {
            lastSession = SessionManager.getInstance().getLastSession();
            ActionBuffer.getInstance().writeEndMarker(lastSession);
        } catch (Exception e) {
            ErrorReporter.logException("forceAppQuitCheck", e);
        }
        return lastSession;
    }

    /**
     * In dev mode, takes a screen capture unless the screen reports isFirst and collects its
     * objects once, using the locked flag. On any screen still without a size, it stores the
     * root's size and updates the screen's action, found by its time.
     */
    public void layoutChange() {
        try {
            if (currentScreen != null && DeviceInfo.getInstance().api.isDevMode()) {
                if (!currentScreen.isFirst()) {
                    getScreenShot(false);
                }
                if (!currentScreen.isLocked()) {
                    getObjectForScreen(false);
                    currentScreen.setLocked(true);
                }
            }
            if (currentScreen.getSize().getHeight() == 0 && currentScreen.getSize().getWidth() == 0) {
                currentScreen.setSize(rootView.getWidth(), rootView.getHeight());
                ActionBuffer.getInstance().updateAction(currentScreen, currentScreen.getTime());
            }
        } catch (Exception e) {
            ErrorReporter.logException("layoutChange", e);
        }
    }

    /**
     * Writes every buffered action, only once the session is ready.
     */
    public void flushEvents() {
        if (SessionManager.getInstance().isReady()) {
            ActionBuffer.getInstance().flushAll();
        }
    }

    /**
     * Flags the background move so the next onActivityScreen records the screen again even for the
     * same activity, records action 4608 and flushes the buffer.
     */
    public void addBackgroundEvent() {
        try {
            if (SessionManager.getInstance().isReady()) {
                inBackground = true;
                ActionBuffer.getInstance().addAction(
                        new ActionFlowModel(4608,
                                DeviceInfo.getInstance().getActionTime()));
                DeviceInfo.getInstance().log(DeviceInfo.TYPE_SCREEN_CHANGE, "background");
                ActionBuffer.getInstance().flushAll();
            }
        } catch (Exception e) {
            ErrorReporter.logException("addBackgroundEvent", e);
        }
    }

    /**
     * Restores the activity screen once the tracked dialog is no longer showing: rootView goes
     * back to the activity window, and the dialog is cleared before setUserScreen so the dialog
     * branch there is not taken. The not-showing case is also reported whether or not auto-dialog
     * mode is on.
     */
    public void dismissDialog() {
        try {

            if (dialog != null && !dialog.isShowing()) {
                ErrorReporter.logException("close the dialog", new Exception("dialog stop"));
            }

            if (dialog != null && !dialog.isShowing() && DeviceInfo.getInstance().isAutoDialog()) {
                findViewGroup(activityContext);
                dialog = null;
                setUserScreen(activityContext, previousScreen.getTag(), previousScreen.isSimple());
            }
        } catch (Exception e) {
            ErrorReporter.logException("dismissDialog", e);
        }
    }

    /**
     * Only the settle to idle is used, so one swipe produces one page screen rather than one per
     * scroll frame.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int current) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {
            try {
                if (viewPagerInfo != null) {
                    if (state == ViewPager.SCROLL_STATE_IDLE) {
                        ViewPager view = viewPagerInfo.getPager();
                        String[] tags = viewPagerInfo.getPageNames();
                        if (tags != null && tags.length > view
                                .getCurrentItem()) {
                            setUserScreen(view.getContext(), "ViewPager-"
                                    + tags[view.getCurrentItem()], false);
                        } else {
                            setUserScreen(view.getContext(), "ViewPager-"
                                    + (view.getCurrentItem() + 1), false);
                        }
                    }
                }
            } catch (Exception e) {
                ErrorReporter.logException("onPageScrollStateChanged", e);
            }
        }
    };

    /**
     * Runs on each layout pass of rootView. It refreshes screen data, switches to a rotated screen
     * and tracks the soft keyboard.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @SuppressWarnings("deprecation")
        @Override
        public void onGlobalLayout() {
            try {
                if (activityContext != null) {
                    orientation = activityContext.getResources().getConfiguration().orientation;
                    // A rotation re-enters the current tag, which builds the screen anew for the
                    // new orientation; otherwise the same screen just gets its layout work.
                    if (lastOrientation == -1 || orientation == lastOrientation) {
                        layoutChange();
                    } else {
                        setUserScreen(activityContext, currentScreen.getTag(), currentScreen.isSimple());
                    }
                    // The first layout after an activity switch ends the window in which a
                    // matching user screen replaces the activity screen.
                    activityPending = false;

                    Rect r = new Rect();
                    View rootView = ScreenTracker.this.rootView;
                    rootView.getWindowVisibleDisplayFrame(r);
                    // The part of the window below the visible frame; the soft keyboard is what
                    // usually covers it.
                    int heightDiff = rootView.getRootView().getHeight() - r.bottom;
                    // keyboard state: 0 = shown, 1 = hidden
                    if (heightDiff > rootView.getRootView().getHeight() * 0.15 && keyboardState == 1) {
                        InputMethodManager imm = (InputMethodManager) activityContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm.isAcceptingText()) {    // 키보드가 떠있을때만 작동하도록
                            keyboardState = 0;
                            addKeyBoardEvent(keyboardState);
                            keyboardHeight = heightDiff;
                        }
                    } else if (keyboardHeight != heightDiff && keyboardState == 0) {
                        keyboardState = 1;
                        addKeyBoardEvent(keyboardState);
                    }
                }
            } catch (Exception e) {
                ErrorReporter.logException("onGlobalLayout", e);
            }
        }
    };
}
