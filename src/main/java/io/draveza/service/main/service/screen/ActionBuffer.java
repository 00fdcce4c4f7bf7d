/*
 * Buffers recorded user actions in a map ordered by timestamp, so later events that share a
 * timestamp can amend an action that is still buffered, and writes the oldest actions to the
 * current session's file writer once the buffer is past its limit. A single shared instance holds
 * the buffer. `init` must run before `touchAction`, because it creates the map and `touchAction`
 * does not check it for null. `flush` adds an end action of type 4097, writes every buffered
 * action in time order and creates the gzip file. `writeEndMarker` writes an end action straight
 * to a given session, bypassing the buffer.
 */
package io.draveza.service.main.service.screen;

import android.content.Context;
import android.os.Build;

import io.draveza.service.main.util.ApiClient;
import io.draveza.service.main.util.ErrorReporter;
import io.draveza.service.main.e.EventRecord;
import io.draveza.service.main.model.ActionFlowModel;
import io.draveza.service.main.model.FlowObjectModel;
import io.draveza.service.main.model.ScreenFlowModel;
import io.draveza.service.main.helper.Session2;
import io.draveza.service.main.helper.SessionManager;

import java.util.Map;
import java.util.TreeMap;

/**
 * You can reduce actions to the number of the set and are responsible for adding to the file.
 * You register the action when the action occurs and record it afterwards.
 */
public class ActionBuffer {
    /**
     * actions 배열에 인서트후 순서대로 나열됨 이 배열의 순서대로 압축 파일에 기록됨
     * 적절한 수의 버퍼를 유지하면서 구간별 데이터 기록
     **/
    private TreeMap<Long, ActionFlowModel> actions;
    private Context context;
    /**
     * Time of the newest accepted action. `addAction` drops anything earlier, and `flush` stamps
     * its end action one tick after it.
     */
    private long lastTime;
    private static ActionBuffer instance;

    /**
     * Lazily creates the one shared buffer on first call.
     */
    public static ActionBuffer getInstance() {
        if (instance == null) {
            instance = new ActionBuffer();
        }
        return instance;
    }

    /**
     * Drops only the action buffered under exactly this timestamp. A missing key or a map not yet
     * created does nothing.
     */
    public void removeAction(long time) {
        try {
            if (actions != null) {
                if (actions.containsKey(time))
                    actions.remove(time);
            }
        } catch (Exception e) {
            ErrorReporter.logException("deleteActionBuffer", e);
        }

    }

    /**
     * Discards any unwritten actions. Resetting `lastTime` to 0 lets the next action of any
     * non-negative time be accepted.
     */
    public void init(Context context) {
        actions = new TreeMap<>();
        this.context = context;
        lastTime = 0;
    }

    /**
     * Events are matched to buffered actions by timestamp. If the matched action has a label and
     * an object is given, it is retyped 8192 and a new action is added. Otherwise the existing
     * action is updated from the object, or from the gesture alone when there is no object.
     */
    public void touchAction(EventRecord value, FlowObjectModel object) {
        try {
            if (actions.containsKey(value.getTime())) {
                ActionFlowModel afm = actions.get(value.getTime());
                if (afm.hasLabel() && object != null) {
                    // 8192: text input action type
                    afm.setType(8192);
                    value.setType(8192);
                    // The event itself is mutated. The new action is keyed by the event's session
                    // time instead of the matched key, and `addAction` drops it if that time is
                    // below `lastTime`.
                    value.setTime(value.getSessionTime());
                    ActionFlowModel action = new ActionFlowModel(object, value);
                    addAction(action);
                } else {
                    if (object != null) {
                        actions.get(value.getTime())
                                .updateFromObject(value, object);
                    } else {
                        actions.get(value.getTime())
                                .updateFromGesture(value);
                    }

                }
            } else {
                // With no action at this timestamp, a fresh action is built from the event alone.
                ActionFlowModel action = new ActionFlowModel(value);
                addAction(action);
            }
        } catch (Exception e) {
            ErrorReporter.logException("touchAction", e);
        }

    }

