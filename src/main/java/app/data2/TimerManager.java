/*
 * Runs eight countdown timers on a background java.util.Timer and reports their state through
 * EventBus. Each slot in countdowns holds remaining seconds, and -2 means idle. A slot counts down
 * once it holds -1 or more. Every second the tick task posts a DeviceTimeUpEvent for each running
 * slot. When a slot reaches 0, it also posts an alarm event whose remark is read from the
 * timerRemark database.
 */
package app.data2;

import app.data.DeviceTimeUpEvent;
import app.data.NxtAlarmCheckEvent;

import com.garvalia.bbq.NxtMainApplication;
import com.garvalia.bbq.R;
import com.snappydb.DB;
import com.snappydb.DBFactory;
import com.snappydb.SnappydbException;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import org.greenrobot.eventbus.EventBus;

public class TimerManager {
    public static TimerManager instance = null;
    public List<Integer> countdowns = new ArrayList<>();
    public final Timer timer = new Timer();
    // Once per second: counts every active timer down and posts its state
    public TimerTask tickTask = new TimerTask() {
        @Override
        public void run() {
            // Trace for a slot set to 3: the ticks post 3, 2, 1 and 0, raising the alarm on 0,
            // then post -1 and store -2, after which the slot goes quiet. Events number the timers
            // 1 to 8.
            for (int i = 0; i < 8; i++) {
                Integer newCountdown = countdowns.get(i);
                if (newCountdown >= -1) {
                    countdowns.set(i, newCountdown - 1);
                    int timerIndex = i + 1;
                    EventBus.getDefault().post(new DeviceTimeUpEvent(timerIndex, newCountdown));
                    if (newCountdown == 0) {
                        String label = NxtMainApplication.instance.appContext.getResources().getString(R.string.timer_text_remark) + "#" + timerIndex;
                        String remark = getRemark(timerIndex);
                        EventBus.getDefault().post(new NxtAlarmCheckEvent(timerIndex, 1, label, remark));
                    }
                }
            }
        }
    };

    public TimerManager() {
        countdowns = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            countdowns.add(-2);
        }
        // Ticks start immediately when the manager is constructed and repeat every 1000 ms.
        timer.schedule(tickTask, 0, 1000);
    }

    public static TimerManager getInstance() {
        if (instance == null) {
            instance = new TimerManager();
        }
        return instance;
    }

    public String getRemark(Integer timerIndex) {
        String remark;
        DB snappyDb = null;
        try {
            snappyDb = DBFactory.open(NxtMainApplication.instance.appContext, "timerRemark");
            // The remark is stored under the timer number as a string key. If opening or reading
            // the database throws, the resource label followed by "#n" is used instead.
            remark = snappyDb.get(timerIndex.toString());
        } catch (Exception e) {
            remark = NxtMainApplication.instance.appContext.getResources().getString(R.string.timer_text_remark) + "#" + timerIndex;
        } finally {
            if (snappyDb != null) {
                try {
                    snappyDb.close();
                } catch (SnappydbException e) {
                    e.printStackTrace();
                }
            }
        }
        return remark;
    }

}
