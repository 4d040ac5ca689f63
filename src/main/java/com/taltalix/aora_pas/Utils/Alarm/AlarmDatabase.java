/*
 * Keeps scheduled alarms in a local SQLite table so they can be reloaded after a reboot and looked
 * up when one fires. SQLiteOpenHelper runs onCreate on first open and onUpgrade when the stored
 * version is below 2; onUpgrade drops and recreates the table, so saved rows are lost. Every
 * public method opens the database itself and closes it in finally, so callers hold no connection.
 * Rows are looked up by the event's ssdetid, which saveAlarm also writes as the numeric primary
 * key.
 */
package com.taltalix.aora_pas.Utils.Alarm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

public class AlarmDatabase extends SQLiteOpenHelper {

    /**
     * Column order here fixes the positions 0 to 7 that the query methods read, so adding or
     * reordering columns means changing every cursor read.
     */
    private String createSql = "CREATE TABLE alarm (id INTEGER primary key autoincrement, alarm_titulo TEXT, alarm_mensaje TEXT, " +
            "alarm_intervalo TEXT, alarm_repeticion TEXT, alarm_ssdetid TEXT, alarm_fecha TEXT, alarm_hora TEXT) ";
    public AlarmDatabase(Context context) {
        // Version 2 is compared with the on-disk version to decide whether onUpgrade runs.
        super(context, "db_alarm", null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase sqlDatabase) {

        sqlDatabase.execSQL(createSql);

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqlDatabase, int oldVersion, int newVersion) {

        sqlDatabase.execSQL(String.format(" DROP TABLE IF EXISTS %s", "alarm"));
        onCreate(sqlDatabase);

    }


    public void deleteBySsdetid(String ssdetid) {
        SQLiteDatabase db = null;
        final String sql = "alarm_ssdetid = ?";

        try {
            db = this.getWritableDatabase();
            // Removes every row whose alarm_ssdetid equals the argument, which is bound as a
            // parameter; no matching row is not an error.
            db.delete("alarm",sql,new String[]{String.valueOf(ssdetid)});


        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null)
                db.close();
        }

    }

    public void deleteAll() {
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            // A null where clause removes all rows but keeps the table.
            db.delete("alarm",null,null);
        } catch (Exception e) {
            Log.e("Err-dbsqlDrop",e.getMessage());
        } finally {
            if (db != null)
                db.close();
        }

    }


    public ArrayList<AlarmEvent> getAllAlarms(){
        String selectQuery = "SELECT  * FROM " + "alarm";
        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<AlarmEvent> myAlarmList = new ArrayList<AlarmEvent>();
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            if (cursor.moveToFirst()) {
                do {

                    // Positions follow the CREATE TABLE order: id, titulo, mensaje, intervalo,
                    // repeticion, ssdetid, fecha, hora, so the AlarmEvent constructor receives
                    // repeticion before ssdetid.
                    AlarmEvent alarm = new AlarmEvent(
                            cursor.getInt(0),cursor.getString(1),cursor.getString(2),cursor.getString(3),cursor.getString(4),
                    cursor.getString(5),cursor.getString(6), cursor.getString(7));
                    myAlarmList.add(alarm);
                } while (cursor.moveToNext());
            }
        }catch (Exception e){

            // A failure while reading is only logged; rows read before it are still returned, and
            // an empty table gives an empty list, never null.
            Log.e("ContentValues", "getAlarmList: exception cause " + e.getCause()
                    + " message " + e.getMessage());
        }finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        return myAlarmList;
    }

    /**
     * Same reading as getAllAlarms, limited to rows with the given ssdetid; callers take element
     * 0, so an empty result makes their get(0) throw.
     */
    public ArrayList<AlarmEvent> getAlarmsBySsdetid(String ssdetid){
        String selectQuery = "SELECT  * FROM " + "alarm WHERE alarm_ssdetid = ?";
        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<AlarmEvent> myAlarmList = new ArrayList<AlarmEvent>();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(ssdetid)});
        try {
            if (cursor.moveToFirst()) {
                do {

                    AlarmEvent alarm = new AlarmEvent(
                            cursor.getInt(0),cursor.getString(1),cursor.getString(2),cursor.getString(3),cursor.getString(4),
                            cursor.getString(5),cursor.getString(6), cursor.getString(7));
                    myAlarmList.add(alarm);
                } while (cursor.moveToNext());
            }
        }catch (Exception e){

            Log.e("ContentValues", "getAlarmList: exception cause " + e.getCause()
                    + " message " + e.getMessage());
        }finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        return myAlarmList;
    }

    public boolean existsBySsdetid(String ssdetid){
        String selectQuery = "SELECT  * FROM " + "alarm WHERE alarm_ssdetid = ?";
        SQLiteDatabase db = this.getWritableDatabase();
        boolean exists = false;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(ssdetid)});
            // Any row sets the flag, and looping over further rows does not change the result.
            if (cursor.moveToFirst()) {
                do {

                    exists=true;
                } while (cursor.moveToNext());
            }
        }catch (Exception e){

            Log.e("ContentValues", "getAlarmList: exception cause " + e.getCause()
                    + " message " + e.getMessage());
        }finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        return exists;
    }


    public void saveAlarm(AlarmEvent a) {

        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();

            ContentValues values = new ContentValues();
            // The primary key is the ssdetid parsed as an int, so a non-numeric value throws
            // NumberFormatException and nothing is inserted. A second save with the same ssdetid
            // hits the key conflict, for which insert returns -1 without throwing.
            values.put("id",Integer.parseInt(a.getSsdetid()));
            values.put("alarm_titulo", a.getTitulo());
            values.put("alarm_mensaje", a.getMensaje());
            values.put("alarm_intervalo", a.getIntervalo());
            values.put("alarm_ssdetid", a.getSsdetid());
            values.put("alarm_repeticion", a.getRepeticion());
            values.put("alarm_fecha", a.getFecha());
            values.put("alarm_hora", a.getHora());
            db.insert("alarm", null, values);


        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null)
                db.close();
        }
    }
}
