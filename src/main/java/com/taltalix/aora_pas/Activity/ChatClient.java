/*
 * Runs a chat between the signed-in user and one client for a service, backed by a Firebase
 * Realtime Database node built from the service id, a Firebase token and the user's id. onCreate
 * binds the toolbar and send button; readIntentExtras then fills those ids, builds the message
 * adapter and paths, and starts the keyboard watcher and status lookups. Messages arrive through a
 * FirebaseRecyclerAdapter that onStart starts and onStop stops, and each message added by the
 * client is marked read. Keyboard visibility is written to the isActiveDevice flag under the chat
 * node, and onStop and onDestroy set it false.
 */
package com.taltalix.aora_pas.Activity;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltalix.aora_pas.Adapter.Process.MessageAdapter;
import com.taltalix.aora_pas.Model.CoreData.ChatMessageFB;
import com.taltalix.aora_pas.Model.CoreData.UserClientFB;
import com.taltalix.aora_pas.R;
import com.taltalix.aora_pas.support.DialogHelper;
import com.taltalix.aora_pas.support.PrefsStore;
import com.taltalix.aora_pas.firebase.DatabaseRoutes;
import com.taltalix.aora_pas.firebase.FirebaseRepository;
import com.taltalix.aora_pas.callback.toggle.ToggleCallback;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import com.firebase.ui.common.BaseChangeEventListener;
import com.firebase.ui.common.ChangeEventType;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

@SuppressWarnings("unchecked")
public class ChatClient extends AppCompatActivity implements ToggleCallback {

	private EditText messageInput;
	private RecyclerView messagesList;
	private FirebaseRecyclerAdapter messageAdapter;

	// paging
	private FirebaseRecyclerOptions<ChatMessageFB> options;
	/**
	 * Passed to queryChatMessages to bound how many messages the query fetches.
	 */
	private int pageSize = 50;

	// firebase
	private String fbToken;
	/**
	 * The local user's id from PrefsStore; it names this user's chat node and goes into every path
	 * and Firebase call here.
	 */
	private String userKey;

	private String localUserName;
	// targets
	private String clientName;
	private String clientId;
	private String serviceId;

	// local
	private String deviceToken;
	private Context context;
	private String osName = "";
	/**
	 * Written by both refreshOnlineStatus and checkClientOnline, so whichever answers last wins.
	 * It is passed on to sendChatMessage.
	 */
	private boolean clientOnline = false;

	/**
	 * Set in setupMessageList and used to mark incoming client messages read.
	 */
	private String messagesPath = "";
	/**
	 * The chat node whose isActiveDevice child setDeviceOnline writes.
	 */
	private String devicePath = "";

	private ImageView toolbarImage;
	private TextView toolbarTitle;
	private LinearLayout readingLayout;

	// Notifica al callback cada vez que el teclado cambia de visibilidad
	private void watchKeyboard(final ToggleCallback callback) {
		// Measures the first child of the content view. The listener runs on every layout pass, so
		// it remembers the last state and calls back only when visibility flips.
		final View activityRootView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			private final Rect visibleFrame = new Rect();
			private final int baseOffset = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) ? 48 : 0;
			private boolean lastKeyboardVisible;

			@Override
			public void onGlobalLayout() {

				final DisplayMetrics displayMetrics = activityRootView.getResources().getDisplayMetrics();
				// The keyboard counts as shown when the visible frame is at least 100 dp shorter
				// than the root view, or 148 dp on Lollipop and later. Example: at density 3 the
				// threshold is 444 px, so a 1920 px root with an 1100 px visible frame gives a
				// difference of 820 and counts as shown.
				final int thresholdPx = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100+baseOffset, displayMetrics);
				activityRootView.getWindowVisibleDisplayFrame(visibleFrame);
				int heightDiff = activityRootView.getRootView().getHeight() - (visibleFrame.bottom - visibleFrame.top);
				boolean isKeyboardVisible = heightDiff >= thresholdPx;

				// lastKeyboardVisible starts false, so a first layout with the keyboard hidden is
				// ignored and no false is sent at startup.
				if (isKeyboardVisible == lastKeyboardVisible) {
					Log.i("Keyboard state", "Ignoring global layout change...");
					return;
				}

				lastKeyboardVisible = isKeyboardVisible;

