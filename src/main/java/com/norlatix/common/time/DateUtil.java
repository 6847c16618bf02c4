/*
 * Static helpers that turn epoch milliseconds, Date objects and date strings into display text and
 * back, mostly through shared SimpleDateFormat fields that use the default locale and time zone
 * unless a locale is given. Many methods are one-line wrappers around those fields or around a
 * pattern created per call, and the later ones route through milliseconds2String. Relative-age
 * labels (formatDate, formatGameDiscussDate, getDays) subtract two instants and pick a unit by
 * threshold. Most parsing helpers swallow ParseException and fall back to the current time, 0 or
 * false, while getAge passes it on. calInterval orders its inputs with the private compareDate and
 * reads its unit code through cTrim.
 */
package com.norlatix.common.time;

import android.content.Context;
import android.provider.Settings;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    /**
     * Unit lengths in milliseconds, used as divisors by getDays; even a day of 86,400,000 fits an
     * int.
     */
    public static final int DAY = 86400000;
    public static final int HOUR = 3600000;
    public static final int MIN = 60000;
    public static final int MSEC = 1;
    public static final int SEC = 1000;
    /**
     * Shared formatters are reused across calls; df's yyyy-MM-dd form is what getAge and
     * compareDate parse and what getNowDay emits, which getNowStartDay and getNowEndDay then
     * extend.
     */
    public static SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Characters outside a–z and A–Z, such as the Chinese ones here and in cf, are copied
     * literally into the output.
     */
    public static SimpleDateFormat sf = new SimpleDateFormat("MM月dd日");
    public static SimpleDateFormat cf = new SimpleDateFormat("昨天HH:mm");
    /**
     * Two spaces separate date and time, so DateToString writes that form and StringToDate only
     * parses strings that match it.
     */
    public static SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
    public static SimpleDateFormat nf = new SimpleDateFormat("yyyy.MM.dd");
    public static SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static SimpleDateFormat formatymdhm = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * SSS appends milliseconds after a space; getMillisecondStr formats with this.
     */
    public static SimpleDateFormat millisecondf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS", Locale.CHINA);
    public static final SimpleDateFormat DEFAULT_SDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    /**
     * Unix time in whole seconds; the division drops the millisecond part.
     */
    public static String getTimestamp() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    public static String getNowDay() {
        return df.format(new Date(System.currentTimeMillis()));
    }

    public static String getFutureDay(long time) {
        return df.format(new Date(time));
    }

    public static String getDayAndTime(long date) {
        return format.format(new Date(date));
    }

    public static String getDate(long date) {
        return df.format(new Date(date));
    }

    public static String getTimeStr(long date) {
        return format.format(new Date(date));
    }

    /**
     * Compares year, month and day of month in the default time zone, so two instants a minute
     * apart on either side of local midnight give false.
     */
    public static boolean isSameDate(long date1, long date2) {
        Calendar calDateA = Calendar.getInstance();
        calDateA.setTimeInMillis(date1);

        Calendar calDateB = Calendar.getInstance();
        calDateB.setTimeInMillis(date2);

        return calDateA.get(Calendar.YEAR) == calDateB.get(Calendar.YEAR)
                && calDateA.get(Calendar.MONTH) == calDateB.get(Calendar.MONTH)
                && calDateA.get(Calendar.DAY_OF_MONTH) == calDateB.get(Calendar.DAY_OF_MONTH);
    }

    public static String getTime(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(new Date(time));
    }

    public static String getNowDate() {
        return formatymdhm.format(new Date(System.currentTimeMillis()));
    }

    public static String DateToString(Date time) {
        return formatter.format(time);
    }

    /**
     * 将秒转成成时分秒
     *
     * @param second
     * @return String 例如：11天3小时3分50秒
     */
    public static String getCostTime(long second) {
        // Peels off days, hours and minutes by division and then remainder; for example 3661 gives
        // 0 days, 1 hour, 1 minute and 1 second.
        int d = (int) (second / (24 * 60 * 60));// 天
        second = second % (24 * 60 * 60);
        int h = (int) (second / (60 * 60));// 小时
        second = second % (60 * 60);
        int m = (int) (second / 60 );// 分钟
        second = second % 60;
        int s = (int) (second);// 秒
        // Zero day, hour and minute parts are left out but seconds are always written, so 3661
        // yields 1小时1分钟1秒 and 0 yields 0秒.
        return (d == 0 ? "" : d + "天") + (h == 0 ? "" : h + "小时") + (m == 0 ? "" : m + "分钟") + s + "秒";
    }

    public static String getVoiceTime(int msec) {
        // Whole seconds, then minutes and leftover seconds without zero padding: 125000 ms gives 2
        // and 5.
        int second = msec / 1000;
        return second / 60 + "’" + second % 60 + "’’";
    }

    public static Date StringToDate(String time) {
        // The current time is what gets returned when parsing fails.
        Date date = new Date();
        try {
            date = formatter.parse(time);
        } catch (ParseException e) {
        }
        return date;
    }

    public static int calculateVideoDate(String videoDate) {
        int time = 0; // 秒
        try {
            Date date = format.parse(videoDate);
            Date currentDate = new Date(System.currentTimeMillis());
            // Elapsed milliseconds from the parsed time to now, cut to whole seconds; a future
            // time gives a negative count, and a parse failure leaves 0.
            long temp = currentDate.getTime() - date.getTime();

            time = Integer.valueOf((int) (temp / 1000));
        } catch (ParseException e) {
        }

        return time;
    }


    public static String getNowDateDF() {
        Date date = new Date(System.currentTimeMillis());
        return df.format(date);
    }

    public static String getNowDateNF() {
        Date date = new Date(System.currentTimeMillis());
        return nf.format(date);
    }

    public static String getLocalDate(Context context, Date date) {
        // Reads the system 12/24-hour setting; only the exact value "12" selects
        // Date.toLocaleString, and anything else, including an unset (null) setting, uses the
        // fixed 24-hour pattern.
        String system = Settings.System.getString(context.getContentResolver(), Settings.System.TIME_12_24);
        if ("12".equals(system)) {
            return date.toLocaleString();
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
            return sdf.format(date);
        }
    }

    /**
     * Same branching as getLocalDate, with a dash-separated pattern that includes seconds.
     */
    public static String getLocalDate2(Context context, Date date) {
        String system = Settings.System.getString(context.getContentResolver(), Settings.System.TIME_12_24);
        if ("12".equals(system)) {
            return date.toLocaleString();
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            return sdf.format(date);
        }
    }

    public static String formatDate(long lastTime) {
        // Zero is treated as an unknown timestamp rather than as the epoch.
        if (lastTime == 0)
            return "未知";
        return formatDate(lastTime, System.currentTimeMillis());
    }

    public static String formatDate(long lastTime,long now) {
        long bcl = 0;
        String text = "";
        Date endDate;
        endDate = new Date(lastTime);
        Date curDate = new Date(now);
        // Elapsed time in whole seconds; a lastTime after now gives a negative value, which falls
        // through to 刚刚.
        bcl = curDate.getTime() - endDate.getTime();
        bcl = bcl / 1000;

        // Long division already truncates to whole minutes before Math.ceil sees the value.
        int d = (int) (Math.ceil(bcl / 60));// 几分钟前
        // One minute or less gives 刚刚, under an hour gives minutes, under 24 hours gives hours,
        // then 1 and 2 whole days get fixed words and anything longer gets the yyyy-MM-dd date;
        // for example 5400 s gives d=90, h=1 and 1小时前, while 30 hours gives day=1 and 昨天.
        if (d > 1) {
            int h = (int) (Math.ceil(bcl / 3600));// 几小时前
            if (h >= 1) {
                if (h >= 24) {

                    int day = (int) (Math.ceil(bcl / 86400L));// 几天前
                    if (day >= 1 && day < 2) {
                        text = "昨天";
                    } else if (day >= 2 && day < 3) {
                        text = "前天";
                    } else {
                        text = df.format(new Date(lastTime));
                    }
                } else {
                    text = h + "小时前";
                }
            } else {
                text = d + "分钟前";
            }
        } else {
            text = "刚刚";
        }
        return text;
    }

    /**
     * True only when more than five whole days have passed since lastTime; 5.9 days truncates to 5
     * and gives false, and 6 days gives true.
     */
    public static boolean glFormatDate(long lastTime) {

        long bcl = 0;
        int d = 0;
        Date endDate = null;

        Date curDate = new Date(System.currentTimeMillis());
        endDate = new Date(lastTime);

        bcl = curDate.getTime() - endDate.getTime();
        bcl = bcl / 1000;

        d = (int) (Math.ceil(bcl / 86400L));
        if(d > 5){
            return true;
        }else{
            return false;
        }
    }



    /**
     * 两个日期距离天数或者小时
     *
     * @param date1
     * @param date2
     * @return
     */
    public static String getDays(Date date1, Date date2) {
        long days = 0;
        try {
            // Measures whole hours first, then rescales the same difference: over 24 hours becomes
            // days, over 30 days becomes 30-day months, and over 7 days becomes weeks; for example
            // 25 hours gives 1天, while exactly 24 hours stays 24小时.
            days = (date1.getTime() - date2.getTime()) / HOUR;
            if (days > 24) {
                days = (date1.getTime() - date2.getTime()) / DAY;
                if (days > 30) {
                    days = (date1.getTime() - date2.getTime()) / DAY / 30;
                    return days + "个月";
                } else if (days > 7) {
                    days = (date1.getTime() - date2.getTime()) / DAY / 7;
                    return days + "周";
                } else
                    return days + "天";

            } else if (days == 0) {
                days = (date1.getTime() - date2.getTime()) / MIN;
                return days + "分钟";
            }
        } catch (Exception e) {
        }
        return days + "小时";
    }

    /**
     * 两个日期距离天数或者小时
     *
     * @param date1
     * @param date2
     * @return
     */
    public static String getDays(String date1, String date2) {
        // Null or empty input returns a bare "0" with no unit, unlike an unparsable string, which
        // is caught and yields 0小时.
        if (date1 == null || date1.equals(""))
            return "0";
        if (date2 == null || date2.equals(""))
            return "0";
        // Both strings must match yyyy-MM-dd HH:mm; the unit choice then mirrors the Date
        // overload.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        long days = 0;
        try {
            Date date = sdf.parse(date1);
            Date mydate = sdf.parse(date2);
            days = (date.getTime() - mydate.getTime()) / HOUR;
            if (days > 24) {
                days = (date.getTime() - mydate.getTime()) / DAY;
                if (days > 30) {
                    days = (date.getTime() - mydate.getTime()) / DAY / 30;
                    return days + "个月";
                } else if (days > 7) {
                    days = (date.getTime() - mydate.getTime()) / DAY / 7;
                    return days + "周";
                } else
                    return days + "天";

            } else if (days == 0) {
                days = (date.getTime() - mydate.getTime()) / MIN;
                return days + "分钟";
            }
        } catch (Exception e) {
        }
        return days + "小时";
    }

    /**
     * 格式化时间显示
     *
     * @param d
     * @return
     */
    public static String formatGameDiscussDate(Date d) {
        if (d == null) {
            return null;
        }
        String text = "";
        long bcl = 0;
        Date curDate = new Date();
        curDate.setTime(System.currentTimeMillis());
        bcl = curDate.getTime() - d.getTime();
        bcl = bcl / 1000;
        // Uses the same minute and hour truncation as formatDate, but past the first hour it
        // checks whole days first: 1 to 3 days give N天前, more than 3 give the yyyy-MM-dd date, and
        // 0 days falls back to hours; for example 5 hours yields 5小时前 and 50 hours yields 2天前.
        int dc = (int) (Math.ceil(bcl / 60));// 几分钟前
        if (dc > 1) {
            int hc = (int) (Math.ceil(bcl / 3600));// 几小时前
            if (hc >= 1) {
                int days = (int) (Math.ceil(bcl / 86400L));// 几天前
                if (days >= 1 && days <= 3) {
                    text = days + "天前";
                } else if (days > 3) {
                    text = df.format(d);
                } else {
                    text = hc + "小时前";
                }
            } else {
                text = dc + "分钟前";
            }
        } else {
            text = "刚刚";
        }

        return text;
    }

    /**
     * 计算用户的年龄
     *
     * @param date
     *            格式为yyyy-MM-dd
     * @return
     * @throws Exception
     */
    public static int getAge(String date) throws Exception {
        // A string not matching yyyy-MM-dd makes df.parse throw ParseException, which goes on to
        // the caller.
        Date birthday = df.parse(date);
        // 得到今天的日历
        Calendar now = Calendar.getInstance();

        // 判断相差的周岁
        if (now.before(birthday))
            throw new IllegalArgumentException("The birthDay is before Now.It's unbelievable!");

        int nowY = now.get(Calendar.YEAR);
        int nowM = now.get(Calendar.MONTH);
        int nowD = now.get(Calendar.DAY_OF_MONTH);

        Calendar birth = Calendar.getInstance();
        birth.setTime(birthday);

        int birthY = birth.get(Calendar.YEAR);
        int birthM = birth.get(Calendar.MONTH);
        int birthD = birth.get(Calendar.DAY_OF_MONTH);

        // Starts from the year difference and takes one off when this year's birthday (month
        // first, then day of month) is still ahead; in the birth month with today one day before
        // the birth day, the result is one less than the year difference.
        int age = nowY - birthY;
        if (nowM < birthM || (nowM == birthM && nowD < birthD)) {
            age--;
        }
        return age;
    }

    /**
     * 判断第一个日期是否晚于第二个日期
     *
     */

    public static boolean compareDate(String time1, String time2) {
        boolean re = false;
        try {
            Calendar calendar = Calendar.getInstance();
            Calendar calendar2 = Calendar.getInstance();

            // Only the yyyy-MM-dd part is compared; equal dates or an unparsable string give
            // false.
            calendar.setTime(df.parse(time1));
            calendar2.setTime(df.parse(time2));

            int result = calendar.compareTo(calendar2);
            if (result > 0) {
                re = true;
            } else {
                re = false;
            }
        } catch (ParseException e) {
            re = false;
        }
        return re;
    }

    /**
     * Returns the gap from beginDate to endDate in the unit named by type (Y, M or D in either
     * case, with surrounding spaces ignored); any other or null type gives 0, and the result is
     * negative when beginDate is later.
     */
    public static int calInterval(Date beginDate, Date endDate, String type) {
        int result = 0;
        // Swapping into chronological order lets every branch assume end is not before begin; the
        // sign is restored at the end.
        int frontMinusTag = compareDate(beginDate, endDate);
        if (frontMinusTag > 0) {
            Date tempDate = beginDate;
            beginDate = endDate;
            endDate = tempDate;
        }

        Calendar cal = Calendar.getInstance();
        cal.setTime(beginDate);

        int beginYear = cal.get(Calendar.YEAR);
        int beginMonth = cal.get(Calendar.MONTH);
        int beginDay = cal.get(Calendar.DAY_OF_YEAR);

        cal.setTime(endDate);
        int endYear = cal.get(Calendar.YEAR);
        int endMonth = cal.get(Calendar.MONTH);
        int endDay = cal.get(Calendar.DAY_OF_YEAR);


        if (cTrim(type).equals("Y") || cTrim(type).equals("y")) {
            // Years drop by one when the end month comes before the begin month; day of month is
            // not looked at here or in the month count.
            result = endYear - beginYear;
            if (endMonth < beginMonth) {
                result -= 1;
            }
        } else if (cTrim(type).equals("M") || cTrim(type).equals("m")) {
            result = (endYear - beginYear) * 12 + (endMonth - beginMonth);
        } else if (cTrim(type).equals("D") || cTrim(type).equals("d")) {
            // Counts 365 days per year boundary plus the day-of-year difference, then one more for
            // each leap year from beginYear up to but not including endYear; starting on day 300
            // of a leap year and ending on day 10 of the next year gives 365 − 290 + 1 = 76.
            result = (endYear - beginYear) * 365 + (endDay - beginDay);
            while (beginYear < endYear) {
                if (isLeapYear(beginYear)) {
                    result++;
                }
                beginYear++;
            }
        }
        if (frontMinusTag > 0) {
            result = -result;
        }
        return result;
    }

    //比较两个日期的大小
    private static int compareDate(Date frontDate, Date afterDate) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(frontDate);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(afterDate);

        return cal.compareTo(cal2);
    }

    //判断闰年
    private static boolean isLeapYear(int year) {
        // Gregorian rule: multiples of 400 are leap years, other multiples of 100 are not, and
        // remaining multiples of 4 are.
        if ((year % 400) == 0) {
            return true;
        } else if ((year % 4) == 0) {
            if ((year % 100) == 0)
                return false;
            else
                return true;
        } else {
            return false;
        }
    }

    //判断字符串为null 返回空 或者去掉首尾两端空格
    public static String cTrim(String input) {
        return input == null ? "" : input.trim();
    }


    public static String milliseconds2String(long milliseconds) {
        return milliseconds2String(milliseconds, DEFAULT_SDF);
    }

    /**
     * Formats in the formatter's own time zone; the pattern helpers below each build a fresh
     * formatter per call and pass it here.
     */
    public static String milliseconds2String(long milliseconds, SimpleDateFormat sdf) {
        return sdf.format(new Date(milliseconds));
    }


    public static String getOrderTime(long milliseconds) {

        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd HH:mm");

        return milliseconds2String(milliseconds, sdf);
    }

    public static String getCountBookItemTime(long milliseconds) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");

        // The argument is multiplied by 1000, so it is taken as seconds.
        return milliseconds2String(milliseconds * 1000, sdf);
    }

    public static String getHMTime(long milliseconds) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

        return milliseconds2String(milliseconds, sdf);
    }


    public static String getConsumTime(long milliseconds) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd HH:mm:ss");

        return milliseconds2String(milliseconds, sdf);
    }

    public static String getCurrentYearMonthDay(long milliseconds) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");

        return milliseconds2String(milliseconds, sdf);
    }

    public static String getMillisecondStr(long milliseconds) {
        return milliseconds2String(milliseconds, millisecondf);
    }

    public static long getStringToDate(String time) {
        // Strings must match yyyy-MM-dd HH:mm; on parse failure the current time in milliseconds
        // is returned.
        Date date = new Date();
        try {
            date = formatymdhm.parse(time);
        } catch (ParseException e) {
        }
        return date.getTime();
    }

    public static long getStringToYMD(String time) {
        Date date = new Date();
        try {
            // A parsed yyyy-MM-dd yields local midnight of that day; on failure the current time
            // is returned.
            date = df.parse(time);
        } catch (ParseException e) {
        }
        return date.getTime();
    }

    public static long getNowStartDay() {
        // Appending midnight to today's yyyy-MM-dd and parsing it back gives the epoch
        // milliseconds of the local start of day.
        String time = getNowDay()+" 00:00:00";
        Date date = new Date();
        try {
            date = format.parse(time);
        } catch (ParseException e) {
        }
        return date.getTime();
    }
    public static long getNowEndDay() {
        // The result is 23:59:59.000 local time, so the day's last 999 ms fall after it.
        String time = getNowDay()+" 23:59:59";
        Date date = new Date();
        try {
            date = format.parse(time);
        } catch (ParseException e) {
        }
        return date.getTime();
    }
}
