/*
 * Picks the first screen of the app from the extras of the launching intent and keeps the login
 * and notification registration state in step on start and resume. onCreate loads the layout,
 * sends users with no stored first name to LoginActivity, shows HomeFragment, and calls
 * handleIntent only when a TOKEN preference exists. handleIntent reads the "categoria" extra,
 * copies the matching extras into fields and sets `screen`. showFragment then maps `screen` to a
 * fragment transaction or to starting another activity. The message dialog callback also writes
 * `screen`, and a transaction must be started through initFragmentManager before showFragment uses
 * `fragmentTransaction`.
 */
package com.taltalix.aora_pas;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.taltalix.aora_pas.Activity.ChatClient;
import com.taltalix.aora_pas.Activity.ContainerActivity;
import com.taltalix.aora_pas.Activity.LoginActivity;
import com.taltalix.aora_pas.Model.Services.ResultRequest.ServicePAS;
import com.taltalix.aora_pas.Utils.Alarm.AlarmDatabase;
import com.taltalix.aora_pas.Utils.Alarm.AlarmScheduler;
import com.taltalix.aora_pas.Utils.Tracker.JobScheduler.JobSchedulerHelper;
import com.taltalix.aora_pas.forms.HomeFragment;
import com.taltalix.aora_pas.manage.assign.AssignFragment;
import com.taltalix.aora_pas.manage.assign.ServiceDetailFragment;
import com.taltalix.aora_pas.programmed.ProgrammedFragment;
import com.taltalix.aora_pas.proform.ExecutionFragment;
import com.taltalix.aora_pas.proform.ProcessSelectFragment;
import com.taltalix.aora_pas.proform.ProformFragment;
import com.taltalix.aora_pas.proform.ProformRequestFragment;
import com.taltalix.aora_pas.proform.ReportFinalFragment;
import com.taltalix.aora_pas.proform.ReportFragment;
import com.taltalix.aora_pas.proform.RouteControlFragment;
import com.taltalix.aora_pas.firebase.FirebaseRepository;
import com.taltalix.aora_pas.support.DialogHelper;
import com.taltalix.aora_pas.support.PrefsStore;
import com.taltalix.aora_pas.support.config.AppConstants;
import com.taltalix.aora_pas.support.ui.UiHelper;
import com.google.firebase.iid.FirebaseInstanceId;

public class MainActivity extends AppCompatActivity {
    private Context context;
    /**
     * Only read in showFragment's fallback branch, where it is compared against the route-control
     * and execution tags.
     */
    private String currentFragmentTag = " ";
    private FragmentManager fragmentManager = null;
    /**
     * A committed transaction cannot be reused, so initFragmentManager replaces this with a fresh
     * one before each showFragment pass.
     */
    private FragmentTransaction fragmentTransaction = null;
    /**
     * Route key that showFragment switches on. It is set by handleIntent, resetToHome and the
     * dialog callback, and an unmatched value falls through to the tag-based fallback.
     */
    private String screen = "";
    private String serviceDetailId = "";
    private String category = "";
    private String message = "";
    private String orderId = "";
    private String clientName = "";
    private String notificationType = "";
    /**
     * Set only for the CANCEL category and forwarded as "ssdetid" when the history screen is
     * opened.
     */
    private String cancelledServiceDetailId= "";
    private String reportType= "";
    private boolean isOt= false;
    private boolean isFinished= false;

    /**
     * Filled with Bundle.getLong, which yields 0 when the key is absent, so 0 also stands for a
     * missing extra.
     */
    private long serviceId = 0;
    private long categoryId = 0;
    private long subcategoryId = 0;

    /**
     * Deserialized from the "data" extra and handed to fragments through setters rather than
     * through their argument Bundles.
     */
    private ServicePAS servicePas;




