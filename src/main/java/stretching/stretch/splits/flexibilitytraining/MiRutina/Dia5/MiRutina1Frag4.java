/*
 * Shows a fixed list of exercise entries in a single-column RecyclerView and, when one is tapped,
 * copies that entry's fields into the "spWords" preferences file before starting WordActivity. The
 * same fragment also loads an AdMob interstitial when its view is created and may show it after
 * each tap. The ad is held in mInterstitialAd and replaced with a new load after it is shown.
 * Whether it is shown depends on boolean purchase flags read from the "MyPrfSplits" preferences
 * file. onCreateView must run before any tap, because it creates wordsList, the adapter and
 * mSharedPreferences, which itemClicked relies on.
 */
package stretching.stretch.splits.flexibilitytraining.MiRutina.Dia5;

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

import stretching.stretch.splits.flexibilitytraining.MiRutina.Dia5.adapter.RecyclerAdapter4;
import stretching.stretch.splits.flexibilitytraining.MiRutina.model.Word;
import stretching.stretch.splits.flexibilitytraining.MiRutina.wordActivity.WordActivity;
import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Subs.SubsActivity;
import stretching.stretch.splits.flexibilitytraining.Videos;

/**
 * Registers itself with RecyclerAdapter4 as its ClickListener. Tap handling therefore lives here,
 * and the adapter only reports the view and the position of the tapped row.
 */
public class MiRutina1Frag4 extends Fragment implements RecyclerAdapter4.ClickListener {

    /**
     * Entries are added in a fixed order by prepareWordsList. itemClicked uses the adapter's
     * position as an index into this list, so the adapter must present the entries in the same
     * order.
     */
    private List<Word> wordsList;
    /**
     * Built in onCreateView with wordsList and this fragment as its click listener.
     */
    RecyclerAdapter4 mRecyclerAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Replaced with a fresh editor on every tap; it does not hold state between taps.
     */
    private SharedPreferences.Editor mEditor;

    //Google AdMobAds

    private InterstitialAd mInterstitialAd;

    /**
     * Points at the "spWords" file and is assigned in onCreateView. Every tap overwrites the same
     * fixed keys in it, so it only ever holds the most recently tapped entry.
     */
    private SharedPreferences mSharedPreferences;

    /**
     * Opens the "MyPrfSplits" file; mode 0 is the same value as Context.MODE_PRIVATE. It calls
     * getActivity(), so it only works while the fragment is attached to an activity.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences ("MyPrfSplits", 0);
    }

    /**
     * Returns false when the key has never been written, so a user with no stored flag is treated
     * as not subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String itemName) {
        return getPreferenceObject ().getBoolean (itemName, false);
    }
    /**
     * The body is the same as getSubscribeItemValueFromPref and reads the same file with the same
     * false default. The two names only separate the subscription ids from the pro purchase id at
     * the call site.
     */
    public boolean getPurchaseItemValueFromPref(String itemName) {
        return getPreferenceObject ().getBoolean (itemName, false);
    }

    /**
     * Inflates the layout, starts the ad load, opens the selection preferences, then wires the
     * RecyclerView and fills the list. A new list is built each time the view is recreated, so
     * recreation does not duplicate entries.
     */
    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View rootView = inflater.inflate (R.layout.fragment_ejercicio_mirutina, container, false);

