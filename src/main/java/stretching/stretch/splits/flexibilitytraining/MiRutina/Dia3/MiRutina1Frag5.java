/*
 * Shows one day's list of stretching exercises and opens a detail screen for the one the user
 * taps. onCreateView builds a one-column RecyclerView over wordsList, fills it with fixed entries,
 * and starts loading an interstitial ad in the background. A tap writes the chosen entry's fields
 * into the "spWords" preferences, starts WordActivity and may then show the ad. The ad only
 * appears when four purchase flags in the "MyPrfSplits" preferences are all false and a loaded ad
 * is waiting; after it is shown, another one is requested.
 */
package stretching.stretch.splits.flexibilitytraining.MiRutina.Dia3;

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

import stretching.stretch.splits.flexibilitytraining.MiRutina.Dia3.adapter.RecyclerAdapter5;
import stretching.stretch.splits.flexibilitytraining.MiRutina.model.Word;
import stretching.stretch.splits.flexibilitytraining.MiRutina.wordActivity.WordActivity;
import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Subs.SubsActivity;
import stretching.stretch.splits.flexibilitytraining.Videos;

/**
 * Registers itself as the adapter's click listener, so the adapter's taps come back through
 * itemClicked with a position into wordsList.
 */
public class MiRutina1Frag5 extends Fragment implements RecyclerAdapter5.ClickListener {

    /**
     * Filled once by prepareWordsList, and itemClicked reads it by adapter position, so the order
     * of the adds is the order on screen and the index used on click.
     */
    private List<Word> wordsList;
    RecyclerAdapter5 mRecyclerAdapter;
    /**
     * Holds the "spWords" store that carries the tapped exercise to WordActivity; it is set in
     * onCreateView, so itemClicked must not run before that.
     */
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;
    private RecyclerView mRecyclerView;
    /**
     * Null while no ad is ready: before the first load finishes, after a failed load, and right
     * after an ad is shown.
     */
    private com.google.android.gms.ads.interstitial.InterstitialAd mInterstitialAd;

