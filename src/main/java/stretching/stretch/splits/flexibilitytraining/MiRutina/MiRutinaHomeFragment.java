/*
 * Home screen of the routine: seven tappable rows each open their own FavouriteListActivity, and
 * seven round check boxes keep a per-day on/off state. Check box states live in the "MiRutina"
 * preferences under MiRdia1 to MiRdia7; onCreateView restores them first and only afterwards
 * attaches listeners that write each change back. An interstitial is preloaded in onCreateView and
 * shown from mostrarAnuncioInt after each navigation, unless a subscription or purchase flag in
 * "MyPrfSplits" is set.
 */
package stretching.stretch.splits.flexibilitytraining.MiRutina;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.uniquestudio.library.CircleCheckBox;

import stretching.stretch.splits.flexibilitytraining.MiRutina.favouriteList.FavouriteListActivity1;
import stretching.stretch.splits.flexibilitytraining.MiRutina.favouriteList.FavouriteListActivity2;
import stretching.stretch.splits.flexibilitytraining.MiRutina.favouriteList.FavouriteListActivity3;
import stretching.stretch.splits.flexibilitytraining.MiRutina.favouriteList.FavouriteListActivity4;
import stretching.stretch.splits.flexibilitytraining.MiRutina.favouriteList.FavouriteListActivity5;
import stretching.stretch.splits.flexibilitytraining.MiRutina.favouriteList.FavouriteListActivity6;
import stretching.stretch.splits.flexibilitytraining.MiRutina.favouriteList.FavouriteListActivity7;
import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Subs.SubsActivity;

/**
 * Acts as the click listener for all seven row layouts; onClick tells them apart by view id.
 */