				callback.onToggle(isKeyboardVisible);
			}
		});
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(messageInput.getWindowToken(), 0);
		// Also sets the window so the keyboard stays hidden when the screen comes back, since
		// onResume calls this.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	private void scrollToLatest() {
		// Skips an empty list, where the last position would be -1.
		if (options.getSnapshots().size() != 0) {

			messageAdapter.notifyDataSetChanged();
			//movemos el scroll a la ultima posicion
			messagesList.scrollToPosition(options.getSnapshots().size() - 1);

		}
	}

	private void bindToolbar(){
		toolbarImage = findViewById(R.id.toolbar_image);
		toolbarTitle = findViewById(R.id.toolbar_title);

		toolbarImage.setBackgroundResource(R.drawable.back_icon_two);
		toolbarImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void checkActiveDevice(){
		// Builds the same node path as devicePath and passes isActiveDevice as the child to load.
		String reference = DatabaseRoutes.requestLocationPath+serviceId+"/"+fbToken+"/CHAT/"+userKey+"/";

		FirebaseRepository.loadTypedClient(context, reference, "isActiveDevice/", new FirebaseRepository.TypedClientCallback() {
			@Override
			public void onResult(boolean active) {

			}
		});
	}

	private void observeMessages() {

		// Each call adds one more listener to the snapshot list; onStop, onDestroy and
		// onBackPressed clear them all with removeAllListeners.
		messageAdapter.getSnapshots().addChangeEventListener(new BaseChangeEventListener() {

			@Override
			public void onDataChanged() {
				scrollToLatest();
			}

			@Override
			public void onChildChanged(ChangeEventType type, Object snapshot, int newIndex, int prevIndex) {

				DataSnapshot dataSnapshot = (DataSnapshot) snapshot;

				// ADDED also arrives for every message already in the query when listening starts,
				// so older client messages go through this branch too.
				if (type.equals(ChangeEventType.ADDED)) {

					ChatMessageFB message = dataSnapshot.getValue(ChatMessageFB.class);

					// Only the client's messages are handled; the user's own ones are left as they
					// are. For each one, the chat read state is set false for the client and the
					// reading indicator is hidden.
					if (message.getMessageUserId().equals(clientId)) {

						FirebaseRepository.updateChatReadState(fbToken, serviceId, userKey, clientId, false);
						readingLayout.setVisibility(View.GONE);

						String messageKey = dataSnapshot.getKey();
						Log.e("Error-res", "keypasAdd "+messageKey);

						//*** Marcaje de mensaje leido ***
						FirebaseRepository.updateMessageRead(messagesPath, messageKey);
					}
				}

			}

			@Override
			public void onError(Object obj) { }

		});
	}

	public void setupSendButton() {
		// Also prepares the RecyclerView, which must exist before readIntentExtras attaches the
		// adapter; messageInput and readingLayout are found here too.
		setupRecycler();
		FloatingActionButton fab = findViewById(R.id.btnSendMessage); //Botón enviar mensaje en chat
		messageInput = findViewById(R.id.inputMessage);
		readingLayout = findViewById(R.id.ly_chat_reading);

		fab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Whitespace-only input is ignored, but the text sent is the untrimmed input, read
				// again when the version check answers.
				if (messageInput.getText().toString().trim().length() > 0) {

					// Sends only if checkAppVersion reports the client's app as current. Otherwise
					// a dialog explains why, nothing is sent, and the input stays as typed.
					FirebaseRepository.checkAppVersion(clientId, new FirebaseRepository.ResultCallback() {
						@Override
						public void onResult(boolean upToDate) {
							if (upToDate) {

								FirebaseRepository.sendChatMessage(fbToken, serviceId, localUserName, userKey, messageInput.getText().toString(), deviceToken, clientId, context, clientOnline, osName);
								messageInput.setText("");

								scrollToLatest();

							} else {

								DialogHelper.showNonCancelableDialog("No se puede enviar mensaje, cliente no tiene app actualizada", context, new DialogHelper.PositiveCallback() {
									@Override
									public void onPositive(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});

							}
						}
					});


				}
			}
		});
	}

	public void setupMessageList() {

		FirebaseRecyclerOptions.Builder<ChatMessageFB> messageOptions = new FirebaseRecyclerOptions.Builder<>();
		// The query reads this chat's messages, bounded by pageSize.
		messageOptions.setQuery(FirebaseRepository.queryChatMessages(fbToken, serviceId, userKey, pageSize), ChatMessageFB.class);

		options = messageOptions.build();
		// Built from serviceId, fbToken and userKey, so readIntentExtras must set all three before
		// this runs. The path goes to the adapter and to updateMessageRead.
		messagesPath = DatabaseRoutes.requestLocationPath+serviceId+"/"+fbToken+"/CHAT/"+userKey+"//messages/";

		messageAdapter = new MessageAdapter(options, context, userKey, clientName, messagesPath, clientId + "");

		messagesList.setAdapter(messageAdapter);

		// Marks the chat read state once on opening, before any message event arrives.
		FirebaseRepository.updateChatReadState(fbToken, serviceId, userKey, clientId, false);
		scrollToLatest();

		observeMessages();
	}

	public void setupRecycler() {
		messagesList = findViewById(R.id.activity_recycler_messages);
		// Chequeo si los cambios no afectaran el tamaño del view.
		messagesList.setHasFixedSize(true);
		// usamos un administrador linear layout
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		messagesList.setLayoutManager(layoutManager);
	}

	@Override
	public void onBackPressed() {
		// Stops the adapter and clears its listeners before finish; back does not call super.
		messageAdapter.stopListening();
		messageAdapter.getSnapshots().removeAllListeners();
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_client);

		context = this;

		bindToolbar();
		setupSendButton();
		readIntentExtras();
		checkClientOnline();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// onStop has normally done this already; stopping and clearing again leaves nothing
		// listening.
		messageAdapter.stopListening();
		messageAdapter.getSnapshots().removeAllListeners();
		this.setDeviceOnline(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		hideKeyboard();
		observeMessages();
		scrollToLatest();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Uses the adapter built in readIntentExtras, so the launching intent must carry extras.
		messageAdapter.startListening();
	}

	@Override
	protected void onStop() {
		super.onStop();
		messageAdapter.stopListening();
		messageAdapter.getSnapshots().removeAllListeners();
		// Leaving the screen marks this device inactive in the chat; while the screen is open,
		// keyboard toggles drive the flag.
		this.setDeviceOnline(false);
		Log.e("StopChat","In chat pas - onStop");

	}

	void setDeviceOnline(boolean online) {
		FirebaseRepository.setTypedPas(devicePath, "isActiveDevice/", online);
	}

	public void fetchDeviceToken(){


		try{

			// A single read of the client's user record. deviceToken stays null until it arrives,
			// and messages sent before then carry null; a record that fails to map is only logged.
			FirebaseRepository.getReference().child(DatabaseRoutes.usersPath+"/"+clientId).addListenerForSingleValueEvent(new ValueEventListener() {
				@Override
				public void onCancelled(DatabaseError databaseError) {

				}

				@Override
				public void onDataChange(DataSnapshot dataSnapshot) {
					UserClientFB client = null;
					try{
						client = dataSnapshot.getValue(UserClientFB.class);
						deviceToken = client.getTokenDevice();

					}catch (Exception a){
						a.printStackTrace();
					}
				}
			});


		}catch (Exception a){
			a.printStackTrace();

		}
	}

	void refreshOnlineStatus() {
		// Sets clientOnline and shows the client name followed by en linea or no conectado in the
		// toolbar.
		FirebaseRepository.loadDeviceActive(context, fbToken, serviceId, ""+userKey, clientId, new FirebaseRepository.DeviceActiveCallback() {
			@Override
			public void onResult(boolean online) {
				clientOnline = online;

				if(online){
					toolbarTitle.setText(Html.fromHtml(clientName + " <font color='#000000'>en linea</font>"));
				}else{
					toolbarTitle.setText(Html.fromHtml(clientName + " <font color='#000000'>no conectado</font>"));
				}
			}
		});
	}

	void checkClientOnline() {
		// A false result hides the reading indicator. Once the answer arrives it scrolls to the
		// last message, since the list may have loaded in the meantime.
		FirebaseRepository.loadChatRead(context, fbToken, serviceId, ""+userKey, clientId, new FirebaseRepository.ReadCallback() {
			@Override
			public void onResult(boolean loaded) {
				clientOnline = loaded;

				if(!loaded){
					readingLayout.setVisibility(View.GONE);
				}

				if (options.getSnapshots().size() != 0) {
					messagesList.scrollToPosition(options.getSnapshots().size() - 1);
				}
			}
		});
	}

	public void readIntentExtras(){
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Missing keys leave these fields null.
			serviceId = bundle.getString("ssdetid");
			fbToken = bundle.getString("tokenfb_ss");
			clientName = bundle.getString("nameClient");
			clientId = bundle.getString("clientUserId");

			if(bundle.getString("SO")!= null){
				osName = bundle.getString("SO");
				Log.e("Error-so", " "+osName);
			}

			toolbarTitle.setText(clientName);
			Log.e("tokenClient",""+clientId);

			//** Obtención de token device del cliente **//
			fetchDeviceToken();

			//**** Valores Globales ****//
			userKey = PrefsStore.getPref(context,PrefsStore.USER_ID);
			localUserName = PrefsStore.getPref(context,PrefsStore.FIRST_NAME);

			// userKey is read from PrefsStore just above, so this path and setupMessageList below
			// both use it; fetchDeviceToken needs only clientId.
			devicePath = DatabaseRoutes.requestLocationPath+serviceId+"/"+fbToken+"/CHAT/"+userKey+"/";

			// setupMessageList needs serviceId, fbToken and userKey. It also creates options,
			// which the checkClientOnline callback in onCreate reads afterwards.
			setupMessageList();
			watchKeyboard(this);
			refreshOnlineStatus();
			checkActiveDevice();
		}
	}

	@Override
	public void onToggle(boolean keyboardVisible) {
		// A shown keyboard marks this device active in the chat, and a hidden one marks it
		// inactive.
		setDeviceOnline(keyboardVisible);
	}
}
