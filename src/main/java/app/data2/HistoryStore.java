/*
 * Stores temperature readings for each device probe in SnappyDB, using one database per device,
 * probe and calendar day. saveProbe writes one JSON map per reading, keyed by its second.
 * loadHistory reads back every map from today's database for the same device and probe. Both
 * methods open and close the database on each call and swallow errors, so a failed read returns
 * whatever was collected before the error.
 */
package app.data2;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.garvalia.bbq.NxtMainApplication;
import com.snappydb.DB;
import com.snappydb.DBFactory;
import com.snappydb.KeyIterator;
import com.snappydb.SnappydbException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HistoryStore {
    public static HistoryStore instance = null;

    /**
     * Creates the shared instance on the first call and returns that same instance afterwards.
     */
    public static HistoryStore getInstance() {
        if (instance == null) {
            instance = new HistoryStore();
        }
        return instance;
    }

    public List<Map<String, Integer>> loadHistory(Integer probe, String device) {
        List<Map<String, Integer>> dataList = new ArrayList<>();
        String pr = String.valueOf(probe);
        DB snappyDb=null;
        long dateToSave = System.currentTimeMillis();
        SimpleDateFormat dp = new SimpleDateFormat("yyyy_MM_dd");
        // Only today's database name is built, so readings saved on earlier days are not returned.
        // For example, device "A1" and probe 2 open deviceHistory_A1_probe_2_ followed by the
        // current day in yyyy_MM_dd form.
        String dbName = "deviceHistory" + "_" + device + "_" + "probe" + "_" + pr + "_" + dp.format(new Date(dateToSave));
        try {
            snappyDb = DBFactory.open(NxtMainApplication.instance.appContext, dbName);
            KeyIterator stringKeyIterator = snappyDb.allKeysIterator();
            while (stringKeyIterator.hasNext()) {
                // next(1) returns an array holding at most one key. Each stored value is parsed
                // back into the t/v/u map written by saveProbe, and values that parse to null are
                // skipped.
                String key = stringKeyIterator.next(1)[0];
                String data = snappyDb.get(key);
                Map<String, Integer> dataMap = new Gson().fromJson(data, new TypeToken<Map<String, Integer>>() {
                }.getType());
                if (dataMap != null) {
                    dataList.add(dataMap);
                }
            }
            stringKeyIterator.close();

        } catch (Exception ignored) {
        } finally {
            if (snappyDb != null) {
                try {
                    snappyDb.close();
                } catch (SnappydbException e) {
                    e.printStackTrace();
                }
            }
        }

        Collections.sort(dataList, new Comparator() {
            public int compare(Object a, Object b) {
                return 0;
            }
        });
        return dataList;
    }

    public void saveProbe(String unit, Float temperature, Integer probe, String deviceName) {
        // Unit code is 1 for "C" and 2 for any other string. unit must not be null, or equals
        // throws before anything is saved.
        int u = 0;
        if (unit.equals("C")) {
            u = 1;
        } else {
            u = 2;
        }
        Map<String, Integer> map = new HashMap<>();
        // Stored as seconds since the epoch cast to int. The same value also forms the key, so two
        // saves in the same second overwrite each other.
        map.put("t", (int) (System.currentTimeMillis() / 1000L));
        // Stored in tenths, truncated toward zero: 25.5 becomes 255 and -3.25 becomes -32.
        map.put("v", (int) (temperature * 10));
        map.put("u", u);
        Gson gson = new Gson();
        DB snappyDb=null;
        String pr = String.valueOf(probe);
        long dateToSave = System.currentTimeMillis();
        SimpleDateFormat dp = new SimpleDateFormat("yyyy_MM_dd");
        String dbName = "deviceHistory" + "_" + deviceName + "_" + "probe" + "_" + pr + "_" + dp.format(new Date(dateToSave));
        try {
            snappyDb = DBFactory.open(NxtMainApplication.instance.appContext, dbName);
            String valueStr = gson.toJson(map);
            // The key has the form P_<t>_, with t taken from the map just built.
            String entityKey = "P_" + map.get("t").toString() + "_";
            snappyDb.put(entityKey, valueStr);
        } catch (Exception ignored) {
        } finally {
            if (snappyDb != null) {
                try {
                    snappyDb.close();
                } catch (SnappydbException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
