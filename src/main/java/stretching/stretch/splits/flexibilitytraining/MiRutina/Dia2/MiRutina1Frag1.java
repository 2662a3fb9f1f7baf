/*
 * Fragment that lists a fixed set of exercises in a single-column RecyclerView through
 * RecyclerAdapter1 and opens a detail screen when a row is tapped. onCreateView starts the Mobile
 * Ads SDK, begins loading an interstitial ad, builds the empty list and adapter, then fills the
 * list. A tap copies every field of the chosen Word into the "spWords" preferences, starts
 * WordActivity, and then calls mostrarAnuncioInt. That method shows the loaded interstitial only
 * when none of the four subscription or purchase flags in "MyPrfSplits" is true, and then starts
 * loading the next ad. mInterstitialAd is the only state shared between the load callbacks and the
 * show step.
 */
package stretching.stretch.splits.flexibilitytraining.MiRutina.Dia2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.ArrayList;
import java.util.List;

import stretching.stretch.splits.flexibilitytraining.MiRutina.Dia2.adapter.RecyclerAdapter1;
import stretching.stretch.splits.flexibilitytraining.MiRutina.model.Word;
import stretching.stretch.splits.flexibilitytraining.MiRutina.wordActivity.WordActivity;
import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Subs.SubsActivity;
import stretching.stretch.splits.flexibilitytraining.Videos;

public class MiRutina1Frag1 extends Fragment implements RecyclerAdapter1.ClickListener {

    private List<Word> wordsList;

    private RecyclerView mRecyclerView;
    RecyclerAdapter1 mRecyclerAdapter;
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;

    private InterstitialAd mInterstitialAd;

    // Return SharedPreference instance
    private SharedPreferences getPreferenceObject() {
        // Mode 0 is Context.MODE_PRIVATE. Both getters below read this same "MyPrfSplits" file.
        return getActivity().getSharedPreferences("MyPrfSplits", 0);
    }

    // Get Bolean value from SharedPreference
    public boolean getSubscribeItemValueFromPref(String key) {
        // A missing key reads as false, so an ID that was never stored counts as not subscribed.
        return getPreferenceObject().getBoolean(key, false);
    }

