/*
 * Shows a single-column list of 22 fixed exercise entries and hands the tapped one to WordActivity
 * through shared preferences. onCreateView builds the list and wires this fragment in as the
 * adapter's click listener, so a tap calls itemClicked with the row position. itemClicked copies
 * that entry's fields into the "spWords" store under fixed keys, starts WordActivity and then
 * calls mostrarAnuncioInt. mostrarAnuncioInt shows the interstitial that the load callbacks keep
 * in mInterstitialAd, unless a purchase flag in "MyPrfSplits" is set. itemClicked depends on
 * wordsList and mSharedPreferences, which are only set in onCreateView.
 */
package stretching.stretch.splits.flexibilitytraining.MiRutina.Dia4;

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

import stretching.stretch.splits.flexibilitytraining.MiRutina.Dia4.adapter.RecyclerAdapter5;
import stretching.stretch.splits.flexibilitytraining.MiRutina.model.Word;
import stretching.stretch.splits.flexibilitytraining.MiRutina.wordActivity.WordActivity;
import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Subs.SubsActivity;
import stretching.stretch.splits.flexibilitytraining.Videos;

/**
 * Registered with the adapter through setListener in onCreateView, so the adapter reports taps
 * through itemClicked with the row position.
 */
public class MiRutina1Frag5 extends Fragment implements RecyclerAdapter5.ClickListener {
    /**
     * The same list object is given to the adapter and read by itemClicked, so row positions equal
     * the order prepareWordsList adds entries; for example, position 0 is the est_06 entry.
     */
    private List<Word> wordsList;

    private RecyclerView mRecyclerView;
    RecyclerAdapter5 mRecyclerAdapter;
    /**
     * Holds the "spWords" store that receives the tapped entry; this is separate from the
     * "MyPrfSplits" store read for the ad flags.
     */
    private SharedPreferences mSharedPreferences;
    /**
     * Reassigned with a fresh editor on every click, so no edits carry over from one tap to the
     * next.
     */
    private SharedPreferences.Editor mEditor;

    // Agregar anuncio de intersticial
    private InterstitialAd mInterstitialAd;