    /**
     * Every fragment branch replaces the content of R.id.fragment_container. Branches that call
     * addToBackStack let the back button return to the screen underneath, while branches without
     * it leave the back stack count unchanged, so onBackPressed may finish the activity instead.
     */
    private void showFragment() {
        initFragmentManager();
        Fragment frag;
        Bundle bundle;

        if (screen.equals("home")) {
            frag = new HomeFragment();
            fragmentTransaction.replace(R.id.fragment_container, frag);
        } else if (screen.equals("assign")) {
            frag = new ServiceDetailFragment();
            bundle = new Bundle();
            bundle.putString( "ssdetid", serviceDetailId);
            bundle.putString( "tipo", "noti");
            bundle.putString( "caso", "return");
            frag.setArguments(bundle);
            fragmentTransaction.replace(R.id.fragment_container, frag);
            // With HomeFragment committed first by resetToHome, this entry makes one back press
            // return to home.
            fragmentTransaction.addToBackStack(AppConstants.passHomeTag);
        } else if (screen.equals("proforma")) {
            frag = new ProformFragment();
            bundle = new Bundle();
            bundle.putString( "ordenid", orderId);
            bundle.putString( "proformaid", serviceDetailId);
            bundle.putString("caso", "");
            frag.setArguments(bundle);
            fragmentTransaction.replace(R.id.fragment_container, frag);
        } else if (screen.equals("programadoasignado")) {
            frag = new ProgrammedFragment();
            fragmentTransaction.replace(R.id.fragment_container, frag);
            fragmentTransaction.addToBackStack(AppConstants.passHomeTag);
        }else if (screen.equals("inmediadosignado")) {
            frag = new ProcessSelectFragment();
            ((ProcessSelectFragment) frag).setServicePas( servicePas);
            fragmentTransaction.replace(R.id.fragment_container, frag);
            fragmentTransaction.addToBackStack(AppConstants.passHomeTag);
        }else if (screen.equals("irarribo")) {
            frag = new ExecutionFragment();
            ((ExecutionFragment) frag).setServicePas( servicePas);
            fragmentTransaction.replace(R.id.fragment_container, frag);
            fragmentTransaction.addToBackStack(AppConstants.passHomeTag);
        }
        else if (screen.equals("frginicial")) {
            frag = new ReportFragment();
            bundle = new Bundle();
            // Values are stored with putSerializable, so the long and boolean fields are boxed
            // into Long and Boolean objects.
            bundle.putSerializable( "caso", "create");
            bundle.putSerializable( "servicioid", serviceId);
            bundle.putSerializable( "categoriaid", categoryId);
            bundle.putSerializable( "subcategoriaid", subcategoryId);
            bundle.putSerializable( "name", clientName);
            bundle.putSerializable( "ordenid", orderId);
            bundle.putSerializable( "tiporeporte", reportType);
            bundle.putSerializable( "ot", isOt);
            bundle.putSerializable( "finalizado", isFinished);
            frag.setArguments(bundle);
            fragmentTransaction.replace(R.id.fragment_container, frag);
        }
        else if (screen.equals("frginfinal")) {
            // Receives the same keys and values as the "frginicial" branch. Only the fragment
            // class differs.
            frag = new ReportFinalFragment();
            bundle = new Bundle();
            bundle.putSerializable( "caso", "create");
            bundle.putSerializable( "servicioid", serviceId);
            bundle.putSerializable( "categoriaid", categoryId);
            bundle.putSerializable( "subcategoriaid", subcategoryId);
            bundle.putSerializable( "name", clientName);
            bundle.putSerializable( "ordenid", orderId);
            bundle.putSerializable( "tiporeporte", reportType);
            bundle.putSerializable( "ot", isOt);
            bundle.putSerializable( "finalizado", isFinished);
            frag.setArguments(bundle);
            fragmentTransaction.replace(R.id.fragment_container, frag);
        }
        else if (screen.equals("frgprforma")) {
            // Unlike the report screens, this one gets no "caso", "tiporeporte", "ot" or
            // "finalizado" entries.
            frag = new ProformRequestFragment();
            bundle = new Bundle();
            bundle.putSerializable( "servicioid", serviceId);
            bundle.putSerializable( "categoriaid", categoryId);
            bundle.putSerializable( "subcategoriaid", subcategoryId);
            bundle.putSerializable( "name", clientName);
            bundle.putSerializable( "ordenid", orderId);
            frag.setArguments(bundle);
            fragmentTransaction.replace(R.id.fragment_container, frag);
        }
        else if (screen.equals("frgmap")) {
            frag = new RouteControlFragment();
            ((RouteControlFragment) frag).setService(servicePas);
            fragmentTransaction.replace(R.id.fragment_container, frag);
        }
        else if (screen.equals("frg_asign")) {
            fragmentTransaction.replace(R.id.fragment_container, new AssignFragment());
            fragmentTransaction.addToBackStack(AppConstants.passHomeTag);


        } else if (screen.equals("frg_historial")) {
            // The history screen is a separate activity. The early return skips the commit, so the
            // transaction begun at the top is dropped.
            Intent i = new Intent(this, ContainerActivity.class);
            i.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("type", "red");
            i.putExtra("option", "historial");
            i.putExtra("ssdetid", cancelledServiceDetailId);
            i.putExtra("msg", message);
            startActivity(i);
            return;
        } else {
            // Fall back to the fragment matching the current tag; nothing to commit otherwise
            if (AppConstants.routeControlFragmentTag.equals( currentFragmentTag)) {
                fragmentTransaction.replace(R.id.fragment_container, new RouteControlFragment());
            } else if (AppConstants.executionFragmentTag.equals( currentFragmentTag)) {
                fragmentTransaction.replace(R.id.fragment_container, new ExecutionFragment());
            } else {
                return;
            }
        }
        // Reached only by branches that changed the transaction. The "frg_historial" branch and
        // the fallback with no matching tag return before this line.
        fragmentTransaction.commit();
    }

