package com.taltalix.aora_pas.Utils.Alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class AlarmSchedulerTest {

    @Test
    public void storesTheEventAndSetsItsTwoAlarmsBeforeTheServiceTime() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AlarmEvent event = new AlarmEvent("Limpieza Categoria: Hogar.", "25/12/2030 08:00-10:00", "3", "2",
                "25", "25/12/2030", "08:00");

        new AlarmScheduler(context).scheduleAlarms(context, event);

        assertTrue(new AlarmDatabase(context).existsBySsdetid("25"));
        long service = new SimpleDateFormat("dd/MM/yyyy HH:mm").parse("25/12/2030 08:00").getTime();
        List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        List<Long> minutesBefore = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms) {
            minutesBefore.add((service - alarm.getTriggerAtMs()) / 60000);
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            assertEquals(AlarmReceiver.class.getName(), intent.getComponent().getClassName());
            assertEquals("25", intent.getStringExtra("ssdetid"));
        }
        assertTrue(minutesBefore.contains(60L));
        assertTrue(minutesBefore.contains(40L));
        assertEquals(2, alarms.size());
    }
}
