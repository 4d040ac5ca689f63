/*
 * Shows a full-screen alarm over the lock screen for a service event, and its confirm button leads
 * on to ContainerActivity. onCreate reads the "tipo" extra and builds the HTML message for the
 * assign or process case. onResume starts vibration, the sound, a wake lock and the normal ringer
 * mode. onPause, onDestroy, back and confirm all run stopAlarm. Because onResume and onPause pair
 * up, every return to the screen restarts the alarm with a fresh MediaPlayer.
 */
package com.taltalix.aora_pas.Activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.taltalix.aora_pas.R;
import com.taltalix.aora_pas.Utils.Alarm.AlarmEvent;
import com.taltalix.aora_pas.support.PrefsStore;

import java.io.IOException;

public class AlarmActivity extends AppCompatActivity {

	/**
	 * Holds the "tipo" extra and stays empty when there are no extras. onCreate and the confirm
	 * listener compare it with the assign and process action strings.
	 */
	private String actionType = "";
	private String serviceId = "";

	private TextView messageView;
	private TextView confirmButton;

	private Vibrator vibrator;
	private AudioManager audioManager;

	private Bundle extras = null;
	/**
	 * Never changed in this class, so it stays 0 and startRingtone always sets the sound to loop.
	 */
	private int loopMode = 0;
	private AlarmEvent alarmEvent;
	protected PowerManager.WakeLock wakeLock;
	MediaPlayer mediaPlayer;



	private void startAlarm() {
		startVibration();
		startRingtone();
		acquireWakeLock();
		restoreRingerMode();
	}

	/**
	 * onPause, onDestroy, back and confirm may each call this in turn, so every step must cope
	 * with having nothing left to stop. stopRingtone checks for null, and the catch absorbs a
	 * wake-lock release with nothing left to release.
	 */
	private void stopAlarm() {
		try {
			stopRingtone();
			releaseWakeLock();
			stopVibration();
		} catch (Exception  a) {

		}
	}