    /**
     * For ASIGNACION, PROFORMA, programadoasignado, inmediadosignado and irarribo, resetToHome
     * first commits HomeFragment, and the target screen is then committed on top at the end.
     * Example: ASIGNACION with ssdetid "42" commits home, sets screen to "assign", then adds
     * ServiceDetailFragment with a back stack entry.
     */
    private void handleIntent() {
        try {
            // Without extras nothing is routed, and the HomeFragment shown in onCreate stays.
            if (getIntent().getExtras() != null) {
                // A missing "categoria" leaves this null, so the equals call below throws and the
                // catch ends handling without routing.
                category = getIntent().getExtras().getString("categoria");
                if (category.equals("ASIGNACION")) {
                    resetToHome();
                    serviceDetailId = getIntent().getExtras().getString("ssdetid");
                    // If ssdetid is empty, screen stays "home" from resetToHome, and the final
                    // showFragment commits HomeFragment again.
                    if (serviceDetailId.length() > 0) {
                        screen = "assign";
                    }
                } else if (category.equals( "PROFORMA")) {
                    resetToHome();
                    serviceDetailId = getIntent().getExtras().getString("proformaid");
                    orderId = getIntent().getExtras().getString("ordenid");
                    if (serviceDetailId.length() > 0) {
                        screen = "proforma";
                    }
                } else if (category.equals("MENU")) {
                    // The final showFragment still replaces the container with HomeFragment while
                    // the dialog is shown.
                    screen = "home";
                    message = getIntent().getExtras().getString("body");
                    notificationType = getIntent().getExtras().getString("type");
                    showMessageDialog();
                } else if (category.equals("CANCEL")) {
                    screen = "home";
                    cancelledServiceDetailId = getIntent().getExtras().getString("ssdetid");
                    message = getIntent().getExtras().getString("body");
                    notificationType = getIntent().getExtras().getString("type");
                    showMessageDialog();
                } else if (category.equals( "programadoasignado")) {
                    resetToHome();
                    screen = "programadoasignado";
                }else if (category.equals( "inmediadosignado")) {
                    resetToHome();
                    screen = "inmediadosignado";
                    servicePas = (ServicePAS) (getIntent().getExtras().getSerializable("data"));
                }else if (category.equals( "irarribo")) {
                    resetToHome();
                    servicePas = (ServicePAS) (getIntent().getExtras().getSerializable("data"));
                    screen = "irarribo";
                } else if (category.equals( "frginicial")) {
                    serviceId = getIntent().getExtras().getLong("servicioid");
                    categoryId = getIntent().getExtras().getLong("categoriaid");
                    subcategoryId = getIntent().getExtras().getLong("subcategoriaid");
                    clientName = getIntent().getExtras().getString("name");
                    orderId = getIntent().getExtras().getString("ordenid");
                    reportType = getIntent().getExtras().getString("tiporeporte");
                    // A missing "ot" or "finalizado" extra gives null, which throws on unboxing.
                    // The catch then skips showFragment, so the screen stays as it was.
                    isOt = (Boolean) getIntent().getExtras().get("ot");
                    isFinished  = (Boolean) getIntent().getExtras().get("finalizado");

                    screen = "frginicial";
                }else if (category.equals( "frginfinal")) {
                    serviceId = getIntent().getExtras().getLong("servicioid");
                    categoryId = getIntent().getExtras().getLong("categoriaid");
                    subcategoryId = getIntent().getExtras().getLong("subcategoriaid");
                    clientName = getIntent().getExtras().getString("name");
                    orderId = getIntent().getExtras().getString("ordenid");
                    reportType = getIntent().getExtras().getString("tiporeporte");
                    isOt = (Boolean) getIntent().getExtras().get("ot");
                    isFinished  = (Boolean) getIntent().getExtras().get("finalizado");

                    screen = "frginfinal";
                }
                else if (category.equals( "frgprforma")) {
                    serviceId = getIntent().getExtras().getLong("servicioid");
                    categoryId = getIntent().getExtras().getLong("categoriaid");
                    subcategoryId = getIntent().getExtras().getLong("subcategoriaid");
                    clientName = getIntent().getExtras().getString("name");
                    orderId = getIntent().getExtras().getString("ordenid");

                    screen = "frgprforma";
                }
                else if (category.equals( "map")) {
                    servicePas = (ServicePAS) (getIntent().getExtras().getSerializable("data"));

                    screen = "frgmap";
                }
                else if (category.equals( "CHAT")) {
                    // Leaves screen unchanged, so the showFragment below takes whatever branch the
                    // current value selects. With the initial "" that is the tag fallback.
                    openChat();
                }
                // Runs for every category, including unknown ones, which reuse the previous screen
                // value.
                showFragment();
            }
        } catch (Exception e) {
        }
    }

