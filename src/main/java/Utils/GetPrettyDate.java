/*
 * Turns a UTC timestamp string into relative text such as "3 mins ago", measured against the
 * current clock.
 */
package Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class GetPrettyDate {

    /**
     * Expects "yyyy-MM-dd'T'HH:mm:ss" read as UTC, returns "" for an empty string and any other
     * string that does not parse as it is. Only the largest nonzero unit is reported.
     */
    public String differenceFromDate(String datetime){

        // A null argument throws NullPointerException here instead of returning "".
        if(datetime.equals("")){
            return "";
        }
        Date startDate =null ;
        // A new formatter is built on each call; SimpleDateFormat is not thread-safe, so no
        // instance is shared.
        SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        isoFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            startDate = isoFormat.parse(datetime);
        } catch (ParseException e) {
            e.printStackTrace();
            return datetime;
        }

        Date endDate = new Date();

        // A date in the future gives a negative difference. For example, 30 s ahead gives days,
        // hrs and mins of 0 and sec -30, which returns "-30 secs ago".
        long different = endDate.getTime() - startDate.getTime();

        // Integer division truncates toward zero. For example, 90,000,000 ms gives days = 1, so
        // the result is "1 day ago".
        int days = (int) (different/ (1000 * 60 * 60 *24));

        int hrs = (int) (different /(1000 * 3600));

        int mins =(int)( different / (60 * 1000));
        // The seconds are reported only when days, hrs and mins are all zero, which means under
        // one minute.
        int sec = (int)( different / 1000);

        System.out.println(days+"  "+hrs+"  "+mins+"  "+sec);

        // Only the largest nonzero unit is used. For example, 3,700,000 ms gives days 0 and hrs 1,
        // so the result is "1 hour ago".
        if (days == 0){
            if (hrs == 0){
                if (mins == 0){
                    // A difference under one second gives sec 0, which returns "0 secs ago".
                    if (sec == 1) {
                        return sec + " sec ago";
                    }else return sec + " secs ago";
                }
                else {
                    if(mins == 1){
                        return mins + " min ago";
                    }else  return mins + " mins ago";
                }
            }else {
                if(hrs == 1) {
                    return hrs + " hour ago";
                }else  return hrs + " hours ago";
            }
        }else {
            if(days==1) {
                return days + " day ago";
            }else return days + " days ago";
        }

    }
}
