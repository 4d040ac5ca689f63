/*
 * Shows an account menu of four cards. The account and resource cards replace the current fragment
 * with ProfileFragment or IngresoMenuFragment through UiHelper, while the management and info
 * cards only open a dialog saying the option is not available. The toolbar is set up for the
 * account tag on every resume. The view is built by inflating the layout, binding the cards and
 * then attaching their listeners.
 */
package com.taltalix.aora_pas.forms;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.taltalix.aora_pas.R;
import com.taltalix.aora_pas.fragments.IngresoMenuFragment;
import com.taltalix.aora_pas.fragments.ProfileFragment;
import com.taltalix.aora_pas.support.DialogHelper;
import com.taltalix.aora_pas.support.config.AppConstants;
import com.taltalix.aora_pas.support.ui.UiHelper;

public class AccountPasFragment extends Fragment {
    View rootView;
    Context context;
    private CardView cardAccount, cardResource, cardManagement, cardInfo;

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each return to the fragment, so the toolbar matches this screen even after
        // another fragment has changed it.
        UiHelper.configureToolbar(getActivity(), AppConstants.accountFragmentTag);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_account_pas, container, false);
        context = getContext();

        // bindCards must run before setupClicks, because the listeners are set on the fields it
        // assigns.
        bindCards();
        setupClicks();
        return rootView;
    }

    private void setupClicks() {
        cardAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Navigation uses the context saved in onCreateView and the fragment manager
                // current at click time.
                UiHelper.navigateFragment(context, getFragmentManager(), new ProfileFragment(), "replace");
            }
        });

        cardResource.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UiHelper.navigateFragment(context, getFragmentManager(), new IngresoMenuFragment(), "replace");
            }
        });

        cardManagement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog's positive button only dismisses it; nothing else changes.
                DialogHelper.showSimpleDialog("<b>Opción no disponible por el momento</b>", context, new DialogHelper.PositiveCallback() {
                    @Override
                    public void onPositive(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }
        });

        cardInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogHelper.showSimpleDialog("<b>Opción no disponible por el momento</b>", context, new DialogHelper.PositiveCallback() {
                    @Override
                    public void onPositive(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }
        });
    }

    private void bindCards() {
        // Each lookup depends on the id existing in fragment_account_pas; a missing id leaves the
        // field null.
        cardAccount = (CardView) rootView.findViewById(R.id.cardAccountPAS);
        cardResource = (CardView) rootView.findViewById(R.id.cardResourcePAS);
        cardManagement = (CardView) rootView.findViewById(R.id.cardManagementService);
        cardInfo = (CardView) rootView.findViewById(R.id.cardInfoComunite);
    }

}