    /**
     * A null body becomes "Mensaje vacio". A null type defaults to "menu".
     */
    private void showMessageDialog() {
        String body = message;
        if (body == null) {
            body = "Mensaje vacio";
        }
        String type = notificationType;
        if (type == null) {
            type = "menu";
        }

        // The callback tests the raw notificationType field, not the defaulted copy. A null type
        // therefore only closes the dialog. Only the lowercase value "cancel" opens the history
        // screen, even though the category that carries it is "CANCEL".
        DialogHelper.showMessageDialog(context, body, type, action -> {
            try {
                action.dismiss();
                if (notificationType != null) {
                        if (notificationType.equals("cancel")) {
                            screen = "frg_historial";
                            showFragment();
                        }

                }
            } catch (Exception ignored) {

            }


        });
    }

    /**
     * Reads the chat extras from the intent that launched this activity, not from a parameter, so
     * it must only run while those extras are present.
     */
    private void openChat() {
        String ssdetid = getIntent().getExtras().getString("ssdetid");
        String tokenfb_ss = getIntent().getExtras().getString("tokenfb_ss");
        String nameClient = getIntent().getExtras().getString("nameClient");
        String clientUserId = getIntent().getExtras().getString("clientUserId");
        String SO = getIntent().getExtras().getString("SO");

        Intent intent = new Intent(this.context, ChatClient.class);
        // Concatenating with "" turns a missing extra into the text "null". For example, an absent
        // "SO" is sent as "null", not omitted.
        intent.putExtra("ssdetid", "" + ssdetid);
        intent.putExtra("tokenfb_ss", "" + tokenfb_ss);
        intent.putExtra("nameClient", "" + nameClient);
        intent.putExtra("clientUserId", "" + clientUserId);
        intent.putExtra("SO", "" + SO);
        intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

    }


    private void initViews() {
    }

    private void initState() {
    }

    /**
     * Commits HomeFragment without a back stack entry. The caller then changes screen and calls
     * showFragment again, which starts its own transaction.
     */
    private void resetToHome() {
        screen = "home";
        initFragmentManager();
        showFragment();
    }

    /**
     * beginTransaction returns a new transaction on each call, which is why showFragment calls
     * this before touching fragmentTransaction.
     */
    private void initFragmentManager() {
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
    }