	private void setConfirmListener() {
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = null;
				Bundle bundle;

				// The assign case takes the id from the launching extras, while the process case
				// takes it from the AlarmEvent read in onCreate.
				if (actionType.equals("com.taltalix.aora_pas.Utils.Constanst.ASSIGN")) {
					intent = new Intent(AlarmActivity.this, ContainerActivity.class);
					// Limpia actividades previas
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

					bundle = new Bundle();
					bundle.putString("ssdetid", serviceId);
					bundle.putString("option", "assign");
					bundle.putString("categoria", "ASIGNACION");
					bundle.putString("caso", "return");
					bundle.putString("back", "main");


				}else if (actionType.equals("com.taltalix.aora_pas.Utils.Constanst.PROCESS")){

					intent = new Intent(AlarmActivity.this, ContainerActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

					bundle = new Bundle();
					bundle.putString("ssdetid", alarmEvent.getSsdetid());
					bundle.putString("option", "enProceso");

				}else{
					// Any other action type returns here, before stopAlarm and finish, so the
					// alarm keeps running until the screen is paused or left.
					return;
				}

				// Added after the branch, so both destinations receive type main.
				bundle.putString("type", "main");
				intent.putExtras(bundle);
				startActivity(intent);

				// Runs after startActivity; onPause will call stopAlarm again as the new activity
				// comes forward, which the null checks allow.
				stopAlarm();
				finish();
			}
		});
	}

	private void stopVibration() {
		try {
			if (vibrator.hasVibrator()) { vibrator.cancel(); }
		} catch (Exception ex) { }
	}

	private void restoreRingerMode() {
		audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		audioManager.getRingerMode();

		try {
			// asegura que el ringer esta en RINGER_MODE_NORMAL
			audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		} catch (SecurityException se) {
			Log.e("Error=media", "Cannot set RingerMode: " + se);
		}
	}

	private void keepScreenOn() {
		Window window = getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);


	}

	private void bindViews() {
		messageView = findViewById(R.id.lblText);
		confirmButton = findViewById(R.id.btnConfirm);
	}

	private void startVibration() {
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		// Android reads this as alternating off and on durations in milliseconds. Repeat index 1
		// means the 400 ms lead-in plays once and the rest repeats until stopVibration cancels it.
		long[] pattern = { 400, 600 , 100 , 300 , 100 , 150, 100 ,75 };

		if (vibrator.hasVibrator()) {
			// Android O and later take a VibrationEffect waveform; older versions use the array
			// overload with the same pattern and repeat index.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				vibrator.vibrate(VibrationEffect.createWaveform(pattern,1));
			} else {
				vibrator.vibrate(pattern, 1);
			}
		}
	}

	public Uri getRingtoneUri() {

		// Points at the siren sound in the app's raw resources by its resource id.
		Uri alarmSound = Uri.parse("android.resource://"+getPackageName()+"/"+R.raw.siren);

		if(alarmSound == null){
			alarmSound = RingtoneManager.getDefaultUri( RingtoneManager.TYPE_NOTIFICATION);
		}

		return alarmSound;
	}

	/**
	 * Returns an empty string when no first name is stored. Otherwise it returns an opening bold
	 * tag, then the name and a comma as plain text from Html.fromHtml, and the callers wrap this
	 * in further HTML.
	 */
	String getHeaderHtml() {
		String header = "";
		 if(PrefsStore.getPref(AlarmActivity.this,PrefsStore.FIRST_NAME) != null){
			 header = "<b>" + Html.fromHtml(PrefsStore.getPref(AlarmActivity.this,PrefsStore.FIRST_NAME) + ",</b> ");
		 }
		return header;
	}

	@SuppressLint("InvalidWakeLockTag")
	void acquireWakeLock() {
		try {
			PowerManager powerManager = (PowerManager)(getSystemService(Context.POWER_SERVICE));
			// ACQUIRE_CAUSES_WAKEUP turns the screen on as the lock is taken. The lock has no
			// timeout, so it stays held until releaseWakeLock.
			wakeLock = powerManager.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP |
					PowerManager.SCREEN_DIM_WAKE_LOCK,"etiqueta");
			wakeLock.acquire();

		}catch (Exception a){

		}
	}

	void startRingtone() {
		Uri sound = getRingtoneUri();

		// A new player is made on every start; the stopRingtone run from onPause has already
		// released and cleared the previous one.
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);

		try {
			mediaPlayer.setDataSource(AlarmActivity.this,sound);
			mediaPlayer.prepare();
		}
		catch (IOException e) {
			Log.e("Error-", "Getting data for mediaplayer failed: " + e);

			try {
				Log.d("Error-sds", "Using default ringtone");
				// The failed player is reset before it takes the device's default sound.
				mediaPlayer.reset();
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
				mediaPlayer.setDataSource(this,RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
				mediaPlayer.prepare();
			}
			catch (IOException e2) {
				Log.e("Error-sds", "Preparing MediaPlayer with default ringtone failed: " + e2);
				return;
			}
		}
		mediaPlayer.start();

		// Looping keeps the sound going until stopRingtone; with any other loopMode it would play
		// once.
		if (loopMode == 0) {
			mediaPlayer.setLooping(true);
		}
	}

	void stopRingtone(){
		// Only a playing player is stopped; reset returns it to the idle state. The player is then
		// released, and the next resume makes a new one.
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
			mediaPlayer.reset();
		}
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	@SuppressLint("InvalidWakeLockTag")
	void releaseWakeLock() {
		try {
			// Only FLAG_KEEP_SCREEN_ON is cleared, so the window still shows over the lock screen
			// after the alarm stops.
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			wakeLock.release();
		}catch (Exception a){

		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		stopAlarm();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		keepScreenOn();
		setContentView(R.layout.activity_alarm);
		bindViews();

		extras = getIntent().getExtras();

		if (extras != null) {
			// The ASSIGN branch stores ssdetid for the confirm button. PROCESS reads an AlarmEvent
			// stored under data, and its title and message fill the text.
			actionType = getIntent().getExtras().getString("tipo");

			if (actionType.equals("com.taltalix.aora_pas.Utils.Constanst.ASSIGN")) {

				serviceId = extras.getString("ssdetid");
				messageView.setText(Html.fromHtml("<b>"+getHeaderHtml()+"</b>"+" Revisa el servicio que se te asign\u00f3. <br>Haz clic en continuar."));


			}else if (actionType.equals("com.taltalix.aora_pas.Utils.Constanst.PROCESS")){
				alarmEvent = (AlarmEvent)(getIntent().getExtras().get("data"));

				String textHtml = "<big> <b> <center> Servicio Agendado </center> </b> </big> <br><br>"+getHeaderHtml()+"<font color='#616161'>prepara tus cosas tienes un servicio de "
						+alarmEvent.getTitulo()+"<br>Que fue programado para "
						+alarmEvent.getMensaje()+" </font><br>Haz clic en continuar";
				messageView.setText(Html.fromHtml(textHtml));

			}

		}

		// Set whatever the action type; without a known type the button simply returns.
		setConfirmListener();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		stopAlarm();
	}

	@Override
	protected void onPause() {
		super.onPause();

		stopAlarm();
	}

	@Override
	protected void onResume() {
		super.onResume();

		startAlarm();
	}
}