public class MiRutinaHomeFragment extends Fragment implements
        View.OnClickListener {

    /**
     * Number N in each group lines up with FavouriteListActivityN and preference key MiRdiaN
     * respectively.
     */
    LinearLayout Button1, Button2, Button3, Button4, Button5, Button6, Button7;
    CircleCheckBox checkBox01, checkBox02, checkBox03, checkBox04, checkBox05, checkBox06, checkBox07;
    /**
     * Opened in onCreateView; the seven listeners write through editors taken from it.
     */
    SharedPreferences sp;

    /**
     * Set by the load callbacks; null when nothing has loaded, a load failed, or the last ad was
     * just shown.
     */
    private com.google.android.gms.ads.interstitial.InterstitialAd mInterstitialAd;

    /**
     * Mode 0 is Context.MODE_PRIVATE; getActivity() is dereferenced, so this needs the fragment to
     * be attached.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrfSplits", 0);
    }

    /**
     * A missing key reads as false, so no stored flag means not subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }

    /**
     * Same lookup as getSubscribeItemValueFromPref on the same file, used for the pro purchase
     * flag.
     */
    public boolean getPurchaseItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mi_rutina, container, false);
        // Inflate the layout for this fragment

        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        // Preloads the first ad so one can be ready by the time a row is tapped.
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        mInterstitialAd = null;
                    }
                });

        // All rows share this fragment as listener, so adding a row needs both a lookup here and a
        // matching case in onClick.
        Button1 = (LinearLayout) view.findViewById(R.id.button1);
        Button1.setOnClickListener(this);
        Button2 = (LinearLayout) view.findViewById(R.id.button2);
        Button2.setOnClickListener(this);
        Button3 = (LinearLayout) view.findViewById(R.id.button3);
        Button3.setOnClickListener(this);
        Button4 = (LinearLayout) view.findViewById(R.id.button4);
        Button4.setOnClickListener(this);
        Button5 = (LinearLayout) view.findViewById(R.id.button5);
        Button5.setOnClickListener(this);
        Button6 = (LinearLayout) view.findViewById(R.id.button6);
        Button6.setOnClickListener(this);
        Button7 = (LinearLayout) view.findViewById(R.id.button7);
        Button7.setOnClickListener(this);

        checkBox01 = (CircleCheckBox) view.findViewById(R.id.circle_check_box_01);
        checkBox02 = (CircleCheckBox) view.findViewById(R.id.circle_check_box_02);
        checkBox03 = (CircleCheckBox) view.findViewById(R.id.circle_check_box_03);
        checkBox04 = (CircleCheckBox) view.findViewById(R.id.circle_check_box_04);
        checkBox05 = (CircleCheckBox) view.findViewById(R.id.circle_check_box_05);
        checkBox06 = (CircleCheckBox) view.findViewById(R.id.circle_check_box_06);
        checkBox07 = (CircleCheckBox) view.findViewById(R.id.circle_check_box_07);

        // Separate file from "MyPrfSplits": this one holds only the per-day check box states.
        sp = getActivity().getSharedPreferences("MiRutina", Context.MODE_PRIVATE);

        // Restored before any listener is set, so these setChecked calls cannot trigger a write
        // back; a key never written reads as unchecked.
        checkBox01.setChecked(sp.getBoolean("MiRdia1", false));
        checkBox02.setChecked(sp.getBoolean("MiRdia2", false));
        checkBox03.setChecked(sp.getBoolean("MiRdia3", false));
        checkBox04.setChecked(sp.getBoolean("MiRdia4", false));
        checkBox05.setChecked(sp.getBoolean("MiRdia5", false));
        checkBox06.setChecked(sp.getBoolean("MiRdia6", false));
        checkBox07.setChecked(sp.getBoolean("MiRdia7", false));

        // One editor per box, each reused on every toggle of its own box; putBoolean overwrites
        // the single key that box owns.
        SharedPreferences.Editor editor01 = sp.edit();
        SharedPreferences.Editor editor02 = sp.edit();
        SharedPreferences.Editor editor03 = sp.edit();
        SharedPreferences.Editor editor04 = sp.edit();
        SharedPreferences.Editor editor05 = sp.edit();
        SharedPreferences.Editor editor06 = sp.edit();
        SharedPreferences.Editor editor07 = sp.edit();

        checkBox01.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor01.putBoolean("MiRdia1", isChecked);
                // apply() updates the in-memory value at once and writes to disk in the
                // background, so a later read of sp sees the new state.
                editor01.apply();
            }
        });

        checkBox02.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor02.putBoolean("MiRdia2", isChecked);
                editor02.apply();
            }
        });

        checkBox03.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor03.putBoolean("MiRdia3", isChecked);
                editor03.apply();
            }
        });

        checkBox04.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor04.putBoolean("MiRdia4", isChecked);
                editor04.apply();
            }
        });

        checkBox05.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor05.putBoolean("MiRdia5", isChecked);
                editor05.apply();
            }
        });

        checkBox06.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor06.putBoolean("MiRdia6", isChecked);
                editor06.apply();
            }
        });

        checkBox07.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor07.putBoolean("MiRdia7", isChecked);
                editor07.apply();
            }
        });

        return view;
    }

    /**
     * Each case launches its day's list and then runs the ad check; an id that matches no case
     * does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button1:
                startActivity(new Intent(getContext(), FavouriteListActivity1.class));

                mostrarAnuncioInt();

                break;
            case R.id.button2:
                startActivity(new Intent(getContext(), FavouriteListActivity2.class));

                mostrarAnuncioInt();

                break;
            case R.id.button3:
                startActivity(new Intent(getContext(), FavouriteListActivity3.class));

                mostrarAnuncioInt();

                break;

            case R.id.button4:
                startActivity(new Intent(getContext(), FavouriteListActivity4.class));

                mostrarAnuncioInt();

                break;
            case R.id.button5:
                startActivity(new Intent(getContext(), FavouriteListActivity5.class));

                mostrarAnuncioInt();

                break;
            case R.id.button6:
                startActivity(new Intent(getContext(), FavouriteListActivity6.class));

                mostrarAnuncioInt();

                break;
            case R.id.button7:
                startActivity(new Intent(getContext(), FavouriteListActivity7.class));

                mostrarAnuncioInt();

                break;
        }
    }
    /**
     * Shows the preloaded ad only when the monthly, biyearly and yearly subscription flags and the
     * pro purchase flag are all false or absent. The field is cleared right after showing, so an
     * ad object is shown once at most, and taps before the reload completes show nothing.
     */
    private void mostrarAnuncioInt(){
        if (getSubscribeItemValueFromPref(SubsActivity.monthlyId)==false
                && getSubscribeItemValueFromPref(SubsActivity.biyearlyId)==false
                && getSubscribeItemValueFromPref(SubsActivity.yearlyId)==false
                && getPurchaseItemValueFromPref(SubsActivity.proId)==false){
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
                mInterstitialAd = null;
                // Refills mInterstitialAd through the same callbacks as the first load in
                // onCreateView.
                InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                                mInterstitialAd = interstitialAd;
                            }

                            @Override
                            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                mInterstitialAd = null;
                            }
                        });
            }
        }
    };
}
