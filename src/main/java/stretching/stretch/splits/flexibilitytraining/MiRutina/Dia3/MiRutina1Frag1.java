/*
 * Shows a fixed set of 26 stretching exercises in a single-column RecyclerView through
 * RecyclerAdapter1, and acts as that adapter's click listener. onCreateView starts the Mobile Ads
 * SDK, begins loading an interstitial, builds the list and fills it. A tap copies the chosen
 * Word's fields into the "spWords" preferences and opens WordActivity. It then shows the preloaded
 * interstitial unless a subscription or purchase flag is set in the "MyPrfSplits" preferences, and
 * each ad shown starts loading the next one. mInterstitialAd is the state shared between the load
 * callbacks and the click path.
 */
package stretching.stretch.splits.flexibilitytraining.MiRutina.Dia3;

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

import stretching.stretch.splits.flexibilitytraining.MiRutina.Dia3.adapter.RecyclerAdapter1;
import stretching.stretch.splits.flexibilitytraining.MiRutina.model.Word;
import stretching.stretch.splits.flexibilitytraining.MiRutina.wordActivity.WordActivity;
import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Subs.SubsActivity;
import stretching.stretch.splits.flexibilitytraining.Videos;

public class MiRutina1Frag1 extends Fragment implements RecyclerAdapter1.ClickListener {

    /**
     * Created fresh from mSharedPreferences on each click.
     */
    private SharedPreferences.Editor mEditor;
    private SharedPreferences mSharedPreferences;

    /**
     * Holds a loaded ad that is ready to show; it is null while loading, after a failed load, and
     * once the ad has been shown.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Filled once by prepareWordsList; itemClicked indexes it by adapter position, so it must hold
     * the items the adapter shows, in the same order.
     */
    private List<Word> wordsList;
    private RecyclerView mRecyclerView;
    RecyclerAdapter1 mRecyclerAdapter;

