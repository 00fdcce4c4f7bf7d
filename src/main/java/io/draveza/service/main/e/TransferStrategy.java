/*
 * Holds a transfer strategy: a text turned into one integer code per character, plus a type and a
 * remaining value that decide when the strategy expires. setStrategyText parses the text, and
 * getTransportStrategy looks up the code at a position. consume counts uses down or compares the
 * app version, and sets the type to 0 once the limit is reached. register hands the object to the
 * ApiClient singleton for the given context.
 */
package io.draveza.service.main.e;

import android.content.Context;

import io.draveza.service.main.DeviceInfo;
import io.draveza.service.main.util.ApiClient;
import io.draveza.service.main.util.ErrorReporter;

public class TransferStrategy {
    private boolean parsed = false;
    private String strategyText;
    private int type;
    private long remaining;
    private long timestamp;
    private int[] strategyCodes;

    public TransferStrategy(String transStrategy, int type, long remaining) {

        this.type = type;
        // type 2: remaining is given relative to now
        if (type == 2) {
            this.remaining = System.currentTimeMillis() + remaining;
        } else {
            this.remaining = remaining;
        }

        setStrategyText(transStrategy);
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void register(Context context) {
        ApiClient.getInstance(context).setTransferStrategy(this);
    }

    public void setStrategyText(String transStrategy) {
        try {
            parsed = true;
            strategyText = transStrategy;
            // An empty string leaves strategyCodes null, so every lookup returns 0. A null string
            // throws inside the try and is only logged, after parsed and strategyText have already
            // been set.
            if (strategyText.length() > 0) {
                strategyCodes = new int[strategyText.length()];

                // 'o' -> 1, 'w' -> 2, 'x' -> 3, anything else -> 0
                for (int i = 0; i < strategyText.length(); i++) {
                    if (strategyText.charAt(i) == 'o') {
                        strategyCodes[i] = 1;

                    } else if (strategyText.charAt(i) == 'w') {
                        strategyCodes[i] = 2;

                    } else if (strategyText.charAt(i) == 'x') {
                        strategyCodes[i] = 3;
                    }
                }
            }
        } catch (Exception e) {
            ErrorReporter.logException("setTransperStrategy", e);
        }
    }

    public void consume(boolean isReconnect) {

        // Type 1 counts calls that are not reconnects: a remaining of 3 reaches 0 after three such
        // calls, and the type then becomes 0. Type 3 expires once the app version code exceeds
        // remaining.
        if (!isReconnect && getType() == 1) {

            remaining--;

            if (remaining == 0) {
                setType(0);

            }
        } else if (getType() == 3) {

            if (DeviceInfo.getInstance().versionCode > getRemaining()) {
                setType(0);
                remaining = 0;
            }

        }
    }

    public int getTransportStrategy(int index) {
        try {
            // An index past the end returns 0, the same code as an unrecognised character. A
            // negative index throws, is logged, and also yields 0.
            if (strategyCodes != null && strategyCodes.length > index) {
                return strategyCodes[index];
            }
        } catch (Exception e) {
            ErrorReporter.logException("getTransportStrategy", e);
        }

        return 0;
    }

    public void setRemaining(long remaining) {
        this.remaining = remaining;
    }

    public boolean isParsed() {
        return this.parsed;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getStrategyText() {
        return strategyText;
    }

    public long getRemaining() {
        return remaining;
    }
}