    /**
     * Opens the "MyPrfSplits" store (mode 0 is private). It goes through getActivity(), so it only
     * works while the fragment is attached.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrfSplits", 0);
    }

    /**
     * A missing key reads as false, so a user with no stored flag is treated as not subscribed and
     * still sees ads.
     */
    public boolean getSubscribeItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }

    /**
     * Performs the same boolean lookup as getSubscribeItemValueFromPref and is only used for the
     * proId key.
     */
    public boolean getPurchaseItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }

    /**
     * Order matters here: the first ad load starts, then the preferences and adapter are set up,
     * and the rows are added last. There is no notify call, but the rows still appear because the
     * adapter holds this same list object and the view is not laid out until it is returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The last two arguments ensure LayoutParams are inflated
        // properly.
        View rootView = inflater.inflate(R.layout.fragment_ejercicio_mirutina, container, false);

        // The completion listener is empty, so nothing waits for initialization and the load below
        // starts at once.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        // The load is asynchronous. Until onAdLoaded runs, mInterstitialAd stays null, and a tap
        // in that time shows no ad.
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Nothing in this class reloads after a failure, because mostrarAnuncioInt only
                // starts a new load right after it shows an ad.
                mInterstitialAd = null;
            }
        });

        mSharedPreferences = getActivity().getSharedPreferences("spWords", Context.MODE_PRIVATE);

        wordsList  = new ArrayList<>();
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.reciclador);
        mRecyclerAdapter = new RecyclerAdapter5(getContext(), wordsList);

        mRecyclerView.setHasFixedSize(true);
        mRecyclerAdapter.setListener(this);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // A span count of 1 lays the grid out as a single vertical column.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(),1));
        mRecyclerView.setAdapter(mRecyclerAdapter);

        prepareWordsList();
        return rootView;
    }

    @Override
    public void itemClicked(View view, int position) {
        // The adapter position is used directly as an index, so it relies on the adapter showing
        // wordsList unchanged and in order.
        Word word  = wordsList.get(position);
        int wordstr = word.getWord();
        int posistr = word.getPartOfSpeech();
        String gifstr = word.getGif();
        int textostr = word.getTexto();
        String notasstr = word.getNotas();
        String videostr = word.getVideo();
        String repsstr = word.getReps();
        String seriesstr = word.getSeries();
        String pesostr = word.getPeso();

        // commit() writes synchronously before WordActivity is started, so anything reading
        // "spWords" after that sees this entry.
        mEditor = mSharedPreferences.edit();

        // The keys are fixed, so each tap overwrites the previous entry. Tapping position 1, for
        // example, stores "est_26.gif" under "gif" and "D4_M5_Est_6_Notas_26" under "notas".
        mEditor.putInt("word", wordstr);
        mEditor.putInt("pos", posistr);
        mEditor.putString("gif", gifstr);
        mEditor.putInt("texto", textostr);
        mEditor.putString("notas", notasstr);
        mEditor.putString("video", videostr);
        mEditor.putString("reps", repsstr);
        mEditor.putString("series", seriesstr);
        mEditor.putString("peso", pesostr);
        mEditor.commit();

        Intent intent = new Intent(getContext(), WordActivity.class);
        startActivity(intent);
        // The ad check runs after the activity start has been requested, so a free user can get
        // the ad on top of the newly opened screen.
        mostrarAnuncioInt();


    }

    /**
     * Adds 22 entries, and every one uses R.string.musculo_7 as its second resource. Each entry
     * gets a video, title, description and gif name, plus four string keys for notes, reps, series
     * and weight. The first ten keys begin with "D4_M5_Est_6_" and end with the exercise number,
     * for example "_06" for est_06.
     */
    private void prepareWordsList() {
        Word word = new Word(Videos.est_06, R.string.est_06, R.string.musculo_7, "est_06.gif", R.string.Desc_est_06, "D4_M5_Est_6_Notas_06", "D4_M5_Est_6_Reps_06", "D4_M5_Est_6_Series_06", "D4_M5_Est_6_Peso_06" );
        wordsList.add(word);
        Word word1 = new Word(Videos.est_26, R.string.est_26, R.string.musculo_7, "est_26.gif", R.string.Desc_est_26, "D4_M5_Est_6_Notas_26", "D4_M5_Est_6_Reps_26", "D4_M5_Est_6_Series_26", "D4_M5_Est_6_Peso_26");
        wordsList.add(word1);
        Word word2 = new Word(Videos.est_27, R.string.est_27, R.string.musculo_7, "est_27.gif", R.string.Desc_est_27, "D4_M5_Est_6_Notas_27", "D4_M5_Est_6_Reps_27", "D4_M5_Est_6_Series_27", "D4_M5_Est_6_Peso_27");
        wordsList.add(word2);
        Word word3 = new Word(Videos.est_31, R.string.est_31, R.string.musculo_7, "est_31.gif", R.string.Desc_est_31, "D4_M5_Est_6_Notas_31", "D4_M5_Est_6_Reps_31", "D4_M5_Est_6_Series_31", "D4_M5_Est_6_Peso_31");
        wordsList.add(word3);
        Word word4 = new Word(Videos.est_32, R.string.est_32, R.string.musculo_7, "est_32.gif", R.string.Desc_est_32, "D4_M5_Est_6_Notas_32", "D4_M5_Est_6_Reps_32", "D4_M5_Est_6_Series_32", "D4_M5_Est_6_Peso_32");
        wordsList.add(word4);
        Word word5 = new Word(Videos.est_39, R.string.est_39, R.string.musculo_7, "est_39.gif", R.string.Desc_est_39, "D4_M5_Est_6_Notas_39", "D4_M5_Est_6_Reps_39", "D4_M5_Est_6_Series_39", "D4_M5_Est_6_Peso_39");
        wordsList.add(word5);
        Word word6 = new Word(Videos.est_45, R.string.est_45, R.string.musculo_7, "est_45.gif", R.string.Desc_est_45, "D4_M5_Est_6_Notas_45", "D4_M5_Est_6_Reps_45", "D4_M5_Est_6_Series_45", "D4_M5_Est_6_Peso_45");
        wordsList.add(word6);
        Word word7 = new Word(Videos.est_46, R.string.est_46, R.string.musculo_7, "est_46.gif", R.string.Desc_est_46, "D4_M5_Est_6_Notas_46", "D4_M5_Est_6_Reps_46", "D4_M5_Est_6_Series_46", "D4_M5_Est_6_Peso_46");
        wordsList.add(word7);
        Word word8 = new Word(Videos.est_58, R.string.est_58, R.string.musculo_7, "est_58.gif", R.string.Desc_est_58, "D4_M5_Est_6_Notas_58", "D4_M5_Est_6_Reps_58", "D4_M5_Est_6_Series_58", "D4_M5_Est_6_Peso_58");
        wordsList.add(word8);
        Word word9 = new Word(Videos.est_64, R.string.est_64, R.string.musculo_7, "est_64.gif", R.string.Desc_est_64, "D4_M5_Est_6_Notas_64", "D4_M5_Est_6_Reps_64", "D4_M5_Est_6_Series_64", "D4_M5_Est_6_Peso_64");
        wordsList.add(word9);

        // The remaining twelve entries use "D4_M7_" keys numbered 39 to 50 in list order, not by
        // exercise code. They do not clash with the earlier "_39" key because the prefix is
        // different.
        Word word10 = new Word(Videos.z02, R.string.z02, R.string.musculo_7, "z02.gif", R.string.Desc_z02,"D4_M7_Notas_39", "D4_M7_Reps_39", "D4_M7_Series_39", "D4_M7_Peso_39");
        wordsList.add(word10);
        Word word11 = new Word(Videos.z03, R.string.z03, R.string.musculo_7, "z03.gif", R.string.Desc_z03,"D4_M7_Notas_40", "D4_M7_Reps_40", "D4_M7_Series_40", "D4_M7_Peso_40");
        wordsList.add(word11);
        Word word12 = new Word(Videos.z08, R.string.z08, R.string.musculo_7, "z08.gif", R.string.Desc_z08,"D4_M7_Notas_41", "D4_M7_Reps_41", "D4_M7_Series_41", "D4_M7_Peso_41");
        wordsList.add(word12);
        Word word13 = new Word(Videos.z15, R.string.z15, R.string.musculo_7, "z15.gif", R.string.Desc_z15,"D4_M7_Notas_42", "D4_M7_Reps_42", "D4_M7_Series_42", "D4_M7_Peso_42");
        wordsList.add(word13);
        Word word14 = new Word(Videos.z22, R.string.z22, R.string.musculo_7, "z22.gif", R.string.Desc_z22,"D4_M7_Notas_43", "D4_M7_Reps_43", "D4_M7_Series_43", "D4_M7_Peso_43");
        wordsList.add(word14);
        Word word15 = new Word(Videos.z34, R.string.z34, R.string.musculo_7, "z34.gif", R.string.Desc_z34,"D4_M7_Notas_44", "D4_M7_Reps_44", "D4_M7_Series_44", "D4_M7_Peso_44");
        wordsList.add(word15);
        Word word16 = new Word(Videos.z88, R.string.z88, R.string.musculo_7, "z88.gif", R.string.Desc_z88,"D4_M7_Notas_45", "D4_M7_Reps_45", "D4_M7_Series_45", "D4_M7_Peso_45");
        wordsList.add(word16);
        Word word17 = new Word(Videos.z89, R.string.z89, R.string.musculo_7, "z89.gif", R.string.Desc_z89,"D4_M7_Notas_46", "D4_M7_Reps_46", "D4_M7_Series_46", "D4_M7_Peso_46");
        wordsList.add(word17);
        Word word18 = new Word(Videos.z91, R.string.z91, R.string.musculo_7, "z91.gif", R.string.Desc_z91,"D4_M7_Notas_47", "D4_M7_Reps_47", "D4_M7_Series_47", "D4_M7_Peso_47");
        wordsList.add(word18);
        Word word19 = new Word(Videos.z93, R.string.z93, R.string.musculo_7, "z93.gif", R.string.Desc_z93,"D4_M7_Notas_48", "D4_M7_Reps_48", "D4_M7_Series_48", "D4_M7_Peso_48");
        wordsList.add(word19);
        Word word20 = new Word(Videos.z101, R.string.z101, R.string.musculo_7, "z101.gif", R.string.Desc_z101,"D4_M7_Notas_49", "D4_M7_Reps_49", "D4_M7_Series_49", "D4_M7_Peso_49");
        wordsList.add(word20);
        Word word21 = new Word(Videos.z105, R.string.z105, R.string.musculo_7, "z105.gif", R.string.Desc_z105,"D4_M7_Notas_50", "D4_M7_Reps_50", "D4_M7_Series_50", "D4_M7_Peso_50");
        wordsList.add(word21);

    }


    /**
     * The ad shows only if all four flags are false. If any one of them is true, the method does
     * nothing, and that includes not starting a new load.
     */
    private void mostrarAnuncioInt() {
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId)
                && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId)
                && !getSubscribeItemValueFromPref(SubsActivity.yearlyId)
                && !getPurchaseItemValueFromPref(SubsActivity.proId)) {
            // The ad is null before the first load finishes and after a failed load, so the tap
            // then passes with no ad and no retry.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
                // Clearing the field right after show() keeps the same ad object from being shown
                // on a later tap.
                mInterstitialAd = null;
                // Fetches the next ad. Any tap before onAdLoaded runs finds mInterstitialAd null
                // and shows nothing.
                InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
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