    /**
     * A null FIRST_NAME preference is taken as signed out. Otherwise an AlarmScheduler is
     * constructed with this activity.
     */
    private void checkLogin() {
        try {
            if (PrefsStore.getPref( context, PrefsStore.FIRST_NAME) == null) {
                startActivity(new Intent(this, LoginActivity.class));
                // finish() does not stop onCreate, which still runs the remaining steps after this
                // redirect.
                finish();
            } else {
                new AlarmScheduler(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers the stored user id and names with the current token and the fixed role string
     * "PAS". Any exception is swallowed, so a failed registration gives no sign.
     */
    void sendTokenToServer() {
        try {
            String fcmToken = getFcmToken(context);
            FirebaseRepository.registerUser(PrefsStore.getPref( context, PrefsStore.USER_ID), fcmToken, "PAS", PrefsStore.getPref( context, PrefsStore.FIRST_NAME), PrefsStore.getPref( context, PrefsStore.LAST_NAME));
        } catch (Exception e) {
        }
    }

    /**
     * Never returns null. A null or empty token becomes a placeholder text, and an exception
     * becomes "no-token " followed by the exception's text.
     */
    public static String getFcmToken(Context context) {
        try {
            String token = FirebaseInstanceId.getInstance().getToken();
            if (token == null || token.equals("")) {
                token = "no-token error null empty";
            }

            return token;
        } catch (Exception e) {
            return "no-token " + e.toString();
        }
    }

    /**
     * Called from onResume, so each resume with a stored non-empty user id starts an inactivity
     * check. The callback runs the same teardown whatever isChecked is.
     */
    void logout() {
        try {
            String  userId = "";
            if(PrefsStore.getPref( context, PrefsStore.USER_ID) != null){
                userId =PrefsStore.getPref( context, PrefsStore.USER_ID);
            }
            Log.e("Error-delete", " llññ "+ userId);

            if (userId != null && !userId.equals("")) {
                final String inactiveUserId = userId;
                FirebaseRepository.checkInactive(userId, new FirebaseRepository.ResultCallback() {
                    @Override
                    public void onResult(boolean isChecked) {
                        // Order of teardown: clear preferences, cancel scheduled jobs, register
                        // "-" for the device, delete stored alarms, then open LoginActivity and
                        // finish. The user id was copied to inactiveUserId first because the
                        // preferences holding it are cleared here.
                        PrefsStore.clearPrefs(context);
                        JobSchedulerHelper.unregisterAndCancel(context);
                        FirebaseRepository.registerDevice(inactiveUserId, "-");
                        new AlarmDatabase(MainActivity.this.context).deleteAll();

                        Intent intent = new Intent(context, LoginActivity.class);
                        // FLAG_ACTIVITY_CLEAR_TOP together with FLAG_ACTIVITY_MULTIPLE_TASK is
                        // passed here because the intent is started from a stored Context, not
                        // through this activity's own startActivity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                        finish();


                    }
                });

            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Example: after an ASIGNACION launch the stack holds one entry, so the first back press pops
     * to HomeFragment and the second finishes the activity.
     */
    @Override
    public void onBackPressed() {
        try {
            int count = getSupportFragmentManager().getBackStackEntryCount();
            Log.e("Error-cu",count+ "" );
            if (count == 0) {
                finish();
            } else {
                super.onBackPressed();
            }
        } catch (Exception ignored) {
        }
    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView( R.layout.activity_main);
        context = this;
        getSharedPreferences( PrefsStore.FRAGMENT_PREFERENCE, Context.MODE_PRIVATE);
        getSharedPreferences( PrefsStore.PREFS_NAME, Context.MODE_PRIVATE);
        initViews();
        checkLogin();
        initState();

        // Shown before routing, so a screen exists even with no extras, no TOKEN preference or an
        // exception during handleIntent.
        UiHelper.replaceFragment(context, getSupportFragmentManager(), new HomeFragment());
        // Routing from intent extras happens only when a TOKEN preference is stored.
        if (PrefsStore.getPref( getApplicationContext(), PrefsStore.TOKEN) != null) {
            handleIntent();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the token is registered again each time the activity returns to
        // the foreground.
        sendTokenToServer();
        logout();
        try {
            String initFragment = PrefsStore.getPref( context, PrefsStore.INIT_FRAGMENT);
            // removePref runs only for a stored value of exactly "historial". A null pref throws
            // and is swallowed by the catch.
            if (initFragment.equals("historial")) {
                PrefsStore.removePref( context, PrefsStore.INIT_FRAGMENT, "----");
            }

        } catch (Exception e) {

        }

    }


    @Override
    protected void onStart() {
        super.onStart();
    }


}
