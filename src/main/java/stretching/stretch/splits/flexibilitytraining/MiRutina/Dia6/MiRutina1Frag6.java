/*
 * Shows a fixed list of exercise entries in a single-column RecyclerView. Tapping a row copies
 * that entry's fields into the "spWords" preferences and opens WordActivity. It then shows an
 * interstitial ad, but only if no subscription or purchase flag is set in "MyPrfSplits". The list
 * is read by the position the adapter reports, so row order must match list order. The
 * mInterstitialAd field is shared by the asynchronous load callbacks and by mostrarAnuncioInt,
 * which reloads a fresh ad after each one is shown.
 */
package stretching.stretch.splits.flexibilitytraining.MiRutina.Dia6;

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

import stretching.stretch.splits.flexibilitytraining.MiRutina.Dia6.adapter.RecyclerAdapter6;
import stretching.stretch.splits.flexibilitytraining.MiRutina.model.Word;
import stretching.stretch.splits.flexibilitytraining.MiRutina.wordActivity.WordActivity;
import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Subs.SubsActivity;
import stretching.stretch.splits.flexibilitytraining.Videos;

/**
 * Registers itself as the adapter's click listener, so taps arrive in itemClicked with the row
 * position.
 */
public class MiRutina1Frag6 extends Fragment implements RecyclerAdapter6.ClickListener{

    /**
     * Filled once by prepareWordsList; the same list object is given to the adapter and indexed by
     * itemClicked.
     */
    private List<Word> wordsList;
    private RecyclerView mRecyclerView;
    RecyclerAdapter6 mRecyclerAdapter;
    /**
     * Points to the "spWords" file, which carries the tapped entry's fields to WordActivity.
     */
    private SharedPreferences mSharedPreferences;
    /**
     * Replaced with a fresh editor on every click rather than reused.
     */
    private SharedPreferences.Editor mEditor;
    /**
     * Mode 0 is the numeric value of Context.MODE_PRIVATE; getActivity() must be non-null, so this
     * only works while the fragment is attached.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrfSplits", 0);
    }
    /**
     * A key that was never stored reads as false, so a user with no saved flag counts as not
     * subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String sku) {
        return getPreferenceObject().getBoolean(sku, false);
    }
    /**
     * Reads exactly the same boolean lookup as getSubscribeItemValueFromPref; only the caller's
     * choice of sku differs.
     */
    public boolean getPurchaseItemValueFromPref(String sku) {
        return getPreferenceObject().getBoolean(sku, false);
    }



