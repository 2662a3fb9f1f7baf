/*
 * Shows one day's exercises as a single-column list and, when one is tapped, passes its details to
 * WordActivity through a preferences file, then may show a full-screen interstitial ad.
 * onCreateView inflates the layout, starts ad setup and a first interstitial load, connects the
 * RecyclerAdapter6 with this fragment as click listener, then fills the list. itemClicked copies
 * the tapped Word's fields into "spWords", starts WordActivity and calls mostrarAnuncioInt. Ads
 * are skipped when any of four boolean flags in the "MyPrfSplits" file is true, and the
 * interstitial field is shared by the load callbacks and the show path.
 */
package stretching.stretch.splits.flexibilitytraining.MiRutina.Dia4;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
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

import stretching.stretch.splits.flexibilitytraining.MiRutina.Dia4.adapter.RecyclerAdapter6;
import stretching.stretch.splits.flexibilitytraining.MiRutina.model.Word;
import stretching.stretch.splits.flexibilitytraining.MiRutina.wordActivity.WordActivity;
import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Subs.SubsActivity;
import stretching.stretch.splits.flexibilitytraining.Videos;

/**
 * Implements RecyclerAdapter6.ClickListener so that taps on rows, registered through setListener
 * in onCreateView, arrive at itemClicked with the adapter position.
 */
public class MiRutina1Frag6 extends Fragment implements RecyclerAdapter6.ClickListener {
    /**
     * Null until a load callback delivers an ad, and null again right after one is shown or a load
     * fails; mostrarAnuncioInt shows an ad only when this field is non-null.
     */
    private InterstitialAd mInterstitialAd;
    RecyclerAdapter6 mRecyclerAdapter;
    /**
     * Its order defines the positions that itemClicked receives, so entries must not be reordered
     * without meaning to change which exercise a row opens.
     */
    private List<Word> wordsList;
    private RecyclerView mRecyclerView;
    private SharedPreferences mSharedPreferences;
    /**
     * Recreated on each click from mSharedPreferences rather than kept across clicks.
     */
    private SharedPreferences.Editor mEditor;

    /**
     * Mode 0 is the same value as Context.MODE_PRIVATE; this must run while the fragment is
     * attached, because getActivity() returns null otherwise.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrfSplits", 0);
    }

    /**
     * A key that was never written reads as false, so a user with no stored flags counts as not
     * subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String itemId) {
        return getPreferenceObject().getBoolean(itemId, false);
    }

    /**
     * Performs the same lookup in the same file as getSubscribeItemValueFromPref; only the item
     * ids passed in differ.
     */
    public boolean getPurchaseItemValueFromPref(String itemId) {
        return getPreferenceObject().getBoolean(itemId, false);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ejercicio_mirutina, container, false);

        //anuncios
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            // The initialization result is ignored, and the interstitial load below is started
            // without waiting for this callback.
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        // The load is asynchronous and repeats on every onCreateView; mInterstitialAd is set only
        // later, by a load callback, and cleared once shown.
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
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
        // The fields written in itemClicked go into this file, separate from the "MyPrfSplits"
        // file that holds the ad flags.
        mSharedPreferences = getActivity().getSharedPreferences("spWords", Context.MODE_PRIVATE);
        // A new list is created on each onCreateView, so rebuilding the view refills it from empty
        // instead of appending duplicate entries.
        wordsList = new ArrayList<>();
        mRecyclerView = (RecyclerView) view.findViewById(R.id.reciclador);
        mRecyclerAdapter = new RecyclerAdapter6(getContext(), wordsList);

        // Tells RecyclerView that changes to the adapter's contents do not change the
        // RecyclerView's own size, so it can skip relayout of itself on item changes.
        mRecyclerView.setHasFixedSize(true);

        mRecyclerAdapter.setListener(this);

        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // A span count of 1 lays the items out in one column, like a vertical list.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));

        mRecyclerView.setAdapter(mRecyclerAdapter);

