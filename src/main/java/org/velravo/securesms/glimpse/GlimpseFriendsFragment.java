/*
 * Shows the friends tab content inside GlimpseActivity. Its five controls are the get started
 * button, the my QR text and the scan QR, layoutAddByZlenCode and invite rows. All of them run the
 * same steps: save "N" under isToShowGlimpseScreen in the private "data" preferences, start
 * RegistrationNavigationActivity and finish the host activity.
 */
package org.velravo.securesms.glimpse;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import org.velravo.securesms.R;
import org.velravo.securesms.registration.RegistrationNavigationActivity;

public class GlimpseFriendsFragment extends Fragment {


    /**
     * Builds a fresh fragment with an empty argument Bundle; GlimpseActivity keeps this single
     * instance and reattaches it on each friends tab click.
     */
    public static GlimpseFriendsFragment newInstance(String page, String title) {
        GlimpseFriendsFragment fragment = new GlimpseFriendsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        // returns the new View hierarchy to be added to the container
        View view = inflater.inflate(R.layout.fragment_glimpse_friends, container, false);

        // Each lambda uses this as the fragment; getActivity gives the host GlimpseActivity, which
        // is attached whenever the view can receive clicks.
        view.findViewById(R.id.buttonGetStarted).setOnClickListener(clickedView -> {

            SharedPreferences glimpseScreenPreference = this.getActivity().getSharedPreferences("data", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = glimpseScreenPreference.edit();
            editor.putString("isToShowGlimpseScreen", "N");
            // commit is used rather than apply, so the value is written before the registration
            // screen is launched and the host finishes.
            editor.commit();

            Intent intent = new Intent(this.getActivity(), RegistrationNavigationActivity.class);
            startActivity(intent);

            // Finishing the host closes the whole preview, so backing out of registration does not
            // return to this tab.
            this.getActivity().finish();

        });



        // Same flow as the button above; the five listeners differ only in the view id they are
        // bound to.
        view.findViewById(R.id.txtViewMyQR).setOnClickListener(clickedView -> {

            SharedPreferences glimpseScreenPreference = this.getActivity().getSharedPreferences("data", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = glimpseScreenPreference.edit();
            editor.putString("isToShowGlimpseScreen", "N");
            editor.commit();

            Intent intent = new Intent(this.getActivity(), RegistrationNavigationActivity.class);
            startActivity(intent);
            this.getActivity().finish();

        });

        view.findViewById(R.id.layoutScanQRToAdd).setOnClickListener(clickedView -> {

            SharedPreferences glimpseScreenPreference = this.getActivity().getSharedPreferences("data", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = glimpseScreenPreference.edit();
            editor.putString("isToShowGlimpseScreen", "N");
            editor.commit();

            Intent intent = new Intent(this.getActivity(), RegistrationNavigationActivity.class);
            startActivity(intent);
            this.getActivity().finish();
        });

        view.findViewById(R.id.layoutAddByZlenCode).setOnClickListener(clickedView -> {

            SharedPreferences glimpseScreenPreference = this.getActivity().getSharedPreferences("data", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = glimpseScreenPreference.edit();
            editor.putString("isToShowGlimpseScreen", "N");
            editor.commit();

            Intent intent = new Intent(this.getActivity(), RegistrationNavigationActivity.class);
            startActivity(intent);
            this.getActivity().finish();
        });

        view.findViewById(R.id.layoutInviteForAdd).setOnClickListener(clickedView -> {

            SharedPreferences glimpseScreenPreference = this.getActivity().getSharedPreferences("data", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = glimpseScreenPreference.edit();
            editor.putString("isToShowGlimpseScreen", "N");
            editor.commit();

            Intent intent = new Intent(this.getActivity(), RegistrationNavigationActivity.class);
            startActivity(intent);
            this.getActivity().finish();
        });


        // The FragmentManager attaches the returned view to fragment_container in GlimpseActivity,
        // because inflate was called with attachToRoot false.
        return view;

    }//end of onCreateView()


}//end of Glimpse Friends Fragment class