    /**
     * Starts the first ad load, wires the adapter and layout manager, and then fills the list,
     * before returning the inflated view.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_ejercicio_mirutina, container, false);

        //ADS
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        // The load finishes asynchronously; until onAdLoaded runs, mInterstitialAd stays null and
        // a tap shows no ad.
        InterstitialAd.load(getContext(),getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                    }
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // A failed load leaves the field null, and mostrarAnuncioInt then skips
                        // showing and does not retry.
                        mInterstitialAd = null;
                    }
                });


        mSharedPreferences = getActivity().getSharedPreferences("spWords", Context.MODE_PRIVATE);
        wordsList = new ArrayList<>();
        mRecyclerView = rootView.findViewById(R.id.reciclador);
        mRecyclerAdapter = new RecyclerAdapter6(getContext(),wordsList);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerAdapter.setListener(this);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // A span count of 1 gives one item per row, which is effectively a vertical list.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        mRecyclerView.setAdapter(mRecyclerAdapter);

        // Runs after the adapter is attached, so the adapter receives the list while it is still
        // empty and this call then fills that same object.
        prepareWordsList();

        return rootView;
    }


    @Override
    public void itemClicked(View view, int position) {
        // Position is the adapter index; it maps straight onto the order in which prepareWordsList
        // added entries.
        Word word = wordsList.get(position);
        int wordName = word.getWord();
        int partOfSpeech = word.getPartOfSpeech();
        String gif = word.getGif();
        int texto = word.getTexto();
        String notas = word.getNotas();
        String video = word.getVideo();
        String reps = word.getReps();
        String series = word.getSeries();
        String peso =  word.getPeso();

        // Every tap overwrites the same nine keys, so only the most recently tapped entry is ever
        // stored.
        mEditor = mSharedPreferences.edit();
        mEditor.putInt("word",wordName);
        mEditor.putInt("pos",partOfSpeech);
        mEditor.putString("gif",gif);
        mEditor.putInt("texto",texto);
        mEditor.putString("notas",notas);
        mEditor.putString("video",video);
        mEditor.putString("reps", reps);
        mEditor.putString("series", series);
        mEditor.putString("peso",peso);
        // commit() writes synchronously, so the values are on disk before WordActivity is started
        // on the next lines; its boolean result is ignored.
        mEditor.commit();

        Intent sendIntent = new Intent(getContext(),WordActivity.class);
        startActivity(sendIntent);

        //ADS

        mostrarAnuncioInt();
    }
    /**
     * Adds 34 entries in display order, and every one uses R.string.musculo_13 as its part of
     * speech. Inserting or reordering entries here changes which entry each row position opens.
     */
    private void prepareWordsList() {
        // The first nine entries use string keys suffixed with the exercise's own number, e.g.
        // est_10 pairs with "D6_M6_Est_7_Notas_10".
        Word word = new Word(Videos.est_10,R.string.est_10, R.string.musculo_13, "est_10.gif", R.string.Desc_est_10, "D6_M6_Est_7_Notas_10", "D6_M6_Est_7_Reps_10", "D6_M6_Est_7_Series_10", "D6_M6_Est_7_Peso_10");
        wordsList.add(word);

        word = new Word(Videos.est_11,R.string.est_11, R.string.musculo_13, "est_11.gif", R.string.Desc_est_11, "D6_M6_Est_7_Notas_11", "D6_M6_Est_7_Reps_11", "D6_M6_Est_7_Series_11", "D6_M6_Est_7_Peso_11");
        wordsList.add(word);

        word = new Word(Videos.est_19,R.string.est_19, R.string.musculo_13, "est_19.gif", R.string.Desc_est_19, "D6_M6_Est_7_Notas_19", "D6_M6_Est_7_Reps_19", "D6_M6_Est_7_Series_19", "D6_M6_Est_7_Peso_19");
        wordsList.add(word);

        word = new Word(Videos.est_20,R.string.est_20, R.string.musculo_13, "est_20.gif", R.string.Desc_est_20, "D6_M6_Est_7_Notas_20", "D6_M6_Est_7_Reps_20", "D6_M6_Est_7_Series_20", "D6_M6_Est_7_Peso_20");
        wordsList.add(word);

        word = new Word(Videos.est_30,R.string.est_30, R.string.musculo_13, "est_30.gif", R.string.Desc_est_30, "D6_M6_Est_7_Notas_30", "D6_M6_Est_7_Reps_30", "D6_M6_Est_7_Series_30", "D6_M6_Est_7_Peso_30");
        wordsList.add(word);

        word = new Word(Videos.est_39,R.string.est_39, R.string.musculo_13, "est_39.gif", R.string.Desc_est_39, "D6_M6_Est_7_Notas_39", "D6_M6_Est_7_Reps_39", "D6_M6_Est_7_Series_39", "D6_M6_Est_7_Peso_39");
        wordsList.add(word);


        word = new Word(Videos.est_40,R.string.est_40, R.string.musculo_13, "est_40.gif", R.string.Desc_est_40, "D6_M6_Est_7_Notas_40", "D6_M6_Est_7_Reps_40", "D6_M6_Est_7_Series_40", "D6_M6_Est_7_Peso_40");
        wordsList.add(word);

        word = new Word(Videos.est_67,R.string.est_67, R.string.musculo_13, "est_67.gif", R.string.Desc_est_67, "D6_M6_Est_7_Notas_67", "D6_M6_Est_7_Reps_67", "D6_M6_Est_7_Series_67", "D6_M6_Est_7_Peso_67");
        wordsList.add(word);

        word = new Word(Videos.est_68,R.string.est_68, R.string.musculo_13, "est_68.gif", R.string.Desc_est_68, "D6_M6_Est_7_Notas_68", "D6_M6_Est_7_Reps_68", "D6_M6_Est_7_Series_68", "D6_M6_Est_7_Peso_68");
        wordsList.add(word);


        // From here on the key suffixes run sequentially from 14 (z02) to 38 (z105) and are not
        // tied to the exercise number. A new entry therefore needs the next free number to avoid
        // sharing keys with another entry.
        word = new Word(Videos.z02,R.string.z02, R.string.musculo_13, "z02.gif", R.string.Desc_z02, "D6_M9_Notas_14", "D6_M9_Reps_14", "D6_M9_Series_14", "D6_M9_Peso_14");
        wordsList.add(word);

        word = new Word(Videos.z03,R.string.z03, R.string.musculo_13, "z03.gif", R.string.Desc_z03, "D6_M9_Notas_15", "D6_M9_Reps_15", "D6_M9_Series_15", "D6_M9_Peso_15");
        wordsList.add(word);

        word = new Word(Videos.z08,R.string.z08, R.string.musculo_13, "z08.gif", R.string.Desc_z08, "D6_M9_Notas_16", "D6_M9_Reps_16", "D6_M9_Series_16", "D6_M9_Peso_16");
        wordsList.add(word);

        word = new Word(Videos.z11,R.string.z11, R.string.musculo_13, "z11.gif", R.string.Desc_z11, "D6_M9_Notas_17", "D6_M9_Reps_17", "D6_M9_Series_17", "D6_M9_Peso_17");
        wordsList.add(word);

        word = new Word(Videos.z15,R.string.z15, R.string.musculo_13, "z15.gif", R.string.Desc_z15, "D6_M9_Notas_18", "D6_M9_Reps_18", "D6_M9_Series_18", "D6_M9_Peso_18");
        wordsList.add(word);

        word = new Word(Videos.z18,R.string.z18, R.string.musculo_13, "z18.gif", R.string.Desc_z18, "D6_M9_Notas_19", "D6_M9_Reps_19", "D6_M9_Series_19", "D6_M9_Peso_19");
        wordsList.add(word);

        word = new Word(Videos.z22,R.string.z22, R.string.musculo_13, "z22.gif", R.string.Desc_z22, "D6_M9_Notas_20", "D6_M9_Reps_20", "D6_M9_Series_20", "D6_M9_Peso_20");
        wordsList.add(word);

        word = new Word(Videos.z23,R.string.z23, R.string.musculo_13, "z23.gif", R.string.Desc_z23, "D6_M9_Notas_21", "D6_M9_Reps_21", "D6_M9_Series_21", "D6_M9_Peso_21");
        wordsList.add(word);

        word = new Word(Videos.z28,R.string.z28, R.string.musculo_13, "z28.gif", R.string.Desc_z28, "D6_M9_Notas_22", "D6_M9_Reps_22", "D6_M9_Series_22", "D6_M9_Peso_22");
        wordsList.add(word);

        word = new Word(Videos.z34,R.string.z34, R.string.musculo_13, "z34.gif", R.string.Desc_z34, "D6_M9_Notas_23", "D6_M9_Reps_23", "D6_M9_Series_23", "D6_M9_Peso_23");
        wordsList.add(word);

        word = new Word(Videos.z37,R.string.z37, R.string.musculo_13, "z37.gif", R.string.Desc_z37, "D6_M9_Notas_24", "D6_M9_Reps_24", "D6_M9_Series_24", "D6_M9_Peso_24");
        wordsList.add(word);

        word = new Word(Videos.z40,R.string.z40, R.string.musculo_13, "z40.gif", R.string.Desc_z40, "D6_M9_Notas_25", "D6_M9_Reps_25", "D6_M9_Series_25", "D6_M9_Peso_25");
        wordsList.add(word);

        word = new Word(Videos.z49,R.string.z49, R.string.musculo_13, "z49.gif", R.string.Desc_z49, "D6_M9_Notas_26", "D6_M9_Reps_26", "D6_M9_Series_26", "D6_M9_Peso_26");
        wordsList.add(word);

        word = new Word(Videos.z50,R.string.z50, R.string.musculo_13, "z50.gif", R.string.Desc_z50, "D6_M9_Notas_27", "D6_M9_Reps_27", "D6_M9_Series_27", "D6_M9_Peso_27");
        wordsList.add(word);

        word = new Word(Videos.z54,R.string.z54, R.string.musculo_13, "z54.gif", R.string.Desc_z54, "D6_M9_Notas_28", "D6_M9_Reps_28", "D6_M9_Series_28", "D6_M9_Peso_28");
        wordsList.add(word);

        word = new Word(Videos.z55,R.string.z55, R.string.musculo_13, "z55.gif", R.string.Desc_z55, "D6_M9_Notas_29", "D6_M9_Reps_29", "D6_M9_Series_29", "D6_M9_Peso_29");
        wordsList.add(word);

        word = new Word(Videos.z56,R.string.z56, R.string.musculo_13, "z56.gif", R.string.Desc_z56, "D6_M9_Notas_30", "D6_M9_Reps_30", "D6_M9_Series_30", "D6_M9_Peso_30");
        wordsList.add(word);

        word = new Word(Videos.z59,R.string.z59, R.string.musculo_13, "z59.gif", R.string.Desc_z59, "D6_M9_Notas_31", "D6_M9_Reps_31", "D6_M9_Series_31", "D6_M9_Peso_31");
        wordsList.add(word);

        word = new Word(Videos.z75,R.string.z75, R.string.musculo_13, "z75.gif", R.string.Desc_z75, "D6_M9_Notas_32", "D6_M9_Reps_32", "D6_M9_Series_32", "D6_M9_Peso_32");
        wordsList.add(word);

        word = new Word(Videos.z80,R.string.z80, R.string.musculo_13, "z80.gif", R.string.Desc_z80, "D6_M9_Notas_33", "D6_M9_Reps_33", "D6_M9_Series_33", "D6_M9_Peso_33");
        wordsList.add(word);

        word = new Word(Videos.z88,R.string.z88, R.string.musculo_13, "z88.gif", R.string.Desc_z88, "D6_M9_Notas_34", "D6_M9_Reps_34", "D6_M9_Series_34", "D6_M9_Peso_34");
        wordsList.add(word);

        word = new Word(Videos.z89,R.string.z89, R.string.musculo_13, "z89.gif", R.string.Desc_z89, "D6_M9_Notas_35", "D6_M9_Reps_35", "D6_M9_Series_35", "D6_M9_Peso_35");
        wordsList.add(word);

        word = new Word(Videos.z91,R.string.z91, R.string.musculo_13, "z91.gif", R.string.Desc_z91, "D6_M9_Notas_36", "D6_M9_Reps_36", "D6_M9_Series_36", "D6_M9_Peso_36");
        wordsList.add(word);

        word = new Word(Videos.z101,R.string.z101, R.string.musculo_13, "z101.gif", R.string.Desc_z101, "D6_M9_Notas_37", "D6_M9_Reps_37", "D6_M9_Series_37", "D6_M9_Peso_37");
        wordsList.add(word);

        word = new Word(Videos.z105,R.string.z105, R.string.musculo_13, "z105.gif", R.string.Desc_z105, "D6_M9_Notas_38", "D6_M9_Reps_38", "D6_M9_Series_38", "D6_M9_Peso_38");
        wordsList.add(word);

    }

    //ADS

    private InterstitialAd mInterstitialAd;
    /**
     * Shows an ad only when all four preference flags (monthly, biyearly, yearly and pro) are
     * false and an ad has already loaded. If any flag is true, nothing is shown and no new load
     * starts.
     */
    private void mostrarAnuncioInt(){
        if(!getSubscribeItemValueFromPref(SubsActivity.monthlyId) && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.yearlyId) && !getPurchaseItemValueFromPref(SubsActivity.proId)) {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
                // Cleared before the reload so the same ad object is never shown twice; taps made
                // before the new load completes show nothing.
                mInterstitialAd = null;
                // Starts preloading the next ad right away, so it is ready by a later tap. This
                // callback writes the same field as the one in onCreateView.
                InterstitialAd.load(getContext(),getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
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
