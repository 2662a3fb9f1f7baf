/*
 * A fragment shows a fixed list of exercises in a one-column RecyclerView. When a row is tapped,
 * it writes that exercise's fields into the "spWords" preferences and starts WordActivity.
 * Alongside this, it loads an interstitial ad when its view is created. After each tap it shows
 * the ad, but only when none of four subscription or purchase flags in the "MyPrfSplits"
 * preferences is set, and then loads the next ad. onCreateView sets up the list, the adapter and
 * the "spWords" handle, so it must have run before any tap can be handled.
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

import stretching.stretch.splits.flexibilitytraining.MiRutina.Dia4.adapter.RecyclerAdapter4;
import stretching.stretch.splits.flexibilitytraining.MiRutina.model.Word;
import stretching.stretch.splits.flexibilitytraining.MiRutina.wordActivity.WordActivity;
import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Subs.SubsActivity;
import stretching.stretch.splits.flexibilitytraining.Videos;

/**
 * Registers itself as the adapter's click listener in onCreateView, so row taps reach itemClicked
 * with the tapped row's index.
 */
public class MiRutina1Frag4 extends Fragment implements RecyclerAdapter4.ClickListener {
    RecyclerAdapter4 mRecyclerAdapter;
    /**
     * Handle on the "spWords" store, assigned in onCreateView; it is null until then, and
     * itemClicked dereferences it without a check.
     */
    private SharedPreferences mSharedPreferences;
    /**
     * Replaced by a fresh editor on every tap rather than kept between taps.
     */
    private SharedPreferences.Editor mEditor;
    private RecyclerView mRecyclerView;
    /**
     * The same list object is passed to the adapter, and tapped positions are used as indexes into
     * it, so its order is the on-screen order.
     */
    private List<Word> wordsList;

    /**
     * Opens the "MyPrfSplits" store in mode 0 (private); getActivity() is only non-null while the
     * fragment is attached, so callers must run while attached.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrfSplits", 0);
    }

    /**
     * Reads a boolean flag and yields false when the key has never been written.
     */
    public boolean getSubscribeItemValueFromPref(String key) {
        boolean value = getPreferenceObject().getBoolean(key, false);
        return value;
    }

    /**
     * Same read as the subscription lookup, against the same store; only the name differs, for
     * one-time purchase keys.
     */
    public boolean getPurchaseItemValueFromPref(String key) {
        boolean value = getPreferenceObject().getBoolean(key, false);
        return value;
    }


    /**
     * Holds a loaded, not-yet-shown ad; null before a load succeeds, after a failed load and right
     * after a show, and mostrarAnuncioInt treats null as "nothing to show".
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public MiRutina1Frag4() {
    }

    /**
     * Runs on every view creation, so a new ad load is started and the word list is rebuilt each
     * time the view is recreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_ejercicio_mirutina, container, false);

        // The completion callback is empty and the ad load below does not wait for it; both are
        // started back to back.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        // The load is asynchronous: the field stays null until onAdLoaded runs, so a tap before
        // that shows no ad.
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Clearing the field on failure makes mostrarAnuncioInt skip the show; no
                        // retry is scheduled here.
                        mInterstitialAd = null;
                    }
                });

        // A separate store from "MyPrfSplits"; the tap handler writes the chosen exercise's fields
        // here.
        mSharedPreferences = getActivity().getSharedPreferences("spWords", Context.MODE_PRIVATE);
        // A new list each time the view is created, so prepareWordsList below never appends onto
        // an earlier set of entries.
        wordsList = new ArrayList<>();
        mRecyclerView = view.findViewById(R.id.reciclador);
        // The adapter is built while the list is still empty; the entries are added at the end of
        // onCreateView.
        mRecyclerAdapter = new RecyclerAdapter4(getContext(), wordsList);
        mRecyclerView.setHasFixedSize(true);

        mRecyclerAdapter.setListener(this);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // A grid with a span count of 1 lays items out as a single vertical column.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        mRecyclerView.setAdapter(mRecyclerAdapter);

        // Fills the list after the adapter was given it and before the view is returned; no notify
        // call follows, so the rows come from the list's contents when the RecyclerView is first
        // laid out.
        prepareWordsList();
        return view;

    }

    /**
     * The position comes from the adapter and indexes wordsList directly; a position outside 0 to
     * 55 would throw IndexOutOfBoundsException from get.
     */
    @Override
    public void itemClicked(View view, int position) {
        Word word = wordsList.get(position);
        int id = word.getWord();
        int pos = word.getPartOfSpeech();
        String gif = word.getGif();
        int texto = word.getTexto();
        String textNotas = word.getNotas();
        String video = word.getVideo();
        String reps = word.getReps();
        String series = word.getSeries();
        String pesos = word.getPeso();

        // The same nine keys are overwritten on every tap, so the store only ever holds the most
        // recently tapped exercise.
        mEditor = mSharedPreferences.edit();
        mEditor.putInt("word", id);
        mEditor.putInt("pos", pos);
        mEditor.putString("gif", gif);
        mEditor.putInt("texto", texto);
        mEditor.putString("notas", textNotas);
        mEditor.putString("video", video);
        mEditor.putString("reps", reps);
        mEditor.putString("series", series);
        mEditor.putString("peso", pesos);
        // commit writes synchronously, so the values are stored before startActivity runs on the
        // next line.
        mEditor.commit();
        startActivity(new Intent(getContext(), WordActivity.class));

        // The ad is shown after the activity start is requested, so it appears on top of the newly
        // started screen.
        mostrarAnuncioInt();
    }


