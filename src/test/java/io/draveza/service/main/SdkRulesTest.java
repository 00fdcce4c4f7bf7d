/*
 * Checks three SDK rules in Robolectric: how ActionBuffer orders and merges the actions it writes
 * for a session, how TransferStrategy maps its code string and counts down, and when
 * ActivityExitChecker reports an exit. Only the first test uses SdkRun's fresh singletons and
 * session; the others build their objects directly, though they still set fields on the DeviceInfo
 * singleton.
 */
package io.draveza.service.main;

import io.draveza.service.SdkRun;
import io.draveza.service.main.e.EventRecord;
import io.draveza.service.main.e.TransferStrategy;
import io.draveza.service.main.helper.SessionManager;
import io.draveza.service.main.model.ActionFlowModel;
import io.draveza.service.main.service.screen.ActionBuffer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SdkRulesTest {

    @Test
    public void actionBufferKeepsElevenAndDropsOlderTimes() throws Exception {
        SdkRun run = new SdkRun();
        SessionManager.getInstance().init(run.activity);
        // A session must exist before the buffer starts, since recorded() reads the current
        // session's folder.
        SessionManager.getInstance().createSession();
        ActionBuffer buffer = ActionBuffer.getInstance();
        buffer.init(run.activity);
        for (long time = 1; time <= 12; time++) {
            buffer.addAction(new ActionFlowModel(4096, time));
        }
        // Time 5 arrives after time 12; the 13 lines expected below are the twelve ordered actions
        // plus the touch, so this older one is dropped.
        buffer.addAction(new ActionFlowModel(4096, 5));
        // a down touch and its release at the same time make one action
        buffer.touchAction(new EventRecord(8193, 13, null, 10, 10), null);
        // The release at time 13 updates the down's action instead of adding one, and the test
        // expects direction 2 on it.
        buffer.updateAction(new EventRecord(8194, 13, null, 10, 10, 10, 400), 13);
        List<JSONObject> actions = run.recorded();
        assertEquals(13, actions.size());
        assertEquals(1, actions.get(0).getLong("time"));
        assertEquals(13, actions.get(12).getLong("time"));
        assertEquals(2, actions.get(12).getInt("direction"));
    }

    @Test
    public void transferStrategyParsesCodesAndCountsDown() {
        TransferStrategy strategy = new TransferStrategy("oxw?", 1, 2);
        // Each position of the code string gives one value: 1, 3 and 2 for the first three, and 0
        // for the fourth and for any index past the end.
        assertEquals(1, strategy.getTransportStrategy(0));
        assertEquals(3, strategy.getTransportStrategy(1));
        assertEquals(2, strategy.getTransportStrategy(2));
        assertEquals(0, strategy.getTransportStrategy(3));
        assertEquals(0, strategy.getTransportStrategy(4));
        // With a count of 2, a successful consume keeps type 1, and two failed ones bring it to 0.
        strategy.consume(true);
        assertEquals(1, strategy.getType());
        strategy.consume(false);
        strategy.consume(false);
        assertEquals(0, strategy.getType());

        long before = System.currentTimeMillis();
        // With mode 2 the third argument is a span added to the current time, so 60000 gives a
        // deadline at least 60000 past the start.
        assertTrue(new TransferStrategy("o", 2, 60000).getRemaining() >= before + 60000);
        // With versionCode 7 set on the DeviceInfo singleton, a single failed consume of a mode 3
        // strategy already gives type 0.
        DeviceInfo.getInstance().versionCode = 7;
        TransferStrategy version = new TransferStrategy("x", 3, 6);
        version.consume(false);
        assertEquals(0, version.getType());
    }

    @Test
    public void exitIsReportedOnlyAfterTheTimeoutWithNoActivityBack() throws Exception {
        RuntimeEnvironment.getApplication();
        // A timeout of 1 should make the checker fire in about a second: the assertions below
        // expect no exit 700 ms after removal but one within a further 1500 ms.
        DeviceInfo.getInstance().sessionTimeout = 1;
        final CountDownLatch exited = new CountDownLatch(1);
        ActivityExitChecker checker = new ActivityExitChecker(new ExitListener() {
            public void onExit() {
                exited.countDown();
            }
        });
        Object first = new Object();
        checker.addObject(first);
        checker.removeObject(first);
        Thread.sleep(300);
        // A new object added 300 ms after the last removal cancels the pending exit, so nothing
        // fires within 1500 ms.
        checker.addObject(new Object());
        assertFalse(exited.await(1500, TimeUnit.MILLISECONDS));

        // Shares the latch with the first checker, so a late exit from that one would also count
        // down and break the next assertFalse.
        ActivityExitChecker lone = new ActivityExitChecker(new ExitListener() {
            public void onExit() {
                exited.countDown();
            }
        });
        lone.addObject(first);
        Thread.sleep(100);
        lone.removeObject(first);
        assertFalse(exited.await(700, TimeUnit.MILLISECONDS));
        assertTrue(exited.await(1500, TimeUnit.MILLISECONDS));
    }
}