        // Adds 34 entries (9 in the first group, 25 in the second), giving positions 0 to 33; this
        // runs before the view is returned and laid out.
        prepareWordsList();
        return view;

    }

    @Override
    public void itemClicked(View view, int position) {
        // The adapter position indexes wordsList directly: position 0 is est_10, position 8 is
        // est_68 and position 9 is z02.
        Word w = wordsList.get(position);

        int word = w.getWord();
        int pos = w.getPartOfSpeech();
        String gif = w.getGif();
        int texto = w.getTexto();
        String notas = w.getNotas();
        String video = w.getVideo();
        String reps = w.getReps();
        String series = w.getSeries();
        String peso = w.getPeso();

        // Every click writes the same nine keys, so each tap overwrites the previous selection and
        // only the last tapped exercise stays stored.
        mEditor = mSharedPreferences.edit();
        mEditor.putInt("word", word);
        mEditor.putInt("pos", pos);
        mEditor.putString("gif", gif);
        mEditor.putInt("texto", texto);
        mEditor.putString("notas", notas);
        mEditor.putString("video", video);
        mEditor.putString("reps", reps);
        mEditor.putString("series", series);
        mEditor.putString("peso", peso);
        // commit writes synchronously, so the values are stored before WordActivity is started on
        // the next line; its boolean result is not checked.
        mEditor.commit();

        startActivity(new Intent(getContext(), WordActivity.class));

        // Runs after startActivity, so any interstitial is shown from this fragment's activity
        // while the new activity is being launched.
        mostrarAnuncioInt();

    }

    /**
     * Each Word receives a video, a name string resource, the shared muscle resource musculo_13, a
     * GIF file name, a description resource and four strings returned later by getNotas, getReps,
     * getSeries and getPeso; itemClicked copies all of these into preferences unchanged.
     */
    private void prepareWordsList() {
        // In this first group the suffix of the four strings repeats the exercise number, for
        // example est_10 gets "D4_M6_Est_7_Notas_10" and est_68 gets "..._68".
        Word word = new Word(Videos.est_10, R.string.est_10, R.string.musculo_13, "est_10.gif", R.string.Desc_est_10,
                "D4_M6_Est_7_Notas_10", "D4_M6_Est_7_Reps_10", "D4_M6_Est_7_Series_10", "D4_M6_Est_7_Peso_10");
        wordsList.add(word);
        word = new Word(Videos.est_11, R.string.est_11, R.string.musculo_13, "est_11.gif", R.string.Desc_est_11,
                "D4_M6_Est_7_Notas_11", "D4_M6_Est_7_Reps_11", "D4_M6_Est_7_Series_11", "D4_M6_Est_7_Peso_11");
        wordsList.add(word);
        word = new Word(Videos.est_19, R.string.est_19, R.string.musculo_13, "est_19.gif", R.string.Desc_est_19,
                "D4_M6_Est_7_Notas_19", "D4_M6_Est_7_Reps_19", "D4_M6_Est_7_Series_19", "D4_M6_Est_7_Peso_19");
        wordsList.add(word);
        word = new Word(Videos.est_20, R.string.est_20, R.string.musculo_13, "est_20.gif", R.string.Desc_est_20,
                "D4_M6_Est_7_Notas_20", "D4_M6_Est_7_Reps_20", "D4_M6_Est_7_Series_20", "D4_M6_Est_7_Peso_20");
        wordsList.add(word);
        word = new Word(Videos.est_30, R.string.est_30, R.string.musculo_13, "est_30.gif", R.string.Desc_est_30,
                "D4_M6_Est_7_Notas_30", "D4_M6_Est_7_Reps_30", "D4_M6_Est_7_Series_30", "D4_M6_Est_7_Peso_30");
        wordsList.add(word);
        word = new Word(Videos.est_39, R.string.est_39, R.string.musculo_13, "est_39.gif", R.string.Desc_est_39,
                "D4_M6_Est_7_Notas_39", "D4_M6_Est_7_Reps_39", "D4_M6_Est_7_Series_39", "D4_M6_Est_7_Peso_39");
        wordsList.add(word);
        word = new Word(Videos.est_40, R.string.est_40, R.string.musculo_13, "est_40.gif", R.string.Desc_est_40,
                "D4_M6_Est_7_Notas_40", "D4_M6_Est_7_Reps_40", "D4_M6_Est_7_Series_40", "D4_M6_Est_7_Peso_40");
        wordsList.add(word);
        word = new Word(Videos.est_67, R.string.est_67, R.string.musculo_13, "est_67.gif", R.string.Desc_est_67,
                "D4_M6_Est_7_Notas_67", "D4_M6_Est_7_Reps_67", "D4_M6_Est_7_Series_67", "D4_M6_Est_7_Peso_67");
        wordsList.add(word);
        word = new Word(Videos.est_68, R.string.est_68, R.string.musculo_13, "est_68.gif", R.string.Desc_est_68,
                "D4_M6_Est_7_Notas_68", "D4_M6_Est_7_Reps_68", "D4_M6_Est_7_Series_68", "D4_M6_Est_7_Peso_68");
        wordsList.add(word);


        // In the second group the suffix runs in sequence from 14 to 38 regardless of the exercise
        // number: z02 gets "D4_M9_Notas_14", z03 gets "_15" and z105 gets "_38".
        word = new Word(Videos.z02, R.string.z02, R.string.musculo_13, "z02.gif", R.string.Desc_z02,
                "D4_M9_Notas_14", "D4_M9_Reps_14", "D4_M9_Series_14", "D4_M9_Peso_14");
        wordsList.add(word);
        word = new Word(Videos.z03, R.string.z03, R.string.musculo_13, "z03.gif", R.string.Desc_z03,
                "D4_M9_Notas_15", "D4_M9_Reps_15", "D4_M9_Series_15", "D4_M9_Peso_15");
        wordsList.add(word);
        word = new Word(Videos.z08, R.string.z08, R.string.musculo_13, "z08.gif", R.string.Desc_z08,
                "D4_M9_Notas_16", "D4_M9_Reps_16", "D4_M9_Series_16", "D4_M9_Peso_16");
        wordsList.add(word);
        word = new Word(Videos.z11, R.string.z11, R.string.musculo_13, "z11.gif", R.string.Desc_z11,
                "D4_M9_Notas_17", "D4_M9_Reps_17", "D4_M9_Series_17", "D4_M9_Peso_17");
        wordsList.add(word);
        word = new Word(Videos.z15, R.string.z15, R.string.musculo_13, "z15.gif", R.string.Desc_z15,
                "D4_M9_Notas_18", "D4_M9_Reps_18", "D4_M9_Series_18", "D4_M9_Peso_18");
        wordsList.add(word);
        word = new Word(Videos.z18, R.string.z18, R.string.musculo_13, "z18.gif", R.string.Desc_z18,
                "D4_M9_Notas_19", "D4_M9_Reps_19", "D4_M9_Series_19", "D4_M9_Peso_19");
        wordsList.add(word);
        word = new Word(Videos.z22, R.string.z22, R.string.musculo_13, "z22.gif", R.string.Desc_z22,
                "D4_M9_Notas_20", "D4_M9_Reps_20", "D4_M9_Series_20", "D4_M9_Peso_20");
        wordsList.add(word);
        word = new Word(Videos.z23, R.string.z23, R.string.musculo_13, "z23.gif", R.string.Desc_z23,
                "D4_M9_Notas_21", "D4_M9_Reps_21", "D4_M9_Series_21", "D4_M9_Peso_21");
        wordsList.add(word);
        word = new Word(Videos.z28, R.string.z28, R.string.musculo_13, "z28.gif", R.string.Desc_z28,
                "D4_M9_Notas_22", "D4_M9_Reps_22", "D4_M9_Series_22", "D4_M9_Peso_22");
        wordsList.add(word);
        word = new Word(Videos.z34, R.string.z34, R.string.musculo_13, "z34.gif", R.string.Desc_z34,
                "D4_M9_Notas_23", "D4_M9_Reps_23", "D4_M9_Series_23", "D4_M9_Peso_23");
        wordsList.add(word);
        word = new Word(Videos.z37, R.string.z37, R.string.musculo_13, "z37.gif", R.string.Desc_z37,
                "D4_M9_Notas_24", "D4_M9_Reps_24", "D4_M9_Series_24", "D4_M9_Peso_24");
        wordsList.add(word);
        word = new Word(Videos.z40, R.string.z40, R.string.musculo_13, "z40.gif", R.string.Desc_z40,
                "D4_M9_Notas_25", "D4_M9_Reps_25", "D4_M9_Series_25", "D4_M9_Peso_25");
        wordsList.add(word);
        word = new Word(Videos.z49, R.string.z49, R.string.musculo_13, "z49.gif", R.string.Desc_z49,
                "D4_M9_Notas_26", "D4_M9_Reps_26", "D4_M9_Series_26", "D4_M9_Peso_26");
        wordsList.add(word);
        word = new Word(Videos.z50, R.string.z50, R.string.musculo_13, "z50.gif", R.string.Desc_z50,
                "D4_M9_Notas_27", "D4_M9_Reps_27", "D4_M9_Series_27", "D4_M9_Peso_27");
        wordsList.add(word);
        word = new Word(Videos.z54, R.string.z54, R.string.musculo_13, "z54.gif", R.string.Desc_z54,
                "D4_M9_Notas_28", "D4_M9_Reps_28", "D4_M9_Series_28", "D4_M9_Peso_28");
        wordsList.add(word);
        word = new Word(Videos.z55, R.string.z55, R.string.musculo_13, "z55.gif", R.string.Desc_z55,
                "D4_M9_Notas_29", "D4_M9_Reps_29", "D4_M9_Series_29", "D4_M9_Peso_29");
        wordsList.add(word);
        word = new Word(Videos.z56, R.string.z56, R.string.musculo_13, "z56.gif", R.string.Desc_z56,
                "D4_M9_Notas_30", "D4_M9_Reps_30", "D4_M9_Series_30", "D4_M9_Peso_30");
        wordsList.add(word);
        word = new Word(Videos.z59, R.string.z59, R.string.musculo_13, "z59.gif", R.string.Desc_z59,
                "D4_M9_Notas_31", "D4_M9_Reps_31", "D4_M9_Series_31", "D4_M9_Peso_31");
        wordsList.add(word);
        word = new Word(Videos.z75, R.string.z75, R.string.musculo_13, "z75.gif", R.string.Desc_z75,
                "D4_M9_Notas_32", "D4_M9_Reps_32", "D4_M9_Series_32", "D4_M9_Peso_32");
        wordsList.add(word);
        word = new Word(Videos.z80, R.string.z80, R.string.musculo_13, "z80.gif", R.string.Desc_z80,
                "D4_M9_Notas_33", "D4_M9_Reps_33", "D4_M9_Series_33", "D4_M9_Peso_33");
        wordsList.add(word);
        word = new Word(Videos.z88, R.string.z88, R.string.musculo_13, "z88.gif", R.string.Desc_z88,
                "D4_M9_Notas_34", "D4_M9_Reps_34", "D4_M9_Series_34", "D4_M9_Peso_34");
        wordsList.add(word);
        word = new Word(Videos.z89, R.string.z89, R.string.musculo_13, "z89.gif", R.string.Desc_z89,
                "D4_M9_Notas_35", "D4_M9_Reps_35", "D4_M9_Series_35", "D4_M9_Peso_35");
        wordsList.add(word);
        word = new Word(Videos.z91, R.string.z91, R.string.musculo_13, "z91.gif", R.string.Desc_z91,
                "D4_M9_Notas_36", "D4_M9_Reps_36", "D4_M9_Series_36", "D4_M9_Peso_36");
        wordsList.add(word);
        word = new Word(Videos.z101, R.string.z101, R.string.musculo_13, "z101.gif", R.string.Desc_z101,
                "D4_M9_Notas_37", "D4_M9_Reps_37", "D4_M9_Series_37", "D4_M9_Peso_37");
        wordsList.add(word);
        word = new Word(Videos.z105, R.string.z105, R.string.musculo_13, "z105.gif", R.string.Desc_z105,
                "D4_M9_Notas_38", "D4_M9_Reps_38", "D4_M9_Series_38", "D4_M9_Peso_38");
        wordsList.add(word);


    }

    // Shows the interstitial only to users without a subscription or pro purchase
    private void mostrarAnuncioInt(){
        // The OR short-circuits, so the first true flag among the three subscription ids and the
        // pro id stops the checks, and the empty branch means no ad is shown.
        if (getSubscribeItemValueFromPref(SubsActivity.monthlyId) ||
                getSubscribeItemValueFromPref(SubsActivity.biyearlyId) ||
                getSubscribeItemValueFromPref(SubsActivity.yearlyId) ||
                getPurchaseItemValueFromPref(SubsActivity.proId)) {
        } else {
            // Null here means that no load has finished, the last load failed, or the previous ad
            // was already shown and its replacement is still loading; in each case this tap shows
            // nothing and no new load starts.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
                // Clearing the field before reloading keeps the same ad object from being shown on
                // the next tap while the replacement is still loading.
                mInterstitialAd = null;
                // Starts the next load right away with a fresh default request; its callbacks set
                // or clear mInterstitialAd the same way as the ones in onCreateView.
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