    // Get Boolean Value from SharedPreference
    public boolean getPurchaseItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_ejercicio_mirutina, container, false);

        // The completion listener is empty and the ad load below does not wait for it.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // Request for Ads
        AdRequest adRequestint = new AdRequest.Builder().build();
        // Load ads into Interstitial Ads
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequestint,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // mInterstitialAd is set on load and cleared on failure or show. It stays
                        // null until a load succeeds, and no ad can be shown before then.
                        mInterstitialAd = interstitialAd;
                    }

                    // A failed load leaves the field null, so mostrarAnuncioInt shows nothing
                    // until a later load succeeds.
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        mInterstitialAd = null;
                    }
                });

        // "spWords" passes the tapped exercise to WordActivity; itemClicked writes all nine keys
        // before starting it.
        mSharedPreferences = getActivity().getSharedPreferences("spWords", Context.MODE_PRIVATE);

        // The list is created empty and handed to the adapter; prepareWordsList fills this same
        // object after setAdapter.
        wordsList = new ArrayList<>();
        mRecyclerView = (RecyclerView) view.findViewById(R.id.reciclador);
        mRecyclerAdapter = new RecyclerAdapter1(getContext(), wordsList);
        // Tells RecyclerView that its own size does not depend on the adapter's contents, so item
        // changes need no full relayout of the view.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerAdapter.setListener(this);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // A span count of 1 puts every row in a single column, so the grid works like a vertical
        // list.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));

        mRecyclerView.setAdapter(mRecyclerAdapter);

        prepareWordsList();

        return view;
    }

    @Override
    public void itemClicked(View view, int position) {

        // The adapter position is used directly as an index into this fragment's wordsList, so the
        // adapter's rows must stay in the same order as this list.
        final Word word = wordsList.get(position);
        int myWord = word.getWord();
        int myPOS = word.getPartOfSpeech();
        String myGif = word.getGif();
        int myTexto = word.getTexto();
        String myNota = word.getNotas();
        String myVideo = word.getVideo();
        String myrep = word.getReps();
        String myser = word.getSeries();
        String mypeso = word.getPeso();

        // commit() writes synchronously, so all nine values are saved before WordActivity starts
        // and reads them.
        mEditor = mSharedPreferences.edit();
        mEditor.putInt("word", myWord);
        mEditor.putInt("pos", myPOS);
        mEditor.putString("gif", myGif);
        mEditor.putInt("texto", myTexto);
        mEditor.putString("notas", myNota);
        mEditor.putString("video", myVideo);
        mEditor.putString("reps", myrep);
        mEditor.putString("series", myser);
        mEditor.putString("peso", mypeso);
        mEditor.commit();

        Intent intent = new Intent(getContext(), WordActivity.class);
        startActivity(intent);

        // Called after startActivity, so any interstitial appears over the detail screen that was
        // just launched.
        mostrarAnuncioInt();
    }

    private void prepareWordsList() {
        // Adds 26 exercises in a fixed order, and that order is both the order on screen and the
        // index that itemClicked uses. Each Word gets an int from Videos, two string resource ids,
        // a GIF asset name, a description resource and four strings built from a "D2_M1" prefix, a
        // field name and a number.
        Word word = new Word(Videos.est_04, R.string.est_04, R.string.musculo_1, "est_04.gif", R.string.Desc_est_04, "D2_M1_Est_1_Notas_04", "D2_M1_Est_1_Reps_04", "D2_M1_Est_1_Series_04", "D2_M1_Est_1_Peso_04");
        wordsList.add(word);

        word = new Word(Videos.est_05, R.string.est_05, R.string.musculo_1, "est_05.gif", R.string.Desc_est_05, "D2_M1_Est_1_Notas_05", "D2_M1_Est_1_Reps_05", "D2_M1_Est_1_Series_05", "D2_M1_Est_1_Peso_05");
        wordsList.add(word);

        word = new Word(Videos.est_30, R.string.est_30, R.string.musculo_1, "est_30.gif", R.string.Desc_est_30, "D2_M1_Est_1_Notas_30", "D2_M1_Est_1_Reps_30", "D2_M1_Est_1_Series_30", "D2_M1_Est_1_Peso_30");
        wordsList.add(word);

        word = new Word(Videos.est_39, R.string.est_39, R.string.musculo_1, "est_39.gif", R.string.Desc_est_39, "D2_M1_Est_1_Notas_39", "D2_M1_Est_1_Reps_39", "D2_M1_Est_1_Series_39", "D2_M1_Est_1_Peso_39");
        wordsList.add(word);

        word = new Word(Videos.est_40, R.string.est_40, R.string.musculo_1, "est_40.gif", R.string.Desc_est_40, "D2_M1_Est_1_Notas_40", "D2_M1_Est_1_Reps_40", "D2_M1_Est_1_Series_40", "D2_M1_Est_1_Peso_40");
        wordsList.add(word);

        word = new Word(Videos.est_50, R.string.est_50, R.string.musculo_1, "est_50.gif", R.string.Desc_est_50, "D2_M1_Est_1_Notas_50", "D2_M1_Est_1_Reps_50", "D2_M1_Est_1_Series_50", "D2_M1_Est_1_Peso_50");
        wordsList.add(word);

        word = new Word(Videos.est_51, R.string.est_51, R.string.musculo_1, "est_51.gif", R.string.Desc_est_51, "D2_M1_Est_1_Notas_51", "D2_M1_Est_1_Reps_51", "D2_M1_Est_1_Series_51", "D2_M1_Est_1_Peso_51");
        wordsList.add(word);

        // From here the four key strings drop the "Est_1" segment and are numbered from 25 onward.
        word = new Word(Videos.z11, R.string.z11, R.string.musculo_1, "z11.gif", R.string.Desc_z11,
                "D2_M1_Notas_25","D2_M1_Reps_25","D2_M1_Series_25", "D2_M1_Peso_25");
        wordsList.add(word);

        word = new Word(Videos.z15, R.string.z15, R.string.musculo_1, "z15.gif", R.string.Desc_z15,
                "D2_M1_Notas_26","D2_M1_Reps_26","D2_M1_Series_26", "D2_M1_Peso_26");
        wordsList.add(word);

        word = new Word(Videos.z17, R.string.z17, R.string.musculo_1, "z17.gif", R.string.Desc_z17,
                "D2_M1_Notas_27","D2_M1_Reps_27","D2_M1_Series_27", "D2_M1_Peso_27");
        wordsList.add(word);

        word = new Word(Videos.z18, R.string.z18, R.string.musculo_1, "z18.gif", R.string.Desc_z18,
                "D2_M1_Notas_28","D2_M1_Reps_28","D2_M1_Series_28", "D2_M1_Peso_28");
        wordsList.add(word);

        word = new Word(Videos.z21, R.string.z21, R.string.musculo_1, "z21.gif", R.string.Desc_z21,
                "D2_M1_Notas_29","D2_M1_Reps_29","D2_M1_Series_29", "D2_M1_Peso_29");
        wordsList.add(word);

        word = new Word(Videos.z23, R.string.z23, R.string.musculo_1, "z23.gif", R.string.Desc_z23,
                "D2_M1_Notas_30","D2_M1_Reps_30","D2_M1_Series_30", "D2_M1_Peso_30");
        wordsList.add(word);

        word = new Word(Videos.z34, R.string.z34, R.string.musculo_1, "z34.gif", R.string.Desc_z34,
                "D2_M1_Notas_31","D2_M1_Reps_31","D2_M1_Series_31", "D2_M1_Peso_31");
        wordsList.add(word);

        word = new Word(Videos.z37, R.string.z37, R.string.musculo_1, "z37.gif", R.string.Desc_z37,
                "D2_M1_Notas_32","D2_M1_Reps_32","D2_M1_Series_32", "D2_M1_Peso_32");
        wordsList.add(word);

        word = new Word(Videos.z40, R.string.z40, R.string.musculo_1, "z40.gif", R.string.Desc_z40,
                "D2_M1_Notas_33","D2_M1_Reps_33","D2_M1_Series_33", "D2_M1_Peso_33");
        wordsList.add(word);

        word = new Word(Videos.z50, R.string.z50, R.string.musculo_1, "z50.gif", R.string.Desc_z50,
                "D2_M1_Notas_34","D2_M1_Reps_34","D2_M1_Series_34", "D2_M1_Peso_34");
        wordsList.add(word);

        word = new Word(Videos.z55, R.string.z55, R.string.musculo_1, "z55.gif", R.string.Desc_z55,
                "D2_M1_Notas_35","D2_M1_Reps_35","D2_M1_Series_35", "D2_M1_Peso_35");
        wordsList.add(word);

        word = new Word(Videos.z56, R.string.z56, R.string.musculo_1, "z56.gif", R.string.Desc_z56,
                "D2_M1_Notas_36","D2_M1_Reps_36","D2_M1_Series_36", "D2_M1_Peso_36");
        wordsList.add(word);

        word = new Word(Videos.z59, R.string.z59, R.string.musculo_1, "z59.gif", R.string.Desc_z59,
                "D2_M1_Notas_37","D2_M1_Reps_37","D2_M1_Series_37", "D2_M1_Peso_37");
        wordsList.add(word);

        word = new Word(Videos.z75, R.string.z75, R.string.musculo_1, "z75.gif", R.string.Desc_z75,
                "D2_M1_Notas_38","D2_M1_Reps_38","D2_M1_Series_38", "D2_M1_Peso_38");
        wordsList.add(word);

        word = new Word(Videos.z80, R.string.z80, R.string.musculo_1, "z80.gif", R.string.Desc_z80,
                "D2_M1_Notas_39","D2_M1_Reps_39","D2_M1_Series_39", "D2_M1_Peso_39");
        wordsList.add(word);

        word = new Word(Videos.z88, R.string.z88, R.string.musculo_1, "z88.gif", R.string.Desc_z88,
                "D2_M1_Notas_42","D2_M1_Reps_42","D2_M1_Series_42", "D2_M1_Peso_42");
        wordsList.add(word);

        word = new Word(Videos.z89, R.string.z89, R.string.musculo_1, "z89.gif", R.string.Desc_z89,
                "D2_M1_Notas_43","D2_M1_Reps_43","D2_M1_Series_43", "D2_M1_Peso_43");
        wordsList.add(word);

        word = new Word(Videos.z91, R.string.z91, R.string.musculo_1, "z91.gif", R.string.Desc_z91,
                "D2_M1_Notas_44","D2_M1_Reps_44","D2_M1_Series_44", "D2_M1_Peso_44");
        wordsList.add(word);

        word = new Word(Videos.z105, R.string.z105, R.string.musculo_1, "z105.gif", R.string.Desc_z105,
                "D2_M1_Notas_45","D2_M1_Reps_45","D2_M1_Series_45", "D2_M1_Peso_46");
        wordsList.add(word);
    }

    // Display Interstitial Ads if not purchased
    private void mostrarAnuncioInt() {
        // Four flags, all from the same preferences file: three subscription IDs and one one-time
        // purchase ID. If any of them is true, no ad is shown; for example, monthly true with the
        // others false already skips the ad.
        boolean check1 = getSubscribeItemValueFromPref(SubsActivity.monthlyId);
        boolean check2 = getSubscribeItemValueFromPref(SubsActivity.biyearlyId);
        boolean check3 = getSubscribeItemValueFromPref(SubsActivity.yearlyId);
        boolean check4 = getPurchaseItemValueFromPref(SubsActivity.proId);

        if (!(check1 || check2 || check3 || check4)) {
            // Null when no load has succeeded yet, when the last load failed, or when the ad was
            // just shown and its replacement has not loaded.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
                // An interstitial can only be shown once, so the field is cleared right away; a
                // second tap before the new load finishes shows nothing.
                mInterstitialAd = null;
                // Requests a fresh ad for the same unit id, and its callbacks update the field in
                // the same way as the first load in onCreateView.
                InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(InterstitialAd interstitialAd) {
                                mInterstitialAd = interstitialAd;
                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                mInterstitialAd = null;
                            }
                        });
            }
        }
    }

}