    /**
     * Needs the fragment to be attached, because getActivity() supplies the preferences.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrfSplits", Context.MODE_PRIVATE);
    }

    /**
     * An absent key reads as false, so a user with no stored flags is treated as not subscribed
     * and sees ads.
     */
    public boolean getSubscribeItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }

    /**
     * Reads the same store with the same false default as getSubscribeItemValueFromPref; it is
     * used for the purchase key.
     */
    public boolean getPurchaseItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ejercicio_mirutina, container, false);

        //Ads
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // The first ad load starts at once, without waiting for the initialization callback, whose
        // body is empty; mInterstitialAd stays null until onAdLoaded fires, so taps before then
        // show no ad.
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(getContext(),getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // With the field null, mostrarAnuncioInt skips the show step, and no reload starts
                // from there.
                mInterstitialAd = null;
            }
        });


        // A separate store from "MyPrfSplits"; it carries the selected exercise to WordActivity.
        mSharedPreferences = getActivity().getSharedPreferences("spWords", Context.MODE_PRIVATE);
        wordsList = new ArrayList<>();


        mRecyclerView = (RecyclerView) view.findViewById(R.id.reciclador);
        // The adapter receives the still-empty list object, and prepareWordsList fills that same
        // object further down, before the view is returned.
        mRecyclerAdapter = new RecyclerAdapter1(getContext(), wordsList);
        mRecyclerView.setHasFixedSize(true);
        // Registers this fragment so that row taps reach itemClicked.
        mRecyclerAdapter.setListener(this);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // A span count of 1 gives one card per row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(),1));
        mRecyclerView.setAdapter(mRecyclerAdapter);



        prepareWordsList();

        return view;
    }

    @Override
    public void itemClicked(View view, int position) {
        // position comes from RecyclerAdapter1 and is used directly as an index into wordsList.
        Word word = wordsList.get(position);

        int wordId = word.getWord();
        int partOfSpeech = word.getPartOfSpeech();
        String gif = word.getGif();
        int texto = word.getTexto();
        String notas = word.getNotas();
        String video = word.getVideo();
        String reps = word.getReps();
        String series = word.getSeries();
        String peso = word.getPeso();


        // Write the word selected into the SharedPreferences
        mEditor = mSharedPreferences.edit();
        // "word" and "pos" hold the two int values, and the other keys hold the matching getters;
        // a reader must use these exact keys and types, because getInt on a key that was stored as
        // a string throws ClassCastException.
        mEditor.putInt("word", wordId);
        mEditor.putInt("pos", partOfSpeech);
        mEditor.putString("gif", gif);
        mEditor.putInt("texto", texto);
        mEditor.putString("notas", notas);
        mEditor.putString("video", video);
        mEditor.putString("reps", reps);
        mEditor.putString("series", series);
        mEditor.putString("peso", peso);
        // commit() writes synchronously, so the values are saved before WordActivity is started.
        mEditor.commit();

        startActivity(new Intent(getContext(), WordActivity.class));
        // Runs on every tap, after startActivity has been issued.
        mostrarAnuncioInt();

    }

    /**
     * Each Word takes, in order, a Videos constant, two string resources, a gif file name, a third
     * string resource and four identifier strings; entries 1 to 7 use identifiers starting
     * "D3_M1_Est_1_" and the rest use "D3_M1_". The order of the adds is the display order, and it
     * is the index order that itemClicked relies on.
     */
    private void prepareWordsList() {
        //Estiramientos
        Word word1 = new Word(Videos.est_04, R.string.est_04, R.string.musculo_1,"est_04.gif", R.string.Desc_est_04, "D3_M1_Est_1_Notas_04", "D3_M1_Est_1_Reps_04", "D3_M1_Est_1_Series_04", "D3_M1_Est_1_Peso_04");
        wordsList.add(word1);
        Word word2 = new Word(Videos.est_05, R.string.est_05, R.string.musculo_1,"est_05.gif", R.string.Desc_est_05, "D3_M1_Est_1_Notas_05", "D3_M1_Est_1_Reps_05", "D3_M1_Est_1_Series_05", "D3_M1_Est_1_Peso_05");
        wordsList.add(word2);
        Word word3 = new Word(Videos.est_30, R.string.est_30, R.string.musculo_1,"est_30.gif", R.string.Desc_est_30, "D3_M1_Est_1_Notas_30", "D3_M1_Est_1_Reps_30", "D3_M1_Est_1_Series_30", "D3_M1_Est_1_Peso_30");
        wordsList.add(word3);
        Word word4 = new Word(Videos.est_39, R.string.est_39, R.string.musculo_1,"est_39.gif", R.string.Desc_est_39, "D3_M1_Est_1_Notas_39", "D3_M1_Est_1_Reps_39", "D3_M1_Est_1_Series_39", "D3_M1_Est_1_Peso_39");
        wordsList.add(word4);
        Word word5 = new Word(Videos.est_40, R.string.est_40, R.string.musculo_1,"est_40.gif", R.string.Desc_est_40, "D3_M1_Est_1_Notas_40", "D3_M1_Est_1_Reps_40", "D3_M1_Est_1_Series_40", "D3_M1_Est_1_Peso_40");
        wordsList.add(word5);
        Word word6 = new Word(Videos.est_50, R.string.est_50, R.string.musculo_1,"est_50.gif", R.string.Desc_est_50, "D3_M1_Est_1_Notas_50", "D3_M1_Est_1_Reps_50", "D3_M1_Est_1_Series_50", "D3_M1_Est_1_Peso_50");
        wordsList.add(word6);
        Word word7 = new Word(Videos.est_51, R.string.est_51, R.string.musculo_1,"est_51.gif", R.string.Desc_est_51, "D3_M1_Est_1_Notas_51", "D3_M1_Est_1_Reps_51", "D3_M1_Est_1_Series_51", "D3_M1_Est_1_Peso_51");
        wordsList.add(word7);
        Word word8 = new Word(Videos.z11, R.string.z11, R.string.musculo_1,"z11.gif", R.string.Desc_z11, "D3_M1_Notas_25", "D3_M1_Reps_25", "D3_M1_Series_25", "D3_M1_Peso_25");
        wordsList.add(word8);
        Word word9 = new Word(Videos.z15, R.string.z15, R.string.musculo_1,"z15.gif", R.string.Desc_z15, "D3_M1_Notas_26", "D3_M1_Reps_26", "D3_M1_Series_26", "D3_M1_Peso_26");
        wordsList.add(word9);
        Word word10 = new Word(Videos.z17, R.string.z17, R.string.musculo_1,"z17.gif", R.string.Desc_z17, "D3_M1_Notas_27", "D3_M1_Reps_27", "D3_M1_Series_27", "D3_M1_Peso_27");
        wordsList.add(word10);
        Word word11 = new Word(Videos.z18, R.string.z18, R.string.musculo_1,"z18.gif", R.string.Desc_z18, "D3_M1_Notas_28", "D3_M1_Reps_28", "D3_M1_Series_28", "D3_M1_Peso_28");
        wordsList.add(word11);
        Word word12 = new Word(Videos.z21, R.string.z21, R.string.musculo_1,"z21.gif", R.string.Desc_z21, "D3_M1_Notas_29", "D3_M1_Reps_29", "D3_M1_Series_29", "D3_M1_Peso_29");
        wordsList.add(word12);
        Word word13 = new Word(Videos.z23, R.string.z23, R.string.musculo_1,"z23.gif", R.string.Desc_z23, "D3_M1_Notas_30", "D3_M1_Reps_30", "D3_M1_Series_30", "D3_M1_Peso_30");
        wordsList.add(word13);
        Word word14 = new Word(Videos.z34, R.string.z34, R.string.musculo_1,"z34.gif", R.string.Desc_z34, "D3_M1_Notas_31", "D3_M1_Reps_31", "D3_M1_Series_31", "D3_M1_Peso_31");
        wordsList.add(word14);
        Word word15 = new Word(Videos.z37, R.string.z37, R.string.musculo_1,"z37.gif", R.string.Desc_z37, "D3_M1_Notas_32", "D3_M1_Reps_32", "D3_M1_Series_32", "D3_M1_Peso_32");
        wordsList.add(word15);
        Word word16 = new Word(Videos.z40, R.string.z40, R.string.musculo_1,"z40.gif", R.string.Desc_z40, "D3_M1_Notas_33", "D3_M1_Reps_33", "D3_M1_Series_33", "D3_M1_Peso_33");
        wordsList.add(word16);
        Word word17 = new Word(Videos.z50, R.string.z50, R.string.musculo_1,"z50.gif", R.string.Desc_z50, "D3_M1_Notas_34", "D3_M1_Reps_34", "D3_M1_Series_34", "D3_M1_Peso_34");
        wordsList.add(word17);
        Word word18 = new Word(Videos.z55, R.string.z55, R.string.musculo_1,"z55.gif", R.string.Desc_z55, "D3_M1_Notas_35", "D3_M1_Reps_35", "D3_M1_Series_35", "D3_M1_Peso_35");
        wordsList.add(word18);
        Word word19 = new Word(Videos.z56, R.string.z56, R.string.musculo_1,"z56.gif", R.string.Desc_z56, "D3_M1_Notas_36", "D3_M1_Reps_36", "D3_M1_Series_36", "D3_M1_Peso_36");
        wordsList.add(word19);
        Word word20 = new Word(Videos.z59, R.string.z59, R.string.musculo_1,"z59.gif", R.string.Desc_z59, "D3_M1_Notas_37", "D3_M1_Reps_37", "D3_M1_Series_37", "D3_M1_Peso_37");
        wordsList.add(word20);
        Word word21 = new Word(Videos.z75, R.string.z75, R.string.musculo_1,"z75.gif", R.string.Desc_z75, "D3_M1_Notas_38", "D3_M1_Reps_38", "D3_M1_Series_38", "D3_M1_Peso_38");
        wordsList.add(word21);
        Word word22 = new Word(Videos.z80, R.string.z80, R.string.musculo_1,"z80.gif", R.string.Desc_z80, "D3_M1_Notas_39", "D3_M1_Reps_39", "D3_M1_Series_39", "D3_M1_Peso_39");
        wordsList.add(word22);
        Word word23 = new Word(Videos.z88, R.string.z88, R.string.musculo_1,"z88.gif", R.string.Desc_z88, "D3_M1_Notas_42", "D3_M1_Reps_42", "D3_M1_Series_42", "D3_M1_Peso_42");
        wordsList.add(word23);
        Word word24 = new Word(Videos.z89, R.string.z89, R.string.musculo_1,"z89.gif", R.string.Desc_z89, "D3_M1_Notas_43", "D3_M1_Reps_43", "D3_M1_Series_43", "D3_M1_Peso_43");
        wordsList.add(word24);
        Word word25 = new Word(Videos.z91, R.string.z91, R.string.musculo_1,"z91.gif", R.string.Desc_z91, "D3_M1_Notas_44", "D3_M1_Reps_44", "D3_M1_Series_44", "D3_M1_Peso_44");
        wordsList.add(word25);


            Word word26 = new Word(Videos.z105, R.string.z105, R.string.musculo_1,"z105.gif", R.string.Desc_z105, "D3_M1_Notas_45", "D3_M1_Reps_45", "D3_M1_Series_45", "D3_M1_Peso_46");
        wordsList.add(word26);


    }

    private void mostrarAnuncioInt() {
        // An ad is shown only when none of the three subscription flags and not the pro purchase
        // flag is true.
        if(!getSubscribeItemValueFromPref(SubsActivity.monthlyId) && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId)
                && !getSubscribeItemValueFromPref(SubsActivity.yearlyId) && !getPurchaseItemValueFromPref(SubsActivity.proId)) {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
                // Cleared at once so that a second tap cannot show the same ad again; a fresh load
                // then starts for the next tap.
                mInterstitialAd = null;
                InterstitialAd.load(getContext(),getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // After a failure here the field stays null, so this fragment shows no
                        // further ad until onCreateView runs again.
                        mInterstitialAd = null;
                    }
                });
            }
        }
    }
}