        // The completion listener is empty, and the interstitial load below is started straight
        // away without waiting for initialization to finish.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // The load is asynchronous. mInterstitialAd stays null until onAdLoaded runs, so a tap
        // that arrives before then shows no ad.
        AdRequest adRequest = new AdRequest.Builder().build();
        // The ad unit id is read from the string resources, and the same id is used again for each
        // reload in mostrarAnuncioInt.
        InterstitialAd.load(getContext(),getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                // The mInterstitialAd reference will be null until
                // an ad is loaded.
                mInterstitialAd = interstitialAd;
            }
            // Only a successful show in mostrarAnuncioInt starts another load. If this first load
            // fails, the field stays null and no ad appears until onCreateView runs again.
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Clearing the field makes mostrarAnuncioInt skip both showing and reloading.
                mInterstitialAd = null;
            }
        });

        // This file carries the selected entry to the next screen. The Intent built in itemClicked
        // has no extras, so this is the only way data passes across.
        mSharedPreferences = getActivity().getSharedPreferences("spWords", Context.MODE_PRIVATE);

        // The list is still empty when the adapter receives it; prepareWordsList fills it a few
        // lines later.
        wordsList = new ArrayList<> ();

        mRecyclerView = rootView.findViewById (R.id.reciclador);
        mRecyclerAdapter = new RecyclerAdapter4(getContext (), wordsList);

        // Tells the RecyclerView that its own size does not change when the adapter's contents
        // change.
        mRecyclerView.setHasFixedSize (true);

        mRecyclerAdapter.setListener (this);
        mRecyclerView.setItemAnimator (new DefaultItemAnimator ());
        // A span count of 1 lays the grid out as a single vertical column.
        mRecyclerView.setLayoutManager (new GridLayoutManager (getContext (), 1));
        mRecyclerView.setAdapter (mRecyclerAdapter);

        // Runs after the adapter is attached to the RecyclerView. The list is filled before the
        // first layout pass, which happens after onCreateView returns.
        prepareWordsList();

        return rootView;
    }

    /**
     * Collects every field of the tapped entry, stores them synchronously, and starts
     * WordActivity. Only after that is the interstitial considered. A position outside 0..55 makes
     * wordsList.get throw IndexOutOfBoundsException.
     */
    @Override
    public void itemClicked (View view, int position) {



        // Position 14, for example, selects the first entry built from Videos.z01, whose string
        // keys end in _15.
        Word selectedWord = wordsList.get (position);

        // Three of the fields are ints (word, part of speech, texto) and the other six are
        // strings. Each is written with the matching putInt or putString below.
        int word = selectedWord.getWord();
        int pos = selectedWord.getPartOfSpeech();
        String gif = selectedWord.getGif();
        int texto = selectedWord.getTexto();
        String notas = selectedWord.getNotas();
        String video = selectedWord.getVideo();
        String reps = selectedWord.getReps();
        String series = selectedWord.getSeries();
        String peso = selectedWord.getPeso();

        // A new editor is needed on each tap because the previous one was already committed.
        mEditor = mSharedPreferences.edit();

        //put all data of the selected word into the SharedPreferences
        mEditor.putInt("word", word);
        // Each tap uses the same nine key names, so a new tap replaces all values from the
        // previous one rather than adding to them.
        mEditor.putInt("pos", pos);
        mEditor.putString("gif", gif);
        mEditor.putInt("texto", texto);
        mEditor.putString("notas", notas);
        mEditor.putString("video", video);
        mEditor.putString("reps", reps);
        mEditor.putString("series", series);
        mEditor.putString("peso", peso);
        // commit writes synchronously and returns a success flag that is not checked here. Because
        // it runs before startActivity, the stored values are in place before WordActivity is
        // started.
        mEditor.commit();

        // An explicit Intent with no extras; the selection travels only through the "spWords"
        // preferences.
        Intent wordActivity = new Intent (getContext (), WordActivity.class);
        startActivity (wordActivity);

        // Called after the activity has been started, so any interstitial is shown on top of the
        // newly launched screen.
        mostrarAnuncioInt();
    }

    /**
     * Builds 56 entries, in order. All of them use R.string.musculo_6. Indexes 0 to 13 come from
     * 14 est_ ids, and their string keys end with the same number as the id. Indexes 14 to 55 come
     * from 42 z ids, and their keys are numbered in sequence from _15 to _56.
     */
    private void  prepareWordsList() {

        // Index 0. The last four arguments are key strings built from a shared prefix, a field
        // word (Notas, Reps, Series, Peso) and the exercise number 07.
        Word word = new Word(Videos.est_07, R.string.est_07, R.string.musculo_6, "est_07.gif", R.string.Desc_est_07,
                "D5_M4_Est_5_Notas_07", "D5_M4_Est_5_Reps_07", "D5_M4_Est_5_Series_07", "D5_M4_Est_5_Peso_07");
        wordsList.add(word);

        Word word1 = new Word(Videos.est_28, R.string.est_28, R.string.musculo_6, "est_28.gif", R.string.Desc_est_28,
                "D5_M4_Est_5_Notas_28", "D5_M4_Est_5_Reps_28", "D5_M4_Est_5_Series_28", "D5_M4_Est_5_Peso_28");
        wordsList.add(word1);

        Word word2 = new Word(Videos.est_29, R.string.est_29, R.string.musculo_6, "est_29.gif", R.string.Desc_est_29,
                "D5_M4_Est_5_Notas_29", "D5_M4_Est_5_Reps_29", "D5_M4_Est_5_Series_29", "D5_M4_Est_5_Peso_29");
        wordsList.add(word2);

        Word word3 = new Word(Videos.est_33, R.string.est_33, R.string.musculo_6, "est_33.gif", R.string.Desc_est_33,
                "D5_M4_Est_5_Notas_33", "D5_M4_Est_5_Reps_33", "D5_M4_Est_5_Series_33", "D5_M4_Est_5_Peso_33");
        wordsList.add(word3);

        Word word4 = new Word(Videos.est_34, R.string.est_34, R.string.musculo_6, "est_34.gif", R.string.Desc_est_34,
                "D5_M4_Est_5_Notas_34", "D5_M4_Est_5_Reps_34", "D5_M4_Est_5_Series_34", "D5_M4_Est_5_Peso_34");
        wordsList.add(word4);

        Word word5 = new Word(Videos.est_35, R.string.est_35, R.string.musculo_6, "est_35.gif", R.string.Desc_est_35,
                "D5_M4_Est_5_Notas_35", "D5_M4_Est_5_Reps_35", "D5_M4_Est_5_Series_35", "D5_M4_Est_5_Peso_35");
        wordsList.add(word5);

        Word word6 = new Word(Videos.est_36, R.string.est_36, R.string.musculo_6, "est_36.gif", R.string.Desc_est_36,
                "D5_M4_Est_5_Notas_36", "D5_M4_Est_5_Reps_36", "D5_M4_Est_5_Series_36", "D5_M4_Est_5_Peso_36");
        wordsList.add(word6);

        Word word7 = new Word(Videos.est_37, R.string.est_37, R.string.musculo_6, "est_37.gif", R.string.Desc_est_37,
                "D5_M4_Est_5_Notas_37", "D5_M4_Est_5_Reps_37", "D5_M4_Est_5_Series_37", "D5_M4_Est_5_Peso_37");
        wordsList.add(word7);

        Word word8 = new Word(Videos.est_38, R.string.est_38, R.string.musculo_6, "est_38.gif", R.string.Desc_est_38,
                "D5_M4_Est_5_Notas_38", "D5_M4_Est_5_Reps_38", "D5_M4_Est_5_Series_38", "D5_M4_Est_5_Peso_38");
        wordsList.add(word8);

        Word word9 = new Word(Videos.est_43, R.string.est_43, R.string.musculo_6, "est_43.gif", R.string.Desc_est_43,
                "D5_M4_Est_5_Notas_43", "D5_M4_Est_5_Reps_43", "D5_M4_Est_5_Series_43", "D5_M4_Est_5_Peso_43");
        wordsList.add(word9);

        Word word10 = new Word(Videos.est_44, R.string.est_44, R.string.musculo_6, "est_44.gif", R.string.Desc_est_44,
                "D5_M4_Est_5_Notas_44", "D5_M4_Est_5_Reps_44", "D5_M4_Est_5_Series_44", "D5_M4_Est_5_Peso_44");
        wordsList.add(word10);

        Word word11 = new Word(Videos.est_56, R.string.est_56, R.string.musculo_6, "est_56.gif", R.string.Desc_est_56,
                "D5_M4_Est_5_Notas_56", "D5_M4_Est_5_Reps_56", "D5_M4_Est_5_Series_56", "D5_M4_Est_5_Peso_56");
        wordsList.add(word11);

        Word word12 = new Word(Videos.est_57, R.string.est_57, R.string.musculo_6, "est_57.gif", R.string.Desc_est_57,
                "D5_M4_Est_5_Notas_57", "D5_M4_Est_5_Reps_57", "D5_M4_Est_5_Series_57", "D5_M4_Est_5_Peso_57");
        wordsList.add(word12);

        // Index 13, the last est_ entry. Its keys use suffix 63, taken from the id rather than
        // from the position.
        Word word13 = new Word(Videos.est_63, R.string.est_63, R.string.musculo_6, "est_63.gif", R.string.Desc_est_63,
                "D5_M4_Est_5_Notas_63", "D5_M4_Est_5_Reps_63", "D5_M4_Est_5_Series_63", "D5_M4_Est_5_Peso_63");
        wordsList.add(word13);



        // Index 14, the first z entry. From here on the key prefix changes to "D5_M6_" and the
        // suffix counts upward by position: 14 + 1 = 15.
        Word word14 = new Word(Videos.z01, R.string.z01, R.string.musculo_6, "z01.gif", R.string.Desc_z01,
                "D5_M6_Notas_15", "D5_M6_Reps_15", "D5_M6_Series_15", "D5_M6_Peso_15");
        wordsList.add(word14);


        // Index 15 with suffix 16, keeping the rule that the suffix equals the index plus one for
        // every z entry.
        Word word15 = new Word(Videos.z07, R.string.z07, R.string.musculo_6, "z07.gif", R.string.Desc_z07,
                "D5_M6_Notas_16", "D5_M6_Reps_16", "D5_M6_Series_16", "D5_M6_Peso_16");
        wordsList.add(word15);


        Word word16 = new Word(Videos.z15, R.string.z15, R.string.musculo_6, "z15.gif", R.string.Desc_z15,
                "D5_M6_Notas_17", "D5_M6_Reps_17", "D5_M6_Series_17", "D5_M6_Peso_17");
        wordsList.add(word16);


        Word word17 = new Word(Videos.z19, R.string.z19, R.string.musculo_6, "z19.gif", R.string.Desc_z19,
                "D5_M6_Notas_18", "D5_M6_Reps_18", "D5_M6_Series_18", "D5_M6_Peso_18");
        wordsList.add(word17);


        Word word18 = new Word(Videos.z22, R.string.z22, R.string.musculo_6, "z22.gif", R.string.Desc_z22,
                "D5_M6_Notas_19", "D5_M6_Reps_19", "D5_M6_Series_19", "D5_M6_Peso_19");
        wordsList.add(word18);


        Word word19 = new Word(Videos.z32, R.string.z32, R.string.musculo_6, "z32.gif", R.string.Desc_z32,
                "D5_M6_Notas_20", "D5_M6_Reps_20", "D5_M6_Series_20", "D5_M6_Peso_20");
        wordsList.add(word19);


        Word word20 = new Word(Videos.z34, R.string.z34, R.string.musculo_6, "z34.gif", R.string.Desc_z34,
                "D5_M6_Notas_21", "D5_M6_Reps_21", "D5_M6_Series_21", "D5_M6_Peso_21");
        wordsList.add(word20);


        Word word21 = new Word(Videos.z41, R.string.z41, R.string.musculo_6, "z41.gif", R.string.Desc_z41,
                "D5_M6_Notas_22", "D5_M6_Reps_22", "D5_M6_Series_22", "D5_M6_Peso_22");
        wordsList.add(word21);


        Word word22 = new Word(Videos.z42, R.string.z42, R.string.musculo_6, "z42.gif", R.string.Desc_z42,
                "D5_M6_Notas_23", "D5_M6_Reps_23", "D5_M6_Series_23", "D5_M6_Peso_23");
        wordsList.add(word22);


        Word word23 = new Word(Videos.z43, R.string.z43, R.string.musculo_6, "z43.gif", R.string.Desc_z43,
                "D5_M6_Notas_24", "D5_M6_Reps_24", "D5_M6_Series_24", "D5_M6_Peso_24");
        wordsList.add(word23);


        Word word24 = new Word(Videos.z44, R.string.z44, R.string.musculo_6, "z44.gif", R.string.Desc_z44,
                "D5_M6_Notas_25", "D5_M6_Reps_25", "D5_M6_Series_25", "D5_M6_Peso_25");
        wordsList.add(word24);


        Word word25 = new Word(Videos.z48, R.string.z48, R.string.musculo_6, "z48.gif", R.string.Desc_z48,
                "D5_M6_Notas_26", "D5_M6_Reps_26", "D5_M6_Series_26", "D5_M6_Peso_26");
        wordsList.add(word25);


        Word word26 = new Word(Videos.z49, R.string.z49, R.string.musculo_6, "z49.gif", R.string.Desc_z49,
                "D5_M6_Notas_27", "D5_M6_Reps_27", "D5_M6_Series_27", "D5_M6_Peso_27");
        wordsList.add(word26);


        Word word27 = new Word(Videos.z52, R.string.z52, R.string.musculo_6, "z52.gif", R.string.Desc_z52,
                "D5_M6_Notas_28", "D5_M6_Reps_28", "D5_M6_Series_28", "D5_M6_Peso_28");
        wordsList.add(word27);


        // Index 28 with suffix 29, following the same index-plus-one rule for z entries.
        Word word28 = new Word(Videos.z53, R.string.z53, R.string.musculo_6, "z53.gif", R.string.Desc_z53,
                "D5_M6_Notas_29", "D5_M6_Reps_29", "D5_M6_Series_29", "D5_M6_Peso_29");
        wordsList.add(word28);


        Word word29 = new Word(Videos.z54, R.string.z54, R.string.musculo_6, "z54.gif", R.string.Desc_z54,
                "D5_M6_Notas_30", "D5_M6_Reps_30", "D5_M6_Series_30", "D5_M6_Peso_30");
        wordsList.add(word29);


        Word word30 = new Word(Videos.z56, R.string.z56, R.string.musculo_6, "z56.gif", R.string.Desc_z56,
                "D5_M6_Notas_31", "D5_M6_Reps_31", "D5_M6_Series_31", "D5_M6_Peso_31");
        wordsList.add(word30);


        Word word31 = new Word(Videos.z57, R.string.z57, R.string.musculo_6, "z57.gif", R.string.Desc_z57,
                "D5_M6_Notas_32", "D5_M6_Reps_32", "D5_M6_Series_32", "D5_M6_Peso_32");
        wordsList.add(word31);


        Word word32 = new Word(Videos.z59, R.string.z59, R.string.musculo_6, "z59.gif", R.string.Desc_z59,
                "D5_M6_Notas_33", "D5_M6_Reps_33", "D5_M6_Series_33", "D5_M6_Peso_33");
        wordsList.add(word32);


        Word word33 = new Word(Videos.z60, R.string.z60, R.string.musculo_6, "z60.gif", R.string.Desc_z60,
                "D5_M6_Notas_34", "D5_M6_Reps_34", "D5_M6_Series_34", "D5_M6_Peso_34");
        wordsList.add(word33);


        Word word34 = new Word(Videos.z61, R.string.z61, R.string.musculo_6, "z61.gif", R.string.Desc_z61,
                "D5_M6_Notas_35", "D5_M6_Reps_35", "D5_M6_Series_35", "D5_M6_Peso_35");
        wordsList.add(word34);


        Word word35 = new Word(Videos.z63, R.string.z63, R.string.musculo_6, "z63.gif", R.string.Desc_z63,
                "D5_M6_Notas_36", "D5_M6_Reps_36", "D5_M6_Series_36", "D5_M6_Peso_36");
        wordsList.add(word35);


        Word word36 = new Word(Videos.z64, R.string.z64, R.string.musculo_6, "z64.gif", R.string.Desc_z64,
                "D5_M6_Notas_37", "D5_M6_Reps_37", "D5_M6_Series_37", "D5_M6_Peso_37");
        wordsList.add(word36);


        Word word37 = new Word(Videos.z73, R.string.z73, R.string.musculo_6, "z73.gif", R.string.Desc_z73,
                "D5_M6_Notas_38", "D5_M6_Reps_38", "D5_M6_Series_38", "D5_M6_Peso_38");
        wordsList.add(word37);


        Word word38 = new Word(Videos.z75, R.string.z75, R.string.musculo_6, "z75.gif", R.string.Desc_z75,
                "D5_M6_Notas_39", "D5_M6_Reps_39", "D5_M6_Series_39", "D5_M6_Peso_39");
        wordsList.add(word38);


        Word word39 = new Word(Videos.z79, R.string.z79, R.string.musculo_6, "z79.gif", R.string.Desc_z79,
                "D5_M6_Notas_40", "D5_M6_Reps_40", "D5_M6_Series_40", "D5_M6_Peso_40");
        wordsList.add(word39);


        Word word40 = new Word(Videos.z83, R.string.z83, R.string.musculo_6, "z83.gif", R.string.Desc_z83,
                "D5_M6_Notas_41", "D5_M6_Reps_41", "D5_M6_Series_41", "D5_M6_Peso_41");
        wordsList.add(word40);


        Word word41 = new Word(Videos.z92, R.string.z92, R.string.musculo_6, "z92.gif", R.string.Desc_z92,
                "D5_M6_Notas_42", "D5_M6_Reps_42", "D5_M6_Series_42", "D5_M6_Peso_42");
        wordsList.add(word41);


        Word word42 = new Word(Videos.z93, R.string.z93, R.string.musculo_6, "z93.gif", R.string.Desc_z93,
                "D5_M6_Notas_43", "D5_M6_Reps_43", "D5_M6_Series_43", "D5_M6_Peso_43");
        wordsList.add(word42);


        Word word43 = new Word(Videos.z94, R.string.z94, R.string.musculo_6, "z94.gif", R.string.Desc_z94,
                "D5_M6_Notas_44", "D5_M6_Reps_44", "D5_M6_Series_44", "D5_M6_Peso_44");
        wordsList.add(word43);


        Word word44 = new Word(Videos.z95, R.string.z95, R.string.musculo_6, "z95.gif", R.string.Desc_z95,
                "D5_M6_Notas_45", "D5_M6_Reps_45", "D5_M6_Series_45", "D5_M6_Peso_45");
        wordsList.add(word44);


        Word word45 = new Word(Videos.z96, R.string.z96, R.string.musculo_6, "z96.gif", R.string.Desc_z96,
                "D5_M6_Notas_46", "D5_M6_Reps_46", "D5_M6_Series_46", "D5_M6_Peso_46");
        wordsList.add(word45);


        Word word46 = new Word(Videos.z97, R.string.z97, R.string.musculo_6, "z97.gif", R.string.Desc_z97,
                "D5_M6_Notas_47", "D5_M6_Reps_47", "D5_M6_Series_47", "D5_M6_Peso_47");
        wordsList.add(word46);


        Word word47 = new Word(Videos.z98, R.string.z98, R.string.musculo_6, "z98.gif", R.string.Desc_z98,
                "D5_M6_Notas_48", "D5_M6_Reps_48", "D5_M6_Series_48", "D5_M6_Peso_48");
        wordsList.add(word47);


        Word word48 = new Word(Videos.z99, R.string.z99, R.string.musculo_6, "z99.gif", R.string.Desc_z99,
                "D5_M6_Notas_49", "D5_M6_Reps_49", "D5_M6_Series_49", "D5_M6_Peso_49");
        wordsList.add(word48);


        // Index 49 with suffix 50; the key numbering continues by position, whatever the number in
        // the z id.
        Word word49 = new Word(Videos.z100, R.string.z100, R.string.musculo_6, "z100.gif", R.string.Desc_z100,
                "D5_M6_Notas_50", "D5_M6_Reps_50", "D5_M6_Series_50", "D5_M6_Peso_50");
        wordsList.add(word49);


        Word word50 = new Word(Videos.z101, R.string.z101, R.string.musculo_6, "z101.gif", R.string.Desc_z101,
                "D5_M6_Notas_51", "D5_M6_Reps_51", "D5_M6_Series_51", "D5_M6_Peso_51");
        wordsList.add(word50);


        Word word51 = new Word(Videos.z102, R.string.z102, R.string.musculo_6, "z102.gif", R.string.Desc_z102,
                "D5_M6_Notas_52", "D5_M6_Reps_52", "D5_M6_Series_52", "D5_M6_Peso_52");
        wordsList.add(word51);


        Word word52 = new Word(Videos.z103, R.string.z103, R.string.musculo_6, "z103.gif", R.string.Desc_z103,
                "D5_M6_Notas_53", "D5_M6_Reps_53", "D5_M6_Series_53", "D5_M6_Peso_53");
        wordsList.add(word52);


        Word word53 = new Word(Videos.z104, R.string.z104, R.string.musculo_6, "z104.gif", R.string.Desc_z104,
                "D5_M6_Notas_54", "D5_M6_Reps_54", "D5_M6_Series_54", "D5_M6_Peso_54");
        wordsList.add(word53);


        Word word54 = new Word(Videos.z105, R.string.z105, R.string.musculo_6, "z105.gif", R.string.Desc_z105,
                "D5_M6_Notas_55", "D5_M6_Reps_55", "D5_M6_Series_55", "D5_M6_Peso_55");
        wordsList.add(word54);


        // Index 55, the final entry and suffix 56, which leaves the list at 56 items. Adding an
        // entry here extends the valid tap positions to match.
        Word word55 = new Word(Videos.z106, R.string.z106, R.string.musculo_6, "z106.gif", R.string.Desc_z106,
                "D5_M6_Notas_56", "D5_M6_Reps_56", "D5_M6_Series_56", "D5_M6_Peso_56");
        wordsList.add(word55);

    }


    // Shows the interstitial ad only to users without a subscription or pro purchase
    private void mostrarAnuncioInt() {
        // Reads four flags from "MyPrfSplits": three subscription ids and one purchase id. The
        // value read under SubsActivity.biyearlyId is stored in quarterlySubs. Any flag set to
        // true is enough to skip the ad.
        boolean monthlySubs = getSubscribeItemValueFromPref(SubsActivity.monthlyId);
        boolean quarterlySubs = getSubscribeItemValueFromPref(SubsActivity.biyearlyId);
        boolean yearlySubs = getSubscribeItemValueFromPref(SubsActivity.yearlyId);
        boolean proSubs = getPurchaseItemValueFromPref(SubsActivity.proId);
        // For example, with the monthly flag false and the pro flag true, the condition is false,
        // so nothing is shown and no new ad is loaded.
        if (!monthlySubs && !quarterlySubs && !yearlySubs && !proSubs) {

            // The field is null while a load is pending, after a failed load, or right after an ad
            // has been shown.
            if (mInterstitialAd != null) {
                // Uses the fragment's host activity, so this call only works while the fragment is
                // attached.
                mInterstitialAd.show(getActivity());
                // Clearing the field right after showing keeps a second quick tap from showing the
                // same ad object again. The next ad can only be shown once the reload below has
                // finished.
                mInterstitialAd = null;
                // Starts a fresh load with a new AdRequest and the same ad unit id. It is only
                // reached after an ad has actually been shown, so each shown ad triggers at most
                // one new load.
                InterstitialAd.load(getContext(),getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                    }
                    // A failed reload leaves the field null. Later taps then skip both showing and
                    // reloading, until onCreateView loads an ad again.
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        mInterstitialAd = null;
                    }
                });
            }
        }
    }

}
