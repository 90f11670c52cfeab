package org.galvalor.stark.event;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Stores uptime timestamps per session id and event key; all map access locks on the class object.
 */
public class TimingTracker {

    private static volatile TimingTracker instance;

    /**
     * Outer key is the session id and inner key is the event string; an empty inner map removes
     * its session entry.
     */
    private Map<String, Map<String, Long>> timestamps;

    private TimingTracker() {
        timestamps = new HashMap<String, Map<String, Long>>();
    }

    public static TimingTracker getInstance() {
        if (instance == null) {
            synchronized (TimingTracker.class) {
                if (instance == null) {
                    instance = new TimingTracker();
                }
            }
        }
        return instance;
    }

    /**
     * 记录一个的时间
     *
     * @param id        eventId
     * @param eventCode eventcode
     */
    public void recordTime(String id, int eventCode) {
        recordTime(id, String.valueOf(eventCode));
    }

    /**
     * 记录一个的时间
     *
     * @param id    事件id
     * @param event 时间事件
     */
    public void recordTime(String id, String event) {
        // Uptime excludes deep sleep, so durations leave out time the device was asleep.
        Long time = SystemClock.uptimeMillis();
        // The class lock is shared with getTime, which getDuration calls while already holding it;
        // this works because the lock is reentrant.
        synchronized (TimingTracker.class) {
            Map<String, Long> eventTimeStamps;
            if (!timestamps.containsKey(id)) {
                eventTimeStamps = new HashMap<String, Long>();
            } else {
                eventTimeStamps = timestamps.get(id);
            }
            eventTimeStamps.put(event, time);
            timestamps.put(id, eventTimeStamps);
        }
    }

    /**
     * 获得纪录的时间
     *
     * @param id    事件id
     * @param event 时间事件
     * @return 时间
     */
    public long getTime(String id, String event) {
        synchronized (TimingTracker.class) {
            if (timestamps.containsKey(id)) {
                Map<String, Long> eventTimeStamps = timestamps.get(id);
                if (eventTimeStamps != null && eventTimeStamps.containsKey(event)) {
                    return eventTimeStamps.get(event);
                }
            }
            // -1 means the event was never recorded or has been cleared.
            return -1;
        }
    }

    /**
     * 得到两个事件之间的时间差,startEvent对应的时间是起始,endEvent对应的时间是结束
     *
     * @param id         事件id
     * @param startEvent 开始时间的事件
     * @param endEvent   结束时间的事件
     * @return 返回对应的时间差
     */
    public long getDuration(String id, int startEvent, int endEvent) {
        return getDuration(id, String.valueOf(startEvent), String.valueOf(endEvent));
    }

    /**
     * 得到两个事件之间的时间差,startEvent对应的时间是起始,endEvent对应的时间是结束
     *
     * @param id         事件id
     * @param startEvent 开始时间的事件
     * @param endEvent   结束时间的事件
     * @return 返回对应的时间差
     */
    public long getDuration(String id, String startEvent, String endEvent) {
        long duration = -1;
        synchronized (TimingTracker.class) {
            if (timestamps.containsKey(id)) {
                long startTime = getTime(id, startEvent);
                long endTime = getTime(id, endEvent);
                // A missing mark (-1) gives -1; an end mark earlier than the start gives a
                // negative value, which callers drop.
                if (startTime > 0 && endTime > 0) {
                    duration = endTime - startTime;
                }
            }
        }
        return duration;
    }

    /**
     * 记录一个事件开始时间
     *
     * @param id        事件id
     * @param eventCode 开始时间的事件
     * @param ad        广告标识
     */
    public void recordTime(String id, int eventCode, String ad) {
        recordTime(id, String.valueOf(eventCode), ad);
    }

    /**
     * 记录一个广告的事件时间
     *
     * @param id    事件id
     * @param event 时间事件
     * @param ad    广告标识
     */
    public void recordTime(String id, String event, String ad) {
        // The key is a plain concatenation, for example event "50475125" with ad "abc1" gives
        // "50475125abc1".
        recordTime(id, event + ad);
    }

    /**
     * 得到计时方法的时间
     *
     * @param id         事件id
     * @param startEvent 开始时间的事件
     * @param endEvent   结束时间的事件
     * @param ad         广告标识
     * @return 返回对应的时间差
     */
    public long getDuration(String id, int startEvent, int endEvent, String ad) {
        // int + String concatenates here, matching the keys written by recordTime(id, int,
        // String).
        return getDuration(id, startEvent + ad, endEvent + ad);
    }

    /**
     * 清除纪录的时间
     *
     * @param id        事件id
     * @param eventCode 开始时间的事件
     */
    public void clearTime(String id, int eventCode) {
        clearTime(id, String.valueOf(eventCode));
    }



    /**
     * 清除纪录的时间
     *
     * @param id    事件id
     * @param event 时间事件
     */
    public void clearTime(String id, String event) {
        synchronized (TimingTracker.class) {
            if (timestamps.containsKey(id)) {
                Map<String, Long> eventTimeStamps = timestamps.get(id);
                if (eventTimeStamps != null) {
                    if (eventTimeStamps.containsKey(event)) {
                        eventTimeStamps.remove(event);
                    }
                }
                // Reached only when the id is present; a null inner map here would throw.
                if (eventTimeStamps.size() == 0) {
                    timestamps.remove(id);
                }
            }
        }
    }


    /**
     * 清除纪录的时间
     *
     * @param id        事件id
     * @param eventCode 开始时间的事件
     * @param ad        广告标识
     */
    public void clearTime(String id, int eventCode, String ad) {
        // Builds the same concatenated key as recordTime(id, int, String).
        clearTime(id, eventCode + ad);
    }

}
