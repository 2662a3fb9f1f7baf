/*
 * Shows a fixed list of 34 exercise entries in a one-column RecyclerView and reacts to taps by
 * copying the tapped entry's fields into the "spWords" preferences before starting WordActivity.
 * onCreateView must run first: it opens that preferences store, builds the list and adapter, and
 * starts loading an interstitial ad. After each tap, mostrarAnuncioInt shows the loaded ad only
 * when none of four subscription or purchase flags in the "MyPrfSplits" store is set, then clears
 * it and loads a new one. The ad field is shared between the load callbacks and the tap path.
 */
package stretching.stretch.splits.flexibilitytraining.MiRutina.Dia7;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

import stretching.stretch.splits.flexibilitytraining.MiRutina.Dia7.adapter.RecyclerAdapter6;
import stretching.stretch.splits.flexibilitytraining.MiRutina.model.Word;
import stretching.stretch.splits.flexibilitytraining.MiRutina.wordActivity.WordActivity;
import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Subs.SubsActivity;
import stretching.stretch.splits.flexibilitytraining.Videos;

public class MiRutina1Frag6 extends Fragment implements RecyclerAdapter6.ClickListener {

    /**
     * Built over wordsList in onCreateView and given this fragment as its click listener, so taps
     * arrive in itemClicked.
     */
    RecyclerAdapter6 mRecyclerAdapter;
    private RecyclerView mRecyclerView;
    /**
     * The order of the adds in prepareWordsList fixes which entry each position maps to, because
     * itemClicked uses the clicked position as a direct index into this list.
     */
    private List<Word> wordsList;
    /**
     * Opened only in onCreateView, so itemClicked relies on the view having been created before
     * any tap.
     */
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;
    /**
     * Null until a load succeeds, and set back to null after a failed load or once the ad has been
     * shown, so a non-null value means an ad ready to show.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Mode 0 is the same value as Context.MODE_PRIVATE; this store is separate from the "spWords"
     * store used for the tapped entry.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrfSplits", 0);
    }
    /**
     * A missing key reads as false, so a user with no stored flag is treated as not subscribed and
     * gets ads.
     */
    public boolean getSubscribeItemValueFromPref(String key){
        return getPreferenceObject().getBoolean(key, false);
    }
    /**
     * Reads the same store with the same false default as the subscription check; only the key
     * passed in differs.
     */
    public boolean getPurchaseItemValueFromPref(String key){
        return getPreferenceObject().getBoolean(key, false);
    }


    /**
     * Inflates the list layout, starts the ad load and wires the RecyclerView, then fills the list
     * before the view is returned.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View myView = inflater.inflate(R.layout.fragment_ejercicio_mirutina, container, false);

        // The empty completion callback means nothing waits for initialization; the load below
        // starts right after this call.
        MobileAds.initialize(getContext(),
                new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                    }
                });

        AdRequest adRequest = new AdRequest.Builder().build();

        // The load is asynchronous, so mInterstitialAd stays null until onAdLoaded runs; a tap
        // before then shows no ad.
        InterstitialAd.load(getContext(),
                getResources().getString(R.string.interstitial_ad_unit_id),
                adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        mInterstitialAd = null;
                    }
                });


        // Holds the fields of the last tapped entry; each tap overwrites every key written in
        // itemClicked.
        mSharedPreferences = getActivity().getSharedPreferences("spWords", Context
                .MODE_PRIVATE);


        wordsList = new ArrayList<>();

        // setHasFixedSize tells the RecyclerView that content changes do not change its own size.
        mRecyclerView = (RecyclerView) myView.findViewById(R.id.reciclador);
        mRecyclerAdapter = new RecyclerAdapter6(getContext(), wordsList);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerAdapter.setListener(this);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // A span count of 1 makes the grid a single-column list.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        mRecyclerView.setAdapter(mRecyclerAdapter);


        // Runs after setAdapter, on the same list object that was passed to the adapter's
        // constructor.
        prepareWordsList();

        return myView;


    }

    /**
     * Reads every field of the tapped entry and writes each one under a fixed key in "spWords".
     * commit writes synchronously, so the values are stored before the activity is started. For
     * example, tapping position 9 stores the values built from Videos.z02, "z02.gif" and
     * "D7_M9_Notas_14".
     */
    @Override
    public void itemClicked(View view, int position) {

        // Throws if the position lies outside 0 to 33, the range filled by prepareWordsList.
        Word word = wordsList.get(position);
        int word_id = word.getWord();
        int pos = word.getPartOfSpeech();
        String gif = word.getGif();
        int txt = word.getTexto();
        String notas = word.getNotas();
        String vid = word.getVideo();
        String rep = word.getReps();
        String ser = word.getSeries();
        String pes = word.getPeso();

        // A new editor is taken on each tap; getting it here keeps one editor per write.
        mEditor = mSharedPreferences.edit();
        mEditor.putInt("word", word_id);
        mEditor.putInt("pos", pos);
        mEditor.putString("gif", gif);
        mEditor.putInt("texto", txt);
        mEditor.putString("notas", notas);
        mEditor.putString("video", vid);
        mEditor.putString("reps", rep);
        mEditor.putString("series", ser);
        mEditor.putString("peso", pes);
        mEditor.commit();
        Intent intent = new Intent(getContext(), WordActivity.class);
        startActivity(intent);

        // The ad is requested after startActivity, so it is shown over the newly started
        // activity's launch when one is ready.
        mostrarAnuncioInt();


    }

