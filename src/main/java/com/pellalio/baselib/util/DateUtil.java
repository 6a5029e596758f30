/*
 * Turns timestamps into display strings: relative labels measured against the current clock, fixed
 * date patterns, mm:ss or HH:mm:ss durations, calendar-day comparisons, and a zodiac sign lookup
 * by month and day. Most methods take seconds since the epoch and multiply by 1000 before use;
 * HMDataTime takes milliseconds, and formatDate goes the other way, parsing text into
 * milliseconds. Each method builds its own SimpleDateFormat or Calendar per call, so no formatter
 * state is shared. The only shared state is the lazily created singleton.
 */
package com.pellalio.baselib.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil
{

    /**
     * Singleton created on the first getInstance call.
     */
    private static DateUtil instance;

    public static DateUtil getInstance()
    {
        // Double-checked: the outer test skips the lock once the instance is set, and the inner
        // test stops a thread that waited on the lock from creating a second instance.
        if (instance == null)
            synchronized (DateUtil.class)
            {
                if (instance == null) instance = new DateUtil();
            }
        return instance;
    }

    /**
     * Takes seconds and picks a label from the elapsed seconds delTa: under an hour gives whole
     * minutes (or the just-now label at zero minutes), under a day gives whole hours, and under
     * two or three days gives fixed day labels. Anything else, including future or equal times
     * where delTa <= 0, falls through to a yyyy-MM-dd date.
     */
    public String autoFormat(long time)
    {
        time = time * 1000;
        long delTa = (new Date().getTime() - time) / 1000;
        if (delTa > 0 && delTa < 60 * 60)
        {
            // delTa / 60 is long division and already truncates, e.g. delTa 125 gives 2 minutes.
            double m = Math.floor(delTa / 60);
            if (m == 0) return "刚刚";
            else return (int) m + "分钟前";
        }

        if (delTa > 0 && delTa < 60 * 60 * 24)
        {
            // Reached only from 3600 seconds up, e.g. delTa 7300 gives 2 hours.
            double h = Math.floor(delTa / 3600);
            return (int) h + "小时前";

        }
        // Only elapsed times of at least one day reach here, so this covers 86400 to 172799
        // seconds.
        if (delTa > 0 && delTa < 60 * 60 * 24 * 2)
        {
            return "昨天";
        }

        if (delTa > 0 && delTa < 60 * 60 * 24 * 3)
        {
            return "前天";
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        return sdf.format(new Date(time));
    }

    /**
     * Same thresholds and date fallback as autoFormat, with English labels.
     */
    public String autoFormatEng(long time)
    {
        time = time * 1000;
        long delTa = (new Date().getTime() - time) / 1000;
        if (delTa > 0 && delTa < 60 * 60)
        {
            double m = Math.floor(delTa / 60);
            if (m == 0) return "just now";
            else return (int) m + " minute(s) ago";
        }

        if (delTa > 0 && delTa < 60 * 60 * 24)
        {
            double h = Math.floor(delTa / 3600);
            return (int) h + "hour(s) ago";

        }
        if (delTa > 0 && delTa < 60 * 60 * 24 * 2)
        {
            return "yesterday";
        }

        if (delTa > 0 && delTa < 60 * 60 * 24 * 3)
        {
            return "3 days age";
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        return sdf.format(new Date(time));
    }

    /**
     * Splits a seconds count into minutes and seconds, e.g. 125 gives 02:05. Minutes do not wrap
     * at 60, so 3725 gives 62:05.
     */
    public String autoFormatMin(long min_sec)
    {
        long min = min_sec / 60;
        long sec = min_sec % 60;
        return String.format(Locale.CHINA, "%02d:%02d", min, sec);
    }

    /**
     * Equal values give the finished label. Otherwise min is treated as seconds: 0 to 59, or any
     * negative value, makes min / 60 < 1 and gives the under-a-minute label. Larger values are
     * shown through autoFormatMin, e.g. 90 gives 01:30.
     */
    public String autoFormatHistory(long min, long min_max)
    {

        if (min_max == min)
        {
            return "已看完";
        } else if (min / 60 < 1)
        {
            return "观看不足1分钟";
        } else
        {
            return "已观看" + autoFormatMin(min);
        }

    }

    /**
     * English counterpart of autoFormatHistory with the same three cases.
     */
    public String autoFormatHistoryEng(long min, long min_max)
    {

        if (min_max == min)
        {
            return "Have watched";
        } else if (min / 60 < 1)
        {
            return "watch less than 1 minutes";
        } else
        {
            return "already watched " + autoFormatMin(min);
        }

    }

    /**
     * Seconds to a local-zone date; autoMonthFormat produces the same output.
     */
    public String autoFormatStandard(long time)
    {
        time = time * 1000;//秒转化为毫秒
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        return sdf.format(new Date(time));
    }

    public String autoFormatSecond(long time)
    {
        time = time * 1000;//秒转化为毫秒
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        return sdf.format(new Date(time));
    }

    public String autoFormatTime(long time)
    {
        time = time * 1000;//秒转化为毫秒
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        return sdf.format(new Date(time));
    }

    public String autoDateTime(long time)
    {
        time = time * 1000;//秒转化为毫秒
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA);
        return sdf.format(new Date(time));
    }

    /**
     * Measures the gap cha in milliseconds from now to a time given in seconds. A gap under one
     * whole day is shown as HH:mm:ss; otherwise the whole-day count is shown with a suffix. E.g.
     * 3661 s ahead gives 01:01:01, and 90061 s ahead gives 1 plus the suffix.
     */
    public String getDays(long time)
    {
        time = time * 1000;
        long cha = time - System.currentTimeMillis();
        int date = (int) (cha) / (1000 * 60 * 60 * 24);//算出天数  
        if (date == 0)
        {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            // The remainder under a day is rendered as a Date, so the clock text is read in UTC
            // to show the duration itself.
            return sdf.format(new Date(cha % (1000 * 60 * 60 * 24)));
        }
        return String.valueOf((cha) / (1000 * 60 * 60 * 24)) + "天";
    }

    /**
     * Formats seconds as mm:ss through a Date in the default zone, so the hour is dropped. With a
     * whole-hour zone offset, 3725 gives 02:05.
     */
    public String MSDateTime(long time)
    {//把秒转换为分钟
        time = time * 1000;//秒转化为毫秒
        SimpleDateFormat sdf = new SimpleDateFormat("mm:ss", Locale.CHINA);
        return sdf.format(new Date(time));
    }

    /**
     * Unlike most methods here, time is already milliseconds and is not multiplied.
     */
    public String HMDataTime(long time)
    {//把毫秒时间格式化为 时:分
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.CHINA);
        return sdf.format(new Date(time));
    }

    /**
     * Pads each part to two digits without capping hours, e.g. 3725 gives 01:02:05 and 360000
     * gives 100:00:00.
     */
    public String HMSDateTime(long time)
    {//把秒转换为小时,不足前面补0
        String timeStr;
        long hour = time / 3600;
        String hourStr = String.valueOf(hour);
        hourStr = (hour < 10) ? ("0" + hourStr) : hourStr;
        long minute = (time % 3600) / 60;
        String minuteStr = String.valueOf(minute);
        minuteStr = (minute < 10) ? ("0" + minuteStr) : minuteStr;
        long second = time % 3600 % 60;
        String secondStr = String.valueOf(second);
        secondStr = (second < 10) ? ("0" + secondStr) : secondStr;
        timeStr = hourStr + ":" + minuteStr + ":" + secondStr;

        return timeStr;
    }

    /**
     * Uses the default locale. On ParseException the stack trace is printed and 0 is returned, so
     * 0 also stands for failure. The result is milliseconds.
     */
    public long formatDate(String time, String format)
    {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        long l = 0;
        try
        {
            l = sdf.parse(time).getTime();
        } catch (ParseException e)
        {
            e.printStackTrace();
        }
        return l;
    }

    /**
     * 将毫秒时间格式化为 yyyy年MM月dd日
     */
    private String autoTimeAgo(long targetTime)
    {
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
        return format.format(new Date(targetTime));
    }

    /**
     * Compares calendar fields of the stamp with now in the default zone. A different year or
     * month gives the full date plus HH:mm. In the same month, a day difference of 1 or 2 gives
     * the day labels, and any other difference, including a later day, gives a prefixed full date.
     * On the same day, within five minutes either side gives the just-posted label; otherwise the
     * today label with HH:mm.
     */
    public String stampTimeAgo(long timeStamp)
    {
        timeStamp = timeStamp * 1000;
        Calendar cal = Calendar.getInstance();
        Calendar instance = Calendar.getInstance();
        cal.setTimeInMillis(timeStamp);

        String format_hm = HMDataTime(timeStamp);
        if (instance.get(Calendar.YEAR) != cal.get(Calendar.YEAR))
        {
            return autoTimeAgo(timeStamp) + " " + format_hm;
        }
        if (instance.get(Calendar.MONTH) != cal.get(Calendar.MONTH))
        {
            return autoTimeAgo(timeStamp) + " " + format_hm;
        }
        if (instance.get(Calendar.DAY_OF_MONTH) != cal.get(Calendar.DAY_OF_MONTH))//同月不同日
        {
            // Uses the day-of-month difference only, which holds because year and month already
            // matched above. E.g. now on the 10th and a stamp on the 8th gives 2.
            int messageTime = instance.get(Calendar.DAY_OF_MONTH) - cal.get(Calendar.DAY_OF_MONTH);
            if (messageTime == 1)
            {
                return "昨天 " + format_hm;
            } else if (messageTime == 2)
            {
                return "前天 " + format_hm;
            }
            return "发布 " + autoTimeAgo(timeStamp) + " " + format_hm;
        }
        if (Math.abs(timeStamp - System.currentTimeMillis()) < 5 * 60 * 1000)
        {
            return "刚刚发布";
        }
        return "今天 " + format_hm;
    }

    /**
     * Same calendar comparison as stampTimeAgo without clock times: day differences of 1 and 2
     * give day-count labels, other differences give the full date, and any stamp on the current
     * day gives the just-now label.
     */
    public String simpleTimeAgo(long timeStamp)
    {
        Calendar cal = Calendar.getInstance();
        Calendar instance = Calendar.getInstance();
        timeStamp = timeStamp * 1000;
        cal.setTimeInMillis(timeStamp);

        if (instance.get(Calendar.YEAR) != cal.get(Calendar.YEAR))
        {
            return autoTimeAgo(timeStamp);
        }
        if (instance.get(Calendar.MONTH) != cal.get(Calendar.MONTH))
        {
            return autoTimeAgo(timeStamp);
        }
        if (instance.get(Calendar.DAY_OF_MONTH) != cal.get(Calendar.DAY_OF_MONTH))//同月不同日
        {
            int messageTime = instance.get(Calendar.DAY_OF_MONTH) - cal.get(Calendar.DAY_OF_MONTH);
            if (messageTime == 1)
            {
                return "1天前";
            } else if (messageTime == 2)
            {
                return "2天前";
            }
            return autoTimeAgo(timeStamp);
        }
        return "刚刚";
    }

    /**
     * Both arguments are seconds. Shows the start's month and day, then the start and end hours of
     * day, unpadded, each followed by :00, so minutes are dropped: 9:30 to 11:15 gives 9:00 -
     * 11:00.
     */
    public String autoFormat(long startTime, long endTime)
    {
        startTime = startTime * 1000;//秒转化为毫秒
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日", Locale.CHINA);
        Calendar start_cal = Calendar.getInstance();
        Calendar end_cal = Calendar.getInstance();
        start_cal.setTimeInMillis(startTime);
        end_cal.setTimeInMillis(endTime * 1000);

        return sdf.format(new Date(startTime)) + "  " + start_cal.get(Calendar.HOUR_OF_DAY) + ":00 - " + end_cal.get(Calendar.HOUR_OF_DAY) + ":00";
    }

    /**
     * Same hour range as autoFormat(long, long) without the date part.
     */
    public String autoFormatSimple(long startTime, long endTime)
    {

        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日", Locale.CHINA);
        Calendar start_cal = Calendar.getInstance();
        Calendar end_cal = Calendar.getInstance();
        start_cal.setTimeInMillis(startTime * 1000);
        end_cal.setTimeInMillis(endTime * 1000);

        return start_cal.get(Calendar.HOUR_OF_DAY) + ":00 - " + end_cal.get(Calendar.HOUR_OF_DAY) + ":00";
    }

    public String autoMonthFormat(long time)
    {
        time = time * 1000;//秒转化为毫秒
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        return sdf.format(new Date(time));
    }

    public String autoMonthTimeFormat(long time)
    {
        time = time * 1000;//秒转化为毫秒
        SimpleDateFormat sdf = new SimpleDateFormat("MM.dd  HH:mm", Locale.CHINA);
        return sdf.format(new Date(time));
    }

    public String autoFormatSimple(long time)
    {
        time = time * 1000;//秒转化为毫秒
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日", Locale.CHINA);
        return sdf.format(new Date(time));
    }

    /**
     * 根据日期获得星座
     */
    public String getStarSeat(int month, int day)
    {
        if ((month == 3 && day >= 21) || (month == 4 && day <= 19))
        {
            return "白羊座";
        } else if ((month == 4 && day >= 20) || (month == 5 && day <= 20))
        {
            return "金牛座";
        } else if ((month == 5 && day >= 21) || (month == 6 && day <= 21))
        {
            return "双子座";
        } else if ((month == 6 && day >= 22) || (month == 7 && day <= 22))
        {
            return "巨蟹座";
        } else if ((month == 7 && day >= 23) || (month == 8 && day <= 22))
        {
            return "狮子座";
        } else if ((month == 8 && day >= 23) || (month == 9 && day <= 22))
        {
            return "处女座";
        } else if ((month == 9 && day >= 23) || (month == 10 && day <= 23))
        {
            return "天秤座";
        } else if ((month == 10 && day >= 24) || (month == 11 && day <= 22))
        {
            return "天蝎座";
        } else if ((month == 11 && day >= 23) || (month == 12 && day <= 21))
        {
            return "射手座";
        } else if ((month == 12 && day >= 22) || (month == 1 && day <= 19))
        {
            return "摩羯座";
        } else if ((month == 1 && day >= 20) || (month == 2 && day <= 18))
        {
            return "水瓶座";
        } else
        {
            return "双鱼座";
        }
    }

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private DateUtil()
    {
    }
}