    /**
     * 액션버퍼는 10개까지 계속 유지
     * 10개 초과되는 부분은 순서대로 제거 한다.
     **/
    public void addAction(ActionFlowModel afm) {
        try {
            // A time equal to `lastTime` is accepted, and `put` then replaces the action already
            // stored under that key. For example, with `lastTime` 500, an action at 499 is
            // silently dropped and one at 500 overwrites.
            if (afm.getTime() < lastTime) {
            } else {
                lastTime = afm.getTime();
                if (actions != null) {
                    // The size is checked before inserting, so once it exceeds 10, each new key
                    // evicts and writes the oldest. The buffer therefore settles at 11 entries.
                    if (actions.size() > 10) {
                        // `pollFirstEntry` removes and returns the lowest key in one step. The
                        // other branch reads, writes and then removes that first action by its own
                        // time, which is the key it was stored under.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD)
                            writeActionToFile(actions.pollFirstEntry().getValue());
                        else {
                            ActionFlowModel firstAction = actions.get(actions.firstKey());
                            writeActionToFile(firstAction);
                            actions.remove(firstAction.getTime());
                        }
                    }
                    actions.put(afm.getTime(), afm);
                }
            }
        } catch (Exception e) {
            // errors for action type 61440 are not reported
            if (afm.getType() != 61440)
                ErrorReporter.logException("addActionBuffer", e);
        }
    }

    /**
     * Acts only while the session has no gzip file, so repeated calls after the first do nothing.
     * It also moves `lastTime` to the server time, and it writes none of the buffered actions.
     */
    public void writeEndMarker(Session2 session) {
        try {
            if (!session.hasGzipFile()) {
                lastTime = ApiClient.getInstance(context).getServerTime();
                // 4097: end action type
                ActionFlowModel endAction = new ActionFlowModel(4097, lastTime);
                directWriteAction(session, endAction);
                session.createGzipFile();
            }
        } catch (Exception e) {
            ErrorReporter.logException("writeEndMarker", e);
        }
    }

    /**
     * Writes to the given session rather than the current one. A null session or writer is skipped
     * silently.
     */
    public void directWriteAction(Session2 session, ActionFlowModel afm) {
        try {
            if (session != null && session.getFileWriter() != null) {
                session.getFileWriter().write(afm);
            }
        } catch (Exception e) {
            ErrorReporter.logException("directWriteActionToFile", e);
        }
    }

    /**
     * The object's runtime type picks the update: events update the gesture and screen models set
     * the detail. Any other type or unknown id is ignored.
     */
    public void updateAction(Object object, long actionId) {
        try {
            if (actions != null) {
                if (actions.containsKey(actionId)) {
                    if (object instanceof EventRecord) {
                        actions.get(actionId).updateFromGesture((EventRecord) object);
                    } else if (object instanceof ScreenFlowModel) {
                        actions.get(actionId).setDetail((ScreenFlowModel) object);
                    }
                }
            }
        } catch (Exception e) {
            ErrorReporter.logException("updateActionBuffer3", e);
        }
    }

    /**
     * The end action at `lastTime + 1` always passes the time check and sorts last. With
     * `lastTime` 1000 it is keyed 1001. Adding it may first evict the oldest action, and then
     * everything left is written.
     */
    public void flush() {
        try {
            // 4097: end action type
            addAction(new ActionFlowModel(4097, (lastTime + 1)));
            flushAll();
            SessionManager.getInstance().getCurrentSession().createGzipFile();
        } catch (Exception e) {
            ErrorReporter.logException("flushActionBuffer", e);
        }
    }

    /**
     * Looks up the current session at call time, so actions go to whichever session is current
     * when they are written out.
     */
    public void writeActionToFile(ActionFlowModel afm) {
        try {
            Session2 session = SessionManager.getInstance().getCurrentSession();
            if (session != null && session.getFileWriter() != null) {
                session.getFileWriter().write(afm);
            }
        } catch (Exception e) {
            ErrorReporter.logException("writeActionToFile", e);
        }
    }

    /**
     * Saves `lastTime` before writing, and writes entries in ascending time order because the map
     * is a TreeMap. After clearing, `lastTime` is kept, so later actions earlier than it are still
     * dropped.
     */
    public void flushAll() {
        try {
            ApiClient client = ApiClient.getInstance(context);
            client.saveLastTime(lastTime);
            if (actions != null) {
                for (Map.Entry<Long, ActionFlowModel> entry : actions.entrySet()) {
                    writeActionToFile(entry.getValue());
                }
                actions.clear();
            }
        } catch (Exception e) {
            ErrorReporter.logException("addActionBufferAll", e);
        }
    }

}