    /**
     * Adds 34 entries in two groups, all sharing R.string.musculo_13 as the third argument. Each
     * entry passes a Videos constant, a matching R.string id, a ".gif" file name, a description id
     * and four identifiers for notes, reps, series and weight.
     */
    private void prepareWordsList() {                                                               //Se agregan los titulos y las palabras al ArrayList

        // In this first group the four identifiers end in the same number as the exercise, as in
        // "D7_M6_Est_7_Notas_10" for est_10.
        Word word = new Word(Videos.est_10, R.string.est_10, R.string.musculo_13, "est_10.gif", R.string.Desc_est_10, "D7_M6_Est_7_Notas_10", "D7_M6_Est_7_Reps_10", "D7_M6_Est_7_Series_10", "D7_M6_Est_7_Peso_10");
        wordsList.add(word);

        Word word1 = new Word(Videos.est_11, R.string.est_11, R.string.musculo_13, "est_11.gif", R.string.Desc_est_11, "D7_M6_Est_7_Notas_11", "D7_M6_Est_7_Reps_11", "D7_M6_Est_7_Series_11", "D7_M6_Est_7_Peso_11");
        wordsList.add(word1);

        Word word2 = new Word(Videos.est_19, R.string.est_19, R.string.musculo_13, "est_19.gif", R.string.Desc_est_19, "D7_M6_Est_7_Notas_19", "D7_M6_Est_7_Reps_19", "D7_M6_Est_7_Series_19", "D7_M6_Est_7_Peso_19");
        wordsList.add(word2);

        Word word3 = new Word(Videos.est_20, R.string.est_20, R.string.musculo_13, "est_20.gif", R.string.Desc_est_20, "D7_M6_Est_7_Notas_20", "D7_M6_Est_7_Reps_20", "D7_M6_Est_7_Series_20", "D7_M6_Est_7_Peso_20");
        wordsList.add(word3);

        Word word4 = new Word(Videos.est_30, R.string.est_30, R.string.musculo_13, "est_30.gif", R.string.Desc_est_30, "D7_M6_Est_7_Notas_30", "D7_M6_Est_7_Reps_30", "D7_M6_Est_7_Series_30", "D7_M6_Est_7_Peso_30");
        wordsList.add(word4);

        Word word5 = new Word(Videos.est_39, R.string.est_39, R.string.musculo_13, "est_39.gif", R.string.Desc_est_39, "D7_M6_Est_7_Notas_39", "D7_M6_Est_7_Reps_39", "D7_M6_Est_7_Series_39", "D7_M6_Est_7_Peso_39");
        wordsList.add(word5);

        Word word6 = new Word(Videos.est_40, R.string.est_40, R.string.musculo_13, "est_40.gif", R.string.Desc_est_40, "D7_M6_Est_7_Notas_40", "D7_M6_Est_7_Reps_40", "D7_M6_Est_7_Series_40", "D7_M6_Est_7_Peso_40");
        wordsList.add(word6);

        Word word7 = new Word(Videos.est_67, R.string.est_67, R.string.musculo_13, "est_67.gif", R.string.Desc_est_67, "D7_M6_Est_7_Notas_67", "D7_M6_Est_7_Reps_67", "D7_M6_Est_7_Series_67", "D7_M6_Est_7_Peso_67");
        wordsList.add(word7);

        Word word8 = new Word(Videos.est_68, R.string.est_68, R.string.musculo_13, "est_68.gif", R.string.Desc_est_68, "D7_M6_Est_7_Notas_68", "D7_M6_Est_7_Reps_68", "D7_M6_Est_7_Series_68", "D7_M6_Est_7_Peso_68");
        wordsList.add(word8);


        // In this second group the identifiers are numbered 14 to 38 in list order, independent of
        // the exercise code: z02 gets 14 and z105 gets 38.
        Word word9 = new Word(Videos.z02, R.string.z02, R.string.musculo_13, "z02.gif", R.string.Desc_z02, "D7_M9_Notas_14", "D7_M9_Reps_14", "D7_M9_Series_14", "D7_M9_Peso_14");
        wordsList.add(word9);
        Word word10 = new Word(Videos.z03, R.string.z03, R.string.musculo_13, "z03.gif", R.string.Desc_z03, "D7_M9_Notas_15", "D7_M9_Reps_15", "D7_M9_Series_15", "D7_M9_Peso_15");
        wordsList.add(word10);
        Word word11 = new Word(Videos.z08, R.string.z08, R.string.musculo_13, "z08.gif", R.string.Desc_z08, "D7_M9_Notas_16", "D7_M9_Reps_16", "D7_M9_Series_16", "D7_M9_Peso_16");
        wordsList.add(word11);
        Word word12 = new Word(Videos.z11, R.string.z11, R.string.musculo_13, "z11.gif", R.string.Desc_z11, "D7_M9_Notas_17", "D7_M9_Reps_17", "D7_M9_Series_17", "D7_M9_Peso_17");
        wordsList.add(word12);
        Word word13 = new Word(Videos.z15, R.string.z15, R.string.musculo_13, "z15.gif", R.string.Desc_z15, "D7_M9_Notas_18", "D7_M9_Reps_18", "D7_M9_Series_18", "D7_M9_Peso_18");
        wordsList.add(word13);
        Word word14 = new Word(Videos.z18, R.string.z18, R.string.musculo_13, "z18.gif", R.string.Desc_z18, "D7_M9_Notas_19", "D7_M9_Reps_19", "D7_M9_Series_19", "D7_M9_Peso_19");
        wordsList.add(word14);
        Word word15 = new Word(Videos.z22, R.string.z22, R.string.musculo_13, "z22.gif", R.string.Desc_z22, "D7_M9_Notas_20", "D7_M9_Reps_20", "D7_M9_Series_20", "D7_M9_Peso_20");
        wordsList.add(word15);
        Word word16 = new Word(Videos.z23, R.string.z23, R.string.musculo_13, "z23.gif", R.string.Desc_z23, "D7_M9_Notas_21", "D7_M9_Reps_21", "D7_M9_Series_21", "D7_M9_Peso_21");
        wordsList.add(word16);
        Word word17 = new Word(Videos.z28, R.string.z28, R.string.musculo_13, "z28.gif", R.string.Desc_z28, "D7_M9_Notas_22", "D7_M9_Reps_22", "D7_M9_Series_22", "D7_M9_Peso_22");
        wordsList.add(word17);
        Word word18 = new Word(Videos.z34, R.string.z34, R.string.musculo_13, "z34.gif", R.string.Desc_z34, "D7_M9_Notas_23", "D7_M9_Reps_23", "D7_M9_Series_23", "D7_M9_Peso_23");
        wordsList.add(word18);
        Word word19 = new Word(Videos.z37, R.string.z37, R.string.musculo_13, "z37.gif", R.string.Desc_z37, "D7_M9_Notas_24", "D7_M9_Reps_24", "D7_M9_Series_24", "D7_M9_Peso_24");
        wordsList.add(word19);
        Word word20 = new Word(Videos.z40, R.string.z40, R.string.musculo_13, "z40.gif", R.string.Desc_z40, "D7_M9_Notas_25", "D7_M9_Reps_25", "D7_M9_Series_25", "D7_M9_Peso_25");
        wordsList.add(word20);
        Word word21 = new Word(Videos.z49, R.string.z49, R.string.musculo_13, "z49.gif", R.string.Desc_z49, "D7_M9_Notas_26", "D7_M9_Reps_26", "D7_M9_Series_26", "D7_M9_Peso_26");
        wordsList.add(word21);
        Word word22 = new Word(Videos.z50, R.string.z50, R.string.musculo_13, "z50.gif", R.string.Desc_z50, "D7_M9_Notas_27", "D7_M9_Reps_27", "D7_M9_Series_27", "D7_M9_Peso_27");
        wordsList.add(word22);
        Word word23 = new Word(Videos.z54, R.string.z54, R.string.musculo_13, "z54.gif", R.string.Desc_z54, "D7_M9_Notas_28", "D7_M9_Reps_28", "D7_M9_Series_28", "D7_M9_Peso_28");
        wordsList.add(word23);
        Word word24 = new Word(Videos.z55, R.string.z55, R.string.musculo_13, "z55.gif", R.string.Desc_z55, "D7_M9_Notas_29", "D7_M9_Reps_29", "D7_M9_Series_29", "D7_M9_Peso_29");
        wordsList.add(word24);
        Word word25 = new Word(Videos.z56, R.string.z56, R.string.musculo_13, "z56.gif", R.string.Desc_z56, "D7_M9_Notas_30", "D7_M9_Reps_30", "D7_M9_Series_30", "D7_M9_Peso_30");
        wordsList.add(word25);
        Word word26 = new Word(Videos.z59, R.string.z59, R.string.musculo_13, "z59.gif", R.string.Desc_z59, "D7_M9_Notas_31", "D7_M9_Reps_31", "D7_M9_Series_31", "D7_M9_Peso_31");
        wordsList.add(word26);
        Word word27 = new Word(Videos.z75, R.string.z75, R.string.musculo_13, "z75.gif", R.string.Desc_z75, "D7_M9_Notas_32", "D7_M9_Reps_32", "D7_M9_Series_32", "D7_M9_Peso_32");
        wordsList.add(word27);
        Word word28 = new Word(Videos.z80, R.string.z80, R.string.musculo_13, "z80.gif", R.string.Desc_z80, "D7_M9_Notas_33", "D7_M9_Reps_33", "D7_M9_Series_33", "D7_M9_Peso_33");
        wordsList.add(word28);
        Word word29 = new Word(Videos.z88, R.string.z88, R.string.musculo_13, "z88.gif", R.string.Desc_z88, "D7_M9_Notas_34", "D7_M9_Reps_34", "D7_M9_Series_34", "D7_M9_Peso_34");
        wordsList.add(word29);
        Word word30 = new Word(Videos.z89, R.string.z89, R.string.musculo_13, "z89.gif", R.string.Desc_z89, "D7_M9_Notas_35", "D7_M9_Reps_35", "D7_M9_Series_35", "D7_M9_Peso_35");
        wordsList.add(word30);
        Word word31 = new Word(Videos.z91, R.string.z91, R.string.musculo_13, "z91.gif", R.string.Desc_z91, "D7_M9_Notas_36", "D7_M9_Reps_36", "D7_M9_Series_36", "D7_M9_Peso_36");
        wordsList.add(word31);
        Word word32 = new Word(Videos.z101, R.string.z101, R.string.musculo_13, "z101.gif", R.string.Desc_z101, "D7_M9_Notas_37", "D7_M9_Reps_37", "D7_M9_Series_37", "D7_M9_Peso_37");
        wordsList.add(word32);
        Word word33 = new Word(Videos.z105, R.string.z105, R.string.musculo_13, "z105.gif", R.string.Desc_z105, "D7_M9_Notas_38", "D7_M9_Reps_38", "D7_M9_Series_38", "D7_M9_Peso_38");
        wordsList.add(word33);


    }

    /**
     * Does nothing if any of the monthly, biyearly or yearly subscription flags or the pro
     * purchase flag is true, or if no ad has finished loading.
     */
    private void mostrarAnuncioInt() {
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId)
                && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId)
                && !getSubscribeItemValueFromPref(SubsActivity.yearlyId)
                && !getPurchaseItemValueFromPref(SubsActivity.proId)) {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
                // Clearing the field after show keeps the same ad object from being shown on a
                // later tap; the next tap finds null until the new load succeeds.
                mInterstitialAd = null;
                // Starts loading the next ad right away with a fresh request, so a later tap can
                // show it once onAdLoaded stores it.
                InterstitialAd.load(getContext(),
                        getResources().getString(R.string.interstitial_ad_unit_id),
                        new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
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
    }
}