    /**
     * Appends 56 exercises in display order, 14 "est" entries followed by 42 "z" entries, all with
     * the same muscle string, R.string.musculo_6. Each call passes, in order, a Videos constant, a
     * name string resource, that muscle resource, a gif file name, a description resource and four
     * literal strings. The literal strings follow a Notas, Reps, Series, Peso pattern.
     */
    private void prepareWordsList() {
        // The "est" entries use a D4_M4_Est_5 prefix whose numeric suffix matches the exercise
        // number, for example est_28 gets the suffix 28.
        Word word = new Word(Videos.est_07,R.string.est_07, R.string.musculo_6,"est_07.gif", R.string.Desc_est_07,
                "D4_M4_Est_5_Notas_07", "D4_M4_Est_5_Reps_07", "D4_M4_Est_5_Series_07", "D4_M4_Est_5_Peso_07");
        wordsList.add(word);

        word = new Word(Videos.est_28,R.string.est_28, R.string.musculo_6,"est_28.gif",R.string.Desc_est_28,
                "D4_M4_Est_5_Notas_28", "D4_M4_Est_5_Reps_28", "D4_M4_Est_5_Series_28", "D4_M4_Est_5_Peso_28");
        wordsList.add(word);

        word = new Word(Videos.est_29,R.string.est_29, R.string.musculo_6,"est_29.gif",R.string.Desc_est_29,
                "D4_M4_Est_5_Notas_29", "D4_M4_Est_5_Reps_29", "D4_M4_Est_5_Series_29", "D4_M4_Est_5_Peso_29");
        wordsList.add(word);

        word = new Word(Videos.est_33,R.string.est_33, R.string.musculo_6,"est_33.gif",R.string.Desc_est_33,
                "D4_M4_Est_5_Notas_33", "D4_M4_Est_5_Reps_33", "D4_M4_Est_5_Series_33", "D4_M4_Est_5_Peso_33");
        wordsList.add(word);

        word = new Word(Videos.est_34,R.string.est_34, R.string.musculo_6,"est_34.gif",R.string.Desc_est_34,
                "D4_M4_Est_5_Notas_34", "D4_M4_Est_5_Reps_34", "D4_M4_Est_5_Series_34", "D4_M4_Est_5_Peso_34");
        wordsList.add(word);

        word = new Word(Videos.est_35,R.string.est_35, R.string.musculo_6,"est_35.gif",R.string.Desc_est_35,
                "D4_M4_Est_5_Notas_35", "D4_M4_Est_5_Reps_35", "D4_M4_Est_5_Series_35", "D4_M4_Est_5_Peso_35");
        wordsList.add(word);

        word = new Word(Videos.est_36,R.string.est_36, R.string.musculo_6,"est_36.gif",R.string.Desc_est_36,
                "D4_M4_Est_5_Notas_36", "D4_M4_Est_5_Reps_36", "D4_M4_Est_5_Series_36", "D4_M4_Est_5_Peso_36");
        wordsList.add(word);

        word = new Word(Videos.est_37,R.string.est_37, R.string.musculo_6,"est_37.gif",R.string.Desc_est_37,
                "D4_M4_Est_5_Notas_37", "D4_M4_Est_5_Reps_37", "D4_M4_Est_5_Series_37", "D4_M4_Est_5_Peso_37");
        wordsList.add(word);

        word = new Word(Videos.est_38,R.string.est_38, R.string.musculo_6,"est_38.gif",R.string.Desc_est_38,
                "D4_M4_Est_5_Notas_38", "D4_M4_Est_5_Reps_38", "D4_M4_Est_5_Series_38", "D4_M4_Est_5_Peso_38");
        wordsList.add(word);

        word = new Word(Videos.est_43,R.string.est_43, R.string.musculo_6,"est_43.gif",R.string.Desc_est_43,
                "D4_M4_Est_5_Notas_43", "D4_M4_Est_5_Reps_43", "D4_M4_Est_5_Series_43", "D4_M4_Est_5_Peso_43");
        wordsList.add(word);

        word = new Word(Videos.est_44,R.string.est_44, R.string.musculo_6,"est_44.gif",R.string.Desc_est_44,
                "D4_M4_Est_5_Notas_44", "D4_M4_Est_5_Reps_44", "D4_M4_Est_5_Series_44", "D4_M4_Est_5_Peso_44");
        wordsList.add(word);

        word = new Word(Videos.est_56,R.string.est_56, R.string.musculo_6,"est_56.gif",R.string.Desc_est_56,
                "D4_M4_Est_5_Notas_56", "D4_M4_Est_5_Reps_56", "D4_M4_Est_5_Series_56", "D4_M4_Est_5_Peso_56");
        wordsList.add(word);

        word = new Word(Videos.est_57,R.string.est_57, R.string.musculo_6,"est_57.gif",R.string.Desc_est_57,
                "D4_M4_Est_5_Notas_57", "D4_M4_Est_5_Reps_57", "D4_M4_Est_5_Series_57", "D4_M4_Est_5_Peso_57");
        wordsList.add(word);

        word = new Word(Videos.est_63,R.string.est_63, R.string.musculo_6,"est_63.gif",R.string.Desc_est_63,
                "D4_M4_Est_5_Notas_63", "D4_M4_Est_5_Reps_63", "D4_M4_Est_5_Series_63", "D4_M4_Est_5_Peso_63");
        wordsList.add(word);

        // From here the strings switch to a D4_M6 prefix with a counter running from 15 to 56 in
        // list order, unrelated to the z number; for example z01 gets 15 and z07 gets 16. The
        // strings are literal rather than computed from position, so moving an entry keeps its
        // strings.
        word = new Word(Videos.z01,R.string.z01, R.string.musculo_6,"z01.gif", R.string.Desc_z01,
                "D4_M6_Notas_15", "D4_M6_Reps_15", "D4_M6_Series_15", "D4_M6_Peso_15");
        wordsList.add(word);

        word = new Word(Videos.z07,R.string.z07, R.string.musculo_6,"z07.gif", R.string.Desc_z07,
                "D4_M6_Notas_16", "D4_M6_Reps_16", "D4_M6_Series_16", "D4_M6_Peso_16");
        wordsList.add(word);

        word = new Word(Videos.z15,R.string.z15, R.string.musculo_6,"z15.gif", R.string.Desc_z15,
                "D4_M6_Notas_17", "D4_M6_Reps_17", "D4_M6_Series_17", "D4_M6_Peso_17");
        wordsList.add(word);

        word = new Word(Videos.z19,R.string.z19, R.string.musculo_6,"z19.gif", R.string.Desc_z19,
                "D4_M6_Notas_18", "D4_M6_Reps_18", "D4_M6_Series_18", "D4_M6_Peso_18");
        wordsList.add(word);

        word = new Word(Videos.z22,R.string.z22, R.string.musculo_6,"z22.gif", R.string.Desc_z22,
                "D4_M6_Notas_19", "D4_M6_Reps_19", "D4_M6_Series_19", "D4_M6_Peso_19");
        wordsList.add(word);

        word = new Word(Videos.z32,R.string.z32, R.string.musculo_6,"z32.gif", R.string.Desc_z32,
                "D4_M6_Notas_20", "D4_M6_Reps_20", "D4_M6_Series_20", "D4_M6_Peso_20");
        wordsList.add(word);

        word = new Word(Videos.z34,R.string.z34, R.string.musculo_6,"z34.gif", R.string.Desc_z34,
                "D4_M6_Notas_21", "D4_M6_Reps_21", "D4_M6_Series_21", "D4_M6_Peso_21");
        wordsList.add(word);

        word = new Word(Videos.z41,R.string.z41, R.string.musculo_6,"z41.gif", R.string.Desc_z41,
                "D4_M6_Notas_22", "D4_M6_Reps_22", "D4_M6_Series_22", "D4_M6_Peso_22");
        wordsList.add(word);

        word = new Word(Videos.z42,R.string.z42, R.string.musculo_6,"z42.gif", R.string.Desc_z42,
                "D4_M6_Notas_23", "D4_M6_Reps_23", "D4_M6_Series_23", "D4_M6_Peso_23");
        wordsList.add(word);

        word = new Word(Videos.z43,R.string.z43, R.string.musculo_6,"z43.gif", R.string.Desc_z43,
                "D4_M6_Notas_24", "D4_M6_Reps_24", "D4_M6_Series_24", "D4_M6_Peso_24");
        wordsList.add(word);

        word = new Word(Videos.z44,R.string.z44, R.string.musculo_6,"z44.gif", R.string.Desc_z44,
                "D4_M6_Notas_25", "D4_M6_Reps_25", "D4_M6_Series_25", "D4_M6_Peso_25");
        wordsList.add(word);

        word = new Word(Videos.z48,R.string.z48, R.string.musculo_6,"z48.gif", R.string.Desc_z48,
                "D4_M6_Notas_26", "D4_M6_Reps_26", "D4_M6_Series_26", "D4_M6_Peso_26");
        wordsList.add(word);

        word = new Word(Videos.z49,R.string.z49, R.string.musculo_6,"z49.gif", R.string.Desc_z49,
                "D4_M6_Notas_27", "D4_M6_Reps_27", "D4_M6_Series_27", "D4_M6_Peso_27");
        wordsList.add(word);

        word = new Word(Videos.z52,R.string.z52, R.string.musculo_6,"z52.gif", R.string.Desc_z52,
                "D4_M6_Notas_28", "D4_M6_Reps_28", "D4_M6_Series_28", "D4_M6_Peso_28");
        wordsList.add(word);

        word = new Word(Videos.z53,R.string.z53, R.string.musculo_6,"z53.gif", R.string.Desc_z53,
                "D4_M6_Notas_29", "D4_M6_Reps_29", "D4_M6_Series_29", "D4_M6_Peso_29");
        wordsList.add(word);

        word = new Word(Videos.z54,R.string.z54, R.string.musculo_6,"z54.gif", R.string.Desc_z54,
                "D4_M6_Notas_30", "D4_M6_Reps_30", "D4_M6_Series_30", "D4_M6_Peso_30");
        wordsList.add(word);

        word = new Word(Videos.z56,R.string.z56, R.string.musculo_6,"z56.gif", R.string.Desc_z56,
                "D4_M6_Notas_31", "D4_M6_Reps_31", "D4_M6_Series_31", "D4_M6_Peso_31");
        wordsList.add(word);

        word = new Word(Videos.z57,R.string.z57, R.string.musculo_6,"z57.gif", R.string.Desc_z57,
                "D4_M6_Notas_32", "D4_M6_Reps_32", "D4_M6_Series_32", "D4_M6_Peso_32");
        wordsList.add(word);

        word = new Word(Videos.z59,R.string.z59, R.string.musculo_6,"z59.gif", R.string.Desc_z59,
                "D4_M6_Notas_33", "D4_M6_Reps_33", "D4_M6_Series_33", "D4_M6_Peso_33");
        wordsList.add(word);

        word = new Word(Videos.z60,R.string.z60, R.string.musculo_6,"z60.gif", R.string.Desc_z60,
                "D4_M6_Notas_34", "D4_M6_Reps_34", "D4_M6_Series_34", "D4_M6_Peso_34");
        wordsList.add(word);

        word = new Word(Videos.z61,R.string.z61, R.string.musculo_6,"z61.gif", R.string.Desc_z61,
                "D4_M6_Notas_35", "D4_M6_Reps_35", "D4_M6_Series_35", "D4_M6_Peso_35");
        wordsList.add(word);

        word = new Word(Videos.z63,R.string.z63, R.string.musculo_6,"z63.gif", R.string.Desc_z63,
                "D4_M6_Notas_36", "D4_M6_Reps_36", "D4_M6_Series_36", "D4_M6_Peso_36");
        wordsList.add(word);

        word = new Word(Videos.z64,R.string.z64, R.string.musculo_6,"z64.gif", R.string.Desc_z64,
                "D4_M6_Notas_37", "D4_M6_Reps_37", "D4_M6_Series_37", "D4_M6_Peso_37");
        wordsList.add(word);

        word = new Word(Videos.z73,R.string.z73, R.string.musculo_6,"z73.gif", R.string.Desc_z73,
                "D4_M6_Notas_38", "D4_M6_Reps_38", "D4_M6_Series_38", "D4_M6_Peso_38");
        wordsList.add(word);

        word = new Word(Videos.z75,R.string.z75, R.string.musculo_6,"z75.gif", R.string.Desc_z75,
                "D4_M6_Notas_39", "D4_M6_Reps_39", "D4_M6_Series_39", "D4_M6_Peso_39");
        wordsList.add(word);

        word = new Word(Videos.z79,R.string.z79, R.string.musculo_6,"z79.gif", R.string.Desc_z79,
                "D4_M6_Notas_40", "D4_M6_Reps_40", "D4_M6_Series_40", "D4_M6_Peso_40");
        wordsList.add(word);

        word = new Word(Videos.z83,R.string.z83, R.string.musculo_6,"z83.gif", R.string.Desc_z83,
                "D4_M6_Notas_41", "D4_M6_Reps_41", "D4_M6_Series_41", "D4_M6_Peso_41");
        wordsList.add(word);

        word = new Word(Videos.z92,R.string.z92, R.string.musculo_6,"z92.gif", R.string.Desc_z92,
                "D4_M6_Notas_42", "D4_M6_Reps_42", "D4_M6_Series_42", "D4_M6_Peso_42");
        wordsList.add(word);

        word = new Word(Videos.z93,R.string.z93, R.string.musculo_6,"z93.gif", R.string.Desc_z93,
                "D4_M6_Notas_43", "D4_M6_Reps_43", "D4_M6_Series_43", "D4_M6_Peso_43");
        wordsList.add(word);

        word = new Word(Videos.z94,R.string.z94, R.string.musculo_6,"z94.gif", R.string.Desc_z94,
                "D4_M6_Notas_44", "D4_M6_Reps_44", "D4_M6_Series_44", "D4_M6_Peso_44");
        wordsList.add(word);

        word = new Word(Videos.z95,R.string.z95, R.string.musculo_6,"z95.gif", R.string.Desc_z95,
                "D4_M6_Notas_45", "D4_M6_Reps_45", "D4_M6_Series_45", "D4_M6_Peso_45");
        wordsList.add(word);

        word = new Word(Videos.z96,R.string.z96, R.string.musculo_6,"z96.gif", R.string.Desc_z96,
                "D4_M6_Notas_46", "D4_M6_Reps_46", "D4_M6_Series_46", "D4_M6_Peso_46");
        wordsList.add(word);

        word = new Word(Videos.z97,R.string.z97, R.string.musculo_6,"z97.gif", R.string.Desc_z97,
                "D4_M6_Notas_47", "D4_M6_Reps_47", "D4_M6_Series_47", "D4_M6_Peso_47");
        wordsList.add(word);

        word = new Word(Videos.z98,R.string.z98, R.string.musculo_6,"z98.gif", R.string.Desc_z98,
                "D4_M6_Notas_48", "D4_M6_Reps_48", "D4_M6_Series_48", "D4_M6_Peso_48");
        wordsList.add(word);

        word = new Word(Videos.z99,R.string.z99, R.string.musculo_6,"z99.gif", R.string.Desc_z99,
                "D4_M6_Notas_49", "D4_M6_Reps_49", "D4_M6_Series_49", "D4_M6_Peso_49");
        wordsList.add(word);

        word = new Word(Videos.z100,R.string.z100, R.string.musculo_6,"z100.gif", R.string.Desc_z100,
                "D4_M6_Notas_50", "D4_M6_Reps_50", "D4_M6_Series_50", "D4_M6_Peso_50");
        wordsList.add(word);

        word = new Word(Videos.z101,R.string.z101, R.string.musculo_6,"z101.gif", R.string.Desc_z101,
                "D4_M6_Notas_51", "D4_M6_Reps_51", "D4_M6_Series_51", "D4_M6_Peso_51");
        wordsList.add(word);

        word = new Word(Videos.z102,R.string.z102, R.string.musculo_6,"z102.gif", R.string.Desc_z102,
                "D4_M6_Notas_52", "D4_M6_Reps_52", "D4_M6_Series_52", "D4_M6_Peso_52");
        wordsList.add(word);

        word = new Word(Videos.z103,R.string.z103, R.string.musculo_6,"z103.gif", R.string.Desc_z103,
                "D4_M6_Notas_53", "D4_M6_Reps_53", "D4_M6_Series_53", "D4_M6_Peso_53");
        wordsList.add(word);

        word = new Word(Videos.z104,R.string.z104, R.string.musculo_6,"z104.gif", R.string.Desc_z104,
                "D4_M6_Notas_54", "D4_M6_Reps_54", "D4_M6_Series_54", "D4_M6_Peso_54");
        wordsList.add(word);

        word = new Word(Videos.z105,R.string.z105, R.string.musculo_6,"z105.gif", R.string.Desc_z105,
                "D4_M6_Notas_55", "D4_M6_Reps_55", "D4_M6_Series_55", "D4_M6_Peso_55");
        wordsList.add(word);

        // Last entry, with counter 56; any new exercise goes after it or in its chosen display
        // slot.
        word = new Word(Videos.z106,R.string.z106, R.string.musculo_6,"z106.gif", R.string.Desc_z106,
                "D4_M6_Notas_56", "D4_M6_Reps_56", "D4_M6_Series_56", "D4_M6_Peso_56");
        wordsList.add(word);

    }

    /**
     * Shows an ad only when all four flags read false, and a missing key counts as false. For
     * example, if only the yearly key is true, the whole block is skipped and the loaded ad is
     * kept for later. If the ad field is null, nothing is shown and no new load starts here.
     */
    private void mostrarAnuncioInt() {
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.yearlyId) &&
                !getPurchaseItemValueFromPref(SubsActivity.proId)) {
            if (mInterstitialAd != null) {
                // show needs the host activity, so this path must run while the fragment is
                // attached.
                mInterstitialAd.show(getActivity());
                // Clearing the field right after showing keeps the same ad from being shown again
                // on the next tap while the replacement load is still pending.
                mInterstitialAd = null;
                // Starts loading the next ad straight away with a fresh request; as in
                // onCreateView, the field is filled only when this load succeeds.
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
