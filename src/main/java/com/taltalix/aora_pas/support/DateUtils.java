/*
 * Converts between date strings and Date values, and turns a stored request time into a short
 * Spanish label. timeAgo drives most of it. It reads the current time through currentTimeString
 * and parses both times with parseDate using dateTimePattern. It then either builds "Hace N
 * horas/minutos" with Joda-Time period formatters or falls back to the absolute text of
 * formatDate.
 */
package com.taltalix.aora_pas.support;

import android.util.Log;

import org.joda.time.Period;
import org.joda.time.format.PeriodFormatter;
import org.joda.time.format.PeriodFormatterBuilder;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {
    public static Locale spanishLocale = new Locale("es","ES");
    public static TimeZone estZone = TimeZone.getTimeZone("EST");
    /**
     * Minute-precision pattern that timeAgo uses for both the stored time and the current time, so
     * seconds never affect the gap.
     */
    public static String dateTimePattern = "dd/MM/yyyy HH:mm";
    public static String monthPattern = "MMM dd, yyyy HH:mm";

    static SimpleDateFormat dateOnlyFormat = new SimpleDateFormat("dd/MM/yyyy",spanishLocale);
    public static DateFormat secondsFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss",spanishLocale);
    static SimpleDateFormat yearFirstSecondsFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss",spanishLocale);

    static SimpleDateFormat currentDayFormat = new SimpleDateFormat("EEEE dd MMM",spanishLocale);
    public static DateFormat monthFormat = new SimpleDateFormat(monthPattern,spanishLocale);



    /**
     * Builds a new formatter on each call, in the default locale and the EST zone. On a parse
     * failure it prints the stack trace and returns null, so callers must handle null.
     */
    public static Date parseDate(String pattern, String fecha){
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        sdf.setTimeZone(estZone);

        try {
            return sdf.parse(fecha);
        } catch (ParseException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public static Date now(){
        Calendar cal = Calendar.getInstance();
        cal.setTimeZone(estZone);
        return cal.getTime();
    }


    /**
     * Formats the current instant with secondsFormat. timeAgo reparses the result with
     * dateTimePattern, and parsing stops after the minutes, so the trailing seconds are dropped.
     */
    public static String currentTimeString(){
        Calendar cal = Calendar.getInstance();
        cal.setTimeZone(estZone);
        Date serverDate = new Date();
        cal.setTime(serverDate);

        return secondsFormat.format(cal.getTime());
    }

    /**
     * Expects day/month/year separated by slashes and parses all three as integers even when only
     * one is wanted, so fewer than three parts or a non-numeric part throws. "day_number" and
     * "years" return the first and third pieces as written, "Month" and "day_name" return Spanish
     * names, and any other part gives an empty string.
     */
    public static String getDatePart(String date,String part){
        String arr[] = date.split("/");
        int dayOfMonth = Integer.parseInt(arr[0]);
        int month = Integer.parseInt(arr[1]);
        int years = Integer.parseInt(arr[2]);


        String result = part.equals("day_number") ? arr[0]: "";
        if(part.equals("Month")){
            SimpleDateFormat sdf = new SimpleDateFormat("MMMM",spanishLocale);
            sdf.setTimeZone(estZone);
            Date d = new Date(years,month-1, dayOfMonth != 1 ? dayOfMonth-1 : dayOfMonth) ;
            result = sdf.format(d);
        }

        if(part.equals("day_name")){
            SimpleDateFormat sdf = new SimpleDateFormat("EEEE",spanishLocale);
            sdf.setTimeZone(estZone);
            Date d = new Date(years,month-1, dayOfMonth-1) ;
            result = sdf.format(d);
        }

        if(part.equals("years")){
            result = arr[2];
        }




        return result;
    }

    /**
     * Renders the date with monthFormat in the Spanish locale, then passes the text through
     * TextHelper.formatText.
     */
    public static String formatDate(Date date){
        Calendar cal = Calendar.getInstance();
        cal.setTimeZone(estZone);
        cal.setTime(date);
        String message = monthFormat.format(cal.getTime());
        return TextHelper.formatText(message);
    }

    public static String timeAgo(String dateS, int sHours){


        try {

            // A null time gives the formatted current time. Any exception below, such as a null
            // from parseDate on a malformed string, reaches the same fallback after the catch.
            if (dateS == null) return formatDate(now());
            Date currentTime = parseDate(dateTimePattern, currentTimeString());
            Date requestTime = parseDate(dateTimePattern, dateS);
            // A zero window becomes 4 hours; any other value is used as given.
            int hours = sHours == 0 ? 4 : sHours;

            // Whole hours between now and the request, truncated by integer division. A request 4
            // h 59 min old gives 4, which still passes a 4-hour window.
            long horas = (currentTime.getTime() - requestTime.getTime())/1000/60/60;

            // Period between now and the request time
            Period period = new Period(currentTime.getTime(),requestTime.getTime());


            long long_hours = Long.parseLong(String.valueOf(horas).replace("-",""));
            Log.e("Error-d"," "+long_hours);


            // The Period runs from now to the request, so for a past request its fields are
            // negative; the minus signs are stripped from the fields and from the printed text.
            if(long_hours <= hours){
                int minutos =  Integer.parseInt( String.valueOf(period.getMinutes()).replace("-","") );
                int periodHours =  Integer.parseInt( String.valueOf(period.getHours()).replace("-","") );

                // Example: a request 1 h 30 min old has hours 1 and minutes 30. Only the hour
                // field is printed, giving "Hace 1 hora".
                if( periodHours > 0 ) {
                    PeriodFormatterBuilder builder = new PeriodFormatterBuilder();
                    builder.appendHours();
                    builder.appendSuffix(periodHours == 1 ? " hora" : " horas");
                    builder.printZeroNever();
                    PeriodFormatter formatter = builder.toFormatter();

                    Log.e("Error-d"," "+minutos);
                    String elapsed = formatter.print(period).replace("-","");
                    return "Hace "+elapsed;
                }

                else  if ( minutos > 0 ) {
                    // Reached only under an hour: 45 minutes prints "Hace 45 minutos", and under
                    // one minute falls through to "Ahora".
                    PeriodFormatterBuilder builder = new PeriodFormatterBuilder();
                    builder.appendMinutes();
                    builder.appendSuffix(minutos == 1 ? " minuto" : " minutos");
                    builder.printZeroNever();

                    String elapsed = builder.toFormatter().print(period).replace("-","");
                    return "Hace "+elapsed;
                }

                else  return "Ahora";

            }else{
                // Older than the window, so the absolute request time is shown.
                return formatDate(requestTime);
            }

        }catch (Exception e){
            e.printStackTrace();
        }

        return formatDate(now());
    }
}