    /**
     * Mode 0 is Context.MODE_PRIVATE; getActivity() is dereferenced, so the fragment must be
     * attached when this runs.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrfSplits", 0);
    }

    /**
     * An absent key reads as false, so a user with no stored flag is treated as not subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }

    /**
     * Reads the same boolean store as getSubscribeItemValueFromPref and differs only in name.
     */
    public boolean getPurchaseItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }

    /**
     * The framework recreates fragments through a public no-argument constructor, so this must
     * stay.
     */
    public MiRutina1Frag5() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_ejercicio_mirutina, container, false);
        // Starts SDK setup; the completion callback does nothing, and the ad load below does not
        // wait for it.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        // The load is asynchronous. mInterstitialAd is set when a load callback runs later and
        // cleared once shown.
        InterstitialAd.load(this.getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new
                InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        mInterstitialAd = null;
                    }
                });

        // Created here, before any tap can reach itemClicked, which depends on this field being
        // non-null.
        mSharedPreferences = getActivity().getSharedPreferences("spWords", Context.MODE_PRIVATE);
        wordsList = new ArrayList<>();
        mRecyclerView = view.findViewById(R.id.reciclador);
        mRecyclerAdapter = new RecyclerAdapter5(getContext(), wordsList);
        // The row count is fixed after prepareWordsList, so the RecyclerView can skip relaying
        // itself out when item contents change.
        mRecyclerView.setHasFixedSize(true);

        mRecyclerAdapter.setListener(this);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // A span count of 1 makes the grid a single-column vertical list.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        mRecyclerView.setAdapter(mRecyclerAdapter);
        // Runs after setAdapter without a notify call; the entries are added before the first
        // layout pass, which is what lets them appear.
        prepareWordsList();
        return view;
    }

    /**
     * Copies all nine fields of the tapped entry into "spWords" under fixed keys that the detail
     * screen must read with the same names. For example, a tap at position 10 stores the z02 entry
     * with its identifiers "D3_M7_Notas_39" and the others.
     */
    @Override
    public void itemClicked(View view, int position) {

        Word currentWord = wordsList.get(position);
        // The name, muscle group and description are resource ids stored as ints, while gif, video
        // and the four identifiers are strings.
        int currentWordnombre = currentWord.getWord();
        int currentWordtipo = currentWord.getPartOfSpeech();
        String currentWordgif = currentWord.getGif();
        int currentWordtexto = currentWord.getTexto();
        String currentWordnotas = currentWord.getNotas();
        String currentWordvideo = currentWord.getVideo();
        String currentWordreps = currentWord.getReps();
        String currentWordseries = currentWord.getSeries();
        String currentWordpeso = currentWord.getPeso();

        mEditor = mSharedPreferences.edit();
        mEditor.putInt("word", currentWordnombre);
        mEditor.putInt("pos", currentWordtipo);
        mEditor.putString("gif", currentWordgif);
        mEditor.putInt("texto", currentWordtexto);
        mEditor.putString("notas", currentWordnotas);
        mEditor.putString("video", currentWordvideo);
        mEditor.putString("reps", currentWordreps);
        mEditor.putString("series", currentWordseries);
        mEditor.putString("peso", currentWordpeso);

        // commit writes synchronously, so the values are on disk before WordActivity starts and
        // reads them.
        mEditor.commit();

        // The detail screen is started before the ad is attempted, so the ad, when there is one,
        // is shown on top of the transition.
        startActivity(new Intent(getContext(), WordActivity.class));
        mostrarAnuncioInt();
    }

    /**
     * Adds 22 entries in display order: 10 under the D3 M5 heading and 12 under D3 M7, all with
     * the same musculo_7 resource. Each entry combines a Videos constant, its name and description
     * strings, a gif file name, and four string identifiers for notes, reps, series and weight.
     */
    private void prepareWordsList() {

        //D3 M5
        Word word = new Word(Videos.est_06, R.string.est_06, R.string.musculo_7, "est_06.gif", R.string.Desc_est_06, "D3_M5_Est_6_Notas_06",
                "D3_M5_Est_6_Reps_06", "D3_M5_Est_6_Series_06", "D3_M5_Est_6_Peso_06");
        wordsList.add(word);
        Word word1 = new Word(Videos.est_26, R.string.est_26, R.string.musculo_7, "est_26.gif", R.string.Desc_est_26, "D3_M5_Est_6_Notas_26",
                "D3_M5_Est_6_Reps_26", "D3_M5_Est_6_Series_26", "D3_M5_Est_6_Peso_26");
        wordsList.add(word1);
        Word word2 = new Word(Videos.est_27, R.string.est_27, R.string.musculo_7, "est_27.gif", R.string.Desc_est_27, "D3_M5_Est_6_Notas_27",
                "D3_M5_Est_6_Reps_27", "D3_M5_Est_6_Series_27", "D3_M5_Est_6_Peso_27");
        wordsList.add(word2);
        Word word3 = new Word(Videos.est_31, R.string.est_31, R.string.musculo_7, "est_31.gif", R.string.Desc_est_31, "D3_M5_Est_6_Notas_31",
                "D3_M5_Est_6_Reps_31", "D3_M5_Est_6_Series_31", "D3_M5_Est_6_Peso_31");
        wordsList.add(word3);
        Word word4 = new Word(Videos.est_32, R.string.est_32, R.string.musculo_7, "est_32.gif", R.string.Desc_est_32, "D3_M5_Est_6_Notas_32",
                "D3_M5_Est_6_Reps_32", "D3_M5_Est_6_Series_32", "D3_M5_Est_6_Peso_32");
        wordsList.add(word4);
        Word word5 = new Word(Videos.est_39, R.string.est_39, R.string.musculo_7, "est_39.gif", R.string.Desc_est_39, "D3_M5_Est_6_Notas_39",
                "D3_M5_Est_6_Reps_39", "D3_M5_Est_6_Series_39", "D3_M5_Est_6_Peso_39");
        wordsList.add(word5);
        Word word6 = new Word(Videos.est_45, R.string.est_45, R.string.musculo_7, "est_45.gif", R.string.Desc_est_45, "D3_M5_Est_6_Notas_45",
                "D3_M5_Est_6_Reps_45", "D3_M5_Est_6_Series_45", "D3_M5_Est_6_Peso_45");
        wordsList.add(word6);
        Word word7 = new Word(Videos.est_46, R.string.est_46, R.string.musculo_7, "est_46.gif", R.string.Desc_est_46, "D3_M5_Est_6_Notas_46",
                "D3_M5_Est_6_Reps_46", "D3_M5_Est_6_Series_46", "D3_M5_Est_6_Peso_46");
        wordsList.add(word7);
        Word word8 = new Word(Videos.est_58, R.string.est_58, R.string.musculo_7, "est_58.gif", R.string.Desc_est_58, "D3_M5_Est_6_Notas_58",
                "D3_M5_Est_6_Reps_58", "D3_M5_Est_6_Series_58", "D3_M5_Est_6_Peso_58");
        wordsList.add(word8);
        Word word9 = new Word(Videos.est_64, R.string.est_64, R.string.musculo_7, "est_64.gif", R.string.Desc_est_64, "D3_M5_Est_6_Notas_64",
                "D3_M5_Est_6_Reps_64", "D3_M5_Est_6_Series_64", "D3_M5_Est_6_Peso_64");
        wordsList.add(word9);

        //D3 M7
        Word word10 = new Word(Videos.z02, R.string.z02, R.string.musculo_7, "z02.gif", R.string.Desc_z02, "D3_M7_Notas_39",
                "D3_M7_Reps_39", "D3_M7_Series_39", "D3_M7_Peso_39");
        wordsList.add(word10);
        Word word11 = new Word(Videos.z03, R.string.z03, R.string.musculo_7, "z03.gif", R.string.Desc_z03, "D3_M7_Notas_40",
                "D3_M7_Reps_40", "D3_M7_Series_40", "D3_M7_Peso_40");
        wordsList.add(word11);
        Word word12 = new Word(Videos.z08, R.string.z08, R.string.musculo_7, "z08.gif", R.string.Desc_z08, "D3_M7_Notas_41",
                "D3_M7_Reps_41", "D3_M7_Series_41", "D3_M7_Peso_41");
        wordsList.add(word12);
        Word word13 = new Word(Videos.z15, R.string.z15, R.string.musculo_7, "z15.gif", R.string.Desc_z15, "D3_M7_Notas_42",
                "D3_M7_Reps_42", "D3_M7_Series_42", "D3_M7_Peso_42");
        wordsList.add(word13);
        Word word14 = new Word(Videos.z22, R.string.z22, R.string.musculo_7, "z22.gif", R.string.Desc_z22, "D3_M7_Notas_43",
                "D3_M7_Reps_43", "D3_M7_Series_43", "D3_M7_Peso_43");
        wordsList.add(word14);
        Word word15 = new Word(Videos.z34, R.string.z34, R.string.musculo_7, "z34.gif", R.string.Desc_z34, "D3_M7_Notas_44",
                "D3_M7_Reps_44", "D3_M7_Series_44", "D3_M7_Peso_44");
        wordsList.add(word15);
        Word word16 = new Word(Videos.z88, R.string.z88, R.string.musculo_7, "z88.gif", R.string.Desc_z88, "D3_M7_Notas_45",
                "D3_M7_Reps_45", "D3_M7_Series_45", "D3_M7_Peso_45");
        wordsList.add(word16);
        Word word17 = new Word(Videos.z89, R.string.z89, R.string.musculo_7, "z89.gif", R.string.Desc_z89, "D3_M7_Notas_46",
                "D3_M7_Reps_46", "D3_M7_Series_46", "D3_M7_Peso_46");
        wordsList.add(word17);
        Word word18 = new Word(Videos.z91, R.string.z91, R.string.musculo_7, "z91.gif", R.string.Desc_z91, "D3_M7_Notas_47",
                "D3_M7_Reps_47", "D3_M7_Series_47", "D3_M7_Peso_47");
        wordsList.add(word18);
        Word word19 = new Word(Videos.z93, R.string.z93, R.string.musculo_7, "z93.gif", R.string.Desc_z93, "D3_M7_Notas_48",
                "D3_M7_Reps_48", "D3_M7_Series_48", "D3_M7_Peso_48");
        wordsList.add(word19);
        Word word20 = new Word(Videos.z101, R.string.z101, R.string.musculo_7, "z101.gif", R.string.Desc_z101, "D3_M7_Notas_49",
                "D3_M7_Reps_49", "D3_M7_Series_49", "D3_M7_Peso_49");
        wordsList.add(word20);
        Word word21 = new Word(Videos.z105, R.string.z105, R.string.musculo_7, "z105.gif", R.string.Desc_z105, "D3_M7_Notas_50",
                "D3_M7_Reps_50", "D3_M7_Series_50", "D3_M7_Peso_50");
        wordsList.add(word21);

    }

    /**
     * Shows the interstitial only for a user with no monthly, biyearly or yearly subscription and
     * no pro purchase, and only when one has already loaded. If any flag is true, or
     * mInterstitialAd is still null, nothing is shown and no new load is started here.
     */
    private void mostrarAnuncioInt() {
        // Example: with the monthly flag true, the first test fails and the method returns without
        // showing or loading anything.
        if ((!getSubscribeItemValueFromPref(SubsActivity.monthlyId)) && (!getSubscribeItemValueFromPref(SubsActivity.biyearlyId)) && (!getSubscribeItemValueFromPref(SubsActivity.yearlyId)) && (!getPurchaseItemValueFromPref(SubsActivity.proId))) {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
                // Cleared right after show so the same ad object cannot be shown again, and the
                // next tap finds null until the new load completes.
                mInterstitialAd = null;
                // Requests the next ad at once; it arrives through the callback, so the field may
                // stay null for several taps in a row.
                InterstitialAd.load(this.getContext(), getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(), new
                        InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd) {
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
