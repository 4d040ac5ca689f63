/*
 * Signs a user in by email and password and offers a password-reset request. Input is checked on
 * the device first, then sent as JSON through ProgressRequest; every response carries "error" and
 * "msg", and a successful login body is parsed with Gson into LoginResult. Only a user whose first
 * profile code is "PS" is admitted. The app then sets preferences, registers the user in
 * FirebaseRepository with the device's FCM token, saves the user, opens MainActivity and finishes
 * this screen.
 */
package com.taltalix.aora_pas.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.taltalix.aora_pas.MainActivity;
import com.taltalix.aora_pas.Model.User.UserFB;
import com.taltalix.aora_pas.R;
import com.taltalix.aora_pas.support.DialogHelper;
import com.taltalix.aora_pas.support.ProgressRequest;
import com.taltalix.aora_pas.responses.LoginResult;
import com.taltalix.aora_pas.support.PrefsStore;
import com.taltalix.aora_pas.support.Formatter;
import com.taltalix.aora_pas.support.config.ApiUrls;
import com.taltalix.aora_pas.firebase.FirebaseRepository;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {
    private EditText userField;
    private EditText passwordField;
    private TextView forgotPasswordLabel;
    private Button loginButton;
    private CheckBox showPasswordCheck;
    /**
     * Refers to this activity; used as the owner of dialogs and requests.
     */
    private Context context;
    /**
     * Holds the body of the last successful login response, parsed in login.
     */
    private LoginResult loginResponse;
    private Gson gson;
    private SharedPreferences preferences;
    /**
     * FCM token sent to Firebase; read on create and read again just before the user is
     * registered.
     */
    private String deviceId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        context = this;
        preferences = this.getSharedPreferences(PrefsStore.PREFS_NAME, Context.MODE_PRIVATE);
        // The keyboard stays hidden when the screen opens, even though the email field may take
        // focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);//Keep keyboard hidden
        initViews();
        setupListeners();
        deviceId = MainActivity.getFcmToken(context);
    }

    private void showMessage(String message) {
        DialogHelper.showSimpleDialog(message, context, new DialogHelper.PositiveCallback() {
            @Override
            public void onPositive(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
    }

    public void setupListeners() {
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both checks use the untrimmed text, while login receives trimmed values; an
                // empty field is reported before the email format.
                if (Formatter.isEmpty(userField.getText().toString()) || Formatter.isEmpty(passwordField.getText().toString()))
                    showMessage("Por favor, llene todos los campos.");
                else if (Formatter.isValidEmail(userField.getText().toString()))
                    login(userField.getText().toString().trim(), passwordField.getText().toString().trim());
                else showMessage("El correo está mal escrito.");
            }
        });

        forgotPasswordLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showForgotPasswordDialog();
            }
        });

        showPasswordCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switches between plain and masked text without changing the text itself.
                if (showPasswordCheck.isChecked())
                    passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                else
                    passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
        });
    }

    /**
     * The dialog cannot be cancelled, so only the cancel button or a successful reset closes it.
     * Its local userField shadows the login field and reads the dialog's own email box.
     */
    public void showForgotPasswordDialog() {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_solicite_password);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(false);

        final EditText userField = (EditText) dialog.findViewById(R.id.edt_email_user);
        final TextView titleLabel = (TextView) dialog.findViewById(R.id.txt_failed_password);

        userField.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

        Formatter.applyStyle(titleLabel, "text", 16);
        titleLabel.setText("Olvidaste tu contraseña?");
        Formatter.applyStyle(userField, "edit", 16);
        titleLabel.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
        titleLabel.setPadding(2, 2, 2, 2);

        Button cancelButton = (Button) dialog.findViewById(R.id.btn_cancel_new_password);
        Button acceptButton = (Button) dialog.findViewById(R.id.btn_acept_new_password);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty email shows a message and leaves the dialog open.
                if (Formatter.isEmpty(userField.getText().toString()))
                    showMessage("Por favor, escriba su correo.");
                else
                    requestPasswordReset(userField.getText().toString().trim(), dialog);
            }
        });
        dialog.show();
    }

    /**
     * Sends {"correo": email} by PUT. On an error flag the server message is shown and the dialog
     * stays open; otherwise the message is shown and the dialog closes. A missing key leads to the
     * generic message, with the dialog still open.
     */
    void requestPasswordReset(String email, final Dialog dialog) {
        Map<String, String> map = new HashMap<>();
        map.put("correo", email);
        JSONObject json = new JSONObject(map);

        ProgressRequest.putWithProgress(context, ApiUrls.requestPasswordUrl, json, new ProgressRequest.JsonCallback() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The "error" value must be a JSON boolean for this cast to succeed.
                    Boolean error = (Boolean) response.get("error");
                    String msg = response.get("msg").toString();
                    if (error)
                        showMessage(msg);
                    else {
                        showMessage(msg);
                        dialog.dismiss();
                    }
                } catch (JSONException e) {
                    DialogHelper.showSimpleDialog("No hay datos que mostrar.", context, new DialogHelper.PositiveCallback() {
                        @Override
                        public void onPositive(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                }
            }
        });
    }

    public void initViews() {
        context = this;
        GsonBuilder builder = new GsonBuilder();
        // Dates in the login response are parsed with this pattern, for example "3/7/24 02:15 PM".
        builder.setDateFormat("M/d/yy hh:mm a");
        gson = builder.create();

        loginButton = (Button) findViewById(R.id.btn_signin);
        userField = (EditText) findViewById(R.id.txt_username);
        passwordField = (EditText) findViewById(R.id.txt_password);
        forgotPasswordLabel = (TextView) findViewById(R.id.lbl_olvide_pass);
        showPasswordCheck = (CheckBox) findViewById(R.id.chbView);

        Formatter.applyStyle(loginButton, "btn", 19);
        Formatter.applyStyle(userField, "edit", 17);
        Formatter.applyStyle(passwordField, "edit", 17);
        Formatter.applyStyle(showPasswordCheck, "check", 15);
    }

    /**
     * Posts {"correo": user, "clave": password} to the login URL; all outcomes are handled in the
     * callback.
     */
    public void login(String user, String password) {
        Map<String, String> map = new HashMap<>();
        map.put("correo", user);
        map.put("clave", password);
        JSONObject json = new JSONObject(map);

        ProgressRequest.postWithProgress(context, ApiUrls.loginUrl, json, new ProgressRequest.JsonCallback() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A missing "error" or "msg" key skips login and says so. A failed cast is
                    // not caught here.
                    Boolean error = (Boolean) response.get("error");
                    if (error) {
                        String errMessage = response.get("msg").toString();
                        showMessage(errMessage);
                    } else {
                        // The whole response, including "error" and "msg", is mapped onto
                        // LoginResult.
                        loginResponse = gson.fromJson(response.toString(), LoginResult.class);
                        if (loginResponse == null)
                            showMessage("No hay datos que mostrar.");
                        else {
                            // Only the first profile decides access. A user without profiles is
                            // refused like any other non-provider.
                            String perfil = loginResponse.getUsuario().getPerfil().isEmpty() ? "" : loginResponse.getUsuario().getPerfil().get(0).getCode();
                            // "PS" is the only profile code admitted; any other code, or "" when
                            // there are no profiles, ends at "Usuario no autorizado."
                            if (perfil.equals("PS")) {
								// On every accepted login, the load-status flag is turned on and
								// location is marked enabled ("1").
								PrefsStore.putPref(preferences, PrefsStore.LOAD_STATUS_REQUEST, "encendido");
								PrefsStore.saveLocationEnabled(preferences, "1");
								deviceId = MainActivity.getFcmToken(context);
								// The Firebase record gets a new key, the user id in two
								// positions, "PAS", the token just read, the current timestamp and
								// the user's names.
								FirebaseRepository.updateUser(new UserFB(Formatter.createKey(), loginResponse.copyUser().getUsuarioid(),
										"PAS", deviceId, loginResponse.copyUser().getUsuarioid(), Formatter.getTimestamp(),
										loginResponse.copyUser().getNombre(), loginResponse.copyUser().getApellido())
								);
                                // The user is stored before MainActivity starts, so it can read
                                // the user from preferences.
                                PrefsStore.saveUser(preferences, loginResponse.copyUser());
                                Intent i = new Intent(LoginActivity.this, MainActivity.class);
                                // Clearing the top and finishing this activity keeps Back in
                                // MainActivity from returning to the login screen.
                                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(i);
                                finish();
                            } else
                                showMessage("Usuario no autorizado.");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Reached when "error" is missing, or when "msg" is missing while error is
                    // true.
                    showMessage("No hay datos que mostrar.");
                }
            }
        });
    }
}
